/*
 * Passes each cancel event to MainScreen.onDialogCancelled with the DialogInterface the framework
 * supplies, so one instance can serve several dialogs.
 */
package com.prinelix.ageofai;

import android.content.DialogInterface;

class DialogInterfaceCancelListener implements DialogInterface.OnCancelListener {
	final MainScreen owner;
	DialogInterfaceCancelListener(MainScreen owner) {
		this.owner=owner;
	}
    @Override
    public void onCancel(DialogInterface dialog) {
    	owner.onDialogCancelled(dialog);
    }
}
