/*
 * Handles billing callbacks for the remove-ads fragment. Price maps are stored on the fragment and
 * shown by updatePrices on the UI thread. A first pro result moves the subscription status from 0
 * to 1 and reopens the splash screen, and App.skuPrice and App.purchaseInfo are updated along the
 * way.
 */
package removead;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.services.BillingClientHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.feature.splash.SplashActivity;

import java.util.LinkedHashMap;

import kotlin.Triple;

public final class RemoveAdBillingListener implements BillingClientHelper.SkuDetailsListener, BillingClientHelper.ProListener {
    public final RemoveAdFragment fragment;

    public RemoveAdBillingListener(RemoveAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSkuDetailsLoaded(LinkedHashMap purchaseResults, LinkedHashMap skuResults) {
        if (purchaseResults != null) {
            try {
                // If the lookup or cast fails, the error is only printed and App.skuPrice stays as
                // it was.
                App.skuPrice = (String) purchaseResults.get(fragment.getResources().getString(R.string.product_id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no attached activity the maps are never stored, so the fragment keeps its old
        // prices.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(() -> {
                fragment.skuPrices = purchaseResults;
                fragment.skuPriceMicros = skuResults;
                fragment.updatePrices();
            });
        }
    }

    @Override
    public void onBillingResult(boolean isPro, Triple purchaseInfo, Throwable error) {
        if (purchaseInfo != null) App.purchaseInfo = purchaseInfo;
        // The status becomes 1 even when the activity is gone, so no later result triggers the
        // restart.
        if (fragment.repository.getSubscriptionStatus() == 0 && isPro) {
            fragment.repository.setSubscriptionStatus(1);
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.addFlags(268468224);
                new Handler(Looper.getMainLooper()).postDelayed(() -> fragment.startActivity(intent), 100L);
            }
        }
    }
}
