package com.prinelix.ageofai;

/**
 * Defers activity.startGame with the given index until run is called.
 */
class DelayedActivityUpdate implements Runnable {
    final AgeOfAIActivity activity;
    private final int index;
    
    DelayedActivityUpdate(AgeOfAIActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }
    
    public void run() {
        activity.startGame(index);
    }
}
