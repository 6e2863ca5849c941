package com.obvevia.android.lib.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.obvevia.lib.util.LibPartnerLicenseUtil;

/**
 * Keeps the time of the last successful partner verification in private SharedPreferences.
 */
public class PartnerLicenseUtil {
  
    private static String PARTNER_LICENSE_TIMESTAMP_PREFERENCE = "partner_license_timestamp_preference";
    private static String TIMESTAMP_VALUE = "timestamp_value";

    /**
     * Returns true if the application must check its partnership again based on the last valid timestamp.
     * @return
     */
    public static boolean shouldVerifyPartner(Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences(PARTNER_LICENSE_TIMESTAMP_PREFERENCE, Activity.MODE_PRIVATE);
        // Defaults to 0 when nothing is stored, so a fresh install passes 0 as the last
        // verification time.
        long timestamp = settings.getLong(TIMESTAMP_VALUE, 0);
        return LibPartnerLicenseUtil.shouldDoPartnerVerification(timestamp);
    }
    
    /**
     * Updates last valid partner license verification timestamp.
     */
    public static void updatePartnerVerifiedTime(Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences(PARTNER_LICENSE_TIMESTAMP_PREFERENCE, Activity.MODE_PRIVATE);
        // Stored as milliseconds since the epoch.
        long currentTimeStamp = System.currentTimeMillis();
        saveCurrentTimeStamp(settings, currentTimeStamp);
    }
    
    
    /**
     * Helper.
     * @param pref
     * @param currentTimestamp
     */
    private static void saveCurrentTimeStamp(SharedPreferences pref, long currentTimestamp) {
        SharedPreferences.Editor ed = pref.edit();
        ed.putLong(TIMESTAMP_VALUE, currentTimestamp);
        // commit() writes synchronously and blocks until the value is persisted.
        ed.commit();
    }

}
