package com.obvevia.lib.util;

import com.obvevia.lib.parser.DistributorLicenseParser;

/**
 * The distributor licence list, served by the partner API.
 */
public class LibDistributorLicenseUtil
{
	public static final long LICENSE_VERIFICATION_INTERVAL = 1209600000L;

	/**
	 * True when the last verification is older than 14 days.
	 */
	public static boolean shouldDoLicenseVerification(long lastVerification)
	{
		return System.currentTimeMillis() - lastVerification > LICENSE_VERIFICATION_INTERVAL;
	}

	public static String getUrlForDistributorLicenseForAndroid()
	{
		return LibRBAPIUtil.getApiUrl() + "/licenses/android";
	}

	/**
	 * True when the serial is one of the licence numbers of the response.
	 */
	public static boolean isDistributorNumberValid(String response, String serialNumber) throws Exception
	{
		return new DistributorLicenseParser().parseXml(response).contains(serialNumber);
	}
}
