/*
 * Implements Repository over the Retrofit ApiService and ApiMainService, the VpnDao and
 * HistoryDao, and two preference stores. getPro and fetchServerConfig send their errors straight
 * to handleError, and most other calls resume through RepositoryPipeline. handleError can resend
 * the request, reload settings and check the subscription, clear stored data, or switch to another
 * base URL and rebuild apiService. URL state is kept in the last-url preference and in
 * reserveUrlIndex and remoteUrlIndex: switchUrl advances the indexes and setApiService resets
 * them. Retry state is shared through static App flags, chiefly retryDone and settingsChecked.
 */
package com.valtavo.lib.data.repo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;


import com.google.gson.Gson;
import com.valtavo.lib.feature.dashboard.AdSettingsLoader;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.api.ApiMainService;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.HistoryDao;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.data.pojo.GetProRequest;
import com.valtavo.lib.data.pojo.ReserveUrls;
import com.valtavo.lib.dialog.ErrorAppDialog;
import com.valtavo.lib.feature.splash.SplashActivity;

import okhttp3.ResponseBody;
import com.valtavo.lib.injection.NetworkModule;
import com.valtavo.lib.pem.PemHeader;

import de.blinkt.openvpn.core.BuildConfig;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.completable.CompletableOnErrorComplete;
import io.reactivex.internal.operators.flowable.FlowableMap;
import io.reactivex.internal.operators.flowable.FlowableOnErrorNext;
import io.reactivex.internal.operators.flowable.FlowableSubscribeOn;
import io.reactivex.internal.operators.single.SingleDoOnError;
import io.reactivex.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.internal.operators.single.SingleResumeNext;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.internal.subscribers.LambdaSubscriber;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.repository.ErrorDispatcher;
import app.repository.NoOpAction;
import app.repository.RepositoryPipeline;
import app.repository.ShouldLoadCallable;
import app.repository.TrueCallable;

/**
 * Data access for the app: network, local DB and preferences.
 *
 * URL rotation order:
 *   1. Reserve urls saved in preferences.
 *   2. Reserve urls from the build config.
 *
 * Error codes from backend (500 responses):
 *   1002–1004  settings reload and subscription check
 *   1007–1011  local data and app id are cleared
 */
public class RepositoryImpl implements Repository {

    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------

    public final Context         context;
    /**
     * Holds the stored servers. syncData refreshes them, and handleError deletes them all on error
     * codes 1007–1011.
     */
    public final VpnDao          vpnDao;
    /**
     * Backs loadHistory, getHistoryFlow and insertHistory.
     */
    public final HistoryDao      historyDao;
    /**
     * Stores the URL state (last url, its timestamp, the reserve list and the manual url), the
     * emergency config and the subscription status.
     */
    public final Preferences     preferences;
    /**
     * Holds the activation code, app id, expiry time, protocol prefix and name, and ad settings.
     * getAdSettings and saveAdSettings create their own instance over the same context.
     */
    public final SettingPreferences settingPreferences;
    /**
     * Reused by rebuildApi, so a rebuilt ApiService keeps this client's configuration.
     */
    public final OkHttpClient    okHttpClient;

    /**
     * Not final: setApiService replaces it, and so does rebuildApi when handleError moves to
     * another base URL.
     */
    public ApiService      apiService;
    /**
     * Null until setMainApiService runs. While it is null, reportConnectionError returns an error.
     */
    public ApiMainService  apiMainService;

    // Positions in the reserve url lists
    public int remoteUrlIndex  = 0;
    /**
     * Counts switches made within getReserveUrls' list, as remoteUrlIndex does for
     * getRemoteReserveUrls. The has…UrlLeft checks compare the count plus one against the list
     * size, and setApiService resets both counts to 0.
     */
    public int reserveUrlIndex = 0;
    /**
     * Set only by setManualUrl and never cleared here. While it is true, switchUrl returns at once
     * and updateUrl ignores new urls.
     */
    public boolean manualUrlSet = false;

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------

