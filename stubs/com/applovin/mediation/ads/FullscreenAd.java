// Stand-in for what AppLovin MAX's full-screen ads share: loads answer on the main looper, and
// showAd runs the listener callbacks in their real order and pays the impression's revenue.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    FullscreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        Log.i("AppLovinSdk", "loadAd " + adUnitId);
        handler.post(() -> ad = AdServer.load(adUnitId, format, listener));
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        if (shown == null) {
            Log.w("AppLovinSdk", "showAd: " + adUnitId + " is not ready");
            return;
        }
        ad = null;
        handler.post(() -> {
            listener.onAdDisplayed(shown);
            AdServer.pay(context, shown, revenueListener);
            whileShown(shown);
            listener.onAdHidden(shown);
        });
    }

    /** What the ad tells its listener between being displayed and hidden. */
    void whileShown(MaxAd shown) {
    }
}
