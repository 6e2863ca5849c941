/*
 * Exercises the app's server-facing helpers against a local HTTP server that TestServers starts
 * before every test and stops after it: RBAPIUtil's partner lookup and paging, SCAPIUtil's station
 * searches, DistributorLicenseUtil's check and ImageUtil's bitmap download. The tests share only
 * that server field. Each one asserts the decoded transfer objects, so the expected names, counts
 * and URLs pin the server's fixture data as well as the parsing.
 */
package com.obvevia.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.obvevia.lib.to.PartnerSingleResultTO;
import com.obvevia.lib.to.PartnerTO;
import com.obvevia.lib.to.PartnersListResultTO;
import com.obvevia.lib.to.SettingsTO;
import com.obvevia.lib.to.StationTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

import standin.StandInServer;
import standin.TestServers;

/**
 * The jobs that talk to the servers, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Recreated for every test by startServer, so no test sees another's server. Its baseUrl() is
     * what the fixture's stream URLs are built on, which is why assertions below prefix it.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServers.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void partnerComesWithItsStationsAndPlaylistStreams() throws Exception {
        // Partner 123639 is expected to arrive with three stations in fixture order. The third
        // carries two sub-streams whose URLs start with the running server's base URL.
        PartnerSingleResultTO result = RBAPIUtil.getPartnerAndAllStationsAndSubStreams("123639");
        PartnerTO partner = result.getPartner();
        assertEquals(0, result.getResponseCode());
        assertEquals("Partner Radio 123639", partner.getName());
        assertEquals("123639", partner.getNumber());
        // The fixture partner has no Android licence. MainScreenJobsTest's licensedScreen sets it
        // true for tests that need the screen past the licence check.
        assertFalse(partner.hasAndroidLicense());
        assertEquals(3, partner.getStations().size());
        StationTO jazz = partner.getStations().get(0);
        assertEquals("Jazz Lounge", jazz.getName());
        assertEquals(server.baseUrl() + "/stream/jazz", jazz.getMainStreamingUrl());
        assertEquals("http://twitter.example/jazzlounge", jazz.getTwitterUrl());
        assertEquals("New York", jazz.getCity());
        assertFalse(jazz.hasSubStreams());
        // Index 2 is Classic Hall. Its sub-streams keep their order: baroque first, romantic
        // second.
        StationTO classic = partner.getStations().get(2);
        assertEquals(2, classic.getStationStreams().size());
        assertEquals("Classic Hall - Romantic", classic.getStationStreams().get(1).getTitle());
        assertEquals(server.baseUrl() + "/stream/classic-baroque", classic.getStationStreams().get(0).getUrl());

        // A failed lookup is reported through the response code, not an exception: "999" is
        // expected to give 1, and an empty number 8.
        assertEquals(1, RBAPIUtil.getPartnerAndAllStationsAndSubStreams("999").getResponseCode());
        assertEquals(8, RBAPIUtil.getPartnerAndAllStationsAndSubStreams("").getResponseCode());
    }

    @Test
    public void partnersArePagedAndFiltered() throws Exception {
        // Page size 3: page 0 is full, and page 1 skips three and returns only the fourth partner,
        // number 200003. So the unfiltered list holds four partners.
        assertEquals(3, RBAPIUtil.getPartners(3, 0, "").getPartners().size());
        PartnersListResultTO second = RBAPIUtil.getPartners(3, 1, "");
        assertEquals(1, second.getPartners().size());
        assertEquals("200003", ((PartnerTO) second.getPartners().get(0)).getNumber());
        // The filter "JAZZ" is expected to match two partners. Listed partners come with their
        // stations, three for the first.
        Vector<?> jazz = RBAPIUtil.getPartners(10, 0, "JAZZ").getPartners();
        assertEquals(2, jazz.size());
        assertEquals(3, ((PartnerTO) jazz.get(0)).getStations().size());
    }

    @Test
    public void shoutcastSearchesHonourTheLimits() throws Exception {
        // Each SCAPIUtil search takes the SettingsTO, so the encoding and bitrate limits set on it
        // below narrow the same queries.
        assertEquals("Classical", SCAPIUtil.getPrimaryGenres().get(0).getName());
        SettingsTO settings = new SettingsTO();
        assertEquals(2, SCAPIUtil.getStationsByGeneralSearch(settings, 10, 0, "classic").size());
        // Limit 1 with second argument 1 returns only the second of the two "classic" matches, so
        // that argument counts pages of the given size.
        assertEquals("Classic Hall Romantic", SCAPIUtil.getStationsByGeneralSearch(settings, 1, 1, "classic").get(0).getName());
        assertEquals("1001", SCAPIUtil.getStationsByNowPlayingSearch(settings, 10, 0, "miles davis").get(0).getShoutcastId());
        assertEquals(2, SCAPIUtil.getStationsByGenreSearch(settings, 10, 0, "Classical").size());
        assertEquals(1, SCAPIUtil.getRandomStation(settings).size());

        // With encoding limited to audio/aacp, an empty query still gives two stations. Adding a
        // 48 bitrate cap narrows that to City Beats Live, and getRandomStation is expected to
        // respect the same limits.
        settings.setEncoding("audio/aacp");
        settings.setLimitByEncoding(true);
        assertEquals(2, SCAPIUtil.getStationsByGeneralSearch(settings, 10, 0, "").size());
        settings.setMaxBitrate("48");
        settings.setLimitByBitrate(true);
        Vector<StationTO> narrowed = SCAPIUtil.getStationsByGeneralSearch(settings, 10, 0, "");
        assertEquals(1, narrowed.size());
        assertEquals("City Beats Live", narrowed.get(0).getName());
        assertEquals("City Beats Live", SCAPIUtil.getRandomStation(settings).get(0).getName());
    }

    @Test
    public void distributorLicenceIsRefusedAndNotAskedAgainWithin14Days() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // With no earlier check stored for this activity, the check for SN-1 returns false.
        assertFalse(DistributorLicenseUtil.isLicenseValid(activity, "SN-1"));

        // 13 × 24 × 60 × 60 × 1000 = 1,123,200,000 ms. The L suffix makes this long arithmetic,
        // which matters once the day count passes 24, since 25 days already exceeds int's range.
        long thirteenDaysAgo = System.currentTimeMillis() - 13L * 24 * 60 * 60 * 1000;
        // Writes the last-check time, 13 days old, under the preference name and key the test
        // relies on. commit() is synchronous, so the value is stored before the next call, which
        // now falls inside the 14-day window and returns true.
        activity.getSharedPreferences("license_timestamp_preference", Context.MODE_PRIVATE).edit()
                .putLong("timestamp_value", thirteenDaysAgo).commit();
        assertTrue(DistributorLicenseUtil.isLicenseValid(activity, "SN-1"));
    }

    @Test
    public void logoUrlGivesABitmap() throws Exception {
        // The partner's logo URL points at an image on the server that is expected to decode into
        // a 32-pixel-wide Bitmap.
        Bitmap logo = ImageUtil.getBitmapFromUrl(RBAPIUtil.getPartnerAndAllStationsAndSubStreams("123639").getPartner().getLogoUrl());
        assertNotNull(logo);
        assertEquals(32, logo.getWidth());
    }
}
