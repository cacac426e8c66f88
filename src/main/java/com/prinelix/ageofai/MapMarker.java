package com.prinelix.ageofai;

import android.graphics.PointF;
import com.prinelix.ai.Force;

/**
 * Pairs a map point with a force. Both are stored as passed, so changing the PointF later moves
 * the marker.
 */
public class MapMarker {
	private PointF position;
	private Force territory;
	
	public MapMarker(PointF position, Force territory)
	{
		this.position = position;
		this.territory = territory;
	}
	
	public PointF getPosition()
	{
		return position;
	}
	
	public Force getTerritory()
	{
		return territory;
	}
}
