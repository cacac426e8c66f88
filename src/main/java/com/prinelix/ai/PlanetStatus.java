/*
 * Four possible base results; PLANET_NOT_CHANGED is the one PlanetOutcome starts from.
 */
package com.prinelix.ai;

enum PlanetStatus {
    PLANET_NOT_CHANGED,
    PLANET_REINFORCED,
    PLANET_CONQUERED,
    PLANET_RESISTED
}
