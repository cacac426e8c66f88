/*
 * Opens a help chapter when a list item is tapped, choosing the chapter by the tapped view's id
 * rather than by position or row id.
 */
package com.prinelix.ageofai;

import android.view.View;
import android.widget.AdapterView;

class ItemIdClickListener implements AdapterView.OnItemClickListener {
	final GameScreen gameScreen;

    ItemIdClickListener(GameScreen currentGameScreen) {
        gameScreen = currentGameScreen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        gameScreen.showHelpChapter(view.getId());
    }
}
