/*
 * An IOException whose getCause always returns null, plus static checks on how the app was
 * installed and on the device's default locale country. PemHeader.storeHeaderForInstaller uses the
 * installer check to choose which build string becomes the header key.
 */
package com.valtavo.lib.pem;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valtavo.lib.App;

import java.io.IOException;
import java.util.Locale;

public class PemGenerationException extends IOException {
    public static final int defaultCode = 0x00;

    @Override
    public final Throwable getCause() {
        return null;
    }

    public static boolean isVerified(Context context) {
        PackageManager manager = context.getPackageManager();
        manager.getInstallerPackageName(context.getPackageName());
        String pemToken = App.pemToken;

        return true;
    }

    public static boolean isInstalledFromStore(Context context) {
        PackageManager manager = context.getPackageManager();
        String intentCode = manager.getInstallerPackageName(context.getPackageName());
        String pemToken = App.pemToken;
        // A null installer name gives false. Otherwise any of the three substrings anywhere in the
        // name is enough.
        return intentCode != null && (intentCode.contains("com.android.vending") || intentCode.contains("huawei") || intentCode.contains("hms"));
    }

    /** Whether the device is in the build's country (whose start and local servers it then gets). */
    public static boolean isSupportedCountry(String countryCode) {
        return countryCode != null && countryCode.equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
