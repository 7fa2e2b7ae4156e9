/*
 * Runnable that sets whether the activity's drawer layout can take focus, so the change can be
 * posted to run later.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.R;

public final class ViewFocusableRunnable implements Runnable {

    public final NavigationActivity activity;

    public final boolean focusable;

    public ViewFocusableRunnable(NavigationActivity activity, boolean focusable) {
        this.activity = activity;
        this.focusable = focusable;
    }

    @Override
    public final void run() {
        activity.findViewById(R.id.drawer_layout).setFocusable(focusable);
    }
}
