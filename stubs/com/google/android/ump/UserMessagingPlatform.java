// Stand-in for Google's User Messaging Platform (a Google service that can't be reached here). The
// consent form is not drawn: showing it records the user's consent, and the privacy options form
// can be shown only once consent information was updated, as with the real service.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UserMessagingPlatform {
    private static final String TAG = "UMP";

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        SharedPreferences state = ConsentInformation.state(activity);
        if (!state.getBoolean(ConsentInformation.CONSENT_GIVEN, false)) {
            Log.i(TAG, "consent form shown, consent given");
            state.edit().putBoolean(ConsentInformation.CONSENT_GIVEN, true).apply();
        }
        dismiss(listener, null);
    }

    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        if (!ConsentInformation.state(activity).getBoolean(ConsentInformation.INFO_UPDATED, false)) {
            dismiss(listener, new FormError(FormError.INVALID_OPERATION, "Privacy options form is not required."));
            return;
        }
        Log.i(TAG, "privacy options form shown");
        dismiss(listener, null);
    }

    private static void dismiss(ConsentForm.OnConsentFormDismissedListener listener, FormError error) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(error));
    }
}
