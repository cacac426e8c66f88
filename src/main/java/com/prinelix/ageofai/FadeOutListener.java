package com.prinelix.ageofai;

import android.view.animation.Animation;

import com.prinelix.gui.BaseEntry;
import com.prinelix.extended.MapRenderAnimation;

/**
 * Redraws the city preview on start and on every repeat. On end it either starts a 700 ms pause or
 * resets the overlay.
 */
class FadeOutListener implements Animation.AnimationListener {
	final MapOverlayRenderer renderer;
	private final BaseEntry base;
	private final int color;
	private final MapRenderAnimation animation;

    FadeOutListener(MapOverlayRenderer currentRenderer, BaseEntry currentTarget, int currentColor, MapRenderAnimation currentAnimation) {
		renderer = currentRenderer;
		base = currentTarget;
		color = currentColor;
		animation = currentAnimation;
	}

	@Override
	public void onAnimationEnd(Animation currentAnimation) {
		if (!animation.isLocked()) {
			animation.run();
			// hasMore() decides whether a pause with the new colour follows or the overlay is reset.
			if (animation.hasMore()) {
				renderer.startPause(700);
			} else {
				renderer.hideOverlayAndRefresh(false);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation currentAnimation) {
		renderer.drawSelectedCity(base, color, false);
	}

	@Override
	public void onAnimationStart(Animation currentAnimation) {
		renderer.drawSelectedCity(base, color, false);
	}
}
