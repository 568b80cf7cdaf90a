/*
 * Follows the UMP consent path across starts. The first start shows the consent form, initialises
 * the ad SDK and tells JS to show a privacy entry; a later start reuses the stored consent. The
 * privacy options test checks that the TC string is copied into the app's preferences, together
 * with the day's date, only once such a string exists.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConsentTest extends AppTestBase {

    @Test
    public void consentIsAskedOnceThenKeptForLaterStarts() {
        start();
        assertTrue(logged("UMP").contains("consent form shown, consent given"));
        assertEquals(1, count(logged("jswLog"), "initMaxAdsSdk"));
        assertTrue(js().contains("showPrivacy && showPrivacy();"));
        assertTrue(AppActivity.getPrivacyFlag());

        // isSdkInit is static, so it is cleared by hand to let the second start initialise the SDK
        // again.
        AppActivity.isSdkInit = false;
        start();
        assertEquals(1, count(logged("UMP"), "consent form shown, consent given"));
        assertTrue(logged("jswLog").contains("GDPRHandle-1"));
        assertEquals(2, count(logged("jswLog"), "initMaxAdsSdk"));
    }

    @Test
    public void privacyFormStoresTheNewTcStringWithItsDate() {
        start();
        AppActivity.GoPrivacy();
        idle(0);
        assertTrue(logged("UMP").contains("privacy options form shown"));
        // The default preferences hold no TC string yet, so nothing is copied.
        assertFalse(AppActivity.sharedPref.contains("IABTCF_TCString"));

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_TCString", "CPtc1").commit();
        AppActivity.GoPrivacy();
        idle(0);
        assertEquals("CPtc1", AppActivity.sharedPref.getString("IABTCF_TCString", ""));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), AppActivity.sharedPref.getString("GDPRDate", ""));
    }
}
