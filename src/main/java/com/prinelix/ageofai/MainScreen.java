/*
 * Builds and shows the game's popup dialogs over the map screen from a single lazily created
 * instance, tracking at most one dialog in a shared field. Full-screen panels such as the
 * statistics and the game-end summary go through createDialog, which sizes a window below the top
 * bar and draws a chart into it. Yes/no prompts go through createConfirmationDialog, and the
 * upgrade and build prompts are filled in by swapping that dialog's layout according to an integer
 * key. Each show method first dismisses or checks the tracked dialog, so opening a new popup
 * replaces the old one. Click and cancel handling is handed to listener objects that receive this
 * instance, and onDialogCancelled restores the game screen's buttons, hints and map after a
 * cancel.
 */
package com.prinelix.ageofai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.prinelix.ai.Base;
import com.prinelix.ai.BaseController;
import com.prinelix.ai.Logger;
import com.prinelix.ai.Player;
import com.prinelix.ai.PlayerController;
import com.prinelix.ai.PlayerType;
import com.prinelix.ai.PointsCalculator;
import com.prinelix.gui.GuiPlayerController;
import com.prinelix.gui.PlayerEntry;
import com.prinelix.extended.CustomSeekbar;

import java.util.List;

public class MainScreen {
	/**
	 * Lazily created by getInstance; the constructor is private, so this is the only instance of
	 * the class.
	 */
	private static MainScreen instance;
	/**
	 * The most recently created dialog, which isShowing, getDialog and dismissDialog act on; each
	 * creator overwrites it when it builds a new dialog, so a replaced dialog is no longer
	 * tracked.
	 */
	private Dialog dialog;

	/**
	 * Private so that getInstance is the only way to obtain the shared instance.
	 */
	private MainScreen() {
	};

	/**
	 * Replaces any showing dialog with a new untitled, undimmed dialog for the given layout,
	 * pinned top-left just below the top bar and as wide as the screen. The layout must contain
	 * the stats scroll view, the chart image and the close button, since all three are looked up
	 * and resized without checks. For an 800 px screen with a 60 px top bar and an 80 px bottom
	 * bar, y is 61, height is 800 - 60 - 2 = 738, the chart gets 738 / 3 = 246 and the scroll view
	 * gets 738 * 2 / 3 - 60 - 80 - 2 = 350.
	 */
	private Dialog createDialog(Context context, int dialogLayout) {
		Dialog dialog;
		// Dismissed before the field is overwritten, because after the assignment below this
		// instance would no longer hold a reference to the old dialog.
		if (isShowing()) {
			this.dialog.dismiss();
		}

		dialog = new Dialog(context);
		this.dialog = dialog;
		// The title feature has to be requested before setContentView; Android refuses feature
		// requests once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogLayout);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_more_transparent);
		// Clearing the dim flag keeps the map behind the panel at full brightness.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Window.getAttributes returns the window's live parameters, so the assignments below
		// apply when the dialog is shown and are read back when the chart size is computed.
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		// One pixel of margin on the left and top; subtracting two from the height also leaves one
		// pixel free at the bottom of the screen.
		wmlp.x = 1;
		wmlp.y = GameScreen.getInstance().getTopBarHeight() + 1;
		wmlp.height = GameScreen.getScreenHeight() - GameScreen.getInstance().getTopBarHeight() - 2;
		wmlp.width = GameScreen.getInstance().getScreenWidth();

		ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scrollView_statsScroll);
		// Two thirds of the window height, minus both bar heights and two more pixels, go to the
		// scrolling stats area.
		scrollView.getLayoutParams().height = ((wmlp.height * 2) / 3)
		        - GameScreen.getInstance().getTopBarHeight()
		        - GameScreen.getInstance().getBottomBarHeight() - 2;

		ImageView chartView = (ImageView) dialog.findViewById(R.id.imageView_chart);

		// The chart bitmap is rendered at the window width and one third of its height, the same
		// height given to the chart view below.
		chartView.setImageBitmap(ChartRenderer.getInstance().renderChart(dialog.getWindow().getAttributes().width,
		        dialog.getWindow().getAttributes().height / 3));
		// setAlpha(int) takes 0 to 255, so 150 leaves the chart partly see-through over the
		// background.
		chartView.setAlpha(150);
		chartView.getLayoutParams().height = wmlp.height / 3;

		Button closeDialogButton = (Button) dialog.findViewById(R.id.button_okClosePopup);
		closeDialogButton.getLayoutParams().width = wmlp.width / 2;
		closeDialogButton.getLayoutParams().height = GameScreen.getInstance().getBottomBarHeight() - 2;

		// The close button's listener gets this instance and the dialog it belongs to, while the
		// cancel listener gets only this instance.
		closeDialogButton.setOnClickListener(new DismissClickListener2(this, dialog));
		dialog.setOnCancelListener(new DialogInterfaceCancelListener(this));

