/*
 * Opens an e-mail app (only apps that handle mailto: are offered) with the address, subject and
 * text filled in, for the report and feedback buttons of the dialogs.
 */
package com.valtavo.lib.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class SupportEmail {

    private SupportEmail() {
    }

    static void send(Context context, String address, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent emailSelectorIntent = new Intent(Intent.ACTION_SENDTO);
        emailSelectorIntent.setData(Uri.parse("mailto:"));
        intent.setSelector(emailSelectorIntent);
        context.startActivity(Intent.createChooser(intent, "Send email..."));
    }
}
