/*
 * Asks the user to rate the app with one to five stars. Four or five stars open the store page
 * and a thank-you dialog; fewer open the feedback dialog. "Later" and the close button only
 * dismiss; "Write to us" opens the feedback dialog at once.
 */
package com.valtavo.lib.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.valtavo.lib.R;

public class RateUsDialog extends SimpleDialogFragment {
    /**
     * The order of the ids gives each star its position from 0 to 4, which starOnClick turns into
     * a rating from 1 to 5.
     */
    private static final int[] STAR_IDS = {R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5};

    /**
     * Sized from STAR_IDS so the views and the ids stay the same length; onViewCreated fills it.
     */
    private final ImageView[] stars = new ImageView[STAR_IDS.length];
    private View rateBtn;
    /**
     * 0 until a star is tapped. writeToUsOnClick can pass 0 on, and FeedbackDialog then adds no
     * rating line.
     */
    private int rating;

    // Later
    public static void laterOnClick(RateUsDialog dialog, View view) {
        dialog.dismiss();
    }

    // Close
    public static void closeOnClick(RateUsDialog dialog, View view) {
        dialog.dismiss();
    }

    public static void playAnimation(LottieAnimationView animationView) {
        animationView.playAnimation();
    }

    // Rate
    public static void rateOnClick(RateUsDialog dialog, View view) {
        // The context and fragment manager are taken before dismiss, and the follow-up dialog is
        // shown through that saved manager.
        Context context = dialog.requireContext();
        FragmentManager fragmentManager = dialog.getParentFragmentManager();
        dialog.dismiss();
        // Example: the fourth star gives 4, which opens the store and the thank-you dialog; the
        // third gives 3, which opens FeedbackDialog with "Rating: 3" added to the mail.
        if (dialog.rating >= 4) {
            // The store URL is the string resource followed by the package name. If no app can
            // open it, resolveActivity is null and only the thank-you dialog appears.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.store_details_url) + context.getPackageName()));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
            new RateUsResultDialog().show(fragmentManager, "RateUsResultDialog");
        } else {
            FeedbackDialog.newInstance(dialog.rating).show(fragmentManager, "FeedbackDialog");
        }
    }

    // Write to us
    public static void writeToUsOnClick(RateUsDialog dialog, View view) {
        FragmentManager fragmentManager = dialog.getParentFragmentManager();
        dialog.dismiss();
        FeedbackDialog.newInstance(dialog.rating).show(fragmentManager, "FeedbackDialog");
    }

    // A star: the rating becomes its position plus one
    public static void starOnClick(RateUsDialog dialog, int position, View view) {
        // Trace: position 2 gives rating 3, which selects stars 0, 1 and 2 and clears 3 and 4. A
        // later tap on a lower star clears the higher ones again.
        dialog.rating = position + 1;
        for (int i = 0; i < dialog.stars.length; i++) {
            dialog.stars[i].setSelected(i < dialog.rating);
        }
        // Enabled on any star tap and never disabled again here.
        dialog.rateBtn.setEnabled(true);
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_rate_stars;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (int i = 0; i < STAR_IDS.length; i++) {
            stars[i] = view.findViewById(STAR_IDS[i]);
            // Each star's listener gets its index i, 0 and this dialog.
            stars[i].setOnClickListener(new RateUsOrFaqClickListener(i, 0, this));
        }
        rateBtn = view.findViewById(R.id.btn_rate);
        view.findViewById(R.id.btn_close).setOnClickListener(new RateUsDialogClickListener(this, 0));
        rateBtn.setOnClickListener(new RateUsDialogClickListener(this, 1));
        view.findViewById(R.id.btn_later).setOnClickListener(new RateUsDialogClickListener(this, 2));
        view.findViewById(R.id.btn_feedback).setOnClickListener(new RateUsDialogClickListener(this, 3));
        LottieAnimationView animationView = view.findViewById(R.id.rate_animation);
        // The animation is posted to the view with a 500 ms delay, not started here.
        animationView.postDelayed(new RateUsAnimationRunnable(animationView, 0), 500);
    }
}
