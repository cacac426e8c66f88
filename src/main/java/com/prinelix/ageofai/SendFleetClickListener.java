/*
 * Sends a fleet from the selected base to the destination when the player confirms. It hides the
 * sending panel and overlay, clears the sending flag, and dispatches the force with the force and
 * resource levels held by GameScreen. It then returns the screen to the selected base with
 * refreshed buttons, warnings and a fleet-sent hint.
 */
package com.prinelix.ageofai;

import android.view.View;
import android.widget.LinearLayout;

import com.prinelix.ai.ForceController;
import com.prinelix.gui.BaseEntry;
import com.prinelix.gui.GuiBaseController;
import com.prinelix.preferences.SoundPlayer;

class SendFleetClickListener implements View.OnClickListener {
	final GameScreen gameScreen;
	private final LinearLayout panel;
	private final LinearLayout controls;
	private final BaseEntry destination;

    SendFleetClickListener(GameScreen currentGameScreen, LinearLayout currentPanel, LinearLayout currentControls, BaseEntry currentDestination) {
        gameScreen = currentGameScreen;
		panel = currentPanel;
		controls = currentControls;
		destination = currentDestination;
	}

	@Override
	public void onClick(View v) {
		SoundPlayer.play(gameScreen.context, R.raw.sound_send_troops, false);
		panel.setVisibility(View.GONE);
		controls.setVisibility(View.GONE);
		MapOverlayRenderer.getInstance().makeOverlayInvisible();
		MapOverlayRenderer.getInstance().hideOverlay(false);
		gameScreen.setSendingTroops(false);
		// A force level of 0 sends nothing, yet everything else still runs, including the sound,
		// the hint and tutorial event 19.
		if (gameScreen.getForceLevel() > 0) {
			// The levels are passed on as GameScreen holds them, and both bases are mapped from
			// GUI entries to game bases.
			ForceController.getInstance().sendForce(GuiBaseController.getInstance().getGameBase(gameScreen.getSelectedBase()), gameScreen.getForceLevel(), gameScreen.getResourceLevel(), GuiBaseController.getInstance().getGameBase(destination));
		}
		MapOverlayRenderer.getInstance().showSelectedCity(gameScreen.getSelectedBase());
		gameScreen.showBaseInfo(gameScreen.getSelectedBase());
		gameScreen.setBottomBarVisibility(View.VISIBLE);
		gameScreen.showSendButton();
		gameScreen.updateSendButtons();
		gameScreen.hideCancelSend();
		gameScreen.showHint(GameScreen.activity.getString(R.string.hint_fleet_sent));
		gameScreen.updateFleetsButton();
    	gameScreen.showSendWarnings(GuiBaseController.getInstance().getGameBase(gameScreen.getSelectedBase()));
		gameScreen.updateAllFleetsButton();
		gameScreen.updateFleetsButton();
    	// As after a nuke, the nuke button is disabled when the base has radar and nothing
    	// incoming.
    	if (GuiBaseController.getInstance().getGameBase(gameScreen.getSelectedBase()).hasRadar() && !GuiBaseController.getInstance().getGameBase(gameScreen.getSelectedBase()).hasIncomingForces()) {
    		gameScreen.disableNukeButton();
    	}
        TutorialManager.getInstance().onSimpleTutorialEvent(19);
        TutorialManager.getInstance().onAdvancedTutorialEvent(19);
	}
}
