/*
 * Reads and writes Java-serialized objects as files in the app cache directory, saves and loads
 * JPEG bitmaps in the private files directory, and reads a raw resource as text. The cache and
 * bitmap methods log failures and return null or false instead of throwing, so callers must check
 * the result.
 */
package com.obvevia.android.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class CacheUtil {
	
	/**
	 * Retrieve Cached Object
	 */
	public static Object retrieveCachedObject(Context context, String cacheFilename)
	{
		// Returns null when the file is missing, cannot be read or does not deserialize; a missing
		// file is logged only at verbose level.
		InputStream is = null;
		ObjectInput oi = null;
		Object response = null;
		try {
			File cacheDir = context.getCacheDir();
			File file = new File(cacheDir, cacheFilename);
			is = new FileInputStream(file);
			is = new BufferedInputStream(is);
			oi = new ObjectInputStream(is);
			
			response = oi.readObject();
		} catch (FileNotFoundException e) {
			Logger.v("Retrieving cache - File Not Found: " + cacheFilename);
		} catch (Exception e) {
			Logger.e("Exception retrieving cache: " + Log.getStackTraceString(e));
        } catch (Error e) {
			Logger.e("Error retrieving cache: " + Log.getStackTraceString(e));
        } finally {
        	  try {
        		  // Closing the object stream also closes the buffered and file streams beneath
        		  // it, so the raw stream is closed directly only when the object stream was never
        		  // built.
        		  if (oi != null) {
        			  oi.close();
        		  } else if (is != null) {
        			  is.close();
        		  }
        	  }
        	  catch (IOException ex) {
        	        
        	  } // Ignore
		}
		
		return response;
	}
	
	/**
	 * Save Object to Cache
	 */
	public static boolean saveObjectToCache(Context context, Object response, String cacheFilename)
	{
		boolean result = true;
		
		OutputStream os = null;
		ObjectOutput oo = null;
		
		try {
			File cacheDir = context.getCacheDir();
			File file = new File(cacheDir, cacheFilename);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opening a FileOutputStream truncates an existing file, so each save replaces the
			// previous object.
			os = new FileOutputStream(file);
			os = new BufferedOutputStream(os);
			oo = new ObjectOutputStream(os);
			// The response must be Serializable; otherwise writeObject throws and the method
			// returns false.
			oo.writeObject(response);
	    } catch (Exception e) {
	    	Logger.e("Object could not be cached ex: " + Log.getStackTraceString(e));
	    	result = false;
	    } catch (Error e) {
			Logger.e("Object could not be cached error : " + Log.getStackTraceString(e));
			result = false;
		} finally {
	    	  try {
	    		  if (oo != null) {
	    			  // Closing flushes the buffered bytes to the file, and a failure here is
	    			  // ignored without changing the returned result.
	    			  oo.close();
	    		  }
	    	  }
	    	  catch (Exception ex) {
	    	        
	    	  } // Ignore
		}
		
		return result;
	}

	/**
	 * Save Bitmap File to Internal Storage
	 */
	public static boolean saveBitmapAsFile(Context context, Bitmap bitmap, String filename)
	{
		boolean result = false;
		
		try {
			// MODE_PRIVATE writes to the app's files directory, the same place getBitmapFromFile
			// reads from, and quality 100 is the highest JPEG setting.
			FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		    fos.flush();
		    fos.close();
			result = true;
		}
		catch (Throwable e) {
			Logger.e( Log.getStackTraceString(e) );
		}
		
		return result;
	}
	
	/**
	 * Read Bitmap from File
	 */
	public static Bitmap getBitmapFromFile(Context context, String filename)
	{
		Bitmap bitmap = null;
		
		// Unlike the serialized cache, bitmaps are read from getFilesDir, which matches where
		// saveBitmapAsFile writes.
		File cacheDir = context.getFilesDir();
		File file = new File(cacheDir, filename);
		
		try {
			bitmap = ImageUtil.getBitmapFromFile(file);
		}
		catch (Throwable e) {
			Logger.e( Log.getStackTraceString(e) );
		}
		return bitmap;
	}

    
    /**
     * Load Raw File Contents Into String.
     */
    public static String loadRawResource(Context context, int resourceId)
    {
    	InputStream inputStream = context.getResources().openRawResource(resourceId);
    	InputStreamReader in = new InputStreamReader(inputStream);
    	BufferedReader buffreader = new BufferedReader(in);
    	String line;
    	
    	StringBuilder text = new StringBuilder();
    	
    	try {
    		// readLine drops line terminators, so the lines are joined with no separator. On an
    		// IOException the text read so far is returned.
    		while (( line = buffreader.readLine()) != null) {
        		text.append(line);
        	}
    		buffreader.close();
    	} catch (IOException e) {
    		Logger.e("Unable to load raw resource: " + Log.getStackTraceString(e));
    	}
    	return text.toString();
    }

}
