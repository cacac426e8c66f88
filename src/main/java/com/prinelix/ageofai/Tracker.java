/*
 * A lazily created singleton whose flush method does nothing.
 */
package com.prinelix.ageofai;

public class Tracker {
private static Tracker instance;

	private Tracker() {
	}	

	public static Tracker getInstance() {
		if(instance == null) {
			instance = new Tracker();
		}
		return instance;
	}


	public void flush() {
	}
}
