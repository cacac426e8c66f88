package com.prinelix.extended;

import com.prinelix.ageofai.MapOverlayRenderer;
import com.prinelix.gui.BaseEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * run draws the fleet routes for items, then the city preview for target at index. The alpha range
 * goes to AlphaAnimation.
 */
public class MapRenderAnimation extends BaseAnimation
{
	BaseEntry target=null;
	int amount = 0;
	int index = 0;
	List items = new ArrayList();

	public MapRenderAnimation(float fromAlpha, float toAlpha, BaseEntry target, int amount, int index, List items)
	{
		super(fromAlpha,toAlpha);

		this.target = target;
		this.amount = amount;
		this.index = index;
		this.items = items;
	}
	
	/**
	 * True when the city changes colour, so that its new colour is held a moment longer.
	 */
	public boolean hasMore()
	{
		return amount != index;
	}

	@Override
	public void run()
	{
		MapOverlayRenderer.getInstance().renderCityRings(items);
		MapOverlayRenderer.getInstance().drawSelectedCity(target,index,true);
	}
}
