/*
 * An abstract dialog built around productName, with three subclass hooks: onAdAction,
 * onSecondaryAction and onDismissed. onCreate wires them through ProSelectedClickListener and
 * ProSelectedCancelListener. setAdState flips two views and the adLoaded flag that the click
 * listener checks before running the ad action.
 */
package com.valtavo.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.colormoon.readmoretextview.ReadMoreTextView;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.pem.PemGenerationException;

import helper.PluralFormatter;

public abstract class ProSelectedDialog extends AlertDialog {

    public static final int DEFAULT_ACTION = 0;

    /**
     * Inserted twice into the description text, both times followed by the same string resource.
     */
    public final String productName;
    /**
     * Controls whether the view wired to action 0 is shown at all.
     */
    public final boolean showExtra;
    /**
     * Read by ProSelectedClickListener action 0; while it is false a click shows a toast instead
     * of calling onAdAction.
     */
    public boolean adLoaded = false;

    public ProSelectedDialog(NavigationActivity navigationActivity, String productName, boolean showExtra) {
        super(navigationActivity);
        this.productName = productName;
        this.showExtra = showExtra;
    }

    /**
     * Needs the content view from onCreate, because before that findViewById finds nothing.
     * INVISIBLE keeps the first view's space, while GONE collapses the second.
     */
    public final void setAdState(boolean isLoaded) {
        adLoaded = isLoaded;
        findViewById(R.id.reward_ready).setVisibility(isLoaded ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.reward_loading).setVisibility(isLoaded ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pro_selected);

        // A transparent window background lets the layout's own background define the dialog's
        // shape.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setOnCancelListener(new ProSelectedCancelListener(this));

        // In landscape the window is sized to 80% of the display width and 90% of its height; e.g.
        // 2400×1080 gives 1920×972.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams widthAttributes = getWindow().getAttributes();
            DisplayMetrics widthMetrics = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(widthMetrics);
            widthAttributes.width = (int) (widthMetrics.widthPixels * 0.8);

            WindowManager.LayoutParams heightAttributes = getWindow().getAttributes();
            DisplayMetrics heightMetrics = new DisplayMetrics();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(heightMetrics);
            heightAttributes.height = (int) (heightMetrics.heightPixels * 0.9);
        }

        ReadMoreTextView readmore = findViewById(R.id.text_description);
        readmore.setCollapsedText(getContext().getString(R.string.read_more));
        readmore.setExpandedText(getContext().getString(R.string.read_less));

        // The trim length is set to this first sentence's character count before the second part
        // is appended after a space.
        StringBuilder sb = new StringBuilder()
                .append(getContext().getString(R.string.pro_selected_intro)).append(" ")
                .append(productName + getContext().getString(R.string.pro_selected_suffix)).append(" ")
                .append(getContext().getString(R.string.pro_selected_ad)).append(".");

        readmore.setTrimLength(sb.length());
        readmore.setTrimMode(1);
        readmore.setExpandedTextColor(R.color.read_more_link);
        readmore.setCollapsedTextColor(R.color.read_more_link);
        // The second part formats a string resource with productName plus the same suffix used
        // above.
        readmore.setText(sb.append(" ").append(String.format(getContext().getString(R.string.pro_selected_or_buy), PluralFormatter.builderOf(productName).append(getContext().getString(R.string.pro_selected_suffix)).toString())).toString());

        // Applies whatever adLoaded already holds to the freshly inflated views.
        setAdState(adLoaded);
        findViewById(R.id.reward_button).setVisibility(showExtra ? View.VISIBLE : View.GONE);
        // Actions 0, 1 and 2 map to the ad hook, the secondary hook, and dismissal.
        findViewById(R.id.reward_button).setOnClickListener(new ProSelectedClickListener(this, 0));
        findViewById(R.id.item_upgrade).setOnClickListener(new ProSelectedClickListener(this, 1));
        findViewById(R.id.text_no_thanks).setOnClickListener(new ProSelectedClickListener(this, 2));

        TextView positiveText = findViewById(R.id.go_pro_text);
        PemGenerationException.isVerified(getContext());
        positiveText.setText(R.string.pro_selected_get_pro);

        PemGenerationException.isVerified(getContext());
        findViewById(R.id.pro_store_group).setVisibility(View.VISIBLE);
        findViewById(R.id.pro_other_group).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.legal_links)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    public abstract void onAdAction();

    public abstract void onSecondaryAction();

    public abstract void onDismissed();
}
