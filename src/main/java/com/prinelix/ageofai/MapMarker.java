/*
 * Pairs a point with a Force and offers no setters, though the PointF that getPosition returns
 * stays mutable.
 */
package com.prinelix.ageofai;

import android.graphics.PointF;
import com.prinelix.ai.Force;

public class MapMarker {
	private PointF position;
	private Force force;
	
	public MapMarker(PointF position, Force force)
	{
		this.position = position;
		this.force = force;
	}
	
	public PointF getPosition()
	{
		return position;
	}
	
	public Force getForce()
	{
		return force;
	}
}
