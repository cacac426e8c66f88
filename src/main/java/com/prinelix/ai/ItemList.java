/*
 * Generic append-only list wrapper; getItems returns the live backing list.
 */
package com.prinelix.ai;

import java.util.ArrayList;
import java.util.List;

public class ItemList<T> {
	private final List<T> items = new ArrayList<T>();

	public void add(T o) {
		items.add(o);
	}

	List<T> getItems() {
		return items;
	}
}
