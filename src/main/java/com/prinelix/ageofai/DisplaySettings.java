/*
 * Holds drawing parameters as plain getter and setter pairs with no validation and no derived
 * values, so each field keeps whatever its setter last received.
 */
package com.prinelix.ageofai;

/*
 * Drawing settings: zoom level, step size, offset
 * and the horizontal and vertical scale factors.
 */

public class DisplaySettings {
	/**
	 * Zoom and step start at 1 and both scales at 1f, so a fresh instance describes an unscaled
	 * view with every offset at 0 until a setter changes it.
	 */
	private int zoomLevel=1;
	private int stepSize=1;
	private int offset=0;
	private float scaleX=1f;
	private float scaleY=1f;
	private int offsetX=0;
	private int offsetY=0;
	/**
	 * Stays 0 until setMapHeight is called, so a read before then returns 0 rather than a real
	 * height.
	 */
	private int mapHeight=0;
	
	
	public float getScaleX() {
		return scaleX;
	}
	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}
	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	public float getScaleY() {
		return scaleY;
	}
	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}
	public void setStepSize(int stepSize) {
		this.stepSize = stepSize;
	}
	public int getZoomLevel() {
		return zoomLevel;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getStepSize() {
		return stepSize;
	}
	public int getOffset() {
		return offset;
	}
	public int getOffsetX() {
		return offsetX;
	}
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}
	public int getOffsetY() {
		return offsetY;
	}
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	/**
	 * Height of the map as shown, in screen pixels.
	 */
	public int getMapHeight() {
		return mapHeight;
	}
	public void setMapHeight(int mapHeight) {
		this.mapHeight = mapHeight;
	}
}
