/*
 * Passes a cancel event to MainScreen.onDialogCancelled with the dialog captured at construction,
 * not the DialogInterface the framework supplies.
 */
package com.prinelix.ageofai;

import android.app.Dialog;
import android.content.DialogInterface;

class DialogDismissOnCancelListener implements DialogInterface.OnCancelListener {
	final MainScreen owner;
    private final Dialog dialog;
    DialogDismissOnCancelListener(MainScreen owner, Dialog dialog) {
    	this.owner=owner;
    	this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    	owner.onDialogCancelled(this.dialog);
    }
}
