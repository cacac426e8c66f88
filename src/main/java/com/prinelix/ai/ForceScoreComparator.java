/*
 * Sorts bases by units plus bonus units, highest first. For example, totals 10 and 25 give 25 - 10
 * = 15, so the base with 25 comes first.
 */
package com.prinelix.ai;

import java.util.Comparator;

class ForceScoreComparator implements Comparator {

    public int compareScore(Base p0, Base p1) {
        int score0 = p0.getUnits() + p0.getBonusUnits();
        int score1 = p1.getUnits() + p1.getBonusUnits();

        return score1 - score0; // decreasing order
    }

    @Override
    public int compare(Object o0, Object o1) {
        return compareScore((Base)o0,(Base)o1);
    }
}
