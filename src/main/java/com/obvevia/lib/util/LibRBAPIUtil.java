/*
 * Builds partner API request URLs on a base read from a system property, and hands response bodies
 * to the partner parsers. No method here does network I/O; callers fetch the URL themselves and
 * pass the body back in.
 */
package com.obvevia.lib.util;

import com.obvevia.lib.parser.PartnerListParser;
import com.obvevia.lib.parser.SinglePartnerParser;
import com.obvevia.lib.to.PartnerSingleResultTO;
import com.obvevia.lib.to.PartnersListResultTO;

import java.net.URLEncoder;

/**
 * URLs and response parsing of the partner API.
 */
public class LibRBAPIUtil
{
	public static final String DEFAULT_API_URL = "http://api.obvevia.com";

	/**
	 * The system property that points the app at another partner API server.
	 */
	public static final String API_URL_PROPERTY = "obvevia.api.url";

	public static String getApiUrl()
	{
		// Read again on every call, so a property set at runtime applies to every URL built after
		// it.
		return System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL);
	}

	public static String getUrlForSinglePartnerInformation(String partnerId) throws Exception
	{
		// The id is UTF-8 form-encoded, so spaces become + and reserved characters become %XX.
		return getApiUrl() + "/partner?partner_id=" + URLEncoder.encode(partnerId, "UTF-8");
	}

	public static PartnerSingleResultTO getSinglePartnerInfoFromServerResponse(String response, String partnerId) throws Exception
	{
		return new SinglePartnerParser().parseXml(response, partnerId);
	}

	public static String getUrlForPartnersList(int count, int page, String filter) throws Exception
	{
		// count and page go in as plain integers and only filter is encoded; a null filter makes
		// URLEncoder throw NullPointerException.
		return getApiUrl() + "/partners?count=" + count + "&page=" + page + "&filter=" + URLEncoder.encode(filter, "UTF-8");
	}

	public static PartnersListResultTO getPartnersFromServerResponse(String response) throws Exception
	{
		return new PartnerListParser().parseXml(response);
	}
}
