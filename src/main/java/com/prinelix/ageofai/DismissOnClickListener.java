/*
 * Closes the dialog given at construction when the view is clicked, with no other effect on game
 * or screen state.
 */
package com.prinelix.ageofai;

import android.app.Dialog;
import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
	final MainScreen owner;
	private final Dialog dialog;
    DismissOnClickListener(MainScreen owner, Dialog dialog) {
    	this.owner=owner;
    	this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
    	dialog.dismiss();
    }
}
