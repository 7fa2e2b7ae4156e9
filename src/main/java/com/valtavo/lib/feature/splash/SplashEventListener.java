/*
 * Bridges many asynchronous callbacks from remote config, billing, consent, emergency mode,
 * activation dialogs, activity results and window insets back to the host. Most handlers store
 * results in the activity's repository or settings and then report a startup step (CONFIG, BILLING
 * or ADS) through onStepCompleted, passing any error along. Others update app-wide values such as
 * purchase info and product price, or restart or re-fetch when a connection or manual URL becomes
 * available. One instance is built per registration, so the host must be whatever the registered
 * callback casts it to.
 */
package com.valtavo.lib.feature.splash;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.ump.UserMessagingPlatform;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.services.BillingClientHelper;
import com.services.RemoteConfigHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.dialog.ManualActivationDialog;
import com.valtavo.lib.dialog.ManualActivationDialogTV;
import com.valtavo.lib.troubleshooting.EmergencyMode;
import com.valtavo.lib.troubleshooting.EmergencyModeCallback;

import io.reactivex.functions.Consumer;

import java.util.LinkedHashMap;

import kotlin.Triple;

public final class SplashEventListener implements RemoteConfigHelper.RemoteConfigHelperCompleteListener, RemoteConfigHelper.RemoteConfigHelperFailureListener, BillingClientHelper.ProListener, ConsentInformation.OnConsentInfoUpdateFailureListener, EmergencyModeCallback, ActivityResultCallback, Consumer, ManualActivationDialogTV.ManualListener, ManualActivationDialog.ManualListener, BillingClientHelper.SkuDetailsListener, ConsentInformation.OnConsentInfoUpdateSuccessListener, OnApplyWindowInsetsListener {
    /**
     * Read only by keyActivated, where every value takes the same path.
     */
    public final int type;
    /**
     * Cast to SplashActivity by most callbacks and to View by onApplyWindowInsets, so a host that
     * does not match the callback in use throws ClassCastException.
     */
    public final KeyEvent.Callback host;

