/*
 * Leaves direct-attack targeting: it calls cancelDosSending, hides the cancel-nuke control,
 * refreshes the fleets button and reports advanced tutorial event 32.
 */
package com.prinelix.ageofai;

import android.view.View;

class EndActionClickListener implements View.OnClickListener {
	final GameScreen gameScreen;

    EndActionClickListener(GameScreen currentGameScreen) {
        gameScreen = currentGameScreen;
	}

	@Override
	public void onClick(View v) {
		gameScreen.cancelDosSending();
		gameScreen.hideCancelNuke();
		gameScreen.updateFleetsButton();
        TutorialManager.getInstance().onAdvancedTutorialEvent(32);
	}
}
