/*
 * Two independent append-only lists; the protected getters hand out the live lists themselves, so
 * subclasses can read or change them.
 */
package com.prinelix.ai;

import java.util.ArrayList;
import java.util.List;

class DualList {
	private final List first = new ArrayList();
	private final List second = new ArrayList();

	protected List getFirst() {
		return first;
	}

	public void addFirst(Object o) {
		first.add(o);
	}

	protected List getSecond() {
		return second;
	}

	public void addSecond(Object o) {
		second.add(o);
	}

}
