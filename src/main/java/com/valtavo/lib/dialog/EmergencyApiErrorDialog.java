/*
 * Shown when emergency mode is connected but the API still cannot be reached. The user can send
 * an "API CONNECT ERROR" report by e-mail, turn emergency mode off, restart the app or close the
 * dialog; the listener carries out the last three.
 */
package com.valtavo.lib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.valtavo.lib.R;

public class EmergencyApiErrorDialog extends SimpleDialogFragment {
    private static final String TAG = "EmergencyApiErrorDialog";

    /**
     * onDismissed is reported in addition to onDisconnect and onRestartApp, since onDismiss fires
     * whichever way the dialog closes.
     */
    public interface Listener {
        void onDisconnect();

        void onRestartApp();

        void onDismissed();
    }

    /**
     * Assigned only in showEmergencyError; null after a system re-creation, and every use checks
     * for that.
     */
    private Listener listener;

    /**
     * Unlike the other dialogs' show methods it returns nothing, so the caller cannot keep the
     * instance; it learns of closing only through onDismissed.
     */
    public static void showEmergencyError(FragmentManager fragmentManager, Listener listener) {
        EmergencyApiErrorDialog dialog = new EmergencyApiErrorDialog();
        dialog.listener = listener;
        dialog.show(fragmentManager, TAG);
    }

    public static void dismissedOnClick(EmergencyApiErrorDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Does not dismiss: once the mail app returns, the dialog is still there. The address comes
     * from a string resource; subject and body come from ManualActivationDialog's helpers.
     */
    public static void sendReportOnClick(EmergencyApiErrorDialog dialog, View view) {
        Context context = dialog.requireContext();
        SupportEmail.send(context, context.getString(R.string.emergency_mode_developers_email),
                ManualActivationDialog.getApiConnectErrorSubject(context),
                ManualActivationDialog.buildApiConnectErrorEmailBody(context));
    }

    /**
     * Dismiss runs before onDisconnect, and onDismiss later reports onDismissed too, so the
     * listener gets both calls for one tap.
     */
    public static void disconnectOnClick(EmergencyApiErrorDialog dialog, View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onDisconnect();
        }
    }

    public static void restartAppOnClick(EmergencyApiErrorDialog dialog, View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onRestartApp();
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_emergency_api_error;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Four views share one listener class, with indexes 0 to 3 choosing the handler.
        view.findViewById(R.id.btn_close).setOnClickListener(new EmergencyApiErrorDialogClickListener(this, 0));
        view.findViewById(R.id.btn_send_report).setOnClickListener(new EmergencyApiErrorDialogClickListener(this, 1));
        view.findViewById(R.id.btn_disconnect).setOnClickListener(new EmergencyApiErrorDialogClickListener(this, 2));
        view.findViewById(R.id.tv_restart_app).setOnClickListener(new EmergencyApiErrorDialogClickListener(this, 3));
    }

    /**
     * Runs on every way out (the close button, disconnect, restart), so onDismissed is the single
     * place where the listener learns the dialog has gone.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
