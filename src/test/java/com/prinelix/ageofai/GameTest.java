/*
 * Drives one game through the app's screens under Robolectric, as a player would, and checks what
 * the screens, dialogs and game controllers show at each step. Most game states are set up by
 * editing saved game text: saved writes out the running game, set rewrites one field of one tagged
 * line, enemyForce appends a force, and resume leaves the game, writes the text over game.map and
 * resumes it. Turns are played with nextTurn and closeSummary, which answer a question or summary
 * only when one is showing, and playToTheEnd repeats them until the game is over. The game state
 * is read back from the controller singletons, mostly through base.
 */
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
    /**
     * Fetches the base from the controller at each call, so a test reads the state as it is at
     * that moment.
     */
    static Base base(int id) {
        return BaseController.getInstance().getBase(id);
    }

    /**
     * The first question after choosing a new predefined game is the simple tutorial offer, as the
     * first test shows. Cancel declines it, and this helper answers only that one question before
     * the list is used.
     */
    static AgeOfAIActivity mapList() {
        AgeOfAIActivity a = Ui.mainMenu();
        Ui.click(a, "doOpenGameMenu");
        Ui.click(a, "doOpenNewPredefinedGame");
        Ui.answer(R.id.button_cancel);
        return a;
    }

    static void choose(AgeOfAIActivity a, int position) {
        ListView maps = a.findViewById(R.id.mapsListView);
        // The row's view is built from the adapter and passed to performItemClick, with the
        // position also given as the item id.
        maps.performItemClick(maps.getAdapter().getView(position, null, maps), position, position);
        Ui.idle();
    }

    @Test
    public void predefinedGameAsksItsQuestionsInOrder() {
        AgeOfAIActivity a = Ui.mainMenu();
        Ui.click(a, "doOpenGameMenu");
        Ui.click(a, "doOpenNewPredefinedGame");
        assertEquals(a.getString(R.string.ask_for_simple_tutorial_first), Ui.dialogText(R.id.textView_question));
        // Yes starts the simple tutorial.
        Ui.answer(R.id.button_ok);
        assertTrue(TutorialManager.getInstance().isActive());
        assertEquals(R.id.frameLayout_MainFrame, Ui.rootId(a));
        // With the simple tutorial seen, the advanced one is offered; No then asks whether to
        // drop the unfinished game, and Yes opens the map list.
        PrefSaver.getInstance().saveBool(PrefKeys.lastGameFinished, false);
        // Back from the tutorial's game screen, confirmed with OK, returns to the main menu, where
        // the games menu is opened again.
        a.onBackPressed();
        Ui.answer(R.id.button_ok);
        Ui.click(a, "doOpenGameMenu");
        Ui.click(a, "doOpenNewPredefinedGame");
        assertEquals(a.getString(R.string.ask_for_advanced_tutorial_first), Ui.dialogText(R.id.textView_question));
        Ui.answer(R.id.button_cancel);
        assertEquals(a.getString(R.string.ask_if_current_game_should_be_disregarded), Ui.dialogText(R.id.textView_question));
        Ui.answer(R.id.button_ok);
        assertEquals(R.id.linearLayout_newGamePredefinedMaps, Ui.rootId(a));
    }

    @Test
    public void mapListMarksLockedAndWonMapsAndStartsTheChosenOne() {
        AgeOfAIActivity a = mapList();
        // Records a win on Piece of Cake (row 1) before the list is read, so that row carries the
        // won checkbox.
        GameScreen.getInstance().recordHallOfFame("Piece of Cake", "Victory", 900);
        ListView maps = a.findViewById(R.id.mapsListView);
        // The list holds 24 predefined maps, and row 12 is locked in the free version.
        assertEquals(24, maps.getAdapter().getCount());
        assertEquals(R.drawable.checkbox_map, rightIcon(maps, 1));
        assertEquals(R.drawable.locked, rightIcon(maps, 12));
        // Only with the purchase do the two rating maps start.
        choose(a, 10);
        assertEquals(a.getString(R.string.button_fullVersion), Ui.text(a, R.id.button_actionForMap));
        PurchaseChecker.setPurchased(true);
        choose(a, 10);
        PurchaseChecker.setPurchased(false);
        assertEquals(a.getString(R.string.button_startGame), Ui.text(a, R.id.button_actionForMap));
        choose(a, 12);
        assertEquals(a.getString(R.string.button_fullVersion), Ui.text(a, R.id.button_actionForMap));
        assertEquals(a.getString(R.string.map_description_available_in_full_version), Ui.text(a, R.id.map_description));
        choose(a, 1);
        assertEquals(a.getString(R.string.button_startGame), Ui.text(a, R.id.button_actionForMap));
        assertTrue(Ui.text(a, R.id.map_description).endsWith(" 4"));
        // The handler is clicked on its view with the looper not yet run, so the loading layout
        // still shows in place of the game frame.
        Ui.handlerView(a.getWindow().getDecorView(), "doActionForMap").performClick();
        assertTrue(a.findViewById(R.id.generalLayout) != null && a.findViewById(R.id.frameLayout_MainFrame) == null);
        Ui.idle();
        assertEquals(R.id.frameLayout_MainFrame, Ui.rootId(a));
        // The started map is Piece of Cake, at turn 1, with one city for the human player.
        assertEquals("Piece of Cake", GameController.getInstance().getGameName());
        assertEquals(1, TurnController.getInstance().getCurrentTurn());
        assertEquals(" " + a.getString(R.string.topBar_noOfBases) + " 1", Ui.text(a, R.id.textView_topNoOfBases));
    }

    static int rightIcon(ListView list, int position) {
        TextView row = (TextView) list.getAdapter().getView(position, null, list);
        // Index 2 of getCompoundDrawables is the right-hand drawable; its shadow gives the
        // resource id it was created from.
        return shadowOf(row.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void gameScreenShowsTheMapAndCitiesAndTheSelectedCity() {
        AgeOfAIActivity a = ScreensTest.game();
        BitmapDrawable background = (BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.imageView_MapBackground)).getDrawable();
        // The map background is drawn at a width of 800 pixels.
        assertEquals(800, background.getBitmap().getWidth());
        Bitmap cities = ((BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.imageView_MapWithCities)).getDrawable()).getBitmap();
        for (int id = 0; id < BaseController.getInstance().getBaseCount(); id++) {
            BaseEntry e = GuiBaseController.getInstance().getBase(id);
            int colour = MapOverlayRenderer.getInstance().getNationColor(base(id).getOwnerId());
            // Both colours are OR-ed with 0xff000000, so only the RGB channels are compared and
            // the pixel's alpha does not matter.
            assertEquals(colour | 0xff000000, cities.getPixel(e.getX(), e.getY()) | 0xff000000);
        }
        TouchZoomListener zoom = GameScreen.getInstance().getMapView();
        // The scale is kept so the pinch can be shown to zoom in.
        float scale = zoom.scale;
        Ui.tapBase(a, 1);
        // The fingers are lifted over city 0 after the pinch, which is no tap that selects it.
        Ui.pinch(a, 40, 120);
        assertTrue(zoom.scale > scale);
        assertEquals(1, GameScreen.getInstance().getSelectedBase().getId());
        // Dragging 120 pixels to the left must lower the map's x offset.
        float x = zoom.offset.x;
        Ui.drag(a, -120, 0);
        assertTrue(zoom.offset.x < x);

        Ui.tapBase(a, 0);
        assertTrue(Ui.shown(a, R.id.linearLayout_cityInfo));
        // The count is followed by base production and bonus, 5 and 0 at the start.
        assertEquals(base(0).getUnits() + " (5+0)", Ui.text(a, R.id.textView_noOfTroops));
        assertTrue(Ui.shown(a, R.id.button_sendToCity));
        assertFalse(Ui.shown(a, R.id.button_sendNuke));
        // Each handler is paired with the id name of the panel it opens. The id is found by name
        // at run time, and the handler name labels any failing assertion.
        String[][] tiles = {{"doShowUnitsDetail", "unit_details_id"}, {"doShowResourcesDetails", "resources_details_id"},
            {"doShowDefenceDetails", "defence_details_id"}, {"doShowRadarDetails", "radar_details_id"}, {"doShowDosDetails", "nuke_details_id"}};
        for (String[] tile : tiles) {
            Ui.click(a, tile[0]);
            assertTrue(tile[0], Ui.shown(a, a.getResources().getIdentifier(tile[1], "id", a.getPackageName())));
        }
        // The resources line is the screen's indent followed by the base's resources.
        assertEquals(GameScreen.getInstance().indent + base(0).getResources(), Ui.text(a, R.id.textView_resourcesAvailableNo));
        // An enemy city shows its numbers but no orders.
        Ui.tapBase(a, 7);
        // The enemy city shows the same kind of numbers, but without the send button.
        assertEquals(base(7).getUnits() + " (5+0)", Ui.text(a, R.id.textView_noOfTroops));
        assertFalse(Ui.shown(a, R.id.button_sendToCity));
    }

    @Test
    public void fleetIsSentWithUnitsAndResourcesWithinTheCitysLimits() {
        AgeOfAIActivity a = ScreensTest.game();
        // Three turns without orders. Each one is confirmed as an empty turn and its summary is
        // closed.
        for (int i = 0; i < 3; i++) {
            Ui.click(a, "doNextTurn");
            Ui.answer(R.id.button_ok);
            Ui.answer(R.id.button_okClosePopup);
        }
        Base home = base(0);
        // The city starts with 5 units and 5 resources and makes 5 of each per turn, so three
        // turns bring both to 20.
        assertEquals(20, home.getUnits());
        assertEquals(20, home.getResources());
        Ui.tapBase(a, 0);
        Ui.click(a, "doSendTo");
        Ui.tapBase(a, 1);
        assertTrue(Ui.shown(a, R.id.linearLayout_seekBarForFleet));
        CustomSeekbar units = a.findViewById(R.id.seekBarForForce);
        CustomSeekbar resources = a.findViewById(R.id.seekBarForResources);
        // The bars count in hundredths, so 20 units give a maximum of 2000.
        assertEquals(2000, units.getMax());
        // Progress 100 is one unit, so the resource bar stops at what one unit carries, 10
        // resources, shown as 1000.
        units.setProgress(100);
        // One unit carries at most 10 resources.
        assertEquals(1000, resources.getMax());
        units.setProgress(1500);
        // Fifteen units could carry 150, but the city holds 20.
        assertEquals(2000, resources.getMax());
        // All 20 resources go with 15 units. addOutgoingForce takes both from the city, leaving 5
        // units and 0 resources.
        resources.setProgress(2000);
        a.findViewById(R.id.buttonOk).performClick();
        Ui.idle();
        assertEquals(1, ForceController.getInstance().forcesSentBy(PlayerController.getInstance().getActivePlayer()).size());
        assertEquals(5, home.getUnits());
        assertEquals(0, home.getResources());
        assertEquals(a.getString(R.string.hint_fleet_sent), Ui.text(a, R.id.textArea_hint));

        // A second send is cancelled: the fleet bar closes and the player still has one force.
        Ui.click(a, "doSendTo");
        Ui.tapBase(a, 1);
        a.findViewById(R.id.buttonNok).performClick();
        Ui.idle();
        assertFalse(Ui.shown(a, R.id.linearLayout_seekBarForFleet));
        assertEquals(1, ForceController.getInstance().forcesSentBy(PlayerController.getInstance().getActivePlayer()).size());
    }

    @Test
    public void cityWithoutUnitsSaysSo() {
        AgeOfAIActivity a = ScreensTest.game();
        Ui.tapBase(a, 0);
        Ui.click(a, "doSendTo");
        Ui.tapBase(a, 1);
        CustomSeekbar units = a.findViewById(R.id.seekBarForForce);
        // The whole garrison is sent. When the city is tapped again it has no units, so it shows
        // the hint and the send button is off.
        units.setProgress(units.getMax());
        a.findViewById(R.id.buttonOk).performClick();
        Ui.idle();
        Ui.tapBase(a, 0);
        assertEquals(a.getString(R.string.hint_no_troops), Ui.text(a, R.id.textArea_hint));
        assertFalse(((Button) a.findViewById(R.id.button_sendToCity)).isEnabled());
    }

    /** The running game as saved text. */
    static String saved() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The game is serialised into the buffer. toString decodes it with the platform's default
        // charset.
        com.prinelix.io.GameSerializer.save(out);
        return out.toString();
    }

    /** Sets a field of the index-th line of the tag in saved game text. */
    static String set(String text, String tag, int index, String field, Object value) {
        String[] lines = text.split("\n");
        // n advances only on matching lines, because ++n sits after the && and is not evaluated
        // for other lines. So index 0 is the first line whose trimmed text starts with "["
        // followed by the tag, compared as a prefix.
        for (int i = 0, n = -1; i < lines.length; i++) {
            if (lines[i].trim().startsWith("[" + tag) && ++n == index) {
                // Replaces the whole "(field:…)" group up to its closing bracket. A line without
                // that field stays as it is. For example, set(text, "baseState", 7, "units", 40)
                // makes the eighth baseState line hold 40 units.
                lines[i] = lines[i].replaceAll("\\(" + field + ":[^)]*\\)", "(" + field + ":" + value + ")");
            }
        }
        // split drops the final newline, so it is added back.
        return String.join("\n", lines) + "\n";
    }

    /** Leaves the game (it is saved), puts the text in its place and resumes it from the games menu. */
    static void resume(AgeOfAIActivity a, String text) throws Exception {
        // The game is left first and the file written after that, so the save made on leaving
        // cannot overwrite the edited text.
        a.onBackPressed();
        Ui.answer(R.id.button_ok);
        // Mode 0 is Context.MODE_PRIVATE, which truncates the file before the new text is written.
        try (java.io.OutputStream out = a.openFileOutput("game.map", 0)) {
            out.write(text.getBytes());
        }
        Ui.click(a, "doOpenGameMenu");
        Ui.click(a, "doResumeLastGame");
    }

    static void nextTurn(AgeOfAIActivity a) {
        Ui.click(a, "doNextTurn");
        // A question appears only on some turns, such as one with no orders. It is answered only
        // when the dialog holds a question view, so the helper works for turns with and without
        // orders.
        if (Ui.dialog().isShowing() && Ui.dialog().findViewById(R.id.textView_question) != null) {
            Ui.answer(R.id.button_ok);
        }
    }

    static void closeSummary() {
        // Does nothing unless a dialog with the close button is showing, so it can follow any
        // turn.
        if (Ui.dialog().isShowing() && Ui.dialog().findViewById(R.id.button_okClosePopup) != null) {
            Ui.answer(R.id.button_okClosePopup);
        }
    }

    @Test
    public void chargedNukeStrikesAnEnemyCityButNotAnOwnOne() throws Exception {
        AgeOfAIActivity a = ScreensTest.game();
        // A charge of 100 equals MAX_ENERGY, and recharge level 40 makes hasNuke true, so base 0
        // is ready to fire.
        String text = set(saved(), "baseState", 0, "directAttckEnergy", 100);
        text = set(text, "baseState", 0, "directAttackRechargeLevel", 40);
        // Base 7 gets 40 units. Base 4 is handed to player 0, whose count of owned bases is raised
        // to 2 to match.
        text = set(text, "baseState", 7, "units", 40);
        text = set(text, "baseState", 4, "ownerPlayerId", 0);
        resume(a, set(text, "playerState", 0, "basesOwned", 2));
        Ui.tapBase(a, 0);
        assertTrue(((Button) a.findViewById(R.id.button_sendNuke)).isEnabled());
        Ui.click(a, "doSendNukeTo");
        Ui.tapBase(a, 4);
        // Aiming at the player's own base 4 gives a hint and no confirmation panel.
        assertEquals(a.getString(R.string.hint_cannot_nuke_own_base), Ui.text(a, R.id.textArea_hint));
        assertFalse(Ui.shown(a, R.id.linearLayout_sendDosAttackQuestion));
        Ui.click(a, "doSendNukeTo");
        Ui.tapBase(a, 7);
        assertTrue(Ui.shown(a, R.id.linearLayout_sendDosAttackQuestion));
        // Declining leaves the target's units and the charge untouched.
        a.findViewById(R.id.buttonNokForDosSending).performClick();
        Ui.idle();
        assertEquals(40, base(7).getUnits());
        assertTrue(base(0).isNukeReady());
        Ui.click(a, "doSendNukeTo");
        Ui.tapBase(a, 7);
        View overlay = a.findViewById(R.id.customImageView_MapWithFleets);
        // Confirming starts the strike's animation; its effect on the target is applied after the
        // looper runs.
        a.findViewById(R.id.buttonOkForDosSending).performClick();
        assertTrue(overlay.getAnimation() instanceof com.prinelix.extended.IdleAnimation);
        Ui.idle();
        // DIRECT_ATTACK_DAMAGE is 50 percent, so 40 units drop to 20. useDirectAttack empties the
        // charge, so the nuke is no longer ready and its button is off.
        assertEquals(20, base(7).getUnits());
        assertFalse(base(0).isNukeReady());
        assertFalse(((Button) a.findViewById(R.id.button_sendNuke)).isEnabled());
    }

    @Test
    public void upgradesShowTheirLevelsAndCostAndPayWhenConfirmed() throws Exception {
        AgeOfAIActivity a = ScreensTest.game();
        // 1000 resources are enough for every upgrade, so each dialog's OK button is enabled.
        resume(a, set(saved(), "baseState", 0, "resources", 1000));
        Ui.tapBase(a, 0);
        int[] sounds = new int[1];
        // Counts MediaPlayer creations, to check that each of the six confirmed upgrades plays a
        // sound.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds[0]++);
        Base home = base(0);
        // handler, current, after, cost views and the values they show
        Object[][] upgrades = {
            {"doUpgradeProductionOfUnitsForBase", R.id.textView_troopsCurrentLevelProduction, "+5",
                R.id.textView_forceProductionAfterUpgrade, "+6", R.id.textView_upgradeOfForcesProductionCost, "20"},
            {"doUpgradeProductionOfResourcesForBase", R.id.textView_resourcesCurrentLevelProduction, "+5",
                R.id.textView_resourceProductionAfterUpgrade, "+7", R.id.textView_upgradeOfResourcesProductionCost, "15"},
            {"doUpgradeDefenceDecreaseUnits", R.id.textView_defenceUnitsCurrentLevelNo, "-0%",
                R.id.textView_defenceUnitsAfterUpgrade, "-5%", R.id.textView_upgradeOfDefenceUnitsCost, "25"},
            {"doUpgradeDefenceDecreaseStrength", R.id.textView_defenceKillRatioCurrentLevelNo, "-0%",
                R.id.textView_defenceKillRatioAfterUpgrade, "-5%", R.id.textView_upgradeOfDefenceKillRatioCost, "25"},
            {"doUpgradeRadar", R.id.textView_radarCurrentLevelNo, "0",
                R.id.textView_radarAfterUpgrade, "1", R.id.textView_upgradeOfRadarCost, "50"},
            {"doUpgradeDos", R.id.textView_dosCurrentLevelNo, "0%",
                R.id.textView_dosAfterUpgrade, "40%", R.id.textView_upgradeOfDosCost, "60"},
        };
        // At level 0, costOf returns the base cost itself: 20, 15, 25, 25, 50 and 60. After each
        // payment the balance is checked, ending at 1000 − 195 = 805.
        int resources = 1000;
        for (Object[] u : upgrades) {
            Ui.click(a, (String) u[0]);
            assertEquals((String) u[0], u[2], Ui.dialogText((Integer) u[1]));
            assertEquals((String) u[0], u[4], Ui.dialogText((Integer) u[3]));
            assertEquals((String) u[0], u[6], Ui.dialogText((Integer) u[5]));
            Ui.answer(R.id.button_ok);
            resources -= Integer.parseInt((String) u[6]);
            assertEquals((String) u[0], resources, home.getResources());
        }
        // Production 5 plus UNITS_BONUS_STEP 1 gives 6, and resources 5 plus RESOURCES_BONUS_STEP
        // 2 gives 7. Each defence rises by its step of 5, radar goes to 1, and recharge 40 builds
        // the nuke.
        assertEquals(6, home.getProductionPerTurn());
        assertEquals(7, home.getResourceProduction() + home.getBonusResources());
        assertEquals(5, home.getAntiUnitPercent());
        assertEquals(5, home.getAntiKpPercent());
        assertEquals(1, home.getRadarLevel());
        assertTrue(home.hasNuke());
        assertEquals(6, sounds[0]);
        // The panel shows the new numbers.
        assertEquals(GameScreen.getInstance().indent + "40%", Ui.text(a, R.id.textView_dosRechargeSpeedNo));
        Ui.click(a, "doBuildFixedForces");
        CustomSeekbar fixed = (CustomSeekbar) Ui.dialog().findViewById(R.id.seekBarBuildFixedForces);
        // Progress 300 is 3 fixed units at FIXED_UNIT_COST 10, so the cost shows 30. The dialog
        // shows it in the view with the direct attack cost id.
        fixed.setProgress(300);
        assertEquals("30", Ui.dialogText(R.id.textView_upgradeOfDosCost));
        Ui.answer(R.id.button_ok);
        assertEquals(3, home.getFixedUnits());
        // After the 30 for fixed units, the 805 left drops to 775.
        assertEquals(resources - 30, home.getResources());
        assertEquals(GameScreen.getInstance().indent + 3, Ui.text(a, R.id.textView_fixedTroopsAvailableNo));
    }

    @Test
    public void upgradeWarnsWhenResourcesAreShortOrTheLevelIsAtItsMaximum() throws Exception {
        AgeOfAIActivity a = ScreensTest.game();
        // Recharge level 80 equals RECHARGE_MAX, so isNukeMaxed is true. Every other upgrade is
        // blocked because the starting resources are below its cost, and getMaxFixedForces is 0.
        resume(a, set(saved(), "baseState", 0, "directAttackRechargeLevel", 80));
        Ui.tapBase(a, 0);
        String[] handlers = {"doUpgradeProductionOfUnitsForBase", "doUpgradeProductionOfResourcesForBase",
            "doUpgradeDefenceDecreaseUnits", "doUpgradeDefenceDecreaseStrength", "doUpgradeRadar", "doBuildFixedForces", "doUpgradeDos"};
        for (String handler : handlers) {
            Ui.click(a, handler);
            assertEquals(handler, View.VISIBLE, Ui.dialog().findViewById(R.id.linearLayout_warning).getVisibility());
            assertFalse(handler, Ui.dialog().findViewById(R.id.button_ok).isEnabled());
            // The last dialog is left open so its warning can be read. It says the maximum level
            // is reached, not that resources are short.
            if (!handler.equals("doUpgradeDos")) {
                Ui.answer(R.id.button_cancel);
            }
        }
        assertEquals(a.getString(R.string.textArea_warningMaxLevelReached), Ui.dialogText(R.id.textView_warning));
    }

    static void send(AgeOfAIActivity a, int from, int to, int units) {
        Ui.tapBase(a, from);
        Ui.click(a, "doSendTo");
        Ui.tapBase(a, to);
        ((CustomSeekbar) a.findViewById(R.id.seekBarForForce)).setProgress(units * 100);
        a.findViewById(R.id.buttonOk).performClick();
        Ui.idle();
    }

    @SuppressWarnings("unchecked")
    static java.util.List<Object> events() {
        // Reads GameScreen's private events list by reflection. It holds the playback events still
        // waiting, and skipping one makes it one shorter.
        return (java.util.List<Object>) org.robolectric.util.ReflectionHelpers.getField(GameScreen.getInstance(), "events");
    }

    /** Presses Next turn without running the looper, so the turn's playback is seen as it starts. */
    static void pressNextTurn(AgeOfAIActivity a) {
        Ui.handlerView(a.getWindow().getDecorView(), "doNextTurn").performClick();
        // OK is clicked directly, so the turn's playback starts but the looper is not run.
        Ui.dialog().findViewById(R.id.button_ok).performClick();
    }

    @Test
    public void nextTurnAsksWithoutOrdersAndEndsWithTheSummary() throws Exception {
        AgeOfAIActivity a = ScreensTest.game();
        // With no orders the turn asks first, and cancel keeps it at turn 1.
        Ui.click(a, "doNextTurn");
        assertEquals(a.getString(R.string.confirmation_no_orders), Ui.dialogText(R.id.textView_question));
        Ui.answer(R.id.button_cancel);
        assertEquals(1, TurnController.getInstance().getCurrentTurn());
        Ui.click(a, "doNextTurn");
        Ui.answer(R.id.button_ok);
        assertEquals(2, TurnController.getInstance().getCurrentTurn());
        assertEquals(a.getString(R.string.textArea_turnNoLabel) + " 2", Ui.text(a, R.id.textView_turnNo));
        // 5 starting units plus 5 produced give 10.
        assertEquals(10, base(0).getUnits());
        // A header and a row per fighting player, and the chart.
        android.widget.TableLayout table = Ui.dialog().findViewById(R.id.tableLayout_stats);
        // This map has two fighting players, so the table holds a header and two rows.
        assertEquals(3, table.getChildCount());
        // Each row's icon and bar keep their own nation's colour.
        for (int row = 1; row <= 2; row++) {
            for (int cell = 0; cell < 2; cell++) {
                TextView text = (TextView) ((android.widget.TableRow) table.getChildAt(row)).getChildAt(cell);
                // Row r belongs to player r − 1, so row 1 carries player 0's colour.
                assertEquals(MapOverlayRenderer.getInstance().getNationColor(row - 1),
                        ((android.graphics.drawable.GradientDrawable) text.getCompoundDrawables()[0]).getColor().getDefaultColor());
            }
        }
        assertTrue(((android.widget.ImageView) Ui.dialog().findViewById(R.id.imageView_chart)).getDrawable() != null);
        Ui.answer(R.id.button_okClosePopup);
        assertTrue(Ui.shown(a, R.id.button_nextTurn));
        assertFalse(Ui.shown(a, R.id.button_skipAll));
        assertFalse(Ui.shown(a, R.id.button_skipOne));
    }

    @Test
    public void turnEventsPlayOneAfterAnotherAndCanBeSkipped() throws Exception {
        AgeOfAIActivity a = ScreensTest.game();
        // 100 units are enough for four sends of 20.
        resume(a, set(saved(), "baseState", 0, "units", 100));
        // Both targets are three turns away. Forces sent in turns 1 and 2 are still travelling or
        // arriving when the third turn is pressed, so its playback has events.
        assertEquals(3, BaseController.getInstance().getDistance(base(0), base(1)));
        assertEquals(3, BaseController.getInstance().getDistance(base(0), base(4)));
        send(a, 0, 1, 20);
        send(a, 0, 4, 20);
        nextTurn(a);
        closeSummary();
        send(a, 0, 1, 20);
        send(a, 0, 4, 20);
        nextTurn(a);
        closeSummary();
        pressNextTurn(a);
        assertTrue(GameScreen.getInstance().isTurnRunning());
        assertTrue(Ui.shown(a, R.id.button_skipAll) && Ui.shown(a, R.id.button_skipOne));
        int waiting = events().size();
        assertTrue(waiting >= 1);
        View overlay = a.findViewById(R.id.customImageView_MapWithFleets);
        assertTrue(overlay.getAnimation() instanceof com.prinelix.extended.BaseAnimation);
        // Running the looper plays every event to the end, and the turn summary follows.
        Ui.idle();
        assertFalse(GameScreen.getInstance().isTurnRunning());
        assertTrue(Ui.dialog().findViewById(R.id.tableLayout_stats) != null);
        closeSummary();

        pressNextTurn(a);
        waiting = events().size();
        // Skip one removes exactly one waiting event and the turn keeps running. Skip all then
        // ends the playback and shows the summary.
        Ui.handlerView(a.getWindow().getDecorView(), "doSkipOne").performClick();
        assertEquals(waiting - 1, events().size());
        assertTrue(GameScreen.getInstance().isTurnRunning());
        Ui.click(a, "doSkipAll");
        assertFalse(GameScreen.getInstance().isTurnRunning());
        assertTrue(Ui.dialog().findViewById(R.id.tableLayout_stats) != null);
    }

    /** Sends a force of the first AI this turn from its city to the human's first one. */
    static String enemyForce(String text, int units) {
        // The force starts this turn at base 7, with that base's kill percentage, no resources,
        // and turnsToTarget equal to the map distance to base 0.
        int turn = TurnController.getInstance().getCurrentTurn();
        int distance = BaseController.getInstance().getDistance(base(7), base(0));
        int forces = ForceController.getInstance().forceCount();
        // The game's force counter and player 1's active force count are each raised by one so
        // they match the appended force. Only the exact "(forceNo:N)" text for the current count
        // is replaced.
        text = text.replace("(forceNo:" + forces + ")", "(forceNo:" + (forces + 1) + ")");
        int active = PlayerController.getInstance().getPlayer(1).getForceCount();
        text = set(text, "playerState", 1, "activeForces", active + 1);
        // The force's init and state lines are appended after everything already in the text.
        return text + "[forceInit(ownerId:1)(units:" + units + ")(killPercentage:" + base(7).getKillPercent() + ")(res:0)(originBaseId:7)(destBaseId:0)"
                + "(startTurn:" + turn + ")(turnsToTarget:" + distance + ")]\n"
                + "[forceState(turnsSinceStart:0)(detected:false)]\n";
    }

    @Test
    public void detectedEnemyFleetShowsTheNotification() throws Exception {
        AgeOfAIActivity a = ScreensTest.game();
        // With distance 10 and radar 9, after one turn the force is nine turns away, inside the
        // detection range. The notice shows only after the summary closes.
        assertEquals(10, BaseController.getInstance().getDistance(base(7), base(0)));
        resume(a, enemyForce(set(saved(), "baseState", 0, "forceDetectionDistance", 9), 5));
        nextTurn(a);
        assertFalse(Ui.shown(a, R.id.linearLayout_notification));
        closeSummary();
        assertTrue(Ui.shown(a, R.id.linearLayout_notification));
        assertEquals("1", Ui.text(a, R.id.textView_basesWithIncomingFleetsShort));
        Ui.click(a, "doShowNotifications");
        assertEquals(a.getString(R.string.textView_basesWithDetectedForces) + " 1",
                Ui.dialogText(R.id.textView_basesWithIncomingFleetsShort));
        Ui.answer(R.id.button_hide);
        assertFalse(Ui.dialog().isShowing());
    }

    @Test
    public void fleetsAreShownAndHiddenAndATappedFleetShowsItsInfo() {
        AgeOfAIActivity a = ScreensTest.game();
        // A force of 3 units is sent from base 0 to base 1.
        send(a, 0, 1, 3);
        Ui.tapBase(a, 0);
        assertTrue(Ui.shown(a, R.id.button_showHideFleets));
        Ui.click(a, "doShowHideFleets");
        assertEquals(a.getString(R.string.button_hideFleets), Ui.text(a, R.id.button_showHideFleets));
        assertEquals(1, GameScreen.getInstance().getForces().size());
        MapMarker marker = (MapMarker) GameScreen.getInstance().getForces().get(0);
        android.widget.ImageView overlay = a.findViewById(R.id.customImageView_MapWithFleets);
        Bitmap routes = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
        // The route overlay has the owner's colour at the fleet marker; alpha is masked out of the
        // comparison.
        assertEquals(MapOverlayRenderer.getInstance().getNationColor(0) | 0xff000000,
                routes.getPixel((int) marker.getPosition().x, (int) marker.getPosition().y) | 0xff000000);
        // Alpha below 0x80 at this spot, 20 pixels right of and 40 below the marker, shows it is
        // still clear before the info box is drawn.
        assertTrue(routes.getPixel((int) marker.getPosition().x + 20, (int) marker.getPosition().y + 40) >>> 24 < 0x80);
        // Tapping the marker selects its force in the overlay's animation and turns on the fleet
        // info.
        Ui.tap(a, marker.getPosition().x, marker.getPosition().y);
        com.prinelix.extended.BaseAnimation loop = (com.prinelix.extended.BaseAnimation) overlay.getAnimation();
        assertTrue(loop.isFleetInfoShown());
        assertEquals(marker.getForce(), loop.getSelectedMarker().getForce());
        // Robolectric runs one step of an endless animation; the next repeat is run here.
        ((android.view.animation.Animation.AnimationListener) org.robolectric.util.ReflectionHelpers.getField(loop, "mListener"))
                .onAnimationRepeat(loop);
        // The box is drawn below the marker, where the map was clear.
        assertEquals(0xff, routes.getPixel((int) marker.getPosition().x + 20, (int) marker.getPosition().y + 40) >>> 24);
        Ui.click(a, "doShowHideFleets");
        assertEquals(a.getString(R.string.button_showFleets), Ui.text(a, R.id.button_showHideFleets));
        // Showing all own fleets draws their routes up to the target, so base 1's pixel becomes
        // opaque.
        Ui.click(a, "doShowHideAllFleets");
        assertEquals(a.getString(R.string.button_hideMyFleets), Ui.text(a, R.id.button_showHideAllFleets));
        assertEquals(1, GameScreen.getInstance().getForces().size());
        BaseEntry target = GuiBaseController.getInstance().getBase(1);
        assertEquals(0xff, routes.getPixel(target.getX(), target.getY()) >>> 24);
        Ui.click(a, "doShowHideAllFleets");
        assertEquals(a.getString(R.string.button_showMyFleets), Ui.text(a, R.id.button_showHideAllFleets));
        // The routes are cleared; only the selected city stays marked.
        assertEquals(0, routes.getPixel(target.getX(), target.getY()) >>> 24);
        assertEquals(null, overlay.getAnimation());
    }

    static void playToTheEnd(AgeOfAIActivity a) {
        // At most 20 turns are played; the assertion after the loop fails if the game has not
        // ended by then.
        for (int turn = 0; turn < 20 && !GameScreen.getInstance().isGameOver(); turn++) {
            nextTurn(a);
            closeSummary();
        }
        assertTrue(GameScreen.getInstance().isGameOver());
    }

    static java.util.List<String> hallOfFame() {
        return PrefSaver.getInstance().loadList(PrefKeys.hallOfFame);
    }

    @Test
    public void takingTheLastEnemyCityWinsTheGame() throws Exception {
        AgeOfAIActivity a = ScreensTest.game();
        // The neutral cities are the human's and hold out, so the first AI keeps only its own.
        String text = set(set(saved(), "playerState", 0, "basesOwned", 7), "playerState", 2, "basesOwned", 0);
        // Bases 1 to 6 go to player 0 with 1000 units each. Base 7 is then the only city left to
        // the first AI.
        for (int id = 1; id <= 6; id++) {
            text = set(set(text, "baseState", id, "ownerPlayerId", 0), "baseState", id, "units", 1000);
        }
        resume(a, text);
        // 900 units from base 6 attack base 7, and taking it ends the game in victory.
        send(a, 6, 7, 900);
        playToTheEnd(a);
        assertEquals(0, base(7).getOwnerId());
        assertEquals(a.getString(R.string.textArea_victory), Ui.dialogText(R.id.textArea_gameEndMessage));
        assertEquals("1", Ui.dialogText(R.id.textArea_gameEndBasesConquered));
        assertTrue(Ui.dialogText(R.id.textArea_gameEndScore).startsWith(a.getString(R.string.gameEnd_score)));
        // Each hall of fame entry is the map key, the result and the score, joined by #.
        assertTrue(hallOfFame().get(0).startsWith("Easy Start#Victory#"));
        assertFalse(Ui.shown(a, R.id.button_nextTurn));
        Ui.answer(R.id.button_okClosePopup);
        Ui.click(a, "doExitGameAfterEndAction");
        assertEquals(R.id.linearLayout_mainMenu, Ui.rootId(a));
        Ui.click(a, "doOpenGameMenu");
        // A finished game cannot be resumed, so the resume button is disabled.
        assertFalse(a.findViewById(R.id.resumeLast).isEnabled());
    }

    @Test
    public void losingTheLastCityOrReachingTheTurnLimitLosesTheGame() throws Exception {
        AgeOfAIActivity a = ScreensTest.game();
        // 500 enemy units head for base 0, the human's only city.
        resume(a, enemyForce(saved(), 500));
        playToTheEnd(a);
        assertEquals(1, base(0).getOwnerId());
        assertEquals(a.getString(R.string.textArea_defeat), Ui.dialogText(R.id.textArea_gameEndMessage));
        assertEquals("1", Ui.dialogText(R.id.textArea_gameEndBasesLost));
        assertTrue(hallOfFame().get(0).startsWith("Easy Start#Lost#"));

        Ui.answer(R.id.button_okClosePopup);
        Ui.click(a, "doExitGameAfterEndAction");
        Ui.click(a, "doOpenGameMenu");
        Ui.click(a, "doOpenNewPredefinedGame");
        // A fresh game on the map is started so the turn limit can be tried.
        Ui.click(a, "doActionForMap");
        // The saved turn limit is cut from 100 to 2, so a single next turn reaches it and ends the
        // game in defeat, adding a second entry.
        resume(a, saved().replace("(max:100)", "(max:2)"));
        nextTurn(a);
        assertTrue(GameScreen.getInstance().isGameOver());
        assertEquals(a.getString(R.string.textArea_defeat), Ui.dialogText(R.id.textArea_gameEndMessage));
        assertEquals(2, hallOfFame().size());
    }

    @Test
    public void hallOfFameListsTheBestScoreFirst() {
        AgeOfAIActivity a = Ui.mainMenu();
        // Stored in the order 300, 900, 500, the entries are listed by score: 900, 500, 300.
        PrefSaver.getInstance().saveList(PrefKeys.hallOfFame,
                java.util.Arrays.asList("Easy Start#Lost#300", "Piece of Cake#Victory#900", "X-Ray#Lost#500"));
        Ui.click(a, "doOpenGameMenu");
        Ui.click(a, "doOpenHallOfFame");
        android.widget.TableLayout table = a.findViewById(R.id.tableLayout_hallOfFame);
        String[] expected = {a.getString(R.string.map_name_piece_of_cake), a.getString(R.string.map_x_ray), a.getString(R.string.map_name_easy_start)};
        for (int i = 0; i < 3; i++) {
            // A header, then a spacer row before each entry.
            android.widget.TableRow row = (android.widget.TableRow) table.getChildAt(2 + 2 * i);
            assertEquals((i + 1) + ". " + expected[i], ((TextView) row.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void gameIsSavedEachTurnAndResumedAtItsTurn() throws Exception {
        AgeOfAIActivity a = ScreensTest.game();
        nextTurn(a);
        closeSummary();
        String file = new String(java.nio.file.Files.readAllBytes(a.getFileStreamPath("game.map").toPath()));
        // After one turn the saved file records turn 2 as the current turn.
        assertTrue(file.contains("(current:2)"));
        a.onBackPressed();
        assertEquals(a.getString(R.string.confirmation_pause), Ui.dialogText(R.id.textView_question));
        Ui.answer(R.id.button_ok);
        assertEquals(R.id.linearLayout_mainMenu, Ui.rootId(a));
        // The app is started again, and the game is resumed from the file alone.
        a = Ui.start();
        Ui.click(a, "doOpenGameMenu");
        assertTrue(a.findViewById(R.id.resumeLast).isEnabled());
        Ui.click(a, "doResumeLastGame");
        assertEquals(R.id.frameLayout_MainFrame, Ui.rootId(a));
        assertEquals(2, TurnController.getInstance().getCurrentTurn());
        assertEquals(a.getString(R.string.textArea_turnNoLabel) + " 2", Ui.text(a, R.id.textView_turnNo));
        assertEquals(10, base(0).getUnits());
        // Saving the resumed game gives exactly the text that the turn wrote, so nothing is lost
        // on the way through the file.
        assertEquals(file, saved());
    }
}
