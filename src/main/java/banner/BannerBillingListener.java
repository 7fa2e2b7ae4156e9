package banner;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.services.BillingClientHelper;
import com.valtavo.lib.App;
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
    public void onProChecked(boolean isPro, Triple purchaseInfo, Throwable error) {
        if (purchaseInfo != null) {
            App.purchaseInfo = purchaseInfo;
        }
        BannerActivity activity = this.activity;
        if (activity.repository.getProState() == 0 && isPro) {
            activity.repository.setProState(1);
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.addFlags(268468224);
            new Handler(Looper.getMainLooper()).postDelayed(new androidx.constraintlayout.motion.widget.a_2(19, activity, intent), 100L);
        }
    }

    @Override
    public void onSkuDetails(LinkedHashMap purchaseResults, LinkedHashMap skuResults) {
        BannerActivity activity = this.activity;
        if (purchaseResults != null) {
            try {
                App.skuPrice = (String) purchaseResults.get(activity.getResources().getString(2132017747));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.runOnUiThread(new androidx.lifecycle.a_2(activity, 12));
    }

    @Override
    public void accept(Object count) {
        BannerActivity activity = this.activity;
        activity.serverCountText.setText(String.format(activity.getString(2132017779), (Integer) count));
    }
}
