package com.obvevia.lib.util;

public class LibPartnerLicenseUtil
{
	/**
	 * The partner is verified again once a day.
	 */
	public static final long PARTNER_VERIFICATION_INTERVAL = 24L * 60 * 60 * 1000;

	/**
	 * True when the last partner verification is older than the check interval.
	 */
	public static boolean shouldDoPartnerVerification(long lastVerification)
	{
		return System.currentTimeMillis() - lastVerification > PARTNER_VERIFICATION_INTERVAL;
	}
}
