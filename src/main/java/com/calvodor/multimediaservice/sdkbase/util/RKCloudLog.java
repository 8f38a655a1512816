/*
 * Static logger that acts only in debug mode: the level methods prefix each message with the
 * calling method and line. They then append it, timestamped, to a daily log file and also pass it
 * to Android Log. The file stream is opened lazily on the first write and kept in shared static
 * state across calls. Old files are pruned when the log directory already exists. All methods that
 * touch that state are synchronized on the class, so writes from different threads do not
 * interleave.
 */
package com.calvodor.multimediaservice.sdkbase.util;

import android.os.Environment;
import android.util.Log;

import com.calvodor.multimediaservice.sdkbase.RKServiceBase;
import com.calvodor.multimediaservice.sdkbase.impl.RKServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RKCloudLog {
	/**
	 * This shared formatter is used only inside synchronized static methods, which all hold the
	 * class lock.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
	private static FileOutputStream logStream;
	/**
	 * Tells writeToFile whether it must open the file. It is reset together with logStream after a
	 * failure, so the next call reopens.
	 */
	private static boolean fileOpened = false;
	
	/**
	 * 记录日志信息
	 * 
	 * @param tag 标签值
	 * @param msg  输出信息
	 */
	public static synchronized void v(String tag, String msg) {
		// Outside debug mode each level method returns here, so neither the file nor logcat sees
		// the message.
		if (!RKServiceBase.getInstance().getDebugMode()) {
			return;
		}
		
		final String strMsg = getCallerTag() + " : " + msg;
		writeLog(tag, strMsg);	
		Log.v(tag, strMsg);
	}
	
	/**
	 * 记录日志信息
	 * 
	 * @param tag 标签值
	 * @param msg  输出信息
	 */
	public static synchronized void d(String tag, String msg) {
		if (!RKServiceBase.getInstance().getDebugMode()) {
			return;
		}
		
		final String strMsg = getCallerTag() + " : " + msg;
		writeLog(tag, strMsg);	
		Log.d(tag, strMsg);
	}
	
	/**
	 * 记录日志信息
	 * 
	 * @param tag 标签值
	 * @param msg  输出信息
	 */
	public static synchronized void i(String tag, String msg) {
		if (!RKServiceBase.getInstance().getDebugMode()) {
			return;
		}
		
		final String strMsg = getCallerTag() + " : " + msg;
		writeLog(tag, strMsg);	
		Log.i(tag, strMsg);
	}
	
	/**
	 * 记录日志信息
	 * 
	 * @param tag 标签值
	 * @param msg  输出信息
	 */
	public static synchronized void e(String tag, String msg) {
		if (!RKServiceBase.getInstance().getDebugMode()) {
			return;
		}
		
		final String strMsg = getCallerTag() + " : " + msg;
		writeLog(tag, strMsg);	
		Log.e(tag, strMsg);
	}

	/**
	 * 记录日志信息
	 * 
	 * @param tag 标签值
	 * @param msg  输出信息
	 */
	public static synchronized void w(String tag, String msg) {
		if (!RKServiceBase.getInstance().getDebugMode()) {
			return;
		}
		
		final String strMsg = getCallerTag() + " : " + msg;
		writeLog(tag, strMsg);	
		Log.w(tag, strMsg);
	}
	
	/**
	 * Walks the whole cause chain first, so a network lookup failure nested at any depth
	 * suppresses the entire trace.
	 */
	public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
 
        // No stack trace when any cause is an UnknownHostException.
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }
 
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
	
	/**
	 * 记录日志信息
	 * 
	 * @param tag 标签值
	 * @param msg  输出信息
	 * @param tr 异常信息
	 */
	public static synchronized void w(String tag, String msg, Throwable tr) {
		if (!RKServiceBase.getInstance().getDebugMode()) {
			return;
		}
		
		// The trace text is appended directly after the message in both the file and logcat.
		final String strMsg = getCallerTag() + " : " + msg + getStackTraceString(tr);
		writeLog(tag, strMsg);	
		Log.w(tag, strMsg,tr);
	}
	
	/**
	 * Unlike the level methods, this writes the message without a caller tag. Its file write is
	 * still gated by the debug check inside writeToFile.
	 */
	public static synchronized void log(int priority, String tag, String msg){
		String logTxt = String.format("[%s] (%s): %s\n", dateFormat.format(new Date()), tag, msg);
		writeToFile(logTxt.getBytes());
		
		switch (priority) {
			case Log.VERBOSE:
				if (RKServiceBase.getInstance().getDebugMode()) {
					Log.v(tag, msg);
				}
				
				break;
			case Log.DEBUG:
				if (RKServiceBase.getInstance().getDebugMode()) {
					Log.d(tag, msg);
				}
				
				break;
			case Log.INFO:
				if (RKServiceBase.getInstance().getDebugMode()) {
					Log.i(tag, msg);
				}
				break;
			case Log.WARN:
				if (RKServiceBase.getInstance().getDebugMode()) {
					Log.w(tag, msg);
				}
				
				break;
			case Log.ERROR:
				if (RKServiceBase.getInstance().getDebugMode()) {
					Log.e(tag, msg);
				}
					
				break;
			// Priorities outside the five known levels are logged at debug level.
			default:
				if (RKServiceBase.getInstance().getDebugMode()) {
					Log.d(tag, msg);
				}
				break;
		}
	}
	
	private static synchronized void writeLog(String tag, String msg) {
		String logTxt = String.format("[%s] (%s): %s\n", dateFormat.format(new Date()), tag, msg);
		
		writeToFile(logTxt.getBytes());		
	}
	
	/**
	 * Opens the log file on demand and writes raw bytes. If opening fails, it returns silently and
	 * retries on the next call.
	 */
	private static synchronized void writeToFile(byte[] buf){
		if (!RKServiceBase.getInstance().getDebugMode()) {
			return;
		}
		
		// Without a context the package name for the path is unknown, so nothing is written.
		if (null == RKServiceImpl.getSharedInstance().getContext()) {
			return ;
		}
		
		if (!fileOpened) {
			try {
				String rawDir = null;
				String state = Environment.getExternalStorageState();
				// Uses external storage when it is mounted and falls back to the system root
				// directory otherwise.
				if (!state.equals(Environment.MEDIA_MOUNTED)) {
					rawDir = Environment.getRootDirectory().getAbsolutePath();
				} else {
					rawDir = Environment.getExternalStorageDirectory().getAbsolutePath();
				}
				
				String sdcardPath = String.format("%s/Android/data/%s/com.rongkeservice.sdk/log/", rawDir, RKServiceImpl.getSharedInstance().getContext().getPackageName());
				
				File sdcardFile = new File(sdcardPath);
				if (!sdcardFile.exists()) {
					// Returning here leaves fileOpened false, so every later write tries to create
					// the directory again.
					if (!sdcardFile.mkdirs()) {
						return;
					}
				} else {
					deleteOldLogs(sdcardFile);
				}
				
			    // The date is fixed when the stream opens. Entries keep going to that day's file
			    // until a failure forces a reopen.
			    String strDate = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
				
				String logFileName = String.format("%s/%s%s.log", sdcardFile.getAbsolutePath(), "", strDate);
				File logFile = new File(logFileName);
				if (!logFile.exists()) {
					if (!logFile.createNewFile()) {
						return;
					}
				}
				
				// Append mode lets a reopen on the same day continue the existing file.
				logStream = new FileOutputStream(logFile, true);
			
				fileOpened = true;
			} catch (Exception e) {
				
			}
		}
		
		// Reached with a null stream when opening threw and the exception was swallowed above.
		if (null == logStream) {
			fileOpened = false;
			return;
		}
		
		try {
			if (null == logStream) {
				fileOpened = false;
				return;
			}
			logStream.write(buf);
		} catch (Exception e) {
			// After a failed write the stream is closed and dropped, so the next call opens a
			// fresh one.
			fileOpened = false;
			if (null != logStream) {
				try {
					logStream.close();
				} catch (IOException e1) {
				}
			}
			logStream = null;
		}
	}
	
	/**
	 * Keeps roughly the last ten days of logs by comparing file names with a cutoff name.
	 */
	private static void deleteOldLogs(File folder){
        File[] files = folder.listFiles();
        if (null == files || files.length <= 0) {
        	return;
        }
               
        final int validCount = 10;
        Calendar calendar = Calendar.getInstance();
        
        calendar.add(Calendar.DATE, 0 - validCount);
        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        
        String filterDate = String.format("%s%s.log", "", strDate);
        
        for (File file : files) {	
	        if (file.isFile()) {
	        	// File names are date strings in year-month-day order, so they sort like dates.
	        	// Any file dated at or before the cutoff day compares less or equal and is
	        	// deleted.
	        	if (file.getName().compareToIgnoreCase(filterDate) <= 0) {
	        		file.delete();
	        	}
	        }
        }
	}
			
	/**
	 * Takes frame 4 of the current stack, which relies on being called directly from a level
	 * method. An extra wrapper would shift the reported method and line.
	 */
	private static String getCallerTag() {
		return Thread.currentThread().getStackTrace()[4].getMethodName() + "[" + Thread.currentThread().getStackTrace()[4].getLineNumber() + "]";
	}
}
