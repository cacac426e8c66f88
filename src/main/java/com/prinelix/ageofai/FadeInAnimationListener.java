/*
 * Pulses a city ring on the map overlay across an animation's repeats and cleans up when the
 * animation ends. The start draws the ring at full alpha, and after ten quiet repeats each repeat
 * redraws it with less alpha. On end, unless the animation is locked, the overlay is either reset
 * or hidden with the selected city drawn again.
 */
package com.prinelix.ageofai;

import android.view.animation.Animation;

import com.prinelix.gui.BaseEntry;
import com.prinelix.extended.IdleAnimation;

class FadeInAnimationListener implements Animation.AnimationListener {
	final MapOverlayRenderer renderer;
	private final BaseEntry base;
	private final int ringColor;
    private final IdleAnimation animation;
	private final boolean resetOnEnd;
	
    int frame;
    int alpha;
    int delta;
    int threshold;
	
	FadeInAnimationListener(MapOverlayRenderer currentRenderer, BaseEntry currentTarget, int currentRingColor, IdleAnimation currentAnimation, boolean shouldResetOnEnd) {
		renderer = currentRenderer;
		base = currentTarget;
		ringColor = currentRingColor;
		animation = currentAnimation;
		resetOnEnd = shouldResetOnEnd;
		frame = 1;
		alpha = 255;
		delta = 20;
		threshold = 10;
	}
	
	@Override
	public void onAnimationEnd(Animation currentAnimation) {
		if (!animation.isLocked()) {
			animation.run();
			if (resetOnEnd) {
				renderer.hideOverlayAndRefresh(false);
			} else {
				renderer.makeOverlayInvisible();
	            // The selected city is redrawn only when GameScreen has one.
	            if (GameScreen.getInstance().getSelectedBase() != null) {
	            	renderer.showSelectedCity(GameScreen.getInstance().getSelectedBase());
	            }
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation currentAnimation) {
		// Repeats 1 to 10 draw nothing. From the 11th, alpha minus delta is drawn and delta then
		// doubles, giving 235, 215, 175 and 95 on repeats 11 to 14, while alpha itself stays 255.
		if (frame > threshold) {
	        renderer.drawPulsingCity(base, alpha - delta, ringColor);
	        delta += delta;
		}
       	frame++;
	}

	@Override
	public void onAnimationStart(Animation currentAnimation) {
		renderer.drawPulsingCity(base, alpha, ringColor);
	}
}
