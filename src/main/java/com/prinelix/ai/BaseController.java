/*
 * Keeps the game's list of bases and the distance matrix between them, as a single instance made
 * by createInstance. After initOnce registers it with the force and turn controllers, init builds
 * the bases from their init data and optional saved states and works out distance figures. Each
 * turn onUpdate lets active bases produce, while force events record outgoing forces, detect
 * incoming ones by radar level and resolve arrivals. Every change is passed on to the registered
 * BaseEventListener items, and player commands go through markPlayerBase so a human player's
 * action sets playerBaseChanged until the next turn.
 */
package com.prinelix.ai;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseController extends ItemList<BaseEventListener> implements Updatable, ForceListener
{
	/**
	 * Only neutral owners are throttled; a base with any other owner is active on every turn.
	 * Turns up to 7 use a period of 3, turns 8 to 16 a period of 5 and later turns a period of 10,
	 * each active when the remainder is 1: turn 7 is active (7 % 3 == 1), turn 10 is not but 11
	 * is, and turn 21 is.
	 */
	public static boolean isBaseActive(Base base, int turn)
	{
		// Neutral bases only act on some turns, less often as the game goes on.
		boolean activeTurn
			= turn <= 7
			? ( turn % 3 == 1 ? true : false )
			: (
				turn <= 16
				? ( turn % 5 == 1 ? true : false )
				: ( turn % 10 == 1 ? true : false )
			);
		return ( PlayerController.getInstance().getPlayer(base.getOwnerId()).isNeutral() ? activeTurn : true );
	}
	
	/**
	 * Adds getProductionPerTurn for each turn from current turn + 1 to current turn + turns on
	 * which isBaseActive holds, using the present rate for all of them. For a neutral base with 10
	 * units producing 3 at turn 5, predicting 3 turns checks turns 6, 7 and 8; only 7 is active,
	 * giving 13. With turns of 0 or less the current units come back unchanged.
	 */
	static int predictUnits(Base base, int turns)
	{
		// Simulate turns to predict the final units of the base.
		int units = base.getUnits();
		for(int i=1;i<=turns;i++)
			if( BaseController.isBaseActive(base, TurnController.getInstance().getCurrentTurn()+i))
				units += base.getProductionPerTurn();
		return units;
	}	

	static void createInstance()
	{
		// Must run before getInstance is used; until then the static field holds null.
		instance = new BaseController();
	}

	public static BaseController getInstance()
	{
		return instance;
	}	
	
	/**
	 * Each upgrade and construction command below follows one pattern: log, mark the base so a
	 * human owner's action sets playerBaseChanged, then apply the change to the base.
	 */
	public void upgradeRechargeLevel(Base base)
	{
		Logger.getInstance().verbose("Will upgrade direct attack recharge level on base " + base.getName() + " current level: " + base.getDirectAttackRechargeLevel() + " next level: " + base.getNextDirectAttackRechargeLevel());
		markPlayerBase(base);
		base.upgradeDirectAttackRecharge();
	}

	public void upgradeDetection(Base base)
	{
		Logger.getInstance().verbose("Will upgrade force detection distance on base " + base.getName() + " current level: " + base.getRadarLevel() + " next level: " + base.getRadarLevelAfterUpgrade());
		markPlayerBase(base);
		base.upgradeDetectionLevel();
		// A higher radar level can put forces already on their way within range, so each force
		// heading here is checked at once instead of waiting for its next onProgress.
		for(Force force : ForceController.getInstance().forcesHeadingTo(base))
			checkDetection(force);
	}	
	
	public void upgradeBonusResources(Base base)
	{
		Logger.getInstance().verbose("Will upgrade bonus production res on base " + base.getName());
		markPlayerBase(base);
		base.upgradeResourcesBonus();
	}	

	public void upgradeBonusProduction(Base base)
	{
		Logger.getInstance().verbose("Will upgrade bonus production units on base " + base.getName());
		markPlayerBase(base);
		base.upgradeUnitsBonus();
	}	

	public void upgradeBonusAntiUnit(Base base)
	{
		Logger.getInstance().verbose("Will upgrade bonus defence antiUnit on base " + base.getName());
		markPlayerBase(base);
		base.upgradeAntiUnit();
	}

	public void upgradeBonusAntiKP(Base base)
	{
		Logger.getInstance().verbose("Will upgrade bonus defence antiKP on base " + base.getName());
		markPlayerBase(base);
		base.upgradeAntiKp();
	}

	public void constructFixedUnits(Base base, int units)
	{
		Logger.getInstance().verbose("Will construct fixed units on base " + base.getName() + " new units: " + units);
		markPlayerBase(base);
		base.addFixedUnits(units);
	}
	
	public void attackDirectly(Base base1, Base base2)
	{
		Logger.getInstance().verbose("Direct attack from base " + base1.getName() + " to base " + base2.getName());
		markPlayerBase(base1);
		base1.useDirectAttack();
		
		// record State of base2 for Listeners since it will get updated in the next call.
		BaseState oldState = base2.getState();
		base2.receiveDirectAttack();
		this.notifyDirectAttack(base1, base2, oldState);
	}
	
	void initOnce()
	{
		// Registration with the force and turn controllers is meant to happen once per instance;
		// init asserts that this ran first.
		Logger.assertTrue(!initializedOnce, "Invalid attempt to call InitOnce twice.");
		
		initializedOnce = true;
		
		// Listen to force events.
		ForceController.getInstance().add(this);
		
		// Listen to turn events.
		TurnController.getInstance().addFirst(this);
	}

	/**
	 * Rebuilds the base list from scratch, so it can run again for a new game after initOnce.
	 * states may be null, in which case each Base is given null; otherwise states.get(i) must
	 * belong to baseInits.get(i). Bases must come in id order, because getBase requires list index
	 * and base id to match, and distances must be indexed by base id.
	 */
	void init(List baseInits, List states, int[][] distances)
	{
		Logger.assertTrue(initializedOnce, "Invalid attempt to call Init before InitOnce.");
		
		initialized = true;

		// A command flag left over from an earlier game is cleared here.
		playerBaseChanged = false;
		bases.clear();
		
		for(int i=0;i<baseInits.size();++i)
		{
			Base base = new Base((BaseInit)baseInits.get(i), ( states != null ? (BaseState)states.get(i) : null ));
			
			bases.add(base);
			// Listeners hear of each base right after it is added, before the distances are set.
			notifyBaseAdded(base);
		}

		setDistances(distances);
	}
	
	// This will be true if the player performs a base command, then reverts back to previous state after executing next turn.
	boolean hasPlayerBaseChanged()
	{
		return playerBaseChanged;
	}
	
	public List getBases()
	{
		Logger.assertTrue(initialized, "BaseController is not inited");

		// Returns a new list, so callers cannot change the controller's own list, but the Base
		// objects in it are the live ones.
		return new ArrayList(bases);
	}

	public List getBasesOwnedBy(Player player)
	{
		List baseList = new ArrayList();
		
		for(Iterator i = bases.iterator(); i.hasNext();)
		{
			Base base = (Base)i.next();
			
			// Ownership is matched by id, so the result is empty when the player owns no base.
			if( base.getOwnerId() == player.getId() )
				baseList.add(base);
		}
		
		Logger.getInstance().debug("Found " + baseList.size() + " bases owned by player " + player.getName());
		
		return baseList;
	}	

	public List getBasesNotOwnedBy(Player player)
	{
		List baseList = new ArrayList();
		
		for(Iterator i = bases.iterator(); i.hasNext();)
		{
			Base base = (Base)i.next();
			
			if( base.getOwnerId() != player.getId() )
				baseList.add(base);
		}
		
		Logger.getInstance().debug("Found " + baseList.size() + " bases NOT owned by player " + player.getName());
		
		return baseList;
	}

	public List copyBases()
	{
		List baseList = new ArrayList();
		
		for(Iterator i = bases.iterator(); i.hasNext();)
		{
			Base base = ((Base)i.next());
			// Each copy shares the BaseInit but gets a new Base and a new BaseState object built
			// from the current state, so the returned bases are distinct objects from the
			// controller's own.
			baseList.add(new Base(base.getInit(), new BaseState(base.getState())));
		}
		
		return baseList;
	}	
	
	/**
	 * Private, so the only instance comes from createInstance.
	 */
	private BaseController()
	{
		Logger.getInstance().debug("Construction of BaseController.");
	}
	
	@Override
	public void onUpdate()
	{
		Logger.getInstance().debug("BaseController.OnNewTurn()");
		
		// A human command from the previous turn stops counting once a new turn is processed.
		playerBaseChanged = false;
		
		Base base;

		for(Iterator i = this.bases.iterator(); i.hasNext();)
		{
			base = (Base)i.next();	
			
			// Inactive neutral bases skip production for this turn; active ones still produce only
			// when isDueForProduction holds.
			if( BaseController.isBaseActive(base, TurnController.getInstance().getCurrentTurn()))
			{
				if( base.isDueForProduction() )
				{
					base.produce();
					// Listeners are told directly here rather than through a notify helper, once
					// for each base that produced.
					for(Iterator itr = this.getItems().iterator(); itr.hasNext();)
					((BaseEventListener)itr.next()).onBaseChanged(base);
				}
			}
			
			else
				Logger.getInstance().debug("Skipping turn process for base " + base.getName());
		}
		
		logBases();
	}

	void markPlayerBase(Base base)
	{
		// Only human-owned bases set the flag; commands on other bases leave it as it is.
		if( PlayerController.getInstance().getPlayer(base.getOwnerId()).isHuman() )
			playerBaseChanged = true;
	}
	
	private void logBases()
	{
		Base base;
		
		for(Iterator i = this.bases.iterator(); i.hasNext();)
		{
			base = (Base)i.next();
			Logger.getInstance().verbose("Base " + base.getId() + ": " + base.getName() + ", Units: " + base.getUnits() + "@" + base.getProductionPerTurn() + " (" + base.getProductionUnits() + "+" + base.getBonusUnits() + ")" + ", Res: " + base.getResources() + " (" + base.getResourceProduction() + "+" + base.getBonusResources() + ")" + ", Fixed units: " + base.getFixedUnits() + ", AntiUnit: -" + base.getAntiUnitPercent() + "%" + ", Anti KP: -" + base.getAntiKpPercent() + "%" + ", Radar: " + ( base.hasRadar() ? "Y" : "N") + ", Nuke: " + ( base.hasNuke() ? "Y" : "N") + ". Owner: " + PlayerController.getInstance().getPlayer(base.getOwnerId()).getName() );				
		}
	}
	
	/**
	 * Each notify helper walks the listeners in getItems order and calls the matching
	 * BaseEventListener method.
	 */
	private void notifyBaseReinforced(Base base, Force force)
	{
    	for(Iterator i = this.getItems().iterator(); i.hasNext();)
    		((BaseEventListener)i.next()).onBaseReinforced(base, force);
	}

	private void notifyBaseUpdated(Base base, Force force)
	{
    	for(Iterator i = this.getItems().iterator(); i.hasNext();)
    		((BaseEventListener)i.next()).onBaseUpdated(base, force);
	}
	
	private void notifyBaseConquered(Base base, BaseState oldState, Force force)
	{
    	for(Iterator i = this.getItems().iterator(); i.hasNext();)
    		((BaseEventListener)i.next()).onBaseConquered(base, oldState, force);
	}	
	
	private void notifyBaseCaptured(Base base, BaseState oldState, Force force)
	{
		for(Iterator i = this.getItems().iterator(); i.hasNext();)
			((BaseEventListener)i.next()).onBaseCaptured(base, oldState, force);
	}

	private void notifyBaseResisted(Base base, BaseState oldState, Force force)
	{
    	for(Iterator i = this.getItems().iterator(); i.hasNext();)
    		((BaseEventListener)i.next()).onBaseResisted(base, oldState, force);
	}
	
	private void notifyBaseRetaken(Base base, BaseState oldState, Force force)
	{
    	for(Iterator i = this.getItems().iterator(); i.hasNext();)
    		((BaseEventListener)i.next()).onBaseRetaken(base, oldState, force);
	}
	
	private void notifyForceDetected(Base base, Force force)
	{
    	for(Iterator i = this.getItems().iterator(); i.hasNext();)
    		((BaseEventListener)i.next()).onForceDetected(base, force);
	}	
	
	private void notifyDirectAttack(Base base1, Base base2, BaseState base2OldState)
	{
		for(Iterator i = this.getItems().iterator(); i.hasNext();)
			((BaseEventListener)i.next()).onDirectAttack(base1, base2, base2OldState);
	}	
	
	private void notifyBaseAdded(Base base)
	{
    	for(Iterator i = this.getItems().iterator(); i.hasNext();)
    		((BaseEventListener)i.next()).onBaseAdded(base);
	}
	
	public int getBaseCount()
	{
		Logger.assertTrue(initialized, "BaseController is not inited");
		
		return this.bases.size();
	}
	
	public Base getBase(int baseId)
	{
		Logger.assertTrue(initialized, "BaseController is not inited");
		// List position must equal base id, which init keeps by adding bases in the given order,
		// so valid ids run from 0 to size - 1.
		Logger.assertTrue(baseId >= 0 && baseId < this.bases.size(), "GetBase() invalid base Id " + baseId + ", expected Id between 0 and " + (this.bases.size()-1) );
		Logger.assertTrue(((Base)this.bases.get(baseId)).getId() == baseId, "Index of base " + baseId + " and base Id " + ((Base)this.bases.get(baseId)).getId() + " are not equal.");
		
		return (Base)this.bases.get(baseId);
	}
	
	public int getDistance(Base base1, Base base2)
	{
		Logger.assertTrue(initialized, "BaseController is not inited.");
		// Only the upper bound is asserted; ids index both the rows and the columns of the matrix.
		Logger.assertTrue(base1.getId() < this.distances.length, "Base1 id out of bounds, id = " + base1.getId() + " max is " + this.distances.length);
		Logger.assertTrue(base2.getId() < this.distances.length, "Base2 id out of bounds, id = " + base2.getId() + " max is " + this.distances.length);
		return this.distances[base1.getId()][base2.getId()];
	}
	
	
	public int getMaxDistance()
	{
		return maxDistance;
	}
	
	private void setDistances(int[][] distances)
	{
		this.distances = distances;
		// The summary figures are recomputed every time the matrix is replaced.
		computeDistances();
	}

	private void computeDistances()
	{
		// Only pairs with j > i are read, so the diagonal and the lower half are ignored. With
		// fewer than two bases no pair exists, so max and min stay at MIN_VALUE and MAX_VALUE and
		// the average is 0.
		int maxVal = Integer.MIN_VALUE;
		int minVal = Integer.MAX_VALUE;
		// total counts each pair once, and the average divides by n*(n-1)/2 pairs with integer
		// division and a divisor of at least 1, so 3 bases with distances 4, 6 and 9 give 19 / 3 =
		// 6.
		int total = 0;
		
		for(int i=0; i<distances.length; ++i)
			for(int j=i+1; j<distances[i].length; ++j)
		{
			total += distances[i][j];
			maxVal = ( maxVal < distances[i][j] ? distances[i][j] : maxVal );
			minVal = ( minVal > distances[i][j] ? distances[i][j] : minVal );
		}
		
		// Assuming matrix is symmetrical.
		averageDistance = total/Math.max(1, distances.length*(distances.length-1)/2);
		minDistance = minVal;
		maxDistance = maxVal;
		
		Logger.getInstance().debug("Average base distance is: " + averageDistance);
	}
	
	private void checkDetection(Force force)
	{
		Base destBase = getBase(force.getDestBaseId());
		
		// A force is detected once its turns remaining drop to the radar level or below and it has
		// not arrived; radar level 0 means no detection. With radar level 2, a force 3 turns away
		// is not detected, and after one more turn of progress it is.
		if( destBase.getRadarLevel() > 0 &&
			destBase.getRadarLevel() >= force.getTurnsRemaining() &&
			!force.hasArrived() )
		{
			force.setDetected();
			notifyForceDetected(destBase, force);
		}
	}

	@Override
	public void onInited(Force force)
	{
		// DO NOTHING
	}	

	@Override
	public void onCreated(Force force)
	{
		// The origin base keeps the force as outgoing until onRecalled removes it; detection is
		// checked at launch because a short trip may already be within radar range.
		Base origBase = getBase(force.getOriginBaseId());
		origBase.addOutgoingForce(force);

		checkDetection(force);
	}

	@Override
	public void onRecalled(Force force)
	{
		// Undoes the outgoing record made in onCreated.
		Base origBase = getBase(force.getOriginBaseId());
		origBase.removeOutgoingForce(force);
	}

	@Override
	public void onProgress(Force force)
	{
		// Runs as forces move, since each step can bring a force within the destination's radar
		// range.
		checkDetection(force);
	}

	@Override
	public void onArrived(Force force)
	{
		Base base = getBase(force.getDestBaseId());
		
		Logger.getInstance().info(
				"Before - " +
				"Base " + base.getName() + ": " +
				"[(" + base.getUnits() + "+" + base.getFixedUnits() + ")@" + base.getProductionPerTurn() + ", Res:" + base.getResources() + "]" +
				"  Force: " +
				"[" + force.getUnits() + "@" + force.getKillPercentage() + ", Res: " + force.getRes() + "]"
				);

		// The state must be captured before resolveArrival changes the base, so listeners can
		// compare before and after.
		BaseState prevState = base.getState();
		PlanetOutcome outcome = base.resolveArrival(force);
		BaseState destState = outcome.getBaseState();

		// Each branch sends one event before recordArrival and one after: reinforced then updated,
		// conquered then captured, resisted then retaken. In a conquest or resistance the first
		// event gets the state from the outcome and the second gets the state from before the
		// arrival.
		switch( outcome.getStatus() )
		{
		case PLANET_REINFORCED:
			Logger.getInstance().info("Base " + base.getName() + " owned by " + PlayerController.getInstance().getPlayer(base.getOwnerId()).getName() + " has been reinforced with " + force.getUnits() + " units.");
			notifyBaseReinforced(base, force);
			base.recordArrival();
			notifyBaseUpdated(base, force);
			break;
		case PLANET_CONQUERED:
			Logger.getInstance().info("Base " + base.getName() + " owned by " + PlayerController.getInstance().getPlayer(base.getOwnerId()).getName() + " has been conquered by " + PlayerController.getInstance().getPlayer(force.getOwnerId()).getName() + ".");
			notifyBaseConquered(base, destState, force);
			base.recordArrival();
			notifyBaseCaptured(base, prevState, force);
			break;
		case PLANET_RESISTED:
			Logger.getInstance().info("Base " + base.getName() + " owned by " + PlayerController.getInstance().getPlayer(base.getOwnerId()).getName() + " has resisted an attack from " + PlayerController.getInstance().getPlayer(force.getOwnerId()).getName() + ".");
			notifyBaseResisted(base, destState, force);
			base.recordArrival();
			notifyBaseRetaken(base, prevState, force);
			break;
		// Any other status is logged as fatal and no listener is told.
		default:
			Logger.getInstance().fatal("Unexpected base state after force arrival: " + outcome.getStatus() );
		}
		
		Logger.getInstance().info("After - Base " + base.getName() + ": [(" + base.getUnits() + "+" + base.getFixedUnits() + ")@" + base.getProductionPerTurn() + ", Res:" + base.getResources() + "]");
	}
	
	/**
	 * Square matrix indexed by base id in both dimensions, replaced on each init.
	 */
	private int[][]  distances;
	
	private static BaseController instance;
	
	/**
	 * Position in this list equals base id, as getBase asserts.
	 */
	private List bases = new ArrayList();
	private int averageDistance;
	private int minDistance;
	private int maxDistance;
	
	/**
	 * Set by markPlayerBase for human-owned bases and cleared by init and onUpdate.
	 */
	private boolean playerBaseChanged = false;
	/**
	 * initialized guards the accessors that assert it, while initializedOnce guards initOnce and
	 * is required by init.
	 */
	private boolean initialized = false;
	private boolean initializedOnce = false;
}
