/*
 * Asks the PackageManager of the held context for the named package with its signatures, and turns
 * each signing certificate into a string with toCharsString.
 */
package com.valtavo.lib.pem;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.ArrayList;
import java.util.List;

/** The signing certificates of an installed package, as hex strings. */
public class PemSignInfo {
    private final Context context;

    public PemSignInfo(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public List<String> getSignatures(String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        List<String> signatures = new ArrayList<>();
        // A package whose PackageInfo has no signatures yields an empty list, never null; an
        // unknown package name throws instead.
        if (info.signatures != null) {
            for (Signature signature : info.signatures) signatures.add(signature.toCharsString());
        }
        return signatures;
    }
}
