package com.prinelix.ai;

import java.util.List;

/**
 * One base (city): its fixed init data and its live state. Units and resources are produced each
 * active turn, spent on upgrades and fixed units, loaded on forces, and fought over when a force
 * arrives. The production bonuses are kept in the state's bonusUnits and bonusResources fields.
 */
public class Base {
	// Each upgrade raises its value by a step up to a maximum. It costs its base cost times the
	// level it reaches, so the first unit production upgrade costs 20 and the second 40.
	static final int UNITS_BONUS_STEP = 1;
	static final int UNITS_BONUS_MAX = 10;
	static final int UNITS_BONUS_COST = 20;
	static final int RESOURCES_BONUS_STEP = 2;
	static final int RESOURCES_BONUS_MAX = 20;
	static final int RESOURCES_BONUS_COST = 15;
	static final int ANTI_UNIT_STEP = 5;
	static final int ANTI_UNIT_MAX = 50;
	static final int ANTI_UNIT_COST = 25;
	static final int ANTI_KP_STEP = 5;
	static final int ANTI_KP_MAX = 50;
	static final int ANTI_KP_COST = 25;
	static final int RADAR_MAX = 5;
	static final int RADAR_COST = 50;
	// The direct attack (nuke) recharge level is the percent of a full charge gained per turn.
	static final int RECHARGE_STEP = 40;
	static final int RECHARGE_MAX = 80;
	static final int RECHARGE_COST = 60;
	static final int MAX_ENERGY = 100;
	// Percent of the target's units a direct attack destroys.
	static final int DIRECT_ATTACK_DAMAGE = 50;
	static final int FIXED_UNIT_COST = 10;

	private final BaseInit init;
	private BaseState state;
	// The state an arrival leads to, applied by recordArrival.
	private BaseState arrival;

	public Base(BaseInit init, BaseState state) {
		this.init = init;
		this.state = ( state != null ? state : new BaseState(init) );
	}

	public int getId() {
		return init.id;
	}

	public String getName() {
		return init.name;
	}

	public BaseInit getInit() {
		return init;
	}

	/**
	 * A copy, so later changes to the base do not reach it.
	 */
	public BaseState getState() {
		return new BaseState(state);
	}

	public int getOwnerId() {
		return state.ownerPlayerId;
	}

	// Units and their production.

	public int getUnits() {
		return state.units;
	}

	public int getProductionUnits() {
		return init.unitsPerTurn;
	}

	public int getBonusUnits() {
		return state.bonusUnits;
	}

	public int getProductionPerTurn() {
		return getProductionUnits() + getBonusUnits();
	}

	public int getForceProductionAfterUpgrade() {
		return getProductionPerTurn() + UNITS_BONUS_STEP;
	}

	public int getForceProductionUpgradeCost() {
		return costOf(UNITS_BONUS_COST, getBonusUnits() / UNITS_BONUS_STEP);
	}

	public boolean canUpgradeUnitProduction() {
		return getBonusUnits() < UNITS_BONUS_MAX && canPay(getForceProductionUpgradeCost());
	}

	void upgradeUnitsBonus() {
		pay(getForceProductionUpgradeCost());
		state.bonusUnits += UNITS_BONUS_STEP;
	}

	// Resources and their production.

	public int getResources() {
		return state.resources;
	}

	public int getResourceProduction() {
		return init.resPerTurn;
	}

	public int getBonusResources() {
		return state.bonusResources;
	}

	public int getResourceProductionAfterUpgrade() {
		return getResourceProduction() + getBonusResources() + RESOURCES_BONUS_STEP;
	}

	public int getResourceProductionUpgradeCost() {
		return costOf(RESOURCES_BONUS_COST, getBonusResources() / RESOURCES_BONUS_STEP);
	}

	public boolean canUpgradeResourceProduction() {
		return getBonusResources() < RESOURCES_BONUS_MAX && canPay(getResourceProductionUpgradeCost());
	}

	void upgradeResourcesBonus() {
		pay(getResourceProductionUpgradeCost());
		state.bonusResources += RESOURCES_BONUS_STEP;
	}

	// Kill percentage and the defences against an arriving force.

