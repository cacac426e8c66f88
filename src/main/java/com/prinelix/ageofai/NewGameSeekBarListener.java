/*
 * Holds a NewGameSeekBar but reacts to none of the seek bar callbacks; each of its methods is
 * empty.
 */
package com.prinelix.ageofai;

import android.widget.SeekBar;

class NewGameSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final NewGameSeekBar seekBar;
    NewGameSeekBarListener(NewGameSeekBar seekBar) {
        this.seekBar = seekBar;
    }
    public void onProgressChanged(SeekBar seek, int pos, boolean fromUserInput) {
    }
    public void onStartTrackingTouch(SeekBar bar) {

    }
    public void onStopTrackingTouch(SeekBar bar) {

    }
}
