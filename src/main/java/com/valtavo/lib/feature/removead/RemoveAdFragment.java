/*
 * Shows the subscription screen: tier buttons, prices, discount badges, a description with the
 * trial price, and the number of private servers. onViewCreated attaches the presenter, which
 * later calls showServersCount, and creates the billing helper with the four product ids.
 * updatePrices then renders the price strings and micro amounts collected in skuPrices and
 * skuPriceMicros. A tier button click goes to startPurchase, which launches billing unless the
 * repository reports an active subscription. getStringOrDefault is used wherever a string may be
 * read while the fragment is detached, and it falls back to built-in English text.
 */
package com.valtavo.lib.feature.removead;

import helper.PluralFormatter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.colormoon.readmoretextview.ReadMoreTextView;
import com.google.gson.Gson;
import com.services.BillingClientHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.util.PriceParserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.drakeet.support.toast.ToastCompat;

import removead.RemoveAdBillingListener;
import removead.ScrollProgressListener;

public class RemoveAdFragment extends BaseFragment implements RemoveAdView, View.OnClickListener {

    public View yearButton;
    public BillingClientHelper billingHelper;
    public String monthlyProductId;
    public String trialProductId;
    public TextView sixMonthEquivView;
    /**
     * Maps a product id to its display price string; updatePrices skips entries whose key or value
     * is null.
     */
    public Map skuPrices = new HashMap();
    public String sixMonthProductId;
    public TextView monthlyPriceView;
    public TextView yearlyPriceView;
    public TextView yearlyEquivView;
    public ReadMoreTextView descriptionView;

    public View monthButton;
    public View sixMonthButton;
    public RemoveAdPresenter presenter;
    public TextView sixMonthPriceView;
    public TextView saveBadge;
    public TextView yearSaveBadge;

    /**
     * The parsed monthly amount. 0 means not yet known, and -0.01 marks that a delayed repeat of
     * updatePrices has already been scheduled.
     */
    public double monthlyPrice;
    public TextView trialInfoView;
    public Repository repository;
    public String yearlyProductId;
    public TextView privateServersView;
    public View trialButton;
    public TextView featureTitleView, featureSubtitleView, featureFooterView;
    public DashboardFragment.OnFragmentInteractionListener interactionListener;
    /**
     * Maps a product id to its price in micros, stored as a Long. The discount badges divide these
     * values, so a missing entry leaves the badge unchanged.
     */
    public Map skuPriceMicros = new HashMap();

