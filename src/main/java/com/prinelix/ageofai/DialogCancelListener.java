/*
 * Reacts to a dialog being cancelled by doing nothing, so cancelling only closes the dialog; the
 * stored screen is never used.
 */
package com.prinelix.ageofai;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final MainScreen dialogManager;

	DialogCancelListener(MainScreen currentDialogManager) {
		dialogManager = currentDialogManager;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
