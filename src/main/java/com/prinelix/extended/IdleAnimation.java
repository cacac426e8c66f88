/*
 * Alpha animation whose run step does nothing, so only the alpha change is animated.
 */
package com.prinelix.extended;

public class IdleAnimation extends BaseAnimation
{
    public IdleAnimation(float fromAlpha, float toAlpha)
    {
        super(fromAlpha,toAlpha);
    }

    @Override
    public void run()
    {
    }
}
