package com.prinelix.ageofai;

/**
 * The map image's pixel size and where it sits on the screen: its top and left margins, and the
 * scale at which it fills the screen's height.
 */
public class MapImageInfo {
	private final boolean valid;
	private final int topOffset;
	private final int leftOffset;
	private final int width;
	private final int height;
	private final float scale;

	public MapImageInfo(boolean valid, int topOffset, int leftOffset, int width, int height, float scale) {
		this.valid = valid;
		this.topOffset = topOffset;
		this.leftOffset = leftOffset;
		this.width = width;
		this.height = height;
		this.scale = scale;
	}

	public boolean isValid() {
		return valid;
	}

	public int getTopOffset() {
		return topOffset;
	}

	public int getLeftOffset() {
		return leftOffset;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getScale() {
		return scale;
	}
}
