/*
 * Wraps Play Billing for the splash, banner and remove-ads screens. On construction it connects
 * and then queries the owned subscriptions and the details of the given products at once. The
 * ProListener learns whether a subscription is owned, with (product id, package name, purchase
 * token) of the first one, or the error; the SkuDetailsListener gets the formatted price and the
 * price in micros of each product, keyed by product id (it is not called on an error).
 * launchPurchase starts the Play purchase flow of a product whose details have loaded; a purchase
 * made there is reported through the ProListener.
 */
package com.services;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Triple;

public class BillingClientHelper implements PurchasesUpdatedListener, BillingClientStateListener {

    public interface ProListener {
        void onBillingResult(boolean isPro, Triple<String, String, String> purchaseInfo, Throwable error);
    }

    public interface SkuDetailsListener {
        void onSkuDetailsLoaded(LinkedHashMap<String, String> prices, LinkedHashMap<String, Long> priceMicros);
    }

    public final BillingClient billingClient;
    public final ProListener proListener;
    public final SkuDetailsListener skuDetailsListener;
    public final List<String> productIds;
    public final LinkedHashMap<String, SkuDetails> skuDetails = new LinkedHashMap<>();

    public BillingClientHelper(Activity activity, ProListener proListener, SkuDetailsListener skuDetailsListener, List<String> productIds) {
        this.proListener = proListener;
        this.skuDetailsListener = skuDetailsListener;
        this.productIds = productIds;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            proListener.onBillingResult(false, null, new Exception(result.getDebugMessage()));
            return;
        }
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, this::onPurchases);
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, this::onSkuDetails);
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.w("BillingClientHelper", "billing service disconnected");
    }

    public void onPurchases(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            proListener.onBillingResult(false, null, new Exception(result.getDebugMessage()));
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                proListener.onBillingResult(true, new Triple<>(purchase.getSkus().get(0), purchase.getPackageName(), purchase.getPurchaseToken()), null);
                return;
            }
        }
        proListener.onBillingResult(false, null, null);
    }

    public void onSkuDetails(BillingResult result, List<SkuDetails> detailsList) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || detailsList == null) {
            Log.w("BillingClientHelper", "product details not loaded: " + result.getDebugMessage());
            return;
        }
        LinkedHashMap<String, String> prices = new LinkedHashMap<>();
        LinkedHashMap<String, Long> priceMicros = new LinkedHashMap<>();
        for (SkuDetails details : detailsList) {
            skuDetails.put(details.getSku(), details);
            prices.put(details.getSku(), details.getPrice());
            priceMicros.put(details.getSku(), details.getPriceAmountMicros());
        }
        skuDetailsListener.onSkuDetailsLoaded(prices, priceMicros);
    }

    public void launchPurchase(Activity activity, String productId) {
        SkuDetails details = skuDetails.get(productId);
        if (details == null) {
            Log.w("BillingClientHelper", "no details loaded for " + productId);
            return;
        }
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            onPurchases(result, purchases);
        } else {
            Log.d("BillingClientHelper", "purchase flow ended: " + result.getDebugMessage());
        }
    }
}
