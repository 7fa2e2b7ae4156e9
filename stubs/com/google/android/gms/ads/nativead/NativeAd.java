/* Stand-in for Google Mobile Ads: a loaded native ad with plain texts and no images. */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "";
    }

    public String getCallToAction() {
        return "Open";
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
