package com.valtavo.lib.util;

import android.content.Context;
import android.content.res.Configuration;

/** The icon style of the current theme: the dark theme uses the alternate (selected) icons. */
public class ConfigUtils {
    private static boolean alternateStyle;

    public static boolean load(Context context) {
        alternateStyle = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        return alternateStyle;
    }

    public static boolean isAlternateStyle(Context context) {
        return load(context);
    }
}
