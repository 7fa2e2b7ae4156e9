package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.github.shadowsocks.Base62Helper;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.util.SharedPrefs;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

public class ManualActivationDialog extends DialogFragment {
    private static final String TAG = "ManualActivationDialog";
    /**
     * Maximum number of manual-configuration email requests per calendar day; with a value of 3,
     * the fourth attempt on the same day is refused.
     */
    private static final int REQUEST_CODE_DAILY_LIMIT = 3;

    private AppCompatButton activateBtn;
    private AppCompatButton buyBtn;
    private TextView pasteBtn;
    private TextView errorTv;
    /**
     * Receives the decoded URL on successful activation; it stays null unless
     * setCodeActivatedListener is called, and in that case activation still dismisses the dialog
     * but delivers nothing.
     */
    private ManualListener listener;
    private EditText codeEditText;

    public boolean isPro;
    private String extraData = "";
    /**
     * Starts at -1, which buildManualConfigEmailBody reports as 0 unless
     * setManualConfigDiagnosticCounts supplies 0 or 1.
     */
    private int googleResult = -1;
    private int inappCount = 0;
    private int rconfCount = 0;

    public interface ManualListener {
        void keyActivated(String code);
    }

    /**
     * Produces the body for an API connection failure report; only the API line reads Error, and
     * both eserver lines are fixed to Ok. A null context yields an empty string instead of
     * throwing.
     */
    public static String buildApiConnectErrorEmailBody(Context c) {
        if (c == null) return "";
        String package_ = c.getPackageName();
        String username = App.username != null ? App.username : "";
        String appInfo = App.getAppInfo(c);
        return package_ + " " + username + "\n\nGet eserver: " + "Ok" + "\n" +
                "Connect eserver: Ok\nConnect api: Error\n\nApp: " + appInfo;
    }

    public static String getEmergencySendReportSubject(Context c) {
        if (c == null) return "";
        String username = App.username != null ? App.username : "";
        return "ESERVER CONNECT ERROR " + c.getPackageName() + " " + username;
    }

    /**
     * The connect line reflects eserverPingOk, so passing false yields "Connect eserver: Error"
     * while "Get eserver" is always Ok.
     */
    public static String buildEmergencySendReportEmailBody(Context c, boolean eserverPingOk) {
        if (c == null) return "";
        String package_ = c.getPackageName();
        String username = App.username != null ? App.username : "";
        String appInfo = App.getAppInfo(c);
        return package_ + " " + username + "\n\nGet eserver: Ok\n" +
                "Connect eserver: " + (eserverPingOk ? "Ok" : "Error") + "\n\nApp: " + appInfo;
    }

    public static String getEmergencyRequestCodeSubject(Context c) {
        if (c == null) return "";
        String username = App.username != null ? App.username : "";
        return "ESERVER GETSETTINGS " + c.getPackageName() + " " + username;
    }

    public static String getApiConnectErrorSubject(Context c) {
        if (c == null) return "";
        String username = App.username != null ? App.username : "";
        return "API CONNECT ERROR " + c.getPackageName() + " " + username;
    }

    public static String buildEmergencyRequestCodeEmailBody(Context c, String pingResultInfo) {
        if (c == null) return "";
        String package_ = c.getPackageName();
        String username = App.username != null ? App.username : "";
        String appInfo = App.getAppInfo(c);
        // A null, blank or whitespace-only ping result is reported as "Error"; otherwise the
        // trimmed text is used.
        String serverInfo = (pingResultInfo != null && !pingResultInfo.trim().isEmpty())
                ? pingResultInfo.trim()
                : "Error";
        // Caps the server info at 2000 characters plus "...", so a 2500-character result becomes
        // 2003 characters in the body.
        if (serverInfo.length() > 2000) {
            serverInfo = serverInfo.substring(0, 2000) + "...";
        }
        return "Please provide data for emergency mode manual configuration.\n\n"
                + package_ + " " + username + "\n\n"
                + "Get eserver: " + serverInfo + "\n\n"
                + "App: " + appInfo;
    }

    /**
     * Formats with Locale.US so the stored date string compares equal regardless of the device
     * locale, for example "2024-03-07" style digits rather than localized numerals.
     */
    private static String getTodayDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Has a side effect: when the stored date is missing or not today, it records today and resets
     * the count to 0 before returning false, so the first check on a new day starts a fresh quota.
     */
    static boolean isRequestCodeLimitReached(Context c) {
        if (c == null) return false;
        String today = getTodayDateString();
        String lastDate = SharedPrefs.getString(c, "keyEmergencyRequestCodeDate");
        if (lastDate == null || !lastDate.equals(today)) {
            SharedPrefs.putString(c, "keyEmergencyRequestCodeDate", today);
            SharedPrefs.setEmergencyRequestCodeCount(0, c);
            return false;
        }
        // With the limit at 3, a stored count of 2 returns false and a count of 3 returns true.
        return SharedPrefs.getEmergencyRequestCodeCount(c) >= REQUEST_CODE_DAILY_LIMIT;
    }

