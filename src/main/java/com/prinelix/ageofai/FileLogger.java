/*
 * Appends timestamped lines to log_zoom.txt in a _log folder on external storage. The constructor
 * creates the folder and can first rename an existing log to a name holding the current time. It
 * then opens the file for appending. write hands each message to a new LogWriteTask thread, which
 * uses the writer and the timestamp format set up here.
 */
package com.prinelix.ageofai;

import android.os.Environment;

import com.prinelix.ai.LogSink;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger implements LogSink {


	static SimpleDateFormat timestampFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss" );
	private static SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy_MM_dd HH_mm");

	File logFile;

	BufferedWriter writer;

	/**
	 * If opening the file fails, writer stays null and LogWriteTask skips every message.
	 */
	public FileLogger(boolean archivePrevious) {
		try
		{

			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/_log");
			if(!dir.exists()) {
				dir.mkdirs();
			}
		}catch(Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
		if(archivePrevious) {
			File newFileName = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/_log",
					"log"+fileNameFormat.format(new Date())+"_.txt");
			logFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/_log", "log_zoom.txt");
			// The result of renameTo is ignored, so a missing previous log just leaves nothing to
			// archive.
			logFile.renameTo(newFileName) ;

		}

			logFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/_log", "log_zoom.txt");
		try
		{
			writer = new BufferedWriter(new FileWriter(logFile, true));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void write(String message) {
		try
		{
			// Returns without waiting for the disk; each message gets its own thread.
			new LogWriteTask(this, message).start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