    public RepositoryImpl(Context context,
                          ApiService apiService,
                          VpnDao vpnDao,
                          HistoryDao historyDao,
                          Preferences preferences,
                          OkHttpClient okHttpClient) {
        // apiMainService is not a constructor argument, so it starts null.
        this.context           = context;
        this.apiService        = apiService;
        this.vpnDao            = vpnDao;
        this.historyDao        = historyDao;
        this.preferences       = preferences;
        this.okHttpClient      = okHttpClient;
        this.settingPreferences = new SettingPreferences(context, new Gson());
    }

    // =========================================================================
    // API call wrappers — each builds on top of the raw ApiService
    // =========================================================================

    @Override
    public final Single getAdSettings() {
        // The ad settings are served from the cache or fetched, with errors resuming through
        // RepositoryPipeline(this, 9).
        SettingPreferences sp = new SettingPreferences(context, new Gson());

        // The cache is fresh when ad settings exist and key_last_update is under 60000 ms old. For
        // example, a value saved 45 s ago is returned, and one saved 75 s ago falls through. A
        // missing timestamp reads as 0, which makes the cache stale.
        boolean cacheValid = sp.getAdSettings() != null
                && System.currentTimeMillis() - sp.prefs.getLong("key_last_update", 0L) < 60000L;

        if (cacheValid) {
            return Single.just(sp.getAdSettings());
        }

        // Cached settings are also used once App.settingsFetched is set
        if (sp.getAdSettings() != null && App.settingsFetched) {
            return Single.just(sp.getAdSettings());
        }

        // The path is App.apiPrefix followed by "-settings", the same request that loadSettings
        // makes.
        Single single = apiService.getSettings(App.apiPrefix.concat("-settings"));
        return new SingleResumeNext<>(single, new RepositoryPipeline(this, 9));
    }

    @Override
    public final Single loadHistory() {
        return historyDao.loadHistory();
    }

    @Override
    public final SingleResumeNext getPro(String subscriptionId, String packageName, String token) {
        // The subscription id, package name and token travel together as one GetProRequest body.
        GetProRequest body = new GetProRequest();
        body.setSubscriptionId(subscriptionId);
        body.setPackageName(packageName);
        body.setToken(token);

        Single single = apiService.getPro(body);
        // The replacement Single is built only when an error arrives, and it resends the same body
        // object.
        return new SingleResumeNext<>(single, error -> handleError(apiService.getPro(body), (Throwable) error));
    }

    @Override
    public final Flowable fetchServers(boolean refreshCache) {
        // ShouldLoadCallable receives refreshCache, and the value it returns is flat-mapped
        // through RepositoryPipeline(this, 8).
        return Flowable.fromCallable(new ShouldLoadCallable(this, refreshCache))
                .flatMap(new RepositoryPipeline(this, 8));
    }

    @Override
    public final void saveActivation(String id, CodeActivationResponse response) {
        // The app id is kept in memory as UTF-8 bytes in App.appIdBytes as well as in
        // settingPreferences.
        App.appIdBytes = response.getAppId().getBytes(StandardCharsets.UTF_8);

        settingPreferences.saveCode(id);
        settingPreferences.setAppId(response.getAppId());

        // The expiry is stored as an absolute time: active seconds times 1000 plus now. For
        // example, 86400 active seconds stores the current time plus 86,400,000 ms in key_ex_time.
        long activeMs = response.getActiveSeconds() * 1000L;
        settingPreferences.prefs.edit().putLong("key_ex_time", activeMs + System.currentTimeMillis()).apply();

        setSubscriptionStatus(1);
    }

