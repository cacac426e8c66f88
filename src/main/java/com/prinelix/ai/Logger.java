package com.prinelix.ai;

/**
 * Output stream abstraction.
 */
public class Logger
{
    /**
     * Singleton.
     */
    private static Logger instance = null;
    
    /**
     * Point of output.
     */
    private LogSink sink;

    /**
     * Throw if assert fails.
     */
    private boolean throwOnAssert = false;

    /**
     * Only log messages up to this level.
     */
    private LogLevel level = LogLevel.CRITICAL;

    /**
     * Private constructor.
     */
    private Logger()
    {
    }

    /**
     * Gets singleton.
     */
    public static Logger getInstance()
    {
        // Created on first use, so getInstance never returns null.
        if (instance == null)
        {
            instance = new Logger();
        }
        return instance;
    }

    /**
     * Writes the message if its level is enabled.
     */
    private void log(final LogLevel msgLevel, final String msg)
    {
        // Lower numbers are more severe, and a message is written when its number is at most the
        // configured one. At INFO (3), WARNING (2) passes and DEBUG (5) does not.
        if (level.getLevel() >= msgLevel.getLevel())
        {
            write("[" + msgLevel + "] " + msg);
        }
    }

    /**
     * If false, logs the message and throws when throwOnAssert is set.
     */
    public static void assertTrue(final boolean condition,
                                  final String msg)
    {
        if (!condition)
        {
            // Logging at CRITICAL (0) means a failed assert is recorded at every level setting.
            getInstance().critical("ASSERT ERROR: " + msg);
            if (getInstance().isThrowOnAssert())
            {
                // When throwOnAssert is false, execution continues past the failed check.
                throw new RuntimeException("Assert error: " + msg);
            }
        }
    }

    /**
     * Whether a failed assert throws.
     */
    private boolean isThrowOnAssert()
    {
        return this.throwOnAssert;
    }

    /**
     * Internal write to sink.
     */
    private void write(final String msg)
    {
        // With no sink set, messages are silently dropped.
        if (this.sink != null)
        {
            this.sink.write(msg);
        }
    }

    /**
     * Set actual implementation of logging to sink.
     */
    public void setSink(final LogSink sink1)
    {
        this.sink = sink1;
    }

    /**
     * Sets level.
     */
    public void setLevel(final LogLevel logLevel)
    {
        this.level = logLevel;
    }

    /**
     * Easy call.
     */
    public void debug(final String msg)
    {
        log(LogLevel.DEBUG, msg);
    }

    /**
     * Sets whether a failed assert throws.
     */
    public void setThrowOnAssert(final boolean aThrowOnAssert)
    {
        this.throwOnAssert = aThrowOnAssert;
    }

    /**
     * Easy call.
     */
    public void verbose(final String msg)
    {
        log(LogLevel.VERBOSE, msg);
    }

    /**
     * Easy call.
     */
    public void info(final String msg)
    {
        log(LogLevel.INFO, msg);
    }

    /**
     * Easy call.
     */
    public void warning(final String msg)
    {
        log(LogLevel.WARNING, msg);
    }

    /**
     * Easy call.
     */
    public void error(final String msg)
    {
        log(LogLevel.ERROR, msg);
    }

    /**
     * Easy call.
     */
    public void fatal(final String msg)
    {
        // Fatal shares the CRITICAL level and differs only by its prefix.
        log(LogLevel.CRITICAL, "FATAL ERROR: " + msg);
    }

    /**
     * Easy call.
     */
    public void critical(final String msg)
    {
        log(LogLevel.CRITICAL, msg);
    }
}
