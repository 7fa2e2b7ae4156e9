/*
 * Focus listener that ties focus changes to the activity's focusPending flag. Type 0 arms the flag
 * when its view gains focus. Type 1 clicks focusTargetView if the flag is armed when its own view
 * gains focus. Any other type shows the side menu on focus.
 */
package com.valtavo.lib.feature.naviagation;

import android.os.Handler;
import android.view.View;

public final class NavigationFocusListener implements View.OnFocusChangeListener {

    public final NavigationActivity activity;

    public final int actionType;

    public NavigationFocusListener(NavigationActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (actionType) {
            case 0:
                NavigationActivity act = activity;
                // Only a gain arms the flag, but the clear below is scheduled on every change, so
                // an armed flag lasts at most two seconds unless it is armed again.
                if (hasFocus) {
                    act.focusPending = true;
                }
                // Clears the pending flag after two seconds
                new Handler().postDelayed(
                        new NavigationDelayedAction(act, 4),
                        2000
                );
                break;
            case 1:
                act = activity;
                if (hasFocus) {
                    if (act.focusPending) {
                        act.focusTargetView.callOnClick();
                        // The flag is cleared straight away, so one arming triggers at most one
                        // click.
                        act.focusPending = false;
                    }
                }
                break;
            default:
                act = activity;

                if (hasFocus) {
                    act.sideMenu.setVisibility(View.VISIBLE);
                }
        }
    }
}
