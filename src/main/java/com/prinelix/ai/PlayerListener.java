package com.prinelix.ai;

/**
 * Callbacks for start, each added player, and stop.
 */
public interface PlayerListener {
	void onStart();
	void onPlayerAdded(Player p);
	void onStop();
}