    /**
     * Starts the count at 1 on a new day (and stores today's date) instead of adding to
     * yesterday's value; on the same day it adds one to the stored count.
     */
    static void incrementRequestCodeCount(Context c) {
        if (c == null) return;
        String today = getTodayDateString();
        String lastDate = SharedPrefs.getString(c, "keyEmergencyRequestCodeDate");
        int count = 1;
        if (lastDate != null && lastDate.equals(today)) {
            count = SharedPrefs.getEmergencyRequestCodeCount(c) + 1;
        } else {
            SharedPrefs.putString(c, "keyEmergencyRequestCodeDate", today);
        }
        SharedPrefs.setEmergencyRequestCodeCount(count, c);
    }

    /**
     * Only ever disables the button; nothing here re-enables it, so a dialog opened on a capped
     * day stays disabled until it is recreated.
     */
    private void applyRequestCodeLimit(Context c) {
        if (c == null || buyBtn == null) return;
        if (isRequestCodeLimitReached(c)) {
            buyBtn.setText(R.string.emergency_mode_limit_reached);
            buyBtn.setEnabled(false);
            buyBtn.setAlpha(0.5f);
        }
    }

    private boolean isBase64(String str) {
        if (str == null) {
            Log.d(TAG, "isBase64: input is null, returning false");
            return false;
        }
        // Check if string matches Base64 pattern
        String regex = "^[A-Za-z0-9+/]*={1,2}$";
        boolean matches = Pattern.matches(regex, str);
        Log.d(TAG, "isBase64: input length=" + str.length() + ", matches pattern: " + matches);
        return matches;
    }

    private static boolean isUrlValidForRequest(@Nullable String url) {
        if (url == null || url.isEmpty()) return false;
        try {
            @Nullable HttpUrl u = HttpUrl.parse(url);
            if (u == null) return false;
            String host = u.host();
            return host != null && !host.isEmpty();
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the platform Material dialog theme without a title bar; the window tweaks in
        // onCreateDialog then override its background and size.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the inflated layout draw its own shape, while
            // the window fills the width and wraps its content height, centered.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            if (window.getAttributes() != null) {
                // Dims the content behind the dialog to 51 percent.
                window.getAttributes().dimAmount = 0.51f;
            }
        }
        // Back presses and outside taps are ignored, so within this class the dialog closes only
        // through the close button or a successful activation.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.manual_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        Log.d(TAG, "onViewCreated: Starting view initialization");

        activateBtn = v.findViewById(R.id.btn_activate);
        buyBtn = v.findViewById(R.id.btn_buy);
        pasteBtn = v.findViewById(R.id.btn_paste);
        errorTv = v.findViewById(R.id.errorTv);
        codeEditText = v.findViewById(R.id.code_et);

        Log.d(TAG, "onViewCreated: Views found - activateBtn: " + (activateBtn != null) + 
              ", buyBtn: " + (buyBtn != null) + 
              ", pasteBtn: " + (pasteBtn != null) + 
              ", errorTv: " + (errorTv != null) + 
              ", codeEditText: " + (codeEditText != null));

        if (activateBtn != null) {
            Log.d(TAG, "onViewCreated: activateBtn state - enabled: " + activateBtn.isEnabled() + 
                  ", visible: " + (activateBtn.getVisibility() == View.VISIBLE) +
                  ", clickable: " + activateBtn.isClickable() +
                  ", focusable: " + activateBtn.isFocusable());
        }

