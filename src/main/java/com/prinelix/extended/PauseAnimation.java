/*
 * Alpha animation whose run step does nothing, so only the alpha change is animated.
 */
package com.prinelix.extended;

public class PauseAnimation extends BaseAnimation
{
    public PauseAnimation(float fromAlpha, float toAlpha)
    {
        super(fromAlpha,toAlpha);
    }

    @Override
    public void run()
    {
    }
}
