/*
 * Lets the user enter the emergency-mode settings by hand when they could not be fetched. The
 * entered text goes to the listener, which starts emergency mode with it. The user can also ask
 * for settings by e-mail ("ESERVER GETSETTINGS", at most three a day, shared with the manual
 * activation dialog), send an "ESERVER CONNECT ERROR" report, restart the app, turn emergency
 * mode off, or close the dialog.
 */
package com.valtavo.lib.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.valtavo.lib.R;

public class EmergencyModeManualEntryDialog extends SimpleDialogFragment {
    private static final String TAG = "EmergencyModeManualEntryDialog";

    public interface Listener {
        void onConfigEntered(String config);

        void onCancel();

        void onRestartApp();
    }

    /**
     * Only show assigns it; a re-created dialog has it null, and the handlers that call it check
     * first.
     */
    private Listener listener;
    /**
     * Text to prefill, given to show before the view exists and copied into the field in
     * onViewCreated; null leaves the field as the layout sets it.
     */
    private String pendingConfig;
    /**
     * Read only when building the body of the settings-request e-mail.
     */
    private String pingInfo;
    /**
     * configEditText and requestBtn are bound in onViewCreated; the handlers and applyRequestLimit
     * use them, so they need the view to exist first.
     */
    private EditText configEditText;
    private TextView requestBtn;

    public static EmergencyModeManualEntryDialog show(FragmentManager fragmentManager, String pendingConfig, String pingInfo, Listener listener) {
        EmergencyModeManualEntryDialog dialog = new EmergencyModeManualEntryDialog();
        dialog.pendingConfig = pendingConfig;
        dialog.pingInfo = pingInfo;
        dialog.listener = listener;
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    // Close
    public static void closeOnClick(EmergencyModeManualEntryDialog dialog, View view) {
        dialog.dismiss();
    }

    // Apply the entered settings
    public static void applyOnClick(EmergencyModeManualEntryDialog dialog, View view) {
        // The text is trimmed first, so input of only spaces or newlines counts as empty. Example:
        // "  abc\n" reaches the listener as "abc", while "   " shows the toast and leaves the
        // dialog open with no callback.
        String config = dialog.configEditText.getText().toString().trim();
        if (config.isEmpty()) {
            Toast.makeText(dialog.requireContext(), "Code verification error.", Toast.LENGTH_LONG).show();
            return;
        }
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onConfigEntered(config);
        }
    }

    // Paste from the clipboard
    public static void pasteOnClick(EmergencyModeManualEntryDialog dialog, View view) {
        // No clipboard, an empty clip or a first item without text leaves the field unchanged;
        // otherwise the trimmed text replaces the field's content rather than being added to it.
        ClipboardManager clipboard = (ClipboardManager) dialog.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            dialog.configEditText.setText(clip.getItemAt(0).getText().toString().trim());
        }
    }

    // Ask for the settings by e-mail
    public static void requestSettingsOnClick(EmergencyModeManualEntryDialog dialog, View view) {
        Context context = dialog.requireContext();
        // The limit is checked before sending; if it is already reached, the button is only
        // disabled again and no e-mail is opened.
        if (ManualActivationDialog.isRequestCodeLimitReached(context)) {
            dialog.applyRequestLimit(context);
            return;
        }
        SupportEmail.send(context, context.getString(R.string.emergency_mode_developers_email),
                ManualActivationDialog.getEmergencyRequestCodeSubject(context),
                ManualActivationDialog.buildEmergencyRequestCodeEmailBody(context, dialog.pingInfo));
        // The count goes up once the chooser has been started, not once a mail is actually sent,
        // so opening the chooser and backing out still counts.
        ManualActivationDialog.incrementRequestCodeCount(context);
        // Checked again after the increment so the button is disabled at once. With the daily
        // limit of three, the third request greys it out without a further tap.
        dialog.applyRequestLimit(context);
    }

    // Report that the emergency server could not be connected
    public static void sendReportOnClick(EmergencyModeManualEntryDialog dialog, View view) {
        // Only opens a mail and leaves the dialog open; the false argument goes to the body
        // builder unchanged.
        Context context = dialog.requireContext();
        SupportEmail.send(context, context.getString(R.string.emergency_mode_developers_email),
                ManualActivationDialog.getEmergencySendReportSubject(context),
                ManualActivationDialog.buildEmergencySendReportEmailBody(context, false));
    }

    // Restart the app
    public static void restartAppOnClick(EmergencyModeManualEntryDialog dialog, View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onRestartApp();
        }
    }

    // Turn emergency mode off
    public static void turnOffOnClick(EmergencyModeManualEntryDialog dialog, View view) {
        // The turn-off button reports onCancel, not a separate turn-off callback.
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onCancel();
        }
    }

    /**
     * Can only disable the button, never enable it again. Because onViewCreated calls it too, a
     * dialog opened after the limit is reached starts with the button already disabled.
     */
    private void applyRequestLimit(Context context) {
        if (ManualActivationDialog.isRequestCodeLimitReached(context)) {
            requestBtn.setText(R.string.emergency_mode_limit_reached);
            requestBtn.setEnabled(false);
            // Half opacity makes the disabled state visible even if the button's look has no
            // disabled state of its own.
            requestBtn.setAlpha(0.5f);
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_emergency_manual_entry;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configEditText = view.findViewById(R.id.et_emergency_config);
        requestBtn = view.findViewById(R.id.btn_request_settings);
        // Prefilled before the listeners are attached, so the text is there before the first tap.
        if (pendingConfig != null) {
            configEditText.setText(pendingConfig);
        }
        // Seven views share one listener class; their indexes (0 to 6) follow this order of
        // binding, not the order in which the handlers are declared.
        view.findViewById(R.id.btn_apply).setOnClickListener(new EmergencyModeManualEntryDialogClickListener(this, 0));
        view.findViewById(R.id.btn_turn_off).setOnClickListener(new EmergencyModeManualEntryDialogClickListener(this, 1));
        requestBtn.setOnClickListener(new EmergencyModeManualEntryDialogClickListener(this, 2));
        view.findViewById(R.id.tv_restart_app).setOnClickListener(new EmergencyModeManualEntryDialogClickListener(this, 3));
        view.findViewById(R.id.btn_send_report).setOnClickListener(new EmergencyModeManualEntryDialogClickListener(this, 4));
        view.findViewById(R.id.btn_close).setOnClickListener(new EmergencyModeManualEntryDialogClickListener(this, 5));
        view.findViewById(R.id.btn_paste).setOnClickListener(new EmergencyModeManualEntryDialogClickListener(this, 6));
        // Runs after requestBtn is bound, which applyRequestLimit needs.
        applyRequestLimit(requireContext());
    }
}
