/*
 * Cancels troop sending when the cancel button is pressed. It hides the sending panel and
 * controls, clears the sending flag and takes down the overlay. It then returns the screen to the
 * selected base's info, with the send buttons restored and an action hint shown.
 */
package com.prinelix.ageofai;

import android.view.View;
import android.widget.LinearLayout;

class CancelActionClickListener implements View.OnClickListener {
	final GameScreen gameScreen;
	private final LinearLayout panel;
	private final LinearLayout controls;

    CancelActionClickListener(GameScreen currentGameScreen, LinearLayout currentPanel, LinearLayout currentControls) {
        gameScreen = currentGameScreen;
		panel = currentPanel;
		controls = currentControls;
	}

	@Override
	public void onClick(View v) {
		panel.setVisibility(View.GONE);
		controls.setVisibility(View.GONE);
		gameScreen.setSendingTroops(false);
		// The overlay is made invisible and hidden before the selected city is drawn on it again.
		MapOverlayRenderer.getInstance().makeOverlayInvisible();
		MapOverlayRenderer.getInstance().hideOverlay(false);
		MapOverlayRenderer.getInstance().showSelectedCity(gameScreen.getSelectedBase());
		gameScreen.showBaseInfo(gameScreen.getSelectedBase());
		gameScreen.setBottomBarVisibility(View.VISIBLE);
        gameScreen.showSendButton();
		gameScreen.updateSendButtons();
		gameScreen.hideCancelSend();
		gameScreen.showHint(GameScreen.activity.getString(R.string.hint_to_select_an_action));
        // Event 20 goes to the simple and advanced tutorial handlers alike; which one reacts is up
        // to TutorialManager.
        TutorialManager.getInstance().onSimpleTutorialEvent(20);
        TutorialManager.getInstance().onAdvancedTutorialEvent(20);
	}
}
