/*
 * Draws a seek bar with its progress as centred text and, depending on flags set by callers, a
 * units or resources icon beside it. The setters only store flags, so a change shows on the next
 * onDraw. The text colour is read from the GameScreen singleton on every draw, so that instance
 * must exist before the bar is drawn.
 */
package com.prinelix.extended;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.prinelix.ageofai.GameScreen;
import com.prinelix.ageofai.R;

public class CustomSeekbar extends SeekBar
{
    /**
     * Both icons are decoded once per instance and copied as mutable ARGB_8888 bitmaps;
     * getContext() already works here because field initialisers run after the SeekBar
     * constructor.
     */
    private Bitmap unitsBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.units).copy(Bitmap.Config.ARGB_8888, true);
    private Bitmap resourcesBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.resources).copy(Bitmap.Config.ARGB_8888, true);
    /**
     * One Paint is reused and reset on every draw instead of being allocated per frame.
     */
    Paint paint = new Paint();
    
    private boolean forceEnabled = false;
    private boolean resourcesEnabled = false;
    private boolean buildFixedForcesEnabled = false;
    private boolean dosEnabled = false;
	
    public CustomSeekbar(Context context)
    {
		super(context);
	}

	public CustomSeekbar(Context context, AttributeSet attrs, int defStyle)
    {
		super(context, attrs, defStyle);
	}

	public CustomSeekbar(Context context, AttributeSet attrs)
    {
		super(context, attrs);
	}
	
    @Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
        // Everything is laid out from the centre: for a 300x40 bar, x is 150 and y is 20, so the
        // text size is 30 and the baseline is y + y/2 = 30.
        int x = getWidth() / 2;
        int y = getHeight() / 2;

        paint.setColor(GameScreen.getInstance().getActivity().getResources().getColor(R.color.button_text_color));
        paint.setTextSize(y + (y / 2));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        if (dosEnabled == false)
        {
            // Progress and max are divided by 100 in integer maths, so progress 2550 of max 10000
            // shows as "25/100".
            canvas.drawText(getProgress() / 100+"/"+(getMax() / 100), x, y + (y * 2 / 4), paint);
        }
        else
        {
            canvas.drawText(getProgress()+"%", x, y + (y * 2 / 4), paint);
        }
		
		// The units icon wins when both flags are set. Its left edge is x - 4 widths - 3, so a 20
		// px icon at x 150 starts at 67.
		if (forceEnabled)
        {
            canvas.drawBitmap(unitsBitmap, x-unitsBitmap.getWidth()*4-3, (y/2) - (unitsBitmap.getHeight() - y), null);
        }
		else if (resourcesEnabled)
        {
            // Vertical offset is measured against the units icon height
            int diff = (y / 2) - (unitsBitmap.getHeight() - y);

            // The offset is made non-negative, so a units icon 32 px high with y 20 gives 10 - 12
            // = -2, drawn at 2.
            if (diff < 0)
                diff *= -1;

            canvas.drawBitmap(resourcesBitmap, x - resourcesBitmap.getWidth() * 4 - 3, diff, null);
		}
	}
    
    public void setResourcesSeekbar(final boolean enabled)
    {
    	resourcesEnabled = enabled;
    }
	
    public void setForceSeekbar(final boolean enabled)
    {
    	forceEnabled = enabled;
    }

    public void setDOSSeekbar(final boolean enabled)
    {
    	dosEnabled = enabled;
    }

    public void setBuildFixedForcesSeekbar(final boolean enabled)
    {
        buildFixedForcesEnabled = enabled;
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener)
    {
        super.setOnSeekBarChangeListener(listener);
    }   
    
}
