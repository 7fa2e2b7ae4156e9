/*
 * Registered in RateUsDialog.onCreate as the rating bar's change listener; it keeps a reference to
 * that dialog.
 */
package com.valtavo.lib.view;

import android.widget.RatingBar;

public final class RateUsRatingListener implements RatingBar.OnRatingBarChangeListener {
    public final RateUsDialog dialog;

    public RateUsRatingListener(RateUsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        throw null;
    }
}
