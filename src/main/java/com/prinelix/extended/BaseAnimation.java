package com.prinelix.extended;

import android.view.animation.AlphaAnimation;

import com.prinelix.ageofai.MapMarker;

/**
 * AlphaAnimation carrying flags that callers set and read. They start as not started, not ended,
 * visible and unlocked, and the listener starts null.
 */
public class BaseAnimation extends AlphaAnimation
{
	private MapMarker listener = null;
	private boolean started = false;
	private boolean ended = false;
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
	
 	public void setStarted(boolean started)
 	{
 		this.started = started;
 	}

 	public void setListener(MapMarker marker)
 	{
 		listener = marker;
 	}

 	public MapMarker getListener()
 	{
 		return listener;
 	}

 	public void setEnded(boolean ended)
 	{
 		this.ended = ended;
 	}

 	public void setVisible(boolean visible)
 	{
 		this.visible = visible;
 	}

 	public boolean isStarted()
 	{
 		return started;
 	}

 	public void setLocked(boolean locked)
 	{
 		this.locked = locked;
 	}
    
 	public boolean isEnded()
 	{
 		return ended;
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
