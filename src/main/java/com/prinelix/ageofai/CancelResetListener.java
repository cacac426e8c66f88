/*
 * Hides the game screen's notification and clears its incoming bases when a dialog is cancelled.
 */
package com.prinelix.ageofai;

import android.content.DialogInterface;

class CancelResetListener implements DialogInterface.OnCancelListener {
	final MainScreen owner;
	CancelResetListener(MainScreen owner) {
		this.owner=owner; 
	}
    @Override
    public void onCancel(DialogInterface dialog) {
        GameScreen.getInstance().hideNotification();
    	GameScreen.getInstance().clearIncomingBases();
    }
}
