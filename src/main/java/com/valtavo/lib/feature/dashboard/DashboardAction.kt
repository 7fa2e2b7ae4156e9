/*
 * Runs one fragment task chosen by an integer mode, so a single Runnable type can be posted for
 * ads, UI refreshes, VPN permission, connect, disconnect and status sync. Each run reads or writes
 * the fragment's state and shared App fields such as isConnected, interstitialAd and
 * lastInterstitialShownAt. Modes 6, 7 and 8 clear isConnected and mark the VPN stopped. Modes 10
 * and 12 read that flag to decide whether to disconnect or rebind, and mode 9 starts an emergency
 * connect through DashboardCommand. Any mode outside 0 to 12 falls to else and reapplies the
 * current location.
 */
package com.valtavo.lib.feature.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import com.valtavo.lib.App
import com.valtavo.lib.VpnStatusProvider
import com.valtavo.lib.feature.naviagation.NavigationActivity
import com.valtavo.lib.feature.naviagation.NavigationDelayedAction
import com.wg.WireGuardVpnService

// mode selects which action is run for the fragment
class DashboardAction(
    private val fragment: DashboardFragment,
    private val mode: Int,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // Ads are considered only when the setting conAd is 1 and the fragment is attached
                // and active. The cast throws if the host activity is not a NavigationActivity.
                if (fragment.settingPreferences.adSettings?.conAd == 1 && fragment.activity != null && fragment.isFragmentActive()) {
                    val activity = fragment.activity as NavigationActivity
                    // A subscriptionStatus of 1 skips ads entirely, whether or not one is loaded.
                    if (App.interstitialAd != null && 1 != activity.repository.subscriptionStatus) {
                        val currentTimeMillis = System.currentTimeMillis()
                        try {
                            // A loaded ad is kept for later if the activity is in the background.
                            // Any exception while showing it is swallowed.
                            if (activity.isInForeground()) {
                                App.interstitialAd?.show(activity)
                                App.lastInterstitialShownAt = currentTimeMillis
                                // an ad shows once: the next one loads for the next connect
                                App.interstitialAd = null
                                App.loadInterstitialAd(activity.application)
                            }
                        } catch (ignored: Exception) {
                        }
                    } else if (1 != activity.repository.subscriptionStatus) {
                        // No ad is loaded yet, so one is requested for a later connect.
                        App.loadInterstitialAd(activity.application)
                    }
                }
            }

            1 -> {
                fragment.updateUi()
            }

            2 -> {
                fragment.isLoading = false
            }

            3, 4 -> {
                fragment.updateConnectionView(true)
            }

            5 -> {
                var intent: Intent? = null
                try {
                    // An exception here is treated like a refused permission, and request code 2
                    // is reported as cancelled.
                    intent = fragment.openVpnService?.prepareVPNService()
                } catch (ignored: Exception) {
                    fragment.onActivityResult(2, Activity.RESULT_CANCELED, null)
                    return
                }
                // A non-null intent is a consent screen that must return through request code 2. A
                // null intent is handled as immediate success with RESULT_OK.
                if (intent != null) {
                    try {
                        fragment.startActivityForResult(intent, 2)
                    } catch (ignored: Exception) {
                    }
                } else {
                    try {
                        fragment.onActivityResult(2, Activity.RESULT_OK, null)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
            }

            6 -> {
                App.isConnected = false
                // Mode 7 runs the same two steps as mode 6.
                fragment.setVpnRunning(false)
            }

            7 -> {
                App.isConnected = false
                fragment.setVpnRunning(false)
            }

            8 -> {
                // Does nothing when the fragment has no context, for example when it is detached.
                val ctx = fragment.context ?: return
                try {
                    // The fragment is unregistered before the service is stopped, so it gets no
                    // further callbacks from the stopping service.
                    WireGuardVpnService.removeCallback(fragment)
                    ctx.stopService(Intent(ctx, WireGuardVpnService::class.java))
                    App.isConnected = false
                    fragment.setVpnRunning(false)
                    // Resetting the start time to 0 means a later connect starts its timer fresh.
                    fragment.connectionStartTime = 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            9 -> {
                // Returns when there is no activity. The cast throws if the activity is of another
                // type.
                val activity = fragment.activity as NavigationActivity? ?: return
                // An existing connection is never replaced by the emergency one.
                if (App.isConnected) return
                if (fragment.vpnProtocol == 0) {
                    val config = fragment.repository.emergencyConfig
                    if (config.isNotEmpty()) {
                        // Runs the profile setup synchronously on this thread, then posts
                        // navigation to run 1000 ms later on the main looper. The emergency
                        // connect happens only for protocol 0 with a non-empty config.
                        DashboardCommand(fragment, config, 0).run()
                        Handler(Looper.getMainLooper()).postDelayed(
                            NavigationDelayedAction(activity, 0),
                            1000,
                        )
                    }
                }
            }

            10 -> {
                if (!fragment.shouldDisconnect()) return
                // The provider and the view are set to inactive even when no connection exists.
                // The actual disconnect and presenter reset happen only while connected.
                VpnStatusProvider.setVpnActive(false)
                fragment.updateConnectionView(false)
                if (App.isConnected) {
                    fragment.disconnect()
                    fragment.presenter.resetConnectionState()
                }
            }

            11 -> {
                // Skips a reload that is already in progress. A refresh still runs whenever
                // needsRefresh is set.
                if (!fragment.isLoading) fragment.loadData()
                if (fragment.needsRefresh) fragment.refreshData()
                try {
                    val intentFilter = App.pendingFilter
                    // A stored filter is applied only while isFilterPending is also true.
                    if (intentFilter != null && App.isFilterPending) {
                        fragment.presenter.applyFilter(intentFilter)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            12 -> {
                try {
                    fragment.updateConnectionView(App.isConnected)
                    // When connected with a bound service, the fragment only reattaches as
                    // foreground and as the status callback, then returns early.
                    if (App.isConnected) {
                        val service = fragment.openVpnService
                        if (service != null) {
                            service.setForegrounded(true)
                            service.registerStatusCallback(fragment.statusCallback)
                            return
                        }
                    }
                    // Reached when disconnected or when the service is not bound. The fragment
                    // shows the disconnected state and binds again.
                    fragment.showDisconnectedState()
                    fragment.bindOpenVpnService()
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }

            else -> {
                // Used for every mode not matched above, including negative values.
                fragment.applyLocation(fragment.repository.currentUrl)
            }
        }
    }
}
