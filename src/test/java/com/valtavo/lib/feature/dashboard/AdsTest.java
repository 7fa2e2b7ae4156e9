package com.valtavo.lib.feature.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.AppOpenManager;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.view.ProSelectedDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import host.Screens;
import kotlin.Triple;

/** The ads a free user sees, each shown once and followed by the next; a PRO user sees none. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startBackend();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private AppOpenManager ads() {
        // The manager is held by the App instance, so it is reached through host.app().
        return ((App) host.app()).adManager;
    }

    private SplashActivity launch(String action) {
        return (SplashActivity) host.launch(new Intent(action).setClass(host.app(), SplashActivity.class));
    }

    private DashboardFragment dashboard() {
        // Screens.dashboard is checked for null first, because the fragment exists only once the
        // navigation screen shows it.
        assertTrue(host.runUntil(() -> Screens.dashboard(host) != null
                && "10.77.0.9".equals(Screens.dashboard(host).ipView.getText().toString()), 30000));
        return Screens.dashboard(host);
    }

    private void connectAndDisconnect(DashboardFragment dashboard) {
        dashboard.connectButton.performClick();
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        // Stays connected for one second before tapping again to disconnect.
        host.runUntil(() -> false, 1000);
        dashboard.connectButton.performClick();
        assertTrue(host.runUntil(() -> !App.isConnected, 30000));
    }

    @Test
    public void theAppOpenAdShowsOnceWhenTheMainScreenOpensAgain_andTheNextLoads() {
        launch(Intent.ACTION_MAIN);
        dashboard();
        // the main screen stays the ads' activity once the splash is gone
        assertSame(host.current, ads().currentActivity);
        // The ad loads in the background; the test waits up to 5 seconds for it.
        assertTrue(host.runUntil(() -> ads().appOpenAd != null, 5000));
        AppOpenAd first = ads().appOpenAd;

        // A second MAIN launch reopens the main screen; a different AppOpenAd instance afterwards
        // means the held one was used and another was loaded.
        launch(Intent.ACTION_MAIN);
        assertTrue(host.runUntil(() -> ads().appOpenAd != null && ads().appOpenAd != first, 30000));
    }

    @Test
    public void theInterstitialAfterConnectShowsOnce_andTheNextLoads() {
        launch(Intent.ACTION_MAIN);
        DashboardFragment dashboard = dashboard();
        connectAndDisconnect(dashboard);
        InterstitialAd first = App.interstitialAd;
        // After the first session an interstitial is loaded but none has been shown yet, so
        // lastInterstitialShownAt is still 0.
        assertTrue(first != null && App.lastInterstitialShownAt == 0);

        connectAndDisconnect(dashboard);
        // The second session shows the interstitial, which records a time above 0, and a new one
        // is loaded in its place.
        assertTrue(App.lastInterstitialShownAt > 0);
        assertTrue(App.interstitialAd != null && App.interstitialAd != first);
    }

    @Test
    public void theRewardedAdUnlocksAProServerOnce_andTheNextLoads() {
        Server server = new Server();
        server.setIp("10.77.0.4");
        server.setName("United States, New York");
        server.setStatus(Status.PRO);
        server.setSignal(Signal.HIGH);
        // Saved as the default server, so launching with action default targets this PRO server
        // and the app offers ProSelectedDialog.
        new SettingPreferences(host.app(), new Gson()).saveServer(server);
        launch("default");
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ProSelectedDialog
                && ((ProSelectedDialog) ShadowDialog.getLatestDialog()).adLoaded, 30000));
        RewardedAd first = App.rewardedAd;

        host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.reward_button));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming with the positive button lets the connection to the PRO server go ahead once
        // the reward is earned.
        host.tap(((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(host.runUntil(() -> App.isConnected, 30000));
        assertTrue(host.runUntil(() -> App.rewardedAd != null, 5000));
        // assertNotSame compares identity, proving the used rewarded ad was replaced.
        assertNotSame(first, App.rewardedAd);
    }

    @Test
    public void aProUserSeesNoAd() {
        // a purchase, reported as billing reports one, by the test alone (the billing stand-in answers
        // unpaid): once the store's first answer is in, before the start decides on its ads
        new Handler(Looper.getMainLooper()).postDelayed(() -> ((SplashActivity) App.currentActivity).getBillingClientHelper()
                .proListener.onBillingResult(true, new Triple<>("one_month", host.app().getPackageName(), "purchase-token"), null), 100);
        launch(Intent.ACTION_MAIN);
        DashboardFragment dashboard = dashboard();
        // A subscription status of 1 is PRO, which the injected purchase set.
        assertEquals(1, dashboard.repository.getSubscriptionStatus());
        connectAndDisconnect(dashboard);
        connectAndDisconnect(dashboard);

        // After two sessions no app-open ad or interstitial was shown or loaded: both times stay 0
        // and both ad fields stay null.
        assertEquals(0, App.lastAppOpenShowTime);
        assertNull(ads().appOpenAd);
        assertEquals(0, App.lastInterstitialShownAt);
        assertNull(App.interstitialAd);
    }
}
