/* Stand-in for Google Mobile Ads: the state of the started SDK (the app reads nothing from it). */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
