/*
 * Mutable int holder whose string form is its decimal value.
 */
package com.prinelix.ai;

class Counter {
	private int value;
	
	Counter(int value) {
		this.value = 0;
		this.setValue(value);
	}

	int getValue() {
		return value;
	}

	void setValue(int value) {
		this.value = value;
	}
	
	public String toString() {
		return String.valueOf(this.value);
	}

}