        if (codeEditText != null) {
            Log.d(TAG, "onViewCreated: Setting up TextWatcher for codeEditText");
            // Keeps the activate button enabled only while the text is longer than 8 characters: 8
            // characters disable it and 9 enable it. Programmatic setText from paste or setCode
            // also passes through here.
            codeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.d(TAG, "beforeTextChanged: length=" + (s != null ? s.length() : 0));
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        int textLength = s != null ? s.toString().length() : 0;
                        // The same length rule runs again in afterTextChanged, so both callbacks
                        // leave the button in the same state for a given text.
                        boolean shouldEnable = textLength > 8;
                        Log.d(TAG, "onTextChanged: text length=" + textLength + ", shouldEnable=" + shouldEnable);
                        if (activateBtn != null) {
                            boolean wasEnabled = activateBtn.isEnabled();
                            activateBtn.setEnabled(shouldEnable);
                            Log.d(TAG, "onTextChanged: activateBtn enabled changed from " + wasEnabled + " to " + shouldEnable);
                            Log.d(TAG, "onTextChanged: activateBtn state - enabled: " + activateBtn.isEnabled() + 
                                  ", visible: " + (activateBtn.getVisibility() == View.VISIBLE) +
                                  ", clickable: " + activateBtn.isClickable());
                        } else {
                            Log.w(TAG, "onTextChanged: activateBtn is null, cannot enable/disable");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onTextChanged: Exception occurred", e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        int textLength = s != null ? s.toString().length() : 0;
                        boolean shouldEnable = textLength > 8;
                        Log.d(TAG, "afterTextChanged: text length=" + textLength + ", shouldEnable=" + shouldEnable);
                        if (activateBtn != null) {
                            boolean wasEnabled = activateBtn.isEnabled();
                            activateBtn.setEnabled(shouldEnable);
                            Log.d(TAG, "afterTextChanged: activateBtn enabled changed from " + wasEnabled + " to " + shouldEnable);
                            Log.d(TAG, "afterTextChanged: activateBtn state - enabled: " + activateBtn.isEnabled() + 
                                  ", visible: " + (activateBtn.getVisibility() == View.VISIBLE) +
                                  ", clickable: " + activateBtn.isClickable());
                        } else {
                            Log.w(TAG, "afterTextChanged: activateBtn is null, cannot enable/disable");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "afterTextChanged: Exception occurred", e);
                    }
                }
            });
        } else {
            Log.w(TAG, "onViewCreated: codeEditText is null, cannot set TextWatcher");
        }

        if (activateBtn != null) {
            Log.d(TAG, "onViewCreated: Setting onClickListener for activateBtn");
            // The integer passed to DialogClickListener selects which button is being wired: 0 for
            // activate, 1 for buy, 2 for paste and 3 for close.
            activateBtn.setOnClickListener(new DialogClickListener(this, 0));
            Log.d(TAG, "onViewCreated: activateBtn onClickListener set successfully");
        } else {
            Log.e(TAG, "onViewCreated: activateBtn is null, cannot set onClickListener");
        }

        if (buyBtn != null) {
            Log.d(TAG, "onViewCreated: Setting onClickListener for buyBtn");
            // Applies the daily cap before wiring the click, so a dialog opened after the limit
            // was reached shows the limit text and a disabled, half-transparent button.
            applyRequestCodeLimit(requireContext());
            buyBtn.setOnClickListener(new DialogClickListener(this, 1));
        } else {
            Log.w(TAG, "onViewCreated: buyBtn is null, cannot set onClickListener");
        }

        if (pasteBtn != null) {
            Log.d(TAG, "onViewCreated: Setting onClickListener for pasteBtn");
            pasteBtn.setOnClickListener(new DialogClickListener(this, 2));
        } else {
            Log.w(TAG, "onViewCreated: pasteBtn is null, cannot set onClickListener");
        }

        View btnClose = v.findViewById(R.id.btnClose);
        if (btnClose != null) {
            Log.d(TAG, "onViewCreated: Setting onClickListener for btnClose");
            btnClose.setOnClickListener(new DialogClickListener(this, 3));
        } else {
            Log.w(TAG, "onViewCreated: btnClose is null, cannot set onClickListener");
        }

        if (codeEditText != null) {
            Log.d(TAG, "onViewCreated: Requesting focus for codeEditText");
            codeEditText.requestFocus();
        } else {
            Log.w(TAG, "onViewCreated: codeEditText is null, cannot request focus");
        }

        Log.d(TAG, "onViewCreated: View initialization completed");
    }

    /**
     * Public static forwarders take the dialog instance explicitly and call the matching private
     * handler, so code outside the instance can dispatch clicks to it.
     */
    public static void onActivateClick(ManualActivationDialog manualActivationDialog, View view) {
        manualActivationDialog.onActivateClick(view);
    }

    /**
     * Reads activateBtn without a null check, so it relies on onViewCreated having found the
     * button.
     */
    private void onActivateClick(View itemView) {
        Log.d(TAG, "activateBtn onClick: Click event received");
        Log.d(TAG, "activateBtn onClick: Button state - enabled: " + activateBtn.isEnabled() + 
              ", visible: " + (activateBtn.getVisibility() == View.VISIBLE) +
              ", clickable: " + activateBtn.isClickable());
        
        if (codeEditText == null) {
            Log.e(TAG, "activateBtn onClick: codeEditText is null, returning");
            return;
        }
        
        String inputText = codeEditText.getText().toString();
        Log.d(TAG, "activateBtn onClick: inputText length=" + inputText.length());
        
        // Stays null if decoding throws, and the URL check below then rejects it and shows the
        // error toast instead of crashing.
        String key = null;
        try {
            boolean isBase64 = isBase64(inputText);
            Log.d(TAG, "activateBtn onClick: isBase64=" + isBase64);
            
            if (isBase64) {
                Log.d(TAG, "activateBtn onClick: Decoding as Base64");
                // Decoding uses DEFAULT flags, and the bytes become a String in the platform
                // default charset. That String must already be a complete http or https URL to
                // pass validation.
                byte[] decodedBytes = android.util.Base64.decode(inputText.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT);
                key = new String(decodedBytes);
                Log.d(TAG, "activateBtn onClick: Base64 decoded key length=" + (key != null ? key.length() : 0));
            } else {
                Log.d(TAG, "activateBtn onClick: Decoding as Base62");
                key = Base62Helper.Companion.decode(inputText);
                key = "https://" + key + "/api/";
                Log.d(TAG, "activateBtn onClick: Base62 decoded key length=" + key.length());
            }
        } catch (Exception e) {
            Log.e(TAG, "activateBtn onClick: Exception during decoding", e);
            e.printStackTrace();
        }
        
        boolean isValidUrl = isUrlValidForRequest(key);
        Log.d(TAG, "activateBtn onClick: key validation - key is null: " + (key == null) + 
              ", isValidUrl: " + isValidUrl);
        
        // On failure the dialog stays open with the input kept, so the user can correct the code
        // and retry.
        if (!isValidUrl) {
            Log.w(TAG, "activateBtn onClick: Key validation failed, showing error toast");
            Toast.makeText(requireContext(), "Code verification error.", Toast.LENGTH_LONG).show();
        } else {
            Log.d(TAG, "activateBtn onClick: Key is valid, calling listener");
            if (listener != null) {
                Log.d(TAG, "activateBtn onClick: listener is not null, calling keyActivated");
                listener.keyActivated(key);
            } else {
                Log.w(TAG, "activateBtn onClick: listener is null, cannot activate key");
            }
            Log.d(TAG, "activateBtn onClick: Dismissing dialog");
            // Dismisses even when no listener is registered, so a valid code is dropped in that
            // case.
            dismiss();
        }
    }

    public static void onBuyClick(ManualActivationDialog manualActivationDialog, View view) {
        manualActivationDialog.onBuyClick(view);
    }

    /**
     * Re-checks the limit at click time because the button may have been enabled when the dialog
     * opened on an earlier day or before other sends. The email is launched first, then the count
     * is incremented and the button state refreshed, so the third send of the day disables the
     * button right away.
     */
    private void onBuyClick(View itemView) {
        Log.d(TAG, "buyBtn onClick: Click event received");
        if (isRequestCodeLimitReached(requireContext())) {
            return;
        }
        launchManualConfigEmail();
        incrementRequestCodeCount(requireContext());
        applyRequestCodeLimit(requireContext());
    }

    public static void onPasteClick(ManualActivationDialog manualActivationDialog, View view) {
        manualActivationDialog.onPasteClick(view);
    }

    /**
     * Takes only the first clip item and replaces the whole field with it. Non-text clips return
     * null from getText and are ignored, and exceptions from the clipboard service are logged
     * rather than propagated.
     */
    private void onPasteClick(View itemView) {
        Log.d(TAG, "pasteBtn onClick: Click event received");
        try {
            ClipboardManager clipboard = (ClipboardManager) requireContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            Log.d(TAG, "pasteBtn onClick: clipboard is null: " + (clipboard == null));
            
            if (clipboard != null
                    && clipboard.hasPrimaryClip()
                    && clipboard.getPrimaryClip() != null
                    && clipboard.getPrimaryClip().getItemCount() > 0) {
                CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
                Log.d(TAG, "pasteBtn onClick: clipboard text length=" + (text != null ? text.length() : 0));
                
                if (text != null && text.length() > 0 && codeEditText != null) {
                    Log.d(TAG, "pasteBtn onClick: Setting text to codeEditText");
                    codeEditText.setText(text.toString());
                } else {
                    Log.w(TAG, "pasteBtn onClick: Cannot paste - text is null or empty, or codeEditText is null");
                }
            } else {
                Log.w(TAG, "pasteBtn onClick: Clipboard is empty or unavailable");
            }
        } catch (Exception e) {
            Log.e(TAG, "pasteBtn onClick: Exception occurred", e);
        }
    }

    public static void onCloseClick(ManualActivationDialog manualActivationDialog, View view) {
        manualActivationDialog.onCloseClick(view);
    }

    private void onCloseClick(View itemView) {
        Log.d(TAG, "btnClose onClick: Click event received, dismissing dialog");
        dismiss();
    }

    /**
     * Builds the body from the counts stored by setManualConfigDiagnosticCounts, so those must be
     * set before the buy button is pressed for the report to carry them. App.username is
     * concatenated directly, so a null username appears as "null" in the subject.
     */
    private void launchManualConfigEmail() {
        String text = buildManualConfigEmailBody(
                requireContext(), googleResult, inappCount, rconfCount);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                requireContext().getString(R.string.emergency_mode_developers_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                "MANUAL SETTINGS " + requireContext().getPackageName() + " " + App.username);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The ACTION_SENDTO selector with a mailto: URI narrows the chooser to email apps, while
        // the ACTION_SEND intent still carries recipient, subject and text extras.
        Intent emailSelectorIntent = new Intent(Intent.ACTION_SENDTO);
        emailSelectorIntent.setData(Uri.parse("mailto:"));
        emailIntent.setSelector(emailSelectorIntent);
        Log.d(TAG, "buyBtn onClick: Starting email intent chooser");
        requireContext().startActivity(
                Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * Any Google value other than 0 or 1 is reported as 0, so the default -1 shows as "Google: 0".
     * Inapp and Rconf counts are printed unchanged.
     */
    public static String buildManualConfigEmailBody(Context c, int googleCount,
                                                    int inappCount, int rconfCount) {
        if (c == null) return "";
        String package_ = c.getPackageName();
        String username = App.username != null ? App.username : "";
        String appInfo = App.getAppInfo(c);
        int g = (googleCount == 0 || googleCount == 1) ? googleCount : 0;
        return "Please provide data for manual configuration.\n\n"
                + package_ + " " + username + "\n\n"
                + "Google: " + g + "\n"
                + "Inapp: " + inappCount + "\n"
                + "Rconf: " + rconfCount + "\n\n"
                + "App: " + appInfo;
    }

    /**
     * Only works after onViewCreated has assigned codeEditText; an earlier call, or a null or
     * empty key, is logged and ignored. Setting the text runs the TextWatcher, so the enabled
     * state logged next already reflects the new length.
     */
    public void setCode(String key) {
        Log.d(TAG, "setCode: called with code length=" + (key != null ? key.length() : 0));
        if (key != null && !key.isEmpty() && codeEditText != null) {
            Log.d(TAG, "setCode: Setting text to codeEditText");
            codeEditText.setText(key);
            if (activateBtn != null) {
                Log.d(TAG, "setCode: activateBtn enabled state after setText: " + activateBtn.isEnabled());
            }
        } else {
            Log.w(TAG, "setCode: Cannot set code - code is null/empty or codeEditText is null");
        }
    }

    public void setCodeActivatedListener(ManualListener listener) {
        Log.d(TAG, "setCodeActivatedListener: listener set to " + (listener != null ? "non-null" : "null"));
        this.listener = listener;
    }

    /**
     * Registers the fragment under TAG, so callers can look up an existing instance with
     * findFragmentByTag(TAG). A null manager is only logged before show is still called.
     */
    public void show(FragmentManager fragmentManager) {
        Log.d(TAG, "show: Showing dialog with FragmentManager");
        if (fragmentManager == null) {
            Log.e(TAG, "show: FragmentManager is null!");
        }
        show(fragmentManager, TAG);
    }

    /**
     * Clears focus first so the field does not immediately request the keyboard again, then asks
     * the input method to hide using the field's window token.
     */
    public void hideSoftKeyboard() {
        if (codeEditText != null) {
            codeEditText.clearFocus();
            InputMethodManager imm = (InputMethodManager) requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
            }
        }
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Stores the three counts that the next manual-configuration email reports; until this is
     * called they remain -1, 0 and 0.
     */
    public void setManualConfigDiagnosticCounts(int googleCount, int inappCount, int rconfCount) {
        this.googleResult = googleCount;
        this.inappCount = inappCount;
        this.rconfCount = rconfCount;
    }
}
