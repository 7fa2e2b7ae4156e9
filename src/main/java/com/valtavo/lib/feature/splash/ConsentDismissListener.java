/*
 * Handles the end of the consent form. Any form error is only logged, and what happens next
 * depends on whether the activity's consent information now allows ad requests.
 */
package com.valtavo.lib.feature.splash;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final SplashActivity activity;

    public ConsentDismissListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override // com.google.android.ump.ConsentForm.OnConsentFormDismissedListener
    public final void onConsentFormDismissed(FormError formError) {
        if (formError != null) {
            Log.w("SplashActivity", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        // If ads may be requested they are initialised; otherwise ADS completes with no error, so
        // startup goes on without ads.
        if (this.activity.getConsentInfo().canRequestAds()) {
            this.activity.initAds();
        } else {
            this.activity.onStepCompleted(SplashActivity.PreparingSteps.ADS, null);
        }
    }
}
