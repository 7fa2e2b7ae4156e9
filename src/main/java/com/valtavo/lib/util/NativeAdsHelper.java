/*
 * Copies a NativeAd's headline, body and call to action into the NativeAdView's TextViews by id,
 * attaches the media view, then registers the ad.
 */
package com.valtavo.lib.util;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.R;

/** Fills a native ad layout: headline, body, call to action and media. */
public class NativeAdsHelper {
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        setText(adView.findViewById(R.id.ad_headline), nativeAd.getHeadline());
        setText(adView.findViewById(R.id.ad_body), nativeAd.getBody());
        setText(adView.findViewById(R.id.ad_call_to_action), nativeAd.getCallToAction());
        View media = adView.findViewById(R.id.ad_media);
        if (media instanceof MediaView) adView.setMediaView((MediaView) media);
        // Runs last, once every asset view is set.
        adView.setNativeAd(nativeAd);
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            // A null asset hides its view; a missing view or one that isn't a TextView is skipped.
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }
}
