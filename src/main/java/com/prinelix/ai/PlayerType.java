package com.prinelix.ai;

/**
 * Type of player.
 */
public enum PlayerType
{
    /**
     * Reordering these constants changes their ordinal() and compareTo results.
     */
    HUMAN,
    NEUTRAL,
    AI_TYPE_A,
    AI_TYPE_B,
    AI_TYPE_C
}
