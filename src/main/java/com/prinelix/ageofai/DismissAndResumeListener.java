/*
 * On a click, dismisses its dialog first and then advances the game to the next turn through the
 * GameScreen singleton.
 */
package com.prinelix.ageofai;

import android.app.Dialog;
import android.view.View;

class DismissAndResumeListener implements View.OnClickListener {
	final MainScreen owner;
	private final Dialog dialog;
    DismissAndResumeListener(MainScreen owner, Dialog dialog) {
    	this.owner=owner;
    	this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
		dialog.dismiss();
		GameScreen.getInstance().nextTurn();
    }
}
