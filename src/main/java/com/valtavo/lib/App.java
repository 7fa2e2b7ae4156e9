/*
 * The Application that each country build extends (MyApp sets the country, version and feature
 * flag in initConfig). It holds the app-wide state that screens, presenters and the repository
 * share as static fields, the Dagger injectors of activities and services, and the ads: the
 * app-open manager, the interstitial and the rewarded ad.
 */
package com.valtavo.lib;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.Gson;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.dialog.CloseAppDialog;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.naviagation.RewardEarnedListener;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;

import java.nio.charset.StandardCharsets;

import kotlin.Triple;

public abstract class App extends Application implements HasActivityInjector, HasServiceInjector {
    public static final String TAG = "VpnApp";

    public static App instance;
    public static Context appContext;
    /** Context whose package signature keys the API requests (NetworkModule.cacheSignatureDigest). */
    public static Context digestSource;
    public static Activity currentActivity;

    // build configuration, set by initConfig
    public static String countryCode;
    public static String appVersion;
    public static boolean featureEnabled;
    public static String versionName = "";
    public static String buildFlavor = "";
    /** Prefix of every API path ("<prefix>-settings", "<prefix>-servers", "<prefix>/faq/en"). */
    public static String apiPrefix;
    public static String appId;
    public static String startupMessage = "";

    // request identity and keys
    public static byte[] appIdBytes = new byte[0];
    public static String proId;
    public static String adsId;
    public static byte[] key;
    public static byte[] keyBytes;
    public static byte[] headerKey;
    public static String pemKey = "";
    public static String pemToken;
    public static byte[] integrityToken;
    public static boolean integrityReady;
    public static boolean integrityCheckPending = true;
    public static boolean checkSubscriptionFirst;

    // API retries and settings
    public static boolean fallbackUsed;
    public static boolean retryDone;
    public static boolean settingsChecked;
    public static boolean settingsReloaded;
    public static boolean reloadPending;
    public static boolean settingsFetched;
    public static boolean adSettingsLoaded;
    public static boolean updatesBlocked;
    public static boolean serversRequested;
    public static boolean serversLoading;
    public static boolean listLoadedOnStart;
    public static boolean listUpdated;
    public static boolean delayServerLoad;
    public static boolean isStarted;

    // billing and pro state
    public static boolean isGoogleBilling;
    /** The store's purchase: (product id, package name, purchase token). */
    public static Triple purchaseInfo;
    public static String productPrice;
    public static String skuPrice;
    public static boolean proChecked;
    public static boolean proDialogShown;
    public static boolean proIdMissing;
    public static boolean skipProCheck;

    // connection and server selection
    public static boolean isConnected;
    public static boolean vpnConnected;
    public static boolean connectAborted;
    public static boolean connectRequested;
    public static boolean reconnectRequired;
    public static boolean autoConnect;
    public static boolean autoConnectEnabled = true;
    public static boolean autoConnectNotify;
    /** The user asked the tunnel to end (the dashboard's button, the WireGuard notification). */
    public static boolean disconnectRequested;
    public static boolean firstAutoConnect = true;
    public static boolean autoStartDone;
    public static boolean firstStart = true;
    public static boolean timerRunning;
    public static Server currentServer;
    public static Server chosenServer;
    public static Server selectedServer;
    public static Server pendingServer;
    public static Server pendingConnection;
    public static boolean pendingServerReady;
    public static String selectedServerIp;
    public static String lastServerIp = "";
    public static String connectedServerIp = "";
    public static boolean serverChosen;
    public static boolean serverSelected;
    public static boolean selectDefaultPending = true;
    public static boolean restoreLastServer = true;
    public static boolean markSelectedServer = true;
    public static boolean selectionLocked;
    public static boolean lastSelectionChosen;
    public static boolean skipLastSelection;
    public static boolean refreshPending;
    public static boolean showServersPending;
    public static String pendingFilter;
    public static boolean isFilterPending;
    public static int checkedFilterId;
    public static String configValue;
    public static boolean isTablet;
    public static String username;

