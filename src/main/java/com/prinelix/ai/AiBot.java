/*
 * Plays one computer player's turn: takeTurn picks one of three plans from the player's type, and
 * each plan walks the player's bases that are not frozen, choosing moves and upgrades through
 * weighted Dice rolls. Plan A makes one random attack or reinforcement and then rolls an upgrade
 * with fixed weights. Plans B and C first fire a ready direct attack and build fixed units against
 * incoming forces predicted to win. Then B attacks repeatedly, while C attacks or reinforces and
 * weights its upgrades by energy. Forces go out through ForceController.sendForce and upgrades
 * through BaseController; the only state kept is the player.
 */
package com.prinelix.ai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class AiBot {
	/**
	 * The player this bot acts for; the owned and not-owned base queries and the force lookups are
	 * all filtered by it.
	 */
	private Player player;

	AiBot(Player player){
		this.player = player;
		Logger.assertTrue(player.isAi(), "Invalid attempt to create an AI Bot for human/neutral player.");
	}

	/**
	 * Estimates the units an attacker with the given kill percent needs to take b after dist
	 * turns. The predicted garrison plus bonus units goes to Battle.calcUnitsNeeded with both kill
	 * percents, and the result is scaled up so that enough remains after the base's anti-unit
	 * percent. Example: 40 units needed at 20% anti-unit gives 40*100/80 = 50.
	 */
	private int calcUnitsForBase(int killPercent, int dist, Base b) {
		int predictedUnits = BaseController.predictUnits(b, dist);
		predictedUnits += b.getBonusUnits();
		int otherKP = b.getAttackerKillPercent(killPercent);
		int baseKP = b.getKillPercent();
		int unitsOnForce = Battle.calcUnitsNeeded(otherKP, predictedUnits, baseKP);
		return PercentUtil.scaleFromPercent(b.getAntiUnitPercent(), unitsOnForce);
	}

	/**
	 * Uses the origin's kill percent and the distance between the bases as the number of turns the
	 * target keeps producing before the force arrives.
	 */
	private int calcForceToSend(Base origin, Base target) {
		int dist = BaseController.getInstance().getDistance(origin, target);
		return calcUnitsForBase(origin.getKillPercent(), dist, target);
	}

	/**
	 * Maps the index returned by Dice.nextWeighted (0, 1, 2, in argument order) to a move; any
	 * other index only reaches the assertion and leaves the result null.
	 */
	private MoveType chooseMoveType(int weightNothing, int weightReinforce, int weightAttack) {
		MoveType moveType = null;
		int decision = Dice.nextWeighted(weightNothing, weightReinforce, weightAttack);
		Logger.getInstance().debug("Decision is " + decision);
		switch(decision) {
		case 0:
			moveType = MoveType.MOVE_NOTHING;
			Logger.getInstance().info("Decided not to move anything.");
			break;
		case 1:
			moveType = MoveType.MOVE_REINFORCE;
			Logger.getInstance().info("Decided to reinforce.");
			break;
		case 2:
			moveType = MoveType.MOVE_ATTACK;
			Logger.getInstance().info("Decided to attack.");
			break;
		default:
			Logger.assertTrue(false, "Expected choice between 0 and 2, got " + decision);
			break;
		}
		return moveType;
	}

	/**
	 * Same scheme for eight upgrade actions: a weight's position in the argument list decides
	 * which case below it favours, so callers must keep this exact order.
	 */
	private ActionType chooseUpgradeType(int weightNothing, int weightUpUnit, int weightUpRes,
			int weightUnitNum, int weightDefAnti, int weightDefKP, int weightDetectUp, int weightRecharUp) {
		ActionType upgradeType = null;
		int decision = Dice.nextWeighted(weightNothing, weightUpUnit, weightUpRes,
				weightUnitNum, weightDefAnti, weightDefKP, weightDetectUp, weightRecharUp);
		Logger.getInstance().debug("Decision is " + decision);
		switch(decision) {
		case 0:
			upgradeType = ActionType.DO_NOTHING;
			Logger.getInstance().info("Decided not to upgrade anything.");
			break;
		case 1:
			Logger.getInstance().info("Decided to upgrade production of units.");
			upgradeType = ActionType.UPGRADE_PROD_UNIT;
			break;
		case 2:
			Logger.getInstance().info("Decided to upgrade production of resources.");
			upgradeType = ActionType.UPGRADE_PROD_RES;
			break;
		case 3:
			Logger.getInstance().info("Decided to create fixed units.");
			upgradeType = ActionType.CREATE_FIXED_UNITS;
			break;
		case 4:
			Logger.getInstance().info("Decided to upgrade defense against units.");
			upgradeType = ActionType.UPGRADE_DEF_UNIT;
			break;
		case 5:
			Logger.getInstance().info("Decided to upgrade defense against KP.");
			upgradeType = ActionType.UPGRADE_DEF_KP;
			break;
		case 6:
			Logger.getInstance().info("Decided to increase force detection.");
			upgradeType = ActionType.CREATE_FORCE_DETECT;
			break;
		case 7:
			Logger.getInstance().info("Decided to upgrade direct attack.");
			upgradeType = ActionType.CREATE_DIRECT_ATTACK;
			break;
		default:
			Logger.assertTrue(false, "Expected choice between 0 and 7, got " + decision);
			break;
		}

		return upgradeType;
	}

	/**
	 * Returns a new list in ForceScoreComparator order, leaving the caller's list as it was.
	 */
	private static List copySorted(List bases) {
		List copy = new ArrayList(bases);
		Collections.sort(copy, new ForceScoreComparator());
		return copy;
	}

	/**
	 * Plan A upgrade weights add up to 100: 10 none, 20 unit production, 20 resources, 10 fixed
	 * units, 10 anti-unit, 25 anti-KP, 5 detection, 0 recharge. Fixed units requested are a random
	 * count from 1 to the base's capacity, or 0 when it has none, which applyUpgrade ignores.
	 */
	private void upgradeBase(Base base) {
		applyUpgrade(base, 10, 20, 20, 10, 10, 25, 5, 0,
				base.getFixedUnits() > 0 ? Dice.nextBetween(1, base.getFixedUnits()) : 0);
	}

	/**
	 * Sends the precomputed unit count without checking the defender's strength; the target index
	 * comes from Dice.nextBiased over enemy bases in proximity order from this base. Does nothing
	 * when no base belongs to another player.
	 */
	private void attackWithBase(Base base, int maxUnits) {
		List enemyBases = BaseController.getInstance().getBasesNotOwnedBy(player);
		if (enemyBases.size() > 0) {
			List sortedBases = sortByDistance(enemyBases, base);
			int pick = Dice.nextBiased(sortedBases.size());
			Base baseToAttack = (Base)sortedBases.get(pick);
			Logger.getInstance().info("Will attack base " + baseToAttack.getName() +
					" with " + maxUnits + " units from base " + base.getName());
			ForceController.getInstance().sendForce(base, maxUnits, 0, baseToAttack);
		}
	}

	/**
	 * Plan A move, with weights 20/30/50 for nothing, reinforce and attack. 60-95% of the base's
	 * units may move, and resources are 60-95% of limitForBase for that unit count. The list given
	 * for reinforcing excludes this base.
	 */
	private void actOnBase(List bases, Base base) {
		MoveType moveType = chooseMoveType(20, 30, 50);

		int unitPercent = Dice.nextBetween(60, 95);
		int resPercent = Dice.nextBetween(60, 95);

		int maxUnits = PercentUtil.percentOf(unitPercent, base.getUnits());
		int maxRes = PercentUtil.percentOf(resPercent, ForceController.limitForBase(maxUnits, base));

		switch (moveType) {
		case MOVE_REINFORCE:
			reinforceBase(base, withoutBase(bases, base), maxUnits, maxRes);
			break;
		case MOVE_ATTACK:
			attackWithBase(base, maxUnits);
			break;
		default:
			break;
		}
	}

	/**
	 * Picks a target among the other own bases by Dice.nextBiased in distance order. Sends nothing
	 * if one of this player's forces is already on its way from that target to this base.
	 */
	private void reinforceBase(Base base, List otherBases, int maxUnits, int maxRes) {
		if (otherBases.size() > 0) {
			List sortedBases = sortByDistance(otherBases, base);
			int pick = Dice.nextBiased(sortedBases.size());
			Base baseToReinf = (Base)sortedBases.get(pick);
			List existingForces = ForceController.getInstance().forcesSentBy(player);
			Force f = null;
			for(Iterator iter = existingForces.iterator(); iter.hasNext(); ){
				Force force = (Force) iter.next();
				if (force.getOriginBaseId() == baseToReinf.getId() &&
						force.getDestBaseId() == base.getId()){
					f = force;
					break;
				}
			}
			if(f == null) {
				Logger.getInstance().info("Will reinforce base " + baseToReinf.getName() +
						" with " + maxUnits + " units and " + maxRes + " resources from base " + base.getName());
				ForceController.getInstance().sendForce(base, maxUnits, maxRes, baseToReinf);
			} else {
				Logger.getInstance().info("Wanted to reinforce base " + baseToReinf.getName() + " from base " +
						base.getName() + " but found force coming from there with " + f.getUnits() + " units.");
			}
		} else {
			Logger.getInstance().info("Only have 1 base. No other base to reinforce.");
		}
	}

	private boolean attackWeakerBase(Base base, int addPercent, int usePercent) {
		boolean forceSent = false;
		int maxUnits = PercentUtil.percentOf(usePercent, base.getUnits());

		int forceSize = 0;
		Base baseToAttack = null;

		List enemyBases = BaseController.getInstance().getBasesNotOwnedBy(player);

		int currDist = 0;
		Logger.getInstance().debug("Start to search for weaker base");
		for(Iterator iter = enemyBases.iterator(); iter.hasNext(); ){
			Base b = (Base)iter.next();
			if(ForceController.getInstance().hasForceSentTo(player, b) == true){
				Logger.getInstance().debug("Skip enemy base: " + b.getName() + " - already attacked by me. ");
				continue;
			}
			int dist = BaseController.getInstance().getDistance(base, b);
			// currDist stays 0 until a candidate is set, so farther bases are only skipped once
			// one has been found; an affordable base at equal or smaller distance still replaces
			// it.
			if(dist > currDist && baseToAttack != null) {
				Logger.getInstance().debug("Skip enemy base: " + b.getName() + " at distance "
						+ dist + " - already found enemy base " + baseToAttack.getName() + " at distance " + currDist);
				continue;
			}
			// Adds a margin of addPercent and one more unit; e.g. an estimate of 30 with 20% gives
			// 36 + 1 = 37.
			int forceNeeded = PercentUtil.plusPercent(addPercent, calcForceToSend(base, b)) + 1;
			Logger.assertTrue(forceNeeded > 0, "The enemy should always have some units so force to conquer should never be 0.");
			Logger.getInstance().debug("Analyze enemy base: " + b.getName() + ": dist " + dist +
					", need " + forceNeeded + ", have " + base.getUnits() + ", can use max " + maxUnits);
			// Equality counts: a force exactly at the usable maximum can still be sent.
			if(forceNeeded < maxUnits || forceNeeded == maxUnits){
				baseToAttack = b;
				currDist = dist;
				forceSize = forceNeeded;
			}
		}
		Logger.getInstance().debug("For base " + base.getName() + 
				(baseToAttack != null 
				? " found enemy base " + baseToAttack.getName() 
						: " could not find a base"));
		if(baseToAttack != null) {
			Logger.getInstance().info("Will attack base " + baseToAttack.getName() + " with " + forceSize +
					" units from base " + base.getName());
			ForceController.getInstance().sendForce(base, forceSize, 0, baseToAttack);
			forceSent = true;
		} else {
			Logger.getInstance().info("Could not find a base to attack.");
		}
		return forceSent;
	}

	/**
	 * Uses the force's remaining turns as the distance when predicting the defender, with the
	 * force's own kill percent; the force must strictly exceed the needed units to count as
	 * winning.
	 */
	private boolean isForceWinning(Force force) {
		int turnsLeft = force.getTurnsRemaining();
		Base baseUnderAttack = BaseController.getInstance().getBase(force.getDestBaseId());
		int otherKP = force.getKillPercentage();
		int forceNeeded = calcUnitsForBase(otherKP, turnsLeft, baseUnderAttack);
		return force.getUnits() > forceNeeded;
	}

	/**
	 * Copy of the list minus the first element equal to base; asserts that base was present.
	 */
	private static List withoutBase(List bases, Base base) {
		List rest = new ArrayList(bases);
		Logger.assertTrue(rest.remove(base), "Base " + base.getId() + " not found in list.");
		return rest;
	}

	/**
	 * Plan B move: 10 nothing, 0 reinforce, 90 attack. On attack it keeps calling tryAttackBase
	 * until no force is sent; bases that hasForceSentTo reports are skipped each pass, so repeated
	 * attacks go to different targets.
	 */
	private void attackRepeatedly(Base base) {
		MoveType moveType = chooseMoveType(10, 0, 90);
		switch (moveType) {
		case MOVE_ATTACK: {
			boolean atk = true;
			while (atk) {
				atk = tryAttackBase(base);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Distance to the first base in proximity order, or 0 for an empty list, in which case
	 * reinforceFromBase measures its distance differences against 0.
	 */
	private static int distanceToNearest(List bases, Base base) {
		int d = 0;
		if (bases.size() > 0) {
			List baseList = sortByDistance(bases, base);
			d = BaseController.getInstance().getDistance(base, (Base)baseList.get(0));
		}
		return d;
	}

	/**
	 * 20% margin over the estimate, using at most 90% of the base's units.
	 */
	private boolean tryAttackBase(Base base) {
		return attackWeakerBase(base, 20, 90);
	}

	/**
	 * Sorted copy in ForceProximityComparator order relative to base; the input list is unchanged.
	 */
	private static List sortByDistance(List bases, Base base) {
		List copy = new ArrayList(bases);
		Collections.sort(copy, new ForceProximityComparator(base));
		return copy;
	}

	/**
	 * Plan B upgrade weights add up to 100; fixed units requested are half the capacity, rounded
	 * down, so a capacity of 1 yields 0 and that roll does nothing.
	 */
	private void upgradeForDetection(Base base) {
		int rechargeUpScore = 20;
		int detectUpScore = 5;
		if (base.hasRadar()) {
			Logger.getInstance().verbose("Will shift probability for upgrade of force detection to direct attack.");
			// Once detection exists, detection's 5 moves to recharge (direct attack): 20
			// becomes 25, and the total stays 100.
			rechargeUpScore = 25;
			detectUpScore = 0;
		}
		applyUpgrade(base, 5, 25, 30, 5, 5, 5, detectUpScore, rechargeUpScore, base.getFixedUnits() / 2);
	}

	/**
	 * Rolls one action and performs it only when the matching can* check on the base passes, so a
	 * roll for an unavailable upgrade does nothing this turn. Fixed units are built only when
	 * numUnits is from 1 to the base's fixed-unit capacity.
	 */
	private void applyUpgrade(Base base, int weightNone, int weightUpUnit, int weightUpRes,
			int weightUnitNum, int weightDefAnti, int weightDefKP, int weightDetectUp, int weightRecharUp,
			int numUnits) {
		ActionType actionType = chooseUpgradeType(weightNone, weightUpUnit, weightUpRes,
				weightUnitNum, weightDefAnti, weightDefKP, weightDetectUp, weightRecharUp);
		switch(actionType) {
		case DO_NOTHING:
			break;
		case UPGRADE_PROD_UNIT:
			if (base.canUpgradeUnitProduction() == true) {
				BaseController.getInstance().upgradeBonusProduction(base);
			}
			break;
		case UPGRADE_PROD_RES:
			if (base.canUpgradeResourceProduction() == true) {
				BaseController.getInstance().upgradeBonusResources(base);
			}
			break;
		case UPGRADE_DEF_UNIT:
			if (base.canUpgradeAntiUnit() == true) {
				BaseController.getInstance().upgradeBonusAntiUnit(base);
			}
			break;
		case UPGRADE_DEF_KP:
			if (base.canUpgradeAntiKP() == true) {
				BaseController.getInstance().upgradeBonusAntiKP(base);
			}
			break;
		case CREATE_FIXED_UNITS:
			if (numUnits > 0 && numUnits <= base.getFixedUnits()) {
				BaseController.getInstance().constructFixedUnits(base, numUnits);
			}
			break;
		case CREATE_FORCE_DETECT:
			if (base.canUpgradeRadar() == true) {
				BaseController.getInstance().upgradeDetection(base);
			}
			break;
		case CREATE_DIRECT_ATTACK:
			if (base.canUpgradeDirectAttack() == true) {
				BaseController.getInstance().upgradeRechargeLevel(base);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Returns early when the player owns no bases; a player type other than the three plans only
	 * reaches the fatal log.
	 */
	void takeTurn() {
		if(player.hasBases() == false){
			Logger.getInstance().info(player.getName() + " has no bases, no move to do.");
			return;
		}

		PlayerType aiType = player.getType();
		Logger.getInstance().info("");
		Logger.getInstance().info("********* " + player.getName() + " ********* start moves. AI Type is " + aiType);
		switch (aiType) {
		case AI_TYPE_A:
			runPlanA();
			break;
		case AI_TYPE_B:
			runPlanB();
			break;
		case AI_TYPE_C:
			runPlanC();
			break;
		default:
			Logger.getInstance().fatal("Unexpected type of AI Player: " + aiType);
			break;
		}
	}

	/**
	 * Runs one move and then one upgrade for each base that is not frozen; the same owned-bases
	 * list supplies the reinforcement targets.
	 */
	private void runPlanA() {
		List bases = BaseController.getInstance().getBasesOwnedBy(player);
		for(Iterator iterBase = bases.iterator(); iterBase.hasNext(); ){
			Base base = (Base) iterBase.next();
			Logger.getInstance().info("");
			Logger.getInstance().info("+++++ Decide actions for base " + base.getName());
			if(base.isFrozen() == true){
				Logger.getInstance().verbose(base.getName() + " is frozen, no action this turn.");
				continue;
			}

			actOnBase(bases, base);
			upgradeBase(base);
		}
	}

	private void executeMove(Base base) {
		// Plan C weights: 15 nothing, 15 reinforce, 70 attack.
		MoveType mt = chooseMoveType(15, 15, 70);
		Logger.getInstance().debug("Start to execute move: " + mt);
		boolean repeat = false;
		// keep attacking while attacks succeed; if the very first attack fails, reinforce instead
		do {
			switch (mt) {
			case MOVE_NOTHING:
				repeat = false;
				return;
			case MOVE_ATTACK: {
				boolean moved = tryAttackFromBase(base);
				if (moved) {
					repeat = true;
					break;
				} else if (repeat) {
					repeat = false;
					break;
				}
			}
			case MOVE_REINFORCE:
				reinforceFromBase(base);
				repeat = false;
				break;
			default:
				repeat = false;
				break;
			}
		} while(repeat);
		Logger.getInstance().debug("Finished to execute move: " + mt);
	}

	/**
	 * For each base that is not frozen: a ready direct attack and a threat check, then repeated
	 * attacks, then upgrades weighted by detection.
	 */
	private void runPlanB() {
		List myBases = BaseController.getInstance().getBasesOwnedBy(player);
		for(Iterator iter = myBases.iterator(); iter.hasNext(); ){
			Base base = (Base) iter.next();
			Logger.getInstance().info("");
			Logger.getInstance().info("+++++ Decide actions for base " + base.getName());
			if(base.isFrozen() == true){
				Logger.getInstance().verbose(base.getName() + " is frozen, no action this turn.");
				continue;
			}

			nukeOrDefend(base);
			attackRepeatedly(base);
			upgradeForDetection(base);
		}
	}

	/**
	 * A ready direct attack makes the base commit less: 10% margin and at most 45% of its units,
	 * instead of 20% and all of them.
	 */
	private boolean tryAttackFromBase(Base base) {
		int addPercent = 20;
		int usePercent = 100;
		if (base.isNukeReady() == true) {
			addPercent = 10;
			usePercent = 45;
		}

		return attackWeakerBase(base, addPercent, usePercent);
	}

	/**
	 * Same defence step as plan B, followed by executeMove and energy-weighted planUpgrades.
	 */
	private void runPlanC() {
		List myBases = BaseController.getInstance().getBasesOwnedBy(player);
		for(Iterator iter = myBases.iterator(); iter.hasNext(); ){
			Base base = (Base) iter.next();
			Logger.getInstance().info("");
			Logger.getInstance().info("+++++ Decide actions for base " + base.getName());
			if(base.isFrozen() == true){
				Logger.getInstance().verbose(base.getName() + " is frozen, no action this turn.");
				continue;
			}

			nukeOrDefend(base);
			executeMove(base);
			planUpgrades(base);
		}
	}

	/**
	 * Does nothing while a direct attack is ready. Otherwise it prefers a base with at least 5
	 * more kill percent that is no farther from the enemy, the highest kill percent winning.
	 * Failing that, it takes a base at least one turn closer to the enemy with at most 10 less
	 * kill percent.
	 */
	private void reinforceFromBase(Base base) {
		if(base.isNukeReady() == true) return;

		Logger.getInstance().debug("Starting to reinforce from base: " + base.getName());
		List myBases = BaseController.getInstance().getBasesOwnedBy(player);
		List otherBases = withoutBase(myBases, base);
		otherBases = sortByDistance(otherBases, base);
		List enemyBases = BaseController.getInstance().getBasesNotOwnedBy(player);

		int distFromEnemy = distanceToNearest(enemyBases, base);
		int currBalance = ownershipBalance(base);
		Base chosenBase = null;
		Base betterKP = null;
		Base betterDist = null;
		int betterKPAmount = Integer.MIN_VALUE;
		int betterDistAmount = Integer.MIN_VALUE;
		// Only the five nearest other own bases are examined.
		for (int i = 0; i < otherBases.size() && i < 5; i++) {
			Base b = (Base) otherBases.get(i);
			int bal = ownershipBalance(b);
			if (b.hasIncomingForces() == true && b.getUnits() > base.getUnits())
				continue;
			// A base whose neighbourhood balance is better than this one's is not reinforced from
			// here.
			if (currBalance < bal)
				continue;
			int dist = distanceToNearest(enemyBases, b);
			int diffKP = b.getKillPercent() - base.getKillPercent();
			int diffDist = dist - distFromEnemy;
			if (diffKP >= 5) {
				if (diffDist <= 0 && betterKPAmount < b.getKillPercent()) {
					betterKPAmount = b.getKillPercent();
					Logger.getInstance().verbose("Found base with better KP: " + b.getName()
							+ " (+" + diffKP + " extra KP)"
							+ (diffDist <= 0 ? ", closer or same distance to" : ", only a bit farther away from")
							+ " the enemy (diff: " + Math.abs(diffDist) + " turns). ");
					betterKP = b;
				}
			} else if(diffKP >= -10 && diffDist <= -1 && betterDistAmount < b.getKillPercent()) {
				betterDistAmount = b.getKillPercent();
				Logger.getInstance().verbose("Found base closer to the enemy: " + b.getName() + " ("
						+ diffDist + " closer) " + (diffKP >= 0 ? "with " + diffKP + " better" : "with only " + diffKP + " worse") + " KP.");
				betterDist = b;
			}
		}

		boolean isExtraKP = false;
		if (betterKP != null) {
			isExtraKP = true;
			chosenBase = betterKP;
		} else if (betterDist != null) {
			chosenBase = betterDist;
		}

		if (chosenBase != null) {
			// A higher-KP target gets 50% of units with the full resource limit; a closer target
			// gets 60% and a Dice.nextBiasedInclusive draw up to that limit. Example: 40 units
			// sends 20 or 24.
			int unitPercent = isExtraKP ? 50 : 60;
			int transferUnits = PercentUtil.percentOf(unitPercent, base.getUnits());
			int transferResources = ForceController.limitForBase(transferUnits, base);
			if (!isExtraKP)
				transferResources = Dice.nextBiasedInclusive(transferResources);
			if (transferUnits >= 0) {
				Logger.getInstance().info("Will reinforce base " + chosenBase.getName()
						+ " with " + transferUnits + " units from base " + base.getName());
				ForceController.getInstance().sendForce(base, transferUnits, transferResources, chosenBase);
			}
		} else {
			Logger.getInstance().verbose("Could not find a base to reinforce.");
		}

		Logger.getInstance().debug("Finished the reinforce from base: " + base.getName());
	}

	/**
	 * Starting weights in applyUpgrade's order add up to 125; anti-KP starts at 0.
	 */
	private void planUpgrades(Base base) {
		int weightNone = 5;
		int weightUpUnit = 35;
		int weightUpRes = 35;
		int weightUnitNum = 5;
		int weightDefAnti = 30;
		int weightDefKP = 0;
		int weightDetectUp = 10;
		int weightRecharUp = 5;

		int energy = base.getEnergy();
		int freezeEnergy = base.getFreezeEnergy();
		int maxEnergy = base.getMaxEnergy();

		// Each energy threshold passed moves 15 from unit production to recharge; above half of
		// max energy, unit production is 5 and recharge 35.
		if (energy > (maxEnergy / 4)) {
			weightUpUnit -= 15;
			weightRecharUp += 15;
		}
		if (energy > (maxEnergy / 2)) {
			weightUpUnit -= 15;
			weightRecharUp += 15;
		}
		// Freeze energy does the same against resource production; above half, resources drop from
		// 35 to 5.
		if (freezeEnergy > (maxEnergy / 4)) {
			weightRecharUp += 15;
			weightUpRes -= 15;
		}
		if (freezeEnergy > (maxEnergy / 2)) {
			weightUpRes -= 15;
			weightRecharUp += 15;
		}

		// With radar, detection's weight moves to recharge. If direct attack can be upgraded and
		// forces are incoming, recharge drops to 0 in favour of 30 for fixed units. With no
		// incoming forces every weight but recharge's 100 is zero. Without that upgrade available,
		// anti-unit falls from 30 to 5.
		if(base.hasRadar() == true){
			Logger.getInstance().verbose("Will shift probability for upgrade of force detection to direct attack.");
			weightDetectUp = 0;
			weightRecharUp += 10;
			if(base.canUpgradeDirectAttack() == true){
				weightRecharUp = 100;
				if(base.hasIncomingForces() == true){
					weightRecharUp = 0;
					weightUnitNum = 30;
					weightUpRes = 10;
					weightUpUnit = 10;
					weightNone = 20;
				}else{
					weightDefKP = weightDefAnti = weightUnitNum = weightUpUnit = weightUpRes = weightNone = 0;
				}
			} else {
				weightDefAnti = 5;
			}
		} else {
			weightDefAnti = 5;
		}

		applyUpgrade(base, weightNone, weightUpUnit, weightUpRes, weightUnitNum,
				weightDefAnti, weightDefKP, weightDetectUp, weightRecharUp, base.getFixedUnits());
	}

	/**
	 * Scores the bases around base: over the five nearest in proximity order, +1 for the same
	 * owner and -1 for a non-neutral other owner, so the result lies between -5 and 5.
	 */
	private static int ownershipBalance(Base base) {
		List sortedBases = sortByDistance(BaseController.getInstance().getBases(), base);
		int balance = 0;
		for (int i = 0; i < sortedBases.size() && i < 5; i++) {
			Base b = (Base) sortedBases.get(i);
			int ownerId = b.getOwnerId();
			if (base.getOwnerId() == ownerId) {
				balance++;
			} else {
				Player owner = PlayerController.getInstance().getPlayer(ownerId);
				if (owner.isNeutral() == false) {
					balance--;
				}
			}
		}
		return balance;
	}

	/**
	 * A ready direct attack is fired at an enemy base picked by Dice.nextBiased in
	 * ForceScoreComparator order. With radar, the full fixed-unit capacity is built for each
	 * detected incoming force predicted to win.
	 */
	private void nukeOrDefend(Base base) {
		if(base.isNukeReady() == true){
			List enemyBases = copySorted(BaseController.getInstance().getBasesNotOwnedBy(player));
			if(enemyBases.size() > 0){
				int pick = Dice.nextBiased(enemyBases.size());
				Base baseToAttack = (Base) enemyBases.get(pick);
				Logger.getInstance().info("Will nuke base " + baseToAttack.getName() +
						" from base " + base.getName());
				BaseController.getInstance().attackDirectly(base, baseToAttack);
			}
		}

		if(base.hasRadar() == true){
			List forces = ForceController.getInstance().getDetectedIncomingForces(base);
			for(Iterator iter = forces.iterator(); iter.hasNext(); ){
				Force f = (Force) iter.next();
				if(isForceWinning(f) == true){
					Logger.getInstance().info("Detected incoming force attacking my base " +
							base.getName() + " with " + f.getUnits() + " units which is enough for" +
									" it to win. I will construct max fixed units.");
					BaseController.getInstance().constructFixedUnits(base, base.getFixedUnits());
				} else {
					Logger.getInstance().info("Detected incoming force attacking my base " +
							base.getName() + " with " + f.getUnits() + " units, but it's not enough to win.");
				}
			}
		}
	}

}
