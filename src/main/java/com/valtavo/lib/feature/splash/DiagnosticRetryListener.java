/*
 * Serves two dialog and diagnostic callbacks for the splash activity, each reading the shared
 * payload as a different type. The payload must be a Runnable when used as a
 * ConnectionDiagnosticListener and a Throwable when used as a FreeVersionListener, or the cast
 * throws.
 */
package com.valtavo.lib.feature.splash;

import android.util.Log;

import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.troubleshooting.ConnectionDiagnosticListener;

public final class DiagnosticRetryListener implements ErrorProDialog.FreeVersionListener, ConnectionDiagnosticListener {
    public final SplashActivity activity;
    public final Object payload;

    public DiagnosticRetryListener(SplashActivity splashActivity, Object payload) {
        this.activity = splashActivity;
        this.payload = payload;
    }

    @Override // com.valtavo.lib.troubleshooting.ConnectionDiagnosticListener
    public void onDiagnosticResult(boolean success) {
        Runnable runnable = (Runnable) this.payload;
        Log.d("SplashActivity", "replaceReserveUrl: Diagnostic listener callback - success=" + success + ", isRequestAlreadySucceeded=" + this.activity.isRequestAlreadySucceeded());
        // The diagnostic is marked finished before the retry check, whether or not a retry
        // follows.
        this.activity.setDiagnosticFinished(true);
        // A retry happens only when the counter is exactly 1 and no request has succeeded. For
        // example, counter 1 and not succeeded retries with the runnable, while counter 2 or an
        // earlier success skips the retry.
        if (this.activity.getRetryCounter() != 1 || this.activity.isRequestAlreadySucceeded()) {
            Log.d("SplashActivity", "replaceReserveUrl: No request waits for the diagnostic or request already succeeded, skipping retry");
        } else {
            this.activity.replaceReserveUrl(4043, runnable);
        }
    }

    @Override // com.valtavo.lib.dialog.ErrorProDialog.FreeVersionListener
    public void onFree() {
        // Completes BILLING with the billing error this listener was built with.
        Throwable th = (Throwable) this.payload;
        this.activity.onStepCompleted(SplashActivity.PreparingSteps.BILLING, th);
    }
}
