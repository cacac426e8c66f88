package com.prinelix.ageofai;

import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Waits 600 ms, then drops the logo by the button height plus its own height. It bounces
 * over three seconds and stays at the end position.
 */
class LogoAnimation implements Runnable {
    final AgeOfAIActivity activity;
    
    LogoAnimation(AgeOfAIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The post runs after the about layout is laid out, so the heights are known.
        int buttonHeight = ((Button) activity.findViewById(R.id.button_backFromAbout)).getHeight();
        ImageView logo = (ImageView)activity.findViewById(R.id.logo);
        TranslateAnimation a= new TranslateAnimation(0, 0, 0, buttonHeight+logo.getHeight());
        // The half-second pause is part of the offset, so the UI thread is not held.
        a.setStartOffset(600);
        a.setDuration(3000);
        // Keeps the logo at its final position once the animation ends.
        a.setFillAfter(true);
        a.setInterpolator(new BounceInterpolator());
        logo.startAnimation(a);
    }
}
