// Stand-in for the GameAnalytics SDK (a service that can't be reached here): each call is logged
// (tag "GameAnalytics") as it would be sent.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

/**
 * Nothing is queued or sent to GameAnalytics servers, unlike the real SDK; initialize ignores the
 * secret key, and business events log neither receipt nor signature.
 */
public class GameAnalytics {
    private static final String TAG = "GameAnalytics";

    public static void configureAutoDetectAppVersion(boolean flag) {
        Log.i(TAG, "configureAutoDetectAppVersion " + flag);
    }

    public static void initialize(Activity activity, String gameKey, String secretKey) {
        Log.i(TAG, "initialize " + gameKey);
    }

    public static void addDesignEvent(String eventId) {
        Log.i(TAG, "design " + eventId);
    }

    public static void addBusinessEvent(String currency, int amount, String itemType, String itemId,
                                        String cartType, String receipt, String store, String signature) {
        Log.i(TAG, "business " + currency + " " + amount + " " + itemType + " " + itemId + " " + cartType + " " + store);
    }

    public static void addAdEvent(GAAdAction adAction, GAAdType adType, String adSdkName, String adPlacement) {
        Log.i(TAG, "ad " + adAction + " " + adType + " " + adSdkName + " " + adPlacement);
    }

    public static void addImpressionMaxEvent(String version, JSONObject impressionData) {
        Log.i(TAG, "impression max " + version + " " + impressionData);
    }
}
