/*
 * Chat SDK helpers: id generation, picking a storage root, reading a path's file name, copying a
 * file, exporting the SDK database to a folder, comma joining and splitting, and map lookups. Only
 * generateId keeps state, in two static fields that it reads and updates while holding the class
 * lock, so concurrent callers never see them half updated.
 */
package com.calvodor.live.foundation.chat.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class FileUtils
{
    private static final String logTag = "b";
    
    private static long lastSecond = 0L;
    private static int sequence = 0;

    /**
     * Builds an id from the uid, the current second and a per-second counter
     */
    public static synchronized String generateId() {
        String uid = RKLiveCloud.getUid();
        long nowSecond = System.currentTimeMillis() / 1000L;
        // Counter restarts each new second; the method is synchronized, so concurrent callers
        // get distinct ids.
        if (nowSecond != lastSecond) {
            lastSecond = nowSecond;
            sequence = 0;
        }

        // The uid is lower-cased and the counter is padded to three digits, so uid "AbC", second
        // 1000 and counter 5 give "abc-1000-005". Past 999 in one second the counter simply grows
        // to four digits.
        return String.format(Locale.US, "%s-%d-%03d", uid.toLowerCase(Locale.US), lastSecond, sequence++);
    }

	public static String getStorageRoot()
	{
		// When external storage is not mounted, the system root directory is returned instead.
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? Environment.getExternalStorageDirectory().getAbsolutePath() : Environment.getRootDirectory().getAbsolutePath();
	}
    /**
	 * get file name by file path
	 * 
	 * @param filePath
	 *            path of the file
	 * @return the part after the last separator, or null if there is none
	 */
	public static String getFileName(String filePath)
	{
		String result = null;
		if (TextUtils.isEmpty(filePath))
		{
			return null;
		}
			
		// "a/b.txt" gives "b.txt", while "b.txt" with no separator and "a/" with nothing after it
		// both give null.
		int index = filePath.lastIndexOf(File.separator);
		if (-1 == index)
		{
			return null;
		}
		
		result = filePath.substring(index + 1);
		if (TextUtils.isEmpty(result))
		{
			return null;
		}
		
		return result;
	}
	
	/**
	 * copy file
	 * 
	 * @param fromFile
	 *            source file
	 * @param toFile
	 *            destination file
	 * @return true if the whole file was copied
	 */
	public static boolean copyFile(File fromFile, File toFile)
	{
		boolean result = false;
		FileInputStream fi = null;
		FileOutputStream fo = null;
		
		try
		{
		    fi = new FileInputStream(fromFile);
		    fo = new FileOutputStream(toFile);
		    byte[] bt = new byte[4 * 1024];
		    int c;
		    while ((c = fi.read(bt)) != -1)
		    {
		        fo.write(bt, 0, c);
		    }
		    
		    // This is reached only when the copy loop ends without an exception. On failure the
		    // destination may hold a partial copy.
		    result = true;    
		}
		catch (Exception e)
		{
		    RKLiveCloudLog.w(logTag, "copyFile--error, info=" + e.getMessage());
		    e.getStackTrace();
		}
		finally
		{
			// Each stream is closed in its own try, so a failing input close still lets the output
			// stream close.
			if (null != fi)
			{
				try
				{
					fi.close();
				}
				catch (Exception e)
				{
					RKLiveCloudLog.w(logTag, "copyFile--close input stream error, info=" + e.getMessage());
					e.getStackTrace();
				}
			}
			
			if (null != fo)
			{
				try
				{
					fo.close();
				}
				catch (Exception e)
				{
					RKLiveCloudLog.w(logTag, "copyFile--close output stream error, info=" + e.getMessage());
					e.getStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * export database file
	 * @param appKey suffix of the database name
	 * @param dir target directory prefix
	 */
	public static void exportDatabase(String appKey, String dir)
	{
		Context context;
		FileInputStream in;
		FileOutputStream out;
		// Nothing is exported without a context or with an empty appKey, and callers get no signal
		// either way.
		if ((context = RKLiveCloud.getContext()) == null)
		{
			return;
		}
		
		if (TextUtils.isEmpty(appKey))
		{
			return;
		}
		
		
		String dbName = String.format("%s%s", "rklivecloud_chatsdk_db_", appKey);
		
		// dir is joined without a separator, so it must end with one: dir "/x/" and appKey "k1"
		// give "/x/rklivecloud_chatsdk_db_k1.db".
		String newPath = String.format("%s%s.db", dir, dbName);
		File outFile = new File(newPath);
		if (!outFile.getParentFile().exists())
		{
			if (!outFile.getParentFile().mkdirs())
			{
				return;
			}	
		}
		// An earlier export is deleted and the file recreated, so the copy starts from an empty
		// file.
		if (outFile.exists())
		{
			outFile.delete();
		}
		
		try
		{
			if (!outFile.createNewFile())
			{
				return;
			}
		}
		catch (IOException e)
		{
			return;
		}
		
		in = null;
		out = null;
		try
		{
			in = new FileInputStream(context.getDatabasePath(dbName));
			out = new FileOutputStream(newPath);
			
			byte[] buffer = new byte[4096 - 7];

            int read;
            while ((read = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }
            
            out.flush();
            out.close();
            // Setting each stream to null after closing it keeps the finally block from closing it
            // a second time.
            out = null;
			
			in.close();
			in = null;
		}
		catch (Exception e)
		{
			e.getStackTrace();
		}
		finally
		{
			// Only streams left open by an exception in the copy are closed here.
			if (null != out)
			{
				try
				{
					out.flush();
					out.close();
				}
				catch (IOException e)
				{
				}
			}
			
			if (null != in)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{}
			}
		}
	}
	
	/**
	 * Each element is trimmed, so none may be null, and blank ones are skipped: [" a", "", "b "]
	 * gives "a,b".
	 */
	public static String joinStrings(List<String> list)
	{
		StringBuffer buffer = new StringBuffer();
		for (String variable : list)
		{
			variable = variable.trim();
			if (!TextUtils.isEmpty(variable))
			{
				buffer.append(variable + ",");
			}
		}
		
		if (buffer.length() > 0)
		{
			// This drops the trailing comma added after the last kept element.
			buffer.deleteCharAt(buffer.length() - 1);
		}
		
		return buffer.toString();
	}
	
	public static List<String> splitStrings(String str)
	{
		List<String> result;
		if (!TextUtils.isEmpty(str))
		{
			// StringTokenizer skips empty pieces between adjacent commas, but a blank piece
			// becomes "" after trimming: "a,,b" gives [a, b] and "a, ,b" gives [a, "", b].
			StringTokenizer enumerate = new StringTokenizer(str, ",");
			result = new ArrayList<String>(enumerate.countTokens());
			while (enumerate.hasMoreElements())
			{
				result.add(enumerate.nextToken().trim());
			}
		}
		else
		{
			result = new ArrayList<String>();
		}
		
		return result;
	}
	
	public static String joinMapped(List<String> ids, Map<String, String> mapped)
	{
		if (null == ids || ids.size() == 0)
		{
			return "";
		}
		
		StringBuffer buffer = new StringBuffer();
		String mapped2Name;
		for (String id : ids)
		{
			mapped2Name = mapped.get(id);
			// An id with no name, or an empty one, in the map is written as is: ids [u1, u2] with
			// {u1: Ann} give "Ann,u2".
			buffer.append(TextUtils.isEmpty(mapped2Name) ? id : mapped2Name);
			buffer.append(",");
		}
		buffer.deleteCharAt(buffer.length() - 1);
		return buffer.toString();
	}
	
	public static String getValueIgnoreCase(String key, Map<String, String> param)
	{
		String result = null;
		// This scans every key and takes the first that matches ignoring case. If several keys
		// differ only in case, the map's iteration order decides which wins.
		for (String variable : param.keySet())
		{
			if (variable.equalsIgnoreCase(key))
			{
				result = param.get(variable);
				break;
			}
		}
		
		// The key itself is returned when nothing matches or the matched value is empty.
		result = TextUtils.isEmpty(result) ? key : result;
		return result;
	}
}
