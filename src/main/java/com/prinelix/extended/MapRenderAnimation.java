package com.prinelix.extended;

import com.prinelix.ageofai.MapOverlayRenderer;
import com.prinelix.gui.BaseEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * run draws the city rings for cities, then the city preview for target in ringColor. The alpha range
 * goes to AlphaAnimation.
 */
public class MapRenderAnimation extends BaseAnimation
{
	BaseEntry target=null;
	int color = 0;
	int ringColor = 0;
	List cities = new ArrayList();

	public MapRenderAnimation(float fromAlpha, float toAlpha, BaseEntry target, int color, int ringColor, List cities)
	{
		super(fromAlpha,toAlpha);

		this.target = target;
		this.color = color;
		this.ringColor = ringColor;
		this.cities = cities;
	}
	
	/**
	 * True when the city changes colour, so that its new colour is held a moment longer.
	 */
	public boolean hasMore()
	{
		return color != ringColor;
	}

	@Override
	public void run()
	{
		MapOverlayRenderer.getInstance().renderCityRings(cities);
		MapOverlayRenderer.getInstance().drawSelectedCity(target,ringColor,true);
	}
}
