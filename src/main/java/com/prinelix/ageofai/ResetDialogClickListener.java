/*
 * On a click, hides the game notification and clears incoming bases before dismissing the dialog.
 * These are the same game-state steps CancelResetListener runs, so clicking and cancelling leave
 * the same state.
 */
package com.prinelix.ageofai;

import android.app.Dialog;
import android.view.View;

class ResetDialogClickListener implements View.OnClickListener {
	final MainScreen owner;
	private final Dialog dialog;
    ResetDialogClickListener(MainScreen owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GameScreen.getInstance().hideNotification();
    	GameScreen.getInstance().clearIncomingBases();
    	dialog.dismiss();
    }
}
