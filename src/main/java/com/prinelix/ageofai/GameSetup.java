/*
 * Carries the data for one playback event. The full constructor fills the bases, force, colours,
 * city list and flags, while the short one sets only the end-of-game flags and the movement flag.
 * setFinished is the one setter, so a consumer can mark the event as handled after it is built.
 * Getters return the stored references as they are.
 */
package com.prinelix.ageofai;

import com.prinelix.ai.Base;
import com.prinelix.ai.Force;
import com.prinelix.gui.BaseEntry;
import java.util.List;

/*
 * One event of a turn's playback: a fleet move or a city change
 * to show on the map, or the end of the game.
 */

public class GameSetup {
	
	Base originBase=null;
	
	BaseEntry destinationBase=null;
	
	Force force=null;
	boolean gameWon=false;
	boolean gameLost=false;
	boolean forceHuman=false;
	boolean showMovement=false;
	
	int originCityColor=0;
	int destinationCityColor=0;
	int stateColor=0;
	int forceColor=0;
	boolean finished=false;
	
	 /**
	  * Untyped list kept by reference: the constructor stores the caller's list itself, so later
	  * changes to that list show through getCities.
	  */
	 List cities=null;
	 
	 /**
	  * Set only by the full constructor; the short end-of-game form leaves it false.
	  */
	 boolean directAttack=false;
	 
	public GameSetup(Base originBase, BaseEntry destinationBase, Force force, 
			boolean gameWon, boolean gameLost, boolean forceHuman, boolean showMovement, int originCityColor, int destinationCityColor, 
			int stateColor, int forceColor, List cities, boolean directAttack)
	{
		this.originBase=originBase;
		this.destinationBase=destinationBase;
		this.force=force;
		this.gameWon=gameWon;
		this.gameLost=gameLost;
		this.forceHuman=forceHuman;
		this.showMovement=showMovement;
		this.destinationCityColor=destinationCityColor;
		this.originCityColor=originCityColor;
		this.forceColor=forceColor;
		this.cities=cities;
		this.stateColor=stateColor;
		this.directAttack=directAttack;
	}
	
	/**
	 * Short form of the setup, for the game's end. The bases, force and cities stay null, and the
	 * colours stay zero.
	 */
	public GameSetup(boolean gameWon, boolean gameLost, boolean showMovement)
	{
		this.gameWon=gameWon;
		this.gameLost=gameLost;
		this.showMovement=showMovement;
	}
	
	public Base getOriginBase()
	{
		return originBase;
	}
	
	/**
	 * Starts false under both constructors; nothing else here sets it.
	 */
	public void setFinished(boolean finished)
	{
		this.finished=finished;
	}
	
	public Force getForce()
	{
		return force;
	}
	
	public boolean getGameWon()
	{
		return gameWon;
	}
	
	public boolean getGameLost()
	{
		return gameLost;
	}
	
	public BaseEntry getDestinationBase()
	{
		return destinationBase;
	}
	
	public boolean getShowMovement()
	{
		return showMovement;
	}
	
	public int getDestinationCityColor()
	{
		return destinationCityColor;
	}
	
	public int getOriginCityColor()
	{
		return originCityColor;
	}
	
	public boolean getFinished()
	{
		return finished;
	}
	public List getCities()
	{
		return cities;
	}
	
	public int getStateColor()
	{
		return stateColor;
	}
	
	public int getForceColor()
	{
		return forceColor;
	}
	
	public boolean getDirectAttack()
	{
		return directAttack;
	}
}
