/*
 * Runs the launch screen: it sets up shortcuts, theme and the injected repository, and reads an
 * optional deep link carrying an encoded manual server URL. It then starts billing, remote config
 * and ad-settings loading in parallel, unless the app is already started, in which case it goes
 * straight to navigation. Each independent startup step reports through onStepCompleted, which
 * drives the progress bar and, once enough steps are recorded, schedules the move onward. When the
 * API cannot be reached, replaceReserveUrl walks reserve domains in ping order from
 * ConnectionDiagnosticManager, and EmergencyMode can bring up a fallback connection or a manual
 * configuration dialog. Most state lives in mutable fields shared by these callbacks, all of which
 * expect onCreate to have run first.
 */
package com.valtavo.lib.feature.splash

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.URLUtil
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentManager
import com.github.shadowsocks.Core
import com.github.shadowsocks.utils.StartService
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.gson.Gson
import com.services.BillingClientHelper
import com.services.RemoteConfigHelper
import com.valtavo.lib.App
import com.valtavo.lib.Preferences
import com.valtavo.lib.R
import com.valtavo.lib.SettingPreferences
import com.valtavo.lib.data.api.ApiService
import com.valtavo.lib.data.pojo.AdSettings
import com.valtavo.lib.data.repo.Repository
import com.valtavo.lib.dialog.EmergencyApiErrorDialog
import com.valtavo.lib.dialog.ManualActivationDialog
import com.valtavo.lib.dialog.ManualActivationDialogTV
import com.valtavo.lib.dialog.UnableToConnectServiceDialog
import com.valtavo.lib.feature.naviagation.NavigationActivity
import com.valtavo.lib.injection.NetworkModule
import com.valtavo.lib.troubleshooting.ConnectionDiagnosticManager
import com.valtavo.lib.troubleshooting.DiagnosticState
import com.valtavo.lib.troubleshooting.EmergencyMode
import com.valtavo.lib.troubleshooting.EmergencyModeConnectionManager
import com.valtavo.lib.troubleshooting.EmergencyModeProvider
import com.valtavo.lib.util.LocaleHelper
import dagger.android.AndroidInjection
import de.blinkt.openvpn.core.BuildConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class SplashActivity : AppCompatActivity() {

    /**
     * Set by startPreparing from its isFromRemote argument.
     */
    var isFromRemote: Boolean = false

    /**
     * Created in onCreate; checkEmergency and replaceReserveUrl dereference it with !!, so they
     * must not run before onCreate.
     */
    var emergencyMode: EmergencyMode? = null
    /**
     * Registered in onCreate, because Activity Result launchers must be registered before the
     * activity reaches STARTED.
     */
    var vpnLauncher: ActivityResultLauncher<Void?>? = null

    @Inject
    lateinit var repository: Repository

    @Inject
    lateinit var settings: SettingPreferences

    var remoteConfigHelper: RemoteConfigHelper? = null
    /**
     * Read by replaceReserveUrl, where 0 starts diagnostics, 1 waits for them and 3 reveals the
     * manual button; deep links reset it to 0. It is not incremented anywhere in this class.
     */
    var retryCounter: Int = 0
    var progressBar: ProgressBar? = null
    var countDownTimer: CountDownTimer? = null
    var emergencyConnectionManager: EmergencyModeConnectionManager? = null
    /**
     * Makes openNavigationScreen a one-shot, because several callbacks may try to leave the splash
     * screen.
     */
    var isNavigationOpened: Boolean = false
    var consentInfo: ConsentInformation? = null
    var billingClientHelper: BillingClientHelper? = null
    lateinit var disposables: CompositeDisposable
    /**
     * Together with isDialogVisible, this blocks showUnableToConnect; this class only reads it.
     */
    var dialogShown: Boolean = false
    var connectionDiagnosticManager: ConnectionDiagnosticManager? = null
    var domainIndex = 0 // Индекс домена по пингу
    var isDiagnosticFinished: Boolean = false // Флаг для отслеживания завершения диагностики
    /**
     * When true, replaceReserveUrl returns before touching the reserve domains; it is set back to
     * false when a retry sequence starts at counter 0.
     */
    var isRequestAlreadySucceeded: Boolean = false

    // Progress tracking variables
    var currentProgress = 0
    var lastProgress = 0

    /**
     * Atomic compare-and-set so initAds runs its body at most once, even if consent callbacks and
     * step completion both call it.
     */
    val adsInitialized = AtomicBoolean(false)

    /**
     * Отслеживаем выполнение независимых шагов загрузки
     */
    val completedSteps = HashMap<PreparingSteps, Boolean>()

    /**
     * Only its size is used here, in the manual-activation extra string and in a log line.
     */
    val reserveUrlsMap = HashMap<String, Any>()

    /**
     * Builds a fresh Retrofit service against repository.currentUrl and asks for
     * "<appId>-settings". If building the client throws (Retrofit rejects a malformed base URL),
     * saved preferences are wiped and the activity restarts a second later, so a bad stored URL
     * cannot block every launch.
     */
    fun fetchAdSettings() {
        val gson = Gson()
        val apiService: ApiService
        try {
            apiService = NetworkModule.createRetrofit(
                NetworkModule.createOkHttpClient(),
                this.repository.currentUrl,
                gson
            ).create(ApiService::class.java)
        } catch (e: Exception) {
            repository.clearPreferences()
            e.printStackTrace()
            restartActivity()
            return
        }

        // The call is asynchronous; AdSettingsCallback receives the result holding this activity.
        apiService.loadSettings(App.appId + "-settings")
            .enqueue(AdSettingsCallback(this))
    }

    /**
     * Initializes the mobile ads SDK only once, guarded by adsInitialized.
     */
    fun initAds() {
        if (!adsInitialized.compareAndSet(false, true)) {
            return
        }
        // A failure in the ads SDK is only logged; the delayed steps below are posted regardless.
        try {
            val applicationContext = getApplicationContext()
            if (applicationContext != null) {
                MobileAds.initialize(applicationContext, AdsInitListener())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Two splash steps are queued on the main looper, 500 ms and 3000 ms after ad
        // initialization starts, whether or not the SDK has finished.
        Handler(Looper.getMainLooper()).postDelayed(
            SplashStepRunnable(this, 4),
            500
        )

        Handler(Looper.getMainLooper()).postDelayed(
            SplashStepRunnable(this, 0),
            3000
        )
    }


    /**
     * Открывает экран навигации и закрывает splash-экран
     * Защита от повторного вызова через проверку isNavigationOpened
     */
    fun openNavigationScreen() {
        // Routes to NavigationActivity. Before leaving, it installs in the repository an
        // ApiService bound to the URL currently selected, which may be a reserve domain picked
        // during this launch.
        if (isNavigationOpened) return
        isNavigationOpened = true
        val exception = Throwable("openNavigationScreen TV")
        Log.w("SplashActivity", "recordException: ISSUE")
        exception.printStackTrace()

        val apiService = NetworkModule.createRetrofit(
            NetworkModule.createOkHttpClient(),
            repository.currentUrl,
            Gson()
        ).create(ApiService::class.java)
        repository.setApiService(apiService)

        val openNavigationIntent = Intent(this, NavigationActivity::class.java)
        if (intent != null) {
            openNavigationIntent.putExtra("action", intent.action)
            try {
                // With no data URI, the !! throws and is caught, so only "action" is forwarded and
                // "code" stays absent.
                val queryMap = parseQuery(intent.data!!)
                openNavigationIntent.putExtra("code", queryMap["code"] as String?)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Launches with an action (for example the "fast", "country" and "default" shortcuts built
        // in onCreate) start navigation in a fresh task that replaces this one.
        if (intent != null && intent.action != null) {
            openNavigationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        startActivity(openNavigationIntent)
        finish()
    }

    /**
     * Отмечает завершение шага инициализации.
     * Когда готовы BILLING и SETTING — запускает подготовку рекламы,
     * когда готовы все шаги — переходит дальше
     */
    fun onStepCompleted(step: PreparingSteps, error: Throwable?) {
        // Presence of a key means the step has reported, and the value records whether it
        // succeeded. Progress and completion count keys only, so a failed step still advances the
        // bar.
        completedSteps.put(step, error == null)

        // This is true when the second of BILLING and SETTING arrives, whichever comes first. A
        // later repeat of either one also matches, and initAds ignores the repeat through
        // adsInitialized.
        if ((completedSteps.containsKey(PreparingSteps.BILLING) && step == PreparingSteps.SETTING) ||
            (completedSteps.containsKey(PreparingSteps.SETTING) && step == PreparingSteps.BILLING)
        ) {
            // TV builds skip the consent form and mark ADS done at once, which can re-enter this
            // method recursively.
            if (App.isTv()) {
                onStepCompleted(PreparingSteps.ADS, null)
            } else {
                val params = ConsentRequestParameters.Builder().build()
                consentInfo = UserMessagingPlatform.getConsentInformation(this)
                // The consent update is asynchronous, and its success and failure go to the two
                // listeners. canRequestAds below reflects consent already stored from a previous
                // run, so a returning user can start ads without waiting.
                consentInfo!!.requestConsentInfoUpdate(
                    this,
                    params,
                    SplashEventListener(this, 10),
                    SplashEventListener(this, 3)
                )
                if (consentInfo!!.canRequestAds()) {
                    initAds()
                }
            }
        }

        // Each of the five steps is worth 20: three recorded steps give 60, and all five give 100.
        val progress = completedSteps.size * 20
        updateProgress(progress)

        val totals = PreparingSteps.entries.size
        // CONFIG is optional: ADS, IMAGE, BILLING and SETTING together are enough to schedule the
        // next stage 500 ms later.
        if (completedSteps.size == totals || (completedSteps.containsKey(PreparingSteps.ADS) &&
                    completedSteps.containsKey(PreparingSteps.IMAGE) &&
                    completedSteps.containsKey(PreparingSteps.BILLING) &&
                    completedSteps.containsKey(PreparingSteps.SETTING))
        ) {
            Handler().postDelayed(SplashStepRunnable(this, 2), 500)
        }
    }

    /**
     * Starts or resumes emergency mode, but only from IDLE. Any other state returns early after
     * the state listener has been cleared.
     */
    fun checkEmergency() {
        emergencyMode!!.setStateListener(null)
        val fragmentManager = getSupportFragmentManager()
        // Read before the state check, so a null launcher throws even when the method would
        // otherwise return.
        val launcher = vpnLauncher!!
        if (emergencyMode!!.state !== EmergencyMode.State.IDLE) {
            return
        }
        emergencyMode!!.fragmentManagerRef = WeakReference<FragmentManager?>(fragmentManager)
        // Binding happens before either branch, so both the manual UI and the delayed start find
        // the connection manager attached to this activity.
        emergencyMode!!.connectionManager.bind(this)
        val applicationContext: Context? = getApplicationContext()
        // A flag in this preferences file marks an unfinished manual configuration from an earlier
        // session.
        val sharedPreferences = applicationContext!!.getSharedPreferences("flexVPNPreferences", Context.MODE_PRIVATE)
        val savedManualConfig = sharedPreferences.getBoolean("keyEmergencyAwaitingManualConfig", false)
        if (savedManualConfig) {
            // Re-enter manual mode UI.
            emergencyMode!!.updateState(EmergencyMode.State.MANUAL_ENTERING)
            emergencyMode!!.showManualConfig(this, fragmentManager, launcher, emergencyMode!!.pendingConfig, null)
            return
        }
        // Without a key the start is delayed longer
        val hasForcedManualConfig = !(emergencyMode!!.keyProvider.invoke() as String?).isNullOrEmpty()
        Handler(Looper.getMainLooper()).postDelayed(
            Runnable { emergencyMode!!.start(applicationContext, this, fragmentManager, launcher) },
            if (hasForcedManualConfig) 500L else 5000L
        )
    }

    /**
     * Показывает диалог ручной активации
     */
    fun showManualActivation() {
        // Both counts are taken before the dialog is built, for the diagnostic extra string. The
        // Pro flag is true only when subscriptionStatus equals 1.
        val serialReserveUrlsSize = repository.reserveUrls.urls.size
        val remoteReserveUrlsSize = repository.remoteReserveUrls.urls.size
        if (App.isTv()) {
            val dialog = ManualActivationDialogTV(this)
            dialog.isPro = this.repository.subscriptionStatus == 1
            dialog.setCodeActivatedListener(SplashEventListener(this, 7))
            dialog.show()
        } else {
            val dialog = ManualActivationDialog().apply {
                isPro = repository.subscriptionStatus == 1
                setCodeActivatedListener(SplashEventListener(this@SplashActivity, 8))
                // Format: "rtry:<counter>/<reserveUrls>r/<remoteUrls>l/<reserveUrlsMap>p"
                val extra = StringBuilder()
                // With retryCounter 2, three reserve URLs, one remote URL and an empty map, the
                // result is "rtry:2/3r/1l/0p".
                extra.append("rtry:").append(retryCounter)
                    .append("/").append(serialReserveUrlsSize).append("r")
                    .append("/").append(remoteReserveUrlsSize).append("l")
                    .append("/").append(reserveUrlsMap.size.toString()).append("p")
                setExtraData(extra.toString())
                // Diagnostic counts are attached only when the diagnostic manager exists.
                connectionDiagnosticManager?.let { d ->
                    setManualConfigDiagnosticCounts(
                        d.successCount,
                        d.uniqueCount,
                        d.duplicateCount
                    )
                }
            }
            dialog.show(supportFragmentManager)
        }
    }


    /**
     * Переключает резервный URL на следующий домен по пингу.
     * Если доменов не осталось, показывает диалог ошибки
     */
    fun replaceReserveUrl(
        httpErrorCode: Int,
        continueRunnable: Runnable
    ) {
        // Decides the next move after a failed API call from retryCounter and diagnostic state. It
        // returns early in manual-entry mode or after a success. Otherwise it moves the repository
        // to the next domain in ascending ping order and schedules the caller's continueRunnable,
        // or shows an error dialog when no domains remain.
        var currentIndex = 0
        Log.d(
            "SplashActivity",
            "replaceReserveUrl: Starting - retryCounter=" + retryCounter + ", httpErrorCode=" + httpErrorCode + ", isRequestAlreadySucceeded=" + isRequestAlreadySucceeded + ", isDiagnosticFinished=" + isDiagnosticFinished
        )

        // While the user is typing a manual config, automatic switching is suspended completely.
        if (emergencyMode!!.state == EmergencyMode.State.MANUAL_ENTERING) return

        // On the fourth attempt the manual-reserve button appears; the method then continues into
        // the normal retry logic.
        if (retryCounter == 3) {
            Log.d(
                "SplashActivity",
                "replaceReserveUrl: retryCounter=3, showing manual button"
            )
            findViewById<View>(R.id.tvManual)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.tvManual)!!.setOnClickListener(ManualReserveClickListener(this))
        }

        Log.w(
            "SplashActivity",
            "replaceReserveUrl: HTTP error code=" + httpErrorCode + ", retryCounter=" + retryCounter
        )

        // Если запрос уже успешно выполнился, выходим
        if (isRequestAlreadySucceeded) {
            Log.d(
                "SplashActivity",
                "replaceReserveUrl: Request already succeeded, returning early"
            )
            return
        }

        // The first failure restarts domain selection from index 0 and runs a fresh diagnostic.
        // Both the splash step and continueRunnable are scheduled 2000 ms later, so the current
        // URL is retried once while pings are measured.
        if (retryCounter == 0) {
            Log.d(
                "SplashActivity",
                "replaceReserveUrl: retryCounter=0, initializing diagnostic check and resetting domainIndex to 0"
            )
            domainIndex = 0
            isDiagnosticFinished = false
            isRequestAlreadySucceeded = false

            connectionDiagnosticManager!!.finishListener = DiagnosticRetryListener(this, continueRunnable)
            connectionDiagnosticManager!!.startDiagnostic()

            Log.d(
                "SplashActivity",
                "replaceReserveUrl: Scheduling retry with delay 2000ms"
            )
            Handler().postDelayed(
                SplashStepRunnable(this, 3),
                2000
            )

            Handler().postDelayed(continueRunnable, 2000)
            return
        } else if (retryCounter == 1 && !isDiagnosticFinished) {
            Log.d(
                "SplashActivity",
                "replaceReserveUrl: retryCounter=1 and diagnostic not finished, updating status text and returning"
            )
            setStatusText(this.getString(R.string.Searching_reserve_server))
            return
        }

        Log.d(
            "SplashActivity",
            "replaceReserveUrl: Getting domain by ping index=" + domainIndex + " (retryCounter=" + retryCounter + ")"
        )
        // Получаем домен из connectionDiagnosticManager по его позиции после сортировки по пингу
        var domainByPing: String? = null

        val currentServerPingMap =
            connectionDiagnosticManager!!.serverPingMap
        // Domains are ranked by ascending ping, and the one at domainIndex is taken. For the ping
        // map {a=120, b=40, c=80} the order is b, c, a, so index 1 selects c. If the index is past
        // the end, nothing is selected.
        if (domainIndex >= 0 && !currentServerPingMap.isEmpty()) {
            currentIndex = 0
            val sortedDomainsByPing = currentServerPingMap.entries
                .sortedBy { it.value }
                .map { it.key }
                .iterator()
            while (sortedDomainsByPing.hasNext()) {
                val domain = sortedDomainsByPing.next()
                if (currentIndex == domainIndex) {
                    domainByPing = domain
                    break
                }
                currentIndex++
            }
        }


        if (domainByPing != null) {
            Log.d(
                "SplashActivity",
                "replaceReserveUrl: Found reserve URL at index " + domainIndex + ": " + domainByPing
            )
            try {
                Log.d(
                    "SplashActivity",
                    "replaceReserveUrl: Changing reserve URL to: " + domainByPing
                )
                // If updateUrl throws, switchUrl is used instead, and domainIndex still advances
                // so the same domain is not tried again.
                repository.updateUrl(domainByPing)
                Log.d("SplashActivity", "replaceReserveUrl: Successfully changed reserve URL")
            } catch (e: Exception) {
                Log.e(
                    "SplashActivity",
                    "replaceReserveUrl: Error changing reserve URL to " + domainByPing + ", falling back to default",
                    e
                )
                e.printStackTrace()
                repository.switchUrl()
                Log.d("SplashActivity", "replaceReserveUrl: Changed to default reserve URL")
            }
            domainIndex++
            Log.d(
                "SplashActivity",
                "replaceReserveUrl: Incremented domainIndex to " + domainIndex + " after successful getDomainByPingIndex"
            )

            // Обновляем статус текст с учетом текущего прогресса
            // Каждый успешный getDomainByPingIndex() увеличивает progressValue
            val step = 100 / connectionDiagnosticManager!!.serverPingMap.size + 1
            // Integer division binds before the +1. With four domains, step = 100 / 4 + 1 = 26,
            // and after moving to index 1 the progress is (1 + 1) * 26 = 52, capped at 100 by
            // updateProgress.
            val progressValue = (domainIndex + 1) * step
            Log.d(
                "SplashActivity",
                "replaceReserveUrl: Updating status and progress - progress=" + progressValue + "%, reserveUrlsMap.size()=" + reserveUrlsMap.size
            )
            setStatusText(this.getString(R.string.Searching_reserve_server))

            // Обновляем прогресс
            updateProgress(progressValue)

            Log.d(
                "SplashActivity",
                "replaceReserveUrl: Scheduling retry with delay 500ms"
            )
            // A shorter 500 ms delay than the first retry, because pings are already known at this
            // point.
            Handler().postDelayed(SplashStepRunnable(this, 3), 500)
            Handler().postDelayed(continueRunnable, 500)
        } else {
            Log.w(
                "SplashActivity",
                "replaceReserveUrl: No reserve URL found at index " + domainIndex + " (retryCounter=" + retryCounter + ")"
            )
            Log.w(
                "SplashActivity",
                "replaceReserveUrl: Total available domains: " + connectionDiagnosticManager!!.serverPingMap.size
            )
            Log.d(
                "SplashActivity",
                "replaceReserveUrl: domainIndex not incremented because getDomainByPingIndex returned null"
            )

            // Domains are exhausted. With emergency mode connected, the API error dialog is shown
            // if the activity is still alive; otherwise the unable-to-connect dialog is shown,
            // unless diagnostics ended in TOTAL_FAILURE.
            if (emergencyMode!!.state == EmergencyMode.State.CONNECTED) {
                if (!isFinishing() && !isDestroyed()) {
                    try {
                        EmergencyApiErrorDialog.showEmergencyError(
                            supportFragmentManager,
                            EmergencyErrorListener(this)
                        )
                    } catch (e: IllegalStateException) {
                            Log.w(
                                "SplashActivity",
                                "showEmergencyError: FragmentManager destroyed",
                                e
                            )
                    }
                }
            } else {
                if (connectionDiagnosticManager!!.diagnosticState !== DiagnosticState.TOTAL_FAILURE) showUnableToConnect()
            }

            setStatusText(this.getString(R.string.Searching_reserve_server))
            // Progress drops to 1, and updateProgress then resets the bar to 0 before animating.
            updateProgress(1)
        }

        Log.d(
            "SplashActivity",
            "replaceReserveUrl: Completed - retryCounter will be incremented to " + (retryCounter + 1)
        )
    }

    /**
     * Перезапускает активность
     */
    fun restartActivity() {
        // NEW_TASK with CLEAR_TASK discards the current task, so the relaunched splash starts from
        // a clean stack; the launch is deferred one second through RestartAppRunnable.
        val restartIntent = Intent(this, SplashActivity::class.java)
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        Handler(Looper.getMainLooper()).postDelayed(
            RestartAppRunnable(
                this,
                restartIntent
            ), 1000
        )
    }

    var isDialogVisible = false

    /**
     * Shows at most one unable-to-connect dialog. Both flags block re-entry, and the check for a
     * finishing or destroyed activity comes after the dialog object is built but before it is
     * shown.
     */
    fun showUnableToConnect() {
        if (dialogShown || isDialogVisible) return

        val dialog = UnableToConnectServiceDialog()
        dialog.listener = UnableToConnectListener(this, dialog)

        if (isFinishing || isDestroyed) return

        try {
            // Set before show so that a re-entrant call during show is blocked; it is cleared
            // again only if the FragmentManager rejects the transaction.
            isDialogVisible = true
            connectionDiagnosticManager?.failedDialog?.dismissAllowingStateLoss() // one dialog at a time
            dialog.show(supportFragmentManager, "UnableToConnectService")
        } catch (e: IllegalStateException) {
            isDialogVisible = false
            Log.w(
                "SplashActivity",
                "showNetworkError: FragmentManager destroyed",
                e
            )
        }
    }

    /**
     * Animates the bar from the last value to the new one over 500 ms. Values are capped at 100,
     * and a lower value resets the bar to 0 first, so the animation always runs upward (last 60,
     * new 40 gives 0 to 40).
     */
    fun updateProgress(progress: Int) {
        var progress = progress
        if (progress >= 100) {
            progress = 100
        }

        if (lastProgress > progress) {
            lastProgress = 0
            currentProgress = 0
            progressBar!!.progress = 0
        }

        val animation = ObjectAnimator.ofInt(progressBar, "progress", lastProgress, progress)
        animation.setDuration(500)
        animation.start()

        lastProgress = progress
        currentProgress = progress
    }

    /**
     * Picks a default label from currentProgress bands (at most 10, 20, 30, 40, 90 or 100), so 35
     * shows Start_pre_load and 60 shows Loading. A non-null str replaces the band label.
     */
    fun setStatusText(str: String?) {
        var statusText = getString(R.string.Connecting)

        if (currentProgress <= 10) {
            statusText = getString(R.string.Connecting)
        } else if (currentProgress <= 20) {
            statusText = getString(R.string.Starting_services)
        } else if (currentProgress <= 30) {
            statusText = getString(R.string.Searching_server)
        } else if (currentProgress <= 40) {
            statusText = getString(R.string.Start_pre_load)
        } else if (currentProgress <= 90) {
            statusText = getString(R.string.Loading)
        } else if (currentProgress <= 100) {
            statusText = getString(R.string.Enstablish_connection)
        }

        try {
            if (str != null) {
                statusText = str
            }

            val tvLoading = findViewById<TextView>(R.id.tvLoading)
            tvLoading!!.setText(statusText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Injection has not run yet at this point, since attachBaseContext precedes onCreate, so the
     * English-locale flag is read from a SettingPreferences built here. Any failure falls back to
     * the system locale.
     */
    override fun attachBaseContext(newBase: Context) {
        var isSetEng: Boolean
        try {
            isSetEng = SettingPreferences(newBase, Gson()).prefs.getBoolean("key_eng", false)
        } catch (e: Exception) {
            isSetEng = false
        }
        if (isSetEng) {
            super.attachBaseContext(LocaleHelper.withEnglishLocale(newBase))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Dagger injection has to come before super.onCreate so that fragments restored during super
     * can already use the injected fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // App shortcuts need API 25 and are skipped on TV. Each shortcut relaunches this activity
        // with its id as the intent action.
        if (!App.isTv() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val shortcutManager = getSystemService<ShortcutManager?>(
                ShortcutManager::class.java
            )

            val fastCon = ShortcutInfo.Builder(this, "fast")
                .setShortLabel(getString(R.string.shortcut_create_short))
                .setLongLabel(getString(R.string.shortcut_create_short))
                .setIcon(Icon.createWithResource(this, R.drawable.ic_thunder))
                .setIntent(
                    Intent("fast", Uri.EMPTY, this, SplashActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                ).build()
            val countryChange = ShortcutInfo.Builder(this, "country")
                .setShortLabel(getString(R.string.select_server_short))
                .setLongLabel(getString(R.string.select_server_short))
                .setIcon(Icon.createWithResource(this, R.drawable.ic_compass_n))
                .setIntent(
                    Intent("country", Uri.EMPTY, this, SplashActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                ).build()
            var defaultCon: ShortcutInfo? = null
            // The "default" shortcut appears only when a server is saved and both automatic
            // selection modes are off. A missing key_find_min_clients_server counts as on, so no
            // default shortcut is added.
            if ((settings.getServer() != null) &&
                !settings.prefs.getBoolean("key_ping_server", false) &&
                !settings.prefs.getBoolean("key_find_min_clients_server", true)
            ) {
                defaultCon = ShortcutInfo.Builder(this, "default")
                    .setShortLabel(getString(R.string.add_default_server))
                    .setLongLabel(getString(R.string.add_default_server))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_default))
                    .setIntent(
                        Intent("default", Uri.EMPTY, this, SplashActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    ).build()
            }

            // setDynamicShortcuts replaces the whole list on every launch, so a shortcut that no
            // longer qualifies disappears.
            if (defaultCon != null) shortcutManager?.setDynamicShortcuts(
                mutableListOf(
                    fastCon,
                    countryChange,
                    defaultCon
                )
            )
            else
                shortcutManager?.setDynamicShortcuts(mutableListOf(fastCon, countryChange))
        }

        App.startupMessage = ""
        val mode = settings.prefs.getInt("key_theme", 0)
        // Values other than 0, 1 and 2 leave the current night mode unchanged.
        if (mode == 0) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } else if (mode == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } else if (mode == 2) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

        disposables = CompositeDisposable()

        var forcedCode: String? = ""
        // A missing expiry reads as 0, which is always in the past, so the saved code is cleared.
        if (settings.prefs.getLong("key_ex_time", 0L) < System.currentTimeMillis()) settings.saveCode("")
        else forcedCode = settings.prefs.getString("key_code", "")


        try {
            // Reserve URLs are seeded from build config only when none are stored; any exception,
            // including a null list hitting the !!, is ignored.
            if (repository.reserveUrls.urls!!.isEmpty()) repository.setReserveUrls(
                BuildConfig.h)
        } catch (_: Exception) {
        }

        val preferences = Preferences(this)
        try {
            if (!preferences.lastUrl.isEmpty()) repository.setLastUrl(preferences.lastUrl)
            // A deep link carries a Base64-encoded URL in its "manual" query parameter. A missing
            // URI, query or parameter, or bad Base64, throws and is silently skipped. A valid URL
            // that differs from the last saved one becomes the manual URL and triggers a restart.
            val data = parseQuery(intent.data!!)

            val value = data.get("manual") as String

            val urlString: String = String(Base64.decode(value.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT))
            if (!preferences.lastUrl.equals(urlString) && URLUtil.isValidUrl(urlString)) {
                retryCounter = 0
                repository.setManualUrl(urlString)
                restartActivity()
            }
        } catch (_: Exception) {
        }
        // If the app already started, startup loading is skipped and navigation opens directly.
        if (App.isStarted) {
            openNavigationScreen()
        } else {
            val listener = SplashEventListener(this, 9)
            val eventListener = SplashEventListener(this, 2)
            val plansList: MutableList<String?> = ArrayList<String?>()
            try {
                plansList.add(this.getResources().getString(R.string.one_hour_plan))
                plansList.add(this.getResources().getString(R.string.seve_day_plan))
                plansList.add(this.getResources().getString(R.string.kinopoisk_plan))
                plansList.add(this.getResources().getString(R.string.one_month_plan))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            billingClientHelper = BillingClientHelper(this, listener, eventListener, plansList)
            remoteConfigHelper = RemoteConfigHelper()
            remoteConfigHelper!!.initialize()
            remoteConfigHelper!!.completeListener = SplashEventListener(this, 0)
            remoteConfigHelper!!.failureListener = SplashEventListener(this, 1)
            remoteConfigHelper!!.fetchRemoteConfig(this)
            // Billing, remote config and ad settings run in parallel and report back through their
            // listeners and callbacks.
            fetchAdSettings()
        }

        try {
            progressBar = findViewById<ProgressBar>(R.id.pbMain)
            progressBar!!.max = 100
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // From API 35 the window draws edge-to-edge, and root insets go to a listener bound to the
        // navHost view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false)
            val root = findViewById<View>(android.R.id.content)
            val navHost = findViewById<View>(R.id.navHost)

            ViewCompat.setOnApplyWindowInsetsListener(root!!, SplashEventListener(navHost, 11))
        }

        connectionDiagnosticManager = ConnectionDiagnosticManager(
            this,
            BuildConfig.h,
            repository
        )
        connectionDiagnosticManager!!.fragmentManager = supportFragmentManager
        connectionDiagnosticManager!!.statusCallback = { state -> Log.d("SplashActivity", "Diagnostic state: " + state) }
        connectionDiagnosticManager!!.progressCallback = SplashValueFunction(this, 0)

        emergencyConnectionManager = EmergencyModeConnectionManager(this)
        emergencyMode = EmergencyMode(
            SplashEventListener(this, 4),
            emergencyConnectionManager!!,
            SplashValueFunction(this, 1)
        )
        // The instance is published through EmergencyModeProvider.current for code outside this
        // activity.
        EmergencyModeProvider.current = emergencyMode

        vpnLauncher = registerForActivityResult(
            StartService(),
            SplashEventListener(this, 5) as androidx.activity.result.ActivityResultCallback<Boolean>
        )

        // Reattach to an already running emergency profile
        val profileName = Core.currentProfile?.main?.name
        // If the emergency profile is already running, EmergencyMode is chained in front of any
        // existing state listener and fed the current state immediately, so it resumes in step
        // with the live connection.
        if ("Emergency mode" == profileName) {
            val connectionManager = emergencyMode!!.connectionManager
            val previousListener = connectionManager.stateListener
            connectionManager.stateListener = { state ->
                emergencyMode!!.updateState(state)
                previousListener?.invoke(state)
            }
            connectionManager.bind(this)
            val currentState = emergencyMode!!.connectionManager.state
            val stateListener = emergencyMode!!.connectionManager.stateListener
            stateListener?.invoke(currentState)
            emergencyMode!!.connectionManager.start()
        }


        // Posted rather than run inline, so it executes on a later main-loop pass, after onCreate
        // returns.
        Handler(Looper.getMainLooper()).post(
            SplashStepRunnable(
                this,
                1
            )
        )
    }

    /**
     * Applies the same "manual" deep-link handling as onCreate, but to the new intent. getIntent()
     * still returns the launching intent because setIntent is not called here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        try {
            val preferences = Preferences(this)
            if (!preferences.lastUrl.isEmpty()) repository.setLastUrl(preferences.lastUrl)
            val data = parseQuery(intent.data!!)

            val value = data.get("manual") as String

            val urlString: String = String(
                Base64.decode(value.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT)
            )
            if (!preferences.lastUrl.equals(urlString) && URLUtil.isValidUrl(urlString)) {
                retryCounter = 0
                repository.setManualUrl(urlString)
                restartActivity()
            }
        } catch (_: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        // The timer is cancelled while paused and recreated in onResume.
        if (countDownTimer != null) countDownTimer!!.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Any previous timer is cancelled before its replacement starts, so at most one timer
        // runs.
        if (countDownTimer != null) countDownTimer!!.cancel()
        countDownTimer = SplashCountDownTimer(this)
        countDownTimer!!.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also disposes subscription checks started by startPreparing, because their observer is
        // added to this container.
        disposables.dispose()
    }

    /**
     * Five steps, each worth 20 progress points in onStepCompleted.
     */
    enum class PreparingSteps {
        IMAGE,
        CONFIG,
        BILLING,
        SETTING,
        ADS
    }

    companion object {
        /**
         * Запускает подготовку: применяет принудительный ключ или проверяет подписку
         * и отмечает готовые шаги через [onStepDone]
         */
        @JvmStatic
        fun startPreparing(activity: SplashActivity, isFromRemote: Boolean) {
            // Chooses one of three paths. A forced key marks the user subscribed and reports
            // IMAGE. Google billing with no stored key checks the subscription asynchronously.
            // Otherwise the signature digest is cached and IMAGE is reported, plus SETTING when
            // isFromRemote is set on the stored-key path.
            activity.isFromRemote = isFromRemote

            if (!activity.settings.prefs.getString("key_force_key", "")!!.isEmpty()) {
                activity.repository.subscriptionStatus = 1
                App.isGoogleBilling = false
                // App.key holds the UTF-8 bytes of the forced key, read a second time from
                // preferences.
                App.key =
                    activity.settings.prefs.getString("key_force_key", "")!!.toByteArray(StandardCharsets.UTF_8)

                activity.onStepCompleted(PreparingSteps.IMAGE, null)
            } else {
                if (activity.settings.adSettings.google == 1) {
                    App.isGoogleBilling = true
                    if (activity.settings.storedKey.isEmpty()) {
                        // RxJava argument order: the first argument handles errors and the second
                        // handles completion. The check runs on the io scheduler and the result is
                        // delivered on the main thread.
                        val observer = CallbackCompletableObserver(
                            SplashEventListener(
                                activity,
                                6
                            ),
                            SplashCompleteAction(activity, isFromRemote)
                        )
                        activity.repository
                            .checkSubscription(false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(observer)
                        activity.disposables.add(observer)
                    } else {
                        NetworkModule.cacheSignatureDigest(activity)
                        if (isFromRemote) activity.onStepCompleted(PreparingSteps.SETTING, null)
                        activity.onStepCompleted(PreparingSteps.IMAGE, null)
                    }
                } else {
                    App.isGoogleBilling = false
                    NetworkModule.cacheSignatureDigest(activity)
                    activity.onStepCompleted(PreparingSteps.IMAGE, null)
                }
            }
        }

        @JvmStatic
        fun sendStat(activity: SplashActivity) {
            // The path is appended directly, so currentUrl must end with a slash. OkHttp throws
            // IllegalArgumentException here for an invalid URL.
            val statUrl: String? = activity.repository.currentUrl + "stat/" + App.appId
            val request = Request.Builder()
                .url(statUrl!!)
                .build()
            NetworkModule.createOkHttpClient()
                .newCall(request)
                .enqueue(StatCallback(activity))
        }

        /**
         * Для установок из магазина Huawei проверяет, не ниже ли
         * минорная версия приложения минимальной из настроек
         */
        @JvmStatic
        fun isHuaweiOutdated(activity: SplashActivity, settings: AdSettings): Boolean {
            // Applies only when the installer package name contains either of the two substrings.
            // It compares only the second dot-separated component as an integer: "3.12.0" against
            // a minimum of "3.14" gives 12 < 14, so the result is true. Any parse failure, such as
            // a version with fewer than two components, yields false.
            val packageManager = activity.getPackageManager()
            val installerPackage = packageManager.getInstallerPackageName(activity.packageName)
            if (installerPackage != null
                && (installerPackage.contains("huawei") || installerPackage.contains("hms"))
            ) {
                try {
                    val currentVersion: Int? = App.versionName
                        .split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                        .toInt()
                    val requiredVersion: Int? = settings.minVersion
                        .split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                        .toInt()

                    if (currentVersion!! < requiredVersion!!) return true
                } catch (_: Exception) {
                }
            }
            return false
        }

        /**
         * Парсит query-параметры из deep-link URI
         * Возвращает Map с параметрами
         */
        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun parseQuery(uri: Uri): LinkedHashMap<String?, String?> {
            // Splits the query on "&" and each pair at its first "=", so values may contain "=".
            // "manual=abc%3D&x=1" gives {manual=abc=, x=1}, and URLDecoder also turns "+" into a
            // space.
            val query = LinkedHashMap<String?, String?>()

            // A null query throws. An empty query yields an empty map, because the trailing empty
            // piece is dropped.
            val pairs = uri.query!!.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            for (pair in pairs) {
                // A pair without "=" gives -1, so substring throws and the whole parse fails.
                val idx = pair.indexOf("=")
                val key = URLDecoder.decode(pair.substring(0, idx), "UTF-8")
                val value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8")

                // A repeated key keeps its first position, but its value becomes the last one
                // seen.
                query.put(key, value)
            }

            return query
        }
    }
}
