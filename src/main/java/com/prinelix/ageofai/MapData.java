package com.prinelix.ageofai;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds an id, a name and a parameter map. The map passed in replaces the initial empty map, and
 * it is kept by reference, not copied.
 */
public class MapData
{
	private String name;
	private int id = 0;
	private Map params = new  HashMap();
	
	public MapData(int
			id, String name, Map params) {
		this.id = id;
		this.name = name;
		this.params = params;
	}

	public Map getParams() {
		return params;
	}
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}


}
