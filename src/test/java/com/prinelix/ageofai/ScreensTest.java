package com.prinelix.ageofai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prinelix.ai.TurnController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts, and each screen and dialog opens from its handler with the views it fills.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    static String text(AgeOfAIActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String dialogText() {
        return ((TextView) Ui.dialog().findViewById(R.id.textView_question)).getText().toString();
    }

    static void open(AgeOfAIActivity a, String handler, int rootId) {
        Ui.click(a, handler);
        assertEquals(handler, a.getResources().getResourceEntryName(rootId),
                a.getResources().getResourceEntryName(Ui.rootId(a)));
    }

    /** From the first start's language screen to the main menu. */
    static AgeOfAIActivity mainMenu() {
        AgeOfAIActivity a = Ui.start();
        Ui.click(a, "doSaveLanguage");
        return a;
    }

    /** A new game on the first map, as a user starts it from the main menu. */
    static AgeOfAIActivity game() {
        AgeOfAIActivity a = mainMenu();
        Ui.click(a, "doOpenGameMenu");
        Ui.click(a, "doOpenNewPredefinedGame");
        Ui.answer(R.id.button_cancel);
        Ui.click(a, "doActionForMap");
        return a;
    }

    @Test
    public void firstStartShowsLanguagesWithEnglishCheckedAndLaterStartTheMainMenu() {
        AgeOfAIActivity a = Ui.start();
        assertEquals(R.id.linearLayout_language, Ui.rootId(a));
        Button english = a.findViewById(R.id.button_english);
        assertEquals(R.drawable.checkbox_ok, shadowOf(english.getCompoundDrawables()[2]).getCreatedFromResId());
        Ui.click(a, "doSaveLanguage");
        assertEquals(R.id.linearLayout_mainMenu, Ui.rootId(Ui.start()));
    }

    @Test
    public void everyScreenOpensFromItsHandler() {
        AgeOfAIActivity a = mainMenu();
        open(a, "doOpenSettings", R.id.linearLayout_settingsMenu);
        assertTrue(text(a, R.id.button_choose_language).contains(a.getString(R.string.en)));
        open(a, "doShowMapSettings", R.id.linearLayout_settingsMapMenu);
        open(a, "doBackToSettingsMenu", R.id.linearLayout_settingsMenu);
        open(a, "doShowLanguages", R.id.linearLayout_language);
        a.onBackPressed();
        open(a, "doBackToMainMenu", R.id.linearLayout_mainMenu);
        open(a, "doOpenHelp", R.id.linearLayout_help);
        ListView chapters = a.findViewById(R.id.helpListView);
        assertEquals(7, chapters.getAdapter().getCount());
        chapters.performItemClick(chapters.getAdapter().getView(0, null, chapters), 0, 0);
        assertEquals(R.id.linearLayout_help_chapter, Ui.rootId(a));
        assertFalse(text(a, R.id.textView_helpInfo).isEmpty());
        open(a, "doBackToHelp", R.id.linearLayout_help);
        a.onBackPressed();
        open(a, "doShowAbout", R.id.linearLayout_about);
        assertTrue(text(a, R.id.textView_about).contains(a.getString(R.string.app_version)));
        open(a, "goBackFromAbout", R.id.linearLayout_mainMenu);
        open(a, "doOpenFeedback", R.id.linearLayout_feedback);
        open(a, "doOpenFeedbackILikeIt", R.id.linearLayout_feedback_i_like_it);
        assertEquals(a.getString(R.string.feedback_like_text2), text(a, R.id.feedback_like_text2));
        open(a, "doBackToFeedback", R.id.linearLayout_feedback);
        open(a, "doOpenFeedbackIDontLikeIt", R.id.linearLayout_feedback_i_dont_like_it);
        assertEquals(a.getString(R.string.feedback_not_like_text1), text(a, R.id.feedback_not_like_text1));
        a.onBackPressed();
        a.onBackPressed();
        open(a, "doShowAllAoAI", R.id.linearLayout_all_aoai);
        assertEquals(a.getString(R.string.not_installed), text(a, R.id.textView_all_games_full_version));
        a.onBackPressed();
        open(a, "doShowUnlockMaps", R.id.linearLayout_unlock_maps);
        a.onBackPressed();
        open(a, "doOpenGameMenu", R.id.linearLayout_gamesMenu);
        open(a, "doOpenNewRandomGame", R.id.linearLayout_newGameSettings);
        assertTrue(text(a, R.id.textView_noOfCities).startsWith(a.getString(R.string.textView_noOfCities)));
        open(a, "doBackToGamesMenu", R.id.linearLayout_gamesMenu);
        open(a, "doOpenHallOfFame", R.id.linearLayout_hallOfFame);
        a.onBackPressed();
        Ui.click(a, "doOpenNewPredefinedGame");
        Ui.answer(R.id.button_cancel);
        assertEquals(R.id.linearLayout_newGamePredefinedMaps, Ui.rootId(a));
        assertTrue(text(a, R.id.map_description).contains(a.getString(R.string.map_difficulty_easy)));
        open(a, "doActionForMap", R.id.frameLayout_MainFrame);
        assertEquals(a.getString(R.string.textArea_turnNoLabel) + " 1", text(a, R.id.textView_turnNo));
    }

    @Test
    public void everyDialogOpensFromItsHandler() {
        AgeOfAIActivity a = game();
        Ui.tapBase(a, 0);
        Object[][] dialogs = {
            {"doUpgradeProductionOfUnitsForBase", R.id.textView_forceProductionAfterUpgrade},
            {"doUpgradeProductionOfResourcesForBase", R.id.textView_resourceProductionAfterUpgrade},
            {"doUpgradeDefenceDecreaseUnits", R.id.textView_defenceUnitsAfterUpgrade},
            {"doUpgradeDefenceDecreaseStrength", R.id.textView_defenceKillRatioAfterUpgrade},
            {"doUpgradeRadar", R.id.textView_radarAfterUpgrade},
            {"doUpgradeDos", R.id.textView_dosAfterUpgrade},
            {"doBuildFixedForces", R.id.textView_upgradeOfDosCost},
        };
        for (Object[] d : dialogs) {
            Ui.click(a, (String) d[0]);
            Dialog dialog = Ui.dialog();
            assertTrue((String) d[0], dialog.isShowing());
            assertFalse((String) d[0], ((TextView) dialog.findViewById((Integer) d[1])).getText().toString().isEmpty());
            Ui.answer(R.id.button_cancel);
        }
        Ui.click(a, "doShowNotifications");
        assertTrue(((TextView) Ui.dialog().findViewById(R.id.textView_basesWithIncomingFleetsShort)).getText().toString()
                .startsWith(a.getString(R.string.textView_basesWithDetectedForces)));
        Ui.answer(R.id.button_hide);
        a.onBackPressed();
        assertEquals(a.getString(R.string.confirmation_pause),
                ((TextView) Ui.dialog().findViewById(R.id.textView_question)).getText().toString());
        assertEquals(1, TurnController.getInstance().getCurrentTurn());
    }
}
