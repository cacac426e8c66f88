package com.prinelix.extended;

import android.view.animation.AlphaAnimation;

import com.prinelix.ageofai.MapMarker;

/**
 * AlphaAnimation carrying flags that callers set and read. They start as fleet info and tutorial
 * not shown, visible and unlocked, and the selected marker starts null.
 */
public class BaseAnimation extends AlphaAnimation
{
	private MapMarker selectedMarker = null;
	private boolean fleetInfoShown = false;
	private boolean tutorialShown = false;
	private boolean visible = true;
	private boolean locked = false;

	/**
	 * Empty here, so subclasses override it with their own work.
	 */
	public void run()
	{
	}
	
	/**
	 * Ends the animation without its end work.
	 */
	public void stop()
	{
		locked = true;
		cancel();
	}

	public BaseAnimation(float fromAlpha, float toAlpha)
	{
		super(fromAlpha,toAlpha);
	}
	
 	public void setFleetInfoShown(boolean fleetInfoShown)
 	{
 		this.fleetInfoShown = fleetInfoShown;
 	}

 	public void setSelectedMarker(MapMarker marker)
 	{
 		selectedMarker = marker;
 	}

 	public MapMarker getSelectedMarker()
 	{
 		return selectedMarker;
 	}

 	public void setTutorialShown(boolean tutorialShown)
 	{
 		this.tutorialShown = tutorialShown;
 	}

 	public void setVisible(boolean visible)
 	{
 		this.visible = visible;
 	}

 	public boolean isFleetInfoShown()
 	{
 		return fleetInfoShown;
 	}

 	public void setLocked(boolean locked)
 	{
 		this.locked = locked;
 	}
    
 	public boolean isTutorialShown()
 	{
 		return tutorialShown;
 	}
 	
 	public boolean isVisible()
 	{
 		return visible;
 	}
 	
 	public boolean isLocked()
 	{
 		return locked;
 	}
}
