/*
 * Serves two dialog fragments that each need two extra views at click time. The index chooses
 * which fragment type the stored fragment is cast to and how the two views are cast before its
 * static handler runs.
 */
package com.valtavo.lib.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public final /* synthetic */ class InfoToggleClickListener implements View.OnClickListener {
    public final /* synthetic */ int actionIndex;
    /**
     * Must be an EmergencyModeConnectedDialog for index 0 and an UnableToConnectServiceDialog for
     * any other index, or the cast fails on click.
     */
    public final /* synthetic */ DialogFragment fragment;
    public final /* synthetic */ View firstView;
    public final /* synthetic */ View secondView;

    public /* synthetic */ InfoToggleClickListener(DialogFragment dialogFragment, View view, View view2, int i) {
        this.actionIndex = i;
        this.fragment = dialogFragment;
        this.firstView = view;
        this.secondView = view2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                // Index 0 expects both stored views to be TextViews.
                EmergencyModeConnectedDialog.confirmDisconnectOnClick((EmergencyModeConnectedDialog) this.fragment, (TextView) this.firstView, (TextView) this.secondView, view);
                return;
            default:
                // Other indices pass the first view uncast and expect the second to be an
                // ImageView.
                UnableToConnectServiceDialog.toggleEmergencyInfo((UnableToConnectServiceDialog) this.fragment, this.firstView, (ImageView) this.secondView, view);
                return;
        }
    }
}
