/*
 * Runs the in-game Android screen as one shared object: it looks up views in the static activity
 * to show or hide panels, buttons and hints, converts touch points into map coordinates to pick a
 * base or fleet marker, and queues engine events for animated playback. init must run before
 * anything else, because it stores the activity and context and registers the object with the
 * base, turn, force and player controllers. Those controllers' callbacks (captures, resistances,
 * reinforcements, direct attacks, wins and losses) append GameSetup entries to the events list.
 * nextTurn sets turnRunning, runs the engine turn and calls processNextEvent, which plays the
 * entry at the head of the list; each later refreshMap call moves on to the next entry until a
 * game-end entry or an empty list ends the turn. The fields selectedBase, targetBase,
 * sendingTroops and sendingDos are the selection state read by the tap handler and by every
 * details panel.
 */
package com.prinelix.ageofai;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.prinelix.preferences.PrefKeys;
import com.prinelix.preferences.PrefSaver;
import com.prinelix.preferences.SoundPlayer;
import com.prinelix.preferences.TriState;
import com.prinelix.ai.AsyncLogSink;
import com.prinelix.ai.Base;
import com.prinelix.ai.BaseController;
import com.prinelix.ai.BaseEventListener;
import com.prinelix.ai.BaseState;
import com.prinelix.ai.Force;
import com.prinelix.ai.ForceController;
import com.prinelix.ai.ForceListener;
import com.prinelix.ai.GameController;
import com.prinelix.ai.Logger;
import com.prinelix.ai.Player;
import com.prinelix.ai.PlayerController;
import com.prinelix.ai.PlayerListener;
import com.prinelix.ai.PlayerStateListener;
import com.prinelix.ai.PointsCalculator;
import com.prinelix.ai.TurnController;
import com.prinelix.ai.Updatable;
import com.prinelix.gui.BaseEntry;
import com.prinelix.gui.GuiBaseController;
import com.prinelix.io.GameSerializer;
import com.prinelix.extended.BaseAnimation;
import com.prinelix.extended.CustomSeekbar;
import com.prinelix.extended.HelpChapterAdapter;
import com.prinelix.extended.HelpImageGetter;
import com.prinelix.extended.MapListAdapter;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements the engine listener interfaces so that the controllers registered in init can call
 * back into the screen; most callbacks are empty, and only the ones that queue playback events or
 * end the game do work.
 */
public class GameScreen implements PlayerListener, PlayerStateListener, Updatable, BaseEventListener, ForceListener {
	/**
	 * Assigned only inside getInstance, which creates the object on first use.
	 */
	private static GameScreen instance = null;
	/**
	 * Static so that the static getScreenHeight can use it; set by init, and every view lookup
	 * goes through it, so any call before init fails on a null activity.
	 */
	static Activity activity;
	/**
	 * Pixel size and screen offsets of the map image; updateMapScale builds it through
	 * loadMapImageSize when it is null or not valid, clearMapBounds and resetState drop it, and
	 * getMapWidth, getMapHeight and centerMapOnBase read it.
	 */
	private MapImageInfo mapBounds;
	/**
	 * Current scale and margin of the map drawable on screen; updateMapScale rewrites it before
	 * each coordinate conversion, so its values always match the latest zoom.
	 */
	private DisplaySettings mapMetrics = new DisplaySettings();
	/**
	 * Fleet markers that taps can hit; stays null until initForces runs, and both addForce and
	 * findForceAt need it to be set.
	 */
	private List forces;
	/**
	 * The base the player tapped outside a send mode; the source of any troop or DOS send and the
	 * default base shown by the details panels.
	 */
	private BaseEntry selectedBase = null;
	private BaseEntry targetBase = null;
	private boolean sendingTroops = false;
	private boolean sendingDos = false;
	/**
	 * Playback queue filled by engine callbacks during TurnController.nextTurn; processNextEvent
	 * only ever reads and removes index 0, so entries play in the order they were queued.
	 */
	private List events = new ArrayList();
	/**
	 * ItemCount entries for the player's bases with detected incoming fleets, at most one per base
	 * id; nextTurn clears it before each turn.
	 */
	private List incomingBases = new ArrayList();
	/**
	 * True from nextTurn until processNextEvent reaches a game-end entry or the end of the queue;
	 * while it is set, a tap on the map only stops animations.
	 */
	private boolean turnRunning = false;
	private boolean gameWon = false;
	private TouchZoomListener mapView;
	/**
	 * Map pan offset saved at the start of a turn, so restoreMapPosition can return the view there
	 * once playback has moved it around.
	 */
	private PointF savedPosition;
	Context context;
	/**
	 * Three-space prefix put before numbers in the details panels; doShowUnitsDetail uses four
	 * spaces for values under 10 so that single digits line up.
	 */
	final String indent = "   ";
	
	
	
	/**
	 * Private so that getInstance is the only way to obtain the screen object.
	 */
	private GameScreen() {
	}
	
	/**
	 * Queues one playback entry for a fleet event; force is null for a direct attack, which leaves
	 * isForceHuman false and skips the force-owner check. The first branch is taken when the
	 * destination's owner is human, the force's owner is human or isHuman is set, and it passes
	 * true as the argument after isForceHuman; otherwise the entry is queued with false there, and
	 * only if isPlayerAndHasForces is set, so an event involving no human with that flag clear
	 * queues nothing. Each entry carries the base list from copyBases taken at the time it is
	 * queued.
	 */
	private void queueFleetMove(Base sourceBase, Base destinationBase, Force force, int originCityColor, int destinationCityColor, int stateColor, int forceColor, boolean gameWon, boolean gameLost, boolean isPlayerAndHasForces, boolean isHuman, boolean directAttack) {
		boolean isForceHuman = false;
		if(force != null) {
			isForceHuman = PlayerController.getInstance().getPlayer(force.getOwnerId()).isHuman();
		}
		BaseEntry destinationBaseGui = GuiBaseController.getInstance().getBaseEntryOf(destinationBase);
		if(PlayerController.getInstance().getPlayer(destinationBase.getOwnerId()).isHuman() || (force != null && 
				PlayerController.getInstance().getPlayer(force.getOwnerId()).isHuman()) || isHuman) {
				events.add(
				new GameSetup(sourceBase, destinationBaseGui,
						force, gameWon, gameLost, isForceHuman, true, originCityColor, destinationCityColor, stateColor, forceColor, BaseController.getInstance().copyBases(), directAttack));
		}
		else if(isPlayerAndHasForces){
			events.add(new GameSetup(sourceBase, destinationBaseGui,
					force, gameWon, gameLost, isForceHuman, false, originCityColor, destinationCityColor, stateColor, forceColor, BaseController.getInstance().copyBases(), directAttack));
		}
	}

	
	/**
	 * Reports whether any of the five city detail panels is open; each lookup is null-checked, so
	 * a panel that is not in the current content view counts as hidden.
	 */
	private boolean hasDetailsVisible() {
		View unitPanel = activity.findViewById(R.id.unit_details_id);
		View resources = activity.findViewById(R.id.resources_details_id);
		View defence = activity.findViewById(R.id.defence_details_id);
		View nuke = activity.findViewById(R.id.nuke_details_id);
		View radar = activity.findViewById(R.id.radar_details_id);
		return (unitPanel  != null && unitPanel.getVisibility() == View.VISIBLE) ||
				(resources != null && resources.getVisibility() == View.VISIBLE)||
				(defence != null && defence.getVisibility() == View.VISIBLE) ||
				(nuke != null && nuke.getVisibility() == View.VISIBLE) ||
				(radar != null && radar.getVisibility() == View.VISIBLE);
	}

