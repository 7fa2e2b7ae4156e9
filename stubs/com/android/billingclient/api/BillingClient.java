/*
 * Stand-in for Play Billing: a client that answers unpaid. It connects at once, owns no purchases,
 * reads product details from skus.json beside this class (Play's SKU JSON, one object per product),
 * and a launched purchase flow ends as canceled by the user. Listeners run on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The Builder keeps only the listener and builds the private Unpaid client, whose answers all go
 * through one main-looper Handler, so they arrive only after the caller returns and the looper
 * runs.
 */
public abstract class BillingClient {

    /**
     * The context is ignored here, unlike Play Billing, which needs it to reach the Play service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public @interface SkuType {
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here, whereas Play Billing's build() throws unless pending purchases
         * were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new Unpaid(listener);
        }
    }

    private static final class Unpaid extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());

        Unpaid(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
            handler.post(() -> responseListener.onQueryPurchasesResponse(
                    new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>()));
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
            BillingResult result = new BillingResult(BillingResponseCode.OK, "");
            List<SkuDetails> found = new ArrayList<>();
            // Details are matched on both id and type against this resource, not Play; any read or
            // parse failure yields ERROR with a null list.
            try (InputStream in = BillingClient.class.getResourceAsStream("skus.json")) {
                if (in == null) {
                    throw new IOException("skus.json not found");
                }
                JSONArray skus = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < skus.length(); i++) {
                    SkuDetails details = new SkuDetails(skus.getJSONObject(i).toString());
                    if (params.getSkusList().contains(details.getSku()) && params.getSkuType().equals(details.getType())) {
                        found.add(details);
                    }
                }
            } catch (Exception e) {
                result = new BillingResult(BillingResponseCode.ERROR, e.toString());
                found = null;
            }
            BillingResult answer = result;
            List<SkuDetails> list = found;
            handler.post(() -> responseListener.onSkuDetailsResponse(answer, list));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            handler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "No purchase made"), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
    }
}
