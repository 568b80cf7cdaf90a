// Stand-in for AppLovin MAX's banner view: a plain view that loads an ad on loadAd, pays the
// impression's revenue, and while auto-refresh is on loads a new ad every 30 seconds.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    static final long REFRESH_MILLIS = 30_000L;

    private final String adUnitId;
    private final Runnable refresh = this::loadAd;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        // This stub paints its own dark grey background, whereas MAX leaves the banner's
        // background to the app.
        setBackgroundColor(Color.DKGRAY);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        Log.i("AppLovinSdk", "loadAd " + adUnitId);
        removeCallbacks(refresh);
        post(() -> {
            MaxAd ad = AdServer.load(adUnitId, MaxAdFormat.BANNER, listener);
            if (ad != null) {
                AdServer.pay(getContext(), ad, revenueListener);
            }
            if (autoRefresh) {
                postDelayed(refresh, REFRESH_MILLIS);
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        removeCallbacks(refresh);
        postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        removeCallbacks(refresh);
    }
}
