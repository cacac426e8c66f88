/*
 * Single-method hook for objects that act when an update is signalled.
 */
package com.prinelix.ai;

public interface Updatable {

	void onUpdate();

}
