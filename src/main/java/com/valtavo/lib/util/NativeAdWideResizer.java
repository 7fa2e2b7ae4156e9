/*
 * A Runnable that resizes a native ad's media view to a given aspect ratio once the view has a
 * measured width. Tall media shrinks, and the screen ratio decides whether the main ad container
 * follows the narrowed width.
 */
package com.valtavo.lib.util;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.R;

public final class NativeAdWideResizer implements Runnable {
    public final float screenRatio;
    public final NativeAdView adView;
    public final float aspectRatio;

    public NativeAdWideResizer(NativeAdView adView, float aspectRatio, float screenRatio) {
        this.adView = adView;
        this.aspectRatio = aspectRatio;
        this.screenRatio = screenRatio;
    }

    @Override
    public final void run() {
        NativeAdView adView = this.adView;
        ViewGroup.LayoutParams params = adView.getMediaView().getLayoutParams();

        // A ratio under 1.4 scales to 80 percent: width 500 at ratio 1.0 gives 400 by 400.
        // Otherwise the width stays and the height is width / ratio, so 500 at 2.0 gives 250.
        if (aspectRatio < 1.4d) {
            params.width = (int) (adView.getMediaView().getWidth() * 0.8d);
            params.height = (int) (adView.getMediaView().getWidth() / aspectRatio * 0.8d);
        } else {
            params.height = (int) (adView.getMediaView().getWidth() / aspectRatio * 1.0d);
        }
        adView.getMediaView().setLayoutParams(params);

        // The container only takes the new width when the media was narrowed and the screen ratio
        // is also above 1.5.
        if (aspectRatio < 1.4d && screenRatio > 1.5f) {
            View ll = adView.findViewById(R.id.ll_ad_main);
            ll.getLayoutParams().width = params.width;
        }
    }
}
