/*
 * Unit tests for the library's helpers, run on fixed strings: stream-title extraction, the station
 * sub-stream and equality rules, licence-check timing, URL building for the partner API and the
 * Shoutcast directory, and parsing of their XML replies. The URL tests first set the two base-URL
 * system properties. The method run after each test clears them, so no test sees a base left over
 * from another.
 */
package com.obvevia.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvevia.lib.to.PartnerSingleResultTO;
import com.obvevia.lib.to.PartnerTO;
import com.obvevia.lib.to.PartnersListResultTO;
import com.obvevia.lib.to.SCGenreTO;
import com.obvevia.lib.to.SettingsTO;
import com.obvevia.lib.to.StationTO;
import com.obvevia.lib.to.SubStreamTO;

import org.junit.After;
import org.junit.Test;

import java.util.Vector;

public class LibUtilTest {

    /**
     * Runs after every test, so a base URL set by one test cannot change the URLs built in a later
     * one.
     */
    @After
    public void clearUrls() {
        System.clearProperty(LibRBAPIUtil.API_URL_PROPERTY);
        System.clearProperty(LibSCAPIUtil.SHOUTCAST_URL_PROPERTY);
    }

    @Test
    public void metaUtilTakesTheStreamTitle() {
        // The title is the text between StreamTitle=' and the closing "';". The second case shows
        // that an apostrophe inside the title, as in "N'", does not end it.
        assertEquals("Artist - Song", MetaUtil.getTitle("StreamTitle='Artist - Song';StreamUrl='';\0\0\0\0"));
        assertEquals("Guns N' Roses - Patience", MetaUtil.getTitle("StreamTitle='Guns N' Roses - Patience';\0\0"));
        // Text without the StreamTitle key comes back whole.
        assertEquals("Jazz Radio", MetaUtil.getTitle("Jazz Radio"));
    }

    @Test
    public void lastPlayedUrlIsTheSelectedSubStreamOrTheMainUrl() {
        StationTO station = new StationTO();
        station.setMainStreamingUrl("http://host/list.pls");
        // With no sub-streams parsed yet, the last played URL is the main URL. A main URL such as
        // list.pls already counts as having PLS sub-streams.
        assertEquals("http://host/list.pls", StationUtil.getLastPlayedUrl(station));
        assertTrue(StationUtil.hasPlsSubStreams(station));

        station.setStationStreams(StationUtil.getPlsElementsFromResponse(
                "[playlist]\r\nFile2=http://host/b\r\nTitle2=B\r\nFile1=http://host/a\r\nTitle1=A\r\nNumberOfEntries=2\r\nVersion=2\r\n"));
        Vector<SubStreamTO> streams = station.getStationStreams();
        assertEquals(2, streams.size());
        assertEquals("A", streams.get(0).getTitle());
        assertEquals("http://host/b", streams.get(1).getUrl());
        // Once a sub-stream is selected, its URL replaces the main .pls URL as the last played
        // one.
        station.setSelectedSubStreamIndex(1);
        assertEquals("http://host/b", StationUtil.getLastPlayedUrl(station));

        station.setMainStreamingUrl("http://host/stream");
        // A plain stream URL like this one does not count as having PLS sub-streams.
        assertFalse(StationUtil.hasPlsSubStreams(station));
    }

    @Test
    public void stationsAreEqualByNameUrlAndShoutcastId() {
        // Stations with the same name and URL are equal, a different URL makes them unequal, and
        // comparing with null gives false rather than throwing.
        StationTO a = station("A", "http://host/a");
        assertTrue(StationUtil.areEqualStations(a, station("A", "http://host/a")));
        assertFalse(StationUtil.areEqualStations(a, station("A", "http://host/b")));
        assertFalse(StationUtil.areEqualStations(a, null));
        assertTrue(StationUtil.isEmptyStation(new StationTO()));
        assertFalse(StationUtil.isEmptyStation(a));
    }

    @Test
    public void licenceChecksFollowTheirIntervals() {
        // One day in milliseconds is 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        // The distributor check is not due 13 days after the last one but is due after 15, so its
        // interval lies between the two.
        assertFalse(LibDistributorLicenseUtil.shouldDoLicenseVerification(now - 13 * day));
        assertTrue(LibDistributorLicenseUtil.shouldDoLicenseVerification(now - 15 * day));
        // The partner check is not due half a day after the last one. A last-check time of 0
        // (never checked) makes it due.
        assertFalse(LibPartnerLicenseUtil.shouldDoPartnerVerification(now - day / 2));
        assertTrue(LibPartnerLicenseUtil.shouldDoPartnerVerification(0));
    }