	/**
	 * True only while the fleet image's current animation is a BaseAnimation that is showing fleet
	 * information; any other animation, or none, gives false.
	 */
	private boolean isFleetAnimationRunning() {
		ImageView image = (ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
		return image != null && image.getAnimation() instanceof BaseAnimation && ((BaseAnimation)image.getAnimation()).isFleetInfoShown();
	}

	private void hideHint() {
		TextView hint = (TextView) activity.findViewById(R.id.textArea_hint);
		hint.setVisibility(View.GONE);
	}
	/**
	 * Turns off the fleet information on the running BaseAnimation instead of cancelling the
	 * animation, and does nothing when the current animation is some other kind.
	 */
	private void stopMapAnimation() {
		ImageView image = (ImageView) activity.findViewById(R.id.customImageView_MapWithFleets);
		if(image != null && image.getAnimation() instanceof BaseAnimation) {
			((BaseAnimation)image.getAnimation()).setFleetInfoShown(false);
		}	
	}

	/**
	 * setDetailsVisibility hides the upgrade row along with the panels, so it is shown again here;
	 * each show-details method calls this first and then opens its own panel.
	 */
	private void hideCityDetails() {
		getInstance().setDetailsVisibility(View.GONE);
		activity.findViewById(R.id.linearLayout_cityInfo_upgrade).setVisibility(View.VISIBLE);
	}

	/**
	 * Marks every entry that does not end the game as finished, so processNextEvent drops it
	 * without playing it; game-won and game-lost entries are left unmarked.
	 */
	private void skipAllEvents() {
		Iterator it = events.iterator();
		while(it.hasNext()) {
			GameSetup e = (GameSetup)it.next();
			if(!e.getGameLost() && !e.getGameWon()) {
				e.setFinished(true);
				Logger.getInstance().debug("Set event to be skipped");
			} else {
				System.out.println();
			}
		}
		Logger.getInstance().debug("Cleared the events");
	}

	/**
	 * Reads the isTablet boolean resource, which the layout code uses to pick bar heights and list
	 * paddings.
	 */
	private boolean isTablet() {
		return context.getResources().getBoolean(R.bool.isTablet);
	}
	
	/**
	 * Creates the single instance on the first call and returns the same object afterwards; init
	 * still has to be called on it before views can be used.
	 */
	public static GameScreen getInstance() {
		if(instance == null) {
			instance = new GameScreen();
		}
		
		return instance;
	}
	/**
	 * Returns the localised name of the map whose key equals the argument, or the argument
	 * unchanged when no map key matches, so hall-of-fame names with unknown keys are printed as
	 * stored.
	 */
	private String translateName(String string) {
		for(int i = 0; i < MapList.maps.size(); i++) {
			MapInfo map = MapList.maps.get(i);
			if(map.getKey().equals(string)) {
				string = activity.getString(map.getNameResId());
				break;
			}
		}
		return string;
	}
	
	/**
	 * Returns the index of the map whose key matches, or -1 when none does;
	 * buildHallOfFameMapIndices writes that -1 into its output for unknown names.
	 */
	private int lookupIndex(String string) {
		for(int i = 0; i < MapList.maps.size(); i++) {
			MapInfo map = MapList.maps.get(i);
			if(map.getKey().equals(string)) {
				return map.getIndex();
			}
		}
		return -1;
	}
	
	/**
	 * Switches the nuke panel to its charge view: the build layout and the description are hidden,
	 * the charge and recharge rows are shown, and the charge seekbar uses a 0 to 100 range filled
	 * from getNukeCharge, so a charge of 40 puts the thumb at 40 of 100.
	 */
	private void showDosDetails(Base base) {
		RelativeLayout buildLayout = (RelativeLayout) activity.findViewById(R.id.relativeLayout_buildDOS);
		RelativeLayout chargeLevelLayout = (RelativeLayout) activity.findViewById(R.id.relativeLayout_chargeLevelDOS);
		
		LinearLayout rechargeSpeed = (LinearLayout) activity.findViewById(R.id.linearLayout_rechargeSpeedLayout);
		LinearLayout dosDescription = (LinearLayout) activity.findViewById(R.id.linearLayout_dosDescription);
		TextView rechargeSpeedTypeView = (TextView) activity.findViewById(R.id.textView_dosRechargeSpeedId);
		TextView chargeLevelTypeView = (TextView) activity.findViewById(R.id.textView_dosChargeLevelId);
		buildLayout.setVisibility(View.GONE);
		chargeLevelLayout.setVisibility(View.VISIBLE);
		rechargeSpeed.setVisibility(View.VISIBLE);
		dosDescription.setVisibility(View.GONE);
		
		chargeLevelTypeView.setText(activity.getString(R.string.textArea_nukeChargeLevelLabel));
		rechargeSpeedTypeView.setText(activity.getString(R.string.textArea_nukeRechargeSpeedLevelLabel));
		
		TextView noOfRechargeSpeedView = (TextView) activity.findViewById(R.id.textView_dosRechargeSpeedNo);
		noOfRechargeSpeedView.setText(indent + base.getDirectAttackRechargeLevel() + "%");

		CustomSeekbar chargeLevelSeekbar = (CustomSeekbar) activity.findViewById(R.id.seekBarDOSChargeLevel);
		chargeLevelSeekbar.setDOSSeekbar(true);
		chargeLevelSeekbar.setMax(100);
		chargeLevelSeekbar.setProgress(base.getNukeCharge());
		chargeLevelSeekbar.setOnTouchListener(new NoTouchListener(this));
		
	}

	/**
	 * Static so callers without the instance can use it; returns the default display's height in
	 * pixels and needs init to have set the activity.
	 */
	public static int getScreenHeight() {
		Display display = activity.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		return displaymetrics.heightPixels;
	}
	
	/**
	 * Opens the troop-send panel for the selected base toward destinationBase, or only shows a
	 * hint when the base has no units; getSelectedBase must be non-null here.
	 */
	private void showTroopSendPanel(BaseEntry destinationBase) {
		
		Base base = BaseController.getInstance().getBase(getSelectedBase().getId());
		int baseUnitCount = base.getUnits();
		if(baseUnitCount > 0) {
			LinearLayout sendTroopsQuestion = (LinearLayout) activity.findViewById(R.id.linearLayout_seekBarForFleet);
			LinearLayout sendTroopsSeekbars = (LinearLayout) activity.findViewById(R.id.relativeLayout_seekbars);
			CustomSeekbar resourcesSeekbar = (CustomSeekbar) activity.findViewById(R.id.seekBarForResources);
			resourcesSeekbar.setResourcesSeekbar(true);
			CustomSeekbar seekbar = (CustomSeekbar) activity
					.findViewById(R.id.seekBarForForce);
			
			// The force seekbar works in hundredths of a unit: with 7 units the maximum is 700 and
			// the thumb starts at 350, which getForceLevel reads as 350 / 100 = 3 units.
			seekbar.setMax(baseUnitCount * 100);
			seekbar.setProgress((baseUnitCount * 100) / 2);
			seekbar.setForceSeekbar(true);

			
			// The resource bar's limit comes from the starting unit count, 3 in the example above,
			// through ForceController.limitForBase; the bar uses the same hundredths scale and
			// starts empty.
			int units = seekbar.getProgress() / 100;
			int limit = ForceController.limitForBase(units, base);
			resourcesSeekbar.setMax(limit * 100);
			resourcesSeekbar.setProgress(0);

			LinearLayout buttonNok = (LinearLayout) activity
					.findViewById(R.id.buttonNok);
			LinearLayout buttonOk = (LinearLayout) activity
					.findViewById(R.id.buttonOk);
			ImageView buttonOkText = (ImageView) activity
					.findViewById(R.id.imageView_buttonOk);

			// The listener gets the resource bar and the OK button along with the base, so moving
			// the force bar can act on both.
			seekbar.setOnSeekBarChangeListener(new FleetSeekBarListener(this, buttonOk, buttonOkText, base, resourcesSeekbar));
			
			buttonOk.setOnClickListener(new SendFleetClickListener(this, sendTroopsQuestion, sendTroopsSeekbars, destinationBase));
			buttonNok.setOnClickListener(new CancelActionClickListener(this, sendTroopsQuestion, sendTroopsSeekbars));
			setFleetControlsVisible(View.VISIBLE);
		}
		else {
			showHint(activity.getString(R.string.hint_no_troops));
		}
	}
		
	/**
	 * Opens the DOS confirmation panel; OK hands destinationBase to a NukeClickListener, and
	 * cancel goes to an EndActionClickListener.
	 */
	private void showDosSendPanel(BaseEntry destinationBase) {
		LinearLayout buttonNok = (LinearLayout) activity
				.findViewById(R.id.buttonNokForDosSending);
		LinearLayout buttonOk = (LinearLayout) activity
				.findViewById(R.id.buttonOkForDosSending);

		buttonOk.setOnClickListener(new NukeClickListener(this, destinationBase));
		buttonNok.setOnClickListener(new EndActionClickListener(this));
		setSendDosPanelVisibility(View.VISIBLE);
	}

	/**
	 * Fills the top bar with "name - owner - label count" and the city info rows for the base
	 * behind baseEntry; unit and resource rows use the form "amount (production+bonus)", so 120
	 * units with 10 produced and 5 bonus reads "120 (10+5)".
	 */
	void showBaseInfo(BaseEntry baseEntry) {
		Base base = GuiBaseController.getInstance().getGameBase(baseEntry);
		TextView noOfBaseView = (TextView) activity.findViewById(R.id.textView_topNoOfBases);
		Player player = PlayerController.getInstance().getPlayer(base.getOwnerId());		
		noOfBaseView.setText(
				" " + base.getName() + " - " +
						GameScreen.getInstance().translateKey(player.getName()) + " - " + 
						activity.getString(R.string.topBar_noOfBases_for_base_detail) + " " +
				player.getBaseCount());
		LinearLayout baseInfo = (LinearLayout) activity.findViewById(R.id.linearLayout_cityInfo);
		baseInfo.setVisibility(View.VISIBLE);
		int troopsCapacity = base.getUnits();
		int troopIncrease = base.getProductionUnits();
		int bonusIncrease = base.getBonusUnits();
		TextView troops = (TextView) activity.findViewById(R.id.textView_noOfTroops);
		String troopsDescription = troopsCapacity + " (" + troopIncrease + "+" + bonusIncrease + ")";
		troops.setText(troopsDescription);
		
		TextView killRatio = (TextView) activity.findViewById(R.id.textView_noOfTroopsKillRatioDescription);
		killRatio.setText(" " + base.getKillPercent());
		
		
		int resCap = base.getResources();
		int resIncrease = base.getResourceProduction();
		int resBonusIncrease = base.getBonusResources();
		TextView resources = (TextView) activity.findViewById(R.id.textView_resources);
		String resDesc = resCap + " (" + resIncrease + "+" + resBonusIncrease + ")";
		resources.setText(resDesc);
		
		TextView defence = (TextView) activity.findViewById(R.id.textView_defence);
		String defenceDesc = activity.getResources().getString(R.string.textArea_defenceLabel) + " " + 
				base.getFixedUnits();
		defence.setText(defenceDesc);
		
		TextView radar = (TextView) activity.findViewById(R.id.textView_radar);
		String radarDesc = activity.getResources().getString(R.string.textArea_radarLabel);
		// The radar row gets "+level" only when the base has a radar, and the nuke row below gets
		// a percentage only when the base has a nuke; otherwise both show just their labels.
		if(base.hasRadar()) {
			radarDesc += " " + "+" + base.getRadarLevel();
		}
		radar.setText(radarDesc);
		
		TextView nuke = (TextView) activity.findViewById(R.id.textView_dos);
		if(base.hasNuke()) {
			nuke.setText(activity.getResources().getString(R.string.textArea_nukeLabel) + " " + base.getNukeCharge() + "%");
		} else {
			nuke.setText(activity.getResources().getString(R.string.textArea_nukeLabel));
		}
		
		// The top bar icon takes the base's city colour, so the header matches how the base is
		// drawn on the map.
		noOfBaseView.setCompoundDrawablesWithIntrinsicBounds(
				MapOverlayRenderer.getInstance().createCityIcon(
						MapOverlayRenderer.getInstance().getCityColor(baseEntry)), null, null, null);
		
	}

	/**
	 * The all-fleets button is shown, with its label reset to the show text, only while the game
	 * is not over and the active player has sent fleets or has detected incoming ones.
	 */
	public void updateAllFleetsButton() {
		Button sendButton = (Button) activity.findViewById(R.id.button_showHideAllFleets);
		if(!isGameOver() && hasFleetsToShow()) {
			sendButton.setText(activity.getString(R.string.button_showMyFleets));
			sendButton.setVisibility(View.VISIBLE);			
		} else {
			sendButton.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Only ever shows the hint view (when no tutorial runs and the showHint preference is true or
	 * unset) or hides it on game over; with the preference false it leaves the view as it was.
	 */
	public void updateHintVisibility() {
		if(isGameOver()) {
			hideHint();
		} else {
			if(!TutorialManager.getInstance().isActive()) {
				TriState show = (TriState) PrefSaver.getInstance().load(PrefKeys.showHint);
				if(show.isTrue() || show.isNotSet()) {
					TextView view = (TextView) activity.findViewById(R.id.textArea_hint);

					view.setVisibility(View.VISIBLE);

				}
			}
		}

	}
	/**
	 * Also hides the next-turn button, so after this call the send and next-turn buttons are not
	 * both visible.
	 */
	public void showSendButton() {
		Button button = (Button) activity.findViewById(R.id.button_sendToCity);
		button.setTextColor(activity.getResources().getColor(R.color.button_text_color));
		button.setEnabled(true);
		button.setVisibility(View.VISIBLE);
		Button nextTurnButton = (Button) activity.findViewById(R.id.button_nextTurn);
		nextTurnButton.setVisibility(View.GONE);		
	}

	
	/**
	 * Restores the normal colour and enabled state while hiding, so the next showSendButton starts
	 * from an enabled button.
	 */
	public void hideSendButton() {
		Button button = (Button) activity.findViewById(R.id.button_sendToCity);
		button.setTextColor(activity.getResources().getColor(R.color.button_text_color));
		button.setEnabled(true);
		button.setVisibility(View.GONE);	
	}
	/**
	 * Greys out and disables the send button but leaves it visible.
	 */
	public void disableSendButton() {
		Button button = (Button) activity.findViewById(R.id.button_sendToCity);
		button.setTextColor(activity.getResources().getColor(R.color.button_disabled_text_color));
		button.setEnabled(false);	
	}
	/**
	 * Does nothing without a selected base; otherwise shows the nuke button enabled, then greys it
	 * out and disables it again when the base's nuke is not ready.
	 */
	public void enableNukeButton() {
		if(GameScreen.getInstance().getSelectedBase() != null) {
			Base b = GuiBaseController.getInstance().getGameBase(GameScreen.getInstance().getSelectedBase());
			Button button = (Button) activity.findViewById(R.id.button_sendNuke);
			button.setTextColor(activity.getResources().getColor(R.color.button_text_color));
			button.setEnabled(true);
			button.setVisibility(View.VISIBLE);
			if(!b.isNukeReady()) {
				button.setTextColor(activity.getResources().getColor(R.color.button_disabled_text_color));
				button.setEnabled(false);	
			}
		}
	}
	/**
	 * Like hideSendButton, this resets colour and enabled state so the next show starts enabled.
	 */
	public void hideNukeButton() {
		Button button = (Button) activity.findViewById(R.id.button_sendNuke);
		button.setTextColor(activity.getResources().getColor(R.color.button_text_color));
		button.setEnabled(true);
		button.setVisibility(View.GONE);	
	}
	
	/**
	 * Skipped after the game ends, so no cancel control appears once the end-of-game state is up.
	 */
	public void showCancelSend() {
		if(!isGameOver()) {
			Button button = (Button) activity.findViewById(R.id.button_cancelSend);
			button.setVisibility(View.VISIBLE);
		}		
	}
	public void hideCancelSend() {
		Button button = (Button) activity.findViewById(R.id.button_cancelSend);
		button.setVisibility(View.GONE);	
	}
	
	public void showCancelNuke() {
		if(!isGameOver()) {
			Button button = (Button) activity.findViewById(R.id.button_cancelSendNuke);
			button.setVisibility(View.VISIBLE);
		}		
	}
	public void hideCancelNuke() {
		Button button = (Button) activity.findViewById(R.id.button_cancelSendNuke);
		button.setVisibility(View.GONE);	
	}

	/**
	 * The end of the game is read from the exit button's visibility, which showExitButton turns on
	 * in processNextEvent; a layout without that button counts as not over.
	 */
	public boolean isGameOver() {
		Button button = (Button) activity.findViewById(R.id.button_exitGameAfterEnd);
		return button != null && button.getVisibility() == View.VISIBLE;
	}

	public void hideExitButton() {
		Button button = (Button) activity.findViewById(R.id.button_exitGameAfterEnd);
		button.setVisibility(View.GONE);
	}
	public void showExitButton() {
		final Button button = (Button) activity.findViewById(R.id.button_exitGameAfterEnd);
		button.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Null-checked because this can run after the content view has changed to one without the
	 * next-turn button.
	 */
	public void showNextTurnButton() {
		if(!isGameOver()) {
			Button button = (Button) activity.findViewById(R.id.button_nextTurn);
			if(button != null) {
				button.setVisibility(View.VISIBLE);
			}
		}
	}
	public void hideNextTurnButton() {
		Button button = (Button) activity.findViewById(R.id.button_nextTurn);
		button.setVisibility(View.GONE);
	}
	
	public void showSkipAllButton() {
		Button button = (Button) activity.findViewById(R.id.button_skipAll);
		button.setVisibility(View.VISIBLE);
	}
	public void hideSkipAllButton() {
		Button button = (Button) activity.findViewById(R.id.button_skipAll);
		button.setVisibility(View.GONE);
	}
	
	public void showSkipOneButton() {
		Button button = (Button) activity.findViewById(R.id.button_skipOne);
		button.setVisibility(View.VISIBLE);
	}
	public void hideSkipOneButton() {
		Button button = (Button) activity.findViewById(R.id.button_skipOne);
		button.setVisibility(View.GONE);
	}
	
	/**
	 * Restores the top and bottom bars and hides the out-of-memory message that showOomError puts
	 * up.
	 */
	public void showMainLayout() {
		LinearLayout topLayout = (LinearLayout) activity.findViewById(R.id.linearLayout_topLayout);
		LinearLayout bottomLayout = (LinearLayout) activity.findViewById(R.id.linearLayout_bottomLayout);
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		LinearLayout oomLayout = (LinearLayout) activity.findViewById(R.id.linearLayout_OOMError);
		oomLayout.setVisibility(View.GONE);
		
	}
	
	public void showOomError() {
		LinearLayout topLayout = (LinearLayout) activity.findViewById(R.id.linearLayout_topLayout);
		LinearLayout bottomLayout = (LinearLayout) activity.findViewById(R.id.linearLayout_bottomLayout);
		// INVISIBLE rather than GONE keeps the bars' space in the layout, so the error message
		// shows without the screen reflowing.
		topLayout.setVisibility(View.INVISIBLE);
		bottomLayout.setVisibility(View.INVISIBLE);
		LinearLayout oomLayout = (LinearLayout) activity.findViewById(R.id.linearLayout_OOMError);
		oomLayout.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Empties the top bar text and uses resource id 0 for all four compound drawables, which
	 * removes the city icon.
	 */
	public void clearBaseInfo() {
		LinearLayout baseInfo = (LinearLayout) activity.findViewById(R.id.linearLayout_cityInfo);
		baseInfo.setVisibility(View.GONE);
		TextView noOfBasesView = (TextView) activity.findViewById(R.id.textView_topNoOfBases);
		noOfBasesView.setText("");
		noOfBasesView.setCompoundDrawablesWithIntrinsicBounds(  
				0, 0, 0, 0);
	}
	
	/**
	 * Shows the active player's base count with an icon in that player's nation colour;
	 * clearBaseInfo and the playback code call it to put the top bar back.
	 */
	public void showTopBarBases() {
		int id = PlayerController.getInstance().getActivePlayer().getId();
		TextView noOfBases = (TextView) activity.findViewById(R.id.textView_topNoOfBases);
		noOfBases.setText(" " + context.getString(R.string.topBar_noOfBases) + " " +
				PlayerController.getInstance().getActivePlayer().getBaseCount());
		noOfBases.setCompoundDrawablesWithIntrinsicBounds(  
				MapOverlayRenderer.getInstance().createCityIcon(MapOverlayRenderer.getInstance().getNationColor(id)), null, null, null);
		
	}

	/**
	 * Sizes the bottom bar as a share of screen height: one fifteenth on tablets and one tenth on
	 * phones, so a 1200 px tablet gets 80 px and a 1920 px phone 192 px.
	 */
	public void resizeBottomBar() {
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.linearLayout_bottomBar);
		if(isTablet()) {
			layout.getLayoutParams().height = getScreenHeight() / 15; 
		}
		else {
			layout.getLayoutParams().height = getScreenHeight() / 10; 
		}
		
	}
	
	/**
	 * Integer division turns the hundredths-based progress into whole units, so progress 349 gives
	 * 3.
	 */
	public int getForceLevel() {
		CustomSeekbar seekbar = (CustomSeekbar) activity
				.findViewById(R.id.seekBarForForce);

		return seekbar.getProgress() / 100;
	}

	/**
	 * Converts a screen point into map coordinates: updateMapScale first refreshes the scale and
	 * margins, then the size of the pan offset is added, the map's screen margin subtracted and
	 * the result divided by the drawable scale. With touch (400, 250), offset (-300, -120),
	 * margins (0, 90) and scale 2 the map point is (700 / 2, 280 / 2) = (350, 140).
	 */
	public PointF screenToMap(int x, int y, float scale, PointF offset) {
		updateMapScale(scale);
		x = x + Math.round(Math.abs(offset.x)) - mapMetrics.getOffsetX(); 
		y = y + Math.round(Math.abs(offset.y)) - mapMetrics.getOffsetY();
		return new PointF(x / mapMetrics.getScaleX(), y / mapMetrics.getScaleY()); 
		
	}
	
	/**
	 * Picks the base closest to the map point, looking only at distances below the starting bound
	 * of 500; distances are cut to whole numbers before comparing and only a strictly smaller one
	 * replaces the current pick, so 12.9 and 12.1 both count as 12 and the earlier base in the
	 * list wins.
	 */
	public BaseEntry nearestBase(List bases, PointF mapSpacePointF) {
		int minDistance = 500;
		BaseEntry nearest = null;
		Iterator it = bases.iterator();
		while(it.hasNext()) {
			BaseEntry baseEntry = (BaseEntry)it.next();
			int distance = (int) Math.sqrt(Math.pow(baseEntry.getX() - mapSpacePointF.x, 2) + Math.pow(baseEntry.getY() - mapSpacePointF.y, 2));
			if(minDistance > distance) {
				minDistance = distance;
				nearest = baseEntry;
			}
		}
		return nearest;
	}
	
	@Override
	public void onStart() {
	}
	
	/**
	 * Reads the zoom from the background image's matrix and stores the map's drawn height, scale
	 * ratios and screen margins in mapMetrics. The ratio is the rounded drawn width over the
	 * intrinsic width: a 1000 px wide drawable at matrix scale 1.8 is 1800 px and gives 1.8.
	 */
	public void updateMapScale(float scale) {
		ImageView image = (ImageView) activity.findViewById(R.id.imageView_MapBackground);
		float[] matrix = new float[9];
		image.getImageMatrix().getValues(matrix);
		float scaleValueX = matrix[Matrix.MSCALE_X];
		float scaleValueY = matrix[Matrix.MSCALE_Y];
		Drawable drawable = image.getDrawable();
		int intrinsicMapWidth = drawable.getIntrinsicWidth();
		int intrinsicMapHeight = drawable.getIntrinsicHeight();
		int currentMapWidth = Math.round(scaleValueX * intrinsicMapWidth);
		int currentMapHeight = Math.round(scaleValueY * intrinsicMapHeight);
		mapMetrics.setMapHeight(currentMapHeight);
		
		float xRatio = (float)currentMapWidth / drawable.getIntrinsicWidth();
		float yRatio = (float)currentMapHeight / drawable.getIntrinsicHeight();
		
		mapMetrics.setScaleX(xRatio);
		mapMetrics.setScaleY(yRatio);

		// With valid bounds the stored top and left offsets are multiplied by the current zoom;
		// otherwise the map is centred and the bounds are built from that layout.
		if (mapBounds != null && mapBounds.isValid()) {
			mapMetrics.setOffsetY(Math.round(mapBounds.getTopOffset() * scale));
			mapMetrics.setOffsetX(Math.round(mapBounds.getLeftOffset() * scale));
		}else {
			// Centring example: a 1080 px screen and a 900 px map give offsetY (1080 - 900) / 2 =
			// 90 and mapScale (180 + 900) / 900 = 1.2; a 1920 px wide screen and an 1800 px map
			// give a left margin of 60.
			int offsetY = Math.round((GameScreen.getScreenHeight() - currentMapHeight) / 2);
			float mapScale = (float)(2 * offsetY + currentMapHeight) / currentMapHeight;
			loadMapImageSize(offsetY, Math.round((getScreenWidth() - currentMapWidth) /2), mapScale);
			mapMetrics.setOffsetY(Math.round((GameScreen.getScreenHeight() - currentMapHeight) / 2));
			mapMetrics.setOffsetX(Math.round((getScreenWidth() - currentMapWidth) / 2));
		}
		
	}
	/**
	 * Sizes and then shows or hides the troop-send panel; sizes come from the screen, so a 1920 x
	 * 1080 screen gives 43 px bar units, bars 1280 px wide, a force bar 64 - 3 = 61 px high, a
	 * resource bar 45 px high and buttons 320 x 107 px. The sizes are reapplied on every call,
	 * hiding included.
	 */
	public void setFleetControlsVisible(int controlsVisible) {
		LinearLayout sendTroopsQuestion = (LinearLayout) activity.findViewById(R.id.linearLayout_seekBarForFleet);
		LinearLayout sendTroopsSeekbars = (LinearLayout) activity.findViewById(R.id.relativeLayout_seekbars);
		CustomSeekbar forceSeekbar = (CustomSeekbar) activity.findViewById(R.id.seekBarForForce);
		CustomSeekbar seekBarForResources = (CustomSeekbar) activity.findViewById(R.id.seekBarForResources);
		LinearLayout spacer = (LinearLayout) activity.findViewById(R.id.linearLayout_spacing);
		int screenHeight = getScreenHeight();
		int screenWidth = getScreenWidth();
		int seekbarHeight = screenHeight / 25;
		int seekbarWidth = screenWidth * 2 / 3;
		int buttonWidth = (screenWidth / 6);
		
		forceSeekbar.setLayoutParams(new LinearLayout.LayoutParams(
                seekbarWidth, (int)(seekbarHeight * 1.5) - 1 - 2));
		seekBarForResources.setLayoutParams(new LinearLayout.LayoutParams(
                seekbarWidth, seekbarHeight + 2));
		spacer.setLayoutParams(new LinearLayout.LayoutParams(
                seekbarWidth, 1));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, (int)(seekbarHeight * 2.5));
		LinearLayout buttonNo = (LinearLayout) activity.findViewById(R.id.buttonNok);
		LinearLayout buttonYes = (LinearLayout) activity.findViewById(R.id.buttonOk);

		buttonNo.setLayoutParams(params);
		buttonYes.setLayoutParams(params);
		
		sendTroopsQuestion.setVisibility(controlsVisible);
		sendTroopsSeekbars.setVisibility(controlsVisible);
		buttonNo.setVisibility(controlsVisible);
		buttonYes.setVisibility(controlsVisible);
		forceSeekbar.setVisibility(controlsVisible);
		seekBarForResources.setVisibility(controlsVisible);
		
	}
	
	
	/**
	 * inJustDecodeBounds makes BitmapFactory fill only outWidth and outHeight without allocating
	 * the bitmap, so the map tile's pixel size is known cheaply; the result replaces mapBounds.
	 */
	public void loadMapImageSize(int mapTopOffset, int mapLeftOffset, float ratio) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		MapOverlayRenderer.getInstance().decodeMapTile(context, o);
		mapBounds = new MapImageInfo(true, mapTopOffset, mapLeftOffset, o.outWidth, o.outHeight, ratio);
	}

	/**
	 * Must run before any other method: it stores the activity and context that all view lookups
	 * use, and registers this object on both listener lists of the turn and player controllers and
	 * with the base and force controllers.
	 */
	public void init(Activity activity, Context context) {
		GameScreen.activity = activity;
		this.context = context;
		BaseController.getInstance().add(this);
		TurnController.getInstance().addFirst(this);
		TurnController.getInstance().addSecond(this);
		ForceController.getInstance().add(this);
		PlayerController.getInstance().addSecond(this);
		PlayerController.getInstance().addFirst(this);
	}
	/**
	 * Handles a tap on the map. While a turn plays back, a tap only stops the running animations.
	 * Otherwise a fleet marker is checked first, then a base, and a tap on empty map either closes
	 * open details or clears the selection. The tutorial callbacks after each branch report which
	 * of these happened.
	 */
	public void onMapClicked(PointF touchPoint, float scale, PointF offset) {
		Logger.getInstance().debug("Area was clicked");
		if(turnRunning) {
			MapOverlayRenderer.getInstance().stopAnimations();
		}
		else  {
			Button displayForces = (Button) activity.findViewById(R.id.button_showHideFleets);
			BaseEntry tappedBase = findBaseAt(touchPoint, scale, offset);
			
			MapMarker marker = null;
			// Fleet markers can only be hit while one of the two fleet buttons shows its "hide"
			// label, which is the state in which the fleets are drawn.
			if(displayForces.getText().equals(activity.getString(R.string.button_hideFleets)) 
					|| ((Button) activity.findViewById(R.id.button_showHideAllFleets)).getText().equals(activity.getString(R.string.button_hideMyFleets))) { 
			
				marker = findForceAt(touchPoint, scale, offset);
				Logger.getInstance().debug("Got the clicked force point");
			}
			// A hit marker is used only when a base is selected or all fleets are drawn; otherwise
			// the tap falls through to the base check.
			if(marker != null && (getSelectedBase() != null || ((Button) activity.findViewById(R.id.button_showHideAllFleets)).getText().equals(activity.getString(R.string.button_hideMyFleets)))) {
				Logger.getInstance().debug("Showing info about a clicked force");
				MapOverlayRenderer.getInstance().updateFleetInfo(true, marker);
				TutorialManager.getInstance().onSimpleTutorialEvent(10);
				TutorialManager.getInstance().onAdvancedTutorialEvent(10);
			}
			else if(tappedBase != null) {
				// busy-wait as a short delay before reacting to the tap
				for(int i = 0; i < 9000000;i++) {
					
				}
				
				MapOverlayRenderer.getInstance().clearMapBitmap();
				Base selectedBase = GuiBaseController.getInstance().getGameBase(tappedBase);
				// Outside a send mode the tapped base becomes the selection, and the controls
				// offered depend on whether its owner is human.
				if(!isSendingTroops() && !isSendingDos()) {	
					SoundPlayer.play(context, R.raw.tap_on_base, false);
					Logger.getInstance().debug("Base " + selectedBase.getName() + " was clicked, but I'm not seding anything");
					showBaseSummary(tappedBase);
					setSelectedBase(tappedBase);
					showHint(activity.getString(R.string.hint_to_select_an_action));
					updateFleetsButton();
					resetAllFleetsButton();
					MapOverlayRenderer.getInstance().hideOverlayAndRefresh(true);
					MapOverlayRenderer.getInstance().showSelectedCity(tappedBase);
					setDetailsVisibility(View.GONE);
					if(PlayerController.getInstance().getPlayer(selectedBase.getOwnerId()).isHuman())
					{
						Logger.getInstance().debug("Owner is human so show him what he needs");
						showSendButton();
						updateSendButtons();
						showSendWarnings(selectedBase);
						// A base whose nuke is still charging keeps its nuke button greyed out
						// after updateSendButtons has shown it.
						if(selectedBase.hasNuke() && !selectedBase.isNukeReady()) {
							disableNukeButton();
						}

						TutorialManager.getInstance().onSimpleTutorialEvent(2);
						TutorialManager.getInstance().onAdvancedTutorialEvent(2);

					}
					else {
						Logger.getInstance().debug("Owner is human so hide things");
						hideSendButton();
						hideNukeButton();
						hideCancelSend();
						hideCancelNuke();
						showNextTurnButton();
						TutorialManager.getInstance().onSimpleTutorialEvent(11);
						TutorialManager.getInstance().onAdvancedTutorialEvent(11);
					}
				}
				else if(tappedBase != null && getSelectedBase() != null && tappedBase.getId() != getSelectedBase().getId()) {
					showBaseSummary(tappedBase);
					setTargetBase(tappedBase);
					int color = MapOverlayRenderer.getInstance().getCityColor(getSelectedBase());
					if(isSendingTroops()) {
						Logger.getInstance().debug("Preparing to send from  " + selectedBase.getName() + " was clicked, but I'm not seding anything");
						int distance = BaseController.getInstance().getDistance(BaseController.getInstance().getBase(getSelectedBase().getId()),
								BaseController.getInstance().getBase(tappedBase.getId()));
						// The distance hint replaces the placeholders _1 with the source base's
						// name and _2 with the distance from BaseController.
						showHint(activity.getString(R.string.hint_distance)
								.replace("_1", selectedBase.getName())
								.replace("_2", String.valueOf(distance)));
						showTroopSendPanel(tappedBase);
						setBottomBarVisibility(View.GONE);
						// Draws a preview of the move from the selected base to the tapped one;
						// the last argument is false for troops and true in the DOS branch below.
						MapOverlayRenderer.getInstance().startMovementAnimation(context, getSelectedBase(), tappedBase, null, -1, true, color, color,
								BaseController.getInstance().getBases(), color, color, false);
						TutorialManager.getInstance().onSimpleTutorialEvent(12);
						TutorialManager.getInstance().onAdvancedTutorialEvent(12);
					}
					else if(tappedBase != null && isSendingDos() && !PlayerController.getInstance().getPlayer(BaseController.getInstance().getBase(tappedBase.getId()).getOwnerId()).isHuman()) {
						showDosSendPanel(tappedBase);
						hideHint();
						setBottomBarVisibility(View.GONE);
						MapOverlayRenderer.getInstance().startMovementAnimation(context, getSelectedBase(), tappedBase, null, -1, true, color, color, 
								BaseController.getInstance().getBases(), color, color, true);
						TutorialManager.getInstance().onSimpleTutorialEvent(15);
						TutorialManager.getInstance().onAdvancedTutorialEvent(15);
					}
					else if(tappedBase != null && isSendingDos() && PlayerController.getInstance().getPlayer(
							BaseController.getInstance().getBase(tappedBase.getId()).getOwnerId()).isHuman()) {
						setBottomBarVisibility(View.VISIBLE);
						setSendDosPanelVisibility(View.GONE);
						showHintOrKeep(activity.getString(R.string.hint_cannot_nuke_own_base), true);
						if(getSelectedBase() != null) {
							MapOverlayRenderer.getInstance().hideOverlay(false);
							showBaseSummary(getSelectedBase());
							MapOverlayRenderer.getInstance().drawSelectedCity(getInstance().getSelectedBase(),
									MapOverlayRenderer.getInstance().getCityColor(getInstance().getSelectedBase()), false);
						}
					}
				}
			}
			else {
				// The first tap on empty map only closes open detail panels or fleet info; a tap
				// with nothing open clears the whole selection through onMapTapped.
				if(hasDetailsVisible() || isFleetAnimationRunning()) {
					Logger.getInstance().debug("Tap on map - hiding the details of gui base or force");
					setDetailsVisibility(View.GONE);
					stopMapAnimation();
					TutorialManager.getInstance().onAdvancedTutorialEvent(33);
					TutorialManager.getInstance().onSimpleTutorialEvent(36);
				}
				else {
					onMapTapped();
					TutorialManager.getInstance().onSimpleTutorialEvent(3);
					TutorialManager.getInstance().onAdvancedTutorialEvent(3);
				}
			}
		}
		
	}
	
	/**
	 * A human win queues an entry that processNextEvent treats as the end of the game, and outside
	 * the tutorial records "Victory" in the hall of fame and sets the game-over flag; a win by any
	 * non-human player is handled as this player's loss through onStop.
	 */
	@Override
	public void onPlayerWon(Player player) {
		if(player.isHuman()) {	
			events.add(
					new GameSetup(true, false, false));
			if(!TutorialManager.getInstance().isActive()) {
				recordHallOfFame(GameController.getInstance().getGameName(), "Victory", PointsCalculator.calculatePoints(PlayerController.getInstance().getActivePlayer()));
				saveGameOverFlag(true);

			}
		}
		else {
			onStop();
		}
	}
	@Override
	public void onBaseAdded(Base base) {
	}
	/**
	 * Queues a direct attack only when the attacker is not human, passing a null force, the
	 * destination's colour for the first three colours and the origin's colour as the force
	 * colour; isPlayerAndHasForces and directAttack are both true, so the entry is always queued.
	 */
	@Override
	public void onDirectAttack(Base sourceBase, Base destinationBase, BaseState state) {
		if(!PlayerController.getInstance().getPlayer(sourceBase.getOwnerId()).isHuman()) { 
			int originCityColor = MapOverlayRenderer.getInstance().getCityColor(GuiBaseController.getInstance().getBaseEntryOf(sourceBase));
			int destinationCityColor = MapOverlayRenderer.getInstance().getCityColor(GuiBaseController.getInstance().getBaseEntryOf(destinationBase));
			
			queueFleetMove(sourceBase, destinationBase, null, destinationCityColor, destinationCityColor, 
					destinationCityColor, originCityColor, false, false, true, false, true);
		}

	}
	
	@Override
	public void onBaseConquered(Base base, BaseState state, Force force) {
		
	}
	
	@Override
	public void onForceDetected(Base base, Force force) {
		
	}
	@Override
	public void onInited(Force force) {
		
	}
	
	/**
	 * Fills the base info bar and closes any detail panel that was open for the previously shown
	 * base.
	 */
	public void showBaseSummary(BaseEntry baseEntry) {
		showBaseInfo(baseEntry);
		setDetailsVisibility(View.GONE);
	}
	
	/**
	 * Adds the entry only when no stored entry has the same base id, so the first entry for a base
	 * is kept and later ones are dropped.
	 */
	public void addIncomingBase(ItemCount base) {
		boolean found = false;
		Iterator it = incomingBases.iterator();
		while(it.hasNext()) {
			ItemCount aBase = (ItemCount) it.next();
			if(aBase.getItem().getId() == base.getItem().getId()) {
				found = true;
			}
		}
		if(!found) {
			incomingBases.add(base);
		}
	}
	
	public void setMapView(TouchZoomListener listener) {
		mapView = listener;
	}
	
	/**
	 * Needs initForces to have run, since forces starts out null.
	 */
	public void addForce(MapMarker force) {
		forces.add(force);
	}
	
	public void showHint(String string) {
		showHintOrKeep(string, false);
	}
	/**
	 * Adds a score to the hall of fame stored under PrefKeys.hallOfFame. Each stored string must
	 * have at least three "#"-separated fields with an integer third, or parsing throws. After
	 * sorting with UnitScoreComparator, a list under 50 entries just gets the new one; a full list
	 * replaces the entry last in that order only when the new score is strictly higher, so with a
	 * last score of 120 a new 150 goes in and a new 120 does not.
	 */
	public void recordHallOfFame(String name, String result, int score) {
		List newList = new ArrayList();
		Iterator it = PrefSaver.getInstance().loadList(PrefKeys.hallOfFame).iterator();
		while(it.hasNext()) {
			String s = (String) it.next();
			String[] parts = s.split("#");
			String nameUnit = parts[0];
			String resultUnit = parts[1];
			int scoreUnit = Integer.parseInt(parts[2]);
			
			newList.add(new ScoredItem(nameUnit, resultUnit, scoreUnit));
		} 
		Collections.sort(newList, new UnitScoreComparator());
		boolean save = false;
		if(newList.size() < 50) {
			newList.add(new ScoredItem(name, result, score));
			save = true;
		}
		else if(((ScoredItem) newList.get(newList.size() -1)).getScore() < score) {
			newList.remove(newList.size() -1);
			newList.add(new ScoredItem(name, result, score));
			save = true;
		}
		// The list is written back in its current order with the new entry at the end;
		// loadHallOfFame sorts again when reading.
		if(save) {
			List list = new ArrayList();
			it = newList.iterator();
			while(it.hasNext()) {
				ScoredItem item = (ScoredItem)it.next();
				list.add(item.getName() + "#" + item.getResult() + "#" + item.getScore());
			}
			PrefSaver.getInstance().saveList(PrefKeys.hallOfFame, list);
		}
	}
	/**
	 * Shows string as the hint when the game is not over, no tutorial is active and the showHint
	 * preference is true, unset or overridden by keep; with the preference false and keep false
	 * the hint is hidden instead. During a tutorial the text is not set at all and a visible hint
	 * is hidden.
	 */
	public void showHintOrKeep(String string, boolean keep) {
		if(isGameOver()) {
			hideHint();
		}
		else {
			if(!TutorialManager.getInstance().isActive()) {
			TriState show = (TriState) PrefSaver.getInstance().load(PrefKeys.showHint);
				if(show.isTrue() || show.isNotSet() || keep) {
					TextView hint = (TextView) activity.findViewById(R.id.textArea_hint);
					hint.setText(string);
					hint.setVisibility(View.VISIBLE);
				}
				else {
					hideHint();
				}
			} else {
				TextView hint = (TextView) activity.findViewById(R.id.textArea_hint);
				if(hint.isShown()) {
					hideHint();
				}
			}
		}
	}
	
	public void setSendingTroops(boolean sendingTroops) {
		this.sendingTroops = sendingTroops;
	}

	/**
	 * True when the base lies closer than 75 map units to the point, which must already be in map
	 * space; for a base at (100, 100) and a point at (160, 140) the distance is about 72.1, so it
	 * counts as near.
	 */
	public boolean isBaseNear(BaseEntry b, PointF touchPoint, float scale, PointF offset) {
		return Math.sqrt(Math.pow(b.getX() - touchPoint.x, 2) + Math.pow(b.getY() - touchPoint.y, 2)) < 75;
	}
	/**
	 * The same 75-unit test as isBaseNear, measured from the marker's position.
	 */
	public boolean isForceNear(MapMarker b, PointF touchPoint, float scale, PointF offset) {
		return Math.sqrt(Math.pow(b.getPosition().x - touchPoint.x, 2) + Math.pow(b.getPosition().y - touchPoint.y, 2)) < 75;
	}

	public void hideNotification() {
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.linearLayout_notification);
		layout.setVisibility(View.GONE);
	}
	public List getIncomingBases() {
		return incomingBases;
	}
	public boolean isGameWon() {
		return gameWon ;
	}

	/**
	 * Replaces the whole content view with the main menu, so views of the game layout can no
	 * longer be found afterwards; isGameOver then reports false because the exit button is gone.
	 */
	public void showMainMenu() {
		SoundPlayer.play(context, R.raw.sound_background, true);
		activity.setContentView(R.layout.main_menu);
		Button aoaiButton = (Button) activity.findViewById(R.id.fullVersion);
		ImageView logo = (ImageView) activity.findViewById(R.id.app_logo);
		Button fullAoaiGameButton = (Button) activity.findViewById(R.id.allAoAI);
		LinearLayout feedbackBar = (LinearLayout) activity.findViewById(R.id.linearLayout_feedback_corner);

		aoaiButton.setVisibility(View.GONE);
		logo.setImageResource(R.drawable.app_name_logo_free);
		fullAoaiGameButton.setText(activity.getString(R.string.button_fullVersion));
		AppRater.checkRating();

	}
	/**
	 * The drawable that loadMapBackground uses for the "SMALL" map type and as its out-of-memory
	 * retry.
	 */
	public int getMapImageResource() {
		return  R.drawable.world_small;
	}
	
	/**
	 * Same hundredths scale as getForceLevel: progress 250 gives 2.
	 */
	public int getResourceLevel() {
		CustomSeekbar seekbar = (CustomSeekbar) activity
				.findViewById(R.id.seekBarForResources);
		return seekbar.getProgress() / 100;
	}
	
	/**
	 * Shows the city layer as last drawn and, while a turn plays back, goes on to its next event.
	 */
	public void refreshMap() {
		activity.findViewById(R.id.imageView_MapWithCities).invalidate();
		if(turnRunning) {
			processNextEvent();
		}
	}

	/**
	 * Outside the tutorial, saves the selected map as the last game's map type, which
	 * loadMapBackground reads when continuing, and writes the game through GameSerializer to the
	 * private file "game.map". A FileNotFoundException is only written to the log sink.
	 */
	public void saveMap() {
		try {
			if(!TutorialManager.getInstance().isActive()) {
				String map = (String)PrefSaver.getInstance().load(PrefKeys.selectedMap);
				PrefSaver.getInstance().save(PrefKeys.lastGameTypeOfMap, map);
				GameSerializer.save(context.openFileOutput("game.map", Context.MODE_PRIVATE));
			}
		} catch (FileNotFoundException e) {
			AsyncLogSink.getInstance().write(e.getMessage() + e);
		}
		
	}
	/**
	 * Plays one queued event per call and relies on the next refreshMap to continue. A game-end
	 * entry clears the queue, switches the screen to its end state and shows the end dialog. A
	 * finished (skipped) entry is removed and the method calls itself, so a run of skipped entries
	 * drains in one call. Any other entry centres the map on its destination, starts one animation
	 * and is removed.
	 */
	public void processNextEvent() {
		if(events.size() > 0) {
			GameSetup event = (GameSetup) events.get(0);
			if(event.getGameLost() || event.getGameWon()) {
				// The remaining entries are dropped because nothing plays after the end of the
				// game.
				events.clear();
				hideNextTurnButton();
				showHint(activity.getString(R.string.hint_game_end));
				// From here on isGameOver is true, which keeps the hint and cancel controls off.
				showExitButton();
				clearBaseInfo();
				showTopBarBases();
				hideFleetsButton();
				hideAllFleetsButton();
				hideHint();
				
				MapOverlayRenderer.getInstance().clearMapBitmap();
				restoreMapPosition();
				setGameWon(event.getGameWon());
				MainScreen.getInstance().showGameEndDialog(context, activity, event.getGameWon());
				turnRunning = false;
			} else {
				
				if(event.getFinished()) {
					events.remove(0);
					processNextEvent();
				} else {
					BaseEntry baseEntry = event.getDestinationBase();
					BaseEntry originBaseEntry = GuiBaseController.getInstance().getBaseEntryOf(event.getOriginBase());
					centerMapOnBase(baseEntry);
					// Three kinds of playback: a movement animation when the entry's show-movement
					// flag is set, a blink in the origin's colour for a direct attack, and
					// otherwise a highlight of the destination city.
					if(event.getShowMovement()) {
						MapOverlayRenderer.getInstance().startMovementAnimation(context, originBaseEntry, baseEntry, event.getForce(),
								15, true, event.getOriginCityColor(), event.getDestinationCityColor(), event.getCities(), event.getStateColor(), event.getForceColor(), event.getDirectAttack());
					}
					else if(event.getDirectAttack()){
						MapOverlayRenderer.getInstance().startCityBlink(baseEntry, MapOverlayRenderer.getInstance().getCityColor(originBaseEntry), true);
					}
					else {
						MapOverlayRenderer.getInstance().startCityHighlight(baseEntry, event.getOriginCityColor(), event.getDestinationCityColor(), event.getCities());
					}				
					events.remove(0);
				}
			}
		}
		else if(turnRunning ) {
			MapOverlayRenderer.getInstance().hideOverlay(true);
			restoreMapPosition();
			MainScreen.getInstance().showStatsDialog(context, activity);
			events.clear();

			turnRunning = false;
		}
	}

	/**
	 * True when the active player has sent any forces, or when any base the player owns has
	 * detected incoming fleets as hasIncomingFleets defines it; the owned-base loop stops at the
	 * first hit.
	 */
	public boolean hasFleetsToShow() {
		boolean fleetsToShow = false;
		if(ForceController.getInstance().forcesSentBy(PlayerController.getInstance().getActivePlayer()).size() > 0) {
			fleetsToShow = true;
		}
		else {
			Iterator it = BaseController.getInstance().getBasesOwnedBy(PlayerController.getInstance().getActivePlayer()).iterator();
			while(it.hasNext()) {
				Base base = (Base) it.next();
				BaseEntry baseEntry = GuiBaseController.getInstance().getBaseEntryOf(base);
				if(hasIncomingFleets(baseEntry)) {
					fleetsToShow = true;
					break;
				}
			}
		}
		return fleetsToShow;
	}
	
	public int getBottomBarHeight() {
		return ((LinearLayout)activity.findViewById(R.id.linearLayout_bottomBar)).getHeight();
	}
	public int getTopBarHeight() {
		return ((RelativeLayout)activity.findViewById(R.id.linearLayout_topBar)).getHeight();
	}

	/**
	 * Reuses one PointF so the saved offset is rewritten on each turn instead of reallocated.
	 */
	public void saveMapPosition() {
		if(savedPosition == null) {
			savedPosition = new PointF();
		}
		savedPosition.x = getMapView().offset.x;
		savedPosition.y = getMapView().offset.y;
	}
	/**
	 * Does nothing until a position has been saved; x is written directly, y goes through
	 * clampOffsetY, and updateMatrix applies the new offset to the map.
	 */
	public void restoreMapPosition() {
		if(savedPosition != null) {
			mapView.offset.x = savedPosition.x;
			mapView.clampOffsetY(savedPosition.y);
			mapView.matrixUpdater.updateMatrix();
		}
	}

	/**
	 * Builds a dot-terminated list of map indices, one per hall-of-fame entry in sorted order,
	 * with -1 for unknown names; entries on maps 2 and 0 give "2.0.", and an empty hall of fame
	 * gives an empty string.
	 */
	public String buildHallOfFameMapIndices() {
		
		List list = loadHallOfFame();
		Iterator it = list.iterator();
		String names = "";
		while(it.hasNext()) {
			ScoredItem si = (ScoredItem)it.next();
			names += lookupIndex(si.getName()) + ".";
		}
		return names;
	}
	
	/**
	 * Fills the map list and sizes it to the screen height minus twice the padding and minus 50
	 * dp; at density 2 on a phone the padding is 150 px, so a 1920 px screen gets 1920 - 300 - 100
	 * = 1520 px. The first map is checked and described at the start, so MapList.maps must not be
	 * empty.
	 */
	public void showMapSelection() {
		ListView maps = (ListView) activity.findViewById(R.id.mapsListView);
		LinearLayout footerLayout = (LinearLayout) activity.findViewById(R.id.footer);
		TextView mapDescription = (TextView) activity.findViewById(R.id.map_description);
		Button gameStartButton = (Button) activity.findViewById(R.id.button_actionForMap);
		gameStartButton.setText(activity.getString(R.string.button_startGame));
		
		float dimensionFactor = activity.getResources().getDisplayMetrics().density;
		
		int padding = 0;
		if(isTablet()) {
			padding = (int)(dimensionFactor * 90);
		}
		else {
			padding = (int)(dimensionFactor * 75);
		}
		int height = GameScreen.getScreenHeight() - padding * 2 - (int)(50*dimensionFactor);
		maps.getLayoutParams().height = height;
		
		String[] mapArray = new String[MapList.maps.size()];
		for(int i = 0; i < MapList.maps.size(); i++) {
			MapInfo map = MapList.maps.get(i);
			mapArray[i] = activity.getString(map.getNameResId()) + " - " + activity.getString(map.getDifficulty().getLabelResId());
		}
		
		MapListAdapter mapTypeAdapter = new MapListAdapter(activity,
				R.drawable.list_item, mapArray);
		maps.setAdapter(mapTypeAdapter);
		maps.setOnItemClickListener(new MapItemClickListener(this, gameStartButton, mapDescription));
		maps.setItemChecked(0, true);
		gameStartButton.setText(activity.getString(R.string.button_startGame));
		mapDescription.setText(activity.getString(R.string.map_description_difficulty) + " " + activity.getString(MapList.maps.get(0).getDifficulty().getLabelResId()) +
		"     " + activity.getString(R.string.map_description_no_of_players) + " " + MapList.maps.get(0).getDifficulty().getPlayerCount());
	}
	
	/**
	 * The list height is the screen height minus three paddings. Titles follow the key order of
	 * helpChapterIcons, whose keys are string resource ids; showHelpChapter switches on the same
	 * ids.
	 */
	public void showHelpList() {
		ListView helpSections = (ListView) activity.findViewById(R.id.helpListView);
		
		float dimensionFactor = activity.getResources().getDisplayMetrics().density;
		
		int padding = 0;
		if(isTablet()) {
			padding = (int)(dimensionFactor * 90);
		}
		else {
			padding = (int)(dimensionFactor * 75);
		}
		int height = GameScreen.getScreenHeight() - padding * 3;
		helpSections.getLayoutParams().height = height;
		
		String[] helpSectionsArray = new String[MapList.helpChapterIcons.size()];
		int i = 0;
		for(Integer key : (Set<Integer>) MapList.helpChapterIcons.keySet()) {
			helpSectionsArray[i] = activity.getString(key);
			i++;
		}
		HelpChapterAdapter adapter = new HelpChapterAdapter(activity,
				R.layout.help_row_in_list, helpSectionsArray);
		helpSections.setAdapter(adapter);
		helpSections.setOnItemClickListener(new ItemIdClickListener(this));
		
	}
	
	/**
	 * The help text gets the screen height minus one and a half paddings: at density 2 on a tablet
	 * the padding is 180 px, so a 1920 px screen leaves 1920 - 270 = 1650 px.
	 */
	public void showHelpScroll() {
		ScrollView helpScrollView = (ScrollView) activity.findViewById(R.id.scrollView_Help);
		
		float dimensionFactor = activity.getResources().getDisplayMetrics().density;
		
		int padding = 0;
		if(isTablet()) {
			padding = (int)(dimensionFactor * 90);
		}
		else {
			padding = (int)(dimensionFactor * 75);
		}
		int height = GameScreen.getScreenHeight() - (int) (padding * 1.5);
		helpScrollView.getLayoutParams().height = height;
	}
	/**
	 * Parses the stored "name#result#score" strings into ScoredItems and sorts them with
	 * UnitScoreComparator; the same parsing rules as in recordHallOfFame apply.
	 */
	public List loadHallOfFame() {
		Iterator it = PrefSaver.getInstance().loadList(PrefKeys.hallOfFame).iterator();
		List newList = new ArrayList();
		while(it.hasNext()) {
			String s = (String) it.next();
			String[] parts = s.split("#");
			String nameUnit = parts[0];
			String resultUnit = parts[1];
			int scoreUnit = Integer.parseInt(parts[2]);
			
			newList.add(new ScoredItem(nameUnit, resultUnit, scoreUnit));
		} 
		Collections.sort(newList, new UnitScoreComparator());
		return newList;
	}
	
	public void clearEvents() {
		events.clear();		
	}
	public void clearIncomingBases() {
		incomingBases.clear();
	}

	public TouchZoomListener getMapView() {
		return mapView;
	}
	/**
	 * Opens the nuke panel. The base shown is the selected one outside a send mode, and during a
	 * send the target if there is one, else the selected one. Build and upgrade controls appear
	 * only when the selected base's owner is human and nothing is being sent; other cases show the
	 * charge view or a "no nuke here" label.
	 */
	public void showNukeDetails() {
		if(!isGameOver()) {
			hideCityDetails();
			activity.findViewById(R.id.nuke_details_id).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.linearLayout_dos).setBackgroundResource(R.drawable.background_selected);
			if(getInstance().getSelectedBase() != null) {
				Base base = null;

				if(!isSendingDos() && !isSendingTroops()) {
					base = GuiBaseController.getInstance().getGameBase(getInstance().getSelectedBase());
				}
				else {
					if(getInstance().getTargetBase() != null) {
						base = GuiBaseController.getInstance().getGameBase(getInstance().getTargetBase());
					}
					else {
						base = GuiBaseController.getInstance().getGameBase(getInstance().getSelectedBase());
					}
				}
				if(base != null) {
					RelativeLayout buildLayout = (RelativeLayout) activity.findViewById(R.id.relativeLayout_buildDOS);
					RelativeLayout chargeLevelLayout = (RelativeLayout) activity.findViewById(R.id.relativeLayout_chargeLevelDOS);

					LinearLayout rechargeSpeed = (LinearLayout) activity.findViewById(R.id.linearLayout_rechargeSpeedLayout);
					LinearLayout dosDescription = (LinearLayout) activity.findViewById(R.id.linearLayout_dosDescription);
					TextView rechargeSpeedTypeView = (TextView) activity.findViewById(R.id.textView_dosRechargeSpeedId);
					TextView chargeLevelTypeView = (TextView) activity.findViewById(R.id.textView_dosChargeLevelId);
					Button upgradeLevelButton = (Button) activity.findViewById(R.id.button_upgradeDOSRechargeSpeed);
					Button buildLevelButton = (Button) activity.findViewById(R.id.button_buildDOS);

					// Ownership is checked on the selected base; that is also the base shown
					// whenever this branch can pass, since it needs both send modes off.
					if(PlayerController.getInstance().getPlayer(BaseController.getInstance().getBase(
							getSelectedBase().getId()).getOwnerId()).isHuman() && !isSendingDos() && !isSendingTroops()) {
						if(!base.hasNuke()) {
							buildLayout.setVisibility(View.VISIBLE);
							buildLevelButton.setVisibility(View.VISIBLE);
							chargeLevelLayout.setVisibility(View.GONE);
							rechargeSpeed.setVisibility(View.GONE);
							dosDescription.setVisibility(View.VISIBLE);

							chargeLevelTypeView.setText(activity.getString(R.string.textArea_noNukeLabel));
							rechargeSpeedTypeView.setText(activity.getString(R.string.textArea_noNukeDescriptionLabel));	
						} else {
							upgradeLevelButton.setVisibility(View.VISIBLE);
							showDosDetails(base);
						}
					} else {
						upgradeLevelButton.setVisibility(View.GONE);
						buildLevelButton.setVisibility(View.GONE);
						if(!base.hasNuke()) {
							chargeLevelTypeView.setText(activity.getString(R.string.textArea_noNUKAvailableAtThisBaseLabel));
							dosDescription.setVisibility(View.GONE);
							rechargeSpeed.setVisibility(View.GONE);
							chargeLevelLayout.setVisibility(View.GONE);
						} else {
							showDosDetails(base);
						}
					}
					// A maxed nuke hides the upgrade button with INVISIBLE, keeping its space,
					// whatever the branches above set.
					if(base.isNukeMaxed()) {
						upgradeLevelButton.setVisibility(View.INVISIBLE);
					}
					TutorialManager.getInstance().onAdvancedTutorialEvent(27);
				}
			}
		}		
	}
	
