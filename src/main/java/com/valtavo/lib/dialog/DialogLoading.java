/*
 * Shows a loading message in a DialogFragment that cannot be cancelled. newInstance stores a
 * string resource id under "text" in the arguments, and onCreate reads it back, falling back to
 * the default loading string. onCreateDialog removes the title bar. onStart styles the window:
 * full width, wrapped height, transparent background, dimmed content behind and centered
 * placement. onViewCreated finally writes the chosen string into the inflated label.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.valtavo.lib.R;

import java.util.Objects;

public class DialogLoading extends DialogFragment {

    TextView tvLoading;

    /**
     * Holds a string resource id, not text. The default applies when no id is supplied through
     * arguments.
     */
    int text = R.string.dialog_loading_text;
    /**
     * Dims the content behind the dialog to about half brightness.
     */
    private final float dimAmount = 0.51f;

    public static DialogLoading newInstance(int textId){
        DialogLoading dialogLoading = new DialogLoading();

        Bundle bundle = new Bundle();
        bundle.putInt("text", textId);
        dialogLoading.setArguments(bundle);

        return dialogLoading;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment is constructed directly instead of through
        // newInstance. The resulting exception is caught, and text keeps its default.
        try {
            text = getArguments().getInt("text", R.string.dialog_loading_text);
        } catch (Exception e) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title-less feature is requested here because window features must be set before any
        // content view is attached.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.dialog_loading, container);
    }

    @Override
    public void onStart() {
        // Exceptions from the superclass start are printed, and the window styling below still
        // runs.
        try {
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Dialog dialog = getDialog();
        if(dialog != null) {
            if (dialog.getWindow() != null) {
                try {
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    params.dimAmount = dimAmount;
                    window.setAttributes(params);
                    window.setGravity(Gravity.CENTER);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    // Cancellation is disabled again here, matching onCreateDialog.
                    dialog.setCancelable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvLoading = (TextView) view.findViewById(R.id.tvLoading);
        // setText(int) resolves the resource id, so text must hold a valid string resource.
        tvLoading.setText(text);
    }
}
