package com.obvevia.lib.util;

import com.obvevia.lib.to.StationTO;
import com.obvevia.lib.to.SubStreamTO;

import java.util.TreeMap;
import java.util.Vector;

public class StationUtil
{
	private static final String PLS_EXTENSION = ".pls";
	private static final String PLS_FILE = "file";
	private static final String PLS_TITLE = "title";

	/**
	 * The selected sub-stream's url when the station has sub-streams, else its main streaming url.
	 */
	public static String getLastPlayedUrl(StationTO station)
	{
		if (station.hasSubStreams())
		{
			return station.getStationStreams().elementAt(station.getSelectedSubStreamIndex()).getUrl();
		}
		return station.getMainStreamingUrl();
	}

	/**
	 * Stations are equal when their name, main streaming url and Shoutcast id are.
	 */
	public static boolean areEqualStations(StationTO a, StationTO b)
	{
		if (a == null || b == null)
		{
			return a == b;
		}
		return a.getName().equals(b.getName()) && a.getMainStreamingUrl().equals(b.getMainStreamingUrl())
				&& a.getShoutcastId().equals(b.getShoutcastId());
	}

	/**
	 * A station with neither a name, a streaming url nor a Shoutcast id is empty.
	 */
	public static boolean isEmptyStation(StationTO station)
	{
		return station == null || (station.getName().length() == 0 && station.getMainStreamingUrl().length() == 0
				&& station.getShoutcastId().length() == 0);
	}

	/**
	 * True when the main streaming url is a .pls playlist.
	 */
	public static boolean hasPlsSubStreams(StationTO station)
	{
		return station.getMainStreamingUrl().trim().toLowerCase().endsWith(PLS_EXTENSION);
	}

	/**
	 * The FileN and TitleN entries of a PLS body as sub-streams, in N order.
	 */
	public static Vector<SubStreamTO> getPlsElementsFromResponse(String response)
	{
		TreeMap<Integer, SubStreamTO> entries = new TreeMap<Integer, SubStreamTO>();
		for (String line : response.split("\r?\n"))
		{
			int equals = line.indexOf('=');
			if (equals < 0)
			{
				continue;
			}
			String key = line.substring(0, equals).trim().toLowerCase();
			String value = line.substring(equals + 1).trim();
			String prefix = key.startsWith(PLS_FILE) ? PLS_FILE : key.startsWith(PLS_TITLE) ? PLS_TITLE : null;
			if (prefix == null || !key.substring(prefix.length()).matches("\\d+"))
			{
				continue;
			}
			int number = Integer.parseInt(key.substring(prefix.length()));
			SubStreamTO stream = entries.get(number);
			if (stream == null)
			{
				stream = new SubStreamTO();
				entries.put(number, stream);
			}
			if (PLS_FILE.equals(prefix))
			{
				stream.setUrl(value);
			}
			else
			{
				stream.setTitle(value);
			}
		}
		return new Vector<SubStreamTO>(entries.values());
	}
}
