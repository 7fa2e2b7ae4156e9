/*
 * Shares one click listener class across several dialogs and BannerActivity. The index set at
 * construction picks both the type the stored target is cast to and the handler that runs. Indices
 * 0 to 3 call static handlers on dialog classes; 4 and above call the target's own onClick.
 */
package com.valtavo.lib.dialog;

import android.view.View;

import com.valtavo.lib.feature.banner.BannerActivity;

public final /* synthetic */ class ActivatedStatusClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    /**
     * Held under a broad listener type. The object must match the class its index expects, for
     * example a DiagnosticCheckingDialog for index 1, or the cast throws ClassCastException at
     * click time.
     */
    public final /* synthetic */ View.OnCreateContextMenuListener target;

    public /* synthetic */ ActivatedStatusClickListener(View.OnCreateContextMenuListener onCreateContextMenuListener, int i) {
        this.actionIndex = i;
        this.target = onCreateContextMenuListener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                CodeActivatedStatusDialog.onCloseClicked((CodeActivatedStatusDialog) this.target, view);
                return;
            case 1:
                DiagnosticCheckingDialog.dismissOnClick((DiagnosticCheckingDialog) this.target, view);
                return;
            case 2:
                FeedbackDialog.sendOnClick((FeedbackDialog) this.target, view);
                return;
            case 3:
                RateUsResultDialog.okOnClick((RateUsResultDialog) this.target, view);
                return;
            case 4:
                ((com.valtavo.lib.view.RateUsDialog) this.target).onClick(view);
                return;
            // Every index above 4 treats the target as BannerActivity.
            default:
                ((BannerActivity) this.target).onClick(view);
                return;
        }
    }
}
