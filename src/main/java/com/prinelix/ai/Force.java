/*
 * Pairs a force's fixed launch data with its changing progress and answers questions about both,
 * with advanceTurn and setDetected as the only changes to progress.
 */
package com.prinelix.ai;

public class Force
{
	Force(ForceInit data, ForceState state)
	{
		super();
		this.data = data;
		// Without a saved state the force starts fresh, at zero turns moved and undetected.
		this.state = ( state != null ? state :	new ForceState(data) );
	}
	
	Force(ForceInit data)
	{
		this(data, null);
	}
	
	public ForceInit getData()
	{
		return this.data;
	}	
	
	public ForceState getState()
	{
		return this.state;
	}
	
	public int getOwnerId()
	{
		return data.ownerId;
	}
	
	public int getUnits()
	{
		return data.units;
	}

	public int getKillPercentage()
	{
		return data.killPercentage;
	}

	public int getRes()
	{
		return data.res;
	}

	public int getOriginBaseId()
	{
		return data.originBaseId;
	}

	public int getDestBaseId()
	{
		return data.destBaseId;
	}

	public int getStartTurn()
	{
		return data.startTurn;
	}

	public int getTurnsToTarget()
	{
		return data.turnsToTarget;
	}

	public int getTurnsSinceStart()
	{
		return state.turnsSinceStart;
	}

	public boolean isDetected()
	{
		return state.detected;
	}

	public boolean hasNotMoved()
	{
		return (getTurnsSinceStart() == 0);
	}

	public int getTurnsRemaining()
	{
		// For 5 turns to target after 3 turns moved, 2 remain; the force has arrived at 0, and
		// advanceTurn asserts against moving past that point.
		int turnsLeft = data.turnsToTarget - state.turnsSinceStart;
		Logger.assertTrue(turnsLeft >= 0, "Force has bypassed it's target!");
		return turnsLeft;
	}
	
	public boolean hasArrived()
	{
		return (getTurnsRemaining() == 0);
	}
	
	void advanceTurn()
	{
		Logger.assertTrue(!hasArrived(), "Force has already arrived, it should no longer exist.");
		state.turnsSinceStart++;
	}
	
	void setDetected()
	{
		// Nothing here clears the flag once it is set.
		state.detected = true;
	}
	
	private final ForceInit data;
	private final ForceState state;
}