    @Override
    public final void syncData() {
        // refreshServers runs on the io scheduler. Its result is passed to NoOpAction, and errors
        // are only printed.
        vpnDao.refreshServers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoOpAction(), Throwable::printStackTrace);
    }

    @Override
    public final void setMainApiService(ApiMainService service) {
        this.apiMainService = service;
    }

    @Override
    public final Single activateCode(String vpnCode) {
        // No error handling is attached, so failures reach the subscriber unchanged.
        return apiService.activateCode(vpnCode);
    }

    @Override
    public final SingleResumeNext getFaq(String lang) {
        // When App.checkSubscriptionFirst is set, blockingAwait holds the calling thread until the
        // subscription check finishes, before the request is even built.
        if (App.checkSubscriptionFirst) checkSubscription(false).blockingAwait();

        // The language is lowercased into the path. For example, "EN" gives apiPrefix + "/faq/en".
        Single single = apiService.getFaq(App.apiPrefix + "/faq/" + lang.toLowerCase());
        return new SingleResumeNext<>(single, new RepositoryPipeline(this, 3));
    }

    @Override
    public final SingleResumeNext fetchConfig() {
        Single single = apiService.getConfig();
        // Errors resume through RepositoryPipeline(this, 7).
        return new SingleResumeNext<>(single, new RepositoryPipeline(this, 7));
    }

    @Override
    public final Single reportConnectionError(String error, String server) {
        try {
            if (apiMainService != null) {
                Single single = apiMainService.reportConnectionError(App.apiPrefix.concat("/connection_error"), error, server);
                // A failed report resumes with an empty ResponseBody, so the subscriber sees
                // success. Only a null apiMainService or an exception while building the call
                // produces an error.
                return new SingleResumeNext<>(single, e -> Single.just(ResponseBody.create(null, "")));
            }
        } catch (Exception e) {
            return Single.error(e);
        }
        return Single.error(new Throwable("No API service"));
    }

    // =========================================================================
    // Preference / state helpers
    // =========================================================================

    @Override
    public final void setLastUrl(String url) {
        // The timestamp is written before the url, and both writes use commit. getCurrentUrl
        // measures the 30-day age from this timestamp.
        preferences.prefs.edit().putLong("key_last_url_time", System.currentTimeMillis()).commit();
        Log.w("RepositoryImpl", "setLastUrl: " + url);
        preferences.prefs.edit().putString("key_last_url", url).commit();
    }

    @Override
    public final void setEmergencyConfig(String config) {
        preferences.prefs.edit().putString("key_emergency_config", config).commit();
    }

    @Override
    public final void setReserveUrls(String json) {
        // Null or empty input is ignored, so the previously stored list stays.
        if (json == null || json.isEmpty()) return;
        preferences.prefs.edit().putString("key_reserve_urls", json).commit();
    }

    @Override
    public final ReserveUrls getReserveUrls() {
        // With no stored key the list is empty. Otherwise the stored JSON is parsed and the base
        // API url is appended if it is absent.
        String json = preferences.prefs.getString("key_reserve_urls", "");
        ReserveUrls result = new ReserveUrls();

        if (json.isEmpty()) {
            result.setUrls(new ArrayList<>());
        } else {
            result = (ReserveUrls) new Gson().fromJson(json, ReserveUrls.class);
            if (result != null && result.getUrls() != null
                    && !result.getUrls().contains("https://api.vpnservice.example/api/")) {
                result.getUrls().add("https://api.vpnservice.example/api/");
            }
        }

        // The extra url from preferences goes first
        if (!preferences.getReserveUrlManual().isEmpty()) {
            // The manual url is prepended on every read rather than stored in the list. For
            // example, stored [a, b] with manual m reads as [m, a, b, base].
            result.getUrls().add(0, preferences.getReserveUrlManual());
        }

        return result;
    }

    @Override
    public final ReserveUrls getRemoteReserveUrls() {
        // Built like getReserveUrls, but it parses BuildConfig.h, returns the parsed object
        // directly and never adds the manual url.
        String json = BuildConfig.h;
        ReserveUrls result = new ReserveUrls();

        if (json.isEmpty()) {
            result.setUrls(new ArrayList<>());
        } else {
            ReserveUrls parsed = (ReserveUrls) new Gson().fromJson(json, ReserveUrls.class);
            if (parsed != null && parsed.getUrls() != null
                    && !parsed.getUrls().contains("https://api.vpnservice.example/api/")) {
                parsed.getUrls().add("https://api.vpnservice.example/api/");
            }
            return parsed;
        }

        return result;
    }

    @Override
    public final String getCurrentUrl() {
        long savedAt  = preferences.prefs.getLong("key_last_url_time", 0L);
        Date  now     = Calendar.getInstance().getTime();
        Date  savedDate = new Date(savedAt);
        // The age in whole days is found by integer division. For example, 31.5 days gives 31,
        // which passes the check. A missing timestamp reads as 0, giving a very large count.
        long  daysSince = (now.getTime() - savedDate.getTime()) / (1000 * 60 * 60 * 24);

        if (daysSince >= 30) {
            String saved   = preferences.getLastUrl();
            long   nowMs   = System.currentTimeMillis();
            // Resetting the timestamp means the 30-day check fires again only after another 30
            // days.
            preferences.prefs.edit().putLong("key_last_url_time", nowMs).commit();

            String reserve = preferences.prefs.getString("key_reserve_urls", "");
            // This is a substring test on the raw reserve JSON, not a lookup in the parsed list,
            // so a saved url that appears anywhere in that text is kept.
            if (!reserve.contains(saved)) {
                // saved URL is no longer in reserve list — reset to base
                setLastUrl("https://api.vpnservice.example/api/");
                return "https://api.vpnservice.example/api/";
            }
        }

        return preferences.getLastUrl();
    }

    @Override
    public final void updateUrl(String url) {
        if (!manualUrlSet) setLastUrl(url);
    }

    @Override
    public final void setApiService(ApiService service) {
        apiService        = service;
        // Both indexes restart at 0, so rotation begins again at the start of each list for the
        // new service.
        reserveUrlIndex   = 0;
        remoteUrlIndex    = 0;
    }

    @Override
    public final void setManualUrl(String url) {
        // The flag is set before setLastUrl. getReserveUrls later puts the stored manual url at
        // index 0.
        manualUrlSet = true;
        preferences.prefs.edit().putString("key_reserve_url_manual", url).commit();
        setLastUrl(url);
    }

    @Override
    public final Flowable getHistoryFlow() {
        return historyDao.observeHistory();
    }

    @Override
    public final void clearPreferences() {
        // Both stores are cleared with apply. In-memory fields such as manualUrlSet and the url
        // indexes are left unchanged.
        settingPreferences.prefs.edit().clear().apply();
        preferences.prefs.edit().clear().apply();
    }

    @Override
    public final int getSubscriptionStatus() {
        return preferences.prefs.getInt("key_subscription_status_new", 0);
    }

    @Override
    public final void setSubscriptionStatus(int status) {
        preferences.prefs.edit().putInt("key_subscription_status_new", status).commit();
    }

    @Override
    public final void saveAdSettings(AdSettings settings) {
        new SettingPreferences(context, new Gson()).saveAdSettings(settings);
    }

    // =========================================================================
    // Higher-level operations
    // =========================================================================

    @Override
    public final void onActivationError(String code, Throwable error) {
        // The code is saved first and then blanked only for HTTP 500, so it survives other
        // failures. The app id and status are reset in every case.
        settingPreferences.saveCode(code);
        settingPreferences.setAppId("");
        setSubscriptionStatus(0);

        if (error instanceof HttpException && ((HttpException) error).code() == 500) {
            settingPreferences.saveCode("");
        }
    }

    @Override
    public final CompletableCreate checkSubscription(boolean allowErrorDialog) {
        // Returns an unstarted Completable, and AdSettingsLoader runs only when it is subscribed,
        // for example by the blockingAwait calls in getFaq, fetchServerConfig and handleError.
        return new CompletableCreate(new AdSettingsLoader(this, allowErrorDialog));
    }

    @Override
    public final void switchUrl() {
        if (manualUrlSet) return;

        // The preference list from getReserveUrls is used first, and the BuildConfig.h list is
        // used only once no switch is left in the first.
        if (hasReserveUrlLeft()) {
            ReserveUrls reserve = getReserveUrls();
            if (reserve != null && reserve.getUrls() != null && !reserve.getUrls().isEmpty()) {
                // The next url is the one after the current url, or entry 0. For example, with
                // list [m, a, base] and current url a, index 2 gives base and reserveUrlIndex goes
                // from 0 to 1. A three-url list allows two switches.
                int newIndex = findCurrentUrlIndex(reserve);
                setLastUrl((String) reserve.getUrls().get(newIndex));
                reserveUrlIndex++;
            }
        } else if (hasRemoteUrlLeft()) {
            ReserveUrls remote = getRemoteReserveUrls();
            if (remote != null && remote.getUrls() != null && !remote.getUrls().isEmpty()) {
                int newIndex = findCurrentUrlIndex(remote);
                setLastUrl((String) remote.getUrls().get(newIndex));
                remoteUrlIndex++;
            }
        }
    }

    @Override
    public final void processUrlList(List urlsToTest) {
        Scheduler scheduler = Schedulers.io();
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // Each url is emitted on the io scheduler to RepositoryPipeline(this, 10) as subscriber.
        // The method returns without waiting.
        Flowable flowable = new FlowableSubscribeOn<>(Flowable.fromIterable(urlsToTest), scheduler, true);
        flowable.subscribe(new RepositoryPipeline(this, 10));

    }

    // =========================================================================
    // Server list
    // =========================================================================

    /**
     * Streams the server list from the API.
     */
    public final FlowableMap observeServers() {
        // Both App flags are set before the request is built.
        App.serversRequested = true;
        App.serversLoading = true;

        // The path joins the prefix, a dash, the protocol prefix and "servers". For example,
        // prefix p and protocol prefix x give "p-xservers".
        Flowable flowable = apiService.getServers(App.apiPrefix + "-" + settingPreferences.getProtocolPrefix() + "servers")
                .toFlowable();
        // RepositoryPipeline(this, 0) supplies a replacement Flowable on error, and
        // RepositoryPipeline(this, 1) maps each emitted value.
        FlowableOnErrorNext next = new FlowableOnErrorNext<>(flowable, new RepositoryPipeline(this, 0), false);
        return new FlowableMap<>(next, new RepositoryPipeline(this, 1));
    }

    @Override
    public final SingleFromCallable insertHistory(List items) {
        // The insert is deferred until subscription and runs on the subscriber's thread. It emits
        // true once insertHistory returns.
        return new SingleFromCallable<>(() -> { historyDao.insertHistory(items); return true; });
    }

    @Override
    public final String getEmergencyConfig() {
        return preferences.prefs.getString("key_emergency_config", "");
    }

    @Override
    public final Flowable observeServerList() {
        String currentServerId = settingPreferences.getProtocolName();
        // The saved load time for the current protocol name is set to 0 before the stream is
        // built. TrueCallable's value is then flat-mapped through RepositoryPipeline(this, 2).
        preferences.saveLastLoadTime(0L, currentServerId);

        return Flowable.fromCallable(new TrueCallable())
                .flatMap(new RepositoryPipeline(this, 2));
    }

    @Override
    public final SingleMap fetchServerConfig(String servers) {
        if (App.checkSubscriptionFirst) checkSubscription(false).blockingAwait();

        // The servers argument passes through PemHeader.encode with App.pemKey, and the result is
        // sent as the request value.
        String serverUrl = PemHeader.encode(App.pemKey, servers);

        Single single = apiService.getServer(App.apiPrefix + "-" + settingPreferences.getProtocolPrefix() + "server", serverUrl);
        // The replacement Single repeats the same path and the same encoded value.
        SingleResumeNext next = new SingleResumeNext<>(single, error -> handleError(apiService.getServer(App.apiPrefix + "-" + settingPreferences.getProtocolPrefix() + "server", serverUrl), (Throwable) error));
        // Reading the body as a string consumes it. An IOException while reading becomes an error
        // of the returned Single.
        return new SingleMap<>(next, body -> ((ResponseBody) body).string());
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    public final void rebuildApi() {
        // switchUrl runs first so that getCurrentUrl below returns the newly chosen url. When
        // manualUrlSet is true, the service is rebuilt on the same url.
        switchUrl();
        // Clearing retryDone lets handleError's single same-url retry apply again on the new url.
        App.retryDone = false;

        // apiService is assigned directly rather than through setApiService, so reserveUrlIndex
        // and remoteUrlIndex keep counting.
        apiService = new Retrofit.Builder()
                .baseUrl(getCurrentUrl())
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /** Given a Throwable, decide what to do with the pending Single */
    public final Single handleError(Single pending, Throwable error) {
        // 403 is passed on as an error
        if (error instanceof HttpException && ((HttpException) error).code() == 403) {
            // 403 is returned as an error at once and changes no App flag.
            return Single.error(error);
        }

        Context ctx = context;
        SettingPreferences sp = settingPreferences;

        if (error instanceof HttpException && ((HttpException) error).code() == 500) {
            // The error body is parsed into ErrorResponse. If parsing fails, err is null, neither
            // code range matches, and the 500 falls through to the last line of this block.
            ErrorResponse err = parseErrorResponse(error);

            // Error codes 1002–1004: reload settings and check the subscription
            if (!App.retryDone && err != null && err.getError() >= 1002 && err.getError() <= 1004) {
                // The Google-user flag is read before any reload. If a reload changes it, settings
                // are reloaded a second time.
                boolean wasGoogle = sp.isGoogleUser();

                if (!App.settingsChecked) handleSettingsError().blockingAwait();
                if (wasGoogle != sp.isGoogleUser()) handleSettingsError().blockingAwait();

                // After the blocking subscription check, retryDone is set, so a later 1002–1004
                // error while it is still set skips this branch and ends as an error. Returning
                // pending resubscribes to the request.
                checkSubscription(true).blockingAwait();
                App.settingsChecked = true;
                App.retryDone = true;
                return pending;
            }

            // Error codes 1007–1011: clear local data and the app id
            if (err != null && err.getError() >= 1007 && err.getError() <= 1011) {
                // This branch neither checks nor sets retryDone, and it clears settingsChecked so
                // the next 1002–1004 error reloads settings. ErrorDispatcher is posted to the main
                // looper, so it runs on the main thread.
                vpnDao.deleteAllServers();
                sp.setAppId("");
                new Handler(Looper.getMainLooper()).post(new ErrorDispatcher(this, err, 1));
                App.settingsChecked = false;
                NetworkModule.cacheSignatureDigest(ctx);
                return pending;
            }

            // Other 500 bodies are retried once while retryDone is false and are an error
            // afterwards. A 500 never switches url.
            return App.retryDone ? Single.error(error) : pending;
        }

        // 404 for a google user → reload settings
        if (error instanceof HttpException
                && ((HttpException) error).code() == 404
                && sp.isGoogleUser()) {
            // For a Google user, settings are reloaded. If the reloaded settings have google == 0,
            // the request is retried once, and otherwise the 404 is returned.
            handleSettingsError().blockingAwait();
            if (sp.getAdSettings().getGoogle() == 0) {
                App.settingsChecked = false;
                NetworkModule.cacheSignatureDigest(ctx);
                App.retryDone = true;
                return pending;
            }
            return Single.error(error);
        }

        // First failure: retry once
        if (!App.retryDone) {
            // Any other error, such as a network failure or a 404 for a non-Google user, first
            // gets one retry on the same url.
            App.retryDone = true;
            return pending;
        }

        // Switch to the next url and retry
        if (hasAnyUrlLeft()) {
            // Once retryDone is set and a url remains, rebuildApi moves to the next url and clears
            // retryDone before pending is returned.
            rebuildApi();
            return pending;
        }

        return Single.error(error);
    }

    public final CompletableOnErrorComplete handleSettingsError() {
        // loadSettings is subscribed on the io scheduler, and its value goes to
        // RepositoryPipeline(this, 6).
        SingleSubscribeOn on = (SingleSubscribeOn) loadSettings().subscribeOn(Schedulers.io());
        SingleFlatMapCompletable completable = new SingleFlatMapCompletable<>(on, new RepositoryPipeline(this, 6));
        // alwaysTrue turns every error into completion, so the blockingAwait calls in handleError
        // do not throw from here.
        return new CompletableOnErrorComplete(completable, Functions.alwaysTrue());
    }

    @Override
    public final SingleOnErrorReturn loadSettings() {
        // Unlike getAdSettings, this never consults the cache.
        Single single = apiService.getSettings(App.apiPrefix.concat("-settings"));
        // RepositoryPipeline(this, 4) sees the error first, and RepositoryPipeline(this, 5) then
        // turns it into the emitted value.
        SingleDoOnError doOnError = new SingleDoOnError<>(single, new RepositoryPipeline(this, 4));
        return new SingleOnErrorReturn<>(doOnError, new RepositoryPipeline(this, 5), null);
    }

    // -------------------------------------------------------------------------
    // URL-list helpers
    // -------------------------------------------------------------------------

    public final boolean hasAnyUrlLeft() {
        // Each helper call re-reads and re-parses its list, and the log line evaluates both checks
        // a second time.
        Log.w("RepositoryImpl", "isReserveLeft: " + hasReserveUrlLeft() + "|" + hasRemoteUrlLeft());
        return hasReserveUrlLeft() || hasRemoteUrlLeft();
    }

    public final boolean hasReserveUrlLeft() {
        ReserveUrls reserve = getReserveUrls();
        // This is true while one more switch is allowed. With 3 urls, counts 0 and 1 pass (1 < 3,
        // 2 < 3) and count 2 fails.
        return reserve != null
                && reserve.getUrls() != null
                && reserveUrlIndex + 1 < reserve.getUrls().size();
    }

    public final boolean hasRemoteUrlLeft() {
        ReserveUrls remote = getRemoteReserveUrls();
        return remote != null
                && remote.getUrls() != null
                && remoteUrlIndex + 1 < remote.getUrls().size();
    }

    /**
     * Returns the index of the current URL inside {@code list} + 1,
     * or 0 if the current URL isn't in the list or is its last entry.
     */
    public final int findCurrentUrlIndex(ReserveUrls list) {
        // lastIndexOf picks the last occurrence of the current url when it appears twice, for
        // example a manual url that also sits in the stored list. getCurrentUrl is called up to
        // three times here, and its 30-day check may rewrite the url.
        if (list.getUrls().contains(getCurrentUrl())
                && list.getUrls().size() > list.getUrls().lastIndexOf(getCurrentUrl()) + 1) {
            return list.getUrls().lastIndexOf(getCurrentUrl()) + 1;
        }
        return 0;
    }

    public static String joinUrls(ArrayList urls) {
        // Joins the urls with commas, no spaces and no trailing comma. For example, [a, b, c]
        // gives "a,b,c".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < urls.size(); i++) {
            sb.append((String) urls.get(i));
            if (i < urls.size() - 1) sb.append(",");
        }
        return sb.toString();
    }

    // -------------------------------------------------------------------------
    // UI
    // -------------------------------------------------------------------------

    public final void showErrorDialog(int errorCode, SettingPreferences sp) {
        Activity activity = App.currentActivity;
        // Nothing is shown when App.currentActivity is null or finishing.
        if (activity == null || activity.isFinishing()) return;

        ErrorAppDialog dialog = new ErrorAppDialog(activity, sp);
        dialog.setErrorCode(errorCode);
        // Restart starts SplashActivity in a new, cleared task, finishes the current activity and
        // ends the process with System.exit(0).
        dialog.setRestartListener(() -> { activity.startActivity(new Intent(activity, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)); activity.finish(); System.exit(0); });
        dialog.show();
    }

    public static ErrorResponse parseErrorResponse(Throwable throwable) {
        try {
            // Any failure is printed and gives null, including a non-HttpException argument, a
            // missing error body or malformed JSON. Reading the error body consumes it.
            return (ErrorResponse) new Gson()
                    .fromJson(((HttpException) throwable).response().errorBody().string(), ErrorResponse.class);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
