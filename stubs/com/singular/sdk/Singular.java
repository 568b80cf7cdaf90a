// Stand-in for the Singular SDK (an attribution service that can't be reached here): each call is
// logged (tag "Singular") as it would be sent.
package com.singular.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Singular {
    private static final String TAG = "Singular";

    public static void init(Context context, SingularConfig config) {
        Log.i(TAG, "init " + config.apiKey);
    }

    public static void event(String name, Object... args) {
        Log.i(TAG, "event " + name + (args.length > 0 ? " " + Arrays.toString(args) : ""));
    }

    public static void revenue(String currency, double amount, Object purchase) {
        Log.i(TAG, "revenue " + amount + " " + currency);
    }

    public static void adRevenue(SingularAdData adData) {
        Log.i(TAG, "adRevenue " + adData);
    }
}
