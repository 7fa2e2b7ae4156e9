/* Stand-in for Google Mobile Ads: the user id sent along for server-side reward verification. */
package com.google.android.gms.ads.rewarded;

public class ServerSideVerificationOptions {

    public static class Builder {
        public Builder setUserId(String userId) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
