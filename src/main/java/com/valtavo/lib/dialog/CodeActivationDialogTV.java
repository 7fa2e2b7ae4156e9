/*
 * Shows the dialog where the user enters an activation code. The window sits at the bottom, spans
 * the full width and takes its style from App.isTv(). The activate button is enabled only while
 * the field holds exactly 6 characters. A click passes the typed code to CodeActivationListener,
 * and the owner then reports the outcome through processActivationResponse or
 * processActivationError. On success, an 800 ms delay passes before CodeActivatedListener receives
 * the response and the dialog dismisses itself. All view fields are assigned in onCreate, so the
 * public methods that touch them must run only after the dialog has been shown.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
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

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.util.ErrorHelper;
import com.valtavo.lib.util.QrUtils;

public class CodeActivationDialogTV extends Dialog {
    /**
     * Receives the server's response once activation has succeeded. It is set through
     * setCodeActivatedListener and may stay null.
     */
    private CodeActivatedListener codeActivatedListener;
    private EditText codeEditText;
    private AppCompatButton activateBtn;
    private AppCompatButton buyBtn;
    private TextView pasteBtn;
    /**
     * Receives the raw typed code when activate is clicked. When this is null, clicks do nothing.
     */
    private CodeActivationListener codeActivationListener;
    private TextView privateServersTv, noCountDownTv, noAdTv, worldwideTv, errorTv;

    public CodeActivationDialogTV(@NonNull Context context) {
        // TV devices get the wide dialog style; other devices get the rounded bottom-sheet style.
        super(context, App.isTv() ? R.style.WideDialog : R.style.MaxWidthRoundCornerBottomSheetDialog);
    }

    /**
     * Static forwarders like this one let code outside the class reach the private click handlers
     * by passing the dialog instance explicitly.
     */
    public static void onActivateClicked(CodeActivationDialogTV codeActivationDialogTV, View view) {
        codeActivationDialogTV.onActivateClicked(view);
    }

    public static void openWebsite(CodeActivationDialogTV codeActivationDialogTV, View view) {
        codeActivationDialogTV.openWebsite(view);
    }

    public static void pasteCodeFromClipboard(CodeActivationDialogTV codeActivationDialogTV, View view) {
        codeActivationDialogTV.pasteCodeFromClipboard(view);
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so "NO ADS" becomes "No ads". Null
     * views are skipped, and so is any text of 2 characters or fewer.
     */
    private void capitalizeText(TextView view){
        if(view == null)
            return;
        String str = view.getText().toString();
        if(str == null || str.length() <= 2)
            return;
        view.setText(str.substring(0, 1).toUpperCase()
                + str.substring(1).toLowerCase());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_activation_tv);
        // Full width with wrapped height. Together with BOTTOM gravity, this docks the dialog to
        // the bottom edge of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        activateBtn = findViewById(R.id.activateButton);
        buyBtn = findViewById(R.id.buyCodeButton);
        // Whenever the layout contains the buy button, it is hidden.
        if(buyBtn != null) {
            PemGenerationException.isVerified(getContext());
            buyBtn.setVisibility(View.GONE);
        }
        pasteBtn = findViewById(R.id.pasteAction);
        errorTv = findViewById(R.id.errorTv);
        privateServersTv = findViewById(R.id.activatedPrivateServers);
        noCountDownTv = findViewById(R.id.noCountDownTv);
        noAdTv = findViewById(R.id.noAdTv);
        worldwideTv = findViewById(R.id.worldwideTv);
        codeEditText = findViewById(R.id.activationCodeEditText);
        if(codeEditText != null){
            codeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The button is enabled only at exactly 6 characters: 5 leaves it disabled, 6
                    // enables it, and 7 disables it again. afterTextChanged repeats the same rule.
                    if(charSequence.toString().length() == 6) {
                        activateBtn.setEnabled(true);
                    }else {
                        activateBtn.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(editable.toString().length() == 6) {
                        activateBtn.setEnabled(true);
                    }else {
                        activateBtn.setEnabled(false);
                    }
                }
            });
        }

        activateBtn.setOnClickListener(this::onActivateClicked);
        PemGenerationException.isVerified(getContext());
        buyBtn.setText(R.string.open_website);
        buyBtn.setOnClickListener(this::openWebsite);
        // The paste action is wired up on non-TV devices only.
        if(!App.isTv()){
            pasteBtn.setOnClickListener(this::pasteCodeFromClipboard);
        }

        SettingPreferences settingPreferences = new SettingPreferences(getContext(), new Gson());
        // The count is formatted in, the text is lower-cased, and then it is capitalized. For
        // example, "5 Pro Servers" becomes "5 pro servers". Because the first character is a
        // digit, capitalizing leaves it as is, and the replace below produces "5 PRO servers".
        this.privateServersTv.setText(String.format(getContext().getString(R.string.private_servers),settingPreferences.getServersCount()).toLowerCase());
        capitalizeText(this.privateServersTv);
        // upper-case "pro" in both the English and the Russian text
        this.privateServersTv.setText(this.privateServersTv.getText().toString().replace("pro", "PRO"));
        this.privateServersTv.setText(this.privateServersTv.getText().toString().replace("про", "PRO"));

        capitalizeText(this.noCountDownTv);
        capitalizeText(this.noAdTv);
        capitalizeText(this.worldwideTv);

        // On TV, a QR code of the payment page goes into qrImage. Any failure is printed and
        // swallowed, so the dialog still appears without the image.
        if(App.isTv()){
            try {
                ImageView imageView = findViewById(R.id.qrImage);
                if (imageView != null) {
                    Bitmap bitmap = QrUtils.generateQrCode("https://shop.example/payment");
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends whatever the field holds. The 6-character rule is enforced only through the button's
     * enabled state.
     */
    private void onActivateClicked(View view){
        if(codeActivationListener != null) {
            codeActivationListener.activateCode(codeEditText.getText().toString());
        }
    }

    /**
     * Opens the shop page in whatever app handles ACTION_VIEW for web URIs, using the dialog's
     * context.
     */
    private void openWebsite(View view){
        PemGenerationException.isVerified(getContext());
        String url = "https://shop.example";
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        getContext().startActivity(intent);
    }

    /**
     * Reads the first item of the primary clip and keeps at most 6 characters, so "ABC123XYZ"
     * becomes "ABC123". An empty or absent clip leaves the field untouched. Setting the text fires
     * the TextWatcher, so a 6-character paste enables activate.
     */
    private void pasteCodeFromClipboard(View view){
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        String pasteData = "";
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            pasteData = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
        }
        if(pasteData.length() > 6){
            pasteData = pasteData.substring(0, 6);
        }
        if(pasteData.length() > 0){
            codeEditText.setText(pasteData);
        }
    }

    /**
     * Called by the owner when activation fails. The throwable is parsed into an ErrorResponse and
     * its error is mapped to a message for this context. errorTv is shown only when that message
     * is non-empty, and any exception during parsing is printed and ignored.
     */
    public void processActivationError(Throwable exception) {
        changeEditStatus(EditCodeStatus.ERROR);
        try {
            Context context = getContext();
            ErrorResponse errorResponse = ErrorHelper.parseErrorResponse(exception);
            String errStr = null;
            if(errorResponse != null) {
                errStr = ErrorHelper.getErrorMessage(errorResponse.getError(), context);
            }
            if(errStr != null && !errStr.isEmpty()) {
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText(errStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog whether or not a listener is set.
     */
    private void notifyCodeActivated(CodeActivationResponse response){
        if(codeActivatedListener != null) {
            codeActivatedListener.codeActivated(response);
        }
        dismiss();
    }

    /**
     * The 800 ms delay runs on a Handler bound to the calling thread's Looper, so this must be
     * called from a thread that has one, such as the main thread.
     */
    public void processActivationResponse(CodeActivationResponse response) {
        changeEditStatus(EditCodeStatus.SUCCESS);
        new Handler().postDelayed(() -> notifyCodeActivated(response), 800);
    }

    /**
     * Unlike onCreate, this only lower-cases the text. It does not capitalize it or replace "pro".
     */
    public void processPrivateServersCount(int servers){
        this.privateServersTv.setText(String.format(getContext().getString(R.string.private_servers), servers).toLowerCase());
    }

    private void changeEditStatus(EditCodeStatus status){
    }

    /**
     * Clears focus first, then hides the keyboard tied to the edit field's window token.
     */
    public void hideSoftKeyboard(){
        codeEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
    }

    /**
     * Null or empty codes leave the current text unchanged.
     */
    public void setCode(String codeStr){
        if(codeStr != null && !codeStr.isEmpty()) {
            codeEditText.setText(codeStr);
        }
    }

    public void setCodeActivatedListener(CodeActivatedListener codeActivatedListener) {
        this.codeActivatedListener = codeActivatedListener;
    }

    public void setCodeActivationListener(CodeActivationListener codeActivationListener) {
        this.codeActivationListener = codeActivationListener;
    }

    public interface CodeActivatedListener {
        void codeActivated(CodeActivationResponse activationResponse);
    }

    public interface CodeActivationListener {
        void activateCode(String code);
    }

    /**
     * States passed to changeEditStatus. processActivationResponse passes SUCCESS and
     * processActivationError passes ERROR.
     */
    public enum EditCodeStatus {
        EDITING,
        SUCCESS,
        ERROR
    }
}
