/*
 * Drives the app from the splash screen with a billing client that reports one owned subscription,
 * and checks that the dashboard then shows the PRO error dialog and that its check-again button
 * brings up a new one. The PaidBilling shadow replaces BillingClient.Builder.build for every test
 * in this class, so each billing call answers OK on the main looper without reaching a store. Each
 * test starts a local backend through AppHost before it runs and closes the host afterwards. The
 * test edits the backend's served settings before launching the splash, so the change is already
 * in place when the app starts.
 */
package com.valtavo.lib.feature.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.JsonObject;
import com.valtavo.lib.R;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import host.AppHost;

/**
 * A user who paid in the store: the dashboard asks the API for the purchase's PRO id. Billing is
 * paid here only, by this test's shadow of the billing stand-in's builder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProPurchaseTest.PaidBilling.class)
public class ProPurchaseTest {
    /** The store owns one subscription, bought by this test. */
    @Implements(value = BillingClient.Builder.class, isInAndroidSdk = false)
    public static class PaidBilling {
        /**
         * Returns a new anonymous client for each build call, so every client the app builds in
         * this test reports the same purchase.
         */
        @Implementation
        protected BillingClient build() {
            return new BillingClient() {
                // Callbacks are posted to the main looper instead of being called inline, so the
                // app's listeners run later on the UI thread, when the host lets the looper run.
                private final Handler handler = new Handler(Looper.getMainLooper());
                // The BillingResult is built by reflection with response code OK and an empty
                // debug message, and the same instance answers every call below.
                private final BillingResult ok = ReflectionHelpers.callConstructor(BillingResult.class,
                        ReflectionHelpers.ClassParameter.from(int.class, BillingClient.BillingResponseCode.OK),
                        ReflectionHelpers.ClassParameter.from(String.class, ""));

                @Override
                public void startConnection(BillingClientStateListener listener) {
                    // Connection setup always succeeds.
                    handler.post(() -> listener.onBillingSetupFinished(ok));
                }

                @Override
                public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
                    List<Purchase> purchases = new ArrayList<>();
                    try {
                        // Every query, whatever the sku type, returns this one purchase; the empty
                        // second argument is the purchase's signature.
                        purchases.add(new Purchase("{\"productId\":\"one_month\",\"packageName\":\"india.vpn_tap2free\","
                                + "\"purchaseToken\":\"token-of-the-test\",\"purchaseState\":1}", ""));
                    } catch (org.json.JSONException e) {
                        // JSONException can only come from malformed JSON here, and wrapping it as
                        // an unchecked exception spares the override from declaring it.
                        throw new IllegalStateException(e);
                    }
                    // The list is built before the post, so the listener receives the same single
                    // purchase.
                    handler.post(() -> listener.onQueryPurchasesResponse(ok, purchases));
                }

                @Override
                public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
                    // Sku details always come back empty with OK.
                    handler.post(() -> listener.onSkuDetailsResponse(ok, new ArrayList<>()));
                }

                @Override
                public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
                    // Reports OK without showing any purchase screen and without calling a
                    // listener.
                    return ok;
                }
            };
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The backend handle is kept so the test can change the settings the backend serves.
        backend = host.startBackend();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void aPaidUserWithoutProIdAsksTheApiWithThePurchaseAndMayCheckAgain() {
        // the settings ask paying users for their PRO id
        JsonObject settings = ReflectionHelpers.getField(backend, "settings");
        // Setting proForPro to 1 on the "in" object must happen before the launch on the next
        // line, so the app meets the changed settings.
        settings.getAsJsonObject("in").addProperty("proForPro", 1);
        host.launch(new Intent(Intent.ACTION_MAIN).setClass(host.app(), SplashActivity.class));
        // Waits up to 30000 ms for the PRO error dialog, since the billing and API answers arrive
        // asynchronously.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorProDialog, 30000));
        // Once the dialog is up, the navigation activity's repository must report subscription
        // status 1.
        assertEquals(1, ((NavigationActivity) host.current).repository.getSubscriptionStatus());

        // the API refuses the purchase (403): the dialog's check-again asks again with the same purchase
        Dialog refused = ShadowDialog.getLatestDialog();
        View checkAgain = refused.findViewById(R.id.check_again_btn);
        assertEquals(View.VISIBLE, checkAgain.getVisibility());
        checkAgain.performClick();
        // Waits until the latest dialog is a different object from the refused one, which proves
        // the click produced a new dialog rather than leaving the old one up.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != refused, 10000));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorProDialog);
    }
}
