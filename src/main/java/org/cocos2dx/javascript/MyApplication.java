/*
 * Registers itself for every activity's lifecycle callbacks, so the static isPaused flag follows
 * whether the app is in the foreground. Each resume clears the flag and asks the app open manager
 * to show an ad; each pause sets it. The nested manager owns one MAX app open ad. It loads the ad
 * when created and shows it only when the ad is ready and noAd is 0. It loads again when the ad is
 * hidden, fails to display or was not ready yet.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

/**
 * 应用入口：记录游戏是否暂停（TimeCount 只累计未暂停的时间），并在游戏回到前台时展示开屏广告。
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    static String TAG = "jswLog";
    /**
     * 非0表示已去广告（SetNoAd），此时不展示开屏广告
     */
    public static int noAd = 0;
    public static Activity activity;
    public static boolean isPaused = false;
    /**
     * 首次标记，由 AppActivity.createTimer 的倒计时结束后清除
     */
    public static boolean isFirst = true;
    /**
     * 广告SDK初始化完成后由 AppActivity 创建
     */
    public static ExampleAppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here, before any activity exists, means even the first activity's resume
        // reaches onActivityResumed.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity resumed) {
        isPaused = false;
        // Resumes that happen while no manager exists show nothing. The check runs on the resume
        // of any activity in the app, not just one.
        if (appOpenManager != null) {
            appOpenManager.showAdIfReady();
        }
    }

    @Override
    public void onActivityPaused(Activity paused) {
        isPaused = true;
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
    }

    /**
     * 开屏广告：创建时加载，游戏回到前台时展示，关闭后重新加载
     */
    public static class ExampleAppOpenManager implements MaxAdListener {
        static String AppOpenId = "YOUR_APP_OPEN_AD_UNIT_ID";//开屏广告位ID
        private final MaxAppOpenAd appOpenAd;

        public ExampleAppOpenManager(Context context) {
            appOpenAd = new MaxAppOpenAd(AppOpenId, context);
            appOpenAd.setListener(this);
            appOpenAd.loadAd();
        }

        /**
         * A resume where the ad is not ready only starts a load, so the ad can appear at the
         * earliest on a later resume.
         */
        void showAdIfReady() {
            if (noAd != 0) {
                Log.i(TAG, "appOpenAd: noAd");
                return;
            }
            if (appOpenAd.isReady()) {
                appOpenAd.showAd();
            } else {
                appOpenAd.loadAd();
            }
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            Log.i(TAG, "appOpenAd onAdLoaded");
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Log.i(TAG, "appOpenAd onAdDisplayed");
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Reloading once the ad closes keeps an ad ready for the next return to the game.
            appOpenAd.loadAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // There is no reload here; the next resume's showAdIfReady starts a new load.
            Log.i(TAG, "appOpenAd onAdLoadFailed: " + error.getCode() + error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            appOpenAd.loadAd();
        }
    }
}
