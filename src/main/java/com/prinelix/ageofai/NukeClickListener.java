/*
 * Launches a direct attack from the selected base on the chosen target when the player confirms.
 * It plays the nuke sound and asks BaseController to attack. It then takes down the Dos sending
 * panel and the overlay and restores the selected base's view and controls. Finally the target
 * city blinks in the active player's nation colour.
 */
package com.prinelix.ageofai;

import android.view.View;

import com.prinelix.ai.BaseController;
import com.prinelix.ai.PlayerController;
import com.prinelix.gui.BaseEntry;
import com.prinelix.gui.GuiBaseController;
import com.prinelix.preferences.SoundPlayer;

class NukeClickListener implements View.OnClickListener {
	final GameScreen gameScreen;
	private final BaseEntry target;

    NukeClickListener(GameScreen currentGameScreen, BaseEntry currentTarget) {
        gameScreen = currentGameScreen;
		target = currentTarget;
	}

	@Override
	public void onClick(View v) {
		SoundPlayer.play(gameScreen.context, R.raw.sound_nuke, false);
		gameScreen.setSendingDos(false);
		// Both bases are mapped from GUI entries to game bases, and the attack is issued before
		// renderCities runs below.
		BaseController.getInstance().attackDirectly(GuiBaseController.getInstance().getGameBase(gameScreen.getSelectedBase()), GuiBaseController.getInstance().getGameBase(target));
		gameScreen.setSendDosPanelVisibility(View.GONE);
		MapOverlayRenderer.getInstance().makeOverlayInvisible();
		MapOverlayRenderer.getInstance().hideOverlay(false);
		MapOverlayRenderer.getInstance().renderCities();
		MapOverlayRenderer.getInstance().showSelectedCity(gameScreen.getSelectedBase());
		gameScreen.showBaseInfo(gameScreen.getSelectedBase());
		gameScreen.setDetailsVisibility(View.GONE);
		gameScreen.setBottomBarVisibility(View.VISIBLE);
        gameScreen.showSendButton();
		gameScreen.updateSendButtons();
		gameScreen.hideCancelSend();
		gameScreen.hideCancelNuke();
		gameScreen.updateFleetsButton();
		gameScreen.showHint(GameScreen.activity.getString(R.string.hint_fleet_sent));
    	gameScreen.showSendWarnings(GuiBaseController.getInstance().getGameBase(gameScreen.getSelectedBase()));
    	// The nuke button is disabled only when the base has radar and no incoming forces;
    	// otherwise its state is left as it was.
    	if (GuiBaseController.getInstance().getGameBase(gameScreen.getSelectedBase()).hasRadar() && !GuiBaseController.getInstance().getGameBase(gameScreen.getSelectedBase()).hasIncomingForces()) {
    		gameScreen.disableNukeButton();
    	}
    	// The blink uses GameScreen's getTargetBase, not the target field given to this listener.
    	MapOverlayRenderer.getInstance().startCityBlink(gameScreen.getTargetBase(), MapOverlayRenderer.getInstance().getNationColor(PlayerController.getInstance().getActivePlayer().getId()), false);
        TutorialManager.getInstance().onSimpleTutorialEvent(14);
        TutorialManager.getInstance().onAdvancedTutorialEvent(14);
	}
}
