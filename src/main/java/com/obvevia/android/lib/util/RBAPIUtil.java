package com.obvevia.android.lib.util;

import com.obvevia.lib.to.PartnerSingleResultTO;
import com.obvevia.lib.to.PartnerTO;
import com.obvevia.lib.to.PartnersListResultTO;
import com.obvevia.lib.to.StationTO;
import com.obvevia.lib.util.LibRBAPIUtil;
import com.obvevia.lib.util.StationUtil;

import java.util.Vector;

/**
 * Calls the Obvevia API over HTTP. URL building and response parsing are left to LibRBAPIUtil.
 */
public class RBAPIUtil {
    /**
     * Returns all existing partners registered in Obvevia.
     * @param filterString - may contain the name of the station.
     * @return
     * @throws Exception
     */
    public static PartnersListResultTO getPartners(int countToFetch, int pageToFetch, String filterString) throws Exception {
        PartnersListResultTO result = new PartnersListResultTO();
        
        String urlStr = LibRBAPIUtil.getUrlForPartnersList(countToFetch, pageToFetch, filterString);
        // This is a blocking network request, so keep these methods off the UI thread.
        String responseString = HttpUtil.getResponseFromUrl(urlStr);
        result = LibRBAPIUtil.getPartnersFromServerResponse(responseString);
        
        return result;
    }
    
    
    /**
     * Returns partner information for the single partner.
     * 
     * @param partnerId
     * @return
     * @throws Exception
     */
    public static PartnerSingleResultTO getPartnerAndAllStationsAndSubStreams(String partnerId) throws Exception {
        PartnerSingleResultTO result = new PartnerSingleResultTO();
        
        String urlStr = LibRBAPIUtil.getUrlForSinglePartnerInformation(partnerId);
        String responseString = HttpUtil.getResponseFromUrl(urlStr);
        result = LibRBAPIUtil.getSinglePartnerInfoFromServerResponse(responseString, partnerId);
        // Adds one more blocking request per station that has PLS sub-streams, so total time grows
        // with the station count. A failure on any station aborts the whole call.
        RBAPIUtil.getAllSubStreams(result.getPartner());
        // result.getPartner() and its name must be non-null here, or a NullPointerException is
        // thrown.
        Logger.d("partner name received : " +  result.getPartner().getName().toString());
        return result;
    }

    
    /**
     * Gets streams for STATIONS that have PLS Playlist.
     * @param partner
     * @throws Exception
     */
    private static void getAllSubStreams(PartnerTO partner) throws Exception {
        // A partner without a station list is left untouched.
        if(partner.getStations() == null) {
            return;
        }
        
        for(int i=0; i<partner.getStations().size(); i++) {
            StationTO station = partner.getStations().elementAt(i);
            if(StationUtil.hasPlsSubStreams(station)) {
                String urlStr = station.getMainStreamingUrl();
                // The main streaming URL is fetched and its body parsed as a PLS playlist. The
                // parsed entries replace the station's streams.
                String responseString = HttpUtil.getResponseFromUrl(urlStr);
                Vector streams = StationUtil.getPlsElementsFromResponse(responseString);
                station.setStationStreams(streams);
            }
        }
    }

}
