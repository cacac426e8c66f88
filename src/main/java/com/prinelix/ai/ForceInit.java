/*
 * Holds a force's launch data, which cannot change once built, either from separate values or by
 * parsing a forceInit tag. serialize writes the same eight named integers that the parsing
 * constructor reads.
 */
package com.prinelix.ai;

import com.prinelix.io.TagReader;
import com.prinelix.io.TagWriter;

public class ForceInit
{
    public ForceInit(int ownerId, int units, int killPercentage, int res, int originBaseId, int destBaseId, int startTurn, int turnsToTarget)
	{
		super();
		this.ownerId = ownerId;
		this.units = units;
		this.killPercentage = killPercentage;
		this.res = res;
		this.originBaseId = originBaseId;
		this.destBaseId = destBaseId;
		this.startTurn = startTurn;
		this.turnsToTarget = turnsToTarget;
	}
	
	public ForceInit(String data)
	{
		// Parse data.
		TagReader parser = new TagReader("forceInit", data);
		
		ownerId = parser.readInt("ownerId");
		units = parser.readInt("units");
		killPercentage = parser.readInt("killPercentage");
		res = parser.readInt("res");
		originBaseId = parser.readInt("originBaseId");
		destBaseId = parser.readInt("destBaseId");
		startTurn = parser.readInt("startTurn");
		turnsToTarget = parser.readInt("turnsToTarget");
		
		// The tag is expected to close after turnsToTarget, the last field read.
		parser.expectClose();
	}

	public String serialize()
	{
		TagWriter writer = new TagWriter("forceInit");
		
		writer.writeInt("ownerId", ownerId);
		writer.writeInt("units", units);
		writer.writeInt("killPercentage", killPercentage);
		writer.writeInt("res", res);
		writer.writeInt("originBaseId", originBaseId);
		writer.writeInt("destBaseId", destBaseId);
		writer.writeInt("startTurn", startTurn);
		writer.writeInt("turnsToTarget", turnsToTarget);
		
		return writer.finish();
	}
	
	/**
	 * Package-private so Force reads the fields directly; turnsToTarget together with
	 * ForceState.turnsSinceStart decides when the force has reached its destination base.
	 */
	final int ownerId;
	final int units;
	final int killPercentage;
	final int res;
	final int originBaseId;
	final int destBaseId;
	final int startTurn;
	final int turnsToTarget;
}
