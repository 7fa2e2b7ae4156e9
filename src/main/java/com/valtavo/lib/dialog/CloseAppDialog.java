/*
 * Shows an exit-confirmation dialog that carries a native ad and reports the user's choice to a
 * listener. The constructor stores the flags, an optional preloaded ad and the listener. onCreate
 * builds the window and picks the message text, then wires three buttons and calls refreshAd.
 * refreshAd either fills the ad view with the preloaded ad or requests a new one. Every button
 * goes through dismissDialog, which reports the "never again" checkbox before closing. The
 * overridden dismiss also clears the static App.closeAppDialog reference.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.util.NativeAdsHelper;

public class CloseAppDialog extends Dialog {

    /**
     * Boxed flag that onCreate and refreshAd unbox, so it must not be null or those calls throw
     * NullPointerException.
     */
    private final Boolean isPro;
    private final Boolean isOnBack;
    /**
     * Ad loaded ahead of time; when null, refreshAd requests a fresh one with the app's native ad
     * unit.
     */
    private final NativeAd nativeAd;
    private final OnCloseAppDialogListener onClickListener;

    public CloseAppDialog(@NonNull Context context,
                          Boolean isPro,
                          Boolean isOnBack,
                          NativeAd nativeAd,
                          OnCloseAppDialogListener onCloseAppDialogListener) {
        super(context);

        this.isPro = isPro;
        this.isOnBack = isOnBack;
        this.nativeAd = nativeAd;
        this.onClickListener = onCloseAppDialogListener;
    }

    /**
     * Static entry points that run the same private handlers the dialog's own buttons use.
     */
    public static void bridgeExitClicked(CloseAppDialog closeAppDialog, View view) {
        closeAppDialog.onExitClicked(view);
    }

    public static void bridgeCloseClicked(CloseAppDialog closeAppDialog, View view) {
        closeAppDialog.onCloseClicked(view);
    }

    public static void bridgeDismissClicked(CloseAppDialog closeAppDialog, View view) {
        closeAppDialog.onDismissClicked(view);
    }

    /**
     * The dialog is dismissed first, so a checked "never again" box reaches the listener before
     * onExit.
     */
    private void onExitClicked(View view) {
        dismissDialog();
        onClickListener.onExit();
    }

    /**
     * Wired to close_btn; it only closes the dialog and never calls onExit.
     */
    private void onDismissClicked(View view) {
        dismissDialog();
    }

    /**
     * Wired to continue_app; it behaves the same as onDismissClicked.
     */
    private void onCloseClicked(View view) {
        dismissDialog();
    }

    private void dismissDialog() {
        // The checkbox is read on every button path, whether or not prepareForPro made it visible.
        CheckBox neverAgainCheckUp = findViewById(R.id.never_again_check_up);
        if (neverAgainCheckUp.isChecked()) {
            onClickListener.onNeverShowAgain();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal, including calls made from outside the button handlers.
        App.closeAppDialog = null;
    }

    private void refreshAd() {

        if (isPro) {
            prepareForPro();
        }

        if (nativeAd != null) {
            NativeAdView adView = findViewById(R.id.native_ad_view);
            NativeAdsHelper.populateNativeAdView(nativeAd, adView);
            ((ShimmerFrameLayout) findViewById(R.id.shimmer)).setVisibility(View.GONE);
            findViewById(R.id.native_ad_container).setVisibility(View.VISIBLE);
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(getContext(), getContext().getString(R.string.native_advanced));
            // The lambda parameter shadows the field; the loaded ad is passed on without being
            // stored.
            builder.forNativeAd(nativeAd -> {
                onAdLoaded(nativeAd);
            });

            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);
            builder.build().loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Pro users get the "never again" checkbox, and dismiss_btn is hidden.
     */
    private void prepareForPro() {
        findViewById(R.id.never_again_check_up).setVisibility(View.VISIBLE);
        findViewById(R.id.dismiss_btn).setVisibility(View.GONE);
    }

    private void prepareSmallSizeScreen() {
        // Hides only the ad's media view, leaving the rest of the ad visible on short screens.
        if (noSize()) {
            findViewById(R.id.native_ad_container)
                    .findViewById(R.id.ad_media)
                    .setVisibility(View.GONE);
        }
    }

    private void onAdLoaded(NativeAd nativeAd) {
        ((ShimmerFrameLayout) findViewById(R.id.shimmer)).setVisibility(View.GONE);
        findViewById(R.id.native_ad_container).setVisibility(View.VISIBLE);
        NativeAdView adView = findViewById(R.id.native_ad_view);
        NativeAdsHelper.populateNativeAdView(nativeAd, adView);
    }

    private boolean noSize() {
        // Short means under 650 dp tall, so a 640 dp screen returns true and a 700 dp screen
        // returns false.
        return getContext().getResources().getConfiguration().screenHeightDp < 650;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_close_app_layout);
        // The window spans the full width and wraps its height, and the transparent background
        // lets the layout's own shape show.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (isPro) {
            getWindow().getAttributes().gravity = Gravity.BOTTOM;
        } else {
            getWindow().getAttributes().gravity = Gravity.CENTER;
        }


        TextView dialogMessage = findViewById(R.id.close_message_dialog);
        // The back-press variant formats the rate-us template with the app name, so that template
        // needs a matching format specifier.
        if (isOnBack) {
            String template = getContext().getString(R.string.rate_us_dialog_message);
            String appName = getContext().getString(R.string.app_name);
            dialogMessage.setText(String.format(template, appName));
        } else {
            String message = getContext().getString(R.string.do_you_really_want_to_exit) + "?";
            dialogMessage.setText(message);
        }
        findViewById(R.id.exit_btn).setOnClickListener(this::onExitClicked);
        findViewById(R.id.close_btn).setOnClickListener(this::onDismissClicked);
        findViewById(R.id.continue_app).setOnClickListener(this::onCloseClicked);

        ((ShimmerFrameLayout) findViewById(R.id.shimmer)).startShimmer();

        // Back and outside touches are blocked, so the dialog closes only through its buttons or
        // dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Runs last because it needs the inflated views and the already-started shimmer.
        refreshAd();
    }

    public interface OnCloseAppDialogListener {

        void onExit();

        void onNeverShowAgain();
    }
}
