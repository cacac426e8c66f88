/*
 * Restores the game saved in the app's private file game.map. If the file opens, it marks the
 * activity as running a resumed game and shows the main layout with its buttons reset. It then
 * loads the game state from the stream and shows the turn and a hint. If it can't be opened, the
 * error is logged and nothing is changed past clearing the events.
 */
package com.prinelix.ageofai;

import android.app.Activity;

import com.prinelix.ai.AsyncLogSink;
import com.prinelix.ai.TurnController;
import com.prinelix.io.GameSerializer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

class LoadGameTask implements Runnable {
    final AgeOfAIActivity gameActivity;
    private final Activity activity;
    
    LoadGameTask(AgeOfAIActivity gameActivity, Activity activity) {
        this.gameActivity = gameActivity;
        this.activity = activity;
    }
    
    public void run() {

		GameScreen.getInstance().clearEvents();
		
		FileInputStream in = null;
		try
		{
			in = activity.openFileInput("game.map");
		}
		catch (FileNotFoundException e1)
		{
			AsyncLogSink.getInstance().write("Error while reading saved file "+e1);
		}

		// A null stream means the open failed, so the screen is left as it was.
		if(in != null) {
			gameActivity.gameStarted = true;
			gameActivity.resumingSavedGame = true;
			gameActivity.setContentView(R.layout.main_layout);
			GameScreen.getInstance().showNextTurnButton();
			GameScreen.getInstance().hideExitButton();
			GameScreen.getInstance().resetFleetsButton();
			GameScreen.getInstance().resetAllFleetsButton();
			GameScreen.getInstance().showMainLayout();				
			GameScreen.getInstance().clearMapBounds();
			GameSerializer.load(in);
			// The turn is read after GameSerializer.load has run.
			GameScreen.getInstance().showTurnNumber(TurnController.getInstance().getCurrentTurn());
			// query user action
			GameScreen.getInstance().showHint(activity.getString(R.string.hint_click_city_or_next));
		}
    }
}
