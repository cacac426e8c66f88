/*
 * Drives the menu screens through the handler each button calls and checks what the user would
 * see. That covers which root layout is showing, which checkbox drawable a toggle shows, the
 * TriState stored behind it, the styled spans in help and feedback text, the dialogs, and the
 * intents started for mail, sharing, store pages and sibling apps. Small static helpers read this
 * state back from the activity, its shadow and the preference store. Each test starts its own
 * activity, either on the first-run language screen or already at the main menu.
 */
package com.prinelix.ageofai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.prinelix.extended.IndentSpan;
import com.prinelix.preferences.PrefKey;
import com.prinelix.preferences.PrefKeys;
import com.prinelix.preferences.PrefSaver;
import com.prinelix.preferences.SoundPlayer;
import com.prinelix.preferences.TriState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The menus and side screens, each run from the click that opens it. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    /**
     * This is the store link for this package; the variant pages append a suffix such as .full or
     * .namerica.
     */
    static final String STORE = "market://details?id=com.prinelix.ageofai";

    static TriState state(PrefKey key) {
        // The cast holds only for keys stored as tri-states, which covers every key passed here.
        return (TriState) PrefSaver.getInstance().load(key);
    }

    /** Whether the button shows checkbox_ok (else checkbox_nok) on its right. */
    static boolean checked(Activity a, int id) {
        // Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right, bottom),
        // and the shadow reports which resource it was created from.
        return shadowOf(((TextView) a.findViewById(id)).getCompoundDrawables()[2]).getCreatedFromResId()
            == R.drawable.checkbox_ok;
    }

    static int spans(Activity a, int id, Class<?> type) {
        // The cast requires styled text, which the views checked here carry.
        Spanned text = (Spanned) ((TextView) a.findViewById(id)).getText();
        return text.getSpans(0, text.length(), type).length;
    }

    static Intent started(Activity a) {
        // This takes the next queued started intent off the shadow's queue, so successive calls
        // see successive intents and it returns null once none are left.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The intent inside the chooser the activity started last. */
    static Intent chosen(Activity a) {
        // Only meaningful after a chooser was started, because the wrapped intent travels in
        // EXTRA_INTENT.
        return started(a).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * These pair with CODES by index: clicking LANGUAGES[i] must store CODES[i].
     */
    static final int[] LANGUAGES = {R.id.button_english, R.id.button_deutsch, R.id.button_francais,
        R.id.button_italian, R.id.button_spanish, R.id.button_portuguese, R.id.button_korean,
        R.id.button_russian, R.id.button_polish, R.id.button_romanian, R.id.button_czech};
    static final String[] CODES = {"en", "de", "fr", "it", "es", "pt", "ko", "ru", "pl", "ro", "cs"};

    @Test
    public void languageButtonsMoveTheCheckmarkAndSaveLeadsToMenuThenSettings() {
        AgeOfAIActivity a = Ui.start();
        assertEquals(R.id.linearLayout_language, Ui.rootId(a));
        for (int i = 0; i < LANGUAGES.length; i++) {
            Ui.click(a, LANGUAGES[i]);
            assertEquals(CODES[i], PrefSaver.getInstance().load(PrefKeys.selectedLang));
            // After each click only the clicked button shows the checkmark, so all 11 buttons are
            // checked each time.
            for (int id : LANGUAGES) {
                assertEquals(id == LANGUAGES[i], checked(a, id));
            }
        }
        Ui.click(a, "doSaveLanguage");
        assertEquals(R.id.linearLayout_mainMenu, Ui.rootId(a));
        Ui.click(a, "doOpenSettings");
        // The label names the last language clicked in the loop, the Czech button, because that
        // choice was saved.
        assertEquals("Language - (\u010ce\u0161tina)", Ui.text(a, R.id.button_choose_language));
        Ui.click(a, "doShowLanguages");
        assertTrue(checked(a, R.id.button_czech));
        Ui.click(a, R.id.button_english);
        Ui.click(a, "doSaveLanguage");
        // Saving from settings returns to settings, whereas the first-run save goes on to the main
        // menu.
        assertEquals(R.id.linearLayout_settingsMenu, Ui.rootId(a));
        assertEquals("Language - (English)", Ui.text(a, R.id.button_choose_language));
    }

    @Test
    public void backIsIgnoredOnTheLanguageScreenOnlyBeforeTheFirstSave() {
        AgeOfAIActivity a = Ui.start();
        // Before the first save, back leaves the language screen in place.
        a.onBackPressed();
        assertEquals(R.id.linearLayout_language, Ui.rootId(a));
        Ui.click(a, "doSaveLanguage");
        Ui.click(a, "doOpenSettings");
        Ui.click(a, "doShowLanguages");
        // Once a language has been saved, back from the same screen returns to settings.
        a.onBackPressed();
        assertEquals(R.id.linearLayout_settingsMenu, Ui.rootId(a));
    }

    @Test
    public void mainMenuOpensEachScreenAndExitAsksFirst() {
        AgeOfAIActivity a = Ui.mainMenu();
        // Handlers and screens pair by index, and every screen must return to the main menu on
        // back.
        String[] handlers = {"doOpenGameMenu", "doOpenSettings", "doOpenHelp", "doShowAbout", "doOpenFeedback",
            "doShowAllAoAI", "doShowUnlockMaps"};
        int[] screens = {R.id.linearLayout_gamesMenu, R.id.linearLayout_settingsMenu, R.id.linearLayout_help,
            R.id.linearLayout_about, R.id.linearLayout_feedback, R.id.linearLayout_all_aoai, R.id.linearLayout_unlock_maps};
        for (int i = 0; i < handlers.length; i++) {
            Ui.click(a, handlers[i]);
            assertEquals(handlers[i], screens[i], Ui.rootId(a));
            a.onBackPressed();
            assertEquals(R.id.linearLayout_mainMenu, Ui.rootId(a));
        }
        Ui.click(a, "doExitGame");
        assertEquals("Exit the game?", Ui.dialogText(R.id.textView_question));
        // Cancel closes the question and keeps the activity running on the main menu.
        Ui.answer(R.id.button_cancel);
        assertFalse(a.isFinishing());
        assertEquals(R.id.linearLayout_mainMenu, Ui.rootId(a));
        // Back on the main menu asks the same question as the exit button does.
        a.onBackPressed();
        assertEquals("Exit the game?", Ui.dialogText(R.id.textView_question));
        Ui.answer(R.id.button_ok);
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsTogglesCountUnsetAsOnAndAreStored() {
        AgeOfAIActivity a = Ui.mainMenu();
        Ui.click(a, "doOpenSettings");
        String[] handlers = {"doSetConfirmNoOrders", "doSetSounds", "doSetShowHints"};
        int[] buttons = {R.id.button_confirmNoOrders, R.id.button_confirmSound, R.id.button_showHints};
        PrefKey[] keys = {PrefKeys.confirmNoOrders, PrefKeys.soundsOn, PrefKeys.showHint};
        for (int i = 0; i < 3; i++) {
            // Each toggle starts unset yet shows checked, since unset counts as on. One click
            // stores false, the next stores true, and the third leaves it false before the loop
            // moves to the next toggle.
            assertTrue(state(keys[i]).isNotSet() && checked(a, buttons[i]));
            Ui.click(a, handlers[i]);
            assertTrue(state(keys[i]).isFalse() && !checked(a, buttons[i]));
            Ui.click(a, handlers[i]);
            assertTrue(state(keys[i]).isTrue() && checked(a, buttons[i]));
            Ui.click(a, handlers[i]);
        }
        // Reopening settings rebuilds the checkmarks from storage, where all three were left
        // false.
        a.onBackPressed();
        Ui.click(a, "doOpenSettings");
        for (int id : buttons) {
            assertFalse(checked(a, id));
        }
        // The map size is stored as a string, so saving MEDIUM before opening the screen must
        // check only the medium button.
        PrefSaver.getInstance().save(PrefKeys.selectedMap, "MEDIUM");
        Ui.click(a, "doShowMapSettings");
        assertFalse(checked(a, R.id.button_smallMap));
        assertTrue(checked(a, R.id.button_mediumMap));
        assertFalse(checked(a, R.id.button_largeMap));
    }

    @Test
    public void switchingSoundsOffStopsTheMenuMusicOnStartsItAgainAndExitEndsIt() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each player's shadow is collected as it is created so the test can follow the menu
        // music.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // An empty media info for every source lets the shadow player prepare and play whatever
        // data source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        AgeOfAIActivity a = Ui.mainMenu();
        // Reaching the main menu with sound unset, which counts as on, creates exactly one playing
        // player.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isReallyPlaying());
        Ui.click(a, "doOpenSettings");
        Ui.click(a, "doSetSounds");
        Ui.click(a, "doBackToMainMenu");
        // Turning sound off and going back stops the music and releases the player, so its state
        // is END.
        assertFalse(players.get(0).isReallyPlaying());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // The list is cleared so the next count covers only players created after sound is turned
        // back on.
        players.clear();
        Ui.click(a, "doOpenSettings");
        Ui.click(a, "doSetSounds");
        Ui.click(a, "doBackToMainMenu");
        // Turning sound back on creates a new player instead of restarting the released one.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isReallyPlaying());
        a.onBackPressed();
        Ui.answer(R.id.button_ok);
        assertTrue(a.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // After exit the static loop field holds no player.
        assertNull(ReflectionHelpers.getStaticField(SoundPlayer.class, "loop"));
    }

    @Test
    public void helpListsSevenChaptersAndOpensOneWithItsImages() {
        AgeOfAIActivity a = Ui.mainMenu();
        Ui.click(a, "doOpenHelp");
        ListView list = a.findViewById(R.id.helpListView);
        // These are the row icons in list order; the first two chapters share the info icon.
        int[] icons = {R.drawable.info, R.drawable.info, R.drawable.units, R.drawable.resources, R.drawable.strength,
            R.drawable.radar, R.drawable.army};
        assertEquals(7, list.getCount());
        for (int i = 0; i < 7; i++) {
            // Passing null as the recycled view makes the adapter build each row fresh.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(icons[i], shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId());
        }
        // This clicks the third chapter, with both position and id equal to 2.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Ui.idle();
        assertEquals("Units", Ui.text(a, R.id.button_help_chapter_header));
        // The chapter text embeds its pictures as image spans.
        assertTrue(spans(a, R.id.textView_helpInfo, ImageSpan.class) > 0);
        // Back from a chapter returns to the chapter list, and a second back returns to the main
        // menu.
        a.onBackPressed();
        assertEquals(R.id.linearLayout_help, Ui.rootId(a));
        a.onBackPressed();
        assertEquals(R.id.linearLayout_mainMenu, Ui.rootId(a));
    }

    @Test
    public void aboutShowsTheVersionAnimatesTheLogoMailsAndRates() {
        AgeOfAIActivity a = Ui.mainMenu();
        Ui.click(a, "doShowAbout");
        assertTrue(Ui.text(a, R.id.textView_about).startsWith("Age of AI, version 1.0."));
        // The logo waits as part of its animation, which does not hold the UI thread.
        assertEquals(600, a.findViewById(R.id.logo).getAnimation().getStartOffset());
        Ui.click(a, "doMailFromAbout");
        // The mail action is wrapped in a chooser, and the inner intent is a send with a single
        // recipient.
        Intent mail = chosen(a);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"contact@games.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Ui.click(a, "doRateFromAbout");
        // Rating from this screen marks the app as rated and opens the store page.
        assertTrue(state(PrefKeys.wasRated).isTrue());
        assertEquals(STORE, started(a).getDataString());
    }

    @Test
    public void feedbackSharesFromLikeAndMailsTheDetailsFromDontLike() {
        AgeOfAIActivity a = Ui.mainMenu();
        Ui.click(a, "doOpenFeedback");
        Ui.click(a, "doOpenFeedbackILikeIt");
        // The like screen's second paragraph carries exactly one indent span.
        assertEquals(1, spans(a, R.id.feedback_like_text2, IndentSpan.class));
        Ui.click(a, "doShareOnFacebook");
        // Sharing also goes through a chooser, and the wrapped intent carries the store link as
        // text and the app name as title.
        Intent share = chosen(a);
        assertEquals("https://play.google.com/store/apps/details?id=com.prinelix.ageofai", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Age of AI", share.getStringExtra(Intent.EXTRA_TITLE));
        Ui.click(a, "doShareViaEmail");
        assertEquals("Try this game", chosen(a).getStringExtra(Intent.EXTRA_SUBJECT));
        Ui.click(a, "doBackToFeedback");
        Ui.click(a, "doOpenFeedbackIDontLikeIt");
        // The dislike screen likewise indents its first paragraph once.
        assertEquals(1, spans(a, R.id.feedback_not_like_text1, IndentSpan.class));
        // This records a result for one map; the mail's details line then must report 2 maps
        // played.
        GameScreen.getInstance().recordHallOfFame(MapList.maps.get(2).getKey(), "Victory", 100);
        Ui.click(a, "doMailFromFeedbackIdontLikeIt");
        Intent mail = chosen(a);
        assertEquals("Feedback on Age of AI", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the question, then blank lines for the answer, then a details line with
        // version, language and region, SDK level and maps played.
        assertEquals("What did you not like?\n\n\n\nVersion 1, language en - US, Android SDK 35, maps played 2.",
            mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void allGamesShowsEachVariantAndLaunchesOrOpensItsStorePage() {
        AgeOfAIActivity a = Ui.mainMenu();
        PackageInfo europe = new PackageInfo();
        europe.packageName = "com.prinelix.ageofai.europe";
        ComponentName main = new ComponentName(europe.packageName, "Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A fake europe package with a launcher activity is registered so the screen finds it
        // installed and can launch it.
        shadowOf(a.getPackageManager()).installPackage(europe);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, launcher);
        Ui.click(a, "doShowAllAoAI");
        for (int id : new int[] {R.id.textView_all_games_full_version, R.id.textView_all_games_europe_version,
                R.id.textView_all_games_north_america_version}) {
            // Only the europe variant is installed, so it alone shows Installed in green, and the
            // other two show Not installed in red.
            boolean installed = id == R.id.textView_all_games_europe_version;
            assertEquals(installed ? "Installed" : "Not installed", Ui.text(a, id));
            assertEquals(a.getColor(installed ? R.color.green : R.color.red), ((TextView) a.findViewById(id)).getCurrentTextColor());
        }
        Ui.click(a, "navigateToEurope");
        // An installed variant is launched through its launcher component, while missing ones open
        // their store pages.
        assertEquals(main, started(a).getComponent());
        Ui.click(a, "navigateToFull");
        assertEquals(STORE + ".full", started(a).getDataString());
        Ui.click(a, "navigateToNorthAmerica");
        assertEquals(STORE + ".namerica", started(a).getDataString());
    }

    @Test
    public void unlockMapsRatesAndOpensTheFullVersion() {
        AgeOfAIActivity a = Ui.mainMenu();
        Ui.click(a, "doShowUnlockMaps");
        Ui.click(a, "doRateFromUnlockMaps");
        assertEquals(STORE, started(a).getDataString());
        // Rating from the unlock screen sets the same rated flag as rating from About.
        assertTrue(state(PrefKeys.wasRated).isTrue());
        Ui.click(a, "doShowFullVersion");
        assertEquals(STORE + ".full", started(a).getDataString());
    }

    @Test
    public void rateDialogNamesTheAppAndItsButtonsDoWhatTheySay() {
        AgeOfAIActivity a = Ui.mainMenu();
        AppRater.showRateDialogIfNeeded(a);
        Dialog later = Ui.dialog();
        assertEquals("Rate Age of AI", Ui.dialogText(R.id.rate_dialog_title));
        assertEquals("If you enjoy Age of AI, please rate it in the store.", Ui.dialogText(R.id.rate_dialog_text_line1));
        // Later closes the dialog and queues no intent.
        Ui.answer(R.id.rate_dialog_button_later);
        assertFalse(later.isShowing());
        assertNull(started(a));
        // Asking again builds a new dialog, since Later does not suppress it.
        AppRater.showRateDialogIfNeeded(a);
        Dialog rated = Ui.dialog();
        assertTrue(rated != later && rated.isShowing());
        Ui.answer(R.id.rate_dialog_button_rate_it);
        assertFalse(rated.isShowing());
        assertEquals(STORE, started(a).getDataString());
        // Rate it both opens the store page and stores the rated flag.
        assertTrue(state(PrefKeys.wasRated).isTrue());
    }

    @Test
    public void rateDialogRemembersNoInTheAppraterPreferences() {
        AgeOfAIActivity a = Ui.mainMenu();
        AppRater.showRateDialogIfNeeded(a);
        Dialog refused = Ui.dialog();
        Ui.answer(R.id.rate_dialog_button_no);
        assertFalse(refused.isShowing());
        // No is kept in the separate apprater preference file, and the game's own rated flag stays
        // unset.
        assertTrue(a.getSharedPreferences("apprater", 0).getBoolean("apprater_dontshowagain", false));
        assertTrue(state(PrefKeys.wasRated).isNotSet());
        // A fresh activity asking again gets no new dialog, so the latest dialog is still the
        // refused one.
        AppRater.showRateDialogIfNeeded(Ui.start());
        assertSame(refused, Ui.dialog());
    }

    /** The three labels of the random game screen, as the screen draws them. */
    static String labels(Activity a) {
        // The whole window is drawn once to a 480 by 800 off-screen bitmap so the labels are read
        // after a draw pass.
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        return Ui.text(a, R.id.textView_noOfCities) + "|" + Ui.text(a, R.id.textView_noOfPlayers) + "|"
            + Ui.text(a, R.id.textView_difficulty);
    }

    @Test
    public void randomGameLabelsFollowTheirBars() {
        AgeOfAIActivity a = Ui.mainMenu();
        Ui.click(a, "doOpenGameMenu");
        Ui.click(a, "doOpenNewRandomGame");
        // The defaults are 26 cities, 8 players and the Easy difficulty.
        assertEquals("Cities: 26|Players: 8|Difficulty: Easy", labels(a));
        ((NewGameSeekBar) a.findViewById(R.id.seekBar_noOfCities)).setProgress(10);
        ((NewGameSeekBar) a.findViewById(R.id.seekBar_noOfPlayers)).setProgress(13);
        ((NewGameSeekBar) a.findViewById(R.id.seekBar_difficulty)).setProgress(3);
        // Progress maps to shown values with offsets: cities at 10 shows 12, players at 13 shows
        // 15, and difficulty step 3 shows Insane.
        assertEquals("Cities: 12|Players: 15|Difficulty: Insane", labels(a));
    }

    @Test
    public void optionsMenuInflates() {
        AgeOfAIActivity a = Ui.start();
        // A bare MenuBuilder stands in for the options panel menu.
        Menu menu = new MenuBuilder(a);
        assertTrue(a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        // Creating the panel succeeds but adds no items.
        assertEquals(0, menu.size());
    }
}
