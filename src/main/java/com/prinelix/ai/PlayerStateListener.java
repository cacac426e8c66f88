/*
 * Callbacks for a player being eliminated or having its state changed.
 */
package com.prinelix.ai;

public interface PlayerStateListener {
	void onPlayerEliminated(Player p);
	void onPlayerChanged(Player p);
}
