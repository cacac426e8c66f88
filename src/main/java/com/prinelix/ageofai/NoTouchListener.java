/*
 * Consumes every touch on the view it is attached to by returning true, so the touch goes no
 * further there.
 */
package com.prinelix.ageofai;

import android.view.MotionEvent;
import android.view.View;

class NoTouchListener implements View.OnTouchListener {
	final GameScreen gameScreen;

    NoTouchListener(GameScreen currentGameScreen) {
        gameScreen = currentGameScreen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
