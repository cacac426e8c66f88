/*
 * Makes a click act like a cancel by handing its dialog to MainScreen.onDialogCancelled instead of
 * dismissing it here.
 */
package com.prinelix.ageofai;

import android.app.Dialog;
import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
	final MainScreen owner;
	private final Dialog dialog;
    DismissClickListener2(MainScreen owner, Dialog dialog) {
    	this.owner=owner;
    	this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
    	owner.onDialogCancelled(dialog);
    }
}
