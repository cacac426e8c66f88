package com.prinelix.ageofai;

import android.content.Context;
import android.view.animation.Animation;

import com.prinelix.gui.BaseEntry;
import com.prinelix.extended.BaseAnimation;

import java.util.List;

/**
 * Redraws the fleet routes on every repeat. The phase climbs and falls between fixed bounds
 * while the dash phase keeps decreasing.
 */
class RepeatingAnimationListener implements Animation.AnimationListener {
	final MapOverlayRenderer renderer;
	private final BaseAnimation animation;
	private final Context context;
	private final List fleets;
	private final BaseEntry base;
	private final boolean registerMarkers;
	
	int dashPhase;
	int phase;
	int lastPhase;
	final int startPhase;
	final int endPhase;
	final int stepSize;
	final int increment;
	final int startOffset;
	final int minPhase;
	
	RepeatingAnimationListener(MapOverlayRenderer currentRenderer, BaseAnimation currentAnimation, Context currentContext, List currentFleets, BaseEntry currentBase, boolean shouldRegisterMarkers) {
		renderer = currentRenderer;
		animation = currentAnimation;
		context = currentContext;
		fleets = currentFleets;
		base = currentBase;
		registerMarkers = shouldRegisterMarkers;
		dashPhase = 0;
		phase = 3;
		lastPhase = 3;
		startPhase = 3;
		endPhase = 9;
		stepSize = 2;
		increment = 1;
		startOffset = -2;
		minPhase = 3;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation unused) {
		// Starting at phase 3, the values passed on rendering are 4, 5 ... 10, then 9, 8 ... 4,
		// then rising again. The decrement by 2 only applies after lastPhase reaches 9.
		if (lastPhase != endPhase) {
			lastPhase = phase;
		} else if (phase == minPhase) {
			lastPhase = minPhase;
		}
		phase += increment;
		// The selected marker is passed on only when fleet info is shown and a marker is selected.
		// Otherwise false and null are passed.
		if (this.animation.isFleetInfoShown() && this.animation.getSelectedMarker() != null) {
			renderer.renderFleetRoutes(context, fleets, base, registerMarkers, 3, dashPhase, this.animation.isFleetInfoShown(), this.animation.isTutorialShown(), this.animation.getSelectedMarker(), phase, startOffset);
		} else {
			renderer.renderFleetRoutes(context, fleets, base, registerMarkers, 3, dashPhase, false, this.animation.isTutorialShown(), null, phase, startOffset);
		}
    	// The dash phase drops by one per repeat and is never reset.
    	dashPhase--;
    	if (lastPhase == endPhase && phase > minPhase) {
    		phase -= stepSize;
    	}
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
}
