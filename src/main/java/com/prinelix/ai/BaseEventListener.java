package com.prinelix.ai;

/**
 * Listener for base events.
 */
public interface BaseEventListener
{
    /**
     * A base has been added.
     */
    public void onBaseAdded(final Base base);

    /**
     * Base has been attacked.
     */
    public void onDirectAttack(Base base, Base target, final BaseState lastState);

    /**
     * Base has been conquered.
     */
    public void onBaseConquered(final Base base, final BaseState lastState, final Force force);

    /**
     * A force heading to the base has been detected.
     */
    public void onForceDetected(Base base, Force force);

    /**
     * Base has been changed.
     */
    public void onBaseChanged(Base base);

    /**
     * Attack by a force has been repelled.
     */
    public void onBaseResisted(Base base, BaseState state, Force force);

    /**
     * Force has reinforced the base.
     */
    public void onBaseReinforced(Base base, Force force);


    /**
     * A base has been captured.
     */
    public void onBaseCaptured(Base base, BaseState lastState, Force force);

    /**
     * Base has been updated.
     */
    public void onBaseUpdated(Base base, Force force);

    /**
     * Base has been retaken.
     */
    public void onBaseRetaken(
        Base base,
        BaseState lastState,
        Force force);

}
