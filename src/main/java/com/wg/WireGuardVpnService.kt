/*
 * Runs a foreground VPN service that parses a WireGuard config from its start intent, brings the
 * tunnel up through a GoBackend, and keeps it running until a countdown ends or the service is
 * stopped. onStartCommand builds the tunnel and config, then starts two coroutines: a
 * once-per-second countdown and a once-per-second traffic sampler that rewrites the foreground
 * notification. Every state, tick and speed change fans out to the callbacks held in the
 * companion's shared set, which addCallback and removeCallback maintain for observers. onDestroy
 * cancels both loops, reports DOWN, and sets the tunnel down twice on an IO coroutine. The
 * companion's instance field points at the live service between onCreate and onDestroy.
 */
package com.wg

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import androidx.core.app.NotificationCompat

import com.google.gson.Gson
import com.valtavo.lib.NotificationChannelHelper
import com.valtavo.lib.R
import com.valtavo.lib.SettingPreferences
import com.valtavo.lib.feature.dashboard.DashboardFragment
import com.valtavo.lib.feature.naviagation.NavigationActivity
import com.valtavo.lib.feature.serverlist.ServerListUtils
import com.valtavo.lib.status.VpnStatusService
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config

import java.io.BufferedReader
import java.io.StringReader
import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Foreground VPN Service that manages the WireGuard tunnel lifecycle.
 * 
 * Responsibilities:
 * - Establishes the WireGuard tunnel
 * - Runs in foreground with status notification
 * - Handles timer countdown
 * - Monitors network speed
 * - Notifies Dashboard of status changes
 */
class WireGuardVpnService : VpnService() {

    /** WireGuard tunnel instance */
    private lateinit var tunnel: WgTunnel

    /**
     * Created in onCreate; onDestroy re-creates it only if it was never initialized.
     */
    private lateinit var backend: GoBackend

    /** Parsed tunnel configuration, null if parsing or bringing the tunnel up failed */
    private var config: Config? = null

    /** Timer countdown job */
    private var timerJob: Job? = null

    /** Remaining time in seconds */
    private var timeLeft: Int = 0

    /** Speed monitoring job */
    private var speedJob: Job? = null

    /**
     * Cumulative byte counters and elapsedRealtime from the previous speed sample, all starting at
     * 0, so the first rate is taken over the whole time since boot.
     */
    private var lastTotalTx: Long = 0
    private var lastTotalRx: Long = 0
    private var lastSampleTime: Long = 0

