package com.prinelix.ageofai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prinelix.ai.Base;
import com.prinelix.ai.BaseController;
import com.prinelix.ai.ForceController;
import com.prinelix.ai.GameController;
import com.prinelix.ai.PlayerController;
import com.prinelix.ai.TurnController;
import com.prinelix.extended.CustomSeekbar;
import com.prinelix.gui.BaseEntry;
import com.prinelix.gui.GuiBaseController;
import com.prinelix.preferences.PrefKeys;
import com.prinelix.preferences.PrefSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A game played as a user plays it, from the map list to its end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    static String text(AgeOfAIActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(AgeOfAIActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static Base base(int id) {
        return BaseController.getInstance().getBase(id);
    }

    static AgeOfAIActivity mapList() {
        AgeOfAIActivity a = ScreensTest.mainMenu();
        Ui.click(a, "doOpenGameMenu");
        Ui.click(a, "doOpenNewPredefinedGame");
        Ui.answer(R.id.button_cancel);
        return a;
    }

    static void choose(AgeOfAIActivity a, int position) {
        ListView maps = a.findViewById(R.id.mapsListView);
        maps.performItemClick(maps.getAdapter().getView(position, null, maps), position, position);
        Ui.idle();
    }

    @Test
    public void predefinedGameAsksItsQuestionsInOrder() {
        AgeOfAIActivity a = ScreensTest.mainMenu();
        Ui.click(a, "doOpenGameMenu");
        Ui.click(a, "doOpenNewPredefinedGame");
        assertEquals(a.getString(R.string.ask_for_simple_tutorial_first), ScreensTest.dialogText());
        // Yes starts the simple tutorial.
        Ui.answer(R.id.button_ok);
        assertTrue(TutorialManager.getInstance().isActive());
        assertEquals(R.id.frameLayout_MainFrame, Ui.rootId(a));
        // With the simple tutorial seen, the advanced one is offered; No then asks whether to
        // drop the unfinished game, and Yes opens the map list.
        PrefSaver.getInstance().saveBool(PrefKeys.lastGameFinished, false);
        a.onBackPressed();
        Ui.answer(R.id.button_ok);
        Ui.click(a, "doOpenGameMenu");
        Ui.click(a, "doOpenNewPredefinedGame");
        assertEquals(a.getString(R.string.ask_for_advanced_tutorial_first), ScreensTest.dialogText());
        Ui.answer(R.id.button_cancel);
        assertEquals(a.getString(R.string.ask_if_current_game_should_be_disregarded), ScreensTest.dialogText());
        Ui.answer(R.id.button_ok);
        assertEquals(R.id.linearLayout_newGamePredefinedMaps, Ui.rootId(a));
    }

    @Test
    public void mapListMarksLockedAndWonMapsAndStartsTheChosenOne() {
        AgeOfAIActivity a = mapList();
        GameScreen.getInstance().recordHallOfFame("Piece of Cake", "Victory", 900);
        ListView maps = a.findViewById(R.id.mapsListView);
        assertEquals(24, maps.getAdapter().getCount());
        assertEquals(R.drawable.checkbox_map, rightIcon(maps, 1));
        assertEquals(R.drawable.locked, rightIcon(maps, 12));
        choose(a, 12);
        assertEquals(a.getString(R.string.button_fullVersion), text(a, R.id.button_actionForMap));
        assertEquals(a.getString(R.string.map_description_available_in_full_version), text(a, R.id.map_description));
        choose(a, 1);
        assertEquals(a.getString(R.string.button_startGame), text(a, R.id.button_actionForMap));
        assertTrue(text(a, R.id.map_description).endsWith(" 4"));
        Ui.handlerView(a.getWindow().getDecorView(), "doActionForMap").performClick();
        assertTrue(a.findViewById(R.id.generalLayout) != null && a.findViewById(R.id.frameLayout_MainFrame) == null);
        Ui.idle();
        assertEquals(R.id.frameLayout_MainFrame, Ui.rootId(a));
        assertEquals("Piece of Cake", GameController.getInstance().getGameName());
        assertEquals(1, TurnController.getInstance().getCurrentTurn());
        assertEquals(" " + a.getString(R.string.topBar_noOfBases) + " 1", text(a, R.id.textView_topNoOfBases));
    }

    static int rightIcon(ListView list, int position) {
        TextView row = (TextView) list.getAdapter().getView(position, null, list);
        return shadowOf(row.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void gameScreenShowsTheMapAndCitiesAndTheSelectedCity() {
        AgeOfAIActivity a = ScreensTest.game();
        BitmapDrawable background = (BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.imageView_MapBackground)).getDrawable();
        assertEquals(800, background.getBitmap().getWidth());
        Bitmap cities = ((BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.imageView_MapWithCities)).getDrawable()).getBitmap();
        for (int id = 0; id < BaseController.getInstance().getBaseCount(); id++) {
            BaseEntry e = GuiBaseController.getInstance().getBase(id);
            int colour = MapOverlayRenderer.getInstance().getNationColor(base(id).getOwnerId());
            assertEquals(colour | 0xff000000, cities.getPixel(e.getX(), e.getY()) | 0xff000000);
        }
        TouchZoomListener zoom = GameScreen.getInstance().getMapView();
        float scale = zoom.scale;
        Ui.pinch(a, 40, 120);
        assertTrue(zoom.scale > scale);
        float x = zoom.offset.x;
        Ui.drag(a, -120, 0);
        assertTrue(zoom.offset.x < x);

        Ui.tapBase(a, 0);
        assertTrue(shown(a, R.id.linearLayout_cityInfo));
        assertEquals(base(0).getUnits() + " (5+0)", text(a, R.id.textView_noOfTroops));
        assertTrue(shown(a, R.id.button_sendToCity));
        assertFalse(shown(a, R.id.button_sendNuke));
        String[][] tiles = {{"doShowUnitsDetail", "unit_details_id"}, {"doShowResourcesDetails", "resources_details_id"},
            {"doShowDefenceDetails", "defence_details_id"}, {"doShowRadarDetails", "radar_details_id"}, {"doShowDosDetails", "nuke_details_id"}};
        for (String[] tile : tiles) {
            Ui.click(a, tile[0]);
            assertTrue(tile[0], shown(a, a.getResources().getIdentifier(tile[1], "id", a.getPackageName())));
        }
        assertEquals(GameScreen.getInstance().indent + base(0).getResources(), text(a, R.id.textView_resourcesAvailableNo));
        // An enemy city shows its numbers but no orders.
        Ui.tapBase(a, 7);
        assertEquals(base(7).getUnits() + " (5+0)", text(a, R.id.textView_noOfTroops));
        assertFalse(shown(a, R.id.button_sendToCity));
    }

    @Test
    public void fleetIsSentWithUnitsAndResourcesWithinTheCitysLimits() {
        AgeOfAIActivity a = ScreensTest.game();
        for (int i = 0; i < 3; i++) {
            Ui.click(a, "doNextTurn");
            Ui.answer(R.id.button_ok);
            Ui.answer(R.id.button_okClosePopup);
        }
        Base home = base(0);
        assertEquals(20, home.getUnits());
        assertEquals(20, home.getResources());
        Ui.tapBase(a, 0);
        Ui.click(a, "doSendTo");
        Ui.tapBase(a, 1);
        assertTrue(shown(a, R.id.linearLayout_seekBarForFleet));
        CustomSeekbar units = a.findViewById(R.id.seekBarForForce);
        CustomSeekbar resources = a.findViewById(R.id.seekBarForResources);
        assertEquals(2000, units.getMax());
        units.setProgress(100);
        // One unit carries at most 10 resources.
        assertEquals(1000, resources.getMax());
        units.setProgress(1500);
        // Fifteen units could carry 150, but the city holds 20.
        assertEquals(2000, resources.getMax());
        resources.setProgress(2000);
        a.findViewById(R.id.buttonOk).performClick();
        Ui.idle();
        assertEquals(1, ForceController.getInstance().forcesSentBy(PlayerController.getInstance().getActivePlayer()).size());
        assertEquals(5, home.getUnits());
        assertEquals(0, home.getResources());
        assertEquals(a.getString(R.string.hint_fleet_sent), text(a, R.id.textArea_hint));

        Ui.click(a, "doSendTo");
        Ui.tapBase(a, 1);
        a.findViewById(R.id.buttonNok).performClick();
        Ui.idle();
        assertFalse(shown(a, R.id.linearLayout_seekBarForFleet));
        assertEquals(1, ForceController.getInstance().forcesSentBy(PlayerController.getInstance().getActivePlayer()).size());
    }

    @Test
    public void cityWithoutUnitsSaysSo() {
        AgeOfAIActivity a = ScreensTest.game();
        Ui.tapBase(a, 0);
        Ui.click(a, "doSendTo");
        Ui.tapBase(a, 1);
        CustomSeekbar units = a.findViewById(R.id.seekBarForForce);
        units.setProgress(units.getMax());
        a.findViewById(R.id.buttonOk).performClick();
        Ui.idle();
        Ui.tapBase(a, 0);
        assertEquals(a.getString(R.string.hint_no_troops), text(a, R.id.textArea_hint));
        assertFalse(((Button) a.findViewById(R.id.button_sendToCity)).isEnabled());
    }
}
