/* Stand-in for Play Integrity: the answer to a token request (never given here). */
package com.google.android.play.core.integrity;

public abstract class IntegrityTokenResponse {
    public abstract String token();
}
