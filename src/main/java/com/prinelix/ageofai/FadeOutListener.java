package com.prinelix.ageofai;

import android.view.animation.Animation;

import com.prinelix.gui.BaseEntry;
import com.prinelix.extended.MapRenderAnimation;

/**
 * Redraws the city preview on start and on every repeat. On end it either starts a 700 fade-in or
 * resets the overlay.
 */
class FadeOutListener implements Animation.AnimationListener {
	final MapOverlayRenderer renderer;
	private final BaseEntry base;
	private final int index;
	private final MapRenderAnimation animation;

    FadeOutListener(MapOverlayRenderer currentRenderer, BaseEntry currentTarget, int currentIndex, MapRenderAnimation currentAnimation) {
		renderer = currentRenderer;
		base = currentTarget;
		index = currentIndex;
		animation = currentAnimation;
	}

	@Override
	public void onAnimationEnd(Animation currentAnimation) {
		if (!animation.isLocked()) {
			animation.run();
			// hasMore() decides whether another fade-in cycle follows or the overlay is reset.
			if (animation.hasMore()) {
				renderer.startFadeIn(700);
			} else {
				renderer.hideOverlayAndRefresh(false);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation currentAnimation) {
		renderer.drawSelectedCity(base, index, false);
	}

	@Override
	public void onAnimationStart(Animation currentAnimation) {
		renderer.drawSelectedCity(base, index, false);
	}
}
