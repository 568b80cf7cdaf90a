/*
 * Checks AppActivity's start-up and the static entry points the game's scripts call, reading
 * results from log tags, shadowed dialogs and started intents. Locale qualifiers switch the
 * consent and language paths. The shadow package manager decides whether any app can open the
 * store page.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.melemoe.castle.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.UUID;

public class AppActivityTest extends AppTestBase {

    @Test
    public void startShowsSplashSetsUpBillingAndAdsAndLogsFirstOpenOnce() {
        start();
        assertEquals(View.VISIBLE, AppActivity.splashImage.getVisibility());
        assertTrue(AppActivity.splashImage.isAttachedToWindow());
        // Billing setup logs the size of the product details list; five products are expected.
        assertTrue(logged("pay-singular-jsw").contains("onSkuDetailsResponse: size5"));
        assertTrue(logged("jswLog").containsAll(Arrays.asList(
                "GDPRHandle", "interstitialAd onAdLoaded: ", "rewardedAd onAdLoaded: ")));
        assertEquals(1, count(events(), "firstAppOpen"));

        // A second start must not log firstAppOpen again, so the first-open mark outlives the
        // first activity.
        start();
        assertEquals(1, count(events(), "firstAppOpen"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void mainlandSkipsConsentAndSpeaksChinese() {
        start();
        assertFalse(logged("jswLog").contains("GDPRHandle"));
        assertTrue(logged("jswLog").contains("initMaxAdsSdk"));
        assertEquals("zh", AppActivity.GetLanguage());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void otherChineseLocalesGetEnglishAndCodesAreFresh() {
        start();
        assertEquals("en", AppActivity.GetLanguage());
        String code = AppActivity.getCode();
        // Parsing with UUID.fromString and printing back must give the same text, so the code is a
        // canonical UUID; the next call must give a different one.
        assertEquals(code, UUID.fromString(code).toString());
        assertNotEquals(code, AppActivity.getCode());
    }

    @Test
    public void removeSplashImageHidesIt() {
        start();
        AppActivity.removeSplashImage();
        idle(0);
        assertEquals(View.GONE, AppActivity.splashImage.getVisibility());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        start();
        pressBack();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog and leaves the activity running.
        assertFalse(activity.isFinishing());

        pressBack();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * A back press is sent as a key down and key up pair, as a device sends it.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void jumpToStoreOpensMarketAndLogsEvent() {
        start();
        AppActivity.JumpToStore("com.example.other", "more_games");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The store link uses the market scheme and is pinned to the Play Store package.
        assertEquals("market://details?id=com.example.other", started.getDataString());
        assertEquals("com.android.vending", started.getPackage());
        assertTrue(events().contains("more_games"));
    }

    @Test
    public void evaluateFallsBackToBrowserOrFails() {
        start();
        // With no app able to handle either link it returns false. Once a browser is registered
        // for the https store page, it opens that page and returns true.
        assertFalse(AppActivity.EvaluateHandle());

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.melemoe.castle"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // addResolveInfoForIntent makes the shadow package manager report a handler for exactly
        // this intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertTrue(AppActivity.EvaluateHandle());
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void eventsGoToSingularOnlyForGiftsVideosAndInterstitials() {
        start();
        AppActivity.EventAnalytics("daily_gift");
        AppActivity.EventAnalytics("level_1");
        AppActivity.EventAnalytics("inters_menu");
        assertTrue(events().containsAll(Arrays.asList("daily_gift", "level_1", "inters_menu")));
        assertTrue(logged("GameAnalytics").containsAll(Arrays.asList(
                "design daily_gift", "design level_1", "design inters_menu")));
        // level_1 reaches Firebase and GameAnalytics but not Singular, while the gift and
        // interstitial events reach all three.
        assertTrue(logged("Singular").containsAll(Arrays.asList("event daily_gift", "event inters_menu")));
        assertFalse(logged("Singular").contains("event level_1"));
    }
}
