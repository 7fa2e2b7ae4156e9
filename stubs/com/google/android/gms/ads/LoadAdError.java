/* Stand-in for Google Mobile Ads: an ad load error (this stand-in's ads always load). */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
