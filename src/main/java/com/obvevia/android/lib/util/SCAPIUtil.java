/*
 * Runs the station directory queries. Each method asks LibSCAPIUtil for a request URL, fetches it
 * synchronously with HttpUtil.getResponseFromUrl, and hands the response text back to LibSCAPIUtil
 * for parsing. Exceptions from either step are not caught here and reach the caller. Each call
 * blocks until the response arrives or HttpUtil's timeouts expire, so callers should run these
 * methods off the UI thread.
 */
package com.obvevia.android.lib.util;

import com.obvevia.lib.to.SCGenreTO;
import com.obvevia.lib.to.SettingsTO;
import com.obvevia.lib.to.StationTO;
import com.obvevia.lib.util.LibSCAPIUtil;

import java.util.Vector;

public class SCAPIUtil {
    /**
     * Identifies primary genres.
     * 
     * @return
     * @throws Exception
     */
    public static Vector<SCGenreTO> getPrimaryGenres() throws Exception {
        String urlStr = LibSCAPIUtil.getUrlForGetPrimaryGenres();
        String responseString = HttpUtil.getResponseFromUrl(urlStr);

        return LibSCAPIUtil.getPrimaryGenresFromServerResponse(responseString);
    }

    /**
     * Returns a random station.
     * 
     * @param settings
     * @return
     * @throws Exception
     */
    public static Vector<StationTO> getRandomStation(SettingsTO settings) throws Exception {
        // The response goes through the same station parser as the searches, so the random station
        // comes back inside a Vector rather than as a single object.
        String urlStr = LibSCAPIUtil.getUrlForGetRandomStation(settings);
        String responseString = HttpUtil.getResponseFromUrl(urlStr);
        return LibSCAPIUtil.getStationsFromServerResponse(responseString);
    }

    /**
     * Returns stations by SC now playing search.
     * 
     * @param settings
     * @param countToFetch
     * @param pageToFetch
     * @param filterString
     * @return
     * @throws Exception
     */
    public static Vector<StationTO> getStationsByNowPlayingSearch(SettingsTO settings, int countToFetch,
            int pageToFetch, String filterString) throws Exception {
        // settings, countToFetch, pageToFetch and filterString are only passed through;
        // LibSCAPIUtil puts the paging and filtering into the URL.
        String urlStr = LibSCAPIUtil.getUrlForGetStationsByNowPlayingSearch(settings, countToFetch, pageToFetch,
                filterString);
        String responseString = HttpUtil.getResponseFromUrl(urlStr);

        return LibSCAPIUtil.getStationsFromServerResponse(responseString);
    }

    /**
     * Returns stations based on user's search.
     * 
     * @param settings
     * @param countToFetch
     * @param pageToFetch
     * @param filterString
     * @return
     * @throws Exception
     */
    public static Vector<StationTO> getStationsByGeneralSearch(SettingsTO settings, int countToFetch, int pageToFetch,
            String filterString) throws Exception {
        String urlStr = LibSCAPIUtil.getUrlForGetStationsByGeneralSearch(settings, countToFetch, pageToFetch,
                filterString);
        String responseString = HttpUtil.getResponseFromUrl(urlStr);

        return LibSCAPIUtil.getStationsFromServerResponse(responseString);
    }
    
    
    /**
     * Takes the same path as the other searches, with the genre value passed to LibSCAPIUtil's
     * genre URL builder.
     */
    public static Vector<StationTO> getStationsByGenreSearch(SettingsTO settings, int countToFetch, int pageToFetch,
            String value) throws Exception {
        String urlStr = LibSCAPIUtil.getUrlForGetStationsByGenreSearch(settings, countToFetch, pageToFetch, value);
        String responseString = HttpUtil.getResponseFromUrl(urlStr);

        return LibSCAPIUtil.getStationsFromServerResponse(responseString);
    }
}
