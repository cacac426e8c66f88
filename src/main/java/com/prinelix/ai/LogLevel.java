/*
 * Ranks log levels by number; Logger writes a message only when its configured level's number is
 * at least the message's number.
 */
package com.prinelix.ai;

/**
 * Log levels.
 */
public enum LogLevel
{
    CRITICAL(0),
    ERROR(1),
    WARNING(2),
    INFO(3),
    VERBOSE(4),
    DEBUG(5),
    ALL(99);
    
    private int level = 0;
    
    /**
     * Used for enum.
     */
    LogLevel(final int level1)
    {
        this.level = level1;
    }
    
    /**
     * Numeric level.
     */
    int getLevel()
    {
        return level;
    }
    
    @Override
    /**
     * Only the first 4 letters.
     */
    public String toString()
    {
        // For example, WARNING prints as WARN, while INFO stays unchanged.
        String result = super.toString();
        if (result.length() > 4)
        {
            result = result.substring(0, 4);
        }
        return result;
    }
};
