/*
 * Shows a bottom-anchored, non-cancelable error dialog with contact-support, check-again and
 * free-version buttons. Callers supply the preferences and error code through the three-argument
 * constructor and set listeners before the first show, since onCreate hides the check-again and
 * free buttons whose listeners are null. Clicks route through static dispatch methods to private
 * handlers that dismiss the dialog and notify a listener; contact support first opens an e-mail
 * chooser. The details text is the key in the report set: check again adds it, and once it is
 * present the check-again button is disabled.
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

import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;

public class ErrorProDialog extends Dialog {
    private AppCompatButton freeVersionBtn, checkAgainBtn, contactSupportBtn;
    private TextView titleTv;
    /**
     * Used only in the e-mail subject and to decide whether a body is attached.
     */
    private int errorCode;
    private String errorTitle;
    private String errorDetails;
    private TextView detailsTv;
    private SettingPreferences preferences;

    public interface ContactSupportListener {
        void onContact();
    }

    public interface CheckAgainListener {
        void onCheckAgain();
    }

    public interface FreeVersionListener {
        void onFree();
    }

    private ContactSupportListener contactSupportListener;
    private CheckAgainListener checkAgainListener;
    private FreeVersionListener freeVersionListener;

    public ErrorProDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The preferences given here are read by onCreate's report check and by the check-again
     * handler.
     */
    public ErrorProDialog(@NonNull Context context, SettingPreferences preferences, int errorCode) {
        super(context);
        this.preferences = preferences;
        this.errorCode = errorCode;
    }

    public static void dispatchCheckAgainClick(ErrorProDialog errorProDialog, View view) {
        errorProDialog.handleCheckAgainClick(view);
    }

    public static void dispatchReportClick(ErrorProDialog errorProDialog, View view) {
        errorProDialog.handleReportClick(view);
    }

    public static void dispatchFreeClick(ErrorProDialog errorProDialog, View view) {
        errorProDialog.handleFreeClick(view);
    }

    /**
     * Keys on the details text, the same string handleCheckAgainClick records, so a later error
     * with identical details finds its entry.
     */
    private boolean isAlreadyReported(){
        String setting = ((TextView) findViewById(R.id.details_tv)).getText().toString();

        if(preferences.getReportSet().contains(setting)) {
            return true;
        } else {
            return false;
        }
    }

    private void handleReportClick(View view) {
        onErrorReportClick();
    }

    private void handleCheckAgainClick(View view) {
        // Records the details before dismissing, so a later dialog showing the same details starts
        // with check-again disabled.
        preferences.addReport(String.valueOf(detailsTv.getText()));
        onCheckAgainClick();
    }

    private void handleFreeClick(View view) {
        onFreeClick();
    }

    /**
     * Dismisses before notifying, in the same order as the free and support handlers.
     */
    private void onCheckAgainClick() {
        dismiss();

        if(checkAgainListener != null) {
            checkAgainListener.onCheckAgain();
        }
    }

    private void onFreeClick() {
        dismiss();

        if(freeVersionListener != null) {
            freeVersionListener.onFree();
        }
    }

    private void onSupportClick() {
        dismiss();

        if(contactSupportListener != null) {
            contactSupportListener.onContact();
        }
    }

    private void processAlreadyReported() {
        boolean reported = isAlreadyReported();

        // Disabled at 40% opacity once reported; enabled and opaque otherwise.
        checkAgainBtn.setEnabled(!reported);
        checkAgainBtn.setAlpha(reported ? 0.4f : 1.0f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_error_pro);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        titleTv = (TextView) findViewById(R.id.setting_tv);
        // The text of detailsTv, as the layout provides it, is both the report-set key and the
        // e-mail body.
        detailsTv = (TextView) findViewById(R.id.details_tv);

        freeVersionBtn = (AppCompatButton) findViewById(R.id.free_btn);
        checkAgainBtn = (AppCompatButton) findViewById(R.id.check_again_btn);
        contactSupportBtn = (AppCompatButton) findViewById(R.id.contact_support_btn);

        contactSupportBtn.setVisibility(contactSupportBtn != null ? View.VISIBLE : View.GONE);
        // A tap on the support button leads to onErrorReportClick through the report dispatcher.
        contactSupportBtn.setOnClickListener(view -> dispatchReportClick(this, view));

        checkAgainBtn.setVisibility(checkAgainListener != null ? View.VISIBLE : View.GONE);
        checkAgainBtn.setOnClickListener(view -> dispatchCheckAgainClick(this, view));

        freeVersionBtn.setVisibility(freeVersionListener != null ? View.VISIBLE : View.GONE);
        freeVersionBtn.setOnClickListener(view -> dispatchFreeClick(this, view));

        // Runs once the buttons are bound; it reads the details view and disables check-again if
        // that text is already recorded.
        processAlreadyReported();
        setCancelable(false);
    }

    public void onErrorReportClick() {
        // Starts empty, so the mail still goes out if the lookup of the details view throws.
        String error = "";

        try {
            error = ((TextView) findViewById(R.id.details_tv)).getText().toString();
        } catch (Exception ignored) {

        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getContext().getString(R.string.root_email) });
        // With code 5 the subject ends in "Error #5".
        intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getPackageName() + " " + App.appVersion + " Error #" + errorCode);

        // For code 3 no body is attached, so the message carries only the recipient and subject.
        if(errorCode != 3) {
            intent.putExtra(Intent.EXTRA_TEXT,
                    error +
                            "\n\n" +
                            getContext().getPackageName() + " " + App.appVersion + "\nthdsnaskdj"
            );
        }

        // Restrict the chooser to e-mail apps
        Intent emailSelectorIntent = new Intent(Intent.ACTION_SENDTO);
        emailSelectorIntent.setData(Uri.parse("mailto:"));

        intent.setSelector(emailSelectorIntent);

        // The chooser starts from the dialog's context; afterwards onSupportClick dismisses the
        // dialog and notifies the contact listener.
        getContext().startActivity(Intent.createChooser(intent, "Send email..."));

        onSupportClick();
    }

    /**
     * Must be set before the first show, because onCreate decides the check-again button's
     * visibility from this listener only once.
     */
    public void setCheckAgainListener(CheckAgainListener checkAgainListener) {
        this.checkAgainListener = checkAgainListener;
    }

    public void setContactSupportListener(ContactSupportListener contactSupportListener) {
        this.contactSupportListener = contactSupportListener;
    }

    /**
     * Must be set before the first show, because onCreate decides the free button's visibility
     * from this listener only once.
     */
    public void setFreeVersionListener(FreeVersionListener freeVersionListener) {
        this.freeVersionListener = freeVersionListener;
    }
}
