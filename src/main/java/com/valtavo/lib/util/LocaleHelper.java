/*
 * Returns a copy of the context whose resources resolve in English. It also sets the JVM default
 * locale to plain English, which every later Locale.getDefault call in the process sees. After
 * that, the default country is empty, and PemGenerationException.isSupportedCountry compares
 * against it.
 */
package com.valtavo.lib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.valtavo.lib.feature.serverlist.ServerListUtils;

import java.util.Locale;

public class LocaleHelper {

    public static Context withEnglishLocale(Context context) {
        Locale locale = new Locale("en");
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(context.getResources().getConfiguration());

        // API 33 and up sets only the locale list, API 24 to 32 sets both the primary locale and
        // the list, and older versions write the locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            configuration.setLocales(ServerListUtils.toLocaleList(new Locale[]{locale}));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            configuration.setLocales(ServerListUtils.toLocaleList(new Locale[]{locale}));
        } else {
            configuration.locale = locale;
        }

        return context.createConfigurationContext(configuration);
    }
}
