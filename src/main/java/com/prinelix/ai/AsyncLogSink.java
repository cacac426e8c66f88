package com.prinelix.ai;

import java.io.BufferedWriter;
import java.util.concurrent.BlockingQueue;

/**
 * LogSink which queues messages.
 */
public class AsyncLogSink
    implements LogSink
{
    /**
     * Singleton.
     */
    private static AsyncLogSink instance;

    /**
     * Whether this sink is actively listening.
     */
    private boolean active = false;

    /**
     * While this is null, write drops every message.
     */
    BlockingQueue queue = null;

    BufferedWriter writer = null;

    /**
     * Header text, currently empty.
     */
    private final String header = "";

    /**
     * Footer text, currently empty.
     */
    private final String footer = "";

    /**
     * Title, currently empty.
     */
    private final String title = "";

    /**
     * Hidden constructor.
     */
    private AsyncLogSink()
    {
    }

    /**
     * Creates the singleton.
     */
    public static void init()
    {
        // Calling this again replaces the earlier instance.
        instance = new AsyncLogSink();
    }

    /**
     * Gets the singleton.
     */
    public static AsyncLogSink getInstance()
    {
        return instance;
    }

    /**
     * Marks the sink as active.
     */
    public synchronized static void activate()
    {
        // Requires init to have run first, since getInstance returns null before that.
        getInstance().active = true;
    }

    /**
     * Queues the message if a queue is set.
     */
    @Override
    public void write(final String msg)
    {
        if (queue != null)
        {
            // BlockingQueue.add does not block. It throws IllegalStateException when a bounded
            // queue is full.
            queue.add(msg);
        }
    }
}
