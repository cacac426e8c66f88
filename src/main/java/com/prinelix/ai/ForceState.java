/*
 * Tracks a force's changing progress, the turns moved since launch and whether it was detected,
 * starting at 0 and false, and converts it to and from a forceState tag.
 */
package com.prinelix.ai;

import com.prinelix.io.TagReader;
import com.prinelix.io.TagWriter;

public class ForceState
{
	ForceState(ForceInit data)
	{
		super();
		this.turnsSinceStart = 0;
		this.detected = false;
	}
	
	public ForceState(String data)
	{
		TagReader parser = new TagReader("forceState", data);
		
		turnsSinceStart = parser.readInt("turnsSinceStart");
		detected = parser.readBoolean("detected");
		
		parser.expectClose();
	}
	
	public String serialize()
	{
		TagWriter writer = new TagWriter("forceState");
		
		writer.writeInt("turnsSinceStart", turnsSinceStart);
		writer.writeBoolean("detected", detected);
		
		return writer.finish();
	}
	
	int turnsSinceStart;
	boolean detected;
}