	public int getKillPercent() {
		return init.killPercent;
	}

	/**
	 * Percent of an attacking force's units that this base neutralises.
	 */
	public int getAntiUnitPercent() {
		return state.bonusAntiUnit;
	}

	public int getDefenceUnitsValueAfterUpgrade() {
		return getAntiUnitPercent() + ANTI_UNIT_STEP;
	}

	public int getDefenceUnitsUpgradeCost() {
		return costOf(ANTI_UNIT_COST, getAntiUnitPercent() / ANTI_UNIT_STEP);
	}

	public boolean canUpgradeAntiUnit() {
		return getAntiUnitPercent() < ANTI_UNIT_MAX && canPay(getDefenceUnitsUpgradeCost());
	}

	void upgradeAntiUnit() {
		pay(getDefenceUnitsUpgradeCost());
		state.bonusAntiUnit += ANTI_UNIT_STEP;
	}

	/**
	 * Percent taken off an attacker's kill percentage.
	 */
	public int getAntiKpPercent() {
		return state.bonusAntiKP;
	}

	public int getDefenceKillRatioAfterUpgrade() {
		return getAntiKpPercent() + ANTI_KP_STEP;
	}

	public int getDefenceKillRatioUpgradeCost() {
		return costOf(ANTI_KP_COST, getAntiKpPercent() / ANTI_KP_STEP);
	}

	public boolean canUpgradeAntiKP() {
		return getAntiKpPercent() < ANTI_KP_MAX && canPay(getDefenceKillRatioUpgradeCost());
	}

	void upgradeAntiKp() {
		pay(getDefenceKillRatioUpgradeCost());
		state.bonusAntiKP += ANTI_KP_STEP;
	}

	/**
	 * The kill percentage an attacker with killPercent has against this base, after its anti-KP
	 * defence. It stays at least 1, as Battle needs.
	 */
	int getAttackerKillPercent(int killPercent) {
		return Math.max(1, PercentUtil.minusPercent(getAntiKpPercent(), killPercent));
	}

	// Detection (radar): forces are seen this many turns before they arrive.

	public int getRadarLevel() {
		return state.forceDetectionDistance;
	}

	public int getRadarLevelAfterUpgrade() {
		return getRadarLevel() + 1;
	}

	public int getRadarUpgradeCost() {
		return costOf(RADAR_COST, getRadarLevel());
	}

	public boolean hasRadar() {
		return getRadarLevel() > 0;
	}

	public boolean canUpgradeRadar() {
		return getRadarLevel() < RADAR_MAX && canPay(getRadarUpgradeCost());
	}

	void upgradeDetectionLevel() {
		pay(getRadarUpgradeCost());
		state.forceDetectionDistance++;
	}

	/**
	 * Detected forces of other players are heading here.
	 */
	public boolean hasIncomingForces() {
		List incoming = ForceController.getInstance().getDetectedIncomingForces(this);
		return incoming != null && !incoming.isEmpty();
	}

	// Direct attack (nuke): built with the first recharge level, charged each turn, fired when full.

	public boolean hasNuke() {
		return getDirectAttackRechargeLevel() > 0;
	}

	public int getDirectAttackRechargeLevel() {
		return state.directAttackRechargeLevel;
	}

	public int getNextDirectAttackRechargeLevel() {
		return getDirectAttackRechargeLevel() + RECHARGE_STEP;
	}

	public int getDosUpgradeCost() {
		return costOf(RECHARGE_COST, getDirectAttackRechargeLevel() / RECHARGE_STEP);
	}

	public boolean isNukeMaxed() {
		return getDirectAttackRechargeLevel() >= RECHARGE_MAX;
	}

	public boolean canUpgradeDirectAttack() {
		return !isNukeMaxed() && canPay(getDosUpgradeCost());
	}

	void upgradeDirectAttackRecharge() {
		pay(getDosUpgradeCost());
		state.directAttackRechargeLevel += RECHARGE_STEP;
	}

	int getEnergy() {
		return state.directAttackEnergy;
	}

	int getFreezeEnergy() {
		return state.freezeEnergy;
	}

