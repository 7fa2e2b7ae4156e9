/*
 * Registered in RateUsDialog.onCreate as the rating bar's change listener: a rating by the user
 * closes the dialog, and a good one (4 or 5 stars) opens the app's store page.
 */
package com.valtavo.lib.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

public final class RateUsRatingListener implements RatingBar.OnRatingBarChangeListener {
    public final RateUsDialog dialog;

    public RateUsRatingListener(RateUsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (!fromUser) return;
        dialog.dismiss();
        // A good rating opens the app's store page, on the web when no store app is installed.
        if (rating >= 4) {
            Context context = dialog.getContext();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