	public Context getContext() {
		return context;
	}
	public Activity getActivity() {
		return activity;
	}
	public void clearMapBounds() {
		mapBounds = null;
	}
	public boolean hasActedThisTurn() {
		return GameController.getInstance().hasActedThisTurn();
	}
	
	public Player getActivePlayer() {
		return PlayerController.getInstance().getActivePlayer();
	}
	
	/**
	 * Creates a new empty marker list on each call, dropping any markers added before.
	 */
	public void initForces() {
		forces = new ArrayList();	
	}
	
	public boolean isTurnRunning() {
		return turnRunning;
	}
	
	/**
	 * With a selected base that has a nuke, the nuke button is shown and enabled or greyed out by
	 * readiness; with no nuke it is hidden, and with no selection nothing changes.
	 */
	public void updateSendButtons() {
		if(getSelectedBase() != null) {
			Base base = BaseController.getInstance().getBase(getSelectedBase().getId());
			if(base != null && base.hasNuke() == true) {
				enableNukeButton();
			}
			else {
				hideNukeButton();
			}
		}
	}
	public List getForces() {
		return forces;
	}
	/**
	 * Converts the touch point to map space and collects the markers within 75 units. When several
	 * qualify, nearestForce picks one, and since all of them lie under its starting bound of 500
	 * it never returns null for them.
	 */
	public MapMarker findForceAt(PointF touchPoint, float scale, PointF offset) {
		int x = Math.round(touchPoint.x);
		int y = Math.round(touchPoint.y);
		PointF mapSpacePointF = screenToMap(x, y, scale, offset);
		List nearForces = new ArrayList();
		Iterator it = forces.iterator();
		while(it.hasNext()) {
			MapMarker b = (MapMarker) it.next();
			if(isForceNear(b, mapSpacePointF, scale, offset)) {
				nearForces.add(b);
			}
		}
		MapMarker newValue = null;
		if(nearForces.size() == 1) {
			newValue = (MapMarker) nearForces.get(0);
		}
		else if(nearForces.size() > 1) {
			newValue = nearestForce(nearForces, mapSpacePointF);
		}
		return newValue;

	}

