package com.prinelix.ageofai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts; the screens and dialogs open from their handlers in the menu, game and tutorial
 * tests, which start from here.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** A new game on the first map, as a user starts it from the main menu. */
    static AgeOfAIActivity game() {
        AgeOfAIActivity a = Ui.mainMenu();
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
        // The app's crash handler passes a crash on to the platform's, which ends the process.
        List<Throwable> ended = new ArrayList<>();
        CrashHandler.systemHandler = (thread, e) -> ended.add(e);
        RuntimeException crash = new RuntimeException();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        CrashHandler.systemHandler = null;
        assertEquals(Arrays.asList(crash), ended);
    }
}
