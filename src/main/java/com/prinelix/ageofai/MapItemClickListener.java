/*
 * Updates the start button and description when the player taps a map in the list. It searches
 * MapList.maps for the MapInfo whose index equals the tapped position. A playable map gets a start
 * button with its difficulty and player count; any other map gets a full-version button and note.
 */
package com.prinelix.ageofai;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.prinelix.ai.Logger;

import java.util.List;

class MapItemClickListener implements AdapterView.OnItemClickListener {
	final GameScreen gameScreen;
    private final Button button;
	private final TextView textView;

    MapItemClickListener(GameScreen currentGameScreen, Button currentButton, TextView currentTextView) {
        gameScreen = currentGameScreen;
		button = currentButton;
		textView = currentTextView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The button is shown on every tap, even when no map matches and its text is left as it
		// was.
		button.setVisibility(View.VISIBLE);
		Logger.getInstance().debug("Clicked on position : " + position);
		for (MapInfo currentMap : (List<MapInfo>) MapList.maps) {
			if (currentMap.getIndex() == position) {
				MapInfo selectedItem = currentMap;
				// A map is playable when it is free, or when the purchase is made and the map is
				// unlockable by rating. A purchase alone does not open a map that is not
				// unlockable by rating.
				if (selectedItem.isFree() || (PurchaseChecker.isPurchased() && selectedItem.isUnlockableByRating())) {
					button.setText(GameScreen.activity.getString(R.string.button_startGame));
					button.setTextColor(Color.WHITE);
					textView.setText(GameScreen.activity.getString(R.string.map_description_difficulty) + " " + GameScreen.activity.getString(selectedItem.getDifficulty().getLabelResId()) + 
							          "     " + GameScreen.activity.getString(R.string.map_description_no_of_players) + " " + selectedItem.getDifficulty().getPlayerCount()); 
				} else {
					button.setText(GameScreen.activity.getString(R.string.button_fullVersion));
					button.setTextColor(GameScreen.activity.getResources().getColor(R.color.get_full_version_button_text_color));
					textView.setText(GameScreen.activity.getString(R.string.map_description_available_in_full_version));
				}
				break;
			} else {
				// This line is logged once for each map checked before a match, not only when
				// nothing matches.
				Logger.getInstance().debug("No item matched the position ");
			}
		}		
	}
}
