/*
 * Handles the banner screen's billing and server-count callbacks through the one activity given at
 * construction. Billing results update the App globals and can move the subscription status from 0
 * to 1, which restarts the app. Price maps refresh the shown prices, and accept fills the
 * server-count label.
 */
package banner;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.services.BillingClientHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.splash.SplashActivity;

import io.reactivex.functions.Consumer;

import java.util.LinkedHashMap;

import kotlin.Triple;

public final class BannerBillingListener implements Consumer, BillingClientHelper.SkuDetailsListener, BillingClientHelper.ProListener {
    public final BannerActivity activity;

    public BannerBillingListener(BannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingResult(boolean isPro, Triple purchaseInfo, Throwable error) {
        if (purchaseInfo != null) {
            App.purchaseInfo = purchaseInfo;
        }
        BannerActivity activity = this.activity;
        // The restart happens only on the switch from status 0, so once the status is 1 later pro
        // results do nothing.
        if (activity.repository.getSubscriptionStatus() == 0 && isPro) {
            activity.repository.setSubscriptionStatus(1);
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.addFlags(268468224);
            // Posting to the main looper runs the restart on the UI thread after 100 ms, and the
            // banner activity finishes after starting the splash screen.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                activity.startActivity(intent);
                activity.finish();
            }, 100L);
        }
    }

    @Override
    public void onSkuDetailsLoaded(LinkedHashMap purchaseResults, LinkedHashMap skuResults) {
        BannerActivity activity = this.activity;
        if (purchaseResults != null) {
            try {
                // If the key is missing, null is stored; if the lookup or cast throws, the error
                // is only printed.
                App.skuPrice = (String) purchaseResults.get(activity.getResources().getString(2132017747));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Prices are redrawn on the UI thread even when the map was null.
        activity.runOnUiThread(activity::updatePrices);
    }

    @Override
    public void accept(Object count) {
        BannerActivity activity = this.activity;
        activity.serverCountText.setText(String.format(activity.getString(R.string.private_servers), count));
    }
}
