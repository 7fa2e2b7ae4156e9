/*
 * Receives the mobile ads initialization-complete callback; the body is empty, so the reported
 * status is ignored and nothing follows from it.
 */
package com.valtavo.lib.feature.splash;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
