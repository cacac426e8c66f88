package com.prinelix.ageofai;

import com.prinelix.ai.Base;
import com.prinelix.ai.Force;
import com.prinelix.gui.BaseEntry;
import java.util.List;

/*
 * Holds the objects, options and counters
 * that describe the setup and progress of a game.
 */

public class GameSetup {
	
	/**
	 * Every field is package-visible, so classes in this package can read or change them without
	 * going through the getters.
	 */
	Base rules=null;
	
	BaseEntry map=null;
	
	Force player=null;
	boolean fogEnabled=false;
	boolean aiEnabled=false;
	boolean replay=false;
	boolean tutorial=false;
	
	int turn=0;
	int mapSize=0;
	int score=0;
	int lives=0;
	boolean finished=false;
	
	 List cities=null;
	 
	 boolean allowAlliances=false;
	 
	/**
	 * Full form of the setup. finished is not a parameter, so a new setup always starts
	 * unfinished. The cities list is stored as passed.
	 */
	public GameSetup(Base rules, BaseEntry map, Force player, 
			boolean fogEnabled, boolean aiEnabled, boolean replay, boolean tutorial, int turn, int mapSize, 
			int score, int lives, List cities, boolean allowAlliances)
	{
		this.rules=rules;
		this.map=map;
		this.player=player;
		this.fogEnabled=fogEnabled;
		this.aiEnabled=aiEnabled;
		this.replay=replay;
		this.tutorial=tutorial;
		this.mapSize=mapSize;
		this.turn=turn;
		this.lives=lives;
		this.cities=cities;
		this.score=score;
		this.allowAlliances=allowAlliances;
	}
	
	/**
	 * Short form of the setup. rules, map, player and cities stay null, and turn, map size, score
	 * and lives stay zero.
	 */
	public GameSetup(boolean fogEnabled, boolean aiEnabled, boolean tutorial)
	{
		this.fogEnabled=fogEnabled;
		this.aiEnabled=aiEnabled;
		this.tutorial=tutorial;
	}
	
	public Base getRules()
	{
		return rules;
	}
	
	public void setFinished(boolean finished)
	{
		this.finished=finished;
	}
	
	public Force getPlayer()
	{
		return player;
	}
	
	public boolean getFogEnabled()
	{
		return fogEnabled;
	}
	
	public boolean getAiEnabled()
	{
		return aiEnabled;
	}
	
	public BaseEntry getMap()
	{
		return map;
	}
	
	public boolean getTutorial()
	{
		return tutorial;
	}
	
	public int getMapSize()
	{
		return mapSize;
	}
	
	public int getTurn()
	{
		return turn;
	}
	
	public boolean getFinished()
	{
		return finished;
	}
	public List getCities()
	{
		return cities;
	}
	
	public int getScore()
	{
		return score;
	}
	
	public int getLives()
	{
		return lives;
	}
	
	public boolean getAllowAlliances()
	{
		return allowAlliances;
	}
}