    override fun onCreate() {
        super.onCreate()
        // Published so addCallback can read the current tunnel state; onDestroy clears it only if
        // it still points at this service.
        instance = this
        backend = GoBackend(this)

        // Create notification channel for Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registered before any notification is posted in onStartCommand.
            val channel = NotificationChannelHelper.createVpnStatusChannel()
            val manager = getSystemService(NotificationManager::class.java)
            manager?.createNotificationChannel(channel)
        }
    }


    /**
     * Handles service start commands.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start without a config string does nothing else and asks not to be restarted.
        val configString = intent?.getStringExtra("WG_CONFIG") ?: return START_NOT_STICKY
        val timerMs = intent.getLongExtra("TIMER_DURATION", 3600L) // default 1h
        val name = intent.getStringExtra("WG_NAME") ?: ""
        // Blank package names are dropped, so an array of only empty strings leaves the config
        // untouched.
        val disallowed = intent.getStringArrayExtra("DISALLOWED_APPS").orEmpty().filter { it.isNotEmpty() }

        tunnel = WgTunnel().apply {
            tunnelName = "wgpreconf"
            state = Tunnel.State.DOWN
            tunnelName = name
        }

        val parsedConfig = try {
            // Excluded apps are injected as a new line after the first [Interface] header, e.g.
            // ["a","b"] gives "[Interface]\nExcludedApplications = a, b"; a parse failure is
            // printed and leaves config null.
            Config.parse(BufferedReader(StringReader(if (disallowed.isEmpty()) configString
                else configString.replaceFirst("[Interface]", "[Interface]\nExcludedApplications = " + disallowed.joinToString(", ")))))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        config = parsedConfig
        if (parsedConfig != null) {
            // Bringing the tunnel up runs off the main thread; if it throws, config is cleared and
            // the service stops itself on the main thread, which triggers onDestroy's teardown.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    backend.setState(tunnel, Tunnel.State.UP, config)
                    statusCallbacks.forEach { it.onStateChanged(Tunnel.State.UP) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    config = null
                    withContext(Dispatchers.Main) { stopSelf() }
                }
            }
        }

        // Runs on every start that has a config string, including a failed parse, before the
        // failed-parse branch below stops the service; id 1001 is reused by the speed loop so its
        // updates replace this notification.
        startForeground(1001, buildNotification("Connecting...", speed = "0 B/s"))


        // Handle timer
        if (timerMs != -1L) {
            // Counted down by one per second, so the default 3600 lasts an hour; -1 skips the
            // countdown and timeLeft keeps its old value.
            timeLeft = timerMs.toInt()
            // A repeated start replaces the running countdown instead of adding a second one.
            timerJob?.cancel()
            timerJob = CoroutineScope(Dispatchers.Default).launch {
                while (timeLeft > 0) {
                    delay(1000)
                    timeLeft--
                    statusCallbacks.forEach { it.onTimerTick(timeLeft) }
                }
                // Reaching zero stops the service, and onDestroy then takes the tunnel down.
                withContext(Dispatchers.Main) { stopSelf() }
            }
        }

        // Setup speed job
        speedJob?.cancel()
        // Samples the backend every second, whether or not the tunnel came up; a failed read is
        // only printed and retried after the delay.
        speedJob = CoroutineScope(Dispatchers.Default).launch {
            while (true) {
                try {
                    val statistics = backend.getStatistics(tunnel)
                    val now = SystemClock.elapsedRealtime()
                    val currentTx = statistics.totalTx()
                    val currentRx = statistics.totalRx()
                    // Elapsed milliseconds since the previous sample; the rate is bytes per
                    // second, e.g. 2048 more bytes over 1000 ms gives 2048 * 1000 / 1000 = 2048
                    // B/s, shown as "2.0 KB/s".
                    val deltaTime = now - lastSampleTime

                    val speedTx =
                        if (deltaTime > 0) ((currentTx - lastTotalTx) * 1000 / deltaTime) else 0L
                    val speedRx =
                        if (deltaTime > 0) ((currentRx - lastTotalRx) * 1000 / deltaTime) else 0L

                    lastTotalTx = currentTx
                    lastTotalRx = currentRx
                    lastSampleTime = now

                    val upText = formatSpeed(speedTx)
                    val downText = formatSpeed(speedRx)
                    
                    statusCallbacks.forEach { it.onSpeedChanged(speedTx, speedRx) }

                    // Update the foreground notification with the current speeds
                    val notification = buildNotification("Connected", "↑ $upText ↓ $downText")
                    getSystemService(NotificationManager::class.java)?.notify(1001, notification)
                    
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                delay(1000)
            }
        }


        // Sticky only when the config parsed; config is cleared later by the coroutine if bringing
        // the tunnel up fails.
        return if (config != null) START_STICKY else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ServerListUtils.stopForegroundService(this)
            stopSelf()
            START_NOT_STICKY
        }
    }

    /**
     * Called when service is destroyed.
     * Cleans up tunnel, notifications, and restarts monitoring service if enabled.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
        timerJob?.cancel()
        speedJob?.cancel()
        // Observers see DOWN right away, before the backend call below has finished.
        statusCallbacks.forEach { it.onStateChanged(Tunnel.State.DOWN) }
        stopForeground(true)

        // Each attempt's exception is only printed, including one from a tunnel that was never
        // initialized; the second call runs 200 ms after the first.
        CoroutineScope(Dispatchers.IO).launch {
            if (!::backend.isInitialized) {
                backend = GoBackend(this@WireGuardVpnService)
            }
            try {
                backend.setState(tunnel, Tunnel.State.DOWN, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            delay(200)
            try {
                backend.setState(tunnel, Tunnel.State.DOWN, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val settingPreferences = SettingPreferences(applicationContext, Gson())
        // When the preference is on, a status service is started once the VPN service goes away.
        if (settingPreferences.isPushAlways()) {
            val intent = Intent(this, VpnStatusService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationChannelHelper.startWireGuardService(this, intent)
            else startService(intent)
        }
    }



    /**
     * Builds the foreground service notification.
     */
    private fun buildNotification(status: String, speed: String): Notification {
        // Formats the remaining seconds, e.g. 3725 gives "1:02:05" and 125 gives "02:05".
        val hours = timeLeft / 3600
        val minutes = (timeLeft % 3600) / 60
        val secs = timeLeft % 60
        val timeText =
            if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, secs) else String.format(
                "%02d:%02d",
                minutes,
                secs
            )

        // The time part is left out when timeLeft is 0, as after the countdown ends.
        val contentText = "$status${if (timeLeft != 0) " Time left: $timeText" else ""}"

        // Tapping opens NavigationActivity; the Disconnect action sends a broadcast to
        // DisconnectReceiver.
        val builder = NotificationCompat.Builder(this, "vpn_status")
            .setContentTitle(tunnel.tunnelName)
            .setSubText(speed)
            .setContentText(contentText)
            .setSmallIcon(R.drawable.notification_disconnet_ic)
            .setOngoing(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    this, 1,
                    Intent(this, NavigationActivity::class.java),
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .addAction(
                0, "Disconnect",
                PendingIntent.getBroadcast(
                    this, 0,
                    Intent(this, DisconnectReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )

        return builder.build()
    }

    companion object {
        @JvmField var instance: WireGuardVpnService? = null
        /**
         * Written from the main thread and iterated from background coroutines; the copy-on-write
         * set lets that iteration run without concurrent-modification errors and ignores duplicate
         * adds.
         */
        private val statusCallbacks = CopyOnWriteArraySet<VpnStatusCallback>()


        /**
         * Registers a callback and immediately syncs its state.
         */
        fun addCallback(callback: DashboardFragment) {
            // Reports DOWN at once if no service is running or its tunnel is not yet built,
            // otherwise the tunnel's current state.
            statusCallbacks.add(callback)
            val service = instance
            var state = Tunnel.State.DOWN
            if (service != null && service::tunnel.isInitialized) {
                state = service.tunnel.state
            }
            callback.onStateChanged(state)


            // Repeats the report 2.5 s later on the main thread, falling back to the first value
            // if the service or its tunnel is gone by then.
            Handler(Looper.getMainLooper()).postDelayed({
                callback.onStateChanged(instance?.takeIf { it::tunnel.isInitialized }?.tunnel?.state ?: state)

                 // Sync again just in case
            }, 2500)
        }

        /**
         * Removes a status callback.
         */
        fun removeCallback(callback: VpnStatusCallback) {
            try {
                // Any exception from removal is only printed.
                statusCallbacks.remove(callback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Formats byte count to KB/MB string.
         */
        @SuppressLint("DefaultLocale")
        private fun formatSpeed(bytes: Long): String {
            // Uses 1024-based units, e.g. 1572864 bytes gives kb = 1536 and mb = 1.5, shown as
            // "1.50 MB/s"; anything under 1024 is shown in whole bytes.
            val kb = bytes / 1024.0
            val mb = kb / 1024.0
            return when {
                mb >= 1.0 -> String.format("%.2f MB/s", mb)
                kb >= 1.0 -> String.format("%.1f KB/s", kb)
                else -> "$bytes B/s"
            }
        }
    }
}
