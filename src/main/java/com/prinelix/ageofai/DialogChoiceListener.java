/*
 * Handles the alternative choice in a dialog, using the same codes as DialogButtonListener. Codes
 * 7 and 8 only report advanced tutorial events. Codes 10 and 12 store false for the tutorial
 * question and open a new predefined game instead of the tutorial.
 */
package com.prinelix.ageofai;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.prinelix.preferences.PrefKeys;
import com.prinelix.preferences.PrefSaver;

/**
 * Handles choice buttons. Like DialogButtonListener, it dismisses the dialog before it acts, so
 * that a question it opens is not taken for this one.
 */
class DialogChoiceListener implements View.OnClickListener {
	final MainScreen dialogManager;
	private final int choice;
	private final Activity activity;
	private final Dialog dialog;

	DialogChoiceListener(MainScreen currentDialogManager, int currentChoice, Activity currentActivity, Dialog currentDialog) {
		dialogManager = currentDialogManager;
		choice = currentChoice;
		activity = currentActivity;
		dialog = currentDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		switch (choice) {
			// Codes missing from this switch, such as 9 or 11, only dismiss the dialog.
			case 7: {
				TutorialManager.getInstance().onAdvancedTutorialEvent(31);
				break;
			} case 8: {
				TutorialManager.getInstance().onAdvancedTutorialEvent(30);
				break;
			} case 10: {
	   			// Here the key becomes false, whereas DialogButtonListener sets it to true before
	   			// starting the tutorial.
	   			PrefSaver.getInstance().saveBool(PrefKeys.wasAskedForSimpleTutorial, false);
	            ((AgeOfAIActivity) activity).doOpenNewPredefinedGame(null);
	            break;
			} case 12: {
	   			PrefSaver.getInstance().saveBool(PrefKeys.wasAskedForAdvancedTutorial, false);
	            ((AgeOfAIActivity) activity).doOpenNewPredefinedGame(null);
	            break;
			}
		}
	}
}
