/*
 * Non-cancelable dialog anchored to the bottom of the screen that announces an app update, with
 * the app name filled into its text. Its two buttons go to UpdateDialogClickListener, with 0 for
 * later and 1 for update. When updateRequired is set, the later button is hidden, leaving update
 * as the only way out.
 */
package com.valtavo.lib.feature.naviagation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valtavo.lib.R;

public class UpdateAppDialog extends Dialog {

    public static final int STATE_IDLE = 0;

    /**
     * Read in onCreate, which runs on the first show, so it must be set before the dialog is first
     * shown.
     */
    public boolean updateRequired;

    public UpdateAppDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_app_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        ((TextView)findViewById(R.id.update_info)).setText(String.format(getContext().getResources().getString(R.string.update_app_info), getContext().getResources().getString(R.string.app_name)));
        findViewById(R.id.btnLater).setOnClickListener(new UpdateDialogClickListener(this, 0));
        findViewById(R.id.btnLater).setVisibility(updateRequired? View.GONE: View.VISIBLE);
        findViewById(R.id.btn_Update).setOnClickListener(new UpdateDialogClickListener(this, 1));
        // Back presses and touches outside cannot close the dialog, so only its buttons can close
        // it.
        setCancelable(false);
    }
}
