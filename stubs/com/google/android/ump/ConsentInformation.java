// Stand-in for Google's User Messaging Platform consent state (see UserMessagingPlatform). The
// state is kept in SharedPreferences, so consent given once lets a later start request ads at once.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * requestConsentInfoUpdate ignores its parameters and always succeeds without contacting Google;
 * privacy options count as REQUIRED once any update ran, and canRequestAds reads only the stored
 * consent flag.
 */
public class ConsentInformation {
    static final String CONSENT_GIVEN = "consentGiven";
    static final String INFO_UPDATED = "consentInfoUpdated";

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = state(context);
    }

    static SharedPreferences state(Context context) {
        return context.getSharedPreferences("ump", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        prefs.edit().putBoolean(INFO_UPDATED, true).apply();
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public boolean canRequestAds() {
        return prefs.getBoolean(CONSENT_GIVEN, false);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return prefs.getBoolean(INFO_UPDATED, false)
                ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.UNKNOWN;
    }
}
