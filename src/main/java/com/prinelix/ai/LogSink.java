/*
 * Destination for log output, taking each message as one string.
 */
package com.prinelix.ai;

public interface LogSink {
	void write(String message);
}
