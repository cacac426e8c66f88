/*
 * Starts a game with map id -1, then reports event 7 to the simple tutorial.
 */
package com.prinelix.ageofai;

class StartSoundTask implements Runnable {
    final AgeOfAIActivity activity;
    StartSoundTask(AgeOfAIActivity activity) {
        this.activity = activity;
    }
    
    public void run() {
        activity.startGame(-1);
        TutorialManager.getInstance().onSimpleTutorialEvent(7);
    }
}
