/*
 * Decides whether a distributor serial number is licensed, contacting the license server only when
 * LibDistributorLicenseUtil says the last successful check is stale. The time of that check is
 * kept in private shared preferences and is written only after a positive answer, so a negative
 * answer is checked again on the next call.
 */
package com.obvevia.android.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obvevia.lib.util.LibDistributorLicenseUtil;

public class DistributorLicenseUtil {

	private static String LICENSE_TIMESTAMP_PREFERENCE = "license_timestamp_preference";
	private static String TIMESTAMP_VALUE = "timestamp_value";
	
	
	public static boolean isLicenseValid( Activity activity, String serialNumber )
	{
		boolean bFlag = false;
		
		SharedPreferences pref = activity.getSharedPreferences(LICENSE_TIMESTAMP_PREFERENCE, Context.MODE_PRIVATE);
		
		// This is 0 when no check has yet succeeded, and LibDistributorLicenseUtil decides whether
		// that value is stale.
		long lastTimeStamp = pref.getLong(TIMESTAMP_VALUE, 0);
		long currentTimeStamp = System.currentTimeMillis();
		
		Logger.i("checking license : last = " + lastTimeStamp + ", current = " + currentTimeStamp + ", interval = 1209600000");
		
		Logger.i("checking license : lasttime = " + lastTimeStamp);
		
		if( LibDistributorLicenseUtil.shouldDoLicenseVerification(lastTimeStamp) == false ) {
			Logger.i("license already was verified");
			
			bFlag = true;
		}
		else
		{
			// If the request or the parsing throws, the license is treated as valid and no
			// timestamp is saved, so the next call tries again.
			try {
				
				bFlag = makeACallAndVerifyLicense( serialNumber );
				
				Logger.i("successfull license call. license is valid = " + bFlag);

				if( bFlag == true ) {
					saveCurrentTimeStamp( pref, currentTimeStamp );
				}
			
			} catch (Exception e) {
				
				Logger.i("can not make the license call. set the flag to true");
				
				bFlag = true;

				Logger.e( Log.getStackTraceString(e) );
			}
		}
		
		return bFlag;
	}
	
	private static void saveCurrentTimeStamp( SharedPreferences pref, long currentTimeStamp )
	{	
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(TIMESTAMP_VALUE, currentTimeStamp);
		// commit writes synchronously, so the timestamp is stored before the method returns.
		editor.commit();
	}

	private static boolean makeACallAndVerifyLicense( String serialNumber ) throws Exception
	{
		boolean bFlag = false;
		
		String strUrl = LibDistributorLicenseUtil.getUrlForDistributorLicenseForAndroid();
		
		String strResponse = HttpUtil.getResponseFromUrl(strUrl);
		
		bFlag = LibDistributorLicenseUtil.isDistributorNumberValid( strResponse, serialNumber );
		
		return bFlag;
	}


}