	/**
	 * Same search as nearestBase, on marker positions: truncated distances under 500, with the
	 * earlier marker kept on ties.
	 */
	public MapMarker nearestForce(List forces, PointF mapSpacePointF) {
		int minDistance = 500;
		MapMarker nearest = null;
		Iterator it = forces.iterator();
		while(it.hasNext()) {
			MapMarker marker = (MapMarker)it.next();
			int distance = (int) Math.sqrt(Math.pow(marker.getPosition().x - mapSpacePointF.x, 2) + Math.pow(marker.getPosition().y - mapSpacePointF.y, 2));
			if(minDistance > distance) {
				minDistance = distance;
				nearest = marker;
			}
		}
		return nearest;
	}

	/**
	 * Same hit test as findForceAt on the GUI base list: bases within 75 map units qualify and
	 * nearestBase settles ties; returns null when none qualify.
	 */
	public BaseEntry findBaseAt(PointF touchPoint, float scale, PointF offset) {
		int x = Math.round(touchPoint.x);
		int y = Math.round(touchPoint.y);
		PointF mapSpacePointF = screenToMap(x, y, scale, offset);
		List baseList = new ArrayList();
		Iterator it = GuiBaseController.getInstance().getBases().iterator();
		while(it.hasNext()) {
			BaseEntry b = (BaseEntry) it.next();
			if(isBaseNear(b, mapSpacePointF, scale, offset)) {
				baseList.add(b);
			}
		}
		BaseEntry newValue = null;
		if(baseList.size() == 1) {
			newValue = (BaseEntry) baseList.get(0);
		}
		else if(baseList.size() > 1) {
			newValue = nearestBase(baseList, mapSpacePointF);
		}
		return newValue;
	}
	