		return dialog;
	}

	/**
	 * Creates the shared instance on the first call; later calls return the same object.
	 */
	public static MainScreen getInstance() {
		if (instance == null) {
			instance = new MainScreen();
		}
		return instance;
	}

	/**
	 * Swaps the confirmation dialog's content for the unit production form and fills it from the
	 * base currently selected on the game screen: current production, production after upgrade and
	 * the upgrade cost. The window and cancel listener installed by createConfirmationDialog stay,
	 * but any view looked up before this call belongs to the discarded layout. When the base
	 * cannot upgrade, the warning row is shown and the confirm button is greyed and disabled;
	 * otherwise the warning keeps the visibility set in the layout.
	 */
	private void populateUpgradeUnitProductionDialog(Dialog dialog, Activity activity) {
		dialog.setContentView(R.layout.dialog_upgrade_unit_production);
		TextView question = (TextView) dialog.findViewById(R.id.textView_question_title);
		question.setText(activity.getString(R.string.popup_upgradeTitle));
		Button button = (Button) dialog.findViewById(R.id.button_ok);
		button.setText(activity.getString(R.string.button_upgradeLabel));
		LinearLayout warningLinearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout_warning);

		Base base = com.prinelix.gui.GuiBaseController.getInstance().getGameBase(GameScreen.getInstance().getSelectedBase());

		TextView troopsCurrentLevelProduction = (TextView) dialog
		        .findViewById(R.id.textView_troopsCurrentLevelProduction);
		TextView forceProductionAfterUpgrade = (TextView) dialog.findViewById(R.id.textView_forceProductionAfterUpgrade);
		TextView upgradeOfForcesProductionCost = (TextView) dialog
		        .findViewById(R.id.textView_upgradeOfForcesProductionCost);

		// Figures are shown as signed text, so a production of 5 becomes "+5"; the cost is turned
		// into text by concatenation with an empty string.
		troopsCurrentLevelProduction.setText("+" + base.getProductionPerTurn());
		forceProductionAfterUpgrade.setText("+" + base.getForceProductionAfterUpgrade());
		upgradeOfForcesProductionCost.setText("" + base.getForceProductionUpgradeCost());

		if (!base.canUpgradeUnitProduction()) {
			warningLinearLayout.setVisibility(View.VISIBLE);
			button.setTextColor(activity.getResources().getColor(R.color.button_disabled_text_color));
			button.setEnabled(false);
		}

	}

	/**
	 * Returns the game screen to its idle map state after a dialog is cancelled: closes the
	 * tracked dialog, hides the map overlay, restores the next-turn button, hides both skip
	 * buttons and refreshes the hint, incoming notification and fleets button. The dialog argument
	 * is not used; the tracked dialog is the one dismissed.
	 */
	void onDialogCancelled(DialogInterface dialog) {
		Logger.getInstance().info("On cancel dialog");
		dismissDialog();
		MapOverlayRenderer.getInstance().hideOverlay(true);
		GameScreen.getInstance().updateHintVisibility();
		GameScreen.getInstance().showNextTurnButton();
		GameScreen.getInstance().hideSkipAllButton();
		GameScreen.getInstance().hideSkipOneButton();
		GameScreen.getInstance().updateIncomingNotification(true);
		GameScreen.getInstance().updateAllFleetsButton();
		// Posting to the map view queues the refresh on the UI thread, so it runs after the
		// current event and the view changes above have been handled.
		GameScreen.getInstance().getActivity().getWindow().getDecorView().findViewById(R.id.imageView_MapWithCities)
		        .post(new MapRefreshRunnable(this));

	}

	/**
	 * When a dialog is already showing it is dismissed and null is returned, and callers then show
	 * nothing; otherwise a new wrap-height, full-width confirmation dialog is built, tracked and
	 * given a cancel listener. Touches outside do not cancel it.
	 */
	private Dialog createConfirmationDialog(Context context) {
		Dialog dialog;
		if (isShowing()) {
			this.dialog.dismiss();
			dialog = null;
		} else {
			dialog = new Dialog(context);
			this.dialog = dialog;
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_confirmation);
			// A ColorDrawable of colour 0 is fully transparent, so only the layout's own
			// backgrounds are visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setCanceledOnTouchOutside(false);

			WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

			dialog.setOnCancelListener(new DialogCancelListener(this));
		}
		return dialog;
	}

	/**
	 * Same steps as the unit production form, for resource production: current, after-upgrade and
	 * cost figures from the selected base, with the button disabled when
	 * canUpgradeResourceProduction is false.
	 */
	private void populateUpgradeResourcesProductionDialog(Dialog dialog, Activity activity) {
		dialog.setContentView(R.layout.dialog_upgrade_resources_production);
		TextView question = (TextView) dialog.findViewById(R.id.textView_question_title);
		question.setText(activity.getString(R.string.popup_upgradeTitle));
		Button button = (Button) dialog.findViewById(R.id.button_ok);
		button.setText(activity.getString(R.string.button_upgradeLabel));
		LinearLayout warningLinearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout_warning);

		Base base = com.prinelix.gui.GuiBaseController.getInstance().getGameBase(GameScreen.getInstance().getSelectedBase());

		TextView resourcesCurrentLevelProduction = (TextView) dialog
		        .findViewById(R.id.textView_resourcesCurrentLevelProduction);
		TextView resourceProductionAfterUpgrade = (TextView) dialog
		        .findViewById(R.id.textView_resourceProductionAfterUpgrade);
		TextView upgradeOfResourcesProductionCost = (TextView) dialog
		        .findViewById(R.id.textView_upgradeOfResourcesProductionCost);

		resourcesCurrentLevelProduction.setText("+" + base.getResourceProduction());
		resourceProductionAfterUpgrade.setText("+" + base.getResourceProductionAfterUpgrade());
		upgradeOfResourcesProductionCost.setText("" + base.getResourceProductionUpgradeCost());

		if (!base.canUpgradeResourceProduction()) {
			warningLinearLayout.setVisibility(View.VISIBLE);
			button.setTextColor(activity.getResources().getColor(R.color.button_disabled_text_color));
			button.setEnabled(false);
		}
	}

	/**
	 * Shows the base's anti-unit value as a negative percentage, so 15 becomes "-15%", next to the
	 * value after upgrade and the cost; the button is disabled when canUpgradeAntiUnit is false.
	 */
	private void populateUpgradeDefenceUnitsDialog(Dialog dialog, Activity activity) {
		dialog.setContentView(R.layout.dialog_upgrade_defence_units);
		TextView question = (TextView) dialog.findViewById(R.id.textView_question_title);
		question.setText(activity.getString(R.string.popup_upgradeTitle));
		Button button = (Button) dialog.findViewById(R.id.button_ok);
		button.setText(activity.getString(R.string.button_upgradeLabel));
		LinearLayout warningLinearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout_warning);

		Base base = com.prinelix.gui.GuiBaseController.getInstance().getGameBase(GameScreen.getInstance().getSelectedBase());

		TextView defenceUnitsCurrentLevelNo = (TextView) dialog.findViewById(R.id.textView_defenceUnitsCurrentLevelNo);
		TextView defenceUnitsAfterUpgrade = (TextView) dialog.findViewById(R.id.textView_defenceUnitsAfterUpgrade);
		TextView upgradeOfDefenceUnitsCost = (TextView) dialog.findViewById(R.id.textView_upgradeOfDefenceUnitsCost);

		defenceUnitsCurrentLevelNo.setText("-" + base.getAntiUnitPercent() + "%");
		defenceUnitsAfterUpgrade.setText("-" + base.getDefenceUnitsValueAfterUpgrade() + "%");
		upgradeOfDefenceUnitsCost.setText("" + base.getDefenceUnitsUpgradeCost());

		if (!base.canUpgradeAntiUnit()) {
			warningLinearLayout.setVisibility(View.VISIBLE);
			button.setTextColor(activity.getResources().getColor(R.color.button_disabled_text_color));
			button.setEnabled(false);
		}
	}

	/**
	 * Same pattern for the kill ratio defence: a value of 10 becomes "-10%", and the button is
	 * disabled when canUpgradeAntiKP is false.
	 */
	private void populateUpgradeDefenceKillRatioDialog(Dialog dialog, Activity activity) {
		dialog.setContentView(R.layout.dialog_upgrade_defence_kill_ratio);
		TextView question = (TextView) dialog.findViewById(R.id.textView_question_title);
		question.setText(activity.getString(R.string.popup_upgradeTitle));
		Button button = (Button) dialog.findViewById(R.id.button_ok);
		button.setText(activity.getString(R.string.button_upgradeLabel));
		LinearLayout warningLinearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout_warning);

		Base base = com.prinelix.gui.GuiBaseController.getInstance().getGameBase(GameScreen.getInstance().getSelectedBase());

		TextView defenceKillRatioCurrentLevelNo = (TextView) dialog
		        .findViewById(R.id.textView_defenceKillRatioCurrentLevelNo);
		TextView defenceKillRatioAfterUpgrade = (TextView) dialog
		        .findViewById(R.id.textView_defenceKillRatioAfterUpgrade);
		TextView upgradeOfDefenceKillRatioCost = (TextView) dialog
		        .findViewById(R.id.textView_upgradeOfDefenceKillRatioCost);

		defenceKillRatioCurrentLevelNo.setText("-" + base.getAntiKpPercent() + "%");
		defenceKillRatioAfterUpgrade.setText("-" + base.getDefenceKillRatioAfterUpgrade() + "%");
		upgradeOfDefenceKillRatioCost.setText("" + base.getDefenceKillRatioUpgradeCost());

		if (!base.canUpgradeAntiKP()) {
			warningLinearLayout.setVisibility(View.VISIBLE);
			button.setTextColor(activity.getResources().getColor(R.color.button_disabled_text_color));
			button.setEnabled(false);
		}
	}

	/**
	 * Serves both building and upgrading a radar. The texts are first set for an upgrade, with a
	 * warning about lacking resources to build; a base without a radar then gets the build title,
	 * description, button label and cost label, and its current and next level rows are removed
	 * with GONE. When canUpgradeRadar is false, a base that already has a radar switches the
	 * warning to the plain not-enough-resources text, and in either case the warning shows and the
	 * button is disabled.
	 */
	private void populateUpgradeRadarDialog(Dialog dialog, Activity activity) {
		dialog.setContentView(R.layout.dialog_upgrade_radar);
		TextView question = (TextView) dialog.findViewById(R.id.textView_question_title);
		question.setText(activity.getString(R.string.popup_upgradeTitle));
		Button button = (Button) dialog.findViewById(R.id.button_ok);
		button.setText(activity.getString(R.string.button_upgradeLabel));
		LinearLayout warningLinearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout_warning);

		Base base = com.prinelix.gui.GuiBaseController.getInstance().getGameBase(GameScreen.getInstance().getSelectedBase());

		TextView radarCurrentLevelNo = (TextView) dialog.findViewById(R.id.textView_radarCurrentLevelNo);
		TextView radarAfterUpgrade = (TextView) dialog.findViewById(R.id.textView_radarAfterUpgrade);
		TextView upgradeOfRadarCost = (TextView) dialog.findViewById(R.id.textView_upgradeOfRadarCost);

		radarCurrentLevelNo.setText("" + base.getRadarLevel());
		radarAfterUpgrade.setText("" + base.getRadarLevelAfterUpgrade());
		upgradeOfRadarCost.setText("" + base.getRadarUpgradeCost());

		TextView warning = (TextView) dialog.findViewById(R.id.textView_warning);
		warning.setText(activity.getResources().getString(R.string.textArea_warningNotEnoughResourcesToBuild));

		TextView radarCostLabel = (TextView) dialog.findViewById(R.id.textView_radarCost);
		// setText with a resource id loads that string; this cost label shares its string resource
		// with the DOS form.
		radarCostLabel.setText(R.string.textArea_upgradeOfDosCost);

		TextView dialogDescriptionLabel = (TextView) dialog.findViewById(R.id.textView_upgrade_radar_description);

		RelativeLayout currentLevelLayout = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_radarCurrentLevel);
		RelativeLayout nextLevelLayout = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_radarNextLevel);

		if (!base.hasRadar()) {
			button.setText(activity.getResources().getString(R.string.button_buildLabel));
			question.setText(activity.getString(R.string.popup_buildRadarTitle));
			dialogDescriptionLabel.setText(activity.getString(R.string.textArea_buildeRadarDescriptionLabel));
			radarCostLabel.setText(R.string.textArea_buildNukeCost);
			currentLevelLayout.setVisibility(View.GONE);
			nextLevelLayout.setVisibility(View.GONE);
		} else {
			currentLevelLayout.setVisibility(View.VISIBLE);
			nextLevelLayout.setVisibility(View.VISIBLE);
		}

		if (!base.canUpgradeRadar()) {
			if (base.hasRadar()) {
				warning.setText(activity.getResources().getString(R.string.textArea_warningNotEnoughResources));
			}
			warningLinearLayout.setVisibility(View.VISIBLE);
			button.setTextColor(activity.getResources().getColor(R.color.button_disabled_text_color));
			button.setEnabled(false);
		}
	}

	/**
	 * Mirrors the radar form for the base's nuke, showing recharge levels as percentages, so a
	 * level of 20 becomes "20%". A base without a nuke gets the build title, description, button
	 * label and cost label, with both level rows removed.
	 */
	private void populateUpgradeDosDialog(Dialog dialog, Activity activity) {
		dialog.setContentView(R.layout.dialog_upgrade_dos);
		TextView question = (TextView) dialog.findViewById(R.id.textView_question_title);
		question.setText(activity.getString(R.string.popup_upgradeTitle));
		Button button = (Button) dialog.findViewById(R.id.button_ok);
		button.setText(activity.getString(R.string.button_upgradeLabel));
		LinearLayout warningLinearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout_warning);

		Base base = com.prinelix.gui.GuiBaseController.getInstance().getGameBase(GameScreen.getInstance().getSelectedBase());

		TextView dosCurrentLevelNo = (TextView) dialog.findViewById(R.id.textView_dosCurrentLevelNo);
		TextView dosAfterUpgrade = (TextView) dialog.findViewById(R.id.textView_dosAfterUpgrade);
		TextView upgradeOfDosCost = (TextView) dialog.findViewById(R.id.textView_upgradeOfDosCost);

		dosCurrentLevelNo.setText("" + base.getDirectAttackRechargeLevel() + "%");
		dosAfterUpgrade.setText("" + base.getNextDirectAttackRechargeLevel() + "%");
		upgradeOfDosCost.setText("" + base.getDosUpgradeCost());

		TextView warning = (TextView) dialog.findViewById(R.id.textView_warning);
		warning.setText(activity.getResources().getString(R.string.textArea_warningNotEnoughResourcesToBuild));

		TextView dialogDescriptionLabel = (TextView) dialog.findViewById(R.id.textView_upgrade_dos_description);
		dialogDescriptionLabel.setText(R.string.textArea_upgradeNukeDescriptionLabel);

		TextView upgradeOfDosCostLabel = (TextView) dialog.findViewById(R.id.textView_dosCost);
		upgradeOfDosCostLabel.setText(R.string.textArea_upgradeOfDosCost);

		RelativeLayout currentLevelLayout = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_dosCurrentLevel);
		RelativeLayout nextLevelLayout = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_dosNextLevel);

		if (!base.hasNuke()) {
			button.setText(activity.getResources().getString(R.string.button_buildLabel));
			question.setText(activity.getString(R.string.popup_buildNukeTitle));
			dialogDescriptionLabel.setText(R.string.textArea_buildNukeDescriptionLabel);
			upgradeOfDosCostLabel.setText(R.string.textArea_buildNukeCost);
			currentLevelLayout.setVisibility(View.GONE);
			nextLevelLayout.setVisibility(View.GONE);
		} else {
			currentLevelLayout.setVisibility(View.VISIBLE);
			nextLevelLayout.setVisibility(View.VISIBLE);
		}

		if (!base.canUpgradeDirectAttack()) {
			if (base.hasNuke()) {
				warning.setText(activity.getResources().getString(R.string.textArea_warningNotEnoughResources));
			}
			warningLinearLayout.setVisibility(View.VISIBLE);
			button.setTextColor(activity.getResources().getColor(R.color.button_disabled_text_color));
			button.setEnabled(false);
		}

		// Checked after the can-upgrade branch, so a maxed nuke always ends with the max-level
		// warning and a disabled button, overwriting any warning text set above.
		if (base.isNukeMaxed()) {
			warning.setText(activity.getResources().getString(R.string.textArea_warningMaxLevelReached));
			warningLinearLayout.setVisibility(View.VISIBLE);
			button.setTextColor(activity.getResources().getColor(R.color.button_disabled_text_color));
			button.setEnabled(false);
		}

	}

	/**
	 * Fills the fixed forces build form; with no selected base it returns before changing the
	 * layout, so the plain confirmation layout stays in place. The slider works in hundredths: its
	 * maximum is the base's maximum fixed forces times 100 and it starts half way, so a maximum of
	 * 7 gives a range of 700, a start of 350 and a first cost computed for 350 / 100 = 3 units.
	 * The cost text view and the base are handed to the slider listener.
	 */
	private void populateBuildFixedForcesDialog(Dialog dialog, Activity activity) {
		if (GameScreen.getInstance().getSelectedBase() == null) {
			return;
		}

		dialog.setContentView(R.layout.dialog_build_fixed_forces);
		TextView question = (TextView) dialog.findViewById(R.id.textView_question_title);
		question.setText(activity.getString(R.string.popup_buildFixedUnitsTitle));
		Button button = (Button) dialog.findViewById(R.id.button_ok);
		button.setText(activity.getString(R.string.button_buildLabel));

		Base base = com.prinelix.gui.GuiBaseController.getInstance().getGameBase(GameScreen.getInstance().getSelectedBase());

		// This form reuses the view id that the DOS form uses for its cost; the text is cleared
		// before the first cost is written.
		TextView fixedForcesCost = (TextView) dialog.findViewById(R.id.textView_upgradeOfDosCost);
		fixedForcesCost.setText("");

		CustomSeekbar customSeekbar = (CustomSeekbar) dialog.findViewById(R.id.seekBarBuildFixedForces);
		customSeekbar.setMax(base.getMaxFixedForces() * 100);
		customSeekbar.setProgress((base.getMaxFixedForces() * 100) / 2);
		fixedForcesCost.setText("" + base.getFixedForcesCost(customSeekbar.getProgress() / 100));

		// Slider height is one and a half times a 25th of the screen height, so an 800 px screen
		// gives 32 and then 48 px.
		int baseHeight = GameScreen.getScreenHeight() / 25;
		customSeekbar.getLayoutParams().height = (int) (baseHeight * 1.5);

		customSeekbar.setOnSeekBarChangeListener(new SeekBarTextListener(this, fixedForcesCost, base));

		LinearLayout warningLinearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout_warning);
		// The warning depends only on the base holding fewer than 40 resources, not on the cost
		// shown for the current slider position.
		if (base.getResources() < 40) {
			warningLinearLayout.setVisibility(View.VISIBLE);
			button.setTextColor(activity.getResources().getColor(R.color.button_disabled_text_color));
			button.setEnabled(false);
		}
	}

	/**
	 * Replaces any showing dialog with a sliding, transparent, undimmed popup placed at the
	 * vertical screen position of the notification bar, so the popup appears over it. Unlike the
	 * confirmation dialog it cancels on touches outside. Its label gives how many incoming-base
	 * entries have a count of exactly 2.
	 */
	public void showNotification(Context context) {
		if (isShowing()) {
			dialog.dismiss();
		}

		LinearLayout notificationLayout = (LinearLayout) GameScreen.getInstance().getActivity()
		        .findViewById(R.id.linearLayout_notification);

		// getLocationOnScreen writes x and y into the first two elements; only y is read and the
		// other elements stay unused.
		int[] location = new int[10];
		notificationLayout.getLocationOnScreen(location);
		int y = location[1];

		// This local shadows the field; the next line makes it the tracked dialog.
		Dialog dialog = new Dialog(context, R.style.DialogSlideTheme);
		this.dialog = dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_notification);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.y = y;

		dialog.setOnCancelListener(new CancelResetListener(this));
		Button hideButton = (Button) dialog.findViewById(R.id.button_hide);

		hideButton.setOnClickListener(new ResetDialogClickListener(this, dialog));

		int incomingFleetsCount = 0;
		List<ItemCount> incomingBases = GameScreen.getInstance().getIncomingBases();
		// Only entries whose count equals 2 are counted; with an empty list the label ends in 0.
		for (ItemCount itemCount : incomingBases) {
			if (itemCount.getCount() == 2) {
				incomingFleetsCount++;
			}
		}

		TextView incomingFleetsLabel = (TextView) dialog.findViewById(R.id.textView_basesWithIncomingFleetsShort);
		incomingFleetsLabel
		        .setText(GameScreen.getInstance().getActivity()
		                .getString(R.string.textView_basesWithDetectedForces)
		                + " " + incomingFleetsCount);

		dialog.show();
	}

	/**
	 * Builds the statistics panel with createDialog, then adds a bold header row and one row per
	 * non-neutral player, numbered from 1, showing the translated player name with a city icon in
	 * the nation colour and the base count beside a bar drawn in that colour. Rows alternate odd
	 * and even colours by that number, and the finished table is shown at the end.
	 */
	public void showStatsDialog(Context context, Activity activity) {
		Dialog dialog = createDialog(context, R.layout.dialog_stats);

		if (dialog != null) {
			WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

			TableLayout tl = (TableLayout) dialog.findViewById(R.id.tableLayout_stats);

			TableRow header = new TableRow(context);
			header.setBackgroundResource(R.color.table_header);
			TextView playerHeaderTitle = new TextView(context);
			playerHeaderTitle.setText(activity.getString(R.string.statsTable_player));
			TableRow.LayoutParams playersNameParam = new TableRow.LayoutParams(1);
			playersNameParam.weight = (float) 1.0;
			playerHeaderTitle.setLayoutParams(playersNameParam);
			playerHeaderTitle.setGravity(Gravity.LEFT);
			playerHeaderTitle.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			TextView basesHeaderTitle = new TextView(context);
			basesHeaderTitle.setText(activity.getString(R.string.statsTable_noOfBases));
			TableRow.LayoutParams basesHeaderParam = new TableRow.LayoutParams(2);
			basesHeaderParam.weight = (float) 3.0;
			basesHeaderTitle.setLayoutParams(basesHeaderParam);
			basesHeaderTitle.setGravity(Gravity.LEFT);
			basesHeaderTitle.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			header.addView(playerHeaderTitle);
			header.addView(basesHeaderTitle);
			tl.addView(header);

			// Width limit passed to the city bar drawing: the window width over twice the total
			// base count, so 1000 px with 10 bases gives 50 px.
			int imageMaxWidth = wmlp.width / (BaseController.getInstance().getBaseCount() * 2);

			int i = 1;
			for (PlayerEntry entry : GuiPlayerController.getInstance().getPlayers()) {
				Player gamePlayer = GuiPlayerController.getInstance().findGamePlayer(entry);
				// Neutral players get no row and do not advance i, so numbering and row colours
				// stay continuous.
				if (!gamePlayer.getType().equals(PlayerType.NEUTRAL)) {
					TableRow basesData = new TableRow(context);

					TextView rowNo = new TextView(context);
					rowNo.setText("  " + i + ".  " + GameScreen.getInstance().translateKey(gamePlayer.getName())
					        + "    ");
					rowNo.setLayoutParams(playersNameParam);
					rowNo.setTextColor(context.getResources().getColor(R.color.table_row_name_text_color));
					rowNo.setGravity(Gravity.LEFT);
					Drawable drawable = MapOverlayRenderer.getInstance().createCityIcon(
					        MapOverlayRenderer.getInstance().getNationColor(entry.getId()));
					rowNo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

					// The bases owned by the player with this entry's id are fetched through the
					// controllers; their number sizes the bar.
					List<Base> bases = BaseController.getInstance().getBasesOwnedBy(
					        PlayerController.getInstance().getPlayer(entry.getId()));
					TextView basesOwned = new TextView(context);
					basesOwned.setText(String.valueOf(gamePlayer.getBaseCount()));
					basesOwned.setLayoutParams(basesHeaderParam);
					basesOwned.setCompoundDrawablePadding(3);
					basesOwned.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
					basesOwned.setTextColor(context.getResources().getColor(R.color.table_row_value_text_color));
					Drawable buildingsDrawable = MapOverlayRenderer.getInstance().createCityBar(
					        MapOverlayRenderer.getInstance().getNationColor(entry.getId()), imageMaxWidth, bases.size());
					basesOwned.setCompoundDrawablesWithIntrinsicBounds(buildingsDrawable, null, null, null);
					basesOwned.setGravity(Gravity.LEFT);
					basesData.addView(rowNo);
					basesData.addView(basesOwned);
					if (i % 2 == 1) {
						basesData.setBackgroundResource(R.color.row_odd);
					} else {
						basesData.setBackgroundResource(R.color.row_even);
					}

					tl.addView(basesData);
					i++;
				}
			}

			// A blank even-coloured row is appended when the full player list, neutral players
			// included, has an even size.
			if (GuiPlayerController.getInstance().getPlayers().size() % 2 == 0) {
				TableRow basesData = new TableRow(context);
				TextView text = new TextView(context);
				text.setLayoutParams(basesHeaderParam);
				basesData.addView(text);
				basesData.setBackgroundResource(R.color.row_even);

				tl.addView(basesData);
			}

			dialog.show();
		}
	}

	/**
	 * Shows the yes/no dialog for an integer key: 1, 2, 10, 11 and 12 only set the question text,
	 * with 10 and 12 also relabelling the buttons yes and no; 3 to 9 replace the layout with an
	 * upgrade or build form; any other key leaves the question blank. When a dialog was already
	 * showing, createConfirmationDialog dismisses it and returns null, so this call then shows
	 * nothing.
	 */
	public void showConfirmation(Context context, Activity activity, int key) {
		Dialog dialog = createConfirmationDialog(context);
		if (dialog != null) {
			// Looked up before the switch, from the confirmation layout; the upgrade forms replace
			// that layout, so this reference only affects what is shown for the text-only keys.
			TextView question = (TextView) dialog.findViewById(R.id.textView_question);
			switch (key) {
				case 1:
					question.setText(activity.getString(R.string.confirmation_exit));
					break;
				case 2:
					question.setText(activity.getString(R.string.confirmation_pause));
					break;
				case 3:
					populateUpgradeUnitProductionDialog(dialog, activity);
					break;
				case 4:
					populateUpgradeResourcesProductionDialog(dialog, activity);
					break;
				case 5:
					populateUpgradeDefenceUnitsDialog(dialog, activity);
					break;
				case 6:
					populateUpgradeDefenceKillRatioDialog(dialog, activity);
					break;
				case 7:
					populateUpgradeRadarDialog(dialog, activity);
					break;
				case 8:
					populateUpgradeDosDialog(dialog, activity);
					break;
				case 9:
					populateBuildFixedForcesDialog(dialog, activity);
					break;
				case 10:
					question.setText(activity.getString(R.string.ask_for_simple_tutorial_first));
					Button yesBtn = (Button) dialog.findViewById(R.id.button_ok);
					Button noBtn = (Button) dialog.findViewById(R.id.button_cancel);
					yesBtn.setText(activity.getString(R.string.button_yes));
					noBtn.setText(activity.getString(R.string.button_no));
					break;
				case 11:
					question.setText(activity.getString(R.string.ask_if_current_game_should_be_disregarded));
					break;
				case 12:
					question.setText(activity.getString(R.string.ask_for_advanced_tutorial_first));
					Button yesButton = (Button) dialog.findViewById(R.id.button_ok);
					Button noButton = (Button) dialog.findViewById(R.id.button_cancel);
					yesButton.setText(activity.getString(R.string.button_yes));
					noButton.setText(activity.getString(R.string.button_no));
					break;
				default:
					question.setText("");
			}

			// Back-key cancelling stays enabled even though touches outside were disabled when the
			// dialog was created.
			dialog.setCancelable(true);

			// The buttons are found after the switch so they come from whichever layout is now in
			// place; each form layout reached here must therefore provide button_ok and
			// button_cancel.
			Button okButton = (Button) dialog.findViewById(R.id.button_ok);
			Button cancelButton = (Button) dialog.findViewById(R.id.button_cancel);
			// Both listeners are given the key along with the dialog and activity, so the same two
			// buttons serve every prompt.
			okButton.setOnClickListener(new DialogButtonListener(this, dialog, key, context, activity));
			cancelButton.setOnClickListener(new DialogChoiceListener(this, key, activity, dialog));
			dialog.show();
		}
	}

	/**
	 * playerWon true shows the victory title and colour. False shows defeat.
	 */
	public void showGameEndDialog(Context context, Activity activity, boolean playerWon) {
		// createDialog never returns null, so no null check is needed here, unlike in
		// showStatsDialog; the victory layout must still contain the scroll view, chart image and
		// close button that createDialog resizes.
		Dialog dialog = createDialog(context, R.layout.dialog_victory);

		TextView gameResultTitle = (TextView) dialog.findViewById(R.id.textArea_gameEndMessage);
		if (playerWon) {
			gameResultTitle.setText(context.getString(R.string.textArea_victory));
			gameResultTitle.setTextColor(activity.getResources().getColor(
			        R.color.game_end_result_title_victory));
		} else {
			gameResultTitle.setText(context.getString(R.string.textArea_defeat));
			gameResultTitle.setTextColor(activity.getResources().getColor(
			        R.color.game_end_result_title_lost));
		}
		TextView gameScoreValue = (TextView) dialog.findViewById(R.id.textArea_gameEndScore);
		Player activePlayer = GameScreen.getInstance().getActivePlayer();
		// Without an active player the score and statistics keep the text defined in the layout.
		if (activePlayer != null) {
			// The score text is the localized label, a space, and the points computed for the
			// active player.
			gameScoreValue
			        .setText(activity.getString(R.string.gameEnd_score)
			                + " " + PointsCalculator.calculatePoints(activePlayer));
		}
		TextView armyProducedValue = (TextView) dialog.findViewById(R.id.textArea_gameEndArmyProduced);
		if (activePlayer != null) {
			armyProducedValue.setText(activePlayer.getUnitsProduced() + "");
		}

		TextView armyLostValue = (TextView) dialog.findViewById(R.id.textArea_gameEndArmyLost);
		if (activePlayer != null) {
			armyLostValue.setText(activePlayer.getUnitsLost() + "");
		}
		TextView armyDestroyedValue = (TextView) dialog.findViewById(R.id.textArea_gameEndArmyDistroyed);
		if (activePlayer != null) {
			armyDestroyedValue.setText(activePlayer.getUnitsDestroyed() + "");
		}
		TextView basesConqueredValue = (TextView) dialog.findViewById(R.id.textArea_gameEndBasesConquered);
		if (activePlayer != null) {
			basesConqueredValue.setText(activePlayer.getBasesConquered() + "");
		}
		TextView basesLostValue = (TextView) dialog.findViewById(R.id.textArea_gameEndBasesLost);
		if (activePlayer != null) {
			basesLostValue.setText(activePlayer.getBasesLost() + "");
		}

		// This replaces the cancel listener installed by createDialog with one that hands on the
		// end dialog itself; both run onDialogCancelled.
		dialog.setOnCancelListener(new DialogDismissOnCancelListener(this, dialog));
		dialog.show();
	}

	/**
	 * Shows the no-orders prompt only when nothing is showing and no turn is running; otherwise it
	 * hides the overlay and refreshes the map instead. Because isShowing was already checked,
	 * createConfirmationDialog builds a new dialog here rather than returning null.
	 */
	public void showNoOrdersConfirmation(Context context, Activity activity) {
		if (isShowing() || GameScreen.getInstance().isTurnRunning()) {
			MapOverlayRenderer.getInstance().hideOverlayAndRefresh(false);
			return;
		}

		Dialog dialog = createConfirmationDialog(context);
		if (dialog != null) {
			TextView question = (TextView) dialog.findViewById(R.id.textView_question);

			question.setText(activity.getString(R.string.confirmation_no_orders));

			dialog.setCancelable(true);

			Button okButton = (Button) dialog.findViewById(R.id.button_ok);
			Button cancelButton = (Button) dialog.findViewById(R.id.button_cancel);
			okButton.setOnClickListener(new DismissAndResumeListener(this, dialog));
			cancelButton.setOnClickListener(new DismissOnClickListener(this, dialog));
			dialog.show();
		}
	}

	/**
	 * False before any dialog was created and after the tracked one has been dismissed.
	 */
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * May be null before the first dialog is created, and may refer to a dialog that is no longer
	 * showing.
	 */
	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * Does nothing when the tracked dialog is not showing; the field keeps its reference after the
	 * dialog is dismissed.
	 */
	public void dismissDialog() {
		if (isShowing()) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
