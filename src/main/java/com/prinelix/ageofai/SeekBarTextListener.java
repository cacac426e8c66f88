/*
 * Keeps a label showing the cost the base reports for the seek bar's current level. Only progress
 * changes matter, so both touch callbacks are empty.
 */
package com.prinelix.ageofai;

import android.widget.SeekBar;
import android.widget.TextView;
import com.prinelix.ai.Base;

class SeekBarTextListener implements SeekBar.OnSeekBarChangeListener {
    final MainScreen owner;

	private final TextView valueLabel;
    private final Base base;
    SeekBarTextListener(MainScreen owner, TextView valueLabel, Base base) {
    	this.owner=owner;
        this.valueLabel = valueLabel;
        this.base = base;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Integer division drops the last two digits, so progress 0 to 99 asks for level 0 and 250
        // asks for level 2. The label also updates on programmatic changes, because fromUser is
        // ignored.
        valueLabel.setText("" + base.getFixedForcesCost(progress / 100));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
