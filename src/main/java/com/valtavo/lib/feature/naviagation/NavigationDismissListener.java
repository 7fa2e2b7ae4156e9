/*
 * Dismiss listener for NavigationActivity dialogs, where actionType picks the follow-up. Type 0
 * and the default hide the soft keyboard of the phone and TV code activation dialogs respectively.
 * Types 1 and 2 both restart at the splash screen and finish this activity.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.DialogInterface;
import android.content.Intent;

import com.valtavo.lib.feature.splash.SplashActivity;

public final class NavigationDismissListener implements DialogInterface.OnDismissListener {

    public final NavigationActivity activity;

    public final int actionType;

    public NavigationDismissListener(NavigationActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (actionType) {
            case 0:
                // The activity's codeActivationDialog must be set before this dialog is dismissed,
                // and the default branch needs codeActivationDialogTV in the same way.
                activity.codeActivationDialog.hideSoftKeyboard();
                break;
            case 1:
                NavigationActivity act = activity;
                act.startActivity(new Intent(act, SplashActivity.class));
                // finish follows startActivity so this activity leaves the back stack once the
                // splash screen is launched.
                act.finish();
                break;
            case 2:
                act = activity;
                act.startActivity(new Intent(act, SplashActivity.class));
                act.finish();
                break;

            default:
                activity.codeActivationDialogTV.hideSoftKeyboard();
        }
    }
}
