package com.prinelix.ageofai;

import java.util.HashMap;
import java.util.Map;

/**
 * One tutorial step: its id, its text and a map from event id to the next step's id. The map passed
 * in replaces the initial empty map, and it is kept by reference, not copied.
 */
public class MapData
{
	private String text;
	private int id = 0;
	private Map transitions = new  HashMap();
	
	public MapData(int
			id, String text, Map transitions) {
		this.id = id;
		this.text = text;
		this.transitions = transitions;
	}

	public Map getTransitions() {
		return transitions;
	}
	public int getId() {
		return id;
	}
	
	public String getText() {
		return text;
	}


}
