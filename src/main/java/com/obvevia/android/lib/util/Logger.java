/*
 * Writes app log messages to Android's Log under one fixed tag, putting a marker in front of each
 * and splitting long ones into pieces. Each public level method adds the marker and passes the
 * text to printLine. printLine checks the global switch and slices the text, and print maps the
 * level to the matching Log call.
 */
package com.obvevia.android.lib.util;

import android.util.Log;

import com.obvevia.android.lib.inf.Constants;

public class Logger {

    public enum Flag {
        VERBOSE, ERROR, INFO, DEBUG, WARN
    }

    private static String OFFSET = "  >>>   ";
    private static int MAXLEN = 200;
    /**
     * When true, printLine splits a message into MAXLEN-character pieces; when false, the whole
     * text goes out in one call.
     */
    private static boolean PRINT_IN_LINES = true;
    private static String TAG = Constants.LOG_TAG;
    /**
     * Starts from Constants.DEBUG and can be changed at any time through enableLogging; it is read
     * on every call, so a change takes effect at once.
     */
    private static boolean logEnabled = Constants.DEBUG;

    /**
     * Enables or disables the log.
     * 
     * @param value
     */
    public static void enableLogging(boolean value) {
        logEnabled = value;
    }

    /**
     * Prints in lines - some logs are too long, we may lost the information
     * while reading it.
     * 
     * @param flag
     * @param msg
     * @param tag
     */
    private static void printLine(Logger.Flag flag, String msg, String tag) {
        if (!logEnabled)
            return;
        String workStr = msg;
        if (PRINT_IN_LINES) {
            // Example: a 450-character message, the 8-character OFFSET included, is printed as
            // pieces of 200, 200 and 50, and only the first piece carries the marker. An empty
            // message skips the loop and still prints one empty line.
            while (workStr.length() > MAXLEN) {

                print(flag, workStr.substring(0, MAXLEN), tag);
                workStr = workStr.substring(MAXLEN);
            }
            print(flag, workStr, tag);
        } else {
            print(flag, workStr, tag);
        }
    }

    private static void print(Logger.Flag flag, String msg, String tag) {
        switch (flag) {
        case VERBOSE:
            Log.v(tag, msg);
            break;
        case ERROR:
            Log.e(tag, msg);
            break;
        case INFO:
            Log.i(tag, msg);
            break;
        case DEBUG:
            Log.d(tag, msg);
            break;
        case WARN:
            Log.w(tag, msg);
            break;
        default:
            Log.i(tag, "??? > " + msg);
            break;
        }
    }

    public static void e(String msg) {
        printLine(Flag.ERROR, OFFSET + msg, TAG);
    }

    public static void d(String msg) {
        printLine(Flag.DEBUG, OFFSET + msg, TAG);
    }

    public static void i(String msg) {
        printLine(Flag.INFO, OFFSET + msg, TAG);
    }

    public static void v(String msg) {
        printLine(Flag.VERBOSE, OFFSET + msg, TAG);
    }

    public static void w(String msg) {
        printLine(Flag.WARN, OFFSET + msg, TAG);
    }
}
