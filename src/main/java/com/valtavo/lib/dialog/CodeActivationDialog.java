/*
 * A bottom sheet where the user enters a six-character activation code. onCreate finds the views
 * and enables the activate button only at six characters. It wires the buttons and fills the
 * benefit labels. On phones it expands the sheet and raises the keyboard; on TV it draws a QR code
 * for the payment page. Activation runs outside the dialog: the activate button passes the code to
 * CodeActivationListener. The caller then reports back through processActivationResponse or
 * processActivationError.
 */
package com.valtavo.lib.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.util.ErrorHelper;
import com.valtavo.lib.util.QrUtils;

public class CodeActivationDialog extends BottomSheetDialog {

    /**
     * Both listeners are optional and set by their setters; each call site checks for null.
     */
    private CodeActivatedListener codeActivatedListener;
    private CodeActivationListener codeActivationListener;

    /**
     * These are assigned in onCreate, so public methods that touch them must run after the dialog
     * is created.
     */
    private TextView pasteBtn;
    private TextView errorTv;
    private EditText codeEditText;
    private AppCompatButton buyBtn;
    private AppCompatButton activateBtn;
    private TextView privateServersTv;
    private TextView noCountDownTv;
    private TextView noAdTv;
    private TextView worldwideTv;

    public CodeActivationDialog(@NonNull Context context) {
        // TV builds use a wide dialog style instead of the rounded bottom-sheet style.
        super(context, App.isTv() ? R.style.WideDialog : R.style.MaxWidthRoundCornerBottomSheetDialog);
    }

