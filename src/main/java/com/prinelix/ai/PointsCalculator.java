/*
 * Scores a player from its base-count history and its unit trades. A base is worth more the
 * earlier it is gained, and units destroyed minus units lost is added to that total.
 */
package com.prinelix.ai;

import java.util.List;

public class PointsCalculator {

    /**
     * The rate falls in steps: 1000 at turn 0, 500 at turn 50, 200 at turn 110, 2 at turn 209,
     * then 1 from there on. For example, turn 80 gives 500 - 30 * 5 = 350.
     */
    private static int pointsPerTurn(int turn) {
        if(turn <= 50) {
            turn = 1000 - turn*10;
        } else if(turn <= 110) {
            turn = 500 - (turn-50)*5;
        } else if (turn <= 209) {
            turn = 200 - (turn-110)*2;
        } else {
            turn = 1;
        }

        Logger.assertTrue(turn > 0, "Points per turn must be positive.");
        return turn;
    }

    private static int difference(int unitsDestroyed, int unitsLost) {
        return unitsDestroyed-unitsLost;
    }

    public static int calculatePoints(Player p) {
        return calculateTotalPoints(p.getBaseCounts()) + difference(p.getUnitsDestroyed(), p.getUnitsLost());
    }

    /**
     * Each change in base count is weighted by the rate at its index, and an empty list scores 0.
     * For example, counts [2, 3, 1] give 2 * 1000 + 1 * 990 - 2 * 980 = 1030.
     */
    private static int calculateTotalPoints( List basesOwned ){
        int res = 0;
        if(basesOwned.isEmpty()) {
            return res;
        }

        int startBaseCount = ((Integer)basesOwned.get(0)).intValue();

        res = pointsPerTurn(0)*startBaseCount;
        for(int i = 1; i<basesOwned.size(); i++) {
            int baseCountChange = ((Integer)basesOwned.get(i)).intValue() - ((Integer)basesOwned.get(i-1)).intValue();
            res += baseCountChange * pointsPerTurn(i);
        }

        return res;
    }
}
