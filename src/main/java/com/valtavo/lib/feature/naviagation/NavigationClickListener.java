/*
 * Click listener whose actionType picks one action on NavigationActivity: toggle the menu, hide
 * the side menu and restore focus, open support, show the dashboard, or pass the click to the
 * activity. Any type above 4 behaves like type 2.
 */
package com.valtavo.lib.feature.naviagation;

import android.view.View;

public final class NavigationClickListener implements View.OnClickListener {

    public final NavigationActivity activity;

    public final int actionType;

    public NavigationClickListener(NavigationActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                NavigationActivity act = activity;
                act.onMenuButtonClick();
                break;
            case 1:
                act = activity;
                // Hiding the side menu takes focus away from its views, so focus returns to the
                // view remembered earlier; if none was recorded, focus is left alone.
                act.sideMenu.setVisibility(View.GONE);
                View focusableView = act.lastFocusedView;
                if (focusableView != null) {
                    focusableView.requestFocus();
                }
                break;
            case 2:
                act = activity;
                act.presenter.openSupportUs();
                break;
            case 3:
                act = activity;
                act.presenter.showDashboard();
                break;
            case 4:
                act = activity;
                act.onClick(v);
                break;
            default:
                act = activity;
                act.presenter.openSupportUs();
        }
    }
}