    private void onPasteClicked(View view) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        String pasteData = "";
        // Only the first clip item is used, and an empty or missing clipboard leaves pasteData
        // empty.
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            pasteData = item.getText().toString();
        }

        // Cut to the code length, so "ABC1234" becomes "ABC123". Setting the text fires the
        // watcher, which enables the activate button at six characters.
        if (pasteData.length() > 6) {
            pasteData = pasteData.substring(0, 6);
        }
        if (pasteData.length() > 0) {
            codeEditText.setText(pasteData);
        }
    }

    private void onActivateClicked(View view) {

        if (codeActivationListener != null) {
            // The text is sent as typed; the only check is the six-character gate on the button.
            codeActivationListener.activateCode(codeEditText.getText().toString());
        }
    }

    private void onOpenWebsiteClicked(View view) {

        PemGenerationException.isVerified(getContext());
        Uri uri = Uri.parse("https://portal.example");
        // Opens the portal in whatever app handles ACTION_VIEW for the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(intent);
    }

    private void notifyCodeActivated(CodeActivationResponse resp) {

        if (codeActivatedListener != null) {
            // The listener gets the response before the sheet is dismissed.
            codeActivatedListener.codeActivated(resp);
        }
        dismiss();
    }

    public void processPrivateServersCount(int serversCount) {

        // Lower-cases the whole string and, unlike onCreate, does not recapitalize it or restore
        // "PRO".
        privateServersTv.setText(String.format(getContext().getString(R.string.private_servers), serversCount).toLowerCase());
    }

    public enum EditCodeStatus {
        EDITING, SUCCESS, ERROR
    }

    private void changeEditStatus(EditCodeStatus status) {
    }

    public void hideSoftKeyboard() {
        // Focus is cleared first, then the keyboard is hidden using the field's window token.
        codeEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
    }

    private void capitalizeText(TextView textView) {
        if (textView != null) {
            String dataText = textView.getText().toString();
            // Only text longer than two characters is changed: "NO ADS" becomes "No ads", while
            // "ok" stays as it is.
            if (dataText != null && dataText.length() > 2) {
                textView.setText(dataText.substring(0, 1).toUpperCase() + dataText.substring(1).toLowerCase());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature request must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_activation_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.BOTTOM;


        activateBtn = findViewById(R.id.activate_btn);
        buyBtn = findViewById(R.id.buy_premium_btn);

        if (buyBtn != null) {
            PemGenerationException.isVerified(getContext());
            // The buy button is hidden here; the later setText and click listener do not make it
            // visible again.
            buyBtn.setVisibility(View.GONE);
        }

        pasteBtn = findViewById(R.id.paste_btn);
        errorTv = findViewById(R.id.error_tv);
        privateServersTv = findViewById(R.id.private_servers_tv);
        noCountDownTv = findViewById(R.id.no_contdown_tv);
        noAdTv = findViewById(R.id.no_ad_tv);
        worldwideTv = findViewById(R.id.worldwide_tv);
        codeEditText = findViewById(R.id.code_et);

        if (codeEditText != null) {
            // The activate button is only enabled for a full six-character code
            codeEditText.addTextChangedListener(new TextWatcher() {

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Exactly six characters enables the button; shorter or longer text disables
                    // it.
                    if (s.toString().length() == 6) {
                        activateBtn.setEnabled(true);
                    } else {
                        activateBtn.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().length() == 6) {
                        activateBtn.setEnabled(true);
                    } else {
                        activateBtn.setEnabled(false);
                    }
                }
            });
        }

        activateBtn.setOnClickListener(this::onActivateClicked);
        PemGenerationException.isVerified(getContext());
        buyBtn.setText(R.string.open_website);
        buyBtn.setOnClickListener(this::onOpenWebsiteClicked);
        // The paste button is wired only off TV.
        if (App.isTv() == false) {
            pasteBtn.setOnClickListener(this::onPasteClicked);
        }


        // The count comes from stored preferences; processPrivateServersCount can replace it
        // later.
        SettingPreferences preferences = new SettingPreferences(getContext(), new Gson());
        int serverCount = preferences.getServersCount();

        // Formats, lower-cases and capitalizes the first character. Then both "pro" and its
        // Cyrillic spelling are turned into "PRO". For example, "5 PRO SERVERS" becomes "5 PRO
        // servers".
        privateServersTv.setText(String.format(getContext().getString(R.string.private_servers), serverCount).toLowerCase());
        capitalizeText(privateServersTv);

        String privateServers = privateServersTv.getText().toString().replace("pro", "PRO");
        privateServersTv.setText(privateServers);
        privateServers = privateServersTv.getText().toString().replace("про", "PRO");
        privateServersTv.setText(privateServers);

        capitalizeText(noCountDownTv);
        capitalizeText(noAdTv);
        capitalizeText(worldwideTv);

        if (App.isTv() == false) {
            // Expand the sheet fully and bring up the keyboard for the code field
            setOnShowListener(dialogInterface -> {
                // design_bottom_sheet is the Material bottom sheet's container. It is expanded
                // with collapsing skipped, so dragging down hides it instead of stopping half
                // open.
                View bottomSheet = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    behavior.setSkipCollapsed(true);
                    // Forces a new layout so the sheet is measured again at its expanded state.
                    bottomSheet.requestLayout();
                }


                // Focus is requested before showSoftInput, which acts on a focused view.
                if (codeEditText != null) {
                    codeEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(codeEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }

        // On TV the payment link is shown as a QR image. Any failure is printed and the dialog
        // still opens without the image.
        if (App.isTv()) {
            try {
                ImageView imageView = findViewById(R.id.qr_code);
                if (imageView != null) {

                    String link = "https://portal.example/payment";
                    Bitmap qrCode = QrUtils.generateQrCode(link);
                    if (qrCode != null) {
                        imageView.setImageBitmap(qrCode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void processActivationError(Throwable throwable) {
        changeEditStatus(EditCodeStatus.ERROR);

        try {
            Context context = getContext();
            ErrorResponse error = ErrorHelper.parseErrorResponse(throwable);
            String errorText = null;
            // Only a parsed error with a non-empty message is shown; otherwise the error view is
            // left as it was.
            if (error != null) {
                errorText = ErrorHelper.getErrorMessage(error.getError(), context);
            }

            if (errorText != null && !errorText.isEmpty()) {
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText(errorText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void processActivationResponse(CodeActivationResponse response) {
        changeEditStatus(EditCodeStatus.SUCCESS);
        // Handler() binds to the calling thread's looper, so this must run on a thread with one,
        // such as the main thread. After 800 ms the listener is notified and the sheet dismissed.
        new Handler().postDelayed(() -> notifyCodeActivated(response), 800);
    }

    public void setCode(String code) {
        // Null or empty codes are ignored; a six-character code enables the activate button
        // through the watcher.
        if (code != null && !code.isEmpty()) {

            codeEditText.setText(code);
        }
    }

    public void setCodeActivatedListener(CodeActivatedListener codeActivatedListener) {
        this.codeActivatedListener = codeActivatedListener;
    }

    public void setCodeActivationListener(CodeActivationListener codeActivationListener) {
        this.codeActivationListener = codeActivationListener;
    }

    public interface CodeActivatedListener {

        void codeActivated(CodeActivationResponse response);
    }

    public interface CodeActivationListener {

        void activateCode(String code);
    }

}