	/**
	 * Looks up the string resource id for a player name key; a key with no entry in
	 * playerNameResIds fails when the null value is unboxed.
	 */
	public String translateKey(String key) {
		int resId = (Integer) MapList.playerNameResIds.get(key);
		return activity.getString(resId);
	}
	
	/**
	 * Queues the entry processNextEvent treats as a loss and, outside the tutorial, records "Lost"
	 * in the hall of fame and sets the game-over flag; onPlayerWon also calls this when a
	 * non-human player wins.
	 */
	@Override
	public void onStop() {
		events.add(
				new GameSetup(false, true, false));
		if(!TutorialManager.getInstance().isActive()) {
			recordHallOfFame(GameController.getInstance().getGameName(), "Lost", PointsCalculator.calculatePoints(PlayerController.getInstance().getActivePlayer()));
			saveGameOverFlag(true);
		}
	}
	
	/**
	 * Sizes the DOS question and its buttons from the screen, using the same bar unit as
	 * setFleetControlsVisible: on a 1920 x 1080 screen the question is 1280 x 107 px and each
	 * button 320 x 107 px.
	 */
	public void setSendDosPanelVisibility(int panelVisible) {
		LinearLayout sendDosAttackQuestion = (LinearLayout) activity.findViewById(R.id.linearLayout_sendDosAttackQuestion);
		TextView sendDosQuestion = (TextView) activity.findViewById(R.id.textView_sendDOSQuestion);
		int screenHeight = getScreenHeight();
		int screenWidth = getScreenWidth();
		int seekbarHeight = screenHeight / 25;
		int seekbarWidth = screenWidth * 2 / 3;
		int buttonWidth = (screenWidth / 6);
		sendDosQuestion.setLayoutParams(new LinearLayout.LayoutParams(
                seekbarWidth, (int)(seekbarHeight * 2.5)));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, (int)(seekbarHeight * 2.5));
		LinearLayout buttonNo = (LinearLayout) activity.findViewById(R.id.buttonNokForDosSending);
		LinearLayout buttonYes = (LinearLayout) activity.findViewById(R.id.buttonOkForDosSending);
		buttonNo.setLayoutParams(params);
		buttonYes.setLayoutParams(params);
		
