package com.prinelix.ai;

/**
 * Force event listener.
 */
public interface ForceListener
{
    /**
     * A force has been inited.
     */
    public void onInited(Force force);

    /**
     * A force has been created.
     */
    public void onCreated(Force force);

    /**
     * A force has been recalled.
     */
    public void onRecalled(Force force);


    /**
     * A force has progressed one turn.
     */
    public void onProgress(Force force);

    /**
     * A force has arrived.
     */
    public void onArrived(Force force);

}
