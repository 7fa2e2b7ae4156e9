/*
 * Lets the user write to the developers: Send opens an e-mail to the support address with the
 * text, the rating given in the rate-us dialog (if any) and the app version.
 */
package com.valtavo.lib.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.valtavo.lib.App;
import com.valtavo.lib.R;

public class FeedbackDialog extends SimpleDialogFragment {
    private int rating;
    private EditText feedbackEditText;

    public static FeedbackDialog newInstance(int rating) {
        FeedbackDialog dialog = new FeedbackDialog();
        dialog.rating = rating;
        return dialog;
    }

    // Send
    public static void sendOnClick(FeedbackDialog dialog, View view) {
        Context context = dialog.requireContext();
        String text = dialog.feedbackEditText.getText().toString().trim();
        if (dialog.rating > 0) {
            text += "\n\nRating: " + dialog.rating;
        }
        String version = context.getPackageName() + " " + App.appVersion;
        SupportEmail.send(context, context.getString(R.string.root_email), version + " Feedback", text + "\n\n" + version);
        dialog.dismiss();
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_feedback;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feedbackEditText = view.findViewById(R.id.et_feedback);
        view.findViewById(R.id.btn_send).setOnClickListener(new ActivatedStatusClickListener(this, 2));
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }
}
