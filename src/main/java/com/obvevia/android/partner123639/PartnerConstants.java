/*
 * Compile-time switches for logging and ads, plus the key passed to FlurryAgent sessions.
 */
package com.obvevia.android.partner123639;

public class PartnerConstants {
    /**
     * Read in MainActivity.onCreate to turn Logger output on or off.
     */
    public static final boolean ENABLE_LOGGING = false;
    public static final boolean SHOW_ADS = false;
    public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
}
