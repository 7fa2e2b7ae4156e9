/*
 * Handles the buttons of the update dialog. Mode 0 only dismisses the dialog. Any other mode
 * dismisses it and opens this app's store listing, first through the market scheme and, if no
 * activity handles that, through the web address.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class UpdateDialogClickListener implements View.OnClickListener {

    public final int mode;
    public final UpdateAppDialog dialog;

    public UpdateDialogClickListener(UpdateAppDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                Uri parse = Uri.parse("market://details?id=" + dialog.getContext().getPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                // NO_HISTORY keeps the store screen off the back stack, and MULTIPLE_TASK together
                // with NEW_DOCUMENT opens it in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    dialog.getContext().startActivity(intent);
                    return;
                } catch (ActivityNotFoundException unused) {
                    Context context = dialog.getContext();
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + dialog.getContext().getPackageName())));
                    return;
                }
        }
    }
}