    @Test
    public void partnerApiUrlsAndResponses() throws Exception {
        // The base only has to show up in the built URLs. The replies are parsed from the strings
        // given below.
        System.setProperty(LibRBAPIUtil.API_URL_PROPERTY, "http://localhost:9");
        assertEquals("http://localhost:9/partner?partner_id=123639", LibRBAPIUtil.getUrlForSinglePartnerInformation("123639"));
        // The filter is URL-encoded, so the space in "rock fm" becomes "+".
        assertEquals("http://localhost:9/partners?count=5&page=1&filter=rock+fm", LibRBAPIUtil.getUrlForPartnersList(5, 1, "rock fm"));
        assertEquals("http://localhost:9/licenses/android", LibDistributorLicenseUtil.getUrlForDistributorLicenseForAndroid());

        PartnerSingleResultTO single = LibRBAPIUtil.getSinglePartnerInfoFromServerResponse("<rb_response><response_code>0</response_code>"
                + "<partner><partner_name>Radio</partner_name><android_license>true</android_license><stations><station><name>One</name>"
                + "<streaming_url>http://host/one</streaming_url></station></stations></partner></rb_response>", "42");
        PartnerTO partner = single.getPartner();
        assertEquals(0, single.getResponseCode());
        assertEquals("Radio", partner.getName());
        assertTrue(partner.hasAndroidLicense());
        assertEquals("http://host/one", partner.getStations().get(0).getMainStreamingUrl());
        // The reply holds no partner id. The parser copies the id passed as its second argument,
        // "42", onto each station.
        assertEquals("42", partner.getStations().get(0).getPartnerId());

        PartnersListResultTO list = LibRBAPIUtil.getPartnersFromServerResponse("<rb_response><response_code>0</response_code>"
                + "<partner><partner_name>P</partner_name><partner_id>7</partner_id><station_name>S1</station_name><station_name>S2</station_name></partner></rb_response>");
        // The list holds untyped elements, hence the cast.
        PartnerTO listed = (PartnerTO) list.getPartners().get(0);
        // In the list form, partner_id is read into the partner's number, and each station_name
        // tag becomes one station, two here.
        assertEquals("7", listed.getNumber());
        assertEquals(2, listed.getStations().size());

        // The spaces around " 111 " do not stop that number from matching.
        String licences = "<licenses><number> 111 </number><number>222</number></licenses>";
        assertTrue(LibDistributorLicenseUtil.isDistributorNumberValid(licences, "111"));
        assertFalse(LibDistributorLicenseUtil.isDistributorNumberValid(licences, "333"));
    }

    @Test
    public void shoutcastUrlsCarryTheLimitsAndResponsesParse() throws Exception {
        System.setProperty(LibSCAPIUtil.SHOUTCAST_URL_PROPERTY, "http://localhost:9");
        SettingsTO settings = new SettingsTO();
        assertEquals("http://localhost:9/genre/primary?f=xml", LibSCAPIUtil.getUrlForGetPrimaryGenres());
        // A default SettingsTO adds no mt or br. The limit is offset,count with offset = page ×
        // count: page 2 × 10 gives 20,10.
        assertEquals("http://localhost:9/legacy/stationsearch?search=jazz&limit=20,10", LibSCAPIUtil.getUrlForGetStationsByGeneralSearch(settings, 10, 2, "jazz"));
        settings.setEncoding("audio/mpeg");
        settings.setMaxBitrate("128");
        settings.setLimitByEncoding(true);
        // Only mt is added: maxBitrate is set, but limitByBitrate is still false. Page 0 of 5
        // gives limit=0,5, "a b" becomes a+b and audio/mpeg becomes audio%2Fmpeg.
        assertEquals("http://localhost:9/station/nowplaying?f=xml&ct=a+b&limit=0,5&mt=audio%2Fmpeg",
                LibSCAPIUtil.getUrlForGetStationsByNowPlayingSearch(settings, 5, 0, "a b"));
        settings.setLimitByBitrate(true);
        // With both limits switched on, mt and br follow the limit, and page 1 of 5 gives an
        // offset of 5.
        assertEquals("http://localhost:9/legacy/genresearch?genre=Rock&limit=5,5&mt=audio%2Fmpeg&br=128",
                LibSCAPIUtil.getUrlForGetStationsByGenreSearch(settings, 5, 1, "Rock"));
        // The random-station URL has no limit, only the same mt and br filters.
        assertEquals("http://localhost:9/station/randomstations?f=xml&mt=audio%2Fmpeg&br=128", LibSCAPIUtil.getUrlForGetRandomStation(settings));

        // Each genre's name and id come from attributes of its genre element.
        Vector<SCGenreTO> genres = LibSCAPIUtil.getPrimaryGenresFromServerResponse(
                "<response><statusCode>200</statusCode><data><genrelist><genre name=\"Jazz\" id=\"3\"/></genrelist></data></response>");
        assertEquals("Jazz", genres.get(0).getName());
        assertEquals("3", genres.get(0).getId());
        // A bare stationlist with no response wrapper or status is accepted. The id attribute
        // becomes the Shoutcast id and ct becomes the content.
        Vector<StationTO> stations = LibSCAPIUtil.getStationsFromServerResponse(
                "<stationlist><station name=\"Cool\" mt=\"audio/mpeg\" id=\"99\" br=\"128\" genre=\"Jazz\" ct=\"Now\" lc=\"5\"/></stationlist>");
        assertEquals("99", stations.get(0).getShoutcastId());
        assertEquals("Now", stations.get(0).getContent());
    }

    /**
     * A status code other than 200, here 440, must make the parse throw a RuntimeException or a
     * subclass of it.
     */
    @Test(expected = RuntimeException.class)
    public void aShoutcastErrorStatusFailsTheParse() throws Exception {
        LibSCAPIUtil.getStationsFromServerResponse("<response><statusCode>440</statusCode></response>");
    }

    /**
     * Builds a station with only a name and a main streaming URL set.
     */
    private static StationTO station(String name, String url) {
        StationTO station = new StationTO();
        station.setName(name);
        station.setMainStreamingUrl(url);
        return station;
    }
}
