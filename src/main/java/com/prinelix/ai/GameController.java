/*
 * Holds the loaded scenario name and coordinates setup of the turn, base, force and player
 * controllers. initOnce must run exactly once before init: it creates the four controller
 * singletons, runs each one's initOnce, and passes itself to TurnController.addFirst. init checks
 * the distance matrix, bases, players and forces against each other, hands the data to each
 * controller, then runs the cross-controller checks, which onUpdate runs again. Every check goes
 * through Logger.assertTrue, which logs a failure and throws only when the logger is set to throw.
 */
package com.prinelix.ai;

import java.util.List;

/**
 * Stores data for the current game instance: scores, players etc.
 */
public class GameController
	implements Updatable
{
	/**
	 * Singleton for game state.
	 */
	private static GameController instance = null;

	/**
	 * Name of scenario loaded.
	 */
	private String gameName;

	/**
	 * Flag which makes sure init once was called before init.
	 */
	private boolean initializedOnce = false;

	/**
	 * Hidden constructor.
	 */
	private GameController()
	{
		Logger.getInstance().debug("Construction of GameController.");
	}

	/**
	 * Create instance.
	 */
	public static void createInstance()
	{
		// Replaces any earlier instance; getInstance returns null until this has run.
		instance = new GameController();
	}


	/**
	 * Validate.
	 */
	private void validateBases(List baseInits, List states, int playerNumber)
	{
		// Each base id must equal its list index, because validateForces and the distance matrix
		// look bases up by id; for example, the third BaseInit must have id 2.
		for (int i = 0; i < baseInits.size(); ++i)
		{
			Logger.assertTrue(i == ((BaseInit)baseInits.get(i)).id,
				"Base at index " + i + " has id " +
						((BaseInit)baseInits.get(i)).id);
			// Start owners are player ids, so with 3 players only ids 0 to 2 pass.
			Logger.assertTrue(((BaseInit)baseInits.get(i)).startPlayerId < playerNumber,
				"Base " + i + " has unknown start owner: " +
						((BaseInit)baseInits.get(i)).startPlayerId +
					" max player id: " + (playerNumber - 1));
		}
		// A null state list is allowed; only the init data is then checked.
		if (null != states)
		{
			Logger.assertTrue(baseInits.size() == states.size(),
				"Got init data for " + baseInits.size() +
				" bases but state data for " + states.size() +
				" bases.");

		}
	}

	/**
	 * Validate.
	 */
	private void validatePlayers(List players, List states, int numberBases, final int currentTurn)
	{
		// numberBases comes from the matrix size, so there can be no more players than bases.
		Logger.assertTrue(players.size() <= numberBases, "More players (" + players.size() + ") than bases (" + numberBases + ")");
		for (int i = 0; i < players.size(); i ++)
		{
			Logger.assertTrue(i == ((PlayerInit)players.get(i)).id,
				"Player at index " + i + " has id " + ((PlayerInit)players.get(i)).id);
		}
		if (null != states)
		{
			Logger.assertTrue(players.size() == states.size(),
					"Got init data for " + players.size() + " players but state data for " + states.size() + " players");
		}
	}

	/**
	 * Validate.
	 */
	private void validateForces(List forces, List forceStates, List bases,List players, int [][] matrix)
	{
		// A null force list means the game starts with no forces, and the force states are then
		// not checked.
		if (forces != null)
		{
			Logger.assertTrue(forces.size() == forceStates.size(),
					"Got init data for " + forces.size() +
					" forces but state data for " + forceStates.size() + " forces");
			final int playerCount = players.size();
			final int baseCount = bases.size();
			for (ForceInit init: (List<ForceInit>)forces)
			{
				// Only the upper bound is checked; with 5 bases, ids 0 to 4 pass.
				Logger.assertTrue(init.originBaseId < baseCount,
						"Origin base id: " + init.originBaseId + " > max base id: " + baseCount);
				Logger.assertTrue(init.destBaseId < baseCount,
						"Dest base id: " + init.destBaseId + " > max base id: " + baseCount);
				Logger.assertTrue(init.originBaseId != init.destBaseId,
						"Source and destination bases are the same");
				Logger.assertTrue(init.ownerId < playerCount,
						"Owner id: " + init.ownerId + " > max PlayerId: " + playerCount);
				Logger.assertTrue(init.units > 0, "Must send positive number of units.");
				// The kill percentage must match the origin base's value, which is the same value
				// sendForce copies for new forces.
				Logger.assertTrue(init.killPercentage == ((BaseInit)bases.get(init.originBaseId)).killPercent,
						"Kill percentage doesn't match source base.");
				Logger.assertTrue(init.startTurn >= 0,
						"Start turn must be positive: " + init.startTurn);
				// The travel time must equal the matrix distance; if matrix[0][3] is 4, a force
				// from base 0 to base 3 needs turnsToTarget 4.
				Logger.assertTrue(matrix[init.originBaseId][init.destBaseId] == init.turnsToTarget,
						"Force travel distance: " + init.turnsToTarget + " != " +
						"distance between planets: " + matrix[init.originBaseId][init.destBaseId]);
			}
		}
	}

	/**
	 * Validate.
	 */
	private void validateDistances(int [][]matrix, List bases)
	{
		// The matrix must be square, with one row per base.
		Logger.assertTrue(matrix.length == bases.size(),
				"Distance matrix size: " + matrix.length + " is not equal to base number: " + bases.size());
		int size = matrix.length;
		for (int i = 0; i < size; i ++)
		{
			Logger.assertTrue(matrix[i].length == size,
				"Input matrix is not square - line " + i + " has length " + matrix[i].length +
				" while line number is " + size);
		}
		for (int i = 0; i < size; i ++)
		{
			for (int k = 0; k < size; k ++)
			{
				// Distances must be the same in both directions, at least 1 between different
				// bases, and 0 from a base to itself.
				Logger.assertTrue(matrix[i][k] == matrix[k][i],
					"Input matrix is not symmetrical for line " + i + " column " + k);
				if (i != k)
				{
					Logger.assertTrue(matrix[i][k] >= 1,
						"Minimum distance between bases it's at least 1 turn. Found value " + matrix[i][k]);
				}
				else
				{
					Logger.assertTrue(matrix[i][k] == 0,
						"Input matrix has non zero value on main diagonal : " + matrix[i][k]);
				}
			}
		}
	}

	/**
	 * Validate.
	 */
	private boolean validateInit(int [][]matrix, List bases, List baseStates,
		List players, List playerStates, List forces, List forceStates, int startTurn, int maxTurns)
	{
		// Players are counted from the player list and bases from the matrix size, and the force
		// check reads both the matrix and the base list by id.
		validateDistances(matrix, bases);
		validateBases(bases, baseStates, players.size());
		validatePlayers(players, playerStates, matrix.length, startTurn);
		validateForces(forces, forceStates, bases, players, matrix);
		// Start turn must be strictly below the limit; with maxTurns 50, the last valid start turn
		// is 49.
		Logger.assertTrue(startTurn < maxTurns,
			"Must start before max turn. Now turn: " + startTurn + ", maxTurn: " + maxTurns);
		// Always returns true, because each failed check is reported by its own assert.
		return true;
	}

	/**
	 * Gets the singleton.
	 */
	public static GameController getInstance()
	{
		return instance;
	}
	
	/**
	 * Ensure force turns are consistent and force counts match the players.
	 */
	private void validateForceCounts()
	{
		// One counter per player id, indexed by each force's owner id.
		final int [] forceCounts = new int[PlayerController.getInstance().getPlayerCount()];
		for (int i = 0; i < forceCounts.length; i ++)
		{
			forceCounts[i] = 0;
		}
		final int currentTurn = TurnController.getInstance().getCurrentTurn();
		
		final List forces = ForceController.getInstance().getForces();
		for (Object object : forces)
		{
			Force force = (Force)object;
			Logger.assertTrue(force.getStartTurn() >= 0 && 
				force.getStartTurn() <= currentTurn,
					"Start turn must be before current turn: " + force.getStartTurn());
			// Start turn plus turns traveled must equal the current turn; a force that started on
			// turn 3 must have traveled 2 turns by turn 5.
			Logger.assertTrue(
					force.getStartTurn() + force.getTurnsSinceStart() == currentTurn, 
					"Turns traveled " + (force.getStartTurn() + force.getTurnsSinceStart()) + " and current turn " + 
							currentTurn + " don't match.");
			// A force that is still listed must have traveled fewer turns than its distance to the
			// target.
			Logger.assertTrue(force.getTurnsSinceStart() < force.getTurnsToTarget(), 
					"Force has traveled too much: " + force.getTurnsSinceStart());
			forceCounts[force.getOwnerId()] += 1;
		}
		for (int i = 0; i < forceCounts.length; i ++)
		{
			// Compares the forces counted here with the count each player reports.
			final int forceCount = PlayerController.getInstance().getPlayer(i).getForceCount();
			Logger.assertTrue(forceCounts[i] == forceCount, 
					"Found " + forceCounts[i] + " forces for player " + i + " but he says he has " + forceCount + " forces.");
		}
	}

	/**
	 * Currently does nothing.
	 */
	private void validateStub()
	{
	}
	
	/**
	 * Validation for testing.
	 */
	private void validatePlayerHistory()
	{
		int currentTurn = TurnController.getInstance().getCurrentTurn();
		for (Player player : PlayerController.getInstance().getAllPlayers())
		{
			Logger.assertTrue(player.getStartBaseIds().size() > 0,
				"Player " + player.getId() + " was not assigned any start bases.");
			// History holds the starting entry plus one entry per turn, so at turn 4 it must
			// contain 5 entries.
			int length = player.getBaseCounts().size() - 1;
			Logger.assertTrue(length == currentTurn,
				" History for player " + player.getId() + " of length " +
						length + " !=  current turn " + currentTurn);
		}
	}

	/**
	 * Init all controllers - assumes initOnce has been called.
	 */
	public void init(int [][]matrix, List baseInits, List baseStates,
		List playerInits, List playerStates, List forceInits, List forceStates, int currentTurn, int maxTurns, String name)
	{
		// Asserts that initOnce has already run.
		Logger.assertTrue(initializedOnce, "Invalid attempt to call Init before InitOnce.");

		gameName = name;

		// forceInits may be null, in which case the log reports 0 forces.
		Logger.getInstance().info("Init of " + baseInits.size() + " bases " +
			playerInits.size() + " players " + (forceInits != null ? forceInits.size() : 0) + " forces");

		Logger.assertTrue(validateInit(matrix,
			baseInits, baseStates,
			playerInits, playerStates,
			forceInits, forceStates, currentTurn, maxTurns),
			"Init validation failed.");

		// Players and bases are set up before forces, because ForceController.init notifies
		// listeners and logs base and player names looked up through those controllers.
		PlayerController.getInstance().init(playerInits, playerStates);
		BaseController.getInstance().init(baseInits, baseStates, matrix);
		ForceController.getInstance().init(forceInits, forceStates);
		TurnController.getInstance().init(currentTurn, maxTurns);

		// Checks the state the controllers now hold, not just the input lists.
		validateAll();

	}

	/**
	 * Call this exactly once before init.
	 */
	public void initOnce()
	{
		Logger.assertTrue(!initializedOnce, "Invalid attempt to call InitOnce twice.");
		initializedOnce = true;
		
		// All four singletons are created before any initOnce runs, because
		// ForceController.initOnce calls TurnController.getInstance().
		TurnController.createInstance();
		BaseController.createInstance();
		ForceController.createInstance();
		PlayerController.createInstance();

		TurnController.getInstance().initOnce();
		BaseController.getInstance().initOnce();
		ForceController.getInstance().initOnce();
		PlayerController.getInstance().initOnce();

		// Uses the same TurnController.addFirst call that ForceController.initOnce makes for
		// itself.
		TurnController.getInstance().addFirst(this);
	}

	/**
	 * @return the loaded scenario name
	 */
	public String getGameName()
	{
		return gameName;
	}
	
	/**
	 * Check if the player has done anything at this turn.
	 */
	public boolean hasActedThisTurn()
	{
		// The force side is true after a human player sends or recalls a force, since flagIfHuman
		// is called from both sendForce and recallForce; ForceController.init and
		// ForceController.onUpdate reset it.
		return BaseController.getInstance().hasPlayerBaseChanged() ||
			ForceController.getInstance().isSentThisTurn();
	}

	/**
	 * Validate all controllers.
	 */
	private void validateAll()
	{
		validatePlayerHistory();
		validateStub();
		validateForceCounts();
	}

	/**
	 * Implements updateable.
	 */
	@Override
	public void onUpdate()
	{
		// Reruns the player-history and force-count checks on every update.
		validateAll();
	}

}
