/*
 * A seek bar for the new-game screen that writes its current value into a linked TextView each
 * time it draws. What it writes depends on the linked view's id: a difficulty label, a number of
 * cities or a number of players. The linked view and its prefix text are set from outside after
 * construction.
 */
package com.prinelix.ageofai;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

public class NewGameSeekBar extends SeekBar {
    /**
     * Null until setLinkedTextView is called, and onDraw writes nothing while it is null.
     */
    private TextView linkedTextView;
    private String linkedTextViewText;

    public NewGameSeekBar(Context context) {
        super(context);
    }

    public NewGameSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Only this constructor installs a NewGameSeekBarListener. Bars built with the other two
        // constructors get no listener from this class.
        this.setOnSeekBarChangeListener(new NewGameSeekBarListener(this));
    }

    public NewGameSeekBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void setLinkedTextViewText(String text) {
        linkedTextViewText = text;
    }

    public void setLinkedTextView(TextView textView) {
        linkedTextView = textView;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress 0 to 3 shows Easy, Medium, Hard or Insane, and any other progress leaves the
        // text unchanged. The context must be an Activity for these string lookups.
        if (linkedTextView != null && linkedTextView.getId() == R.id.textView_difficulty) {
            switch(this.getProgress()) {
                case 0: linkedTextView.setText(linkedTextViewText + " " + ((Activity)this.getContext()).getString(R.string.difficulty_Easy)); break;
                case 1: linkedTextView.setText(linkedTextViewText + " " + ((Activity)this.getContext()).getString(R.string.difficulty_Medium)); break;
                case 2: linkedTextView.setText(linkedTextViewText + " " + ((Activity)this.getContext()).getString(R.string.difficulty_Hard)); break;
                case 3: linkedTextView.setText(linkedTextViewText + " " + ((Activity)this.getContext()).getString(R.string.difficulty_Insane)); break;
            }
        } else if (linkedTextView != null && linkedTextView.getId() == R.id.textView_noOfCities) {
            // Cities and players show progress plus two, so progress 0 reads 2 and progress 6
            // reads 8.
            linkedTextView.setText(linkedTextViewText + " " + (this.getProgress() + 2));
        } else if (linkedTextView != null && linkedTextView.getId() == R.id.textView_noOfPlayers) {
            linkedTextView.setText(linkedTextViewText + " " + (this.getProgress() + 2));
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Only calls the superclass; the linked text follows on the next onDraw.
        super.setProgress(progress);
    }
}
