/*
 * Singleton that counts turns from a start value up to a limit. initOnce must run once before
 * init, which sets the current turn and the limit. nextTurn then advances by one and tells every
 * Updatable in the first listener list to update. After the last turn it tells every
 * PlayerListener in the second list to stop.
 */
package com.prinelix.ai;

import java.util.Iterator;

public class TurnController extends DualList {

    private static TurnController instance = null;

    private boolean inited;
    private boolean initOnceDone;
    private int currentTurn;
    private int maxTurns;


    private TurnController() {
        Logger.getInstance().debug("Construction of TurnController.");

        inited = false;
        initOnceDone = false;
        currentTurn = 0;
        maxTurns = 0;
    }

    static void createInstance() {
        instance = new TurnController();
    }

    public static TurnController getInstance() {
        return instance;
    }

    private void notifyNewTurn() {
        for(Iterator i = getFirst().iterator(); i.hasNext(); ) {
            Updatable model = (Updatable)i.next();
            model.onUpdate();
        }
    }

    private void notifyGameEnd() {
        for(Iterator i = getSecond().iterator(); i.hasNext(); ) {
            PlayerListener model = (PlayerListener)i.next();
            model.onStop();
        }
    }

    /**
     * Any start turn is accepted here. nextTurn asserts that the current turn is below the limit
     * before it advances.
     */
    void init(int turn, int limit) {
        Logger.assertTrue(initOnceDone, "Invalid attempt to call Init before InitOnce.");
        inited = true;
        currentTurn = turn;
        maxTurns = limit;
    }

    void initOnce() {
        Logger.assertTrue(!initOnceDone, "Invalid attempt to call InitOnce twice.");
        initOnceDone = true;
    }

    public int getCurrentTurn() {
        Logger.assertTrue(inited,  "TurnController is not inited.");

        return currentTurn;
    }

    public int getMaxTurns() {
        Logger.assertTrue(inited, "TurnController is not inited.");

        return maxTurns;
    }

    /**
     * For example, init(0, 3) allows three calls; the third call updates turn 3 and then sends
     * onStop.
     */
    public void nextTurn() {
        Logger.assertTrue(inited, "TurnController is not inited.");
        Logger.assertTrue(currentTurn < maxTurns, "Attempting to go beyond max turns number.");
        currentTurn++;

        Logger.getInstance().info("================================ TurnController: Start turn " + currentTurn + " ================================");

        // Updates run before the end check, so the final turn is still played before listeners are
        // stopped.
        notifyNewTurn();

        if(currentTurn == maxTurns) {
            notifyGameEnd();
        }
    }
}
