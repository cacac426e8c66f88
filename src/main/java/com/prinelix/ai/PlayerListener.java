package com.prinelix.ai;

/**
 * Callbacks for start, the winner, and stop.
 */
public interface PlayerListener {
	void onStart();
	void onPlayerWon(Player p);
	void onStop();
}
