// Stand-in for the ad networks behind AppLovin MAX (they can't be reached here): it serves an ad for
// each load, or fails the load when a test has set failLoads, and pays each impression's revenue
// to the ad's revenue listener and to the "max_revenue_events" subscribers of the communicator.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Bundle;

import com.applovin.communicator.AppLovinCommunicator;
import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.UUID;

public final class AdServer {
    static final String NETWORK = "AppLovin";
    static final int NO_FILL = 204;

    /** Set by a test: every load fails with no fill. */
    public static boolean failLoads = false;
    /** Set by a test: the revenue in USD that each impression pays. */
    public static double revenue = 0.002;

    private AdServer() {
    }

    /** Answers a load: tells the listener of the ad served, or of no fill; returns the ad or null. */
    static MaxAd load(String adUnitId, MaxAdFormat format, MaxAdListener listener) {
        if (failLoads) {
            listener.onAdLoadFailed(adUnitId, new MaxError(NO_FILL, "No fill", adUnitId + ": " + NETWORK + " had no ad"));
            return null;
        }
        MaxAd ad = new ServedAd(adUnitId, format, revenue, UUID.randomUUID().toString());
        listener.onAdLoaded(ad);
        return ad;
    }

    static void pay(Context context, MaxAd ad, MaxAdRevenueListener listener) {
        if (listener != null) {
            listener.onAdRevenuePaid(ad);
        }
        Bundle data = new Bundle();
        data.putDouble("revenue", ad.getRevenue());
        data.putString("max_ad_unit_id", ad.getAdUnitId());
        data.putString("network_name", ad.getNetworkName());
        data.putString("ad_format", ad.getFormat().getDisplayName());
        data.putString("network_placement", ad.getAdUnitId());
        data.putString("creative_id", ((ServedAd) ad).creativeId);
        AppLovinCommunicator.getInstance(context).publish(new AppLovinCommunicatorMessage(data, "max_revenue_events"));
    }

    private static final class ServedAd implements MaxAd {
        private final String adUnitId;
        private final MaxAdFormat format;
        private final double revenue;
        private final String creativeId;

        ServedAd(String adUnitId, MaxAdFormat format, double revenue, String creativeId) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.revenue = revenue;
            this.creativeId = creativeId;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public MaxAdFormat getFormat() {
            return format;
        }

        @Override
        public String getNetworkName() {
            return NETWORK;
        }

        @Override
        public double getRevenue() {
            return revenue;
        }
    }
}