		buttonNo.setVisibility(panelVisible);
		buttonYes.setVisibility(panelVisible);
		sendDosAttackQuestion.setVisibility(panelVisible);
	}

	@Override
	public void onPlayerEliminated(Player player) {
		
		
	}

	
	@Override
	public void onBaseChanged(Base base) {
		
	}

	
	/**
	 * Queues a failed attack using nation colours. isHuman comes from the defending state's owner,
	 * so a resisted attack on a human player's base is queued as an event that involves a human
	 * even when the attacker is not human.
	 */
	@Override
	public void onBaseResisted(Base base, BaseState state, Force force) {
		int forceColor = MapOverlayRenderer.getInstance().getNationColor(force.getOwnerId());
		int destinationCityColor = MapOverlayRenderer.getInstance().getNationColor(force.getOwnerId());
		int originCityColor = MapOverlayRenderer.getInstance().getNationColor(state.getOwnerPlayerId());
		int stateColor = MapOverlayRenderer.getInstance().getNationColor(force.getOwnerId());
		
		boolean isHuman = PlayerController.getInstance().getPlayer(state.getOwnerPlayerId()).isHuman();
		queueFleetMove(BaseController.getInstance().getBase(force.getOriginBaseId()), base, force, forceColor, destinationCityColor,
				originCityColor, stateColor, false, false, true, isHuman, false);
	}

	
	/**
	 * isPlayerAndHasForces is false here, so a reinforcement is queued only when a human owns the
	 * base or the force; moves between non-human bases are not played back.
	 */
	@Override
	public void onBaseReinforced(Base base, Force force) {
		
		int originCityColor = MapOverlayRenderer.getInstance().getCityColor(GuiBaseController.getInstance().getBaseEntryOf(base));
		int stateColor = MapOverlayRenderer.getInstance().getNationColor(base.getOwnerId());
		int forceColor = MapOverlayRenderer.getInstance().getNationColor(force.getOwnerId());
		
		queueFleetMove(BaseController.getInstance().getBase(force.getOriginBaseId()), base, force, originCityColor, originCityColor,
				stateColor, forceColor, false, false, false, false, false);
	}

	
	@Override
	public void onCreated(Force force) {
		
	}

	
	/**
	 * isPlayerAndHasForces is true here, so every capture is queued; the owner checks in
	 * queueFleetMove only decide the flag passed after isForceHuman.
	 */
	@Override
	public void onBaseCaptured(Base base, BaseState state, Force force) {
		int stateColor = MapOverlayRenderer.getInstance().getNationColor(force.getOwnerId());
		int originCityColor = MapOverlayRenderer.getInstance().getCityColor(GuiBaseController.getInstance().getBaseEntryOf(base));
		int destinationCityColor = MapOverlayRenderer.getInstance().getNationColor(base.getOwnerId());
		int forceColor = MapOverlayRenderer.getInstance().getNationColor(force.getOwnerId());

		queueFleetMove(BaseController.getInstance().getBase(force.getOriginBaseId()), base, force, stateColor, originCityColor,
				destinationCityColor, forceColor, false, false, true, false, false);
	}

	
	@Override
	public void onBaseUpdated(Base base, Force force) {
		
	}

	
	@Override
	public void onRecalled(Force force) {
		
	}

	/**
	 * The three checks run in order and each shown hint replaces the previous one: 0 units with no
	 * nuke ends on the no-troops hint, while 0 units with a nuke that is not ready ends on the DOS
	 * hint with both buttons disabled.
	 */
	public void showSendWarnings(Base base) {
		if(base.getUnits() == 0) {
			disableSendButton();
			showHint(activity.getString(R.string.hint_no_troops));
		}
		if(!base.isNukeReady() && base.hasNuke()) {
			disableNukeButton();
			showHint(activity.getString(R.string.hint_cannot_send_dos));

		}
		if(base.getUnits() == 0 && !base.isNukeReady() && base.hasNuke()) {
			disableSendButton();
			disableNukeButton();
			showHint(activity.getString(R.string.hint_cannot_send_dos));

		}
	}

	
	@Override
	public void onBaseRetaken(Base sourceBase, BaseState state, Force force) {
		
	}

	@Override
	public void onProgress(Force force) {
		
	}

	@Override
	public void onArrived(Force force) {
		
	}

	/**
	 * Besides applying the visibility to all five panels and the upgrade row, this resets every
	 * panel header to the unselected background, so a show-details method must set its own
	 * highlight after calling hideCityDetails.
	 */
	public void setDetailsVisibility(int visibility) {
		((LinearLayout) activity.findViewById(R.id.unit_details_id)).setVisibility(visibility);
		activity.findViewById(R.id.radar_details_id).setVisibility(visibility);
		activity.findViewById(R.id.nuke_details_id).setVisibility(visibility);
		activity.findViewById(R.id.defence_details_id).setVisibility(visibility);
		activity.findViewById(R.id.resources_details_id).setVisibility(visibility);
		activity.findViewById(R.id.linearLayout_cityInfo_upgrade).setVisibility(visibility);
		activity.findViewById(R.id.unit_short_version_id).setBackgroundResource(R.drawable.background_more_transparent);
		activity.findViewById(R.id.linearLayout_resources).setBackgroundResource(R.drawable.background_more_transparent);
		activity.findViewById(R.id.linearLayout_defence).setBackgroundResource(R.drawable.background_more_transparent);
		activity.findViewById(R.id.linearLayout_radar).setBackgroundResource(R.drawable.background_more_transparent);
		activity.findViewById(R.id.linearLayout_dos).setBackgroundResource(R.drawable.background_more_transparent);
	}

	@Override
	public void onPlayerChanged(Player player) {
		
	}

	@Override
	public void onUpdate() {
		
	}

	/**
	 * Shows or hides the fleets tied to the selected base and resets the all-fleets toggle, since
	 * only one fleet view is drawn at a time. The show path runs when the button carries the show
	 * label or forceShow is set; it collects the active player's forces that start or end at the
	 * selected base, plus radar-detected incoming forces when the base has its own radar, so
	 * getSelectedBase must be non-null there.
	 */
	public void toggleBaseFleets(boolean forceShow) {
		((Button) activity.findViewById(R.id.button_showHideAllFleets)).setText(activity.getString(R.string.button_showMyFleets));
		Button button = (Button) activity.findViewById(R.id.button_showHideFleets);
		MapOverlayRenderer.getInstance().hideOverlay(false);
		((LinearLayout) activity.findViewById(R.id.linearLayout_seekBarForFleet)).setVisibility(View.GONE);
		((LinearLayout) activity.findViewById(R.id.relativeLayout_seekbars)).setVisibility(View.GONE);
		showHint(activity.getString(R.string.hint_fleets_to_from_city));
		if(button.getText().equals(activity.getString(R.string.button_showFleets)) || forceShow) {
			button.setText(activity.getString(R.string.button_hideFleets));
			List fleets = new ArrayList();
			Player player = PlayerController.getInstance().getActivePlayer();
			for(Force force : (List<Force>) ForceController.getInstance().forcesSentBy(player)) {
				if(force.getDestBaseId() != getSelectedBase().getId() && force.getOriginBaseId() != getSelectedBase().getId()) {
					continue;
				}
				fleets.add(force);
			}
			if(hasOwnRadar(getSelectedBase())) {
				fleets.addAll(ForceController.getInstance().getDetectedIncomingForces(BaseController.getInstance().getBase(getSelectedBase().getId())));
			}
			MapOverlayRenderer.getInstance().renderFleetRoutes(context, fleets, getSelectedBase(), true, 3, 1, false, false, null, 1, 1.0F);
			MapOverlayRenderer.getInstance().startSelectionAnimation(context, fleets, getSelectedBase(), true, forceShow);
			if(!forceShow) {
				TutorialManager.getInstance().onSimpleTutorialEvent(5);
				TutorialManager.getInstance().onAdvancedTutorialEvent(5);
			}
			// Returning here keeps the hide path below from undoing what was just drawn.
			return;
		}
		MapOverlayRenderer.getInstance().makeOverlayInvisible();
		button.setText(activity.getString(R.string.button_showFleets));
		if(getSelectedBase() != null) {
			MapOverlayRenderer.getInstance().showSelectedCity(getSelectedBase());
		}
		TutorialManager.getInstance().onSimpleTutorialEvent(16);
	}

	/**
	 * Resets the selection, send modes, queues, map metrics and bounds for a new game; forces,
	 * mapView and savedPosition are left as they are.
	 */
	public void resetState() {
		mapMetrics = new DisplaySettings();
		mapBounds = null;
		selectedBase = null;
		targetBase = null;
		sendingTroops = false;
		sendingDos = false;
		events = new ArrayList();
		incomingBases = new ArrayList();
		turnRunning = false;
		gameWon = false;
	}

	public void setBottomBarVisibility(int visibility) {
		((LinearLayout) activity.findViewById(R.id.linearLayout_bottomBar)).setVisibility(visibility);
	}

	/**
	 * Pans the map so the base sits at the screen centre. updateMapScale runs first and builds
	 * mapBounds when it is missing, so the top offset can be read. With scale 2, a base at (300,
	 * 200), a 1920 x 1080 screen, a top offset of 90 and zoom 1: offsetX = 600 - 960 = -360 and
	 * offsetY = 400 - 540 + 90 = -50, so the offset becomes (360, 50).
	 */
	public void centerMapOnBase(BaseEntry baseEntry) {
		if(baseEntry != null) {
			updateMapScale(mapView.scale);
			int x = (int) (mapMetrics.getScaleX() * baseEntry.getX());
			int y = (int) (mapMetrics.getScaleY() * baseEntry.getY());
			int offsetX = x - getScreenWidth() / 2;
			int offsetY = (int) (y - getScreenHeight() / 2 + mapBounds.getTopOffset() * mapView.scale);
			mapView.offset.x = -offsetX;
			mapView.clampOffsetY(-offsetY);
			mapView.matrixUpdater.updateMatrix();
		}
	}

	/**
	 * Shows or hides every fleet owned by a human player plus forces detected by radar at any of
	 * the active player's bases, drawn relative to the first base the player owns. With no bases
	 * only the button text changes. The toggle follows the button label alone; forceShow is only
	 * passed to startSelectionAnimation.
	 */
	public void toggleAllFleets(boolean forceShow) {
		((Button) activity.findViewById(R.id.button_showHideFleets)).setText(activity.getString(R.string.button_showFleets));
		Button button = (Button) activity.findViewById(R.id.button_showHideAllFleets);
		MapOverlayRenderer.getInstance().hideOverlay(false);
		((LinearLayout) activity.findViewById(R.id.linearLayout_seekBarForFleet)).setVisibility(View.GONE);
		((LinearLayout) activity.findViewById(R.id.relativeLayout_seekbars)).setVisibility(View.GONE);
		showHint(activity.getString(R.string.hint_fleets_to_from_cities));
		if(button.getText().equals(activity.getString(R.string.button_showMyFleets))) {
			button.setText(activity.getString(R.string.button_hideMyFleets));
			List fleets = new ArrayList();
			for(Force force : (List<Force>) ForceController.getInstance().getForces()) {
				if(PlayerController.getInstance().getPlayer(force.getOwnerId()).isHuman()) {
					fleets.add(force);
				}
			}
			List bases = BaseController.getInstance().getBasesOwnedBy(PlayerController.getInstance().getActivePlayer());
			for(Base base : (List<Base>) bases) {
				if(base.hasRadar()) {
					fleets.addAll(ForceController.getInstance().getDetectedIncomingForces(base));
				}
			}
			if(bases.size() > 0) {
				BaseEntry firstBase = GuiBaseController.getInstance()
						.getBaseEntryOf((Base) BaseController.getInstance().getBasesOwnedBy(PlayerController.getInstance().getActivePlayer()).get(0));
				MapOverlayRenderer.getInstance().renderFleetRoutes(context, fleets, firstBase, true, 3, 1, false, false, null, 1, 1.0F);
				MapOverlayRenderer.getInstance().startSelectionAnimation(context, fleets, firstBase, true, forceShow);
			}
			return;
		}
		MapOverlayRenderer.getInstance().makeOverlayInvisible();
		button.setText(activity.getString(R.string.button_showMyFleets));
		if(getSelectedBase() != null) {
			MapOverlayRenderer.getInstance().showSelectedCity(getSelectedBase());
		}
	}

	/**
	 * Fills the defence panel for the target during a send, else for the selected base; the three
	 * upgrade buttons are shown only for a human owner outside a send mode and are otherwise
	 * INVISIBLE, keeping the layout fixed.
	 */
	public void doShowDefenceDetails() {
		if(!isGameOver()) {
			hideCityDetails();
			activity.findViewById(R.id.defence_details_id).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.linearLayout_defence).setBackgroundResource(R.drawable.background_selected);
			BaseEntry baseEntry = getSelectedBase();
			if((isSendingDos() || isSendingTroops()) && getTargetBase() != null) {
				baseEntry = getTargetBase();
			}
			if(baseEntry != null) {
				Base base = GuiBaseController.getInstance().getGameBase(baseEntry);
				((TextView) activity.findViewById(R.id.textView_fixedTroopsAvailableNo)).setText(indent + base.getFixedUnits());
				((TextView) activity.findViewById(R.id.textView_antiAttackBonusAttackUnitsNo)).setText(indent + "-" + base.getAntiUnitPercent() + "%");
				((TextView) activity.findViewById(R.id.textView_antiAttackBonusStrengthUnitsNo))
						.setText(indent + "-" + base.getAntiKpPercent() + "%");
				Button decreaseStrengthButton = (Button) activity.findViewById(R.id.button_upgradeDefenceDecreaseStrength);
				Button decreaseUnitsButton = (Button) activity.findViewById(R.id.button_upgradeDefenceDecreaseUnits);
				Button buildFixedButton = (Button) activity.findViewById(R.id.button_buildFixedForces);
				if(PlayerController.getInstance().getPlayer(BaseController.getInstance().getBase(baseEntry.getId()).getOwnerId()).isHuman() && !isSendingDos() && !isSendingTroops()) {
					decreaseStrengthButton.setVisibility(View.VISIBLE);
					decreaseUnitsButton.setVisibility(View.VISIBLE);
					buildFixedButton.setVisibility(View.VISIBLE);
				} else {
					decreaseStrengthButton.setVisibility(View.INVISIBLE);
					decreaseUnitsButton.setVisibility(View.INVISIBLE);
					buildFixedButton.setVisibility(View.INVISIBLE);
				}
			}
			TutorialManager.getInstance().onAdvancedTutorialEvent(35);
		}
	}

	/**
	 * Fills the radar panel for the same base choice as showNukeDetails. A human owner gets a
	 * build label without a radar and an upgrade label with one; level 1 and higher levels use
	 * different description strings with _1 replaced by the level. Other owners get text only, and
	 * their description row is removed when there is no radar.
	 */
	public void doShowRadarDetails() {
		if(!isGameOver()) {
			hideCityDetails();
			activity.findViewById(R.id.radar_details_id).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.linearLayout_radar).setBackgroundResource(R.drawable.background_selected);
			LinearLayout descriptionLayout = (LinearLayout) activity.findViewById(R.id.linearLayout_radarLevelDescription);
			descriptionLayout.setVisibility(View.VISIBLE);
			if(getInstance().getSelectedBase() != null) {
				Base base;
				if(!isSendingDos() && !isSendingTroops()) {
					base = GuiBaseController.getInstance().getGameBase(getInstance().getSelectedBase());
				} else if(getInstance().getTargetBase() != null) {
					base = GuiBaseController.getInstance().getGameBase(getInstance().getTargetBase());
				} else {
					base = GuiBaseController.getInstance().getGameBase(getInstance().getSelectedBase());
				}
				if(base != null) {
					TextView levelNoView = (TextView) activity.findViewById(R.id.textView_radarLevelNo);
					levelNoView.setText(indent + base.getRadarLevel());
					TextView levelTypeView = (TextView) activity.findViewById(R.id.textView_radarLevelId);
					Button upgradeButton = (Button) activity.findViewById(R.id.button_upgradeRadar);
					upgradeButton.setVisibility(View.VISIBLE);
					TextView descriptionView = (TextView) activity.findViewById(R.id.textView_radarLevelDescription);
					if(PlayerController.getInstance().getPlayer(BaseController.getInstance().getBase(base.getId()).getOwnerId()).isHuman()) {
						if(!base.hasRadar()) {
							descriptionView.setText(activity.getString(R.string.textArea_noRadarDescriptionLabel));
							levelTypeView.setText(activity.getString(R.string.textArea_noRadarLevelLabel));
							upgradeButton.setText(activity.getString(R.string.button_buildLabel));
							levelNoView.setText("");
						} else if(base.getRadarLevel() == 1) {
							levelTypeView.setText(activity.getString(R.string.textArea_radarLevelLabel));
							upgradeButton.setText(activity.getString(R.string.button_upgradeLabel));
							descriptionView.setText(activity.getString(R.string.textArea_radarLevelDescriptionLabel)
									.replace("_1", String.valueOf(base.getRadarLevel())));
						} else {
							levelTypeView.setText(activity.getString(R.string.textArea_radarLevelLabel));
							upgradeButton.setText(activity.getString(R.string.button_upgradeLabel));
							descriptionView.setText(activity.getString(R.string.textArea_radarLevelDescriptionLabelForMoreTurns)
									.replace("_1", String.valueOf(base.getRadarLevel())));
						}
						upgradeButton.setVisibility(View.VISIBLE);
					} else {
						if(!base.hasRadar()) {
							levelTypeView.setText(activity.getString(R.string.textArea_noRadarAvailableAtThisBaseLabel));
							descriptionLayout.setVisibility(View.GONE);
							levelNoView.setText("");
						} else if(base.getRadarLevel() == 1) {
							levelTypeView.setText(activity.getString(R.string.textArea_radarLevelLabel));
							descriptionView.setText(activity.getString(R.string.textArea_radarLevelDescriptionLabel)
									.replace("_1", String.valueOf(base.getRadarLevel())));
						} else {
							levelTypeView.setText(activity.getString(R.string.textArea_radarLevelLabel));
							descriptionView.setText(activity.getString(R.string.textArea_radarLevelDescriptionLabelForMoreTurns)
									.replace("_1", String.valueOf(base.getRadarLevel())));
						}
						upgradeButton.setVisibility(View.INVISIBLE);
					}
					// This final check overrides the branches above, hiding the upgrade button for
					// non-human owners and during any send.
					if(!PlayerController.getInstance().getPlayer(BaseController.getInstance().getBase(base.getId()).getOwnerId()).isHuman() || isSendingDos() || isSendingTroops()) {
						upgradeButton.setVisibility(View.INVISIBLE);
					}
					TutorialManager.getInstance().onAdvancedTutorialEvent(522);
				}
			}
		}
	}

	/**
	 * Fills the resources panel for the target during a send, else for the selected base; the
	 * upgrade button is offered only for a human owner outside a send mode.
	 */
	public void doShowResourcesDetails() {
		if(!isGameOver()) {
			hideCityDetails();
			activity.findViewById(R.id.resources_details_id).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.linearLayout_resources).setBackgroundResource(R.drawable.background_selected);
			BaseEntry baseEntry = getSelectedBase();
			if((isSendingDos() || isSendingTroops()) && getTargetBase() != null) {
				baseEntry = getTargetBase();
			}
			if(baseEntry != null) {
				Base base = GuiBaseController.getInstance().getGameBase(baseEntry);
				((TextView) activity.findViewById(R.id.textView_resourcesAvailableNo)).setText(indent + base.getResources());
				((TextView) activity.findViewById(R.id.textView_resourcesProducedEachTurnNo)).setText(indent + base.getResourceProduction());
				((TextView) activity.findViewById(R.id.textView_resourcesBonusProducedNo)).setText(indent + base.getBonusResources());
				Button upgradeButton = (Button) activity.findViewById(R.id.button_upgradeResourcesBonusProduced);
				if(PlayerController.getInstance().getPlayer(BaseController.getInstance().getBase(baseEntry.getId()).getOwnerId()).isHuman() && !isSendingDos() && !isSendingTroops()) {
					upgradeButton.setVisibility(View.VISIBLE);
				} else {
					upgradeButton.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Fills the units panel for the same base choice as the other details panels; values under 10
	 * get a four-space prefix instead of indent, so 7 shows as "    7" and 12 as "   12".
	 */
	public void doShowUnitsDetail() {
		if(!isGameOver()) {
			hideCityDetails();
			activity.findViewById(R.id.unit_details_id).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.unit_short_version_id).setBackgroundResource(R.drawable.background_selected);
			BaseEntry baseEntry = getSelectedBase();
			if((isSendingDos() || isSendingTroops()) && getTargetBase() != null) {
				baseEntry = getTargetBase();
			}
			if(baseEntry != null) {
				Base base = GuiBaseController.getInstance().getGameBase(baseEntry);
				TextView troopsView = (TextView) activity.findViewById(R.id.textView_troopsAvailableNo);
				if(base.getUnits() < 10) {
					troopsView.setText("    " + base.getUnits());
				} else {
					troopsView.setText(indent + base.getUnits());
				}
				((TextView) activity.findViewById(R.id.textView_troopsProducedEachTurnNo)).setText(indent + base.getProductionUnits());
				((TextView) activity.findViewById(R.id.textView_troopsBonusProducedNo)).setText(indent + base.getBonusUnits());
				((TextView) activity.findViewById(R.id.textView_troopsKillRatioNo)).setText(indent + base.getKillPercent());
				Button upgradeButton = (Button) activity.findViewById(R.id.button_upgradetroopsBonusProduced);
				if(PlayerController.getInstance().getPlayer(base.getOwnerId()).isHuman() && !isSendingDos() && !isSendingTroops()) {
					upgradeButton.setVisibility(View.VISIBLE);
				} else {
					upgradeButton.setVisibility(View.INVISIBLE);
				}
				TutorialManager.getInstance().onSimpleTutorialEvent(13);
				TutorialManager.getInstance().onAdvancedTutorialEvent(13);
			}
		}
	}

	/**
	 * Writes the turn label; nextTurn calls it right after the engine turn with the controller's
	 * current turn.
	 */
	public void showTurnNumber(int turn) {
		TextView turnView = (TextView) activity.findViewById(R.id.textView_turnNo);
		turnView.setText(context.getString(R.string.textArea_turnNoLabel) + " " + String.valueOf(turn));
	}

	/**
	 * Picks the map type from the selected-map preference for a new game or from the last-game
	 * preference when continuing. Only "SMALL", compared without case, sets an image; other values
	 * leave the view unchanged. On OutOfMemoryError the error layout is shown and the same
	 * resource is set once more.
	 */
	public void loadMapBackground(boolean lastGame) {
		ImageView image = (ImageView) activity.findViewById(R.id.imageView_MapBackground);
		String mapType = !lastGame ? (String) PrefSaver.getInstance().load(PrefKeys.selectedMap)
				: (String) PrefSaver.getInstance().load(PrefKeys.lastGameTypeOfMap);
		try {
			if("SMALL".equalsIgnoreCase(mapType)) {
				image.setImageResource(getMapImageResource());
			}
		} catch (OutOfMemoryError e) {
			getInstance().showOomError();
			image.setImageResource(getMapImageResource());
			AsyncLogSink.getInstance().write("OutOfMemoryError at setting image resource as background");
		}
	}

	/**
	 * True as soon as any force sent by the active player starts or ends at the base; false when
	 * there are none.
	 */
	public boolean hasForcesForBase(BaseEntry baseEntry) {
		for(Force force : (List<Force>) ForceController.getInstance().forcesSentBy(PlayerController.getInstance().getActivePlayer())) {
			if(force.getDestBaseId() == baseEntry.getId() || force.getOriginBaseId() == baseEntry.getId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Instance version of the screen-size lookup, returning the default display's width in pixels.
	 */
	public int getScreenWidth() {
		Display display = activity.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		return displaymetrics.widthPixels;
	}

	/**
	 * Builds the hall-of-fame table: a bold header, then for each sorted entry a 1-pixel spacer
	 * row and a row with position, map name, result and score, then a padding row bottomPadding +
	 * 10 px high. Names are cut at their last " -", so "Name - Easy" becomes "Name", and only the
	 * exact result "Victory" is shown in green as a win.
	 */
	public void buildHallOfFameTable(int bottomPadding) {
		TableLayout table = (TableLayout) activity.findViewById(R.id.tableLayout_hallOfFame);
		TableRow headerRow = new TableRow(context);
		TextView cityHeader = new TextView(context);
		cityHeader.setText(activity.getString(R.string.hallOfFame_startingCity));
		cityHeader.setTextColor(Color.WHITE);
		cityHeader.setLayoutParams(new TableRow.LayoutParams(1));
		cityHeader.setGravity(Gravity.LEFT);
		cityHeader.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		TextView resultHeader = new TextView(context);
		resultHeader.setText(activity.getString(R.string.hallOfFame_result));
		resultHeader.setTextColor(Color.WHITE);
		resultHeader.setLayoutParams(new TableRow.LayoutParams(2));
		resultHeader.setGravity(Gravity.LEFT);
		resultHeader.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		TextView scoreHeader = new TextView(context);
		scoreHeader.setText(activity.getString(R.string.hallOfFame_score));
		scoreHeader.setTextColor(Color.WHITE);
		scoreHeader.setLayoutParams(new TableRow.LayoutParams(3));
		scoreHeader.setGravity(Gravity.CENTER);
		scoreHeader.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		headerRow.setBackgroundResource(R.drawable.background_less_transparent);
		headerRow.addView(cityHeader);
		headerRow.addView(resultHeader);
		headerRow.addView(scoreHeader);
		table.addView(headerRow);
		int position = 1;
		for(ScoredItem item : (List<ScoredItem>) loadHallOfFame()) {
			TableRow spacerRow = new TableRow(context);
			TextView spacer = new TextView(context);
			spacer.setLayoutParams(new TableRow.LayoutParams(1));
			spacer.getLayoutParams().height = 1;
			spacerRow.addView(spacer);
			table.addView(spacerRow);
			TableRow row = new TableRow(context);
			TextView cityView = new TextView(context);
			String name = translateName(item.getName());
			Logger.getInstance().debug(name);
			cityView.setText(position + ". "
					+ name.substring(0, name.lastIndexOf(" -") != -1 ? name.lastIndexOf(" -") : name.length()));
			cityView.setTextColor(Color.WHITE);
			cityView.setGravity(Gravity.LEFT);
			cityView.setLayoutParams(new TableRow.LayoutParams(1));
			TextView resultView = new TextView(context);
			if("Victory".equals(item.getResult())) {
				resultView.setText(activity.getString(R.string.hallOfFame_victory) + "      ");
				resultView.setTextColor(Color.GREEN);
			} else {
				resultView.setText(activity.getString(R.string.hallOfFame_lost) + "      ");
				resultView.setTextColor(Color.RED);
			}
			resultView.setGravity(Gravity.LEFT);
			resultView.setLayoutParams(new TableRow.LayoutParams(2));
			TextView scoreView = new TextView(context);
			scoreView.setText(String.valueOf(item.getScore()));
			scoreView.setTextColor(Color.YELLOW);
			scoreView.setGravity(Gravity.LEFT);
			scoreView.setLayoutParams(new TableRow.LayoutParams(3));
			row.addView(cityView);
			row.addView(resultView);
			row.addView(scoreView);
			row.setBackgroundResource(R.drawable.background_more_transparent);
			table.addView(row);
			position++;
		}
		TableRow paddingRow = new TableRow(context);
		TextView paddingView = new TextView(context);
		paddingView.setLayoutParams(new TableRow.LayoutParams(1));
		paddingView.getLayoutParams().height = bottomPadding + 10;
		paddingRow.addView(paddingView);
		table.addView(paddingRow);
	}

	/**
	 * Skipped during the tutorial, so tutorial games never mark the last saved game as finished.
	 */
	public void saveGameOverFlag(boolean gameOver) {
		if(!TutorialManager.getInstance().isActive()) {
			PrefSaver.getInstance().saveBool(PrefKeys.lastGameFinished, gameOver);
		}
	}

	/**
	 * True only for a base with a radar, a human owner and a non-null, non-empty list of detected
	 * incoming forces; a null entry gives false.
	 */
	public boolean hasIncomingFleets(BaseEntry baseEntry) {
		boolean hasFleets = false;
		if(baseEntry != null) {
			Base base = BaseController.getInstance().getBase(baseEntry.getId());
			if(base.hasRadar() && PlayerController.getInstance().getPlayer(base.getOwnerId()).isHuman() && ForceController.getInstance().getDetectedIncomingForces(base) != null
					&& ForceController.getInstance().getDetectedIncomingForces(base).size() > 0) {
				hasFleets = true;
			}
		}
		return hasFleets;
	}

	/**
	 * Needs mapBounds, which exists only after updateMapScale or loadMapImageSize has run.
	 */
	public int getMapWidth() {
		return mapBounds.getWidth();
	}

	/**
	 * Replaces the content view with the help chapter layout and slides it in. chapter is the
	 * title's string resource id as listed by showHelpList; each known id sets its HTML text
	 * (images through HelpImageGetter) and header, and an unknown id leaves the layout's default
	 * text.
	 */
	public void showHelpChapter(int chapter) {
		activity.setContentView(R.layout.help_chapter);
		((AgeOfAIActivity) activity).slideRightToLeft();
		TextView helpView = (TextView) activity.findViewById(R.id.textView_helpInfo);
		Button header = (Button) activity.findViewById(R.id.button_help_chapter_header);
		switch(chapter) {
			case R.string.help_chapter_introduction:
				helpView.setText(Html.fromHtml(context.getResources().getString(R.string.help_chapter_introduction_details),
						new HelpImageGetter(), null));
				header.setText(context.getResources().getString(R.string.help_chapter_introduction));
				break;
			case R.string.help_chapter_screen_description:
				helpView.setText(Html.fromHtml(context.getResources()
						.getString(R.string.help_chapter_screen_description_details), new HelpImageGetter(),
						null));
				header.setText(context.getResources().getString(R.string.help_chapter_screen_description));
				break;
			case R.string.help_chapter_units:
				helpView.setText(Html.fromHtml(context.getResources().getString(R.string.help_chapter_units_details),
						new HelpImageGetter(), null));
				header.setText(context.getResources().getString(R.string.help_chapter_units));
				break;
			case R.string.help_chapter_resources:
				helpView.setText(Html.fromHtml(context.getResources().getString(R.string.help_chapter_resources_details),
						new HelpImageGetter(), null));
				header.setText(context.getResources().getString(R.string.help_chapter_resources));
				break;
			case R.string.help_chapter_defence:
				helpView.setText(Html.fromHtml(context.getResources().getString(R.string.help_chapter_defence_details),
						new HelpImageGetter(), null));
				header.setText(context.getResources().getString(R.string.help_chapter_defence));
				break;
			case R.string.help_chapter_radar:
				helpView.setText(Html.fromHtml(context.getResources().getString(R.string.help_chapter_radar_details),
						new HelpImageGetter(), null));
				header.setText(context.getResources().getString(R.string.help_chapter_radar));
				break;
			case R.string.help_chapter_nuk:
				helpView.setText(Html.fromHtml(context.getResources().getString(R.string.help_chapter_nuk_details),
						new HelpImageGetter(), null));
				header.setText(context.getResources().getString(R.string.help_chapter_nuk));
				break;
			default:
				break;
		}
	}

	/**
	 * Adds an ItemCount with count 2 for every owned base with detected incoming forces, then
	 * counts the stored entries with count 2 and shows the badge only when that number is above 0.
	 * Entries stay until nextTurn clears incomingBases, so a base counted once stays in the count
	 * for the rest of the turn.
	 */
	public void updateIncomingNotification(boolean refresh) {
		if(!isGameOver()) {
			for(Base base : (List<Base>) BaseController.getInstance().getBasesOwnedBy(PlayerController.getInstance().getActivePlayer())) {
				List incoming = ForceController.getInstance().getDetectedIncomingForces(base);
				if(incoming != null && incoming.size() > 0) {
					ItemCount incomingBase = new ItemCount(base, 2);
					getInstance().addIncomingBase(incomingBase);
				}
			}
			int count = 0;
			for(ItemCount incomingBase : (List<ItemCount>) incomingBases) {
				if(incomingBase.getCount() == 2) {
					count++;
				}
			}
			((TextView) activity.findViewById(R.id.textView_basesWithIncomingFleetsShort)).setText("" + count);
			LinearLayout layout = (LinearLayout) activity.findViewById(R.id.linearLayout_notification);
			if(count > 0) {
				layout.setVisibility(View.VISIBLE);
				return;
			}
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same test as hasIncomingFleets without the incoming-force part: the base must have a radar
	 * and a human owner.
	 */
	public boolean hasOwnRadar(BaseEntry baseEntry) {
		boolean hasRadar = false;
		if(baseEntry != null) {
			Base base = BaseController.getInstance().getBase(baseEntry.getId());
			if(base.hasRadar() && PlayerController.getInstance().getPlayer(base.getOwnerId()).isHuman()) {
				hasRadar = true;
			}
		}
		return hasRadar;
	}

	public int getMapHeight() {
		return mapBounds.getHeight();
	}

	public void setGameWon(boolean gameWon) {
		this.gameWon = gameWon;
	}

	/**
	 * Runs a turn and starts its playback. turnRunning is set before the engine turn so the events
	 * queued by the callbacks during TurnController.nextTurn are played; the map position is saved
	 * before playback pans the view, the game is saved after the turn, and processNextEvent comes
	 * last to start the first animation.
	 */
	public void nextTurn() {
		Logger.getInstance().info("+++++Doing next turn");
		MapOverlayRenderer.getInstance().renderCityRings(BaseController.getInstance().copyBases());
		clearIncomingBases();
		hideNotification();
		turnRunning = true;
		Logger.getInstance().info("Calling startNewTurn in engine.");
		TurnController.getInstance().nextTurn();
		Logger.getInstance().info("End of startNewTurn in engine.");
		showTurnNumber(TurnController.getInstance().getCurrentTurn());
		hideSendButton();
		hideNukeButton();
		hideCancelNuke();
		hideCancelSend();
		hideNextTurnButton();
		showSkipAllButton();
		showSkipOneButton();
		saveMapPosition();
		hideHint();
		setFleetControlsVisible(View.GONE);
		setSendDosPanelVisibility(View.GONE);
		setDetailsVisibility(View.GONE);
		hideFleetsButton();
		hideAllFleetsButton();
		clearBaseInfo();
		showTopBarBases();
		resetFleetsButton();
		resetAllFleetsButton();
		TutorialManager.getInstance().onSimpleTutorialEvent(9);
		TutorialManager.getInstance().onAdvancedTutorialEvent(9);
		saveMap();
		processNextEvent();
	}

	/**
	 * Stops the current animation only; the queued events stay and playback goes on with the next
	 * one.
	 */
	public void skipOne() {
		MapOverlayRenderer.getInstance().stopAnimations();
	}

	/**
	 * Marks the non-ending events finished, refreshes the overlay and then empties the whole
	 * queue.
	 */
	public void skipAll() {
		Logger.getInstance().info("Doing skip all");
		skipAllEvents();
		MapOverlayRenderer.getInstance().hideOverlayAndRefresh(true);
		clearEvents();
	}

	/**
	 * Returns the screen to its idle state: selection and send modes cleared, top bar reset,
	 * next-turn button back, and all send panels and details closed. The map bitmap is cleared
	 * only when no turn is playing, so a running playback keeps its drawing.
	 */
	public void onMapTapped() {
		Logger.getInstance().debug("Tap on map");
		MapOverlayRenderer.getInstance().hideOverlay(true);
		setSendingTroops(false);
		setSendingDos(false);
		setSelectedBase(null);
		setTargetBase(null);
		clearBaseInfo();
		showTopBarBases();
		showHint(activity.getString(R.string.hint_click_city_or_next));
		hideSendButton();
		showNextTurnButton();
		hideFleetsButton();
		hideCancelNuke();
		hideNukeButton();
		setFleetControlsVisible(View.GONE);
		setSendDosPanelVisibility(View.GONE);
		resetAllFleetsButton();
		setDetailsVisibility(View.GONE);
		if(!turnRunning) {
			MapOverlayRenderer.getInstance().clearMapBitmap();
		}
		MapOverlayRenderer.getInstance().makeOverlayInvisible();
		setBottomBarVisibility(View.VISIBLE);
		hideCancelSend();
	}

	public BaseEntry getSelectedBase() {
		return selectedBase;
	}

	public BaseEntry getTargetBase() {
		return targetBase;
	}

	public DisplaySettings getMapMetrics() {
		return mapMetrics;
	}

	public boolean isSendingTroops() {
		return sendingTroops;
	}

	public boolean isSendingDos() {
		return sendingDos;
	}

	public MapImageInfo getMapBounds() {
		return mapBounds;
	}

	/**
	 * Leaves DOS mode and puts back the selected base's summary and send buttons; a selected base
	 * is required, since it is redrawn and summarised here.
	 */
	public void cancelDosSending() {
		setSendDosPanelVisibility(View.GONE);
		setSendingDos(false);
		MapOverlayRenderer.getInstance().makeOverlayInvisible();
		MapOverlayRenderer.getInstance().hideOverlay(false);
		MapOverlayRenderer.getInstance().showSelectedCity(getSelectedBase());
		showBaseSummary(getSelectedBase());
		setBottomBarVisibility(View.VISIBLE);
		showSendButton();
		updateSendButtons();
		hideCancelNuke();
		showHint(activity.getString(R.string.hint_to_select_an_action));
	}

	public void resetAllFleetsButton() {
		((Button) activity.findViewById(R.id.button_showHideAllFleets)).setText(activity.getString(R.string.button_showMyFleets));
	}

	public void resetFleetsButton() {
		((Button) activity.findViewById(R.id.button_showHideFleets)).setText(activity.getString(R.string.button_showFleets));
	}

	public void disableNukeButton() {
		Button button = (Button) activity.findViewById(R.id.button_sendNuke);
		button.setTextColor(activity.getResources().getColor(R.color.button_disabled_text_color));
		button.setEnabled(false);
	}

	/**
	 * Does nothing without a selection; otherwise resets the label and shows the button only while
	 * the game is not over and the selected base has the player's forces sent from or to it, or
	 * detected incoming fleets.
	 */
	public void updateFleetsButton() {
		if(getSelectedBase() != null) {
			Button button = (Button) activity.findViewById(R.id.button_showHideFleets);
			button.setText(activity.getString(R.string.button_showFleets));
			if(!isGameOver() && (hasForcesForBase(getSelectedBase()) || hasIncomingFleets(getSelectedBase()))) {
				button.setVisibility(View.VISIBLE);
			} else {
				button.setVisibility(View.GONE);
			}
		}
	}

	public void hideFleetsButton() {
		((Button) activity.findViewById(R.id.button_showHideFleets)).setVisibility(View.GONE);
	}

	public void hideAllFleetsButton() {
		((Button) activity.findViewById(R.id.button_showHideAllFleets)).setVisibility(View.GONE);
	}

	public void setSelectedBase(BaseEntry selectedBase) {
		this.selectedBase = selectedBase;
	}

	public void setSendingDos(boolean sendingDos) {
		this.sendingDos = sendingDos;
	}

	public void setTargetBase(BaseEntry targetBase) {
		this.targetBase = targetBase;
	}

}
