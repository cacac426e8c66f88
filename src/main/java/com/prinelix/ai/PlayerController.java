/*
 * Singleton that owns the Player list and one AiBot per AI player, and turns force, base and turn
 * events into per-player statistics. initOnce must run exactly once before init; it registers this
 * object with ForceController, BaseController and TurnController. init then rebuilds the players
 * from PlayerInit entries and optional PlayerState entries. On each turn it records base counts
 * and checks who still holds bases. While two or more players hold bases each AiBot takes its
 * turn; otherwise the winner is announced.
 */
package com.prinelix.ai;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayerController extends DualList implements Updatable, BaseEventListener, ForceListener {
    @Override
    public void onForceDetected(Base b, Force f) {
    }

    @Override
    public void onBaseUpdated(Base p, Force f) {

    }

    @Override
    public void onProgress(Force f) {

    }

    @Override
    public void onArrived(Force f) {
        // Arrival and recall both count as the force returning. This keeps the player's force
        // count equal to ForceController's count, which processPlayerStatus asserts.
        getPlayer(f.getOwnerId()).onForceReturned();
    }

    @Override
    public void onInited(Force f) {

    }

    @Override
    public void onCreated(Force f) {
        // Each newly created force counts as one launched by its owner.
        getPlayer(f.getOwnerId()).onForceLaunched();
    }

    @Override
    public void onRecalled(Force f) {
        getPlayer(f.getOwnerId()).onForceReturned();
    }

    /**
     * Stays null until createInstance runs, and getInstance returns whatever is stored here.
     */
    private static PlayerController instance = null;

    private List players;
    private List aiControllers;
    private boolean inited;
    private boolean initOnceDone;
    /**
     * Number of human players added by the last init. It is used to tell whether any human took
     * part once no human holds a base.
     */
    private int humanCount;


    private PlayerController() {
        Logger.getInstance().debug("Construction of PlayerController.");

        players = new ArrayList();
        aiControllers = new ArrayList();
        inited = false;
        initOnceDone = false;
        humanCount = 0;
    }


    /**
     * Winner and stop notices go to the PlayerListeners in DualList's second list, while state
     * notices go to its first list.
     */
    private void notifyWinner(Player p) {
        Iterator i;
        for(i = getSecond().iterator(); i.hasNext(); ) {
            PlayerListener listener = (PlayerListener)i.next();
            listener.onPlayerWon(p);
        }
    }

    /**
     * Neutral players never produce elimination or change notices.
     */
    private void notifyPlayerEliminated(Player p) {
        if (!p.isNeutral()) {
            Iterator i;
            for (i = getFirst().iterator(); i.hasNext(); ) {
                PlayerStateListener listener = (PlayerStateListener) i.next();
                listener.onPlayerEliminated(p);
            }
        }
    }

    static void createInstance() {
        instance = new PlayerController();
    }

    private void notifyPlayerChanged(Player p) {
        if (!p.isNeutral()) {
            Iterator i;
            for (i = getFirst().iterator(); i.hasNext(); ) {
                PlayerStateListener listener = (PlayerStateListener) i.next();
                listener.onPlayerChanged(p);
            }
        }
    }

    public static PlayerController getInstance() {
        return instance;
    }

    private void processPlayerStatus() {
        Logger.getInstance().debug("PlayerController.ProcessPlayerStatus");
        Iterator i;
        Player onlyRemainingPlayer = null;

        int humansWithBases = 0;
        int aisWithBases = 0;

        for (i = players.iterator(); i.hasNext(); ) {
            Player p = (Player) i.next();

            // The player's own force counter must match ForceController's list of forces sent by
            // that player.
            Logger.assertTrue(
                    p.getForceCount() == ForceController.getInstance().forcesSentBy(p).size(),
                    "Player " + p.getName() + " says he has " + p.getForceCount() +
                    " forces while ForceController says " + ForceController.getInstance().forcesSentBy(p).size() + " forces.");

            // Only human and AI players holding bases are counted. When exactly one of them holds
            // bases, onlyRemainingPlayer ends up as that player.
            if (p.hasBases()){
                if(p.isHuman()) {
                    humansWithBases++;
                    onlyRemainingPlayer = p;
                }
                else if(p.isAi()) {
                    aisWithBases++;
                    onlyRemainingPlayer = p;
                }
            }
            else { // not p.HasBases
                // A player without bases is reported as changed on every turn, and also as
                // eliminated once it has no forces left. Nothing here marks the player as already
                // handled, so both notices repeat on later turns.
                notifyPlayerChanged(p);

                if (!p.hasForces()) {
                    notifyPlayerEliminated(p);
                }
            }
        }

        int playersWithBases = humansWithBases+aisWithBases;

        Logger.getInstance().info(
                "Human players with bases: "+humansWithBases + " AI players with bases: " + aisWithBases +
                " out of: "+players.size() + " players");

        Logger.assertTrue(playersWithBases > 0, "No player left alive !?");

        // For example, one human and one AI holding bases give 2, so the AIs play on; if only the
        // AI holds bases the count is 1 and it is announced as the winner.
        if(playersWithBases>=2) {

            // the last human player has lost his last base
            if(humansWithBases==0 && humanCount>0) {
                notifyHumansDefeated();
            }

            // AI turns run only after every status notice for this turn, in the order the players
            // were created.
            for(i = aiControllers.iterator(); i.hasNext(); ) {
                AiBot controller = (AiBot) i.next();
                controller.takeTurn();
            }
        }
        else{
            notifyWinner(onlyRemainingPlayer);
        }
    }

    private void recordBaseCounts() {
        Iterator i;
        for (i = players.iterator(); i.hasNext(); ) {
            Player p = (Player) i.next();
            p.recordBaseCount();
        }
    }

    private void notifyHumansDefeated() {
        Iterator i;
        for(i = getSecond().iterator(); i.hasNext(); ) {
            PlayerListener listener = (PlayerListener)i.next();
            listener.onStop();
        }
    }

    /**
     * Players are looked up by list index, and that index must equal the player's id. init adds
     * players in PlayerInit order, so ids are expected to run 0 to n-1 in that order.
     */
    public Player getPlayer(int playerId) {
        Logger.assertTrue(inited, "PlayerController is not inited");
        Logger.assertTrue(playerId >= 0 && playerId < players.size(), "Expected playerID between 0 and " + (players.size()-1) + " but got " + playerId);
        Logger.assertTrue(((Player)players.get(playerId)).getId()==playerId,
                "Player at index " + playerId + " does not have the expected Id " + playerId + " instead has Id " + ((Player)players.get(playerId)).getId());

        return ((Player) players.get(playerId));
    }

    @Override
    public void onBaseAdded(Base b) {
        getPlayer(b.getOwnerId()).assignBase(b);
    }

    @Override
    public void onBaseChanged(Base b) {
        // Each base change credits the owner with the base's current production per turn as units
        // produced.
        getPlayer(b.getOwnerId()).addUnitsProduced(b.getProductionPerTurn());
    }

    @Override
    public void onDirectAttack(Base sourceBase, Base destinationBase, BaseState baseState) {
        Player attacker = getPlayer(sourceBase.getOwnerId());
        Player defender = getPlayer(destinationBase.getOwnerId());

        // For example, baseState holds 30 units and destinationBase now holds 18. That gives 12 units
        // converted: the attacker counts 12 units destroyed and the defender 12 units lost.
        int unitsConverted = baseState.getUnits() - destinationBase.getUnits();
        attacker.addUnitsDestroyed(unitsConverted);
        defender.addUnitsLost(unitsConverted);
    }

    @Override
    public void onBaseCaptured(Base base, BaseState baseState, Force f) {
        Player loser = getPlayer(baseState.getOwnerPlayerId());
        Player winner = getPlayer(base.getOwnerId());

        int unitsConverted = f.getUnits() - base.getUnits();
        loser.addUnitsDestroyed(unitsConverted);
        loser.addUnitsLost(baseState.getUnits());
        loser.onBaseLost();
        winner.addUnitsLost(unitsConverted);
        winner.addUnitsDestroyed(baseState.getUnits());
        winner.onBaseConquered();
    }

    @Override
    public void onBaseResisted(Base p, BaseState baseState, Force f) {
    }

    /**
     * The defender keeps the base, so every unit of the force counts as destroyed by the defender
     * and lost by the attacker. The drop from the old to the current unit count counts the other
     * way; for example, a force of 15 against 25 units that leaves 10 gives 15 each way.
     */
    @Override
    public void onBaseRetaken(Base base, BaseState baseState, Force f) {
        Player defender = getPlayer(base.getOwnerId());
        Player attacker = getPlayer(f.getOwnerId());

        int unitsConverted = baseState.getUnits() - base.getUnits();
        defender.addUnitsDestroyed(f.getUnits());
        defender.addUnitsLost(unitsConverted);
        attacker.addUnitsLost(f.getUnits());
        attacker.addUnitsDestroyed(unitsConverted);
    }

    @Override
    public void onBaseReinforced(Base p, Force f) {
    }

    @Override
    public void onBaseConquered(Base p, BaseState baseState, Force f) {
    }

    /**
     * Clears any previous players, bots and human count, so init can be called again for a new
     * game. A non-null playerStates must have an entry for each PlayerInit, matched by index; a
     * null list gives every Player a null state.
     */
    void init(List playerInits, List playerStates) {
        Logger.assertTrue(initOnceDone, "Invalid attempt to call Init before InitOnce.");

        inited = true;
        this.players.clear();
        this.aiControllers.clear();
        humanCount = 0;

        for(int i = 0; i<playerInits.size(); i++) {
            PlayerState state = null;

            if(playerStates != null) {
                state = (PlayerState)playerStates.get(i);
            }

            PlayerInit init = (PlayerInit)playerInits.get(i);
            Player player = new Player(init, state);
            this.players.add(player);
            
            // Only AI players get an AiBot. A player that is neither AI nor human gets no
            // controller and is not counted as human.
            if(player.isAi()) {
                AiBot controller = new AiBot(player);
                aiControllers.add(controller);
            }
            else if(player.isHuman()) {
                humanCount++;
            }
        }
    }

    void initOnce() {
        Logger.assertTrue(!initOnceDone, "Invalid attempt to call InitOnce twice.");
        initOnceDone = true;

        ForceController.getInstance().add(this);
        BaseController.getInstance().add(this);
        // addFirst puts this controller into the Updatable list that TurnController walks on each
        // new turn.
        TurnController.getInstance().addFirst(this);
    }

    public List<Player> getAllPlayers() {
        Logger.assertTrue(inited, "PlayerController is not inited");
        // Returns a new ArrayList, so callers cannot add or remove players through it.
        return new ArrayList(players);
    }

    public int getPlayerCount() {
        Logger.assertTrue(inited, "PlayerController is not inited");

        return players.size();
    }

    /**
     * Returns the first human player in list order, or null if there is none. p is reset to null
     * after each non-human player so that a loop ending without a match returns null.
     */
    public Player getActivePlayer() {
        Logger.assertTrue(inited, "PlayerController is not inited");
        Player p = null;

        for(Iterator i = players.iterator(); i.hasNext(); ) {
            p = (Player)i.next();

            if(p.isHuman()) {
                break;
            }

            p = null;
        }

        return p;
    }

    @Override
    public void onUpdate() {
        Logger.getInstance().debug("PlayerController.OnNewTurn");

        // Base counts are recorded before statuses are checked, so each player's history already
        // includes this turn when the AIs act.
        recordBaseCounts();
        processPlayerStatus();
    }
}
