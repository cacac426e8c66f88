package com.prinelix.ageofai;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.prinelix.ai.Force;
import com.prinelix.gui.BaseEntry;
import com.prinelix.extended.BaseAnimation;

import java.util.List;

/**
 * Redraws a route on each repeat with a shifting offset. On end it may chain to an attack
 * animation or a city blink.
 */
class AnimatedBitmapListener implements Animation.AnimationListener {
	final MapOverlayRenderer renderer;
	private final Force force;
	private final ImageView imageView;
	private final BaseEntry fromBase;
	private final BaseEntry toBase;
	private final boolean highlighted;
	private final int lineStart;
	private final int lineEnd;
	private final boolean dashed;
	private final BaseAnimation animation;
	private final int startIndex;
    private final int fromIndex;
    private final int toIndex;
    private final List attackers;
    int offset;

    AnimatedBitmapListener(MapOverlayRenderer currentRenderer, Force currentForce, ImageView currentImageView, BaseEntry currentFromBase, BaseEntry currentToBase, boolean shouldHighlight, int currentLineStart, int currentLineEnd, boolean areDashed, BaseAnimation currentAnimation, int currentStartIndex, int currentFromIndex, int currentToIndex, List currentAttackers) {
		renderer = currentRenderer;
		force = currentForce;
		imageView = currentImageView;
		fromBase = currentFromBase;
		toBase = currentToBase;
		highlighted = shouldHighlight;
		lineStart = currentLineStart;
		lineEnd = currentLineEnd;
		dashed = areDashed;
		animation = currentAnimation;
		startIndex = currentStartIndex;
		fromIndex = currentFromIndex;
		toIndex = currentToIndex;
		attackers = currentAttackers;
		offset = 0;
	}

	@Override
	public void onAnimationEnd(Animation currentAnimation) {
		// All end work is skipped while the animation is locked.
		if (!animation.isLocked()) {
			animation.run();
			// startIndex -1 means no follow-up. Dashed routes blink the destination in the source
			// city's colour; solid routes start the attack animation.
			if (startIndex != -1) {
				if (!dashed) {
		            renderer.startCityHighlight(toBase, fromIndex, toIndex, attackers);
				} else {
					renderer.startCityBlink(toBase, renderer.getCityColor(fromBase), true);
				}
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation currentAnimation) {
		// With no force, the route takes the destination city's colour instead of the owner's
		// nation colour.
		if (force != null) {
			imageView.setImageBitmap(renderer.renderMovementFrame(fromBase, toBase, force, 3.0F, offset, highlighted, renderer.getNationColor(force.getOwnerId()), lineStart, lineEnd, dashed));
		} else {
			imageView.setImageBitmap(renderer.renderMovementFrame(fromBase, toBase, force, 3.0F, offset, highlighted, renderer.getCityColor(toBase), lineStart, lineEnd, dashed));
		}
        // Dashed routes shift 3 per repeat, solid routes 2.
        if (dashed) {
        	offset -= 3;
        } else {
        	offset -= 2;
        }
   		// Keeps the offset bounded. A solid route wraps to 0 after 50001 repeats (-100002), a
   		// dashed one after 33334.
   		if (offset < -100000) {
   			offset = 0;
   		}
	}

	@Override
	public void onAnimationStart(Animation currentAnimation) {
	}
}
