/* Stand-in for Google Mobile Ads: an ad error (this stand-in's ads fail only when shown a second time). */
package com.google.android.gms.ads;

public class AdError {
}
