/*
 * Tells the user that the app reaches its service through emergency mode. Disconnect asks for a
 * confirmation first: the first tap shows the warning and turns the button into "Yes, turn off",
 * the second tap dismisses and tells the listener to turn emergency mode off.
 */
package com.valtavo.lib.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.valtavo.lib.R;

public class EmergencyModeConnectedDialog extends SimpleDialogFragment {
    private static final String TAG = "EmergencyModeConnectedDialog";

    public interface Listener {
        void onDisconnect();
    }

    /**
     * Set only by show; null after a system re-creation, and the disconnect handler checks for
     * that.
     */
    private Listener listener;
    /**
     * Starts false and is never set back: after the first disconnect tap, the next tap always
     * disconnects. A re-created instance starts false again and asks once more.
     */
    private boolean disconnectConfirming;

    public static EmergencyModeConnectedDialog show(FragmentManager fragmentManager, Listener listener) {
        EmergencyModeConnectedDialog dialog = new EmergencyModeConnectedDialog();
        dialog.listener = listener;
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    public static void dismissOnClick(EmergencyModeConnectedDialog dialog, View view) {
        dialog.dismiss();
    }

    public static void okOnClick(EmergencyModeConnectedDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The warning and button views come in as arguments because the dialog keeps no fields for
     * them. Trace: first tap, flag false, so it sets the flag, shows the warning, relabels the
     * button and returns with the dialog open; second tap, flag true, so it dismisses and calls
     * onDisconnect.
     */
    public static void confirmDisconnectOnClick(EmergencyModeConnectedDialog dialog, TextView warningTv, TextView disconnectBtn, View view) {
        if (!dialog.disconnectConfirming) {
            dialog.disconnectConfirming = true;
            warningTv.setVisibility(View.VISIBLE);
            disconnectBtn.setText(R.string.dialog_emergency_confirm_disconnect);
            return;
        }
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onDisconnect();
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_emergency_connected;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views are found once here and handed to the disconnect button's listener, which is
        // how confirmDisconnectOnClick gets them.
        TextView warningTv = view.findViewById(R.id.tv_disconnect_warning);
        TextView disconnectBtn = view.findViewById(R.id.btn_disconnect);
        view.findViewById(R.id.btn_close).setOnClickListener(new EmergencyModeConnectedDialogClickListener(this, 0));
        view.findViewById(R.id.btn_ok).setOnClickListener(new EmergencyModeConnectedDialogClickListener(this, 1));
        // The disconnect button uses a separate listener class that also carries the two views;
        // close and OK share EmergencyModeConnectedDialogClickListener.
        disconnectBtn.setOnClickListener(new InfoToggleClickListener(this, warningTv, disconnectBtn, 0));
    }
}
