/*
 * Holds a player's fixed init data and a mutable PlayerState of counters and history lists.
 * Package-private event methods update the counters when a base is assigned, conquered or lost, a
 * force is launched or returned, and units are produced, lost or destroyed. Losing a base or
 * getting a force back runs an elimination check. The public getters read the same state, and the
 * two list getters return the live lists.
 */
package com.prinelix.ai;

import java.util.List;

public class Player {
	private final PlayerInit info;
	private final PlayerState stats;

	/**
	 * A null state is replaced with a new PlayerState, so stats is never null.
	 */
	public Player(PlayerInit info, PlayerState state) {
		this.info = info;
		if(state != null){
			this.stats = state;
		} else {
			this.stats = new PlayerState();
		}
	}

	/**
	 * With no active forces and no bases the player is out; every base it ever held, start bases
	 * plus conquests, must then have been lost, which the assertion checks.
	 */
	private void checkElimination() {
		if(this.stats.activeForces == 0 &&
				this.stats.basesOwned == 0){
			Logger.getInstance().info("Player " + this.info.name + " id " + this.info.id + " is no longer active.");
			Logger.assertTrue(((this.stats.histBasesConquered + this.stats.startBases.size()) == this.stats.histBasesLost),
					"Player eliminated but no. bases conquered is "
					+ this.stats.histBasesConquered + " while no. bases lost is " + this.stats.histBasesLost);
		}
	}

	public PlayerInit getInfo() {
		return info;
	}

	void addUnitsProduced(int amount) {
		stats.histUnitsProduced += amount;
	}

	/**
	 * Counts the base only while stats.isDefault is true. Its id joins the start bases and entry 0
	 * of the per-turn history is overwritten with their count, which needs that entry to exist
	 * already.
	 */
	void assignBase(Base b) {
		Logger.getInstance().verbose("Player " + this.info.name + " id " + this.info.id +
				" has been assigned base " + b.getId() + ": " + b.getName());
		if(this.stats.isDefault == true){
			this.stats.startBases.add(Integer.valueOf(b.getId()));
			this.stats.histBasesOwnedPerTurn.set(0, this.stats.startBases.size());
			this.stats.basesOwned++;
		}
	}

	public PlayerState getStats() {
		return stats;
	}

	void addUnitsLost(int amount) {
		stats.histUnitsLost += amount;
	}

	public int getId() {
		return info.id;
	}

	void addUnitsDestroyed(int amount) {
		stats.histUnitsDestroyed += amount;
	}

	public String getName() {
		return info.name;
	}

	public PlayerType getType() {
		return info.type;
	}

	public boolean isHuman() {
		return info.type == PlayerType.HUMAN;
	}

	public boolean isNeutral() {
		return info.type == PlayerType.NEUTRAL;
	}

	/**
	 * The tutorial marks the cities of highlighted players as targets: all but the human's.
	 */
	public boolean isHighlighted() {
		return isHuman() == false;
	}

	public boolean isAi() {
		return isNeutral() == false && isHuman() == false;
	}

	public int getBaseCount() {
		return stats.basesOwned;
	}

	public int getForceCount() {
		return stats.activeForces;
	}

	public int getBasesConquered() {
		return stats.histBasesConquered;
	}

	public int getBasesLost() {
		return stats.histBasesLost;
	}

	public int getUnitsProduced() {
		return stats.histUnitsProduced;
	}

	public int getUnitsLost() {
		return stats.histUnitsLost;
	}

	public int getUnitsDestroyed() {
		return stats.histUnitsDestroyed;
	}

	public List getStartBaseIds() {
		return stats.startBases;
	}

	public List getBaseCounts() {
		return stats.histBasesOwnedPerTurn;
	}

	public boolean hasBases() {
		return stats.basesOwned > 0;
	}

	public boolean hasForces() {
		return stats.activeForces > 0;
	}

	void onBaseConquered() {
		Logger.getInstance().verbose("Player " + this.info.name + " id " + this.info.id + " has conquered a base");
		this.stats.basesOwned++;
		this.stats.histBasesConquered++;
	}

	/**
	 * Asserts at least one base before decrementing; the elimination check fires only if no forces
	 * remain as well.
	 */
	void onBaseLost() {
		Logger.assertTrue(this.stats.basesOwned >= 1, "Error decrementing bases. Number of bases for player " +
				this.info.name + " is " + this.stats.basesOwned + ".");
		Logger.getInstance().verbose("Player " + this.info.name + " id " + this.info.id + " has lost a base.");
		this.stats.basesOwned--;
		this.stats.histBasesLost++;
		checkElimination();
	}

	void onForceLaunched() {
		Logger.getInstance().verbose("Player " + this.info.name + " id " + this.info.id + " has launched a force.");
		this.stats.activeForces++;
		this.stats.histForcesSent++;
	}

	/**
	 * Mirrors onBaseLost for forces: asserts, decrements, then checks for elimination.
	 */
	void onForceReturned() {
		Logger.assertTrue(this.stats.activeForces >= 1, "Error decrementing forces. Number of forces for player is " +
				this.stats.activeForces);
		this.stats.activeForces--;
		checkElimination();
	}

	/**
	 * Appends the current base count, one entry per call, building the per-turn history.
	 */
	void recordBaseCount() {
		stats.histBasesOwnedPerTurn.add(Integer.valueOf(stats.basesOwned));
	}
}
