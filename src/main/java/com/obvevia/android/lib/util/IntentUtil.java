package com.obvevia.android.lib.util;

import android.content.Context;
import android.content.Intent;

import com.obvevia.android.lib.inf.Constants;

public class IntentUtil {
    /**
     * Returns true only when 'com.obvevia.android.intent.ExtraPackageName' got from the intent is the same as current package name
     * @param context
     * @param intent
     * @return true if equals
     */
    public static boolean isIncomingExtraPackageMatchesTheContextPackage(Context context, Intent intent) {
        
        String packageName = context.getPackageName();
        String extraPackageName = intent.getStringExtra(Constants.EXTRA_PACKAGE_NAME);
        
        Logger.d("incoming package = " + extraPackageName + ", contextPackage = " + packageName);

        // A missing extra yields false rather than an exception, so intents that lack it are
        // rejected.
        if(packageName == null || extraPackageName == null) {
            return false;
        }

        // The comparison is case-insensitive. NotificationUtil puts the app's own package name
        // under this key.
        return extraPackageName.equalsIgnoreCase(packageName);
    }
}
