/*
 * Wraps the User Messaging Platform consent state in one shared instance. Activity code can then
 * ask whether ads may be requested and whether a privacy options entry must be offered.
 * gatherConsent first refreshes the consent info, and only after that refresh succeeds does it
 * load and show the consent form if one is required. The outcome reaches one listener.
 * canRequestAds and isPrivacyOptionsRequired read whatever state the last refresh left behind.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * GDPR 同意管理：通过 User Messaging Platform 获取同意，判断能否请求广告、是否需要隐私入口
 */
public final class GoogleMobileAdsConsentManager {

    /**
     * Created by the first getInstance call and then reused, so only the Context passed on that
     * first call is used; tests clear it through reflection to start fresh.
     */
    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    /**
     * 同意流程结束（成功时 error 为 null）
     */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    private GoogleMobileAdsConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * 更新同意信息，需要时弹出同意表单，结束后回调
     */
    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // The listener gets one of two results: the update's error when the refresh fails, or the
        // form step's result after a successful refresh, where null means no error.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