    // ads and banners
    public static boolean googleAdsEnabled;
    public static boolean bannerEnabled = true;
    public static boolean canShowBanner = true;
    public static InterstitialAd interstitialAd;
    public static RewardedAd rewardedAd;
    public static String rewardUserId;
    public static long rewardedShownTime;
    public static long lastInterstitialShownAt;
    public static long lastAppOpenShowTime;
    public static CloseAppDialog closeAppDialog;

    public DispatchingAndroidInjector<Activity> activityInjector;
    public DispatchingAndroidInjector<Service> serviceInjector;
    public AppOpenManager adManager;
    /** Delays (ms) of the in-app prompts, set by each build. */
    protected long firstDelay;
    protected long secondDelay;

    /** Sets countryCode, appVersion and featureEnabled of this build. */
    public abstract void initConfig();

    public abstract String getCurrentProcessName(App application);

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        digestSource = this;
        initConfig();
        apiPrefix = countryCode;
        appId = countryCode;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        SettingPreferences settings = new SettingPreferences(this, new Gson());
        // the app's own package, which the per-app filter leaves out of the VPN until the user unticks it
        settings.prefs.edit().putString("key_this_package", getPackageName()).apply();
        appIdBytes = settings.getAppId().getBytes(StandardCharsets.UTF_8);
        isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (currentActivity == activity) currentActivity = null;
            }
        });
        adManager = new AppOpenManager(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    @Override
    public AndroidInjector<Service> serviceInjector() {
        return serviceInjector;
    }

    public static boolean isTv() {
        UiModeManager uiModeManager = (UiModeManager) appContext.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                || appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    public static boolean isTvMode() {
        return isTv();
    }

    public static boolean isDarkTheme() {
        return (appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** A TV discovers the phone that hands it a key over Nearby; a phone advertises. */
    public static boolean isDiscoveryMode() {
        return isTv();
    }

    /** Without a rewarded ad, the reward is granted after an interstitial. */
    public static boolean isAdFallbackEnabled() {
        return true;
    }

    public static String getAppInfo(Context context) {
        return context.getPackageName() + " " + appVersion + " (" + versionName + "), Android "
                + Build.VERSION.RELEASE + ", " + Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static void loadInterstitialAd(Context context) {
        InterstitialAd.load(context, context.getString(R.string.interstitial_ad_unit_id), createAdRequest(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        interstitialAd = null;
                    }
                });
    }

    /** Shows the loaded interstitial on the activity, or loads one for next time. */
    public static void showFullscreenAd(Context context) {
        if (interstitialAd != null && context instanceof Activity) {
            lastInterstitialShownAt = System.currentTimeMillis();
            interstitialAd.show((Activity) context);
            interstitialAd = null;
        } else {
            loadInterstitialAd(context.getApplicationContext());
        }
    }

    /** Shows the loaded rewarded ad on the activity, or loads one for next time. */
    public static void showRewardedAd(Context context) {
        if (rewardedAd != null && context instanceof Activity) {
            rewardedShownTime = System.currentTimeMillis();
            rewardedAd.show((Activity) context, item -> rewardedAd = null);
        } else {
            new AdActionRunnable(context, 0).run();
        }
    }

    /** Marks a listener that waits for a rewarded ad loaded by ShowRewardedAdCallback. */
    public interface OnRewardedAdLoadedCallback {
    }

    /*
     * Load callback of the rewarded ad that AdActionRunnable requests: the loaded ad is kept in
     * App.rewardedAd until it is shown.
     */
    static class KeepRewardedAdCallback extends RewardedAdLoadCallback {
        public final Context context;

        KeepRewardedAdCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onAdLoaded(@NonNull RewardedAd ad) {
            App.rewardedAd = ad;
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError error) {
            App.rewardedAd = null;
        }
    }

    /*
     * Load callback of the rewarded ad that RewardedAdLauncher requests for the navigation screen: the
     * ad is shown as soon as it has loaded, and the listener is told when the user earns the reward.
     */
    static class ShowRewardedAdCallback extends RewardedAdLoadCallback {
        public final NavigationActivity activity;
        public final RewardEarnedListener listener;

        ShowRewardedAdCallback(NavigationActivity activity, RewardEarnedListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onAdLoaded(@NonNull RewardedAd ad) {
            App.rewardedAd = null;
            App.rewardedShownTime = System.currentTimeMillis();
            ad.show(activity, listener);
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError error) {
        }
    }
}
