/*
 * Shows the result of a successful code activation: the activation date and how long access lasts.
 * onCreate only inflates and places the window. The caller must therefore show the dialog before
 * calling setData, which looks up the views, fills them and wires the close button.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.CodeActivationResponse;

import java.util.concurrent.TimeUnit;

public class CodeActivatedStatusDialog extends Dialog {

    public CodeActivatedStatusDialog(@NonNull Context context) {
        super(context);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Static bridge to the private close handler for callers outside the class.
     */
    public static void onCloseClicked(CodeActivatedStatusDialog codeActivatedStatusDialog, View view) {
        codeActivatedStatusDialog.onCloseClicked(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_code_status_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Back presses cannot close this dialog; the close button wired in setData is the way out.
        setCancelable(false);
    }

    public void setData(CodeActivationResponse resp) {
        try {
            String activeDateStr = getContext().getString(R.string.active_date);
            String activeSecondsStr = getContext().getString(R.string.active_seconds);

            // Only the text before the first space is kept, so a date followed by a time shows
            // just the date. It is wrapped in bold HTML for Html.fromHtml.
            String activeDate = activeDateStr + " <br><b>" + resp.getActiveDate().split(" ")[0] + "</b> ";
            String activeSeconds = activeSecondsStr + " <br><b>" + secondsToDays(resp.getActiveSeconds()) + "</b> ";

            TextView activeDateTv = findViewById(R.id.active_date_tv_srateq);
            activeDateTv.setText(Html.fromHtml(activeDate));

            TextView activeSecondsTv = findViewById(R.id.active_seconds_tv_srateq);
            activeSecondsTv.setText(Html.fromHtml(activeSeconds));

            findViewById(R.id.close_btn_aes).setOnClickListener(this::onCloseClicked);
        }catch (Exception ignored){

        }
    }

    /**
     * Reports the largest whole unit, truncated. For example, 90000 s gives "1 Days", 7200 s gives
     * "2 Hours", 172799 s gives "1 Days", and under 60 s gives "".
     */
    private String secondsToDays(long activeSeconds) {
        if (TimeUnit.SECONDS.toDays(activeSeconds) > 0) {
            return TimeUnit.SECONDS.toDays(activeSeconds) + " Days";
        } else if (TimeUnit.SECONDS.toHours(activeSeconds) > 0) {
            return TimeUnit.SECONDS.toHours(activeSeconds) + " Hours";
        }else if (TimeUnit.SECONDS.toMinutes(activeSeconds) > 0){
            return TimeUnit.SECONDS.toMinutes(activeSeconds) + " Minutes";
        }else {
            return "";
        }
    }
}
