/*
 * Builds MainActivity through its full start-up and checks the application state and the initial
 * screen. The database adapter exists, the global version reads 1.0 and the banner ad is hidden.
 * The playback, link and song-tag controls show, while pause and the progress bar stay hidden
 * before anything plays.
 */
package com.obvevia.android.partner123639;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obvevia.android.lib.application.RBBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsWithItsDatabaseAndTheMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() has run the manifest's application, so the Robolectric application can be cast
        // to RBBaseApplication.
        RBBaseApplication app = (RBBaseApplication) RuntimeEnvironment.getApplication();

        assertNotNull(app.dbAdapter);
        assertEquals("1.0", app.getGlobalTO().getVersion());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_adview).getVisibility());
        // tags_layout is the song-tag row; it is visible while nothing plays.
        for (int id : new int[] {R.id.play, R.id.stop, R.id.refresh, R.id.web, R.id.facebook, R.id.twitter, R.id.tags_layout}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.pause).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(activity.findViewById(R.id.song_title) != null);
    }
}
