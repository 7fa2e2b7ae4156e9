/*
 * The paywall: the subscription's price comes from billing, the number of PRO servers from the
 * server list, and the buy button starts the purchase. BannerBillingListener answers all three and
 * restarts the app once a purchase makes the user PRO.
 */
package com.valtavo.lib.feature.banner;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.services.BillingClientHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.dialog.ActivatedStatusClickListener;

import java.util.Collections;

import banner.BannerBillingListener;
import banner.ServerListFunctions;
import dagger.android.AndroidInjection;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class BannerActivity extends AppCompatActivity {
    public Repository repository;
    public TextView serverCountText;
    public TextView priceText;
    public BillingClientHelper billingHelper;
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        serverCountText = findViewById(R.id.serverCountText);
        priceText = findViewById(R.id.priceText);
        findViewById(R.id.buyButton).setOnClickListener(new ActivatedStatusClickListener(this, 5));
        findViewById(R.id.closeButton).setOnClickListener(new ActivatedStatusClickListener(this, 5));
        updatePrices();

        BannerBillingListener listener = new BannerBillingListener(this);
        billingHelper = new BillingClientHelper(this, listener, listener, Collections.singletonList(getString(R.string.product_id)));
        // Servers that are not FREE are counted; a count of 0 is not shown.
        disposables.add(repository.fetchServers(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ServerListFunctions(0))
                .map(new ServerListFunctions(1))
                .filter(new ServerListFunctions(2))
                .subscribe(listener, new ServerListFunctions(3)));
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /** Shows the price that BannerBillingListener kept in App.skuPrice. */
    public void updatePrices() {
        if (App.skuPrice != null) priceText.setText(getString(R.string.banner_price, App.skuPrice));
    }

    public void onClick(View view) {
        if (view.getId() != R.id.buyButton) {
            finish();
        } else if (repository.getSubscriptionStatus() == 1) {
            Toast.makeText(this, R.string.already_pro, Toast.LENGTH_LONG).show();
        } else {
            billingHelper.launchPurchase(this, getString(R.string.product_id));
        }
    }
}
