/*
 * Runs a step-by-step tutorial over the game screen as a table-driven state machine. start stores
 * the Activity, the active flag and the mode (0 or 1 picks one of two step tables), and buildSteps
 * fills steps with MapData entries. Each entry holds a step id, a text resolved from string
 * resources and a map from event id to the id of the next step. Events arrive through
 * onSimpleTutorialEvent or onAdvancedTutorialEvent, and each handler passes them to advanceStep
 * only in its own mode. advanceStep follows the current step's map, redraws cues through
 * applySimpleStep or applyAdvancedStep, and shows the step text. Reaching step 22 in mode 0 or
 * step 19 in mode 1 pauses the tutorial and hides its panel.
 */
package com.prinelix.ageofai;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelix.ai.PlayerController;
import com.prinelix.gui.GuiBaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TutorialManager {
	/**
	 * Screen used for every view lookup and string resolution. Only start sets it, so no helper
	 * that touches views may run before start.
	 */
	private Activity	activity;
	/*
	 * mode 0 - simple  
	 * mode 1 - advanced 
	 */
	private boolean 	active = false;
	/**
	 * Set on reaching the last step of either table or through setPaused. While it is true, both
	 * event handlers return without doing anything. start clears it.
	 */
	private boolean 	paused = false;
	/**
	 * Id of the step on screen, not a list index. -1 is the entry step of both tables, and start
	 * resets to it. It changes only in advanceStep, and only when the event has a transition.
	 */
	private int			currentStep;
	/**
	 * 0 selects the simple table and applySimpleStep, 1 the advanced table and applyAdvancedStep.
	 * Any other value, including the constructor's -1, gives an empty table and no highlighting.
	 */
	private int     	mode;
	/**
	 * Raw list of MapData for the current mode, rebuilt on each start. findStep and getStepText
	 * scan it in order by id.
	 */
	private List		steps = new ArrayList();
	
	/**
	 * Single shared manager, created lazily. start reinitializes its state; no new object is made.
	 */
	private static TutorialManager instance;
	
	/**
	 * Private, so getInstance is the only way to obtain the manager. active stays false here, so
	 * both event handlers return at once until start is called.
	 */
	private TutorialManager() {
		super();
		
		currentStep = -1;
		mode = -1;
	}
	
	/**
	 * Returns the shared manager, creating it on the first call. The object cannot handle events
	 * until start supplies an Activity and a mode.
	 */
	public static TutorialManager getInstance() {
		if (instance == null) {
			instance = new TutorialManager();
		}
		
		return instance;
	}
	
	/**
	 * Puts msg into the tutorial text view and makes both the view and the surrounding tutorial
	 * layout visible. Every call therefore re-shows a panel that hideTutorialPanel may have
	 * hidden. An empty msg from getStepText still shows the panel, with no text.
	 */
	@SuppressWarnings("unchecked")
	private void showText(String msg) {
		TextView textView = (TextView) activity.findViewById(R.id.textView_tutorial);
		textView.setText(msg);
		textView.setVisibility(View.VISIBLE);
		((LinearLayout) activity.findViewById(R.id.linearLayout_tutorial)).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Moves the state machine by one event. It first redraws the current step. If the current
	 * step's map has an entry for event, it switches currentStep to the target and draws that
	 * step. An event with no entry leaves the step as it is but still redraws it. currentStep must
	 * be an id that buildSteps added, because findStep returns null for unknown ids. Example in
	 * mode 0: at step -1, event 7 finds 7 → 1, so applySimpleStep(1) runs and the text of step 1
	 * is shown.
	 */
	private void advanceStep(int event){
		MapData current = findStep(currentStep);
		
		// Step 6 is not redrawn before the transition. In mode 0 its setup clears the selected and
		// target bases and resets and recenters the map, and without this check that would repeat
		// on every event received at step 6. In mode 1 the check also skips refreshing the
		// radar-button cue.
		if (currentStep != 6) {
			applyStepHighlight(currentStep);
			showText(getStepText(currentStep));
		}
		
		// Keys are boxed Integer event ids, so get(event) autoboxes the int and matches by value.
		// A missing key yields null and no move.
		if (current.getTransitions().get(event) != null) {
			currentStep = (Integer) current.getTransitions().get(event);
		
			// The new step is drawn after the old one, so its resetHighlights call clears the old
			// step's cues. The text shown last is the new step's.
			applyStepHighlight(currentStep);
			showText(getStepText(currentStep));
		}
	}
	
	/**
	 * Linear search by id that returns the first match, or null for an unknown id. Ids are unique
	 * within each table, so the first match is the only one.
	 */
	private MapData findStep(int id) {
		Iterator iterator = steps.iterator(); 
		
		while (iterator.hasNext()) {
			MapData step = (MapData) iterator.next();
			
			if (step.getId() == id) {
				return step;
			}
		}
		
		return null;
	}
	
	/**
	 * Rebuilds steps for the current mode from fixed tables. Each MapData gets its id, its text
	 * resolved now through activity.getString, and a fresh HashMap of event id to next step id. In
	 * both tables the low ids form the main sequence. Higher ids (24–29 in mode 0, 70–86 in mode
	 * 1) are side steps, entered mostly on events 3 and 11, that lead back into the sequence.
	 */
	@SuppressWarnings("unchecked")
	private void buildSteps() {
		// When inactive, the method returns before clearing, so any earlier list stays. Both event
		// handlers also require active, so that list is not read.
		if (!isActive()) {
			return;
		}
		
		// Clearing first stops a second start from appending a second table. Without it, findStep
		// would keep returning the first-added entries, which could belong to the previous mode.
		steps.clear();
		// each step maps an event id to the id of the step that follows it
		Map params = null;
		
		/*
		 * init
		 */
		
		if (mode == 0) {
			// Entry step -1 of mode 0 leaves only on event 7, to step 1. It reuses step 1's text,
			// so showText shows that text while at -1.
			params = new HashMap();
			params.put(7, 1);
			steps.add(new MapData(-1, activity.getString(R.string.tutorialSimpleStep1), params));
			/*
			 * step1
			 */
			params = new HashMap();
			params.put(1, 2);
			// In most entries of both tables, event 29 maps back to the preceding step. Here it
			// goes from step 1 back to the entry step -1.
			params.put(29, -1);
			steps.add(new MapData(1, activity.getString(R.string.tutorialSimpleStep1), params));
			/*
			 * step2
			 */
			params = new HashMap();
			params.put(1, 3);
			params.put(29, 1);
			steps.add(new MapData(2, activity.getString(R.string.tutorialSimpleStep2), params));
			/*
			 * step3
			 */
			params = new HashMap();
			params.put(17, 4);
			params.put(29, 2);
			steps.add(new MapData(3, activity.getString(R.string.tutorialSimpleStep3), params));
			/*
			 * step4
			 */
			params = new HashMap();
			params.put(18, 5);
			params.put(29, 3);
			steps.add(new MapData(4, activity.getString(R.string.tutorialSimpleStep4), params));
			/*
			 * step5
			 */
			params = new HashMap();
			params.put(1, 6);
			params.put(29, 4);
			steps.add(new MapData(5, activity.getString(R.string.tutorialSimpleStep5), params));
			/*
			 * step6
			 */
			params = new HashMap();
			params.put(2, 7);
			params.put(29, 5);
			steps.add(new MapData(6, activity.getString(R.string.tutorialSimpleStep6), params));
			/*
			 * step7
			 */
			params = new HashMap();
			params.put(1, 8);
			params.put(29, 6);
			// Events 3 and 11 both divert step 7 to side step 24, which returns to 7 on event 2.
			params.put(3, 24);
			params.put(11, 24);
			steps.add(new MapData(7, activity.getString(R.string.tutorialSimpleStep7), params));
			/*
			 * step8
			 */
			params = new HashMap();
			params.put(13, 9);
			params.put(29, 7);
			// Events 3 and 11 divert step 8 to side step 25, which rejoins at 8 on event 2.
			params.put(3, 25);
			params.put(11, 25);
			steps.add(new MapData(8, activity.getString(R.string.tutorialSimpleStep8), params));
			/*
			 * step9
			 */
			params = new HashMap();
			params.put(1, 10);
			params.put(29, 8);
			steps.add(new MapData(9, activity.getString(R.string.tutorialSimpleStep9), params));
			/*
			 * step10
			 */
			params = new HashMap();
			params.put(3, 11);
			params.put(29, 9);
			steps.add(new MapData(10, activity.getString(R.string.tutorialSimpleStep10), params));
			/*
			 * step11
			 */
			params = new HashMap();
			params.put(2, 12);
			params.put(29, 10);
			steps.add(new MapData(11, activity.getString(R.string.tutorialSimpleStep11), params));
			/*
			 * step12
			 */
			params = new HashMap();
			params.put(4, 13);
			// Event 3 diverts to side step 28, which returns to step 12 on event 2.
			params.put(3, 28);
			params.put(29, 11);
			steps.add(new MapData(12, activity.getString(R.string.tutorialSimpleStep12), params));
			/*
			 * step13
			 */
			params = new HashMap();
			params.put(12, 14);
			params.put(29, 12);
			params.put(3, 28);
			// Step 13 can return to 12 on event 21 as well as on event 29.
			params.put(21, 12);
			steps.add(new MapData(13, activity.getString(R.string.tutorialSimpleStep13), params));
			/*
			 * step14
			 */
			params = new HashMap();
			params.put(19, 15);
			// Step 14 has two exits besides event 19. Event 20 goes to side step 26, which rejoins
			// at 13 on event 4. Event 3 goes to side step 27, which returns to 12 on event 2.
			params.put(20, 26);
			params.put(3, 27);
			params.put(29, 13);
			steps.add(new MapData(14, activity.getString(R.string.tutorialSimpleStep14), params));
			/*
			 * step15
			 */
			params = new HashMap();
			params.put(5, 16);
			params.put(29, 14);
			// Events 3 and 11 lead to side step 29, which returns to step 15 on event 2.
			params.put(3, 29);
			params.put(11, 29);
			steps.add(new MapData(15, activity.getString(R.string.tutorialSimpleStep15), params));
			/*
			 * step16
			 */
			params = new HashMap();
			params.put(10, 17);
			params.put(29, 15);
			params.put(3, 29);
			params.put(11, 29);
			// Event 16 sends step 16 back to 15, while in step 17 the same event moves forward to
			// 18. Event ids carry meaning only relative to the current step's map.
			params.put(16, 15);
			steps.add(new MapData(16, activity.getString(R.string.tutorialSimpleStep16), params));
			/*
			 * step17
			 */
			params = new HashMap();
			params.put(16, 18);
			// Events 16 and 36 both move step 17 on to 18.
			params.put(36, 18);
			params.put(29, 16);
			steps.add(new MapData(17, activity.getString(R.string.tutorialSimpleStep17), params));
			/*
			 * step18
			 */
			params = new HashMap();
			params.put(3, 19);
			params.put(29, 17);
			steps.add(new MapData(18, activity.getString(R.string.tutorialSimpleStep18), params));
			/*
			 * step19
			 */
			params = new HashMap();
			params.put(9, 20);
			params.put(29, 18);
			steps.add(new MapData(19, activity.getString(R.string.tutorialSimpleStep19), params));
			/*
			 * step20
			 */
			params = new HashMap();
			params.put(6, 21);
			params.put(29, 19);
			steps.add(new MapData(20, activity.getString(R.string.tutorialSimpleStep20), params));
			/*
			 * step21
			 */
			params = new HashMap();
			// Each listed event moves step 21 to 22, and no other event does. Event 3 is put
			// twice, and HashMap keeps a single entry for it.
			params.put(6, 22);
			params.put(3, 22);
			params.put(3, 22);
			params.put(11, 22);
			params.put(2, 22);
			params.put(9, 22);
			steps.add(new MapData(21, activity.getString(R.string.tutorialSimpleStep21), params));
			/*
			 * step22
			 */
			params = new HashMap();
			// Step 22 maps event 6 to itself and reuses step 21's text. onSimpleTutorialEvent
			// pauses on reaching 22, so later events are ignored.
			params.put(6, 22);
			steps.add(new MapData(22, activity.getString(R.string.tutorialSimpleStep21), params));
			
			/*
			 * step24, reselect the city
			 */
			params = new HashMap();
			// Side step 24 has the same map as step 6 (2 → 7, 29 → 5), so event 2 rejoins the
			// sequence at step 7.
			params.put(2, 7);
			params.put(29, 5);
			steps.add(new MapData(24, activity.getString(R.string.tutorialSimple_StateReselectTheCity), params));
			
			/*
			 * step25, reselect the city
			 */
			params = new HashMap();
			// Side step 25 rejoins at step 8 on event 2, and event 29 goes back to 7.
			params.put(2, 8);
			params.put(29, 7);
			steps.add(new MapData(25, activity.getString(R.string.tutorialSimple_StateReselectTheCity), params));
			
			/*
			 * step26, reselect the city to start sending fleets
			 */
			params = new HashMap();
			// Side step 26 has step 12's exits (4 → 13, 3 → 28, 29 → 11) plus 11 → 28, so it
			// continues as step 12 would.
			params.put(29, 11);
			params.put(4, 13);
			params.put(3, 28);
			params.put(11, 28);
			steps.add(new MapData(26, activity.getString(R.string.tutorialSimple_StateReselectTheCityToStartSendingFleetsAfterTapOnNok), params));
			
			/*
			 * step27, reselect the city to start sending fleets
			 */
			params = new HashMap();
			// Side steps 27 and 28 share one map: event 2 goes to step 12 and event 29 goes to
			// step 11.
			params.put(29, 11);
			params.put(2, 12);
			steps.add(new MapData(27, activity.getString(R.string.tutorialSimple_StateReselectTheCityToStartSendingFleetsAfterTapOnMap), params));
			
			/*
			 * step28, reselect the city to start sending fleets after deselecting it
			 */
			params = new HashMap();
			params.put(29, 11);
			params.put(2, 12);
			steps.add(new MapData(28, activity.getString(R.string.tutorialSimple_StateReselectTheCityToStartSendingFleetsAfterDeselectingIt), params));
			
			/*
			 * step29, reselect the city to view your fleets
			 */
			params = new HashMap();
			// In this map, 29 is an event key and is unrelated to the step's own id 29. Event 2
			// returns to step 15.
			params.put(29, 11);
			params.put(2, 15);
			steps.add(new MapData(29, activity.getString(R.string.tutorialSimple_StateReselectTheCityToViewYourFleets), params));
		} else if (mode == 1) {
			/*
			 * init
			 */
			params = new HashMap();
			// Entry step -1 of mode 1 leaves on event 8 rather than 7, and it shows the simple
			// table's first text.
			params.put(8, 1);
			steps.add(new MapData(-1, activity.getString(R.string.tutorialSimpleStep1), params));
			/*
			 * step1
			 */
			params = new HashMap();
			// Step 1 has no event 29 entry, so nothing in this table leads back to -1.
			params.put(1, 2);
			steps.add(new MapData(1, activity.getString(R.string.tutorialAdvancedStep1), params));
			/*
			 * step2
			 */
			params = new HashMap();
			params.put(2, 3);
			params.put(29, 1);
			steps.add(new MapData(2, activity.getString(R.string.tutorialAdvancedStep2), params));
			/*
			 * step3
			 */
			params = new HashMap();
			params.put(1, 4);
			params.put(29, 2);
			// Events 3 and 11 send step 3 to side step 70, which returns to 3 on event 2.
			params.put(3, 70);
			params.put(11, 70);
			steps.add(new MapData(3, activity.getString(R.string.tutorialAdvancedStep3), params));
			/*
			 * step4
			 */
			params = new HashMap();
			// From step 4, the sequence jumps to 15 on event 1. Steps 15 to 17 come before step 5,
			// and step 17 moves on to 5 on event 1.
			params.put(1, 15);
			params.put(29, 3);
			params.put(3, 71);
			params.put(11, 71);
			params.put(2, 71);
			steps.add(new MapData(4, activity.getString(R.string.tutorialAdvancedStep4), params));
			/*
			 * step5
			 */
			params = new HashMap();
			// Step 5 moves forward only on event 522. Events 3 and 11 go to side step 72, which
			// returns to 5 on event 2.
			params.put(522, 6);
			params.put(29, 4);
			params.put(3, 72);
			params.put(11, 72);
			steps.add(new MapData(5, activity.getString(R.string.tutorialAdvancedStep5), params));
			/*
			 * step6
			 */
			params = new HashMap();
			// Step 6 has two kinds of detour. Events 3 and 11 go to 73, which goes to step 5 on
			// event 2. Events 2 and 33 go to 79, which reaches step 6 on event 522, as step 5
			// does.
			params.put(23, 7);
			params.put(29, 5);
			params.put(3, 73);
			params.put(11, 73);
			params.put(2, 79);
			params.put(33, 79);
			steps.add(new MapData(6, activity.getString(R.string.tutorialAdvancedStep6), params));
			/*
			 * step7
			 */
			params = new HashMap();
			params.put(25, 8);
			params.put(29, 6);
			// Event 31 leaves step 7 for 74. That step's map repeats step 6's exits (23 → 7, 3 and
			// 11 → 73, 33 → 79) but sends event 2 to 5.
			params.put(31, 74);
			steps.add(new MapData(7, activity.getString(R.string.tutorialAdvancedStep7), params));
			/*
			 * step8
			 */
			params = new HashMap();
			params.put(27, 9);
			// Side step 75 leads on event 2 to 81, which moves on to 9 on event 27, as step 8
			// does.
			params.put(11, 75);
			params.put(3, 75);
			params.put(29, 7);
			steps.add(new MapData(8, activity.getString(R.string.tutorialAdvancedStep8), params));
			/*
			 * step9
			 */
			params = new HashMap();
			params.put(24, 10);
			params.put(29, 8);
			params.put(3, 75);
			params.put(11, 75);
			// Events 2 and 33 lead to 80, which returns to step 8 on event 27.
			params.put(2, 80);
			params.put(33, 80);
			steps.add(new MapData(9, activity.getString(R.string.tutorialAdvancedStep9), params));
			/*
			 * step10
			 */
			params = new HashMap();
			params.put(26, 11);
			params.put(29, 9);
			// Event 30 leads to 76, which re-enters step 10 on event 24, the same event that moves
			// step 9 to 10.
			params.put(30, 76);
			steps.add(new MapData(10, activity.getString(R.string.tutorialAdvancedStep10), params));
			/*
			 * step11
			 */
			params = new HashMap();
			params.put(29, 10);
			// Step 11 opens a nested run: 1101 → 110101 → 1102 → 1103 → 1104. The run rejoins the
			// sequence at step 12 on event 28. The long ids are plain keys, not indices.
			params.put(9, 1101);
			steps.add(new MapData(11, activity.getString(R.string.tutorialAdvancedStep11), params));	
			/*
			 * step1101
			 */
			params = new HashMap();
			params.put(2, 110101);
			steps.add(new MapData(1101, activity.getString(R.string.tutorialAdvancedStep1101), params));
			/*
			 * step110101
			 */
			params = new HashMap();
			params.put(9, 1102);
			steps.add(new MapData(110101, activity.getString(R.string.tutorialAdvancedStep110101), params));
			/*
			 * step1102
			 */
			params = new HashMap();
			params.put(9, 1103);
			steps.add(new MapData(1102, activity.getString(R.string.tutorialAdvancedStep1102), params));
			/*
			 * step1103
			 */
			params = new HashMap();
			params.put(2, 1104);
			// Event 6 keeps step 1103 where it is, but because it is stored as a transition,
			// advanceStep draws the step again.
			params.put(6, 1103);
			params.put(29, 11);
			steps.add(new MapData(1103, activity.getString(R.string.tutorialAdvancedStep1103), params));
			/*
			 * step1104
			 */
			params = new HashMap();
			params.put(29, 11);
			params.put(3, 83);
			params.put(11, 83);
			// Side step 82 has the same map as 1104, so a detour through 83 and 82 also ends at
			// step 12 on event 28.
			params.put(28, 12);
			steps.add(new MapData(1104, activity.getString(R.string.tutorialAdvancedStep1104), params));
			/*
			 * step12
			 */
			params = new HashMap();
			params.put(15, 13);
			params.put(29, 11);
			params.put(3, 77);
			// Event 34 jumps to 82 and event 3 to 77. Both of these steps reach step 12 through
			// event 28, in 77's case after passing through 82.
			params.put(34, 82);
			steps.add(new MapData(12, activity.getString(R.string.tutorialAdvancedStep12), params));
			/*
			 * step13
			 */
			params = new HashMap();
			params.put(14, 14);
			params.put(29, 12);
			params.put(3, 77);
			// Event 32 leads to 78, which on event 28 goes back one step to 12, not forward.
			params.put(32, 78);
			steps.add(new MapData(13, activity.getString(R.string.tutorialAdvancedStep13), params));
			/*
			 * step14
			 */
			params = new HashMap();
			// Step 14 jumps to 18 on event 1, because steps 15 to 17 were already visited between
			// steps 4 and 5.
			params.put(1, 18);
			params.put(29, 13);
			steps.add(new MapData(14, activity.getString(R.string.tutorialAdvancedStep14), params));
			/*
			 * step15
			 */
			params = new HashMap();
			params.put(35, 16);
			params.put(29, 14);
			params.put(3, 85);
			params.put(11, 85);
			steps.add(new MapData(15, activity.getString(R.string.tutorialAdvancedStep15), params));
			/*
			 * step16
			 */
			params = new HashMap();
			params.put(1, 17);
			// Event 33 leads to 84. Steps 84 and 86 share one map that re-enters step 16 on event
			// 35, as step 15 does.
			params.put(33, 84);
			params.put(29, 15);
			params.put(11, 85);
			steps.add(new MapData(16, activity.getString(R.string.tutorialAdvancedStep16), params));
			/*
			 * step17
			 */
			params = new HashMap();
			params.put(29, 16);
			params.put(3, 72);
			params.put(11, 72);
			// Event 1 takes step 17 to step 5, where the sequence left off after step 4.
			params.put(1, 5);
			steps.add(new MapData(17, activity.getString(R.string.tutorialAdvancedStep17), params));
			/*
			 * step18
			 */
			params = new HashMap();
			params.put(29, 17);
			params.put(3, 19);
			params.put(11, 19);
			params.put(2, 19);
			params.put(9, 19);
			steps.add(new MapData(18, activity.getString(R.string.tutorialAdvancedStep18), params));
			/*
			 * step19
			 */
			params = new HashMap();
			// Step 19 maps each listed event back to itself. onAdvancedTutorialEvent pauses on
			// reaching it, and the step reuses step 18's text.
			params.put(3, 19);
			params.put(11, 19);
			params.put(2, 19);
			params.put(9, 19);
			steps.add(new MapData(19, activity.getString(R.string.tutorialAdvancedStep18), params));
			
			/*
			 * step70, reselect the city
			 */
			params = new HashMap();
			params.put(2, 3);
			params.put(29, 2);
			steps.add(new MapData(70, activity.getString(R.string.tutorialAdvanced_StateReselectTheCity), params));
			
			/*
			 * step71, reselect the city
			 */
			params = new HashMap();
			params.put(2, 4);
			params.put(29, 3);
			steps.add(new MapData(71, activity.getString(R.string.tutorialAdvanced_StateReselectTheCity), params));
			
			/*
			 * step72, reselect the city
			 */
			params = new HashMap();
			params.put(2, 5);
			params.put(29, 4);
			steps.add(new MapData(72, activity.getString(R.string.tutorialAdvanced_StateReselectTheCity), params));
			
			/*
			 * step73, reselect the city to start building a radar
			 */
			params = new HashMap();
			params.put(2, 5);
			params.put(29, 4);
			steps.add(new MapData(73, activity.getString(R.string.tutorialAdvanced_StateReselectTheCityToStartBuildingARadar), params));
			
			/*
			 * step74, reselect the city to start building a radar after cancel
			 */
			params = new HashMap();
			params.put(2, 5);
			params.put(29, 4);
			params.put(3, 73);
			params.put(11, 73);
			params.put(33, 79);
			params.put(23, 7);
			steps.add(new MapData(74, activity.getString(R.string.tutorialAdvanced_StateReselectTheCityToStartBuildingARadarAfterCancel), params));
			
			/*
			 * step75, reselect the city
			 */
			params = new HashMap();
			params.put(2, 81);
			params.put(29, 8);
			steps.add(new MapData(75, activity.getString(R.string.tutorialAdvanced_StateReselectTheCity), params));
			
			/*
			 * step76, reselect the city to start building a DOS after cancel
			 */
			params = new HashMap();
			params.put(2, 81);
			params.put(29, 81);
			params.put(3, 75);
			params.put(11, 75);
			params.put(33, 80);
			params.put(24, 10);
			steps.add(new MapData(76, activity.getString(R.string.tutorialAdvanced_StateReselectTheCityToStartBuildingADOSAfterCancel), params));
			
			/*
			 * step77
			 */
			params = new HashMap();
			params.put(2, 82);
			params.put(29, 11);
			steps.add(new MapData(77, activity.getString(R.string.tutorialSimple_StateReselectTheCityToStartSendingDOSAfterTapOnMap), params));
			
			/*
			 * step78
			 */
			params = new HashMap();
			params.put(29, 11);
			params.put(28, 12);
			params.put(3, 77);
			params.put(11, 77);
			steps.add(new MapData(78, activity.getString(R.string.tutorialSimple_StateReselectTheCityToStartSendingDOSAfterTapOnNok), params));
			
			/*
			 * step79, tap on the radar
			 */
			params = new HashMap();
			params.put(29, 5);
			params.put(522, 6);
			params.put(3, 73);
			params.put(11, 73);
			steps.add(new MapData(79, activity.getString(R.string.tutorialSimple_StateTapOnTheRadar), params));
			
			/*
			 * step80, tap on the DOS
			 */
			params = new HashMap();
			params.put(29, 75);
			params.put(27, 8);
			params.put(3, 75);
			params.put(11, 75);
			steps.add(new MapData(80, activity.getString(R.string.tutorialSimple_StateTapOnTheDOS), params));
			
			/*
			 * step81, only tap on the DOS
			 */
			params = new HashMap();
			params.put(27, 9);
			params.put(29, 7);
			params.put(3, 75);
			params.put(11, 75);
			steps.add(new MapData(81, activity.getString(R.string.tutorialSimple_StateOnlyTapOnTheDOS), params));
			
			/*
			 * step82, only tap on send DOS
			 */
			params = new HashMap();
			params.put(29, 11);
			params.put(3, 83);
			params.put(11, 83);
			params.put(28, 12);
			steps.add(new MapData(82, activity.getString(R.string.tutorialSimple_StateOnlyTapOnTheSendDOS), params));
			
			/*
			 * step83, reselect the city
			 */
			params = new HashMap();
			params.put(2, 82);
			params.put(29, 11);
			steps.add(new MapData(83, activity.getString(R.string.tutorialAdvanced_StateReselectTheCity), params));
			
			/*
			 * step84, tap on defence
			 */
			params = new HashMap();
			params.put(35, 16);
			params.put(3, 85);
			params.put(11, 85);
			params.put(29, 15);
			steps.add(new MapData(84, activity.getString(R.string.tutorialAdvanced_StateToTapOnDefence), params));
			
			/*
			 * step85, reselect the city to tap on defence
			 */
			params = new HashMap();
			params.put(2, 86);
			params.put(29, 15);
			steps.add(new MapData(85, activity.getString(R.string.tutorialAdvanced_StateReselectTheCityToTapOnDefence), params));
			
			/*
			 * step86, tap on defence to see details
			 */
			params = new HashMap();
			params.put(35, 16);
			params.put(3, 85);
			params.put(11, 85);
			params.put(29, 15);
			steps.add(new MapData(86, activity.getString(R.string.tutorialAdvanced_StateToTapOnDefenceToSeeDetails), params));
		}
	}
	
	/**
	 * Uses the same search as findStep but returns the step's text. For an unknown id it returns
	 * an empty string, so showText then shows an empty panel.
	 */
	private String getStepText(int id) {
		Iterator iterator = steps.iterator(); 
		
		while (iterator.hasNext()) {
			MapData step = (MapData) iterator.next();
			
			if (step.getId() == id) {
				return step.getText();
			}
		}
		
		return "";
	}
	
	/**
	 * Hides the four in-game action buttons. The next-tutorial button is handled separately by its
	 * own show and hide helpers.
	 */
	private void hideActionButtons() {
		((Button) activity.findViewById(R.id.button_nextTurn)).setVisibility(View.GONE);
		((Button) activity.findViewById(R.id.button_showHideFleets)).setVisibility(View.GONE);
		((Button) activity.findViewById(R.id.button_showHideAllFleets)).setVisibility(View.GONE);
		((Button) activity.findViewById(R.id.button_sendToCity)).setVisibility(View.GONE);
	}
	
	private void hideNextTurnButton() {
		((Button) activity.findViewById(R.id.button_nextTurn)).setVisibility(View.GONE);
	}
		
	private void showNextTurnButton() {
		((Button) activity.findViewById(R.id.button_nextTurn)).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sends drawing to the method for the current mode; any other mode draws nothing. The
	 * parameter shadows the field, so advanceStep can draw both the old step id and the new one.
	 */
	private void applyStepHighlight(int currentStep){
		if (mode == 0) {
			applySimpleStep(currentStep);
		} else if (mode == 1) {
			applyAdvancedStep(currentStep);
		}
	}

	/**
	 * Sets up mode 0's cues for one step: numbered marker drawables on icon views or beside
	 * buttons and text views, button visibility, and map overlay calls. Ids with no case, such as
	 * -1, change nothing, because this switch has no default. Most cases call resetHighlights
	 * first, so only the new step's cues remain.
	 */
	private void applySimpleStep(int currentStep) {
		final Button nextTurnButton = ((Button) activity.findViewById(R.id.button_nextTurn));
		final Button nextTutorialButton = ((Button) activity.findViewById(R.id.button_nextTutorial));
		final Button showHideFleetsButton = ((Button) activity.findViewById(R.id.button_showHideFleets));
		final Button showHideAllFleetsButton = ((Button) activity.findViewById(R.id.button_showHideAllFleets));
		final Button sendToCityButton = ((Button) activity.findViewById(R.id.button_sendToCity));
		
		switch (currentStep) {
		// Step 1 does not call resetHighlights. It places marker 1 on the next-tutorial button
		// with 10 px of left padding.
		case 1: hideActionButtons();
				nextTurnButton.setVisibility(View.GONE);
				nextTutorialButton.setVisibility(View.VISIBLE);
				nextTutorialButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
				nextTutorialButton.setPadding(10, 0, 0, 0);
				showHideAllFleetsButton.setVisibility(View.GONE);
				break;
		// Shows the YourColor and TurnNo icon views with markers 1 and 2.
		case 2: hideActionButtons();
				resetHighlights();
				ImageView imageView = ((ImageView) activity.findViewById(R.id.imageView_tutorialIconYourColor));
				imageView.setBackgroundResource(R.drawable.tutorial1);
				imageView.setPadding(5, 0, 5, 0);
				imageView.setVisibility(View.VISIBLE);
				imageView = ((ImageView) activity.findViewById(R.id.imageView_tutorialIconTurnNo));
				imageView.setBackgroundResource(R.drawable.tutorial2);
				imageView.setPadding(5, 0, 5, 0);
				imageView.setVisibility(View.VISIBLE);
				break;
		case 3: hideActionButtons();
				resetHighlights();
				hideNextTutorialButton();
				break;
		case 4: hideActionButtons();
				resetHighlights();
				hideNextTutorialButton();
				break;
		case 5: hideActionButtons();
				resetHighlights();
				showNextTutorialButton();
				break;
		// Returns the game screen to a neutral map. The selected and target bases are cleared,
		// base info is cleared, cities are re-rendered and the overlay is hidden, and then
		// tutorial city markers are drawn.
		case 6: GameScreen.getInstance().setSelectedBase(null);
				GameScreen.getInstance().setTargetBase(null);
				
				GameScreen.getInstance().clearBaseInfo();
				GameScreen.getInstance().showTopBarBases();
				
				MapOverlayRenderer.getInstance().renderCities();
				
				MapOverlayRenderer.getInstance().makeOverlayInvisible();
				
				hideActionButtons();
				resetHighlights();
				
				MapOverlayRenderer.getInstance().drawTutorialCityMarkers(true);
				
				/*
				 * reset view 
				 */
				GameScreen.getInstance().getMapView().scale = GameScreen.getInstance().getMapBounds().getScale();
				GameScreen.getInstance().getMapView().matrixUpdater.matrix.reset();
				GameScreen.getInstance().getMapView().matrixUpdater.matrix.setScale(1.0F, 1.0F);
				// Centers on the active player's first start base, so the start base id list must
				// have at least one entry.
				GameScreen.getInstance().centerMapOnBase(GuiBaseController.getInstance().getBase(((Integer) PlayerController.getInstance().getActivePlayer().getStartBaseIds().get(0)).intValue()));
				
				hideNextTutorialButton();
				break;
		case 7: hideActionButtons();
				resetHighlights();
				MapOverlayRenderer.getInstance().renderCities();
				
				// imageView was declared in case 2. Java switch cases share one scope, so it is
				// only reassigned here.
				imageView = ((ImageView) activity.findViewById(R.id.imageView_tutorialIconUnitsShortVersion));
				imageView.setBackgroundResource(R.drawable.tutorial1);
				imageView.setPadding(5, 0, 5, 0);
				imageView.setVisibility(View.VISIBLE);
				imageView = ((ImageView) activity.findViewById(R.id.imageView_tutorialIconResources));
				imageView.setBackgroundResource(R.drawable.tutorial2);
				imageView.setPadding(5, 0, 5, 0);
				imageView.setVisibility(View.VISIBLE);
				imageView = ((ImageView) activity.findViewById(R.id.imageView_tutorialIconDefence));
				imageView.setBackgroundResource(R.drawable.tutorial3);
				imageView.setPadding(5, 0, 5, 0);
				imageView.setVisibility(View.VISIBLE);
				imageView = ((ImageView) activity.findViewById(R.id.imageView_tutorialIconRadar));
				imageView.setBackgroundResource(R.drawable.tutorial4);
				imageView.setPadding(5, 0, 5, 0);
				imageView.setVisibility(View.VISIBLE);
				imageView = ((ImageView) activity.findViewById(R.id.imageView_tutorialIconDOS));
				imageView.setBackgroundResource(R.drawable.tutorial5);
				imageView.setPadding(5, 0, 5, 0);
				imageView.setVisibility(View.VISIBLE);
				hideActionButtons();
				showNextTutorialButton();
				break;
		// The side steps of mode 0 share this setup: cities and tutorial markers are redrawn, and
		// the next-turn, both fleet and next-tutorial buttons are hidden. The send-to-city button
		// is left as it was.
		case 29:
		case 24:
		case 25:
		case 27:
		case 28:
				resetHighlights();
				MapOverlayRenderer.getInstance().renderCities();
				
				MapOverlayRenderer.getInstance().drawTutorialCityMarkers(true);
				hideNextTurnButton();
				hideShowAllFleetsButton();
				hideShowFleetsButton();
				hideNextTutorialButton();
				break;
		case 8: hideActionButtons();
				resetHighlights();
				imageView = ((ImageView) activity.findViewById(R.id.imageView_tutorialIconUnitsShortVersion));
				imageView.setBackgroundResource(R.drawable.tutorial1);
				imageView.setPadding(5, 0, 5, 0);
				imageView.setVisibility(View.VISIBLE);
				hideNextTutorialButton();
				break;
		// Marks the units icon with marker 1 and the four troop text views with markers 2 to 5,
		// then shows the next-tutorial button.
		case 9: hideActionButtons();
				resetHighlights();
				imageView = ((ImageView) activity.findViewById(R.id.imageView_tutorialIconUnitsShortVersion));
				imageView.setBackgroundResource(R.drawable.tutorial1);
				imageView.setPadding(5, 0, 5, 0);
				imageView.setVisibility(View.VISIBLE);
				
				// textView is declared here and reused by later cases in the same switch scope.
				TextView textView = (TextView) activity.findViewById(R.id.textView_troopsAvailable);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial2, 0, 0, 0);
				textView.setPadding(10, 0, 0, 0);
				textView = (TextView) activity.findViewById(R.id.textView_troopsProducedEachTurn);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial3, 0, 0, 0);
				textView.setPadding(10, 0, 0, 0);
				textView = (TextView) activity.findViewById(R.id.textView_troopsBonusProduced);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial4, 0, 0, 0);
				textView.setPadding(10, 0, 0, 0);
				textView = (TextView) activity.findViewById(R.id.textView_troopsKillRatio);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial5, 0, 0, 0);
				textView.setPadding(10, 0, 0, 0);
				showNextTutorialButton();
				break;
		case 10: resetHighlights();
				hideNextTutorialButton();
				break;
		// Recenters on the first start base as step 6 does, but without resetting the matrix or
		// the scale.
		case 11: resetHighlights();
				 showHideAllFleetsButton.setVisibility(View.VISIBLE);
				 MapOverlayRenderer.getInstance().drawTutorialCityMarkers(true);
				 
				 GameScreen.getInstance().centerMapOnBase(GuiBaseController.getInstance().getBase(((Integer) PlayerController.getInstance().getActivePlayer().getStartBaseIds().get(0)).intValue()));
				 
				 hideNextTurnButton();
				 hideShowAllFleetsButton();
				 hideShowFleetsButton();
				 break;
		// Highlights the send-to-city button with marker 1, as side step 26 does.
		case 12: resetHighlights();
				 MapOverlayRenderer.getInstance().renderCities();
				 
				 sendToCityButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
				 sendToCityButton.setPadding(10, 0, 0, 0);
				 break;
		case 13: resetHighlights();
				 // Step 13 draws the tutorial markers with false, where most other steps pass
				 // true.
				 MapOverlayRenderer.getInstance().drawTutorialCityMarkers(false);
				 break;
		case 14: resetHighlights();
				 MapOverlayRenderer.getInstance().renderCities();
				 break;
		case 15: resetHighlights();
				 MapOverlayRenderer.getInstance().renderCities();
				
				 showHideFleetsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
				 showHideFleetsButton.setPadding(10, 0, 0, 0);
				 showHideFleetsButton.setVisibility(View.VISIBLE);
				 break;
		case 16: resetHighlights();
				 break;
		case 17: resetHighlights();
				 showHideFleetsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
				 showHideFleetsButton.setPadding(10, 0, 0, 0);
				 break;
		case 18: resetHighlights();
				 MapOverlayRenderer.getInstance().renderCities();
				 
				 showHideAllFleetsButton.setVisibility(View.VISIBLE);
				 break;
		case 19: resetHighlights();
				 nextTurnButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
				 nextTurnButton.setPadding(10, 0, 0, 0);
				 break;
		case 20: resetHighlights();
				 MapOverlayRenderer.getInstance().renderCities();
				 break;
		case 21: resetHighlights();
				 MapOverlayRenderer.getInstance().renderCities();
				 break;
		// The pause and hide here run before advanceStep calls showText, which makes the panel
		// visible again. The later hide in onSimpleTutorialEvent is what leaves it hidden.
		case 22: resetHighlights();
				 MapOverlayRenderer.getInstance().renderCities();
				 setPaused(true);
				 hideTutorialPanel();
				 break;	
		// Highlights send-to-city as step 12 does, after hiding the next-turn, both fleet and
		// next-tutorial buttons.
		case 26: resetHighlights();
			 	MapOverlayRenderer.getInstance().renderCities();
			
			 	nextTurnButton.setVisibility(View.GONE);
			 	hideShowAllFleetsButton();
			 	hideShowFleetsButton();
			 	hideNextTutorialButton();
			 	
			 	sendToCityButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
			 	sendToCityButton.setPadding(10, 0, 0, 0);
			 	break;
		}
	}
	
	/**
	 * Mode 1 counterpart of applySimpleStep. Unlike the simple version, it has a default branch,
	 * and every case except 1 calls resetHighlights.
	 */
	private void applyAdvancedStep(int currentStep) {
		final Button nextTurnButton = (Button) activity.findViewById(R.id.button_nextTurn);
		final Button nextTutorialButton = (Button) activity.findViewById(R.id.button_nextTutorial);
		final Button showAllFleetsButton = (Button) activity.findViewById(R.id.button_showHideAllFleets);
		ImageView iconRadar = (ImageView) activity.findViewById(R.id.imageView_tutorialIconRadar);
		final Button buildRadarButton = (Button) activity.findViewById(R.id.button_upgradeRadar);
		ImageView iconDOS = (ImageView) activity.findViewById(R.id.imageView_tutorialIconDOS);
		ImageView iconDefence = (ImageView) activity.findViewById(R.id.imageView_tutorialIconDefence);
		final Button buildDOSButton = (Button) activity.findViewById(R.id.button_buildDOS);
		
		// These three buttons are hidden for every step. A case that wants next-turn visible must
		// show it again, as 11, 1102 and 110101 do.
		showAllFleetsButton.setVisibility(View.GONE);
		hideSendToCityButton();
		hideNextTurnButton();
		
		switch (currentStep) {
		case 1:
				nextTurnButton.setVisibility(View.GONE);
				nextTutorialButton.setVisibility(View.VISIBLE);
				break;
		// Steps 79 and 5 both point at the radar icon with marker 1.
		case 79:
		case 5:
						resetHighlights();
						
						MapOverlayRenderer.getInstance().renderCities();
						
						iconRadar.setBackgroundResource(R.drawable.tutorial1);
						iconRadar.setPadding(5, 0, 5, 0);
						iconRadar.setVisibility(View.VISIBLE);
						
						hideNextTutorialButton();
						
						break;	
		// Marks only the upgrade-radar button's drawable. resetHighlights clears that drawable,
		// and no case pads this button.
		case 6:
				resetHighlights();
				buildRadarButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
				hideNextTutorialButton();
				break;
		case 74:
				resetHighlights();
				MapOverlayRenderer.getInstance().renderCities();
				buildRadarButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
				hideNextTutorialButton();
				break;
		case 7:
		case 10:
				resetHighlights();
				// The OK button is highlighted only while MainScreen holds a dialog. With
				// no dialog, only the highlights are reset.
				if (MainScreen.getInstance().getDialog() != null) {
					((Button) MainScreen.getInstance().getDialog().findViewById(R.id.button_ok)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
				}
				hideNextTutorialButton();
				break;
		case 8:
				resetHighlights();
				iconDOS.setBackgroundResource(R.drawable.tutorial1);
				iconDOS.setPadding(5, 0, 5, 0);
				iconDOS.setVisibility(View.VISIBLE);
				hideNextTutorialButton();
				break;
		case 9:
				resetHighlights();
				buildDOSButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
				hideNextTutorialButton();
				break;
		case 76:
						resetHighlights();
						
						MapOverlayRenderer.getInstance().renderCities();
						
						
						buildDOSButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
						
						break;	
		case 81:
						resetHighlights();
						
						MapOverlayRenderer.getInstance().renderCities();
						
						iconDOS.setBackgroundResource(R.drawable.tutorial1);
						iconDOS.setPadding(5, 0, 5, 0);
						iconDOS.setVisibility(View.VISIBLE);
						
						hideNextTutorialButton();
						
						break;	
		case 80:
				resetHighlights();
				
				MapOverlayRenderer.getInstance().renderCities();

				iconDOS.setBackgroundResource(R.drawable.tutorial1);
				iconDOS.setPadding(5, 0, 5, 0);
				iconDOS.setVisibility(View.VISIBLE);
				
				hideNextTutorialButton();
				
				break;	
		case 84:
		case 86:
					resetHighlights();
					
					MapOverlayRenderer.getInstance().renderCities();
					
					iconDefence.setBackgroundResource(R.drawable.tutorial1);
					iconDefence.setPadding(5, 0, 5, 0);
					iconDefence.setVisibility(View.VISIBLE);
					
					hideNextTutorialButton();
					
					break;	
		case 15:
					resetHighlights();
					
					iconDefence.setBackgroundResource(R.drawable.tutorial1);
					iconDefence.setPadding(5, 0, 5, 0);
					iconDefence.setVisibility(View.VISIBLE);
					
					hideNextTutorialButton();
					
					break;
		// Marks three defence text views with markers 1 to 3 and shows the next-tutorial button.
		case 16:
				resetHighlights();
				TextView textView = (TextView) activity.findViewById(R.id.textView_fixedTroopsAvailable);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
				textView.setPadding(10, 0, 0, 0);
				textView = (TextView) activity.findViewById(R.id.textView_antiAttackBonusAttackUnits);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial2, 0, 0, 0);
				textView.setPadding(10, 0, 0, 0);
				textView = (TextView) activity.findViewById(R.id.textView_antiAttackBonusStrengthUnits);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial3, 0, 0, 0);
				textView.setPadding(10, 0, 0, 0);
				showNextTutorialButton();
				break;
		// Highlights and shows the next-turn button, after the pre-switch hide.
		case 110101:
					resetHighlights();
					
					MapOverlayRenderer.getInstance().renderCities();
					
					nextTurnButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
					nextTurnButton.setPadding(10, 0, 0, 0);
					
					hideNextTutorialButton();
					showNextTurnButton();
					hideSendToCityButton();
					
					break;
		case 82:
				resetHighlights();
				
				MapOverlayRenderer.getInstance().renderCities();
				
				// sendNukeButton is declared in this case and reassigned in case 1104 of the same
				// switch scope.
				Button sendNukeButton = (Button) activity.findViewById(R.id.button_sendNuke);
				sendNukeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
				sendNukeButton.setPadding(10, 0, 0, 0);
				
				hideNextTutorialButton();
				
				break;
				
		// Steps 11 and 1102 both highlight and show the next-turn button.
		case 11:
		case 1102:
						resetHighlights();
						
						nextTurnButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
						nextTurnButton.setPadding(10, 0, 0, 0);
						
						hideNextTutorialButton();
						showNextTurnButton();
						break;
		case 1101:
				resetHighlights();
				MapOverlayRenderer.getInstance().renderCities();
				MapOverlayRenderer.getInstance().drawTutorialCityMarkers(true);
				hideNextTutorialButton();
				hideSendToCityButton();
				break;
		case 1103:
					resetHighlights();
					hideNextTutorialButton();
					MapOverlayRenderer.getInstance().renderCities();
					// destination city selection state
					MapOverlayRenderer.getInstance().drawTutorialCityMarkers(true);
					break;
		case 2:
						resetHighlights();
						
						// destination city selection state
						MapOverlayRenderer.getInstance().drawTutorialCityMarkers(true);
						
						hideNextTutorialButton();
						break;
		case 3:
						resetHighlights();
						
						MapOverlayRenderer.getInstance().renderCities();
						
						ImageView iconResources = (ImageView) activity.findViewById(R.id.imageView_tutorialIconResources);
						iconResources.setBackgroundResource(R.drawable.tutorial1);
						iconResources.setPadding(5, 0, 5, 0);
						iconResources.setVisibility(View.VISIBLE);
						
						showNextTutorialButton();
						
						break;	
		case 70:
		case 71:
				resetHighlights();
				
				MapOverlayRenderer.getInstance().renderCities();
				
				hideNextTurnButton();
				hideNextTutorialButton();
				
				// destination city selection state
				MapOverlayRenderer.getInstance().drawTutorialCityMarkers(true);
				
				break;
		case 72:
		case 73:
						resetHighlights();
						
						MapOverlayRenderer.getInstance().renderCities();
						
						// destination city selection state
						MapOverlayRenderer.getInstance().drawTutorialCityMarkers(true);
						
						break;		
		case 77:
				resetHighlights();
				
				MapOverlayRenderer.getInstance().renderCities();
				
				// destination city selection state
				MapOverlayRenderer.getInstance().drawTutorialCityMarkers(true);
				
				break;	
		case 78:
				resetHighlights();
				
				MapOverlayRenderer.getInstance().renderCities();
				
				// destination city selection state
				MapOverlayRenderer.getInstance().drawTutorialCityMarkers(true);
				
				break;	
		case 83:
		case 85:
			resetHighlights();
			
			MapOverlayRenderer.getInstance().renderCities();
			
			// destination city selection state
			MapOverlayRenderer.getInstance().drawTutorialCityMarkers(true);
			
			hideNextTutorialButton();
			break;
			
		case 75:
						resetHighlights();
						// destination city selection state
						MapOverlayRenderer.getInstance().renderCities();
						MapOverlayRenderer.getInstance().drawTutorialCityMarkers(true);
						break;
		case 18:
						resetHighlights();
						hideNextTutorialButton();
						break;
		case 19:
						resetHighlights();
						break;
		// Same cue as case 82, which matches the identical maps of steps 82 and 1104.
		case 1104:
						resetHighlights();
						MapOverlayRenderer.getInstance().renderCities();
						sendNukeButton = (Button) activity.findViewById(R.id.button_sendNuke);
						sendNukeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutorial1, 0, 0, 0);
						sendNukeButton.setPadding(10, 0, 0, 0);
						
						hideNextTutorialButton();
						break;
		// Step 12 draws the tutorial markers with false, as simple step 13 does.
		case 12:
			resetHighlights();
			MapOverlayRenderer.getInstance().drawTutorialCityMarkers(false);
			hideNextTutorialButton();
			break;
		case 13:
			resetHighlights();
			hideNextTutorialButton();
			break;
		case 4:
				resetHighlights();
				
				MapOverlayRenderer.getInstance().renderCities();
				
				showNextTutorialButton();
				break;
		case 14:
		case 17:
				resetHighlights();
				showNextTutorialButton();
				break;
		// Covers ids with no own case, such as -1. It clears highlights and hides the
		// next-tutorial button.
		default:
				resetHighlights();
				hideNextTutorialButton();
				break;
		}
	}
	
	private void hideSendToCityButton() {
		((Button) activity.findViewById(R.id.button_sendToCity)).setVisibility(View.GONE);
	}

	private void hideNextTutorialButton() {
		((Button) activity.findViewById(R.id.button_nextTutorial)).setVisibility(View.GONE);
	}

	private void showNextTutorialButton() {
		((Button) activity.findViewById(R.id.button_nextTutorial)).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Undoes every cue the highlight methods place: it clears compound drawables and padding on
	 * the marked buttons and text views and hides all seven tutorial icons. It does not change
	 * button visibility, so shown or hidden buttons stay as they were.
	 */
	private void resetHighlights() {
		// clean all highlights
		
		Button button = ((Button) activity.findViewById(R.id.button_nextTutorial));
		button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		button.setPadding(0, 0, 0, 0);
		
		// reset icons & troops
		((ImageView) activity.findViewById(R.id.imageView_tutorialIconUnitsShortVersion)).setVisibility(View.GONE);
		((ImageView) activity.findViewById(R.id.imageView_tutorialIconYourColor)).setVisibility(View.GONE);
		((ImageView) activity.findViewById(R.id.imageView_tutorialIconTurnNo)).setVisibility(View.GONE);
		((ImageView) activity.findViewById(R.id.imageView_tutorialIconResources)).setVisibility(View.GONE);
		((ImageView) activity.findViewById(R.id.imageView_tutorialIconDefence)).setVisibility(View.GONE);
		((ImageView) activity.findViewById(R.id.imageView_tutorialIconRadar)).setVisibility(View.GONE);
		((ImageView) activity.findViewById(R.id.imageView_tutorialIconDOS)).setVisibility(View.GONE);
		
		// reset buttons
		button = ((Button) activity.findViewById(R.id.button_sendToCity));
		button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		button.setPadding(0, 0, 0, 0);
		button = ((Button) activity.findViewById(R.id.button_nextTurn));
		button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		button.setPadding(0, 0, 0, 0);
		button = ((Button) activity.findViewById(R.id.button_showHideFleets));
		button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		button.setPadding(0, 0, 0, 0);
		((Button) activity.findViewById(R.id.button_upgradeRadar)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		button = ((Button) activity.findViewById(R.id.button_sendNuke));
		button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		button.setPadding(0, 0, 0, 0);
		((Button) activity.findViewById(R.id.button_buildDOS)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// reset texts
		TextView textView = (TextView) activity.findViewById(R.id.textView_troopsAvailable);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textView.setPadding(0, 0, 0, 0);
		textView = (TextView) activity.findViewById(R.id.textView_troopsProducedEachTurn);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textView.setPadding(0, 0, 0, 0);
		textView = (TextView) activity.findViewById(R.id.textView_troopsBonusProduced);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textView.setPadding(0, 0, 0, 0);
		textView = (TextView) activity.findViewById(R.id.textView_troopsKillRatio);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textView.setPadding(0, 0, 0, 0);
		textView = (TextView) activity.findViewById(R.id.textView_fixedTroopsAvailable);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textView.setPadding(0, 0, 0, 0);
		textView = (TextView) activity.findViewById(R.id.textView_antiAttackBonusAttackUnits);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textView.setPadding(0, 0, 0, 0);
		textView = (TextView) activity.findViewById(R.id.textView_antiAttackBonusStrengthUnits);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textView.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Entry point for mode 0 events. It does nothing when inactive, paused or in another mode.
	 * Example: at step 21, event 9 maps to 22, so step 22 is drawn, then paused and hidden, and
	 * any later event returns at the paused check.
	 */
	public void onSimpleTutorialEvent(int event) {
		if (!isActive() || paused || mode != 0) {
			return;
		}
		
		advanceStep(event);
		
		// This must run after advanceStep, because advanceStep's showText makes the panel visible
		// and only a later hide keeps it hidden.
		if (currentStep == 22) {
			setPaused(true);
			hideNextTutorialButton();
			
			hideTutorialPanel();
		}
	}
	
	/**
	 * Must be called before any event. It binds the Activity, sets active and mode, clears paused,
	 * returns to step -1 and rebuilds the table. It draws nothing; the first event redraws step -1
	 * and then moves on if that event has a transition.
	 */
	public void start(Activity activity, boolean active, int mode) {
		this.activity = activity;
		this.active = active;
		
		paused = false;
		currentStep = -1;
		// mode and active are set before buildSteps because it picks its table from mode and
		// returns early when inactive.
		this.mode = mode;
		
		buildSteps();
	}
	
	private void hideShowFleetsButton() {
		((Button) activity.findViewById(R.id.button_showHideFleets)).setVisibility(View.GONE);	
	}
	
	private void hideShowAllFleetsButton() {
		((Button) activity.findViewById(R.id.button_showHideAllFleets)).setVisibility(View.GONE);	
	}
	
	/**
	 * Lets callers pause or resume. Resuming does not redraw anything; the next event does.
	 */
	public void setPaused(boolean pause) {
		this.paused = pause;
	}
	
	/**
	 * Entry point for mode 1 events. It reads the field active where the simple handler calls
	 * isActive, and both give the same value.
	 */
	public void onAdvancedTutorialEvent(int event) {
		if (!active || paused || mode != 1) {
			return;
		}
		
		advanceStep(event);
		
		// As in the simple handler, pausing and hiding follow advanceStep, so the panel shown by
		// showText ends up hidden.
		if (currentStep == 19) {
			setPaused(true);
			hideNextTutorialButton();
			
			hideTutorialPanel();
			
			// Runs after the panel is hidden, passing a map tap to the game screen once the
			// tutorial ends.
			GameScreen.getInstance().onMapTapped();
		}
	}
	
	/**
	 * Returns the flag passed to the last start, or false before any start.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Hides the whole tutorial layout. The next showText call makes it visible again.
	 */
	public void hideTutorialPanel() {
		((LinearLayout) activity.findViewById(R.id.linearLayout_tutorial)).setVisibility(View.GONE);	
	}
	
}
