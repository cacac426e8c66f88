/*
 * Starts a game with map id -1, then reports event 8 to the advanced tutorial.
 */
package com.prinelix.ageofai;

class SoundEffectTask implements Runnable {
    final AgeOfAIActivity activity;
    SoundEffectTask(AgeOfAIActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.startGame(-1);
		TutorialManager.getInstance().onAdvancedTutorialEvent(8);
    }
}