    public SplashEventListener(KeyEvent.Callback host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override // com.services.RemoteConfigHelper.RemoteConfigHelperCompleteListener
    public void onComplete(String reserveUrls, Throwable error) {
        SplashActivity splashActivity = (SplashActivity) this.host;
        // reserveUrls must not be null; an empty string leaves the stored reserve URLs untouched.
        if (!reserveUrls.isEmpty()) {
            splashActivity.repository.setReserveUrls(reserveUrls);
        }
        FirebaseRemoteConfig firebaseRemoteConfig = splashActivity.getRemoteConfigHelper().remoteConfig;
        // Falls back to an empty string when remote config is unavailable, and an empty value
        // never overwrites the stored emergency config.
        String emergencyConfig = firebaseRemoteConfig == null ? "" : firebaseRemoteConfig.getString("emergency_config");
        if (!emergencyConfig.isEmpty()) {
            splashActivity.repository.setEmergencyConfig(emergencyConfig);
        }
        // CONFIG is reported whether or not the fetch failed, with the error passed along.
        splashActivity.onStepCompleted(SplashActivity.PreparingSteps.CONFIG, error);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) {
        SplashActivity splashActivity = (SplashActivity) this.host;
        // Acts as an error consumer, so obj must be a Throwable. The failure is printed and shown
        // as a short toast built from two string resources, and no step is completed.
        Throwable error = (Throwable) obj;
        error.printStackTrace();
        Toast.makeText(App.appContext, splashActivity.getString(R.string.send_traceroute_failed, splashActivity.getString(R.string.send_traceroute_unsuccessful_logs)), Toast.LENGTH_SHORT).show();
    }

    @Override // com.services.BillingClientHelper.ProListener
    public void onBillingResult(boolean z, Triple triple, Throwable th) {
        SplashActivity splashActivity = (SplashActivity) this.host;
        if (triple != null) {
            App.purchaseInfo = triple;
        }
        // z2 means the stored status is pro; z3 means a billing error was already let through once
        // under key_pro_issue.
        boolean z2 = splashActivity.repository.getSubscriptionStatus() == 1;
        boolean z3 = splashActivity.settings.prefs.getBoolean("key_pro_issue", false);
        if (th != null) {
            // Gives a one-time grace to a user stored as pro. For example, status 1 with the flag
            // false and an error keeps status 1, sets the flag and continues startup; the next
            // error, with the flag now true, goes to the dialog instead.
            if (z2 && !z3) {
                splashActivity.repository.setSubscriptionStatus(1);
                splashActivity.settings.prefs.edit().putBoolean("key_pro_issue", true).commit();
                splashActivity.onStepCompleted(SplashActivity.PreparingSteps.BILLING, null);
                return;
            }
            try {
                // Both dialog choices complete BILLING with the original error: the free choice
                // through DiagnosticRetryListener, and contact support through the lambda.
                ErrorProDialog errorProDialog = new ErrorProDialog(splashActivity, splashActivity.settings, 3);
                errorProDialog.setFreeVersionListener(new DiagnosticRetryListener(splashActivity, th));
                errorProDialog.setContactSupportListener(() -> splashActivity.onStepCompleted(SplashActivity.PreparingSteps.BILLING, th));
                // When the activity is finishing, neither the dialog nor the BILLING completion
                // happens.
                if (!splashActivity.isFinishing()) {
                    errorProDialog.show();
                    return;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // On success the stored status follows z (1 for pro, 0 for free) and the grace flag is
        // cleared so a later error can use it again. commit writes synchronously before the step
        // is reported.
        splashActivity.repository.setSubscriptionStatus(z ? 1 : 0);
        splashActivity.settings.prefs.edit().putBoolean("key_pro_issue", false).commit();
        splashActivity.onStepCompleted(SplashActivity.PreparingSteps.BILLING, null);
    }

    @Override // com.services.BillingClientHelper.SkuDetailsListener
    public void onSkuDetailsLoaded(LinkedHashMap linkedHashMap, LinkedHashMap linkedHashMap2) {
        SplashActivity splashActivity = (SplashActivity) this.host;
        // A null map leaves productPrice unchanged, and a missing key sets it to null. A
        // non-String value throws inside the try, where the exception is only printed.
        if (linkedHashMap != null) {
            try {
                App.productPrice = (String) linkedHashMap.get(splashActivity.getResources().getString(R.string.product_id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.valtavo.lib.troubleshooting.EmergencyModeCallback
    public void onEmergencyStateChanged(EmergencyMode.State state) {
        SplashActivity splashActivity = (SplashActivity) this.host;
        // Only the two connected states act: they store the fixed API base as the last URL,
        // refetch ad settings and reset the retry counter. Every other state is ignored.
        if (state == EmergencyMode.State.CONNECTED || state == EmergencyMode.State.CONNECTED_STEALTH) {
            splashActivity.repository.setLastUrl("https://api.backend.example/api/");
            splashActivity.fetchAdSettings();
            splashActivity.setRetryCounter(0);
        }
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        View hostView = (View) this.host;
        // The top and bottom padding take the insets for this type mask while the left and right
        // padding keep their values. The insets are returned unconsumed.
        Insets insets = windowInsetsCompat.getInsets(519);
        if (hostView != null) {
            hostView.setPadding(hostView.getPaddingLeft(), insets.top, hostView.getPaddingRight(), insets.bottom);
        }
        return windowInsetsCompat;
    }

    @Override // com.valtavo.lib.dialog.ManualActivationDialog.ManualListener
    public void keyActivated(String url) {
        int type = this.type;
        SplashActivity splashActivity = (SplashActivity) this.host;
        switch (type) {
            default:
                // The retry counter is reset and the manual URL stored before restartActivity
                // runs, so both are in place for the restart.
                splashActivity.setRetryCounter(0);
                splashActivity.repository.setManualUrl(url);
                splashActivity.restartActivity();
                return;
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        SplashActivity splashActivity = (SplashActivity) this.host;
        Boolean bool = (Boolean) obj;
        // The permission flag passed on is the negation of the Boolean result, and a null result
        // throws on unboxing.
        splashActivity.getEmergencyConnectionManager().updatePermission(!bool.booleanValue());
    }

    @Override // com.services.RemoteConfigHelper.RemoteConfigHelperFailureListener
    public void onFailure(Throwable th) {
        SplashActivity splashActivity = (SplashActivity) this.host;
        // A remote config failure still completes CONFIG, carrying the error.
        splashActivity.onStepCompleted(SplashActivity.PreparingSteps.CONFIG, th);
    }

    @Override // com.google.android.ump.ConsentInformation.OnConsentInfoUpdateFailureListener
    public void onConsentInfoUpdateFailure(FormError formError) {
        SplashActivity splashActivity = (SplashActivity) this.host;
        Log.w("SplashActivity", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        // A failed consent lookup is logged and ADS completes without error, so startup continues
        // without initialising ads.
        splashActivity.onStepCompleted(SplashActivity.PreparingSteps.ADS, null);
    }

    @Override // com.google.android.ump.ConsentInformation.OnConsentInfoUpdateSuccessListener
    public void onConsentInfoUpdateSuccess() {
        SplashActivity splashActivity = (SplashActivity) this.host;
        ConsentDismissListener consentDismissListener = new ConsentDismissListener(splashActivity);
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(splashActivity);
        // When ads can already be requested, the dismiss listener runs at once with no error and
        // leads to initAds. Otherwise the consent form is loaded and shown if required, and its
        // dismissal reaches the same listener.
        if (consentInformation.canRequestAds()) {
            consentDismissListener.onConsentFormDismissed(null);
            return;
        }
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(splashActivity, consentDismissListener);
    }
}
