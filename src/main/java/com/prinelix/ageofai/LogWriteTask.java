/*
 * Writes one message as the timestamp, ": ", the message and a newline to the owner's writer, then
 * flushes. It does nothing if the writer failed to open, and write errors are only printed.
 */
package com.prinelix.ageofai;

import java.io.IOException;
import java.util.Date;

class LogWriteTask extends Thread {
    private final String message;
    final FileLogger owner;

    LogWriteTask(FileLogger owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public void run() {
        if(owner.writer != null) {
            try {
                owner.writer.write(owner.timestampFormat.format(new Date())+": "+ message + "\n");
                owner.writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
