/*
 * Drives the ad flows through AppActivity's static entry points and checks what reached the log:
 * banner placement, interstitial spacing, rewarded delivery and retries, revenue batching and app
 * open ads. AdServer's static fields set load failures and per-impression revenue, so they are set
 * before start() when creation must see them. Time is advanced by idling the main looper.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.AdServer;
import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;

import java.util.Arrays;

public class AdsTest extends AppTestBase {

    @Test
    public void bannersSwitchPositionAndHide() {
        start();
        AppActivity.AddBannerAds(1);
        // bannerView index 1 is the top-right banner and index 0 the bottom-centre one, as the
        // gravity checks show.
        MaxAdView topRight = AppActivity.bannerView[1];
        assertSame(AppActivity.MFrameLayout, topRight.getParent());
        assertEquals(Gravity.TOP | Gravity.END, ((FrameLayout.LayoutParams) topRight.getLayoutParams()).gravity);

        // Asking for another position hides the earlier banner instead of detaching it, leaving
        // only the new one visible.
        AppActivity.AddBannerAds(0);
        MaxAdView bottom = AppActivity.bannerView[0];
        assertEquals(View.GONE, topRight.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);

        AppActivity.HideBanner();
        assertEquals(View.GONE, bottom.getVisibility());

        // The player exits and reopens the app while the process lives on: the banner shows in the new layout.
        controller.pause().stop().destroy();
        start();
        AppActivity.AddBannerAds(0);
        assertSame(AppActivity.MFrameLayout, AppActivity.bannerView[0].getParent());
        assertEquals(View.VISIBLE, AppActivity.bannerView[0].getVisibility());
    }

    @Test
    public void interstitialWaitsOutBothIntervals() {
        start();
        AppActivity.ShowIntVideo("level");
        idle(0);
        assertFalse(events().contains("inters_level"));

        // The first call is refused; moving intCloseTime 45 s into the past satisfies the
        // interstitial interval, so the second call shows.
        AppActivity.intCloseTime -= 45_000;
        AppActivity.ShowIntVideo("level");
        idle(0);
        assertTrue(events().contains("inters_level"));

        // The two waits are removed in turn. After a rewarded video, an interstitial is still
        // refused until the wait after a video close is also set to 0.
        AppActivity.SetAdParams(0);
        AppActivity.ShowRewardVideo("gift");
        idle(0);
        AppActivity.ShowIntVideo("home");
        idle(0);
        assertFalse(events().contains("inters_home"));

        AppActivity.SetParamsVideoCloseInterval(0);
        AppActivity.ShowIntVideo("home");
        idle(0);
        assertTrue(events().contains("inters_home"));
    }

    @Test
    public void rewardedVideoRewardsCountsAndRetriesFailedLoads() {
        start();
        AppActivity.ShowRewardVideo("gift");
        idle(0);
        // The game is paused around the reward callback, so these three scripts are the last ones
        // sent.
        assertEquals(Arrays.asList("setPauseGame();", "rewardCallBack();", "setGameResume();"),
                js().subList(js().size() - 3, js().size()));
        assertTrue(events().containsAll(Arrays.asList("videoAddNum1", "video_gift")));

        // A stored count of 20 makes the next view log the 20-and-up event. From here on every
        // load fails.
        AppActivity.sharedPref.edit().putInt("videoAddNum", 20).commit();
        AdServer.failLoads = true;
        AppActivity.ShowRewardVideo("gift");
        idle(0);
        assertTrue(events().contains("videoAddNum20up"));
        assertEquals(1, failedLoads());
        // Failed loads are retried after growing waits: the second failure comes 2 s after the
        // first, and the third 4 s after that. Each is checked 1 ms early and then on time.
        idleThenExpect(1_999, 1, AdsTest::failedLoads);
        idleThenExpect(1, 2, AdsTest::failedLoads);
        idleThenExpect(3_999, 2, AdsTest::failedLoads);
        idleThenExpect(1, 3, AdsTest::failedLoads);

        AppActivity.ShowRewardVideo("gift");
        idle(0);
        // With no ad loaded, the script receives the video failure callback.
        assertTrue(js().contains("videoFailCallBack();"));
    }

    private static long failedLoads() {
        return count(logged("jswLog"), "rewardedAd onAdLoadFailed: 204No fill");
    }

    @Test
    public void smallRevenueIsCarriedUntilItReachesOneCent() {
        // At 0.004 per impression, the running total passes one cent only on the third show (0.008
        // after two, 0.012 after three). Total_Ads_Revenue_001 then fires once and the cached
        // total drops to 0.
        AdServer.revenue = 0.004;
        start();
        for (int shown = 1; shown <= 3; shown++) {
            AppActivity.ShowRewardVideo("gift");
            idle(0);
            assertEquals(shown, count(events(), "ad_impression"));
            assertEquals(shown, count(events(), "Ad_Impression_Revenue"));
            assertEquals(shown == 3 ? 1 : 0, count(events(), "Total_Ads_Revenue_001"));
        }
        assertEquals(0f, AppActivity.sharedPref.getFloat("TaichiTroasCache", -1f), 0f);
        assertTrue(logged("Singular").stream().anyMatch(msg -> msg.startsWith("adRevenue AppLovin 0.004 USD")));
        assertTrue(logged("GameAnalytics").stream().anyMatch(msg -> msg.startsWith("impression max")));
    }

    @Test
    public void appOpenAdShowsOnResumeUnlessNoAd() {
        start();
        // A pause and resume reaches MyApplication.onActivityResumed, which shows the app open ad
        // loaded at start.
        controller.pause().resume();
        idle(0);
        assertEquals(1, count(logged("jswLog"), "appOpenAd onAdDisplayed"));

        // After SetNoAd the display count must stay at 1.
        AppActivity.SetNoAd(1);
        controller.pause().resume();
        idle(0);
        assertEquals(1, count(logged("jswLog"), "appOpenAd onAdDisplayed"));
    }
}
