package com.prinelix.ageofai;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.prinelix.ai.Base;
import com.prinelix.ai.ForceController;
import com.prinelix.extended.CustomSeekbar;

/**
 * Progress is 100 per unit. Each change caps both the value and the maximum at the base's limit.
 */
class FleetSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final GameScreen gameScreen;
    private final LinearLayout layout;
	private final ImageView icon;
	private final Base base;
	private final CustomSeekbar seekBar;
	
	FleetSeekBarListener(GameScreen currentGameScreen, LinearLayout currentLayout, ImageView currentIcon, Base currentBase, CustomSeekbar currentSeekBar) {
		gameScreen = currentGameScreen;
		layout = currentLayout;
		icon = currentIcon;
		base = currentBase;
		seekBar = currentSeekBar;
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Zero progress disables the layout and hides the icon.
		if (progress == 0) {
			layout.setEnabled(false);
	    	icon.setVisibility(View.INVISIBLE);
		} else {
			layout.setEnabled(true);
			icon.setVisibility(View.VISIBLE);
		}
		// Example: progress 730 is 7 units. With a limit of 5, the stored bar drops to 500 and its
		// max becomes 500. this.seekBar is the stored bar, not the parameter.
		int currentBet = progress / 100;
		final int bettingLimit = ForceController.limitForBase(currentBet, base);
		if ((this.seekBar.getProgress() / 100) > bettingLimit) {
			this.seekBar.setProgress(bettingLimit * 100);
		}
		this.seekBar.setMax(bettingLimit * 100);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
