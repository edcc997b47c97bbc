/*
 * Appends timestamped entries to a log file at the root of external storage. Whether logging
 * happens is decided once, at class load: AppState.running must be true and storage must be
 * mounted then, or every method returns without writing. Each call opens the file to append,
 * writes a timestamp line, the message and, in the exception variants, a stack trace, then closes
 * it; write errors are only printed.
 */
package com.android.guangda.util;

import android.os.Environment;
import android.text.format.DateFormat;

import com.android.guangda.AppState;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class FileLogger {

	/**
	 * Read once at class load; later changes to AppState.running have no effect here.
	 */
	private static final boolean debugEnabled = AppState.running;
	private static boolean sdCardAvailable = false;
	private static File logFile;

	static {
		if (debugEnabled) {
			// Checked only here; if storage is unmounted later, opening the file fails inside the
			// methods' catch blocks.
			sdCardAvailable = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (sdCardAvailable) {
				String baseDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				String logFilePath = baseDir + "/log_app.txt";
				logFile = new File(logFilePath);
			}
		}
	}

	public static void writeLog(String s) {
		if (!debugEnabled) {
			return;
		}
		if (!sdCardAvailable) {
			return;
		}
		BufferedWriter bufferedWriter = null;
		PrintWriter printWriter = null;
		try {
			bufferedWriter = new BufferedWriter(
					new FileWriter(logFile, true));
			printWriter = new PrintWriter(bufferedWriter);
			// HH is a 24-hour clock, as in logThrowable.
			printWriter.print(DateFormat.format("yyyy-MM-dd HH:mm:ss",
					System.currentTimeMillis()) + "\n");
			printWriter.print(s + "\n");
		
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}finally{
			// Closing the buffered writer flushes the text to the file; until then it may stay in
			// the buffer.
			FileUtils.closeQuietly(bufferedWriter);
			FileUtils.closeQuietly(printWriter);
		}
	}

	public static void logException(String logMsg, Exception ex) {
		if (debugEnabled) {
			try {
				if (sdCardAvailable) {
					DataOutputStream outputStream = new DataOutputStream(
							new FileOutputStream(logFile, true));
					outputStream.write((DateFormat.format(
							"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
							+ "\n").getBytes());
					outputStream.write((logMsg + "\n").getBytes());
					// The stack trace goes through a PrintWriter over the same stream, after the
					// timestamp and message bytes; closing it flushes the trace.
					PrintWriter printWriter = new PrintWriter(outputStream);
					ex.printStackTrace(printWriter);
					printWriter.close();
					outputStream.close();
				}
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
	}

	public static void logThrowable(String logMsg, Throwable t) {
		if (debugEnabled) {
			try {
				if (sdCardAvailable) {
					DataOutputStream dos = new DataOutputStream(
							new FileOutputStream(logFile, true));
					dos.write((DateFormat.format("yyyy-MM-dd HH:mm:ss",
							System.currentTimeMillis()) + "\n").getBytes());
					dos.write((logMsg + "\n").getBytes());
					PrintWriter pw = new PrintWriter(dos);
					t.printStackTrace(pw);
					pw.close();
					dos.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void logMessage(String logMsg) {
		if (debugEnabled) {
			try {
				if (sdCardAvailable) {
					DataOutputStream outputStream = new DataOutputStream(
							new FileOutputStream(logFile, true));
					outputStream.write((DateFormat.format(
							"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
							+ "\n").getBytes());
					outputStream.write((logMsg + "\n").getBytes());
					// No stack trace here, only the timestamp and message lines.
					outputStream.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
