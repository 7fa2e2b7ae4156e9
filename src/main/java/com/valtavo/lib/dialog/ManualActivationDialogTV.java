/*
 * Shows a full-screen dialog aligned to the bottom, where a user types or pastes an activation
 * code or receives one over nearby pairing. The accepted value goes out through ManualListener. A
 * typed code goes through activateFromCode, which Base64-decodes it or wraps the Base62Helper
 * result in an https URL. That method forwards only values that pass URL validation, then
 * dismisses. The pairing button creates one NearbyAPIHelper, whose callback hands messages
 * straight to the listener. Views are looked up in onCreate, so setCode and hideSoftKeyboard need
 * the dialog created first, and setCodeActivatedListener must run before any code is activated.
 */
package com.valtavo.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.github.shadowsocks.Base62Helper;
import com.valtavo.lib.App;
import com.valtavo.lib.NearbyAPIHelper;
import com.valtavo.lib.R;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public class ManualActivationDialogTV extends Dialog {


    public boolean isPro;

    /**
     * Receives every accepted value, from typed codes and from pairing. It is dereferenced without
     * a null check, so it must be set before the user can activate.
     */
    private ManualListener listener;

    private EditText codeEditText;
    private AppCompatButton activateBtn;
    private AppCompatButton phoneBtn;
    private TextView pasteBtn;
    private TextView errorTv;
    private TextView infoText;

    /**
     * Kept for NearbyAPIHelper, which takes an Activity both to be constructed and to request
     * permissions.
     */
    private Activity activity;

    public ManualActivationDialogTV(@NonNull Activity activity) {
        // The style is picked from App.isDarkTheme() at construction, so a later theme change does
        // not restyle an existing dialog.
        super(activity, App.isDarkTheme() ? R.style.WideDialog : R.style.MaxWidthRoundCornerBottomSheetDialog);
        this.activity = activity;
    }

    /**
     * Counts input as Base64 only when it ends in one or two '=' characters and uses only the
     * standard alphabet before them. For example, 'abc=' matches, while 'abcd' has no padding, so
     * it goes to the Base62 branch.
     */
    private boolean isBase64(final String x) {
        String pattern = "^[A-Za-z0-9+/]*={1,2}$";
        return Pattern.matches(pattern, x);
    }

    // The code is either a Base64-encoded URL or a Base62-encoded host
    private void activateFromCode(View view) {
        // Stays null if decoding throws, for example on malformed Base64. The null then fails the
        // check below and the toast appears.
        String codeVerify = null;
        try {
            if (isBase64(codeEditText.getText().toString())) {
                // Decodes with Base64.DEFAULT, then reads the bytes back into a string with the
                // default charset to form the URL candidate.
                codeVerify = new String(android.util.Base64.decode(codeEditText.getText().toString().getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT));
            } else {
                // Whatever Base62Helper.Companion.decode returns is placed between an https scheme
                // and an /api/ path.
                codeVerify = "https://" + Base62Helper.Companion.decode(codeEditText.getText().toString()) + "/api/";
            }
        } catch (Exception ignore) {

        }
        // Only a non-null string that URLUtil.isValidUrl accepts reaches the listener, and the
        // dialog then closes. Any failure keeps the dialog open with a long toast, so the user can
        // correct the code.
        if (codeVerify != null && URLUtil.isValidUrl(codeVerify)) {
            listener.keyActivated(codeVerify);
            dismiss();
        } else {
            Toast.makeText(App.appContext, "Code verification error.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Forwards pairing results to the listener as received, without the URL check or the dismiss
     * that activateFromCode applies.
     */
    private void notifyKeyActivated(String value) {
        listener.keyActivated(value);
    }

    /**
     * Created on the first pairing tap and reused on later taps, so repeated taps share the same
     * helper and callback.
     */
    private NearbyAPIHelper nearbyAPIHelper;

    private void startNearbyPairing(View view) {
        // Reveals the info text on every tap, before discovery starts or permissions are
        // requested.
        infoText.setVisibility(View.VISIBLE);

        NearbyAPIHelper.OnMessageReceivedListener callback = message -> notifyKeyActivated(message);
        if (nearbyAPIHelper == null) {
            nearbyAPIHelper = new NearbyAPIHelper(activity, null, callback);
        }
        // If permissions are already granted, discovery starts at once; otherwise the request is
        // handed to the helper through the activity.
        if (nearbyAPIHelper.hasPermissions()) {
            nearbyAPIHelper.startDiscovery();
        } else {
            nearbyAPIHelper.requestPermissionsAndStart(activity);
        }
    }

    /** Closing the dialog ends its pairing: the permission check and the discovery stop. */
    @Override
    protected void onStop() {
        super.onStop();
        if (nearbyAPIHelper == null) return;
        nearbyAPIHelper.mainHandler.removeCallbacksAndMessages(null);
        nearbyAPIHelper.connectionsClient.stopDiscovery();
    }

    private void pasteFromClipboard(View view) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            String pasteData = "";
            // An empty clipboard leaves pasteData empty, and the length test below then keeps the
            // current text.
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                ClipData item = clipboard.getPrimaryClip();
                // Takes only the first clip item. An item without text makes getText() return
                // null, and the resulting exception is swallowed, leaving the field unchanged.
                pasteData = item.getItemAt(0).getText().toString();
            }
            if (pasteData.length() > 0) {
                codeEditText.setText(pasteData);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Clears focus, then hides the keyboard tied to the field's window token. It needs onCreate to
     * have run, because codeEditText is null before that.
     */
    public void hideSoftKeyboard() {
        codeEditText.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and swallowed, which can leave later views null
        // and their click listeners unset.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_manual_tv);
            // The window fills the screen with a transparent background and bottom gravity, so the
            // layout itself draws the visible panel.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().getAttributes().gravity = Gravity.BOTTOM;

            activateBtn = findViewById(R.id.activate_btn);
            phoneBtn = findViewById(R.id.phone_btn);
            pasteBtn = findViewById(R.id.paste_code_btn);
            errorTv = findViewById(R.id.error_tv);
            infoText = findViewById(R.id.info_text);
            codeEditText = findViewById(R.id.code_edit_text);
            if (codeEditText != null) {
                codeEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        try {
                            if (s.toString().length() > 10) {
                                activateBtn.setEnabled(true);
                            } else {
                                activateBtn.setEnabled(false);
                            }
                        } catch (Exception ignore) {

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            if (s.toString().length() > 10) {
                                activateBtn.setEnabled(true);
                            } else {
                                activateBtn.setEnabled(false);
                            }
                        } catch (Exception ignore) {

                        }
                    }
                });
            }

            // Binds the three buttons to their handlers. There is no null check here, so a missing
            // view throws and is caught below.
            activateBtn.setOnClickListener(this::activateFromCode);
            phoneBtn.setOnClickListener(this::startNearbyPairing);
            pasteBtn.setOnClickListener(this::pasteFromClipboard);
            codeEditText.requestFocus();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Empty input leaves the existing text. A null code throws, and a call before onCreate finds
     * codeEditText still null. Setting the text fires the watcher, which updates the activate
     * button.
     */
    public void setCode(String code) {
        if (!code.isEmpty()) {
            codeEditText.setText(code);
        }
    }

    public enum EditCodeStatus {
        EDITING, SUCCESS, ERROR
    }

    /**
     * Single callback for an accepted value: either a validated URL from a typed code or a raw
     * pairing message.
     */
    public interface ManualListener {
        void keyActivated(String value);
    }


    public void setCodeActivatedListener(ManualListener listener) {
        this.listener = listener;
    }


}
