/*
 * Records the result for one base. It starts as PLANET_NOT_CHANGED with no state, and code in the
 * package may later set status and baseState.
 */
package com.prinelix.ai;

class PlanetOutcome {
    PlanetOutcome(Base base) {
        this.base = base;
        this.status = PlanetStatus.PLANET_NOT_CHANGED;
        this.baseState = null;
    }

    final Base base;
    PlanetStatus status;
    BaseState baseState;

    public PlanetStatus getStatus() {
        return status;
    }

    public BaseState getBaseState() {
        return baseState;
    }
}