	int getMaxEnergy() {
		return MAX_ENERGY;
	}

	/**
	 * Charge of the direct attack, 0..100 percent.
	 */
	public int getNukeCharge() {
		return PercentUtil.toPercent(getEnergy(), MAX_ENERGY);
	}

	public boolean isNukeReady() {
		return hasNuke() && getEnergy() >= MAX_ENERGY;
	}

	void useDirectAttack() {
		state.directAttackEnergy = 0;
	}

	void receiveDirectAttack() {
		state.units -= PercentUtil.percentOf(DIRECT_ATTACK_DAMAGE, state.units);
	}

	// Fixed units: defenders that never leave the base.

	public int getFixedUnits() {
		return state.fixedUnits;
	}

	public int getFixedForcesCost(int units) {
		return units * FIXED_UNIT_COST;
	}

	/**
	 * The most fixed units the resources pay for.
	 */
	public int getMaxFixedForces() {
		return getResources() / FIXED_UNIT_COST;
	}

	/**
	 * Builds as many of the units as the resources pay for.
	 */
	void addFixedUnits(int units) {
		units = Math.min(units, getMaxFixedForces());
		pay(getFixedForcesCost(units));
		state.fixedUnits += units;
	}

	// Turns and forces.

	boolean isFrozen() {
		return state.frozen;
	}

	boolean isDueForProduction() {
		return !isFrozen();
	}

	/**
	 * One active turn: units and resources per turn, and the direct attack's recharge.
	 */
	void produce() {
		state.units += getProductionPerTurn();
		state.resources += getResourceProduction() + getBonusResources();
		if (hasNuke()) {
			state.directAttackEnergy = Math.min(MAX_ENERGY,
					getEnergy() + PercentUtil.percentOf(getDirectAttackRechargeLevel(), MAX_ENERGY));
		}
	}

	/**
	 * The force's units and resources leave the base.
	 */
	void addOutgoingForce(Force force) {
		state.units -= force.getUnits();
		state.resources -= force.getRes();
	}

	/**
	 * A recalled force's units and resources come back.
	 */
	void removeOutgoingForce(Force force) {
		state.units += force.getUnits();
		state.resources += force.getRes();
	}

	/**
	 * Works out what the force's arrival does to the base. A force of the owner reinforces it;
	 * any other force fights the defenders (units and fixed units), weakened by the anti-unit and
	 * anti-KP defences. The outcome's state is the one after the arrival, which recordArrival
	 * then applies.
	 */
	PlanetOutcome resolveArrival(Force force) {
		PlanetOutcome outcome = new PlanetOutcome(this);
		arrival = new BaseState(state);

		if (force.getOwnerId() == getOwnerId()) {
			arrival.units += force.getUnits();
			arrival.resources += force.getRes();
			outcome.status = PlanetStatus.PLANET_REINFORCED;
		} else {
			Counter attackers = new Counter(PercentUtil.minusPercent(getAntiUnitPercent(), force.getUnits()));
			Counter defenders = new Counter(state.units + state.fixedUnits);
			Battle.fight(attackers, getAttackerKillPercent(force.getKillPercentage()), defenders, getKillPercent());

			if (attackers.getValue() > 0) {
				arrival.ownerPlayerId = force.getOwnerId();
				arrival.units = attackers.getValue();
				arrival.fixedUnits = 0;
				arrival.resources += force.getRes();
				outcome.status = PlanetStatus.PLANET_CONQUERED;
			} else {
				// Units fall before fixed units.
				int lost = state.units + state.fixedUnits - defenders.getValue();
				int unitsLost = Math.min(lost, state.units);
				arrival.units -= unitsLost;
				arrival.fixedUnits -= lost - unitsLost;
				outcome.status = PlanetStatus.PLANET_RESISTED;
			}
		}

		outcome.baseState = new BaseState(arrival);
		return outcome;
	}

	void recordArrival() {
		state = arrival;
		arrival = null;
	}

	private static int costOf(int cost, int level) {
		return cost * (level + 1);
	}

	private boolean canPay(int cost) {
		return getResources() >= cost;
	}

	private void pay(int cost) {
		state.resources -= cost;
	}
}
