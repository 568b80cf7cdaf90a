package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.applovin.communicator.AppLovinCommunicator;
import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.communicator.AppLovinCommunicatorSubscriber;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.gameanalytics.sdk.GAAdAction;
import com.gameanalytics.sdk.GAAdType;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.ump.FormError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melemoe.castle.R;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;
import com.singular.sdk.SingularConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing MaxAdRevenueListener lets every ad object register this activity through
 * setRevenueListener, so all ad formats share one revenue path. Implementing
 * AppLovinCommunicatorSubscriber lets the "max_revenue_events" subscription made in initMaxAdsSdk
 * deliver messages to onMessageReceived.
 */
public class AppActivity extends Cocos2dxActivity implements MaxAdRevenueListener, AppLovinCommunicatorSubscriber {

    /**
     * Null until InitIntVideoAds runs. ShowIntVideo treats null as "not yet created" and
     * initialises instead of showing. Each InitIntVideoAds call replaces this with a new object.
     */
    private static MaxInterstitialAd interstitialAd;

    /**
     * Set by InitRewardVideo through MaxRewardedAd.getInstance. While it is null, ShowRewardVideo
     * reports failure to the script and triggers initialisation.
     */
    private static MaxRewardedAd rewardedAd;

    /**
     * Created in onCreate on the main thread, so removeSplashImage can post UI work to it from
     * whichever thread calls it.
     */
    protected static Handler splashUIHandler;

    /**
     * Indexed directly by the banner position type passed to AddBannerAds, so only types 0 and 1
     * are valid. It runs parallel to bannerView.
     */
    static final String BannerId[] = {"YOUR_BANNER_AD_UNIT_ID_1", "YOUR_BANNER_AD_UNIT_ID_2"};
    static String IntVideoId = "YOUR_INTERSTITIAL_AD_UNIT_ID";//插屏广告位ID
    static String VideoId = "YOUR_REWARDED_AD_UNIT_ID";//激励视频广告位ID


    /**
     * The window's content frame. AddBannerAds adds banners to it, and the reuse check compares a
     * banner's parent against it.
     */
    static FrameLayout MFrameLayout;
    /**
     * One cached banner per position type. A hidden banner stays here and in the layout so it can
     * be shown again without being rebuilt.
     */
    static MaxAdView[] bannerView = new MaxAdView[]{null, null}; //banner列表
    /**
     * HideBanner does nothing while this is -1. AddBannerAds hides the previous banner only when
     * this already holds a different, set type.
     */
    static int posType = -1;//-1未初始化，1右上角，其它-底部
    /**
     * mainActivity, context and cocosActivity all refer to this same instance, assigned in
     * onCreate, so static methods can reach the activity, the UI thread and the GL thread.
     */
    static Activity mainActivity;
    static DisplayMetrics dm;
    static Context context;
    static Cocos2dxActivity cocosActivity;
    /**
     * Assigned only in GDPRHandle, which runs only outside the "cn" locale. GoPrivacy calls it
     * without a null check, so it depends on that path having run.
     */
    public static GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Makes initMaxAdsSdk run once per activity instance. GDPRHandle can reach it twice, once from
     * consent stored in an earlier session and again from the consent callback. onDestroy clears
     * it so a recreated activity initialises again.
     */
    static boolean isSdkInit;
    static boolean isSmallScreen;
    static String TAG = "jswLog";
    /**
     * Counts consecutive interstitial load failures for the retry delay. It is reset to 0 on a
     * successful load. videoRetryAttempt below does the same job for the rewarded ad.
     */
    private static int retryAttempt;//广告重试次数
    private static int videoRetryAttempt;//广告重试次数
    static String language = "";//当前语言
    /**
     * Wall-clock milliseconds of the last interstitial close. onCreate seeds it with the launch
     * time, so the first interstitial also waits interstitialShowInterval seconds after startup.
     */
    static long intCloseTime = 0;//插屏关闭时间
    /**
     * Seconds, compared against GetDeltaTimes(intCloseTime, now) in ShowIntVideo. SetAdParams can
     * replace the default.
     */
    static int interstitialShowInterval = 45;//插屏间隔时间
    /**
     * Seconds that must pass after a rewarded video closes before an interstitial may show.
     * SetParamsVideoCloseInterval can replace the default.
     */
    static int toVideoCloseInterval = 30;//双插屏间隔(视频距插屏的间隔)
    static int sceneIndex = 0; //场景下标
    /**
     * Starts at 0, so before any rewarded video has closed, the measured gap equals the whole
     * current time in seconds and never blocks an interstitial.
     */
    static long videoCloseTime = 0;//视频关闭时间

    /**
     * rewardVideoEventName and intersEventName are set by ShowRewardVideo and ShowIntVideo. The ad
     * callbacks read them later to build the "video_" and "inters_" event names, so they hold the
     * most recent request.
     */
    static String rewardVideoEventName;
    static String intersEventName;
    static int intersTriggerType;
    /**
     * Set to 1 when the video completes and 2 when the reward is granted, then reset to 0 when the
     * ad is hidden.
     */
    public static int rewardFlag = 0;//视频回调状态码
    /**
     * Filled from the consent manager after consent gathering. It stays false on the "cn" locale
     * path, where GDPRHandle never runs. getPrivacyFlag returns it.
     */
    static boolean isShowPrivacy;//是否显示隐私按钮

    /*---------------------------------------支付定义-------------------------*/
    static int removeNum;
    /**
     * A private preference file named after the package. It holds the first-open flag, the video
     * view count, the consent copies and the ad revenue cache. editor is one shared editor over
     * it.
     */
    static SharedPreferences sharedPref;
    static SharedPreferences.Editor editor;
    /**
     * Set in onCreate. EventAnalytics and both ad revenue loggers call it without a null check.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    static String PAY_TAG = "pay-singular-jsw";
    /**
     * Index into INAPP_SKUS and SKU_PRICE for the product just acknowledged or consumed, or -1
     * when the id is not in INAPP_SKUS. The posted GL runnables read this static field when they
     * run, not a copy.
     */
    static int purchaseIndex = -1;
    CountDownTimer countDownTimer;
    /**
     * Seconds of unpaused play counted in steps of 5. Only the TimeCount executor thread touches
     * it.
     */
    int count = 0;//累计秒数
    /**
     * A single-threaded scheduler that runs the TimeCount ticker. onDestroy shuts it down.
     */
    ScheduledExecutorService executor;
    /**
     * The reconnect delay starts at 1 s and doubles on each failed attempt: 1, 2, 4 … 512 s, then
     * 1024 s is capped to 900 s. A successful setup resets it to this minimum.
     */
    private static final long MIN_RECONNECT_TIME_MILLISECONDS = 1000L; //1秒
    private static long reconnectMilliseconds = MIN_RECONNECT_TIME_MILLISECONDS;
    private static final long MAX_RECONNECT_TIME_MILLISECONDS = 15*60*1000L; //15分钟
    /**
     * resume refreshes purchases only when this is true, so no query is sent to a client that is
     * not connected.
     */
    private static boolean billingSetupComplete = false;//是否初始化完成
    private static final long SKU_DETAILS_REQUERY_TIME = 4 * 60 * 60 * 1000L;//4小时更新一次sku详情
    /**
     * Starting 4 hours in the past makes the first onActive staleness check in addSkuLiveData
     * always trigger a query.
     */
    private long skuDetailsResponseTime = -SKU_DETAILS_REQUERY_TIME; //最后查询sku的时间
    /**
     * Bound to the main looper, so reconnection attempts and their initializeLiveData setValue
     * call run on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by product id and filled by addSkuLiveData for each INAPP_SKUS entry. Lookups for any
     * other id return null, and callers log and skip them.
     */
    private static final Map<String, MutableLiveData<SkuState>> skuStateMap = new HashMap<>();//每个sku状态的记录
    private static final Map<String, MutableLiveData<ProductDetails>> productDetailsLiveDataMap = new HashMap<>();
    /**
     * Purchases with a consume request in flight. consumePurchase checks and adds before the async
     * call and removes in the callback, so overlapping refreshes do not submit the same purchase
     * twice.
     */
    private static final Set<Purchase> purchaseConsumptionInProcess = new HashSet<>();
    /**
     * True from a successful launchBillingFlow until onPurchasesUpdated. While true, resume skips
     * refreshing so the listener alone handles the outcome.
     */
    private static final MutableLiveData<Boolean> billingFlowInProcess = new MutableLiveData<>();
    private static BillingClient billingClient;

