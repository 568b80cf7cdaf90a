package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.applovin.mediation.ads.AdServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.LongSupplier;
import java.util.stream.Collectors;

/** Starts the app as Android does and reads what it logged; each test begins from a fresh state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void resetStaticState() {
        AppActivity.isSdkInit = false;
        AppActivity.videoCloseTime = 0;
        MyApplication.noAd = 0;
        MyApplication.appOpenManager = null;
        ReflectionHelpers.setStaticField(GoogleMobileAdsConsentManager.class, "instance", null);
        AdServer.failLoads = false;
        AdServer.revenue = 0.002;
        BillingClient.heldPurchases.clear();
        BillingClient.paidPurchase = null;
        BillingClient.serviceAvailable = true;
    }

    /** Creates, starts and resumes AppActivity, then runs what that posted to the main looper. */
    void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The scripts sent to JS. */
    static List<String> js() {
        return logged("JS");
    }

    /** The names of the events sent to Firebase. */
    static List<String> events() {
        return logged("FirebaseAnalytics").stream().map(msg -> msg.split(" ")[0]).collect(Collectors.toList());
    }

    /** Idles the main looper for the given time, then checks what counter counts. */
    static void idleThenExpect(long millis, long expected, LongSupplier counter) {
        idle(millis);
        assertEquals(expected, counter.getAsLong());
    }

    static long count(List<String> messages, String message) {
        return messages.stream().filter(message::equals).count();
    }
}
