/*
 * Orders bases by their distance from one fixed origin base, nearest first, using BaseController's
 * distance. The raw compare casts each argument to Base.
 */
package com.prinelix.ai;

import java.util.Comparator;

class ForceProximityComparator implements Comparator {

    private final Base origin;

    ForceProximityComparator(Base origin) {
        this.origin = origin;
    }

    public int compareDistance(Base p0, Base p1) {

        return BaseController.getInstance().getDistance(origin, p0) -
               BaseController.getInstance().getDistance(origin, p1);
    }

    @Override
    public int compare(Object o0, Object o1) {
        return compareDistance((Base)o0,(Base)o1);
    }
}
