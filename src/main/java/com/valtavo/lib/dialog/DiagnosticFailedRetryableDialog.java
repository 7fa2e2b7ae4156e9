/*
 * Shown when the connection diagnostics failed but the internet works, so trying again may help.
 * The primary button retries through the listener; the user can also restart the app or close
 * the dialog.
 */
package com.valtavo.lib.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.valtavo.lib.R;

/**
 * The handlers are static methods that take the dialog instance as their first argument and reach
 * its listener only through it; the view argument is not read.
 */
public class DiagnosticFailedRetryableDialog extends SimpleDialogFragment {
    private static final String TAG = "DiagnosticFailedRetryableDialog";

    public interface Listener {
        void onPrimaryAction();

        void onRestartApp();
    }

    /**
     * Set only by show and never written to a Bundle, so a copy the system re-creates on its own
     * has it null; each handler checks for null, and then a tap just closes the dialog.
     */
    private Listener listener;

    public static DiagnosticFailedRetryableDialog show(FragmentManager fragmentManager, Listener listener) {
        DiagnosticFailedRetryableDialog dialog = new DiagnosticFailedRetryableDialog();
        dialog.listener = listener;
        // Plain show commits the transaction later, unlike showNow in the checking dialog, so the
        // dialog appears on a later frame.
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    public static void dismissOnClick(DiagnosticFailedRetryableDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Dismisses first and then notifies, so whatever onPrimaryAction does happens with this dialog
     * already closing.
     */
    public static void primaryActionOnClick(DiagnosticFailedRetryableDialog dialog, View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onPrimaryAction();
        }
    }

    public static void restartAppOnClick(DiagnosticFailedRetryableDialog dialog, View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onRestartApp();
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_diagnostic_failed_retryable;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three views use one listener class and differ only in the second argument, which
        // picks the handler.
        view.findViewById(R.id.btn_close).setOnClickListener(new DiagnosticFailedRetryableDialogClickListener(this, 0));
        view.findViewById(R.id.btn_retry).setOnClickListener(new DiagnosticFailedRetryableDialogClickListener(this, 1));
        view.findViewById(R.id.tv_restart_app).setOnClickListener(new DiagnosticFailedRetryableDialogClickListener(this, 2));
    }
}
