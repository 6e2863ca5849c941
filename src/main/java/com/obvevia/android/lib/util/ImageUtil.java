/*
 * Decodes bitmaps from a URL or a local file through BitmapFactory. The URL path opens its
 * connection with HttpUtil.makeConnection, so it gets the same timeouts and failure logging.
 */
package com.obvevia.android.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ImageUtil {
    public static Bitmap getBitmapFromUrl(String url) throws Exception {
        HttpURLConnection conn = HttpUtil.makeConnection(url);
        InputStream in = conn.getInputStream();
        BufferedInputStream bufIn = new BufferedInputStream(in);
        // decodeStream returns null rather than throwing when the data cannot be decoded as an
        // image, so callers must check the result.
        Bitmap bmp = BitmapFactory.decodeStream(bufIn);
        try {
            bufIn.close();
        } catch(Exception e) {}
        try {
            in.close();
        } catch(Exception e) {}
        return bmp;
    }
    
    public static Bitmap getBitmapFromFile(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        Bitmap bmp = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch(Exception e) {}
        return bmp;
    }
}
