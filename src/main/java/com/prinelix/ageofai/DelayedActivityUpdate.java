package com.prinelix.ageofai;

/**
 * Defers activity.startGame with the given map resource id until run is called.
 */
class DelayedActivityUpdate implements Runnable {
    final AgeOfAIActivity activity;
    private final int mapId;
    
    DelayedActivityUpdate(AgeOfAIActivity activity, int mapId) {
        this.activity = activity;
        this.mapId = mapId;
    }
    
    public void run() {
        activity.startGame(mapId);
    }
}
