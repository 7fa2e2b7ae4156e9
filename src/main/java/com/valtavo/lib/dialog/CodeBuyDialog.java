/*
 * Shows a centered purchase prompt that cannot be cancelled. Its three buttons are the only ways
 * to close it. Buy opens the payment page in a browser and dismisses. Activate-code calls
 * CodeBuyListener.openCodeActivation and then dismisses. Close simply dismisses. On TV, a QR code
 * of the payment page is shown as well, and the server-count and feature labels are capitalized
 * when the dialog is created.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.util.QrUtils;

public class CodeBuyDialog extends Dialog {
    private CodeBuyListener codeBuyListener;

    public CodeBuyDialog(@NonNull Context context, CodeBuyListener codeBuyListener) {
        super(context);
        this.codeBuyListener = codeBuyListener;
    }

    /**
     * Upper-cases the first character and lower-cases the rest. There is no length check, so an
     * empty string makes substring(0, 1) throw StringIndexOutOfBoundsException.
     */
    private String capitalize(String str){
        return str.substring(0, 1).toUpperCase()
                + str.substring(1).toLowerCase();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_buy_code);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width with wrapped height, vertically centered.
        getWindow().getAttributes().gravity = Gravity.CENTER;

        findViewById(R.id.buyButton).setOnClickListener(this::openPaymentPage);

        if(App.isTv()) {
            ImageView imageView = findViewById(R.id.qrImage);
            Bitmap bitmap = QrUtils.generateQrCode("https://shop.example/payment");
            if(bitmap != null){
                imageView.setImageBitmap(bitmap);
            }
        }

        SettingPreferences preferences = new SettingPreferences(getContext(), new Gson());
        TextView privateServersTextView = findViewById(R.id.activated_servers);
        // For example, "5 Pro Servers" becomes "5 pro servers" after capitalizing, because the
        // leading digit is unchanged, and the replace then turns it into "5 PRO servers".
        privateServersTextView.setText(capitalize(String.format(getContext().getString(R.string.private_servers), preferences.getServersCount())));
        privateServersTextView.setText(privateServersTextView.getText().toString().replace("pro", "PRO"));
        privateServersTextView.setText(privateServersTextView.getText().toString().replace("про", "PRO"));

        findViewById(R.id.activateCode).setOnClickListener(this::openCodeActivationClicked);
        findViewById(R.id.closeButton).setOnClickListener(this::closeDialog);

        // If a label is missing or its text is empty, the exception is swallowed, and the
        // remaining labels in this block stay as laid out.
        try {
            ((TextView) findViewById(R.id.buyNoAdTv)).setText(capitalize(((TextView) findViewById(R.id.buyNoAdTv)).getText().toString()));
            ((TextView) findViewById(R.id.buyNoCountDownTv)).setText(capitalize(((TextView) findViewById(R.id.buyNoCountDownTv)).getText().toString()));
            ((TextView) findViewById(R.id.buyWorldwideTv)).setText(capitalize(((TextView) findViewById(R.id.buyWorldwideTv)).getText().toString()));
        } catch (Exception e) {}

        // Back presses and outside touches do not close the dialog, so only the buttons above can
        // dismiss it.
        this.setCancelable(false);
    }

    private void openPaymentPage(View view){
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://shop.example/payment"));
        getContext().startActivity(intent);
        this.dismiss();
    }

    /**
     * The listener runs before the dismissal, so it can open the activation dialog while this one
     * is still showing.
     */
    private void openCodeActivationClicked(View view) {
        if(codeBuyListener != null) {
            codeBuyListener.openCodeActivation();
        }
        this.dismiss();
    }

    private void closeDialog(View view){
        this.dismiss();
    }

    public interface CodeBuyListener {
        void openCodeActivation();
    }
}
