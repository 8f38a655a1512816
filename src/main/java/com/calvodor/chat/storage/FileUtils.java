/*
 * Static helpers for the chat storage layer: per-user unique IDs, picking a storage root, taking
 * file names from paths, copying files and exporting the per-user chat database, plus comma-list
 * join, split and map-lookup routines. The `createUniqueId` method keeps a second value and a
 * counter in static fields shared by all callers. The other methods hold no state, and each
 * failure is logged or ignored rather than thrown.
 */
package com.calvodor.chat.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class FileUtils 
{
	private final static String logTag = "b";
	
    /**
     * The second (epoch milliseconds divided by 1000) of the last generated ID; when it changes,
     * the counter restarts at zero.
     */
    private static long lastSecond = 0;
    private static int counter = 0;
    
	/**
	 * Builds lowercase uid, current second and a three-digit counter joined by dashes, so two IDs
	 * in one second end in 000 and 001; the field widens past 999 because %03d only sets a minimum
	 * width.
	 */
	public static String createUniqueId() 
	{
        String uid = RKCloud.getUid();
        long date = System.currentTimeMillis()/1000;
        if (date != lastSecond) 
        {
        	lastSecond = date;
        	counter = 0;
        }
        
        return String.format("%s-%d-%03d", uid.toLowerCase(Locale.US), lastSecond, counter++);
	}
	
	public static String getStorageRoot() 
	{
        String root;
        // Without mounted external storage, the system root directory path is returned instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
        {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        } 
        else 
        {
            root = Environment.getRootDirectory().getAbsolutePath();
        }
        
        return root;
    }
	
	// 从文件全路径下解析出文件名
	public static String getFileName(String pathAndFileName)
	{
		String fileName = null;
		
		if (!TextUtils.isEmpty(pathAndFileName))
		{
			// 从文件路径中解析出文件名
			int index = pathAndFileName.lastIndexOf(File.separator);
			// A path with no separator leaves fileName null, so "b.jpg" returns null, while
			// "/a/b.jpg" returns "b.jpg".
			if (index != -1)
			{
				fileName = pathAndFileName.substring(index + 1);
			}
			
			// A path ending in a separator, such as "/a/", yields an empty name and so null.
			if (TextUtils.isEmpty(fileName))
			{
				return null;
			}
		}
		
		return fileName;
	}
	
    /**
     * Overwrites out with the bytes of in and returns true only if the whole copy loop finished;
     * any exception returns false after the streams are closed.
     */
    public static boolean copyFile(File in, File out) 
    {
        FileInputStream fis  = null;
        FileOutputStream fos = null;
        try 
        {
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
            byte[] buf = new byte[4096];
            for (int i; (i = fis.read(buf)) != -1; ) 
            {
                fos.write(buf, 0, i);
            }
            
            return true;
        } 
        catch (Exception e) 
        {
        	RKCloudLog.w(logTag, "copyFile--error, info=" + e.getMessage());
            e.getStackTrace();
        } 
        finally
        {
        	if (fis != null)
        	{
        		try 
        		{
					fis.close();
				} 
        		catch (Exception e) 
				{
					RKCloudLog.w(logTag, "copyFile--close input stream error, info=" + e.getMessage());
		            e.getStackTrace();
				}
        	}
        	
        	if (fos != null)
        	{
        		try 
        		{
        			fos.close();
				} 
        		catch (Exception e) 
				{
					RKCloudLog.w(logTag, "copyFile--close output stream error, info=" + e.getMessage());
		            e.getStackTrace();
				}
        	}
        }
        
        return false;
    }
    
	/**
	 * Copies the app database for the given user name into filePath and returns silently on any
	 * failure.
	 */
	public static void exportDatabase(String username, String filePath) 
	{
		Context context = RKCloud.getContext();
		if (context == null || TextUtils.isEmpty(username))
		{
			return;
		}
		
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		
		// The database name is prefixed by the user name, and filePath is concatenated with no
		// separator, so it must end in one: "/x/" and "u" give "/x/rkcloud_chatsdk_db_u.db".
		final String dbPath = String.format("%s%s", "rkcloud_chatsdk_db_", username);
		final String outFileName = String.format("%s%s.db", filePath, dbPath);
		File f = new File(outFileName);
		// The parent directories are created on demand, and the export stops if they can't be
		// created.
		if (!f.getParentFile().exists() && !f.getParentFile().mkdirs()) 
		{
			return;
		}
		
		// Any earlier export is deleted, then an empty file is created, so a failed copy leaves an
		// empty or partial file rather than the old one.
		if (f.exists()) 
		{
			f.delete();
		}
		
		try 
		{
			if (!f.createNewFile()) 
			{
				return;
			}
		} 
		catch (IOException e) 
		{
			return;
		}
		
        try {
            // The source comes from Context.getDatabasePath, so it is looked up by the same name
            // in the app's database directory.
            inputStream = new FileInputStream(context.getDatabasePath(dbPath));
            outputStream = new FileOutputStream(outFileName);
            byte[] buffer = new byte[4089];
            int size = 0;
            while ( (size = inputStream.read(buffer)) > 0) 
            {
                outputStream.write(buffer, 0, size);
            }
            
            outputStream.flush();
            outputStream.close();
        } 
        catch (Exception e) 
        {
            e.getStackTrace();
        } 
        finally {
            if (outputStream != null) 
            {
            	try 
            	{
            		outputStream.flush();
				} 
            	catch (IOException e) {
				}
            	
            	try 
            	{
            		outputStream.close();
				} 
            	catch (IOException e) 
				{
				}
            }
            
            if (inputStream != null) 
            {
            	try 
            	{
					inputStream.close();
				} 
            	catch (IOException e) 
				{
				}
            }
            
        }
    }
	
	/**
	 * Trims every entry, skips blank ones and removes the trailing comma: [" a ", "", "b"] gives
	 * "a,b", and an empty list gives "".
	 */
	public static String joinWithComma(List<String> strList)
	{
		StringBuffer buffer = new StringBuffer();
		
		for (String str : strList)
		{
			String trimMobile = str.trim();
			if (TextUtils.isEmpty(trimMobile))
			{
				continue;
			}
			
			buffer.append(trimMobile);
			buffer.append(",");
		}
		
		if (buffer.length() > 0)
		{
			buffer.deleteCharAt(buffer.length() - 1);
		}
		
		return buffer.toString();
	}
	
	public static List<String> splitComma(String str)
	{
		List<String> ret = null;
		if (!TextUtils.isEmpty(str))
		{
			// StringTokenizer treats repeated commas as one, so "a, b,,c" gives [a, b, c], yet a
			// token of only spaces still adds an empty string after trimming.
			StringTokenizer stringTokenizer = new StringTokenizer(str, ",");
			ret = new ArrayList<String>(stringTokenizer.countTokens());
			while(stringTokenizer.hasMoreElements())
			{
				ret.add(stringTokenizer.nextToken().trim());
			}
		}
		else
		{
			// A null or empty input returns an empty list, never null.
			ret = new ArrayList<String>();
		}
			
		return ret;
	}
	
	/**
	 * Replaces each user by its map value, keeping the user itself when the value is missing or
	 * empty; a null or empty list returns "".
	 */
	public static String joinMapped(List<String> users, Map<String, String> userMap)
	{
		if (users == null || users.size() == 0)
		{
			return "";
		}
		
		StringBuffer formatStr = new StringBuffer();
		for (String user : users)
		{
			String formatUser = userMap.get(user);
			formatStr.append(TextUtils.isEmpty(formatUser) ? user : formatUser);
			formatStr.append(",");
		}
		// The list is non-empty here, so at least one trailing comma exists to delete.
		formatStr.deleteCharAt(formatStr.length() - 1);
		
		return formatStr.toString();
	}
	
	/**
	 * Scans the keys in the map's iteration order and takes the first that matches
	 * case-insensitively, returning key itself when nothing matches or the value is empty.
	 */
	public static String lookupIgnoreCase(String key, Map<String, String> userMap)
	{
		String value = null;
		Set<String> keySet = userMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext())
		{
			String curKey = iterator.next();
			if (curKey.equalsIgnoreCase(key))
			{
				value = userMap.get(curKey);
				break;
			}
		}
		
		return TextUtils.isEmpty(value) ? key : value;
	}
}
