/*
 * Derives the partner number, used to request partner data, from the package this class is
 * compiled into. MainActivity calls it at start-up and again for each fetch.
 */
package com.obvevia.android.partner123639;

import com.obvevia.android.lib.util.Logger;

/**
 * Package com.obvevia.android.partner123639 yields "123639", the text after the last ".partner".
 */
public class PackageUtil {
    private static final String PREFIX = ".partner";

    public static String getPartnerNumberFromPackageName() {
        String fullPackageName = PackageUtil.class.getPackage().getName();
        // If ".partner" were absent, lastIndexOf returns -1 and the substring starts at index 7 of
        // the package name.
        String partnerStringNumber = fullPackageName.substring(fullPackageName.lastIndexOf(PREFIX) + PREFIX.length());
        Logger.i("partnerNumber = " + partnerStringNumber);
        return partnerStringNumber;
    }
}