    //---------------------商品价格（美元）-------------------------------
    static final double[] SKU_PRICE = new double[]{19.99,3.99,1.99,2.99,6.99};


    /**
     * 所有内购商品的 productId 列表（类型为 in-app products）
     */
    static final String[] INAPP_SKUS = new String[]{
            "com.melemoe.castle1","com.melemoe.castle2", "com.melemoe.castle3", "com.melemoe.castle4","com.melemoe.castle5"};
    private static final List<String> knownInappSKUs = Arrays.asList(INAPP_SKUS);

    /**
     * 定义内购完成须消耗的商品的 productId 列表（consumable purchases 需要手动消耗）
     */
    static final String[] AUTOCONSUME_SKUS = new String[]{ "com.melemoe.castle3", "com.melemoe.castle4","com.melemoe.castle5"};
    /**
     * Indices 2–4 of INAPP_SKUS are consumed after purchase, so they can be bought again. Indices
     * 0 and 1 are acknowledged instead and stay owned, which is what ResumePurchase and
     * SyncNotPurchasedMsg report.
     */
    private static final List<String> knownAutoConsumeSKUs = Arrays.asList(AUTOCONSUME_SKUS);

    /**
     * 状态枚举值
     */
    private enum SkuState {
        //未购买、待支付、已支付（待确认）、已支付（已确认）
        SKU_STATE_UNPURCHASED, SKU_STATE_PENDING, SKU_STATE_PURCHASED, SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    /**
     * 消费完成与新购买的事件
     */
    private static final SingleMediatorLiveEvent<List<String>> purchaseConsumed = new SingleMediatorLiveEvent<>();//已消费商品
    private static final SingleMediatorLiveEvent<List<String>> newPurchase = new SingleMediatorLiveEvent<>();//新的购买

    /**
     * 创建PurchasesUpdatedListener对象
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // The billing client calls this with the result of a flow started by launchBillingFlow.
        // Only the OK branch with a list goes on to processPurchaseList. The success toast appears
        // before consumption or acknowledgement has finished.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.i(PAY_TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK://购买
                    if (purchases != null)
                    {
                       // Passing null as knownSkus means products missing from this update keep
                       // their current state instead of being reset to unpurchased.
                       processPurchaseList(purchases, null);
                        showToast("支付成功");
                    }
                    else
                    {
                        Log.d(PAY_TAG, "Null Purchase List Returned from OK response!");
                        showToast("支付失败");
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED://用户取消支付
                    Log.i(PAY_TAG, "onPurchasesUpdated: User canceled the purchase");
                    showToast("支付失败");
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED://已购买该商品
                    Log.i(PAY_TAG, "onPurchasesUpdated: The user already owns this item");
                    // Replays PurchaseCallback for products whose cached state is already
                    // PURCHASED_AND_ACKNOWLEDGED. It relies on an earlier purchase refresh having
                    // filled those states.
                    ResumePurchase();
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR://开发者错误
                    Log.e(PAY_TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                    );
                    showToast("支付失败");
                    break;
                default://其他错误
                    Log.d(PAY_TAG, "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
                    showToast("支付失败");
            }
            // Cleared on every outcome, so a later resume can refresh purchases again.
            billingFlowInProcess.postValue(false);
        }
    };

    /**
     * The interval is in seconds and applies to the next ShowIntVideo check.
     */
    public static void SetAdParams(int _interstitialShowInterval) {
        interstitialShowInterval = _interstitialShowInterval;
        Log.i(TAG, "SetAdParams: " + interstitialShowInterval);
    }

    public static void SetParamsVideoCloseInterval(int _toVideoCloseInterval) {
        toVideoCloseInterval = _toVideoCloseInterval;
        Log.i(TAG, "SetParamsVideoCloseInterval: " + toVideoCloseInterval);

    }

    public static void SetSceneIndex(int index) {
        sceneIndex = index;
        Log.i(TAG, "SetSceneIndex: " + sceneIndex);
    }

    /**
     * Stored on MyApplication for code outside this class. Nothing here reads it.
     */
    public static void SetNoAd(int noAd) {
        MyApplication.noAd = noAd;
        Log.i(TAG, "SetNoAd: " + noAd);
    }

    /**
     * Every event goes to Firebase with empty parameters and to GameAnalytics as a design event.
     * Only names containing "gift", "video_" or "inters_" also go to Singular. For example,
     * "video_x" is sent to Singular, while "AddOneMinute" and "videoAddNum3" are not.
     */
    static void EventAnalytics(String eventName) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent(eventName, params);//firebase analytics
        GameAnalytics.addDesignEvent(eventName);//GameAnalytics
        if (eventName.indexOf("gift") != -1) {//奖励类：
            singularEvent(eventName);
        } else if (eventName.contains("video_") || eventName.contains("inters_")) //激励视频插屏
        {
            singularEvent(eventName);
        }

    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        // Refreshing purchases on every resume picks up purchases completed or left unprocessed
        // while the app was in the background.
        resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up BACK events are consumed, so the default back handling never runs.
        // The exit dialog opens only on key up, so one press opens one dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//返回键抬起时弹出退出确认
            if (event.getAction() == KeyEvent.ACTION_UP) {
                DoExit();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // This is the counterpart of the subscribe in initMaxAdsSdk; a recreated activity
        // subscribes and sets up its ads again.
        AppLovinCommunicator.getInstance( getApplicationContext() ).unsubscribe( this, "max_revenue_events" );
        // Lets initMaxAdsSdk run again when a new activity instance is created.
        isSdkInit = false;
        // Stops this instance's play-time ticker. A recreated activity starts its own in
        // TimeCount.
        executor.shutdown();
        super.onDestroy();
        // The SDK wrapper is torn down only when this activity is the task root.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the main thread during onCreate, so it posts to the main looper.
        splashUIHandler = new Handler();
        View splashImage = createSplashImage();
        // The splash image is layered over the game content until removeSplashImage hides it.
        this.addContentView(splashImage, new WindowManager.LayoutParams(1024, 1024));

        SDKWrapper.getInstance().init(this);
        // Must be set before any banner is added, because AddBannerAds adds views to it and
        // compares against it.
        MFrameLayout = getWindow().getDecorView().findViewById(android.R.id.content);

        //---------------------------------------------------------------
        mainActivity = this;
        context = this;
        cocosActivity = this;

        //读取本地存储
        AppActivity.sharedPref = getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);
        AppActivity.editor = sharedPref.edit();
        // Starts the interstitial spacing from launch time; see intCloseTime.
        intCloseTime = GetNowTime();//初始化插屏
        MyApplication.activity = this;//方便onResume 里的广告类使用参数

        FullScreen();
        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        SingularConfig config = new SingularConfig("YOUR_SINGULAR_API_KEY", "YOUR_SINGULAR_SECRET");
        Singular.init(getApplicationContext(), config);

        GameAnalytics.configureAutoDetectAppVersion(true);
        GameAnalytics.initialize(this,"YOUR_GAMEANALYTICS_GAME_KEY","YOUR_GAMEANALYTICS_SECRET_KEY");

        //累加时间
        TimeCount();

        // Devices whose first locale country is "cn" skip consent gathering and start the ad SDK
        // at once. All others go through GDPRHandle, which starts ads only once consent allows
        // requests.
        if(!isMainland()){
            //GDPR处理
            GDPRHandle();
        }else {
            initMaxAdsSdk();
        }

        // getBoolean defaults to false, so a missing key counts as the first open. The event is
        // sent once until the app's data is cleared.
        if (!sharedPref.getBoolean("firstAppOpen", false)) {
            Log.i(TAG, "首次打开游戏");

            //记录首次打开游戏
            EventAnalytics("firstAppOpen");
            editor.putBoolean("firstAppOpen", true);
            editor.apply();
        } else {
            Log.i(TAG, "非首次打开游戏");
        }

        /*************************************购买相关*******************************************/

        // Initialize a BillingClient.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Starts the asynchronous connection. Queries for product details and owned purchases
        // begin only once setup reports OK.
        ConnectGooglePay();
    }

