/*
 * Fetches a URL over HTTP and returns the body as a single string. makeConnection opens and
 * connects with 20-second connect and read timeouts. readResponse drains the body byte by byte and
 * then disconnects, so a connection passed to it cannot be used again. getResponseFromUrl chains
 * the two and is the entry point the other utilities call.
 */
package com.obvevia.android.lib.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public static final String GET = "GET";
    public static final String POST = "POST";
    
    public static final String STATUS_NONAUT = "Bad response code ";
    static String STATUS_IO = "Communication error";
    public static final String STATUS_URL_ERR = "wrong URL format. ";
    
    /**
     * On any failure the error is logged, any connection opened so far is disconnected, and the
     * original exception is rethrown, so a caller gets either a connected connection or an
     * exception.
     */
    public static HttpURLConnection makeConnection(String urlStr) throws Exception {
        URL url = null;
        HttpURLConnection conn = null;
        try {
            Logger.d("making a connection to " + urlStr);
            
            url = new URL(urlStr);
            
            conn = (HttpURLConnection)url.openConnection();
            // Both timeouts are 20 * 1000 = 20000 ms, so a stalled server ends in an exception
            // instead of blocking the caller with no limit.
            conn.setReadTimeout(20 * 1000);
            conn.setConnectTimeout(20 * 1000);
            conn.connect();
            Logger.d("connection made.");
            return conn;
        } catch(Exception e) {
            Logger.e(Log.getStackTraceString(e));
            if (conn != null) {
                try {conn.disconnect();} catch(Exception e2) {}
            }
            throw e;
        }
    }
    
    
    public  static String readResponse(HttpURLConnection conn) throws Exception {
        ByteArrayOutputStream bos = null;
        InputStream in = null;
        String content;
        try {
            try {
                in = conn.getInputStream();
                bos = new ByteArrayOutputStream();
                int ch;
                while ((ch = in.read()) != -1) {
                    bos.write(ch);
                }
            } catch (Exception ioe) {
                Logger.e(Log.getStackTraceString(ioe));
                Exception ex;
                // A read failure that carries a message is replaced by a new exception with a
                // fixed text, so its original cause survives only in the log above; a failure
                // without a message is rethrown unchanged.
                if (ioe.getMessage() != null) {
                    ex = new Exception("Shoutcast server is overloaded.");
                } else {
                    ex = ioe;
                }
                Logger.e("read response exception " + ex.toString());
                throw ex;
            } 
            // The bytes become text using the platform default charset.
            content = bos.toString();
        } finally {
            if (in != null) {
                try { in.close(); } catch (Exception e) {}
            }
            if (bos != null) {
                try { bos.close(); } catch (Exception e) {} 
            }
            if(conn != null) {
                try { conn.disconnect(); } catch(Exception e) {}
            }
        }
        Logger.d(" RESPONSE = " + content);
        return content;
    }
    
    public static String getResponseFromUrl(String urlStr) throws Exception {
        HttpURLConnection con = makeConnection(urlStr);
        return readResponse(con);
    }
}
