/*
 * Writes a SettingsTO through a DBAdapter opened on the Robolectric application and reads it back
 * twice. It checks that each flag and the alarm volume round-trip, and that a second setSettings
 * with the same object replaces the stored values rather than keeping the first ones.
 */
package com.obvevia.android.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvevia.lib.to.SettingsTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    @Test
    public void settingsAreSavedAndReadBack() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        SettingsTO settings = new SettingsTO();
        settings.setStopOnPowerButton(true);
        settings.setMustRequestIcyTags(false);
        settings.setAlarmVolume("55");
        db.setSettings(settings);
        SettingsTO read = db.getSettings();
        assertTrue(read.isStopOnPowerButton());
        // Keep-wake-lock was never set on settings, so the stored value is expected to read back
        // as false.
        assertFalse(read.isKeepPhoneWakeLockWhenPlaying());
        assertFalse(read.isMustRequestIcyTagsEnabled());
        assertEquals("55", read.getAlarmVolume());

        settings.setStopOnPowerButton(false);
        // Only the changed flags are asserted after this write. The first write's values would
        // still be read back if setSettings did not overwrite the stored row.
        settings.setKeepPhoneWakeLockWhenPlaying(true);
        db.setSettings(settings);
        read = db.getSettings();
        assertFalse(read.isStopOnPowerButton());
        assertTrue(read.isKeepPhoneWakeLockWhenPlaying());
        db.close();
    }
}
