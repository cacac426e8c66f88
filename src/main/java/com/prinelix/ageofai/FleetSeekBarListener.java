/*
 * Ties the fleet-size seek bar to the OK button and to the resources seek bar while the player
 * picks what to send. Each change enables or disables OK. It then caps the resources bar at the
 * limit ForceController.limitForBase returns for the chosen units and this base.
 */
package com.prinelix.ageofai;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.prinelix.ai.Base;
import com.prinelix.ai.ForceController;
import com.prinelix.extended.CustomSeekbar;

class FleetSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final GameScreen gameScreen;
    private final LinearLayout okButton;
	private final ImageView okIcon;
	private final Base base;
	private final CustomSeekbar resourcesSeekBar;
	
	FleetSeekBarListener(GameScreen currentGameScreen, LinearLayout currentOkButton, ImageView currentOkIcon, Base currentBase, CustomSeekbar currentResourcesSeekBar) {
		gameScreen = currentGameScreen;
		okButton = currentOkButton;
		okIcon = currentOkIcon;
		base = currentBase;
		resourcesSeekBar = currentResourcesSeekBar;
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Zero progress disables the OK button and hides its icon.
		if (progress == 0) {
			okButton.setEnabled(false);
	    	okIcon.setVisibility(View.INVISIBLE);
		} else {
			okButton.setEnabled(true);
			okIcon.setVisibility(View.VISIBLE);
		}
		// Example: progress 730 is 7 units. With a limit of 5, the resources bar drops to 500 and
		// its max becomes 500.
		int units = progress / 100;
		final int resourceLimit = ForceController.limitForBase(units, base);
		// The progress is clamped before the max shrinks, and both bars count in hundredths per
		// unit. A resources bar at 350 with a limit of 5 keeps its value and only gets a max of
		// 500.
		if ((resourcesSeekBar.getProgress() / 100) > resourceLimit) {
			resourcesSeekBar.setProgress(resourceLimit * 100);
		}
		resourcesSeekBar.setMax(resourceLimit * 100);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
