/*
 * Ends a pause on the map overlay. When the pause animation ends and is not locked, the listener
 * runs it and resets the overlay with hideOverlayAndRefresh; start and repeat do nothing.
 */
package com.prinelix.ageofai;

import android.view.animation.Animation;

import com.prinelix.extended.PauseAnimation;

class SimpleAnimationEndListener implements Animation.AnimationListener {
	final MapOverlayRenderer renderer;
	private final PauseAnimation animation;

    SimpleAnimationEndListener(MapOverlayRenderer currentRenderer, PauseAnimation currentAnimation) {
        renderer = currentRenderer;
		animation = currentAnimation;
	}

	@Override
	public void onAnimationEnd(Animation currentAnimation) {
		// A locked animation's end is ignored entirely.
		if (!animation.isLocked()) {
			animation.run();
			renderer.hideOverlayAndRefresh(false);
		}
	}

	@Override
	public void onAnimationRepeat(Animation currentAnimation) {
	}

	@Override
	public void onAnimationStart(Animation currentAnimation) {
	}
}
