/*
 * A Runnable that resizes a native ad's media view to a given aspect ratio (width over height). It
 * reads the view's measured width, which is 0 before layout, so it only has an effect once the
 * view has been laid out.
 */
package com.valtavo.lib.util;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.R;

public final class NativeAdNarrowResizer implements Runnable {
    public final float aspectRatio;
    public final NativeAdView adView;

    public NativeAdNarrowResizer(NativeAdView adView, float aspectRatio) {
        this.adView = adView;
        this.aspectRatio = aspectRatio;
    }

    @Override
    public final void run() {
        NativeAdView adView = this.adView;
        ViewGroup.LayoutParams params = adView.getMediaView().getLayoutParams();

        // A ratio under 0.6 shrinks the view to 75 percent: width 400 at ratio 0.5 gives 300 by
        // 600, and the narrow container takes the same width. Otherwise the width stays and the
        // height becomes width / ratio.
        if (aspectRatio < 0.6d) {
            params.width = (int) (adView.getMediaView().getWidth() * 0.75d);
            params.height = (int) (adView.getMediaView().getWidth() / aspectRatio * 0.75d);
        } else {
            params.height = (int) (adView.getMediaView().getWidth() / aspectRatio);
        }
        adView.getMediaView().setLayoutParams(params);

        if (aspectRatio < 0.6d) {
            View ll = adView.findViewById(R.id.ll_ad_main_narrow);
            ll.getLayoutParams().width = params.width;
        }
    }
}
