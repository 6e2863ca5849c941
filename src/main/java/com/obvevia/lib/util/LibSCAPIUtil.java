/*
 * Builds Shoutcast directory URLs on a base read from a system property, and parses genre and
 * station XML responses. The now-playing, general and genre searches all go through
 * getStationsUrl, which appends the encoded search text, a page window and the settings limits.
 * The random-station URL takes only the limits. The limits come from getLimits, which reads the
 * encoding and bitrate flags of the SettingsTO passed in, so every station URL depends on the
 * current settings.
 */
package com.obvevia.lib.util;

import com.obvevia.lib.parser.SCGetGenericGenresParser;
import com.obvevia.lib.parser.SCGetStationsParser;
import com.obvevia.lib.to.SCGenreTO;
import com.obvevia.lib.to.SettingsTO;
import com.obvevia.lib.to.StationTO;

import java.net.URLEncoder;
import java.util.Vector;

/**
 * URLs and response parsing of the Shoutcast directory. Station queries carry the settings'
 * limits: mt for the encoding and br for the max bitrate.
 */
public class LibSCAPIUtil
{
	public static final String DEFAULT_SHOUTCAST_URL = "http://api.shoutcast.com";

	/**
	 * The system property that points the app at another Shoutcast directory server.
	 */
	public static final String SHOUTCAST_URL_PROPERTY = "obvevia.shoutcast.url";

	public static String getShoutcastUrl()
	{
		// Looked up on each call, so changing the property redirects later requests.
		return System.getProperty(SHOUTCAST_URL_PROPERTY, DEFAULT_SHOUTCAST_URL);
	}

	public static String getUrlForGetPrimaryGenres()
	{
		return getShoutcastUrl() + "/genre/primary?f=xml";
	}

	public static String getUrlForGetRandomStation(SettingsTO settings) throws Exception
	{
		return getShoutcastUrl() + "/station/randomstations?f=xml" + getLimits(settings);
	}

	public static String getUrlForGetStationsByNowPlayingSearch(SettingsTO settings, int count, int page, String filter) throws Exception
	{
		// The query prefix ends with the parameter name, so the encoded filter is appended
		// directly as its value.
		return getStationsUrl("/station/nowplaying?f=xml&ct=", settings, count, page, filter);
	}

	public static String getUrlForGetStationsByGeneralSearch(SettingsTO settings, int count, int page, String filter) throws Exception
	{
		return getStationsUrl("/legacy/stationsearch?search=", settings, count, page, filter);
	}

	public static String getUrlForGetStationsByGenreSearch(SettingsTO settings, int count, int page, String genre) throws Exception
	{
		return getStationsUrl("/legacy/genresearch?genre=", settings, count, page, genre);
	}

	public static Vector<SCGenreTO> getPrimaryGenresFromServerResponse(String response) throws Exception
	{
		return new SCGetGenericGenresParser().parseXml(response);
	}

	public static Vector<StationTO> getStationsFromServerResponse(String response) throws Exception
	{
		return new SCGetStationsParser().parseXml(response);
	}

	/**
	 * limit is the offset of the page, then the count.
	 */
	private static String getStationsUrl(String query, SettingsTO settings, int count, int page, String text) throws Exception
	{
		// The window is offset,count, with zero-based pages: count 20 and page 2 give limit=40,20,
		// and page 0 gives limit=0,20.
		return getShoutcastUrl() + query + URLEncoder.encode(text, "UTF-8") + "&limit=" + (page * count) + "," + count + getLimits(settings);
	}

	private static String getLimits(SettingsTO settings) throws Exception
	{
		// Starts empty, so settings with neither flag add nothing to the URL.
		String limits = "";
		if (settings.isLimitedByEncoding())
		{
			// Form-encoded, so an encoding such as audio/mpeg is sent as audio%2Fmpeg.
			limits += "&mt=" + URLEncoder.encode(settings.getEncoding(), "UTF-8");
		}
		if (settings.isLimitedByBitrate())
		{
			// With both flags on, the suffix is &mt=...&br=..., always in that order.
			limits += "&br=" + URLEncoder.encode(settings.getMaxBitrate(), "UTF-8");
		}
		return limits;
	}
}
