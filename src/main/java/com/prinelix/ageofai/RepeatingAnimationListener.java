package com.prinelix.ageofai;

import android.content.Context;
import android.view.animation.Animation;

import com.prinelix.gui.BaseEntry;
import com.prinelix.extended.BaseAnimation;

import java.util.List;

/**
 * Re-runs startSelectionAnimation on every repeat. The phase climbs and falls between fixed bounds
 * while the index keeps decreasing.
 */
class RepeatingAnimationListener implements Animation.AnimationListener {
	final MapOverlayRenderer renderer;
	private final BaseAnimation animation;
	private final Context context;
	private final List items;
	private final BaseEntry base;
	private final boolean flag;
	
	int index;
	int phase;
	int lastPhase;
	final int startPhase;
	final int endPhase;
	final int stepSize;
	final int increment;
	final int startOffset;
	final int minPhase;
	
	RepeatingAnimationListener(MapOverlayRenderer currentRenderer, BaseAnimation currentAnimation, Context currentContext, List currentItems, BaseEntry currentBase, boolean currentFlag) {
		renderer = currentRenderer;
		animation = currentAnimation;
		context = currentContext;
		items = currentItems;
		base = currentBase;
		flag = currentFlag;
		index = 0;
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
		// Listener is passed on only when the animation has started and has one. Otherwise false
		// and null are passed.
		if (this.animation.isStarted() && this.animation.getListener() != null) {
			renderer.renderFleetRoutes(context, items, base, flag, 3, index, this.animation.isStarted(), this.animation.isEnded(), this.animation.getListener(), phase, startOffset);
		} else {
			renderer.renderFleetRoutes(context, items, base, flag, 3, index, false, this.animation.isEnded(), null, phase, startOffset);
		}
    	// Index drops by one per repeat and is never reset.
    	index--;
    	if (lastPhase == endPhase && phase > minPhase) {
    		phase -= stepSize;
    	}
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
}
