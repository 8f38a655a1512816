/*
 * Appends analysis records as text lines to a per-day log file in the rkvelog directory under
 * external storage. Both public methods format a LOGANALYSE line and hand it to writeLine.
 * writeLine opens the day's file in append mode when first needed and keeps it in the shared
 * static stream. It reopens the file when the date changes or the file was deleted. Each write
 * holds a file-channel lock, and the stream is flushed only every fifth write, so the last few
 * lines can stay buffered until then.
 */
package com.calvodor.av.ui;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogFileWriter {
	private static final String TAG = "b";
	private static String currentDate = null;
	private static String currentFilePath = null;

	private static FileOutputStream outputStream = null;
	private static int writeCount = 0;
	private static boolean initialized = false;
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own yyyy-MM-dd formatter; its
	 * output is both the file name and the key for detecting a date change.
	 */
	private static ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
		@Override
		protected final DateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		}
	};

	public static synchronized void writeAnalyseResult(String templateId, String caller, String callee, String errorCode,
			boolean succ) {
		String format = "LOGANALYSE %s %d %s %s %s %s\n";
		// Only the last word differs: "succ" when succ is true, otherwise "fail", e.g. "LOGANALYSE
		// t1 <millis> a b 0 fail".
		String line = succ ? String.format(Locale.US, format, templateId, System.currentTimeMillis(), caller, callee,
				errorCode, "succ") : String.format(Locale.US, format,
				templateId, System.currentTimeMillis(), caller, callee, errorCode, "fail");
		writeLine(line);
	}

	public static void writeAnalyseLog(String templateId, String caller, String callee, String errorCode) {
		String format = "LOGANALYSE %s %d %s %s %s\n";
		String line = String.format(Locale.US, format, templateId, System.currentTimeMillis(), caller, callee, errorCode);
		writeLine(line);
	}

	// Appends the line to the daily log file; the file is reopened when the date changes or the file is gone
	private static void writeLine(String line) {
		try {
			byte[] bytes = line.getBytes("UTF-8");
			Lbl_check_output:
			while (true) {
				if (!initialized) {
					try {
						File logDir = new File(String.format(Locale.US, "%s/rkvelog/", Environment
								.getExternalStorageDirectory().getAbsolutePath()));
						if (logDir.exists() || logDir.mkdirs()) {
							String dateString = dateFormat.get().format(System.currentTimeMillis());
							File logFile = new File(String.format(Locale.US, "%s/%s%s.log", logDir.getAbsolutePath(), "",
									dateString));
							Log.i(TAG, "log file path = " + logFile.getAbsolutePath());
							if (logFile.exists() || logFile.createNewFile()) {
								currentFilePath = logFile.getAbsolutePath();
								currentDate = dateString;
								outputStream = new FileOutputStream(logFile, true);
								initialized = true;
								Log.i(TAG, "init sucess");
							}
						}
					} catch (Exception e) {
					}
				}
				FileOutputStream stream = outputStream;
				// Opening failed (no directory, no file, or an exception swallowed above), so the
				// line is dropped.
				if (stream == null) {
					initialized = false;
					return;
				}
				String dateString;
				dateString = dateFormat.get().format(System.currentTimeMillis());
				// On a new day or a deleted file the stream is closed and the loop runs again, so
				// the init block opens a fresh file and the line lands in the current day's file.
				if (!currentDate.equals(dateString) || !new File(currentFilePath).exists()) {
					closeStream();
				} else {
					FileLock lock = null;
					try {
						writeCount++;
						lock = stream.getChannel().lock();
						stream.write(bytes);
						// The counter resets at 5, so flushes happen on the 5th, 10th and later
						// multiples; a failed write closes the stream and that line is lost.
						if (writeCount % 5 == 0) {
							writeCount = 0;
							stream.flush();
						}
					} catch (Exception e) {
						e.printStackTrace();
						closeStream();
					} finally {
						if (lock != null) {
							try {
								lock.release();
							} catch (IOException e) {
							}
						}
					}
					break Lbl_check_output;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private static void closeStream() {
		initialized = false;
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
			}
		}
		outputStream = null;
	}
}
