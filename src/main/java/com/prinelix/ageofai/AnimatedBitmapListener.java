/*
 * Draws an animated movement route between two bases into an ImageView, acting as an Android
 * animation listener. Each repeat renders a fresh frame from MapOverlayRenderer with a shifting
 * offset, so the route appears to move along its path. On end, the shared BaseAnimation is run
 * unless it reports itself locked, and a highlight or blink of the destination city may follow.
 * The renderer, bases and animation come from the creator and are only read here; offset is the
 * only state this listener changes.
 */
package com.prinelix.ageofai;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.prinelix.ai.Force;
import com.prinelix.gui.BaseEntry;
import com.prinelix.extended.BaseAnimation;

import java.util.List;

class AnimatedBitmapListener implements Animation.AnimationListener {
	final MapOverlayRenderer renderer;
	private final Force force;
	private final ImageView imageView;
	private final BaseEntry fromBase;
	private final BaseEntry toBase;
	private final boolean drawOrigin;
	private final int labelColor;
	private final int originColor;
	private final boolean useArrows;
	private final BaseAnimation animation;
	private final int repeatCount;
    private final int color;
    private final int ringColor;
    private final List cities;
    /**
     * Offset passed to each frame. It starts at 0, falls on every repeat and wraps back to 0 once
     * it passes -100000.
     */
    int offset;

    AnimatedBitmapListener(MapOverlayRenderer currentRenderer, Force currentForce, ImageView currentImageView, BaseEntry currentFromBase, BaseEntry currentToBase, boolean shouldDrawOrigin, int currentLabelColor, int currentOriginColor, boolean shouldUseArrows, BaseAnimation currentAnimation, int currentRepeatCount, int currentColor, int currentRingColor, List currentCities) {
		renderer = currentRenderer;
		force = currentForce;
		imageView = currentImageView;
		fromBase = currentFromBase;
		toBase = currentToBase;
		drawOrigin = shouldDrawOrigin;
		labelColor = currentLabelColor;
		originColor = currentOriginColor;
		useArrows = shouldUseArrows;
		animation = currentAnimation;
		repeatCount = currentRepeatCount;
		color = currentColor;
		ringColor = currentRingColor;
		cities = currentCities;
		offset = 0;
	}

	@Override
	public void onAnimationEnd(Animation currentAnimation) {
		// While the animation reports itself locked, the end is ignored entirely: there is no
		// run() and no follow-up highlight or blink.
		if (!animation.isLocked()) {
			animation.run();
			// repeatCount -1 means no follow-up. Arrow routes blink the destination in the source
			// city's colour; dotted routes start the city highlight.
			if (repeatCount != -1) {
				if (!useArrows) {
		            renderer.startCityHighlight(toBase, color, ringColor, cities);
				} else {
					renderer.startCityBlink(toBase, renderer.getCityColor(fromBase), true);
				}
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation currentAnimation) {
		// With a force, the route takes its owner's nation colour. With a null force it takes the
		// destination city's colour, and null is still passed on as the force.
		if (force != null) {
			imageView.setImageBitmap(renderer.renderMovementFrame(fromBase, toBase, force, 3.0F, offset, drawOrigin, renderer.getNationColor(force.getOwnerId()), labelColor, originColor, useArrows));
		} else {
			imageView.setImageBitmap(renderer.renderMovementFrame(fromBase, toBase, force, 3.0F, offset, drawOrigin, renderer.getCityColor(toBase), labelColor, originColor, useArrows));
		}
        // Arrow routes shift 3 per repeat, dotted routes 2.
        if (useArrows) {
        	offset -= 3;
        } else {
        	offset -= 2;
        }
   		// Keeps the offset bounded. A dotted route wraps to 0 after 50001 repeats (-100002), an
   		// arrow route after 33334.
   		if (offset < -100000) {
   			offset = 0;
   		}
	}

	@Override
	public void onAnimationStart(Animation currentAnimation) {
	}
}
