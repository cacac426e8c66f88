package com.prinelix.ageofai;

import android.util.Log;

import com.prinelix.ai.Logger;

/**
 * Only logs the uncaught exception and its stack trace as fatal. It does not pass the exception to
 * any other handler.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    final AgeOfAIActivity activity;

    CrashHandler(AgeOfAIActivity activity) {
        this.activity = activity;
    }

    public void uncaughtException(Thread t, Throwable e) {
        Logger.getInstance().fatal("Uncaught exception "+e+" "+ Log.getStackTraceString(e));
    }
}
