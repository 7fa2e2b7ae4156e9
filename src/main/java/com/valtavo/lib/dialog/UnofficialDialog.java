/*
 * Shows a bottom sheet that offers an APK download link, a store page for this package, or a way
 * to skip. Both link buttons launch a VIEW intent only when some activity can handle it, and they
 * dismiss either way. Skip and close both store the "key_skip" flag as true in SettingPreferences
 * before dismissing.
 */
package com.valtavo.lib.dialog;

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

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;

public class UnofficialDialog extends BottomSheetDialog {
    private Context context;
    private View skip, close, downloadGooglePlay, downloadApk;

    public UnofficialDialog(@NonNull Context context) {
        super(context, App.isDarkTheme() ? R.style.WideDialog : R.style.MaxWidthRoundCornerBottomSheetDialog);
        this.context = context;
    }

    private void openApkLink(View view) {
        try {
            // resolveActivity guards the launch, so a device with no handler skips it instead of
            // throwing. dismiss runs in every case.
            Intent launchURL = new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/apk"));
            if (launchURL.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(launchURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }

    private void openGooglePlayLink(View view) {
        try {
            // The target is a string resource followed by this app's package name, so the store
            // page always matches the installed package.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.store_details_url) + context.getPackageName()));
            if (intent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }

    private void skipAndDismiss(View view) {
        // A fresh SettingPreferences is built only to reach its prefs. apply() writes
        // asynchronously, so dismissing right away does not wait for storage.
        SettingPreferences settingPreferences = new SettingPreferences(context, new Gson());
        settingPreferences.prefs.edit().putBoolean("key_skip", true).apply();
        dismiss();
    }

    private void skipAndDismissOnClose(View view) {
        SettingPreferences settingPreferences = new SettingPreferences(context, new Gson());
        settingPreferences.prefs.edit().putBoolean("key_skip", true).apply();
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_unofficial);
        // Full width but only as tall as the content, with a transparent background and bottom
        // gravity.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        downloadApk = findViewById(R.id.download_apk_btn);
        downloadGooglePlay = findViewById(R.id.download_google_play_btn);
        skip = findViewById(R.id.skip_btn);
        close = findViewById(R.id.close_btn);

        // All four views must exist in the layout; a missing one throws here, since this onCreate
        // catches nothing.
        downloadApk.setOnClickListener(this::openApkLink);
        downloadGooglePlay.setOnClickListener(this::openGooglePlayLink);
        skip.setOnClickListener(this::skipAndDismiss);
        close.setOnClickListener(this::skipAndDismissOnClose);
    }
}
