package com.prinelix.ai;

import java.util.ArrayList;
import java.util.List;

class ItemList {
	private final List items = new ArrayList();

	/**
	 * getItems returns this same list, so later adds are visible through it.
	 */
	public void add(Object o) {
		items.add(o);
	}

	List getItems() {
		return items;
	}
}
