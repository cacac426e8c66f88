/*
 * Carries out the confirmed action of a dialog button. The action code given at construction picks
 * one branch: quitting, returning to the main menu with a save, one of several upgrades of the
 * selected base, building fixed units from a seek bar in the dialog, or starting a tutorial or the
 * map list. The dialog is dismissed first in every case, and codes outside 1 to 12 do nothing
 * more. Each upgrade branch looks up the game base by the selected base's id, applies the upgrade,
 * and then refreshes the info panel and the matching detail view.
 */
package com.prinelix.ageofai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.prinelix.ai.Base;
import com.prinelix.ai.BaseController;
import com.prinelix.ai.Logger;
import com.prinelix.io.GameSerializer;
import com.prinelix.extended.CustomSeekbar;
import com.prinelix.preferences.PrefKeys;
import com.prinelix.preferences.PrefSaver;
import com.prinelix.preferences.SoundPlayer;

import java.io.FileNotFoundException;

class DialogButtonListener implements View.OnClickListener {
	final MainScreen dialogManager;
	private final Dialog dialog;
	private final int action;
	private final Context context;
	private final Activity activity;

	DialogButtonListener(MainScreen currentDialogManager, Dialog currentDialog, int currentAction, Context currentContext, Activity currentActivity) {
		dialogManager = currentDialogManager;
		dialog = currentDialog;
		action = currentAction;
		context = currentContext;
		activity = currentActivity;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		switch (action) {
			case 1: {
				// Action 1 stops the looping sound before the activity finishes.
				SoundPlayer.stopLoop();
				activity.finish();
				break;
			} case 2: {
	            // Action 2 leaves for the main menu. The game is written to game.map in private
	            // app storage only when no tutorial is active, so a tutorial game never replaces
	            // the saved one.
	            GameScreen.getInstance().showMainMenu();
				((AgeOfAIActivity) activity).slideLeftToRight();
				if (!TutorialManager.getInstance().isActive()) {
		            try {
		            	GameSerializer.save(context.openFileOutput("game.map", Context.MODE_PRIVATE));
		            } catch (FileNotFoundException exception) {
		                // A failed open is only logged; the switch to the menu has already
		                // happened.
		                Logger.getInstance().error("Error while saving " + exception.getMessage() + " " + exception.getStackTrace());
		            }
				}
	            break;
			} case 3: {
				// Actions 3 to 6 share one shape: map the GUI selection to its game base by id,
				// upgrade it, then refresh the info and the detail view for that upgrade. Both 5
				// and 6 show the defence details.
				Base target = BaseController.getInstance().getBase(GameScreen.getInstance().getSelectedBase().getId());
	   			BaseController.getInstance().upgradeBonusProduction(target);
	   			GameScreen.getInstance().showBaseInfo(GameScreen.getInstance().getSelectedBase());
	   			GameScreen.getInstance().doShowUnitsDetail();
	   			SoundPlayer.play(context, R.raw.sound_upgrade, false);
				break;
			} case 4: {
				Base target = BaseController.getInstance().getBase(GameScreen.getInstance().getSelectedBase().getId());
	   			BaseController.getInstance().upgradeBonusResources(target);
	   			GameScreen.getInstance().showBaseInfo(GameScreen.getInstance().getSelectedBase());
	   			GameScreen.getInstance().doShowResourcesDetails();
	   			SoundPlayer.play(context, R.raw.sound_upgrade, false);
				break;
			} case 5: {
				Base target = BaseController.getInstance().getBase(GameScreen.getInstance().getSelectedBase().getId());
	   			BaseController.getInstance().upgradeBonusAntiUnit(target);
	   			GameScreen.getInstance().showBaseInfo(GameScreen.getInstance().getSelectedBase());
	   			GameScreen.getInstance().doShowDefenceDetails();
	   			SoundPlayer.play(context, R.raw.sound_upgrade, false);
				break;
			} case 6: {
				Base target = BaseController.getInstance().getBase(GameScreen.getInstance().getSelectedBase().getId());
	   			BaseController.getInstance().upgradeBonusAntiKP(target);
	   			GameScreen.getInstance().showBaseInfo(GameScreen.getInstance().getSelectedBase());
	   			GameScreen.getInstance().doShowDefenceDetails();
	   			SoundPlayer.play(context, R.raw.sound_upgrade, false);
				break;
			} case 7: {
				Base target = BaseController.getInstance().getBase(GameScreen.getInstance().getSelectedBase().getId());
	   			// Beyond the usual refresh, action 7 re-renders the city layer, updates the
	   			// incoming notification and both fleet buttons, and reports advanced tutorial
	   			// event 25.
	   			BaseController.getInstance().upgradeDetection(target);
	   			GameScreen.getInstance().showBaseInfo(GameScreen.getInstance().getSelectedBase());
	   			GameScreen.getInstance().doShowRadarDetails();
            	MapOverlayRenderer.getInstance().renderCities();
	   			GameScreen.getInstance().updateIncomingNotification(false);
	   			GameScreen.getInstance().updateAllFleetsButton();
	   			SoundPlayer.play(context, R.raw.sound_upgrade, false);
	   			GameScreen.getInstance().updateFleetsButton();
	   			TutorialManager.getInstance().onAdvancedTutorialEvent(25);
				break;
			} case 8: {
				Base target = BaseController.getInstance().getBase(GameScreen.getInstance().getSelectedBase().getId());
	   			// Action 8 also enables the nuke button and reports advanced tutorial event 26.
	   			BaseController.getInstance().upgradeRechargeLevel(target);
	   			GameScreen.getInstance().showBaseInfo(GameScreen.getInstance().getSelectedBase());
	   			GameScreen.getInstance().showNukeDetails();
	   			GameScreen.getInstance().enableNukeButton();
	   			TutorialManager.getInstance().onAdvancedTutorialEvent(26);
	   			SoundPlayer.play(context, R.raw.sound_upgrade, false);
				break;
			} case 9: {
				Base target = BaseController.getInstance().getBase(GameScreen.getInstance().getSelectedBase().getId());
				CustomSeekbar seekBar = (CustomSeekbar) dialog.findViewById(R.id.seekBarBuildFixedForces);
	   			// The seek bar counts progress in hundredths of a unit, and integer division
	   			// truncates. Progress 250 builds 2 units, and anything under 100 builds 0. Unlike
	   			// the upgrades, this branch plays no sound.
	   			BaseController.getInstance().constructFixedUnits(target, seekBar.getProgress() / 100);
	   			GameScreen.getInstance().showBaseInfo(GameScreen.getInstance().getSelectedBase());
	   			GameScreen.getInstance().doShowDefenceDetails();
				break;
			} case 10: {
	   			// Actions 10 and 12 store true for that tutorial's question before starting it.
	   			// DialogChoiceListener stores false for the same keys.
	   			PrefSaver.getInstance().saveBool(PrefKeys.wasAskedForSimpleTutorial, true);
	            ((AgeOfAIActivity) activity).doStartSimpleTutorial(null);
				break;
			} case 11: {
	            ((AgeOfAIActivity) activity).openPredefinedMaps();
	            break;
			} case 12: {
	   			PrefSaver.getInstance().saveBool(PrefKeys.wasAskedForAdvancedTutorial, true);
	            ((AgeOfAIActivity) activity).doStartAdvancedTutorial(null);
				break;
			}
		}
	}
}
