package com.prinelix.ageofai;

import android.view.animation.Animation;

import com.prinelix.extended.SimpleAnimation;

/**
 * Only the end matters. Unless locked, it runs the animation's end work and resets the overlay.
 */
class SimpleAnimationEndListener implements Animation.AnimationListener {
	final MapOverlayRenderer renderer;
	private final SimpleAnimation animation;

    SimpleAnimationEndListener(MapOverlayRenderer currentRenderer, SimpleAnimation currentAnimation) {
        renderer = currentRenderer;
		animation = currentAnimation;
	}

	@Override
	public void onAnimationEnd(Animation currentAnimation) {
		if (!animation.isLocked()) {
			animation.run();
			renderer.resetOverlay(false);
		}
	}

	@Override
	public void onAnimationRepeat(Animation currentAnimation) {
	}

	@Override
	public void onAnimationStart(Animation currentAnimation) {
	}
}
