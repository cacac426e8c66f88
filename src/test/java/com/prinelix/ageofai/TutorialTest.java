/*
 * Plays both tutorials through the real screens. start() opens the game menu and clicks a
 * tutorial's start handler. play() then walks a table of rows in order: act() performs one user
 * action, and the private currentStep of TutorialManager is read back by reflection and compared
 * with the row's step, the panel text and the row's mark. The order of rows matters, because the
 * tutorial singleton carries its step from one row to the next, and each action is only shown or
 * accepted at the step the previous row reached. A third test checks the tutorial preferences, and
 * that leaving a tutorial writes no game file or hall of fame entry.
 */
package com.prinelix.ageofai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinelix.ai.BaseController;
import com.prinelix.ai.TurnController;
import com.prinelix.preferences.PrefKeys;
import com.prinelix.preferences.PrefSaver;
import com.prinelix.preferences.TriState;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Both tutorials played from their start buttons by the user's actions, step by step: each row is
 * (action, step reached, its text, the view that carries its mark "1" or 0).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest {
    /** Own city Avon (base 0), the neutral Bree (1) and the enemy Fenn (5). */
    static final String OWN = "city 0", NEUTRAL = "city 1", ENEMY = "city 5";

    /**
     * A mark of 0 means the row checks only the step and the text. Step numbers off the main line,
     * such as 24 and 26, are entered by a wrong or alternative action and left by the action the
     * step asks for. The last row reaches step 22 while the text of step 21 stays.
     */
    static final Object[][] SIMPLE = {
        {"doNextForTutorial", 2, R.string.tutorialSimpleStep2, R.id.imageView_tutorialIconYourColor},
        {"doNextForTutorial", 3, R.string.tutorialSimpleStep3, 0},
        {"pinch", 4, R.string.tutorialSimpleStep4, 0},
        {"drag", 5, R.string.tutorialSimpleStep5, 0},
        {"doNextForTutorial", 6, R.string.tutorialSimpleStep6, 0},
        {OWN, 7, R.string.tutorialSimpleStep7, R.id.imageView_tutorialIconUnitsShortVersion},
        // Side step: a tap beside the city deselects it; tapping the city again returns.
        {"map", 24, R.string.tutorialSimple_StateReselectTheCity, 0},
        {OWN, 7, R.string.tutorialSimpleStep7, R.id.imageView_tutorialIconDOS},
        {"doNextForTutorial", 8, R.string.tutorialSimpleStep8, R.id.imageView_tutorialIconUnitsShortVersion},
        {"doShowUnitsDetail", 9, R.string.tutorialSimpleStep9, R.id.textView_troopsKillRatio},
        {"doNextForTutorial", 10, R.string.tutorialSimpleStep10, 0},
        // The first tap closes the details, the second one deselects the city.
        {"map", 10, R.string.tutorialSimpleStep10, 0},
        {"map", 11, R.string.tutorialSimpleStep11, 0},
        {OWN, 12, R.string.tutorialSimpleStep12, R.id.button_sendToCity},
        {"doSendTo", 13, R.string.tutorialSimpleStep13, 0},
        {"doCancelSendTo", 12, R.string.tutorialSimpleStep12, R.id.button_sendToCity},
        {"doSendTo", 13, R.string.tutorialSimpleStep13, 0},
        {NEUTRAL, 14, R.string.tutorialSimpleStep14, 0},
        // Branch: the troop panel's "no" asks to send again.
        {"nok", 26, R.string.tutorialSimple_StateReselectTheCityToStartSendingFleetsAfterTapOnNok, R.id.button_sendToCity},
        {"doSendTo", 13, R.string.tutorialSimpleStep13, 0},
        {NEUTRAL, 14, R.string.tutorialSimpleStep14, 0},
        {"send", 15, R.string.tutorialSimpleStep15, R.id.button_showHideFleets},
        {"doShowHideFleets", 16, R.string.tutorialSimpleStep16, 0},
        {"doShowHideFleets", 15, R.string.tutorialSimpleStep15, R.id.button_showHideFleets},
        {"doShowHideFleets", 16, R.string.tutorialSimpleStep16, 0},
        {"fleet", 17, R.string.tutorialSimpleStep17, R.id.button_showHideFleets},
        {"doShowHideFleets", 18, R.string.tutorialSimpleStep18, 0},
        {"map", 19, R.string.tutorialSimpleStep19, R.id.button_nextTurn},
        {"doNextTurn", 20, R.string.tutorialSimpleStep20, 0},
        {"close", 21, R.string.tutorialSimpleStep21, 0},
        {"map", 22, R.string.tutorialSimpleStep21, 0},
    };

    /**
     * The main line does not run in numeric order: 4 goes to 15, 16 and 17 and then back to 5. The
     * steps 1101, 110101, 1102, 1103 and 1104 follow next turns and popup closes, and some of
     * those actions, such as "close" or a repeated "doNextTurn", leave the step as it was.
     */
    static final Object[][] ADVANCED = {
        {"doNextForTutorial", 2, R.string.tutorialAdvancedStep2, 0},
        {OWN, 3, R.string.tutorialAdvancedStep3, R.id.imageView_tutorialIconResources},
        // Side step: another city selected; the own city again returns.
        {NEUTRAL, 70, R.string.tutorialAdvanced_StateReselectTheCity, 0},
        {OWN, 3, R.string.tutorialAdvancedStep3, R.id.imageView_tutorialIconResources},
        {"doNextForTutorial", 4, R.string.tutorialAdvancedStep4, 0},
        {"doNextForTutorial", 15, R.string.tutorialAdvancedStep15, R.id.imageView_tutorialIconDefence},
        {"doShowDefenceDetails", 16, R.string.tutorialAdvancedStep16, R.id.textView_antiAttackBonusStrengthUnits},
        {"doNextForTutorial", 17, R.string.tutorialAdvancedStep17, 0},
        {"doNextForTutorial", 5, R.string.tutorialAdvancedStep5, R.id.imageView_tutorialIconRadar},
        {"doShowRadarDetails", 6, R.string.tutorialAdvancedStep6, R.id.button_upgradeRadar},
        {"doUpgradeRadar", 7, R.string.tutorialAdvancedStep7, R.id.button_ok},
        // Cancel branches lead to a side step; the action it asks for returns to the main line.
        {"cancel", 74, R.string.tutorialAdvanced_StateReselectTheCityToStartBuildingARadarAfterCancel, R.id.button_upgradeRadar},
        {"doUpgradeRadar", 7, R.string.tutorialAdvancedStep7, R.id.button_ok},
        {"ok", 8, R.string.tutorialAdvancedStep8, R.id.imageView_tutorialIconDOS},
        {"doShowDosDetails", 9, R.string.tutorialAdvancedStep9, R.id.button_buildDOS},
        {"doUpgradeDos", 10, R.string.tutorialAdvancedStep10, R.id.button_ok},
        {"cancel", 76, R.string.tutorialAdvanced_StateReselectTheCityToStartBuildingADOSAfterCancel, R.id.button_buildDOS},
        {"doUpgradeDos", 10, R.string.tutorialAdvancedStep10, R.id.button_ok},
        {"ok", 11, R.string.tutorialAdvancedStep11, R.id.button_nextTurn},
        {"doNextTurn", 1101, R.string.tutorialAdvancedStep1101, 0},
        {"close", 1101, R.string.tutorialAdvancedStep1101, 0},
        {OWN, 110101, R.string.tutorialAdvancedStep110101, R.id.button_nextTurn},
        {"doNextTurn", 110101, R.string.tutorialAdvancedStep110101, 0},
        {"ok", 1102, R.string.tutorialAdvancedStep1102, R.id.button_nextTurn},
        {"close", 1102, R.string.tutorialAdvancedStep1102, 0},
        {"doNextTurn", 1102, R.string.tutorialAdvancedStep1102, 0},
        {"ok", 1103, R.string.tutorialAdvancedStep1103, 0},
        {"close", 1103, R.string.tutorialAdvancedStep1103, 0},
        {OWN, 1104, R.string.tutorialAdvancedStep1104, R.id.button_sendNuke},
        {"doSendNukeTo", 12, R.string.tutorialAdvancedStep12, 0},
        {"doCancelSendNukeTo", 82, R.string.tutorialSimple_StateOnlyTapOnTheSendDOS, R.id.button_sendNuke},
        {"doSendNukeTo", 12, R.string.tutorialAdvancedStep12, 0},
        {ENEMY, 13, R.string.tutorialAdvancedStep13, 0},
        // Branch: the strike panel's "no" asks to send the DOS again.
        {"hold", 78, R.string.tutorialSimple_StateReselectTheCityToStartSendingDOSAfterTapOnNok, 0},
        {"doSendNukeTo", 12, R.string.tutorialAdvancedStep12, 0},
        {ENEMY, 13, R.string.tutorialAdvancedStep13, 0},
        {"fire", 14, R.string.tutorialAdvancedStep14, 0},
        {"doNextForTutorial", 18, R.string.tutorialAdvancedStep18, 0},
        {"map", 19, R.string.tutorialAdvancedStep18, 0},
    };

    /**
     * Maps a row's action name to a user action. Fixed names are gestures, dialog buttons or panel
     * buttons. "city N" taps base N. Any other name must be the onClick handler of a view that is
     * currently shown.
     */
    static void act(AgeOfAIActivity a, String action) {
        switch (action) {
            case "pinch": Ui.pinch(a, 40, 120); break;
            case "drag": Ui.drag(a, -60, 0); break;
            // The map point (300, 60) goes through Ui.screenPoint, so the tap lands in the same
            // map place whatever the zoom and scroll left by earlier rows.
            case "map": Ui.tap(a, 300, 60); break;
            case "fleet":
                // Takes the first entry of GameScreen's forces list, so it needs a force sent by
                // an earlier row, which in SIMPLE is the "send" row.
                MapMarker fleet = (MapMarker) GameScreen.getInstance().getForces().get(0);
                Ui.tap(a, fleet.getPosition().x, fleet.getPosition().y);
                break;
            // Ui.dialog() returns the latest dialog that was shown, so these rows rely on the
            // popup of the previous action being the newest one.
            case "ok": press(Ui.dialog().findViewById(R.id.button_ok)); break;
            case "cancel": press(Ui.dialog().findViewById(R.id.button_cancel)); break;
            case "close": press(Ui.dialog().findViewById(R.id.button_okClosePopup)); break;
            case "send": press(a.findViewById(R.id.buttonOk)); break;
            case "nok": press(a.findViewById(R.id.buttonNok)); break;
            case "fire": press(a.findViewById(R.id.buttonOkForDosSending)); break;
            case "hold": press(a.findViewById(R.id.buttonNokForDosSending)); break;
            default:
                // "city " has five characters, so for example "city 5" gives substring "5" and
                // taps base 5.
                if (action.startsWith("city ")) {
                    Ui.tapBase(a, Integer.parseInt(action.substring(5)));
                } else {
                    // Only a shown view is searched for, so a hidden button with the same handler
                    // can't be clicked by mistake; a missing one fails with the handler's name.
                    View view = shownHandler(a.getWindow().getDecorView(), action);
                    assertNotNull(action + " shown", view);
                    press(view);
                }
        }
    }

    /** The shown view whose android:onClick names the handler. */
    static View shownHandler(View view, String handler) {
        // Ui.handlerView may return a descendant, possibly a hidden one, so the result is compared
        // with the view itself. isShown also needs every ancestor to be visible. The search is
        // depth first, and the first match in child order wins.
        if (view.isShown() && Ui.handlerView(view, handler) == view) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownHandler(((ViewGroup) view).getChildAt(i), handler);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A click on a view the user can see. */
    static void press(View view) {
        // After the click, the main looper runs so that posted work finishes before the caller
        // reads the step.
        assertTrue(String.valueOf(view), view.isShown());
        view.performClick();
        Ui.idle();
    }

    /**
     * currentStep is private; the reflective read returns a boxed Integer, which is unboxed here.
     */
    static int step() {
        return (Integer) ReflectionHelpers.getField(TutorialManager.getInstance(), "currentStep");
    }

    /** Clicks the tutorial's start button: the loading screen, then the map at step 1. */
    static AgeOfAIActivity start(String handler, int firstText) {
        // Ui.mainMenu() starts the app with the singletons cleared, so earlier tests leave no
        // tutorial or game state behind.
        AgeOfAIActivity a = Ui.mainMenu();
        Ui.click(a, "doOpenGameMenu");
        // The click goes straight through the view rather than Ui.click, which would run the
        // looper. That way the loading layout can be asserted before Ui.idle() lets the posted
        // load finish and the map frame replace it.
        Ui.handlerView(a.getWindow().getDecorView(), handler).performClick();
        assertNotNull(a.findViewById(R.id.generalLayout));
        Ui.idle();
        assertEquals(R.id.frameLayout_MainFrame, Ui.rootId(a));
        assertEquals(1, step());
        assertEquals(a.getString(firstText), Ui.text(a, R.id.textView_tutorial));
        assertTrue(Ui.shown(a, R.id.linearLayout_tutorial) && Ui.shown(a, R.id.button_nextTutorial));
        return a;
    }

    static void play(AgeOfAIActivity a, Object[][] rows) {
        for (Object[] row : rows) {
            // Used as the failure message, for example "doSendTo -> 13", so a failure names the
            // row.
            String where = row[0] + " -> " + row[1];
            act(a, (String) row[0]);
            assertEquals(where, row[1], step());
            assertEquals(where, a.getString((Integer) row[2]), Ui.text(a, R.id.textView_tutorial));
            int mark = (Integer) row[3];
            if (mark != 0) {
                // The mark view is looked up in the activity first and then in the latest dialog,
                // since marks such as button_ok live in a popup. A TextView mark is checked by its
                // left compound drawable, at index 0; any other view must be VISIBLE.
                View v = a.findViewById(mark) != null ? a.findViewById(mark) : Ui.dialog().findViewById(mark);
                assertTrue(where, v instanceof TextView ? ((TextView) v).getCompoundDrawables()[0] != null : v.getVisibility() == View.VISIBLE);
            }
        }
        // At the end the panel hides and the game goes on.
        assertFalse(Ui.shown(a, R.id.linearLayout_tutorial));
        // The manager stays active after the last step even though its panel is hidden.
        assertTrue(TutorialManager.getInstance().isActive());
    }

    @Test
    public void simpleTutorialRunsStepByStep() {
        AgeOfAIActivity a = start("doStartSimpleTutorial", R.string.tutorialSimpleStep1);
        play(a, SIMPLE);
        // After the table, a next turn with its ok and close popups must advance the turn counter
        // by exactly one.
        int turn = TurnController.getInstance().getCurrentTurn();
        act(a, "doNextTurn");
        act(a, "ok");
        act(a, "close");
        assertEquals(turn + 1, TurnController.getInstance().getCurrentTurn());
        assertFalse(Ui.shown(a, R.id.linearLayout_tutorial));
        // Turns save a game, but not a tutorial.
        assertFalse(new File(a.getFilesDir(), "game.map").exists());
    }

    @Test
    public void advancedTutorialRunsStepByStep() {
        AgeOfAIActivity a = start("doStartAdvancedTutorial", R.string.tutorialAdvancedStep1);
        play(a, ADVANCED);
        // Base 0 is the own city, and its radar and DOS come from the doUpgradeRadar and
        // doUpgradeDos rows confirmed with "ok".
        assertTrue(BaseController.getInstance().getBase(0).hasRadar());
        assertTrue(BaseController.getInstance().getBase(0).hasNuke());
    }

    /**
     * The preference is stored as a TriState and read back through a cast.
     */
    static boolean asked(com.prinelix.preferences.PrefKey key) {
        return ((TriState) PrefSaver.getInstance().load(key)).isTrue();
    }

    @Test
    public void tutorialGameIsNotSavedAndIsOfferedOnlyOnce() {
        AgeOfAIActivity a = start("doStartSimpleTutorial", R.string.tutorialSimpleStep1);
        // Starting a tutorial sets its preference at once, before any step is played.
        assertTrue(asked(PrefKeys.wasAskedForSimpleTutorial));
        // Leaving a game saves it, unless it is a tutorial.
        a.onBackPressed();
        // The back press opens a dialog, and its ok button leaves the game.
        Ui.answer(R.id.button_ok);
        assertFalse(new File(a.getFilesDir(), "game.map").exists());
        assertTrue(GameScreen.getInstance().loadHallOfFame().isEmpty());
        Ui.click(a, "doOpenGameMenu");
        Ui.click(a, "doStartAdvancedTutorial");
        assertTrue(asked(PrefKeys.wasAskedForAdvancedTutorial));
        a.onBackPressed();
        Ui.answer(R.id.button_ok);
        Ui.click(a, "doOpenGameMenu");
        Ui.click(a, "doOpenNewPredefinedGame");
        // Once both tutorials have been offered, a new predefined game goes straight to the map
        // list, whereas ScreensTest.game first has to cancel a dialog.
        assertEquals(R.id.linearLayout_newGamePredefinedMaps, Ui.rootId(a));
    }
}
