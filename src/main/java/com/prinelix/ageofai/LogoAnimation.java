package com.prinelix.ageofai;

import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.prinelix.ai.AsyncLogSink;

/**
 * Waits half a second, then drops the logo by the button height plus its own height. It bounces
 * over three seconds and stays at the end position.
 */
class LogoAnimation implements Runnable {
    final AgeOfAIActivity activity;
    
    LogoAnimation(AgeOfAIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try
        {
            // An interruption is only logged; the animation still runs.
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
            AsyncLogSink.getInstance().write(e.getMessage()+" "+e.getStackTrace());
        }
        // Heights are read after the pause. Before layout, views report a height of zero.
        int buttonHeight = ((Button) activity.findViewById(R.id.button_backFromAbout)).getHeight();
        ImageView logo = (ImageView)activity.findViewById(R.id.logo);
        TranslateAnimation a= new TranslateAnimation(0, 0, 0, buttonHeight+logo.getHeight());
        a.setStartOffset(100);
        a.setDuration(3000);
        // Keeps the logo at its final position once the animation ends.
        a.setFillAfter(true);
        a.setInterpolator(new BounceInterpolator());
        logo.startAnimation(a);
    }
}
