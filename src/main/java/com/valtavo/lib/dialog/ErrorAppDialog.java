/*
 * Shows a bottom-anchored, non-cancelable error dialog with a report button and three optional
 * action buttons. Its title and body come from an error code or from strings the caller supplies.
 * Callers must set the code, texts and listeners before the dialog is first shown, because
 * onCreate reads them once to fill the texts and to hide each optional button whose listener is
 * null. Each click goes through a static dispatch method to a private handler. The action buttons
 * dismiss the dialog and notify their listener, while report opens an e-mail chooser, records the
 * title text in the preferences and then disables the report button for that title.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.util.ErrorHelper;

import java.util.Set;

public class ErrorAppDialog extends Dialog {
    private AppCompatButton manualBtn, reportBtn, skipBtn, restartBtn;
    private TextView titleTv;
    /**
     * Zero means no code: onCreate then leaves the layout's own title and body text unless
     * errorTitle or errorDetails are set.
     */
    private int errorCode;
    private String errorTitle;
    private String errorDetails;
    private TextView detailsTv;
    /**
     * Source of the report set that isAlreadyReported checks and onErrorReportClick extends.
     */
    private SettingPreferences preferences;

    public interface ManualSettingsListener {
        void onEnter();
    }

    public interface ReportListener {
        void onReport();
    }

    public interface RestartListener {
        void onRestart();
    }

    public interface SkipListener {
        void onSkip();
    }

    private ManualSettingsListener manualSettingsListener;
    private ReportListener reportListener;
    private SkipListener skipListener;
    private RestartListener restartListener;

    private Set<Integer> previousCodes;

    public ErrorAppDialog(@NonNull Context context) {
        // Builds a SettingPreferences from the context with a new Gson instance; the second
        // constructor lets a caller pass one in instead.
        this(context, new SettingPreferences(context, new Gson()));
    }

    public ErrorAppDialog(@NonNull Context context, SettingPreferences preferences) {
        super(context);
        this.preferences = preferences;
    }

    /**
     * The click lambdas in onCreate route through these static methods into the private handlers;
     * the View is passed along, but no handler reads it.
     */
    public static void dispatchRestartClick(ErrorAppDialog errorAppDialog, View view) {
        errorAppDialog.handleRestartClick(view);
    }

    public static void dispatchReportClick(ErrorAppDialog errorAppDialog, View view) {
        errorAppDialog.handleReportClick(view);
    }

    public static void dispatchManualClick(ErrorAppDialog errorAppDialog, View view) {
        errorAppDialog.handleManualClick(view);
    }

    public static void dispatchSkipClick(ErrorAppDialog errorAppDialog, View view) {
        errorAppDialog.handleSkipClick(view);
    }

    private boolean isAlreadyReported(){
        // Keys on the text shown in the title view, the same string onErrorReportClick records, so
        // a match holds only while the title reads exactly as it did when reported.
        String setting = ((TextView) findViewById(R.id.setting_tv)).getText().toString();

        if(preferences.getReportSet().contains(setting)) {
            return true;
        } else {
            return false;
        }
    }

    private void handleReportClick(View view) {
        onErrorReportClick();
    }

    private void handleRestartClick(View view) {
        onRestartClick();
    }

    private void handleSkipClick(View view) {
        onSkipClick();
    }

    private void handleManualClick(View view) {
        onManualClick();
    }

    private void onManualClick() {
        // Dismisses before notifying, so the listener runs with the dialog already closing;
        // restart and skip use the same order.
        dismiss();

        if(manualSettingsListener != null) {
            manualSettingsListener.onEnter();
        }
    }

    private void onRestartClick() {
        dismiss();

        if(restartListener != null) {
            restartListener.onRestart();
        }
    }

    private void onSkipClick() {
        dismiss();

        if(skipListener != null) {
            skipListener.onSkip();
        }
    }

    private void processAlreadyReported() {
        boolean reported = isAlreadyReported();

        // A reported title leaves the button disabled at 40% opacity; otherwise it is enabled at
        // full opacity.
        reportBtn.setEnabled(!reported);
        reportBtn.setAlpha(reported ? 0.4f : 1.0f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, since window features cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_error);

        // Full-width, content-height window with a transparent background, pinned to the bottom of
        // the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        titleTv = (TextView) findViewById(R.id.setting_tv);
        detailsTv = (TextView) findViewById(R.id.details_tv);

        reportBtn = (AppCompatButton) findViewById(R.id.report_btn);
        skipBtn = (AppCompatButton) findViewById(R.id.skip_btn);
        restartBtn = (AppCompatButton) findViewById(R.id.restart_btn);
        manualBtn = (AppCompatButton) findViewById(R.id.manual_btn);

        // With code 42 and no overrides, the title reads the default error string plus " #42", and
        // the body joins the helper's message for 42 with an e-mail hint built around the root
        // address.
        if(errorCode != 0) {
            titleTv.setText(getContext().getString(R.string.error_default) + " #" + errorCode);
            detailsTv.setText(ErrorHelper.getErrorMessage(errorCode, getContext()) + "\n" + getContext().getString(R.string.error_email_text, getContext().getString(R.string.root_email)));
        }

        // An explicit title or details string replaces what the code produced, even when the code
        // is nonzero.
        if(errorTitle != null) titleTv.setText(errorTitle);
        if(errorDetails != null) detailsTv.setText(errorDetails);

        reportBtn.setOnClickListener(view -> dispatchReportClick(this, view));

        // Each optional button shows only if its listener was set before creation; the report
        // button gets no such check here.
        skipBtn.setVisibility(skipListener != null ? View.VISIBLE : View.GONE);
        skipBtn.setOnClickListener(view -> dispatchSkipClick(this, view));

        restartBtn.setVisibility(restartListener != null ? View.VISIBLE : View.GONE);
        restartBtn.setOnClickListener(view -> dispatchRestartClick(this, view));

        manualBtn.setVisibility(manualSettingsListener != null ? View.VISIBLE : View.GONE);
        manualBtn.setOnClickListener(view -> dispatchManualClick(this, view));

        // Runs after the views are bound, so the report button reflects whether the current title
        // is already in the report set.
        processAlreadyReported();
        setCancelable(false);
    }

    public void onErrorReportClick() {
        // Takes the body from the visible details text, so it includes the e-mail hint line
        // whenever the code path filled it.
        String error = detailsTv.getText().toString();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getContext().getString(R.string.root_email) });
        // Produces for example "<package> <appVersion> Error #42"; with no code set it ends in
        // "#0".
        intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getPackageName() + " " + App.appVersion + " Error #" + errorCode);
        intent.putExtra(Intent.EXTRA_TEXT,
                error +
                        "\n\n" +
                        getContext().getPackageName() + " " + App.appVersion + "\nthdsnaskdj"
        );

        // Recorded before the chooser starts so that the processAlreadyReported call at the end
        // disables the button for this title, whether or not mail is actually sent.
        preferences.addReport(titleTv.getText().toString());

        // Restrict the chooser to e-mail apps
        Intent emailSelectorIntent = new Intent(Intent.ACTION_SENDTO);
        emailSelectorIntent.setData(Uri.parse("mailto:"));

        // The mailto SENDTO selector narrows the candidates to mail handlers, while the
        // ACTION_SEND intent still carries recipient, subject and body.
        intent.setSelector(emailSelectorIntent);

        getContext().startActivity(Intent.createChooser(intent, "Send email..."));

        // Unlike the other actions, reporting does not dismiss: the listener is told, and the
        // dialog stays open with its report button now disabled.
        if (reportListener != null) reportListener.onReport();

        processAlreadyReported();
    }

    /**
     * These setters only take effect if called before the first show, since onCreate reads the
     * values once.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public void setManualSettingsListener(ManualSettingsListener manualSettingsListener) {
        this.manualSettingsListener = manualSettingsListener;
    }

    public void setReportListener(ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    public void setRestartListener(RestartListener restartListener) {
        this.restartListener = restartListener;
    }

    public void setSkipListener(SkipListener skipListener) {
        this.skipListener = skipListener;
    }
}
