/* Stand-in for the User Messaging Platform (consent): the consent form (never shown here). */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