    /**
     * Greys all three tier indicators, then colours the one picked by selected (1 month, 2 six
     * months, 3 year). Any other value leaves all three grey, and nothing changes unless all three
     * indicator views exist in root.
     */
    public static void tintTierButtons(View root, int selected) {
        View m = root.findViewById(R.id.tier_month_indicator);
        View s = root.findViewById(R.id.tier_six_month_indicator);
        View y = root.findViewById(R.id.tier_year_indicator);
        if (m != null && s != null && y != null) {
            String active    = "#4FBBFF";
            String inactive  = "#D3D3D3";
            m.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(inactive)));
            s.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(inactive)));
            y.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(inactive)));
            View toTint = (selected == 1) ? m :
                    (selected == 2) ? s :
                            (selected == 3) ? y : null;
            if (toTint != null) toTint.setBackgroundTintList(
                    ColorStateList.valueOf(Color.parseColor(active)));
        }
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so "12 PRO servers" becomes "12
     * pro servers". The string must not be empty, or substring throws.
     */
    public static String capitalizeFirst(String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; otherwise attaching fails
     * with a RuntimeException.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DashboardFragment.OnFragmentInteractionListener) {
            interactionListener = (DashboardFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(getString(R.string.activity_must_be_implement));
        }
    }

    /**
     * Binds the views and sets the fixed texts; updatePrices fills in the shown prices later.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ad_fragment, container, false);
        LinearLayout bg = root.findViewById(R.id.linearLayoutAdBg);
        monthlyPriceView = root.findViewById(R.id.monthlyPrice);
        descriptionView = root.findViewById(R.id.descriptionTextView);
        trialInfoView = root.findViewById(R.id.descriptionTextViewTrial);
        sixMonthPriceView = root.findViewById(R.id.sixMonthPrice);
        sixMonthEquivView = root.findViewById(R.id.six_month_price_equivalent);
        saveBadge = root.findViewById(R.id.sixMonthDiscount);
        yearlyPriceView = root.findViewById(R.id.yearlyPrice);
        yearlyEquivView = root.findViewById(R.id.yearly_price_equivalent);
        yearSaveBadge = root.findViewById(R.id.yearlyDiscount);

        privateServersView = root.findViewById(R.id.proServersTitle);
        TextView googleVll = root.findViewById(R.id.googleVll);
        googleVll.setMovementMethod(LinkMovementMethod.getInstance());

        monthButton = root.findViewById(R.id.monthlyButton);
        sixMonthButton = root.findViewById(R.id.sixMonthButton);
        trialButton = root.findViewById(R.id.freeButton);
        yearButton = root.findViewById(R.id.yearButton);
        if (App.isTv()) {
            monthButton.requestFocus();
        }
        descriptionView.setMovementMethod(new ScrollingMovementMethod());
        monthButton.setOnClickListener(this);
        sixMonthButton.setOnClickListener(this);
        trialButton.setOnClickListener(this);
        if (yearButton != null) {
            yearButton.setOnClickListener(this);
        }

        // The text styling and the scroll listener below apply only to layouts that include a year
        // button.
        if (yearButton != null) {
            TextView header = root.findViewById(R.id.premiumHeading);
            TextView subtitle = root.findViewById(R.id.premiumSubtitler);
            if (header != null) {
                String s = header.getText().toString();
                // Wrapping PRO in a font tag makes Html.fromHtml render it in the accent colour.
                s = s.replace("PRO", "<font color='#FFD529'>PRO</font>");
                header.setText(Html.fromHtml(s));
            }
            if (subtitle != null) {
                String s = subtitle.getText().toString();
                s = capitalizeFirst(s);
                subtitle.setText(s);
            }
            featureTitleView = root.findViewById(R.id.featureCardTitle);
            featureSubtitleView = root.findViewById(R.id.featureCardSubtitle);
            featureFooterView = root.findViewById(R.id.streamingPolicy);

            SettingPreferences preferences = new SettingPreferences(getContext(), new Gson());

            // The number comes from the value saved by showServersCount, so the last saved count
            // is shown until the presenter delivers a new one.
            privateServersView.setText(
                    capitalizeFirst(String.format(getStringOrDefault(R.string.s_private_servers, "%s private servers"), preferences.getServersCount())));

            // capitalizeFirst lower-cases everything after the first character, so PRO is restored
            // here from both its Latin and Cyrillic lowercase spellings.
            String pv = privateServersView.getText().toString();
            pv = pv.replace("pro", "PRO");
            privateServersView.setText(pv);
            pv = privateServersView.getText().toString();
            pv = pv.replace("про", "PRO");
            privateServersView.setText(pv);

            if (featureSubtitleView != null) {
                featureSubtitleView.setText(capitalizeFirst(featureSubtitleView.getText().toString()));
            }
            if (featureTitleView != null) {
                featureTitleView.setText(capitalizeFirst(featureTitleView.getText().toString()));
            }
            if (featureFooterView != null) {
                featureFooterView.setText(capitalizeFirst(featureFooterView.getText().toString()));
            }

            HorizontalScrollView scroller = root.findViewById(R.id.tierStrip);
            if (scroller != null) {
                scroller.setOnScrollChangeListener(
                        new ScrollProgressListener(this, scroller, root));
            }
        }
        if (getActivity() != null) PemGenerationException.isVerified(getActivity());
        // Collapsed, the description shows three lines with read-more and read-less toggles.
        descriptionView.setTrimLines(3);
        descriptionView.setExpandedTextColor(R.color.white);
        descriptionView.setCollapsedTextColor(R.color.white);
        descriptionView.setCollapsedText(getString(R.string.mtp_label_read_more));
        descriptionView.setExpandedText(getString(R.string.mtp_label_read_less));
        // The description starts with a fixed monthly price; updatePrices replaces it with the
        // trial product's price when that price is present.
        descriptionView.setText(String.format(getString(R.string.remove_ad_description), "$3.69 /" + getString(R.string.month)));

        return root;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        BillingClientHelper helper = billingHelper;
        getActivity();
        helper.getClass();
    }

    /**
     * Attaching the presenter starts the server-count fetch. After that the product ids are read
     * and the billing helper is created with them.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        presenter.attachView(this);
        // Product ids of the subscription tiers
        try {
            // If one lookup throws, the ids that follow it stay null.
            monthlyProductId = getString((R.string.monthly_product_id));
            trialProductId = getString(R.string.free_product_id);
            sixMonthProductId = getString(R.string.six_month_product_id);
            yearlyProductId = getString(R.string.yearly_product_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two separate RemoveAdBillingListener instances, both bound to this fragment, are handed
        // to the billing helper.
        RemoveAdBillingListener purchasesUpdatedListener = new RemoveAdBillingListener(this);
        RemoveAdBillingListener purchase = new RemoveAdBillingListener(this);
        ArrayList<String> purchaseList = new ArrayList<>();
        try {
            purchaseList.add(getResources().getString(R.string.free_product_id));
            purchaseList.add(getResources().getString(R.string.monthly_product_id));
            purchaseList.add(getResources().getString(R.string.six_month_product_id));
            purchaseList.add(getResources().getString(R.string.yearly_product_id));
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        this.billingHelper = new BillingClientHelper(getActivity(), purchasesUpdatedListener, purchase, purchaseList);
        // Any failure is ignored, including a host that is not a NavigationActivity, so the screen
        // still opens.
        try {
            ((NavigationActivity) getActivity()).refreshState();
        } catch (Exception e3) {
        }
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    /**
     * Each tier button passes its product id to startPurchase. The disclaimer link opens in
     * whatever activity handles the URL, and a failure there is only logged.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.monthlyButton) {
            startPurchase(monthlyProductId);
            return;
        }
        if (id == R.id.sixMonthButton) {
            startPurchase(sixMonthProductId);
            return;
        }
        if (id == R.id.yearButton) {
            startPurchase(yearlyProductId);
            return;
        }
        if (id == R.id.freeButton) {
            startPurchase(trialProductId);
            return;
        }
        if (id == R.id.googleVll) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.disclaimer_url)));
            try {
                startActivity(intent);
                return;
            } catch (Exception e) {
                Log.d("RemoveAdFragment", e.toString());
                return;
            }
        }
    }


    /**
     * A status of 1 from the repository means a subscription is already active, so only a toast is
     * shown. Otherwise billing starts, but only while the fragment has an activity.
     */
    public final void startPurchase(String str) {
        if (repository.getSubscriptionStatus() == 1) {
            if (Build.VERSION.SDK_INT == 25) {
                ToastCompat.makeText(App.instance, getStringOrDefault(R.string.already_pro, "already PRO"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(App.instance, getStringOrDefault(R.string.already_pro, "already PRO"), Toast.LENGTH_LONG).show();
            }
        } else if (getActivity() != null) {
            billingHelper.launchPurchase(getActivity(), str);
        }
    }

    /**
     * Walks every product in skuPrices and writes its price into the matching views. The trial
     * price goes into the description texts, and the monthly price is also parsed into
     * monthlyPrice. The six-month and yearly prices get a per-month line and a discount badge
     * worked out from skuPriceMicros. Keys that match no product id are ignored.
     */
    public final void updatePrices() {
        for (String next : (Set<String>) skuPrices.keySet()) {
            String itemPrice = (String) skuPrices.get(next);
            if (!(next == null || itemPrice == null)) {
                // The trial product takes the last branch only when the description view exists.
                if (descriptionView == null || !trialProductId.equals(next)) {
                    if (monthlyProductId.equals(next)) {

                        // The price is split on whitespace, and the first or second token is
                        // parsed with a comma read as a decimal point. "4,99 €" gives 4.99 from
                        // the first token, "€ 4,99" gives 4.99 from the second, and if both fail
                        // the price is 0.
                        String[] priceStr = itemPrice.split("\\s+");
                        double price;

                        try {
                            price = Double.parseDouble(priceStr[0].replaceAll(",", "."));
                        } catch (Exception e) {
                            // The amount may follow a currency token
                            try {
                                price = Double.parseDouble(priceStr[1].replaceAll(",", "."));
                            } catch (Exception ex) {
                                price = 0.0d;
                            }
                        }
                        // A zero result keeps the earlier monthlyPrice.
                        if (price != 0.0d) {
                            monthlyPrice = price;
                        }
                        // The view shows the store's price string as given, followed by the month
                        // label, not the parsed number.
                        monthlyPriceView.setText(PluralFormatter.concatBuilder(itemPrice, " /").append(getStringOrDefault(R.string.month, "month")).toString());
                    } else if (sixMonthProductId.equals(next)) {
                        String valuePerMonth = PriceParserHelper.getMonthlyEquivalent(6, itemPrice, getStringOrDefault(R.string.month, "month"));

                        if (sixMonthPriceView != null && getContext() != null) {
                            String monthText = getStringOrDefault(R.string.s_six_month, "6 month");
                            sixMonthPriceView.setText(PluralFormatter.concatBuilder(itemPrice, " /")
                                    .append(monthText).toString());
                        }

                        if (sixMonthPriceView != null) {
                            sixMonthEquivView.setText("~ ".concat(valuePerMonth));
                        }

                        // The badge shows the saving against paying monthly. With monthly at
                        // 5,000,000 micros and six months at 24,000,000, save is 4,000,000 a month
                        // and the badge reads 100 - 4,000,000*100/5,000,000 = 20%. A missing
                        // micros entry throws inside the try and leaves the badge as it was.
                        try {
                            float savePerc =
                                    ((Long) this.skuPriceMicros.get(monthlyProductId)).floatValue();
                            float save =
                                    ((Long) this.skuPriceMicros.get(sixMonthProductId))
                                            .longValue() / 6.0F;
                            if (saveBadge != null) {
                                saveBadge.setText(Html.fromHtml(String.format("%s <b>%d%%</b>",
                                        (getStringOrDefault(R.string.discount,"save")),
                                        (int) (100.0F - save * 100.0F / savePerc))));
                            }

                        } catch (Exception ignored) {

                        }
                        // If the monthly price is not parsed yet, one more pass of updatePrices is
                        // posted 500 ms later. Setting -0.01 first keeps later passes from
                        // scheduling another one.
                        if (this.monthlyPrice == 0.0d) {
                            this.monthlyPrice = -0.01d;
                            new Handler().postDelayed(this::updatePrices, 500L);
                        }
                    } else if (yearlyProductId.equals(next)) {

                        String valuePerMonth = PriceParserHelper.getMonthlyEquivalent(12, itemPrice, getStringOrDefault(R.string.month, "month"));

                        if (yearlyPriceView != null && getContext() != null) {
                            yearlyPriceView.setText(PluralFormatter.concatBuilder(itemPrice, " /")
                                    .append(getStringOrDefault(R.string.year, "year")).toString());
                        }

                        if (yearlyEquivView != null) {
                            yearlyEquivView.setText("~".concat(valuePerMonth));
                        }

                        Log.w("RemoveAdFragment", "processOneYearPrice: " + this.monthlyPrice);
                        // Same calculation as the six-month badge, with the yearly micros divided
                        // by 12. Monthly 5,000,000 and yearly 48,000,000 give 4,000,000 a month
                        // and a 20% badge.
                        try {
                            float savePerc =
                                    ((Long) this.skuPriceMicros.get(monthlyProductId)).floatValue();
                            float save =
                                    ((Long) this.skuPriceMicros.get(yearlyProductId))
                                            .longValue() / 12.0F;

                            if (yearSaveBadge != null && getActivity() != null) {
                                yearSaveBadge.setText(Html.fromHtml(String.format("%s <b>%d%%</b>",
                                        (getStringOrDefault(R.string.discount,"save")),
                                        (int) (100.0F - save * 100.0F / savePerc))));
                            }
                        } catch (Exception ignored) {

                        }
                        // Shares the -0.01 marker with the six-month branch, and monthlyPrice
                        // never returns to 0. So across both branches at most one delayed pass is
                        // ever scheduled for each fragment instance.
                        if (this.monthlyPrice == 0.0d) {
                            this.monthlyPrice = -0.01d;
                            new Handler().postDelayed(this::updatePrices, 500L);
                        }
                    }
                } else if (getActivity() != null) {
                    // The trial product's price fills the description and the trial info text,
                    // each as the price followed by " /" and the month label.
                    descriptionView.setText(String.format(getStringOrDefault(R.string.remove_ad_description, "%s trial info"),
                            PluralFormatter.startBuilder(
                                    (itemPrice)).append(" /").append(getString(R.string.month)).toString()));
                    if (trialInfoView != null) {
                        trialInfoView.setText(String.format(getString(R.string.trial_info), PluralFormatter.startBuilder(itemPrice).append(" /").append(getStringOrDefault(R.string.month, "month")).toString()));
                    }
                }
            }
        }
    }

    /**
     * Saves the count so the next onCreateView can show it at once. It then displays the count
     * with the same capitalisation and PRO restoration as onCreateView.
     */
    @Override
    public void showServersCount(int count) {
        new SettingPreferences(requireContext(), new Gson()).setServersCount(count);
        privateServersView.setText(capitalizeFirst(String.format(getStringOrDefault(R.string.s_private_servers, "%s private servers"), count))
                .replace("pro", "PRO").replace("про", "PRO"));
    }

    /**
     * While attached, reads the string through the fragment. Otherwise it tries the activity's
     * application context, where requireActivity throws if there is no activity. Any failure on
     * either path returns fallback.
     */
    public final String getStringOrDefault(int resId, String fallback) {
        if (isAdded() && getContext() != null) {
            try {
                return getString(resId);
            } catch (Exception ignored) {
                return fallback;
            }
        } else {
            try {
                android.content.Context ctx = requireActivity().getApplicationContext();
                return ctx.getString(resId);
            } catch (Exception ignored) {
                return fallback;
            }
        }
    }
}
