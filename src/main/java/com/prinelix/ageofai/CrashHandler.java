package com.prinelix.ageofai;

import android.util.Log;

import com.prinelix.ai.Logger;

/**
 * Logs the uncaught exception and its stack trace as fatal, then passes it to the handler that was
 * the default before the first one was installed, which ends the process.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    static Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
    final AgeOfAIActivity activity;

    CrashHandler(AgeOfAIActivity activity) {
        this.activity = activity;
    }

    public void uncaughtException(Thread t, Throwable e) {
        Logger.getInstance().fatal("Uncaught exception "+e+" "+ Log.getStackTraceString(e));
        if (systemHandler != null) {
            systemHandler.uncaughtException(t, e);
        }
    }
}
