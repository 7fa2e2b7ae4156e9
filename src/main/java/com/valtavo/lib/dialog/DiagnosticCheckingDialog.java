/*
 * Shown while the connection diagnostics run. Hiding it does not stop them; the diagnostics
 * dismiss it when they finish.
 */
package com.valtavo.lib.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.valtavo.lib.R;

public class DiagnosticCheckingDialog extends SimpleDialogFragment {
    private static final String TAG = "DiagnosticCheckingDialog";

    public static DiagnosticCheckingDialog show(FragmentManager fragmentManager) {
        DiagnosticCheckingDialog dialog = new DiagnosticCheckingDialog();
        // at once: a diagnostic that ends quickly dismisses it before a pending show would run
        dialog.showNow(fragmentManager, TAG);
        return dialog;
    }

    public static void dismissOnClick(DiagnosticCheckingDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_diagnostic_checking;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_hide).setOnClickListener(new ActivatedStatusClickListener(this, 1));
    }
}