    /**
     * Consent is gathered asynchronously. Ads may start right away from consent saved in an
     * earlier session and again from the callback; the isSdkInit guard turns the second start into
     * a no-op.
     */
    void GDPRHandle(){
        Log.i(TAG, "GDPRHandle");
        googleMobileAdsConsentManager =  GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        googleMobileAdsConsentManager.gatherConsent(this,consentError -> {
            if (consentError != null) {
                Log.w(TAG, String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
            }
            Log.i(TAG, "GDPRHandle-2: " + googleMobileAdsConsentManager.isPrivacyOptionsRequired() + googleMobileAdsConsentManager.canRequestAds());
            if (googleMobileAdsConsentManager.canRequestAds()) {//获得同意结果检测
                initMaxAdsSdk();//广告加载
            }
            // The privacy flag is known only after gathering ends, so the script is asked to show
            // the privacy entry from inside this callback.
            isShowPrivacy = googleMobileAdsConsentManager.isPrivacyOptionsRequired();
            if(isShowPrivacy){
                 showPrivacy();
            }
        });

        // Attempt to load ads using consent obtained in the previous session.
        Log.i(TAG, "GDPRHandle-0: " + googleMobileAdsConsentManager.canRequestAds());
        if (googleMobileAdsConsentManager.canRequestAds()) {//获得同意结果检测
            Log.i(TAG, "GDPRHandle-1");
            initMaxAdsSdk();//广告加载
        }
    }

    /**
     * Must run on the UI thread because it shows a form. When the form is dismissed,
     * onPrivacyFormDismissed re-copies the consent strings.
     */
    public static void GoPrivacy(){
        Log.i(TAG, "GoPrivacy: ");
        AppActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleMobileAdsConsentManager.showPrivacyOptionsForm(
                        AppActivity.mainActivity,
                        AppActivity:: onPrivacyFormDismissed);
            }
        });
    }

    /**
     * Shows a form error as a toast. updateGDPRMsg still runs afterwards, since the user may have
     * changed consent before the error.
     */
    private static void onPrivacyFormDismissed(FormError formError) {
        if(formError != null){
            Toast.makeText(context,formError.getMessage(),Toast.LENGTH_SHORT).show();
        }
        Log.i(TAG, "run: showPrivacyOptionsForm");
        updateGDPRMsg();//重新获取隐私内容
    }

    /**
     * Counts play time in 5-second ticks on a background thread. While MyApplication.isPaused is
     * true, ticks are skipped. Twelve unpaused ticks reach 60, which sends "AddOneMinute" and
     * resets the count to 0.
     */
    void TimeCount() {
        // 创建一个计时器，在后台线程上每隔五秒执行一次
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                //只有游戏未暂停时才累计
                try {
                    if (!MyApplication.isPaused) {
                        count += 5;
                        if (count >= 60) {//累加时间
                            count = 0;
                            EventAnalytics("AddOneMinute");
                        }
                    }
                } catch (Exception e) {
                    // Catching here matters because scheduleAtFixedRate cancels all later runs
                    // once a run throws.
                    Log.i(TAG, "try-catch: " + e.getMessage());
                }

            }
        };

        executor = Executors.newSingleThreadScheduledExecutor();//处理5秒循环
        // The first tick comes 5 seconds after onCreate, then every 5 seconds.
        executor.scheduleAtFixedRate(myRunnable, 5, 5, TimeUnit.SECONDS);
    }

    /**
     * 倒计时结束后取消首次标记
     *
     * @param seconds 倒计时秒数
     */
    private void createTimer(long seconds) {
        // Ticks every second but only acts in onFinish, where it clears MyApplication.isFirst once
        // the given number of seconds has passed.
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onFinish() {
                Log.i(TAG, "onFinish: 倒计时结束");
                MyApplication.isFirst = false;
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        countDownTimer.start();
    }

    /**
     * Called from onCreate and from each backoff retry. Both failure callbacks schedule another
     * attempt, so the client keeps reconnecting at growing intervals until setup succeeds.
     */
    private void ConnectGooglePay() {
        // Start the setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(PAY_TAG, "连接到GooglePay失败，请重试");
                billingSetupComplete=false;
                retryBillingServiceConnectionWithExponentialBackoff();
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int response = billingResult.getResponseCode();
                if (response == BillingClient.BillingResponseCode.OK) {
                    Log.i(PAY_TAG, "onBillingSetupFinished: ");
                    // The BillingClient is ready.
                    //BillingClient 就绪
                    // 重置重连时间为最小重连时间
                    reconnectMilliseconds = MIN_RECONNECT_TIME_MILLISECONDS;
                    // Product details and owned purchases are queried only after a successful
                    // setup, because the client cannot serve queries before that.
                    billingSetupComplete = true;
                    querySkuDetailsAsync();//查询所有商品信息，类型为 inapp
                    refreshPurchasesAsync();//刷新当前客户的交易，类型为 inapp
                } else {
                    String msg = billingResult.getDebugMessage();
                    Log.e(PAY_TAG, "连接到GooglePay失败    code = " + response + "    msg = " + msg);
                    // A setup that returns a non-OK code is retried with the same backoff as a
                    // disconnect.
                    retryBillingServiceConnectionWithExponentialBackoff();
                }
            }
        });

        // Runs right after startConnection returns, still on the main thread. Each call, including
        // each retry, replaces every product's state and details LiveData with new empty ones,
        // which the queries started on setup then refill.
        this.initializeLiveData();
    }

    /**
     * 以指数退避的间隔重新连接GooglePay
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        // Posts the retry with the current delay and then doubles the delay for the next failure,
        // so the first retry waits 1 s, the second 2 s, the third 4 s.
        handler.postDelayed(() -> ConnectGooglePay(), reconnectMilliseconds);
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, MAX_RECONNECT_TIME_MILLISECONDS);
    }

    /**
     * new一个banner对象，如果已经有初始化好的，则切换过去
     */
    public static void AddBannerAds(int type) {
        // type indexes BannerId and bannerView, so it must be 0 or 1. Type 1 is placed at the top
        // end corner and any other value at the bottom centre.
        Log.i(TAG, "AddBannerAds: new type=" + type + "posType=" + posType);
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the banner of the previous position before switching. HideBanner reads
                // posType, so this must happen before posType is overwritten.
                if (posType != type && posType != -1) {//不相等且不是初始化值则，切换
                    Log.i(TAG, "AddBannerAds: 不一致，先隐藏当前banner");
                    HideBanner();
                }
                posType = type;
                // A banner created earlier for this position is reused while it is still in this
                // activity's layout: it is made visible again and its refresh restarted. A banner
                // left in a destroyed activity's layout is replaced by a new one.
                if (bannerView[type] != null && bannerView[type].getParent() == MFrameLayout) {
                    bannerView[type].setVisibility(View.VISIBLE);
                    bannerView[type].startAutoRefresh();
                    return;
                }
                // A new banner view is created for this position, replacing any reference left
                // from an earlier activity.
                bannerView[type] = new MaxAdView(BannerId[type], mainActivity);
                // The cast works because mainActivity is this class, which implements
                // MaxAdRevenueListener. Banner revenue therefore reaches onAdRevenuePaid.
                bannerView[type].setRevenueListener(((MaxAdRevenueListener) mainActivity));

                bannerView[type].setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        adDisplayed(ad);
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {

                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        Log.i(TAG, "AddBannerAds onAdLoadFailed: " + error.getCode() + error.getMessage());
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        Log.i(TAG, "AddBannerAds onAdDisplayFailed: " + error.getCode() + error.getMessage());
                        GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.Banner, ad.getNetworkName(), ad.getAdUnitId());
                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {

                    }
                });

                if (bannerView[type] != null) {
                    // Width and height come from dimension resources, so the banner size can be
                    // changed per screen configuration without touching this code.
                    int banner_width = mainActivity.getResources().getDimensionPixelSize(R.dimen.banner_width);
                    int banner_height = mainActivity.getResources().getDimensionPixelSize(R.dimen.banner_height);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(banner_width, banner_height);
                    if (type == 1) {
                        //右上角
                        layoutParams.gravity = Gravity.TOP | Gravity.END;
                    } else {
                        //底部居中
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    }
                    // The banner is added over the game view in the content frame. Later
                    // visibility changes toggle this same view rather than re-adding it.
                    MFrameLayout.addView(bannerView[type], layoutParams);

                }
                bannerView[type].loadAd();
            }
        });
    }

    public static void HideBanner() {
        if (posType == -1) {
            return;
        }
        // Captures the type before posting. Activity.runOnUiThread runs the action at once when
        // already on the UI thread, as when AddBannerAds calls this, and queues it otherwise;
        // either way the banner hidden is the one current at call time.
        final int currentType = posType;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding keeps the view in the layout and stops its refresh, so AddBannerAds can
                // show it again with startAutoRefresh.
                if (bannerView != null && bannerView[currentType] != null) {
                    bannerView[currentType].setVisibility(View.GONE);
                    bannerView[currentType].stopAutoRefresh();
                }
            }
        });
    }

    /**
     * Each call creates a new interstitial object with its own listener and starts loading. After
     * a close or a display failure the listener reloads, so a ready ad is usually waiting for the
     * next ShowIntVideo.
     */
    public static void InitIntVideoAds() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "InitIntVideoAds");
                interstitialAd = new MaxInterstitialAd(IntVideoId, mainActivity);
                interstitialAd.setRevenueListener(((MaxAdRevenueListener) mainActivity));
                interstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        Log.i(TAG, "interstitialAd onAdLoaded: ");
                        retryAttempt = 0;
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        Log.i(TAG, "interVideo onAdDisplayed: ");
                        adDisplayed(ad);
                        EventAnalytics("inters_" + intersEventName);//插屏 (游戏内触发位置)
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // Starts loading the next ad as soon as this one closes, and records the
                        // close time used by the interval check in ShowIntVideo.
                        interstitialAd.loadAd();
                        intCloseTime = GetNowTime();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        Log.i(TAG, "onAdLoadFailed: " + error.getCode() + error.getMessage());
                        retryAttempt++;
                        // Waits 2^min(6, attempts) seconds before retrying: 2 s after the first
                        // failure, 4 s after the second, and at most 64 s from the sixth failure
                        // on.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                interstitialAd.loadAd();
                            }
                        }, delayMillis);
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        Log.i(TAG,"interstitialAd onAdDisplayFailed: "+ error.getCode() + error.getMessage());
                        // A failed display also loads a fresh ad, so the next request has
                        // something to show.
                        interstitialAd.loadAd();
                        GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.Interstitial, ad.getNetworkName(), ad.getAdUnitId());
                    }
                });
                // Load the interstitialAd.
                interstitialAd.loadAd();
            }
        });
    }

    public static void InitRewardVideo() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener set here drives the game flow. On display the script pauses the
                // game; on reward it gets rewardCallBack; on close it resumes the game and the
                // next ad loads.
                rewardedAd = MaxRewardedAd.getInstance(VideoId, mainActivity);
                rewardedAd.setRevenueListener(((MaxAdRevenueListener) mainActivity));
                rewardedAd.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        videoRetryAttempt = 0;
                        Log.i(TAG, "rewardedAd onAdLoaded: ");
                    }

                    @Override
                    public void onRewardedVideoStarted(MaxAd ad) {
                        Log.i(TAG, "video onRewardedVideoStarted: ");
                    }

                    @Override
                    public void onRewardedVideoCompleted(MaxAd ad) {
                        // Completion alone does not grant anything; the reward callback below sets
                        // 2 and notifies the script.
                        rewardFlag = 1;
                    }

                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {
                        Log.i(TAG, "onUserRewarded: 视频回调");
                        // The script callback is posted to the GL thread because script evaluation
                        // must happen on the engine's thread, not the ad callback thread.
                        rewardFlag = 2;
                        // Handle the reward.
                        cocosActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("rewardCallBack();");
                            }
                        });


                        EventAnalytics("video_" + rewardVideoEventName);//激励视频 (游戏内触发位置)
                        GameAnalytics.addAdEvent(GAAdAction.RewardReceived, GAAdType.RewardedVideo, ad.getNetworkName(), ad.getAdUnitId());
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        Log.i(TAG, "onAdClicked: 视频回调");
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        Log.i(TAG, "onAdDisplayed: 视频回调");
                        videoAddNumEvent();//视频播放次数打点
                        adDisplayed(ad);
                        // The game is paused from the script side while the video is on screen.
                        // The matching resume is posted in onAdHidden.
                        cocosActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("setPauseGame();");
                            }
                        });

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        Log.i(TAG, "onAdHidden: 视频回调");
                        // Recording the close time here makes ShowIntVideo hold back interstitials
                        // for toVideoCloseInterval seconds after a rewarded video.
                        videoCloseTime = GetNowTime();
                        cocosActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("setGameResume();");
                            }
                        });
                        // Reset before the reload so the next video starts from a clean status.
                        rewardFlag = 0;
                        rewardedAd.loadAd();
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        Log.i(TAG, "rewardedAd onAdLoadFailed: " + error.getCode() + error.getMessage());
                        Log.i(TAG, "rewardedAd onAdLoadFailed: " + error.getWaterfall());
                        Log.i(TAG, "onAdLoadFailed: 视频回调");

                        videoRetryAttempt++;
                        // Same capped backoff as the interstitial: 2, 4, 8 … up to 64 seconds
                        // between retries.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, videoRetryAttempt)));//次数越多间隔时间越长

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rewardedAd.loadAd();
                            }
                        }, delayMillis);
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        Log.i(TAG, "rewardedAd onAdDisplayFailed: " + error.getCode() + error.getMessage());
                        Log.i(TAG, "onAdDisplayFailed: 视频回调");
                        // Loads a new ad after a failed display, so a later ShowRewardVideo can
                        // succeed.
                        rewardedAd.loadAd();

                        GameAnalytics.addAdEvent(GAAdAction.FailedShow, GAAdType.RewardedVideo, ad.getNetworkName(), ad.getAdUnitId());
                    }
                });
                rewardedAd.loadAd();

            }
        });
    }

    /***************************************************************
     * -----------------------AD-SHOW---------------------------
     **************************************************************/

    public static void ShowIntVideo(String eventName) {

        // Stored before the hop to the UI thread, so the display callback's "inters_" event uses
        // this name. When an ad is ready but too soon, nothing is shown and no load is started.
        intersEventName = eventName;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    int intDistTime = GetDeltaTimes(intCloseTime, GetNowTime());
                    int videoDistTime = GetDeltaTimes(videoCloseTime, GetNowTime());
                    // Both gaps are in whole seconds. With an interval of 45 and the last
                    // interstitial closed 30 s ago, 30 < 45 and the request is dropped. A rewarded
                    // video closed 10 s ago with a limit of 30 also blocks it.
                    if (intDistTime < interstitialShowInterval || videoDistTime < toVideoCloseInterval) //最小时间限制
                    {
                        return;
                    }
                    interstitialAd.showAd();
                } else if (interstitialAd == null) {
                    // The first request only creates and loads the ad; a later request is needed
                    // to show it.
                    InitIntVideoAds();//初始化插屏广告
                } else {
                    // Not ready yet, so this request only asks for a load and shows nothing.
                    interstitialAd.loadAd();
                }
            }
        });
    }

    /**
     * When no ad is ready, the script gets videoFailCallBack right away while a load starts in the
     * background, so the player has to try again later.
     */
    public static void ShowRewardVideo(String eventName) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set before showing, because onUserRewarded reads it to build the "video_" event
                // name.
                rewardVideoEventName = eventName;
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                } else {
                    cocosActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("videoFailCallBack();");
                        }
                    });
                    if (rewardedAd == null) {
                        InitRewardVideo();
                    } else {
                        rewardedAd.loadAd();
                    }

                }
            }
        });
    }

    static void adDisplayed(MaxAd ad) {
    }

    /**
     * Both arguments are epoch milliseconds. The long division truncates before Math.ceil sees the
     * value, so 45,999 ms gives 45. A start of 0 yields the whole current time in seconds.
     */
    public static int GetDeltaTimes(long start, long end) {
        // 计算两个时间戳的毫秒差值
        long diffInMillis = end - start;

        // 将毫秒转换为秒
        return (int) Math.ceil(diffInMillis / 1000);
    }

    /**
     * Wall-clock time, so changing the device clock shifts every interval measured with
     * GetDeltaTimes.
     */
    public static long GetNowTime() {
        // 当前时间（毫秒）
        return System.currentTimeMillis();
    }

    /**
     * Uses the first configured locale; API levels below 24 read the older single-locale field.
     * The country code is compared in lower case, so "CN" and "cn" both count.
     */
    boolean isMainland() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = mainActivity.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = mainActivity.getResources().getConfiguration().locale;
        }
        Log.i(TAG, "isMainland:localeCountry=" + locale.getCountry());
        if (locale.getCountry().toLowerCase().equals("cn")) {
            return true;
        }
        return false;
    }

    /**
     * Only language-country "zh-CN", in any letter case, gives "zh". Other Chinese locales such as
     * "zh-TW" contain "zh" but fail the exact check and get "en", as does every other language.
     * The result is also cached in the static language field.
     */
    public static String GetLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = mainActivity.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = mainActivity.getResources().getConfiguration().locale;
        }

        String languageCountry = locale.getLanguage() + "-" + locale.getCountry();
        Log.i("jsw", "GetLanguage: " + languageCountry);
        if (languageCountry.contains("zh")) {//中文
            if (languageCountry.toLowerCase().equals("zh-cn")) {//大陆
                language = "zh";
            } else {
                language = "en";
            }

        } else {//其它
            language = "en";
        }
        return language;
    }

    /**
     * Builds the exit dialog from the custom layout. The confirm button finishes the activity, and
     * the cancel button only dismisses the dialog.
     */
    public static void DoExit() {

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                LayoutInflater inflater = mainActivity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog, null);
                builder.setView(dialogView);

                final AlertDialog dialog = builder.create();
                Button btnSure = dialogView.findViewById(R.id.btnSure);

                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.finish();
                    }
                });
                Button btnCancel = dialogView.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 关闭对话框
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    static public void JumpToStore(String packageName, String event) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to the Play Store package makes it fail instead of offering
            // other apps. The event after it is logged only if startActivity returned normally.
            goToMarket.setPackage("com.android.vending");
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.startActivity(goToMarket);
            EventAnalytics(event);
        } catch (Exception e) {
            Log.i(TAG, "JumpToStore-error:" + e.toString());
        }
    }

    /**
     * Tries the Play Store app first, then a browser page for the same package. It returns false
     * when neither intent resolves or the start throws ActivityNotFoundException.
     */
    static public boolean EvaluateHandle() {
        boolean success = false;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            intent.setPackage("com.android.vending");

            // 检查设备上是否有应用可以处理该Intent
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                // 如果该Intent在设备上无法解决，则使用浏览器打开Google Play链接
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));

                // 检查该Intent是否可以被解决
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    return false; // 没有应用可以处理该Intent，返回false
                }
            }

            success = true;

        } catch (ActivityNotFoundException anfe) {
            Log.e(TAG, "GoogleMarket Intent not found");
        }

        return success;
    }

    /**
     * Returns a new random UUID on every call, so callers get a different value each time.
     */
    public static String getCode() {
        return UUID.randomUUID().toString();
    }

    public static boolean getAdSettings() {
        return true;
    }

    public static boolean getAdSignSettings() {
        return true;
    }

    /**
     * The log prints the previous value, because it runs before the assignment.
     */
    public static void SetIsSmallScreen(boolean smallScreen) {
        Log.i(TAG, "SetIsSmallScreen: isSmallScreen=" + isSmallScreen);
        isSmallScreen = smallScreen;
    }

    /**
     * Copies the IAB TCF consent strings, which consent tools keep in the default shared
     * preferences, into this app's own preference file with the date of the change. If the current
     * TC string is empty, nothing is copied.
     */
    static void updateGDPRMsg() {
        String oldTCString = sharedPref.getString("IABTCF_TCString", "");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String addtlConsent = sharedPreferences.getString("IABTCF_AddtlConsent", "");
        String tcString = sharedPreferences.getString("IABTCF_TCString", "");
        if (tcString.equals("")) {//空不赋值
            return;
        }

        // Stores only when the TC string is new or differs from the stored copy, so the saved date
        // marks the last change and not each visit.
        if (oldTCString.equals("") || !oldTCString.equals(tcString)) {//更新
            // 获取日期
            String date = getCurrentDate();
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putString("GDPRDate", date);
            edit.putString("IABTCF_TCString", tcString);
            edit.putString("IABTCF_AddtlConsent", addtlConsent);
            edit.apply();
        }

    }

    /**
     * Formats today's date as yyyy-MM-dd with the default locale; updateGDPRMsg stores it as the
     * consent date.
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();
        return sdf.format(currentDate);
    }

    /**
     * Keeps a view count that survives restarts. Views 1 to 20 send "videoAddNum1" …
     * "videoAddNum20", and every later view sends "videoAddNum20up". For example, the 21st view
     * stores 21 and sends the "20up" event.
     */
    static void videoAddNumEvent() {
        int videoAddNum = sharedPref.getInt("videoAddNum", 0);
        videoAddNum++;
        if (videoAddNum <= 20) {
            EventAnalytics("videoAddNum" + videoAddNum);
        } else {
            Log.i(TAG, "videoAddNumEvent:20个以上 ");
            EventAnalytics("videoAddNum" + "20up");
        }
        // commit writes synchronously, so the stored count is already updated before the next
        // video's display callback reads it.
        editor.putInt("videoAddNum", videoAddNum);
        editor.commit();
        //特定观看次数上报singular事件
        switch (videoAddNum) {
            // Only views 1, 3, 5, 8, 9 and 10 also send a Singular event, for example
            // "ShowVideo3".
            case 1:
            case 3:
            case 5:
            case 8:
            case 9:
            case 10:
                singularEvent("ShowVideo" + videoAddNum);
                break;
            default:
                Log.i(TAG, "videoAddNumEvent: ShowVideo" + videoAddNum + "-default-" + videoAddNum);
        }

    }

    /**
     * Keeps the view in the static splashImage field so removeSplashImage can find it later from a
     * static context.
     */
    public ImageView createSplashImage() {
        splashImage = new ImageView(this);
        splashImage.setImageResource(R.drawable.app_splash);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return splashImage;
    }

    /**
     * Posts through splashUIHandler, so callers off the main thread can use it. The image is set
     * to GONE and stays in the layout.
     */
    public static void removeSplashImage() {
        splashUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (splashImage != null) {
                    splashImage.setVisibility(View.GONE);
                }
            }
        });
    }

    static ImageView splashImage;

    /**
     * Returns false until the consent callback has run, and on the "cn" locale path.
     */
    static boolean getPrivacyFlag(){
        return isShowPrivacy;
    }

    public static String GetConfigName(){
        return "config-google1108.json";
    }

    /********************************-fullScreen-***********************************************************/
    //设置全屏
    public void FullScreen() {
        // Applies only on API 28 and later. SHORT_EDGES lets the game draw into the display cutout
        // along the short screen edges; any exception is printed and the window is left as it was.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = getWindow();
                final View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /******************************-Purchase-Google-*****************************************/

    /**
     * 初始化每个商品的 LiveData 和初始状态
     */
    private void initializeLiveData() {
        // setValue must run on the main thread. Both ConnectGooglePay callers, onCreate and the
        // main-looper retry handler, satisfy that.
        addSkuLiveData(knownInappSKUs);
        billingFlowInProcess.setValue(false);
    }

    /**
     * 为每个 SKU 创建状态与详情的 LiveData
     *
     * @param skuList 需要处理的sku 商品ID列表
     */
    private void addSkuLiveData(List<String> skuList) {
        // Each product gets a state LiveData and a details LiveData. The details one re-queries in
        // onActive when the last successful response is more than 4 hours old; the initial
        // skuDetailsResponseTime makes the first check stale.
        for (String sku : skuList) {
            MutableLiveData<SkuState> skuState = new MutableLiveData<>();
            MutableLiveData<ProductDetails> productDetailsLiveData = new MutableLiveData<ProductDetails>() {
                @Override
                protected void onActive() {
                    // 有观察者时，如果商品详情已过时，则重新查询
                    if (SystemClock.elapsedRealtime() - skuDetailsResponseTime > SKU_DETAILS_REQUERY_TIME) {
                        skuDetailsResponseTime = SystemClock.elapsedRealtime();
                        Log.v(PAY_TAG, "Skus not fresh, requerying");
                        querySkuDetailsAsync();
                    }
                }
            };
            skuStateMap.put(sku, skuState);
            productDetailsLiveDataMap.put(sku, productDetailsLiveData);

        }
    }

    /**
     * 购买商品：按下标发起支付
     */
    public static void PurchaseHandle(int index) {
        // index selects from INAPP_SKUS, so it must be 0–4; any other value throws before a flow
        // starts. The "purchase_" event records the attempt whatever launchBillingFlow did.
        Log.i(TAG, "PurchaseHandle: index=" + index);
        String sku = INAPP_SKUS[index];
        Log.i(PAY_TAG, "BuyHandle:sku=" + sku);
        launchBillingFlow(sku);
        EventAnalytics("purchase_" + index);
    }

    /**
     * knownSkus is null for live purchase updates and the known product list for refreshes. For a
     * paid purchase with a valid signature, it updates state, then consumes or acknowledges it.
     * After a refresh, every listed product not seen in the purchases is reset to unpurchased.
     */
    private void processPurchaseList(List<Purchase> purchases, List<String> knownSkus) {
        Set<String> updatedSkuSet = new HashSet<>();//已更新的sku
        //为 null 说明并没有查询
        if (purchases != null) {
            // Product ids are added to updatedSkuSet before the state and signature checks, so a
            // purchase skipped for a bad signature still keeps its product from being reset at the
            // end.
            for (Purchase purchase : purchases) {
                // For each item being purchased, grant entitlement from the inventory.
                //对于购买的每个项目，从库存中授予权限。
                for (String sku : purchase.getProducts()) {
                    MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
                    if (null == skuStateLiveData) {
                        Log.e(PAY_TAG, "Unknown SKU " + sku + ". Check to make sure SKU matches " +
                                "SKUS in the Play developer console.");
                    } else {
                        //添加 sku
                        updatedSkuSet.add(sku);
                    }
                }
                // Process the purchase state
                int state = purchase.getPurchaseState();
                Log.i(PAY_TAG, "processPurchaseList: state="+state);
                // Only PURCHASED goes on to signature checks, consumption and acknowledgement.
                // Pending and unspecified purchases just have their state recorded.
                if (state == Purchase.PurchaseState.PURCHASED) {//购买状态 PURCHASED  已支付
                    //验证购买的签名，确保购买是有效的。
                    if (!isSignatureValid(purchase)) {
                        Log.e(PAY_TAG, "Invalid signature on purchase. Check to make sure your " +
                                "public key is correct.");
                        // An invalid signature stops this purchase before any state change,
                        // consumption, acknowledgement or game callback.
                        continue;
                    }
                    // sku已购买，再设置 SkuState 状态。
                    setSkuStateFromPurchase(purchase);

                    // A purchase counts as consumable when its ids are in the auto-consume list. A
                    // consumable id followed by a non-consumable one logs the mix and treats the
                    // whole purchase as non-consumable.
                    boolean isConsumable = false;
                    for (String sku : purchase.getProducts()) {
                        if (knownAutoConsumeSKUs.contains(sku)) {//管理消费类商品
                            isConsumable = true;
                        } else {
                            if (isConsumable) {
                                Log.e(PAY_TAG, "Purchase cannot contain a mixture of consumable" +
                                        "and non-consumable items: " + purchase.getProducts().toString());
                                isConsumable = false;
                                break;
                            }
                        }
                    }
                    Log.i(PAY_TAG, "processPurchaseList: "+isConsumable+purchase.isAcknowledged());
                    //自动消费消费类商品或确认任何未确认的购买
                    if (isConsumable) {//消费品
                        // Consumables go through consumePurchase, whose callback tells the game
                        // and reports revenue, so nothing else is done for them here.
                        consumePurchase(purchase);//消费
                    } else if (!purchase.isAcknowledged()) {//非消费品、未确认的购买
                        // Unacknowledged non-consumables are acknowledged here. Ones already
                        // acknowledged get only the state update above, with no game callback;
                        // ResumePurchase reports those.
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                billingResult -> {
                                    Log.i(PAY_TAG, "processPurchaseList: "+billingResult.getResponseCode());
                                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                        // For each product: mark it acknowledged, find its index
                                        // in INAPP_SKUS, call PurchaseCallback(index) on the GL
                                        // thread, and report revenue and "purchaseN Suc" events.
                                        // Ids outside INAPP_SKUS leave the index at -1 and skip
                                        // all three.
                                        for (String sku : purchase.getProducts()) {
                                            //已确认sku--购买状态
                                            setSkuState(sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                                            //回调
                                            purchaseIndex = -1;
                                            for (int i = 0; i < INAPP_SKUS.length; i++) {
                                                if (sku.equals(INAPP_SKUS[i])) {
                                                    purchaseIndex = i;
                                                    break;
                                                }
                                            }
                                            Log.i(PAY_TAG, "processPurchaseList:购买成功 "+purchaseIndex);
                                            cocosActivity.runOnGLThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(purchaseIndex!=-1)
                                                    {
                                                        Cocos2dxJavascriptJavaBridge.evalString("PurchaseCallback(" + purchaseIndex + ");");
                                                    }
                                                }
                                            });
                                            if(purchaseIndex!=-1)
                                            {
                                                // The price is taken from SKU_PRICE by the same
                                                // index, so the two arrays must stay in the same
                                                // order.
                                                sendPurchaseEvent(purchase,SKU_PRICE[purchaseIndex],"USD");
                                                EventAnalytics("purchase" + purchaseIndex + "Suc");
                                            }

                                        }
                                        newPurchase.postValue(purchase.getProducts());
                                    }
                                    else{
                                        // A failed acknowledgement leaves the purchase
                                        // unacknowledged, so the next refresh on resume
                                        // acknowledges it again.
                                        showToast("支付失败");
                                    }

                                }
                        );
                    }
                } else {// 非已支付状态，按订单状态设置
                    Log.i(TAG, "processPurchaseList: 未购买");
                    // Pending or unspecified purchases only record their state. When a purchase
                    // later reaches PURCHASED, a refresh or update handles it again.
                    setSkuStateFromPurchase(purchase);
                }
            }
        } else {
            Log.d(PAY_TAG, "Empty purchase list.");
        }
        // Clear purchase state of anything that didn't come with this purchase list if this is
        // part of a refresh.
        if (knownSkus != null) {
            // Runs only for refreshes. A known product that did not appear in any returned
            // purchase is set to unpurchased, which is how a consumed item returns to buyable.
            for (String sku : knownSkus) {
                //当sku未更新，则说明并没有购买，则给sku状态置为 未购买
                if (!updatedSkuSet.contains(sku)) {
                    setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }

    /**
     * 查询有关可购买商品的详细信息，以便在购买界面上显示
     */
    private void querySkuDetailsAsync() {
        // Builds one INAPP entry per product id and asks Play for all of them in one request.
        // Results land in the per-product details LiveData that launchBillingFlow reads.
        if (INAPP_SKUS != null && INAPP_SKUS.length > 0) {
            /*
             * 通过参数确定 类型为 inapp 的所有的商品都显示.
             */
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

            //ITEM_TYPE_INAPP 必填
            for (int i = 0; i < INAPP_SKUS.length; i++) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(INAPP_SKUS[i])
                        .setProductType(BillingClient.ProductType.INAPP).build());
            }
            QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList).build();

            // Query the inapp sku details.
            billingClient.queryProductDetailsAsync(
                    productDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                      List<ProductDetails> productDetailsList) {
                            // An OK response records the query time even when the list is empty. A
                            // failure pushes the time back 4 hours, so the next onActive check
                            // queries again.
                            int response = billingResult.getResponseCode();
                            switch (response) {
                                case BillingClient.BillingResponseCode.OK:
                                    if (null == productDetailsList || productDetailsList.isEmpty()) {
                                        Log.e(PAY_TAG, "onSkuDetailsResponse: " +
                                                "Found null or empty SkuDetails. " +
                                                "Check to see if the SKUs you requested are " +
                                                "correctly published in the Google Play Console.");
                                    } else {
                                        Log.i(PAY_TAG, "onSkuDetailsResponse: size"+productDetailsList.size());
                                        for (ProductDetails productDetails : productDetailsList) {
                                            String sku = productDetails.getProductId();//获取商品ID
                                            MutableLiveData<ProductDetails> productDetailsMutableLiveData = productDetailsLiveDataMap.get(sku);
                                            // Details for ids not registered by addSkuLiveData are
                                            // logged and dropped.
                                            if (null != productDetailsMutableLiveData) {
                                                //添加到详情数据
                                                productDetailsMutableLiveData.postValue(productDetails);
                                            } else {
                                                Log.e(PAY_TAG, "Unknown sku: " + sku);
                                            }
                                        }
                                    }
                                    skuDetailsResponseTime = SystemClock.elapsedRealtime();//查询SKU时间
                                    break;
                                default:
                                    Log.e(PAY_TAG, "Billing queryProductDetailsAsync failed: + " + billingResult.getResponseCode() + billingResult.getDebugMessage());
                                    skuDetailsResponseTime = -SKU_DETAILS_REQUERY_TIME;//当没有查询购买信息成功时
                            }
                        }
                    });
        }

    }

    /**
     * Calculate the SKU state from the purchase and update LiveData.
     *
     * @param purchase to determine SkuState
     */
    private void setSkuStateFromPurchase(@NonNull Purchase purchase) {
        // Maps Play's purchase state to SkuState for each product in the purchase: unspecified →
        // unpurchased, pending → pending, purchased → purchased or purchased-and-acknowledged
        // depending on isAcknowledged.
        for (String sku : purchase.getProducts()) {
            //获取到sku对应的订单状态
            MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
            //如果null说明不知道SKU ID，可能是商家添加了新的商品列表但是客户端还没有更新
            if (null == skuStateLiveData) {
                Log.e(PAY_TAG, "Unknown SKU " + sku + ". Check to make sure SKU matches " +
                        "SKUS in the Play developer console.");
                continue;
            }

            Log.i(PAY_TAG, "setSkuStateFromPurchase: "+purchase.getPurchaseState());
            switch (purchase.getPurchaseState()) {
                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                    skuStateLiveData.postValue(SkuState.SKU_STATE_UNPURCHASED);
                    break;
                case Purchase.PurchaseState.PURCHASED://已购买
                    if (purchase.isAcknowledged()) {//确认了
                        skuStateLiveData.postValue(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                    } else {//无确认
                        skuStateLiveData.postValue(SkuState.SKU_STATE_PURCHASED);
                    }
                    break;
                case Purchase.PurchaseState.PENDING://待处理
                    skuStateLiveData.postValue(SkuState.SKU_STATE_PENDING);
                    break;
                default:
                    Log.e(PAY_TAG, "Purchase in unknown state: " + purchase.getPurchaseState());
            }
        }
    }

    /**
     * 设置SKU的状态
     *
     * @param sku      商品
     * @param newState 商品状态 enum
     */
    private static void setSkuState(@NonNull String sku, SkuState newState) {
        // postValue makes this usable from any thread. The new value is applied later on the main
        // thread, so a getValue right after the call can still return the old state.
        MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
        if (null == skuStateLiveData) {
            Log.e(PAY_TAG, "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.");
        } else {
            skuStateLiveData.postValue(newState);
        }
    }

    /**
     * 验证是否是有效的签名
     *
     * @param purchase 购买
     * @return 是否为有效的签名
     */
    private boolean isSignatureValid(@NonNull Purchase purchase) {
        // Passes the purchase's raw JSON and signature to Security.verifyPurchase. A false result
        // makes processPurchaseList skip the purchase.
        return Security.verifyPurchase(
                purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     *
     * Start a purchase flow
     */
    public static void launchBillingFlow(@NonNull String productId) {
        //获取此商品的详细信息
        ProductDetails productDetails = productDetailsLiveDataMap.get(productId).getValue();//获取商品信息

        // Details exist only once querySkuDetailsAsync's posted value has been applied. Until
        // then, or after a failed query, the player sees a toast and no flow starts.
        if (null != productDetails) {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;
            productDetailsParamsList = new ArrayList<>();//参数列表
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build());
            //支付信息参数构造
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            //拉起支付界面
            BillingResult billingResult = billingClient.launchBillingFlow(mainActivity,billingFlowParams);
            // OK only means the purchase screen opened. The result arrives later in
            // purchasesUpdatedListener, which clears the in-progress flag.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {//提交成功
                // Mark the fact that we have a purchase going on.
                // 标记我们正在进行购买的事实。
                billingFlowInProcess.postValue(true);
            } else {
                Log.e(PAY_TAG, "Billing failed: + " + billingResult.getDebugMessage());
            }
        } else {
            Log.e(PAY_TAG, "SkuDetails not found for: " + productId);
            showToast("支付环境有问题");
        }
    }

    /**
     *
     * If the state is PURCHASED, consume it.
     *
     * @param purchase 购买
     */
    private static void consumePurchase(@NonNull final Purchase purchase) {
        // 如果该购买已经在消费中，不重复提交消费
        if (purchaseConsumptionInProcess.contains(purchase)) {
            return;
        }
        // Marked before the asynchronous request and cleared first thing in the callback, so a
        // second call for the same purchase in between returns early.
        purchaseConsumptionInProcess.add(purchase);

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // On success the product is marked unpurchased, because a consumed item can be bought
        // again. The game then receives PurchaseCallback(index), and revenue plus "purchaseN Suc"
        // and "purchaseSuc" events are sent.
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            purchaseConsumptionInProcess.remove(purchase);
            // Google Play 消费成功，在本地授予相应权限
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(PAY_TAG, "Consumption successful. Delivering entitlement.");
                purchaseConsumed.postValue(purchase.getProducts());//sku数组
                for (String sku : purchase.getProducts()) {
                    //更新sku购买状态
                    setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);

                    //消费成功
                    purchaseIndex = -1;
                    // Maps the product id to its INAPP_SKUS index. An unknown id leaves -1, which
                    // suppresses the game callback and revenue report.
                    for (int i = 0; i < INAPP_SKUS.length; i++) {
                        if (sku.equals(INAPP_SKUS[i])) {
                            purchaseIndex = i;
                            break;
                        }
                    }
                    Log.i(PAY_TAG, "processPurchaseList:购买成功 "+purchaseIndex);
                    cocosActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if(purchaseIndex!=-1)
                            {
                                Cocos2dxJavascriptJavaBridge.evalString("PurchaseCallback(" + purchaseIndex + ");");
                            }
                        }
                    });
                    if(purchaseIndex!=-1)
                    {
                        sendPurchaseEvent(purchase,SKU_PRICE[purchaseIndex],"USD");
                        EventAnalytics("purchase" + purchaseIndex + "Suc");
                        EventAnalytics("purchaseSuc");
                    }

                }
                newPurchase.postValue(purchase.getProducts());
            } else {
                // A failed consumption leaves the purchase owned and unconsumed. The next refresh
                // returns it and processPurchaseList tries to consume it again.
                Log.e(TAG, "Error while consuming: " + billingResult.getDebugMessage());
            }
            Log.d(TAG, "End consumption flow.");
        };
        //异步消费
        billingClient.consumeAsync(consumeParams,listener);
    }

    /**
     * 从 Google Play Store 获取购买信息，处理尚未处理的购买
     */
    public void refreshPurchasesAsync() {
        // Queries owned in-app purchases and feeds them to processPurchaseList with the known
        // product list, so states of products no longer owned are reset. An empty result skips
        // processing and leaves the earlier states as they were.
        Log.d(TAG, "Refreshing purchases started.");
        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                          @NonNull List<Purchase> purchases) {
                // The purchase list is inside the result
                int response = billingResult.getResponseCode();
                String msg = billingResult.getDebugMessage();
                switch (response) {
                    case BillingClient.BillingResponseCode.OK:
                        if (purchases != null && purchases.size() > 0) {
                            processPurchaseList(purchases, knownInappSKUs);
                        }
                        break;
                    default:
                        Log.e(PAY_TAG, "Problem getting purchases: " + msg);
                }
            }
        });
        Log.d(TAG, "Refreshing purchases started.");
    }

    /**
     * 当用户重返App时重新获取订单
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        // A null flag counts as "no flow in progress". A refresh is skipped while a purchase flow
        // is open, because its result comes through purchasesUpdatedListener.
        Log.d(PAY_TAG, "ON_RESUME");
        Boolean value = billingFlowInProcess.getValue();
        if (billingSetupComplete && (null == value || !value)) {
            refreshPurchasesAsync();
        }
    }

    /**
     * JS请求弹出提示
     */
    static void showToast(String message){
        // Runs on the GL thread because the message is shown by a script function.
        cocosActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // message is placed inside a JS double-quoted string, so it must not contain quotes
                // or backslashes.
                Cocos2dxJavascriptJavaBridge.evalString("showToast(\""+message+"\");");
            }
        });
    }

    /**
     * js showPrivacy
     */
    void showPrivacy(){
        // Called after consent gathering when the consent manager reports that privacy options are
        // required.
        cocosActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("showPrivacy && showPrivacy();");
            }
        });
    }

    /**
     * 恢复购买：对已购买且已确认的商品回调JS
     */
    public static void ResumePurchase(){
        // Reports each product whose cached state is PURCHASED_AND_ACKNOWLEDGED. Consumed products
        // end up unpurchased, so in practice this covers the non-consumables. For example, indices
        // 0 and 1 owned give PurchaseCallback(0,1) and PurchaseCallback(1,1), with a single
        // success toast.
        boolean toastFlag = true;
        for (int i = 0; i < INAPP_SKUS.length; i++) {
            String sku = INAPP_SKUS[i];
            MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
            if (null == skuStateLiveData) {
                Log.e(PAY_TAG, "Unknown SKU " + sku + ". Check to make sure SKU matches " +
                        "SKUS in the Play developer console.");
            } else {
                SkuState skuState = skuStateLiveData.getValue();
                if(skuState == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
                {
                    // The second argument 1 lets the script tell a restored purchase from a new
                    // one, which calls PurchaseCallback with the index alone.
                    String s = "PurchaseCallback(" + i + ",1);";//恢复购买
                    cocosActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(s);
                        }
                    });
                    if(toastFlag)
                    {
                        showToast("恢复购买成功");
                        toastFlag = false;
                    }
                }
            }
        }
    }

    /**
     * 上报购买事件（GameAnalytics、singular）
     */
    public static void sendPurchaseEvent(Purchase purchase,Double price,String priceUnit){
        // For each product in the purchase, reports one business event to GameAnalytics and one
        // revenue event to Singular. GameAnalytics gets the price × 100 truncated to an int, with
        // the currency fixed to USD; Singular gets the price and the given currency.
        if(purchase == null)
        {
            return;
        }
        Log.i(PAY_TAG, "sendPurchaseEvent: start price="+price);
        for (String sku : purchase.getProducts()){
            //商品
            GameAnalytics.addBusinessEvent("USD", (int) (price * 100), "item", sku, "boutique", purchase.getOriginalJson(),"google_play",purchase.getSignature());
            Singular.revenue(priceUnit, price, purchase);//货币类型、价格、购买
        }
    }

    /**
     * 同步未购买的非消耗商品下标
     */
    public static void SyncNotPurchasedMsg(){
        // Collects the indices of non-consumable products whose cached state is UNPURCHASED into a
        // comma list; with indices 0 and 1 unpurchased the script receives
        // SyncNotPurchasedMsg("0,1"). Products whose state was never set are left out, because
        // null is not UNPURCHASED.
        String indexMsg = "";//逗号分隔的字符串
        for (int i = 0; i < INAPP_SKUS.length; i++) {
            String sku = INAPP_SKUS[i];
            if(!IsAutoResumePurchase(sku))//非消耗
            {
                MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
                if (null == skuStateLiveData) {
                    Log.e(PAY_TAG, "Unknown SKU " + sku + ". Check to make sure SKU matches " +
                            "SKUS in the Play developer console.");
                } else {
                    SkuState skuState = skuStateLiveData.getValue();
                    if(skuState == SkuState.SKU_STATE_UNPURCHASED)
                    {
                        if(indexMsg.equals(""))
                        {
                            indexMsg+=i;
                        }else {
                            indexMsg+=","+i;
                        }
                    }
                }
            }
        }
        Log.i(PAY_TAG, "SyncNotPurchasedMsg: "+indexMsg);
        if(indexMsg != "")
        {
            // The index list is embedded in a double-quoted script string; it holds only digits
            // and commas.
            String s = "SyncNotPurchasedMsg(\"" + indexMsg + "\");";
            Log.i(PAY_TAG, "SyncNotPurchasedMsg: "+s);
            cocosActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(s);
                }
            });
        }
    }

    static public boolean IsAutoResumePurchase(String sku){
        boolean autoFlag = false;
        // Scans the whole auto-consume list and answers the same question as
        // knownAutoConsumeSKUs.contains(sku).
        for (int i = 0; i < AUTOCONSUME_SKUS.length; i++) {
            if(AUTOCONSUME_SKUS[i].equals(sku))
            {
                autoFlag = true;
            }
        }
        return autoFlag;
    }

    void initMaxAdsSdk(){
        // Guarded by isSdkInit because GDPRHandle can call this twice for one activity.
        if(isSdkInit) return;
        isSdkInit = true;
        Log.i(TAG, "initMaxAdsSdk");
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        // Registers onMessageReceived for revenue messages before SDK initialisation, so no early
        // message is missed. onDestroy removes the registration.
        AppLovinCommunicator.getInstance( getApplicationContext() ).subscribe( this, "max_revenue_events" );
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                Log.i(TAG, "onSdkInitialized");
                // After the SDK is ready, creates the app open manager and starts loading
                // interstitial and rewarded ads. Banners are created only when AddBannerAds is
                // called.
                MyApplication.appOpenManager = new MyApplication.ExampleAppOpenManager(context);
                InitIntVideoAds();
                InitRewardVideo();
            }
        } );
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Logs a Firebase "ad_impression" with the ad's revenue in USD, then hands the same ad to
        // AdEventHandle for the revenue events.
        double revenue = ad.getRevenue();
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "appLovin");
        bundle.putString("ad_source", ad.getNetworkName());
        bundle.putString("ad_format", ad.getFormat().getDisplayName());
        bundle.putString("ad_unit_name", ad.getAdUnitId());
        bundle.putDouble("value", revenue);
        bundle.putString("currency", "USD");
        firebaseAnalytics.logEvent("ad_impression", bundle);
        AdEventHandle(ad);
    }

    /**
     * //广告打点
     * @param ad
     */
    static void AdEventHandle(MaxAd ad)
    {
        // Logs the impression revenue to Firebase, then adds it to a stored float cache. Once the
        // cache reaches 0.01 it is sent as one total and reset. For example, 0.004 then 0.007
        // gives 0.011, which is sent and cleared.
        Bundle bundles = new Bundle();
        double revenue = ad.getRevenue();
        bundles.putDouble("value", revenue);
        bundles.putString("currency", "USD");
        bundles.putString("adNetwork", ad.getNetworkName());
        bundles.putString("adFormat", ad.getFormat().toString());
        firebaseAnalytics.logEvent("Ad_Impression_Revenue", bundles); // Log 'Ad_Impression_Revenue' event
        //TaichiTroas 广告收益打点：累计到0.01以上再上报
        float revenueCache = (float) (sharedPref.getFloat("TaichiTroasCache", 0f) + revenue);
        if (revenueCache >= 0.01) {
            LogTaichiTroasFirebaseAdRevenueEvent(revenueCache);
            editor.putFloat("TaichiTroasCache", 0f);
        } else {
            editor.putFloat("TaichiTroasCache", revenueCache);
        }
        // commit writes synchronously, so the cache is already saved before the next impression
        // reads it.
        editor.commit();
    }

    /**
     * TaichiTroas 事件：LogTaichiTroasFirebaseAdRevenue
     * @param adRevenue
     */
    private static void LogTaichiTroasFirebaseAdRevenueEvent(float adRevenue) {
        // Uses Firebase's standard VALUE and CURRENCY parameters, so the event carries the
        // accumulated revenue as a monetary amount in USD.
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, adRevenue);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        firebaseAnalytics.logEvent("Total_Ads_Revenue_001", bundle);
    }

    /********************************singular-*****************************************************/
    static void singularEvent(String eventName){
        // Sends a bare named event to Singular with no attributes. EventAnalytics and
        // videoAddNumEvent call it.
        Singular.event(eventName);
    }

    static void singularEvent(String eventName, String key, int value){
        Singular.event(eventName,key,value);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Attaches the created view to the SDK wrapper before returning it to the engine.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        // The arguments request 5-6-5 RGB colour, no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    @Override
    public String getCommunicatorId() {
        // Identifies this subscriber to the AppLovin communicator; it is the id used by the
        // subscribe and unsubscribe calls.
        return "melestudio";
    }

    @Override
    public void onMessageReceived(AppLovinCommunicatorMessage message) {
        // Only the revenue topic is handled. Each message is forwarded to Singular as ad revenue
        // and to GameAnalytics as a MAX impression with the country, network, unit, format,
        // placement, creative and revenue.
        if ( "max_revenue_events".equals( message.getTopic() ) ) {
            BaseBundle bundle = message.getMessageData();

            //singular代码
            SingularAdData singularAdData = new SingularAdData("AppLovin",
                    "USD", bundle.getDouble("revenue"));
            singularAdData.withAdUnitId(bundle.getString("max_ad_unit_id"))
                    .withNetworkName(bundle.getString("network_name"))
                    .withAdType(bundle.getString("ad_format"));
            Singular.adRevenue(singularAdData);

            //GA impression
            JSONObject adExtraData = new JSONObject();
            // A JSONException is logged and the object built so far is still sent to
            // GameAnalytics.
            try {
                adExtraData.put("country", AppLovinSdk.getInstance(context).getConfiguration().getCountryCode());
                adExtraData.put("network_name", bundle.getString( "network_name" ));
                adExtraData.put("adunit_id", bundle.getString( "max_ad_unit_id" ));
                adExtraData.put("adunit_format", bundle.getString("ad_format"));
                adExtraData.put("placement", bundle.getString("network_placement"));
                adExtraData.put("creative_id", bundle.getString( "creative_id" ));
                adExtraData.put("revenue", bundle.getDouble( "revenue" ));
            } catch (JSONException e) {
                Log.i(TAG, "adDisplayed: try-catch"+e.getMessage());
            }
            GameAnalytics.addImpressionMaxEvent( AppLovinSdk.VERSION, adExtraData );
        }
    }
}
