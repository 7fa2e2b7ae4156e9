/* Stand-in for Play Integrity: a token request with its nonce (a refused request reads nothing). */
package com.google.android.play.core.integrity;

public final class IntegrityTokenRequest {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setNonce(String nonce) {
            return this;
        }

        public IntegrityTokenRequest build() {
            return new IntegrityTokenRequest();
        }
    }
}
