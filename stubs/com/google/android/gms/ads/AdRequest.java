/* Stand-in for Google Mobile Ads: an ad request; this stand-in needs no targeting. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
