/* Stand-in for Google Mobile Ads: an ad error (this stand-in's ads never fail). */
package com.google.android.gms.ads;

public class AdError {
}
