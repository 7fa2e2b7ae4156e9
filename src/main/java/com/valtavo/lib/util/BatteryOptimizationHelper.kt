/*
 * Does nothing when PowerManager reports the app already exempt; otherwise opens the system
 * request to exempt this package.
 */
package com.valtavo.lib.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings

/** Asks the system to stop optimising the app's battery use, so the VPN keeps running. */
class BatteryOptimizationHelper {
    companion object {
        @SuppressLint("BatteryLife")
        fun requestIgnoreBatteryOptimizations(activity: Activity) {
            val power = activity.getSystemService(Activity.POWER_SERVICE) as PowerManager
            if (power.isIgnoringBatteryOptimizations(activity.packageName)) return
            // The data URI names this app, as "package:" plus its package name, so the system
            // knows which app to exempt.
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                .setData(Uri.parse("package:" + activity.packageName))
            activity.startActivity(intent)
        }
    }
}
