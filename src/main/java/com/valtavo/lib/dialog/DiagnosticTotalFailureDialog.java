/*
 * Shown when the connection diagnostics reached nothing at all, which points at the device's own
 * connection. The user can try again, restart the app or close the dialog.
 */
package com.valtavo.lib.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.valtavo.lib.R;

public class DiagnosticTotalFailureDialog extends SimpleDialogFragment {
    private static final String TAG = "DiagnosticTotalFailureDialog";

    /**
     * The two callbacks match the two buttons that do more than close; closing tells the listener
     * nothing.
     */
    public interface Listener {
        void onTryAgain();

        void onRestartApp();
    }

    /**
     * Only show assigns it, so a dialog re-created by the system has it null and the handlers then
     * just dismiss.
     */
    private Listener listener;

    public static DiagnosticTotalFailureDialog show(FragmentManager fragmentManager, Listener listener) {
        DiagnosticTotalFailureDialog dialog = new DiagnosticTotalFailureDialog();
        dialog.listener = listener;
        // The instance is returned so the caller can keep it, for example to dismiss it from code.
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    public static void dismissOnClick(DiagnosticTotalFailureDialog dialog, View view) {
        dialog.dismiss();
    }

    public static void tryAgainOnClick(DiagnosticTotalFailureDialog dialog, View view) {
        // Dismissing comes before the callback in both tryAgainOnClick and restartAppOnClick, so
        // the callback never runs with this dialog still on top.
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onTryAgain();
        }
    }

    public static void restartAppOnClick(DiagnosticTotalFailureDialog dialog, View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onRestartApp();
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_diagnostic_total_failure;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The second argument (0, 1, 2) is the only thing that tells the three listeners apart.
        view.findViewById(R.id.btn_close).setOnClickListener(new DiagnosticTotalFailureDialogClickListener(this, 0));
        view.findViewById(R.id.btn_try_again).setOnClickListener(new DiagnosticTotalFailureDialogClickListener(this, 1));
        view.findViewById(R.id.tv_restart_app).setOnClickListener(new DiagnosticTotalFailureDialogClickListener(this, 2));
    }
}
