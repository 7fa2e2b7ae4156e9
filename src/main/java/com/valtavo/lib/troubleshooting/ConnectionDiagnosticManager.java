/*
 * Checks which reserve API domains answer when the API cannot be reached. The domains come from
 * the built-in list, the stored reserve list and the remote config ("reserve_urls"); each is
 * pinged (PingHelper) and the ones that answer go into serverPingMap with their ping time. The
 * result goes to finishListener; when nothing answered a dialog offers to try again or to restart
 * (a new process, as the app's other restarts).
 */
package com.valtavo.lib.troubleshooting;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.services.RemoteConfigHelper;
import com.valtavo.lib.data.pojo.ReserveUrls;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.dialog.DiagnosticCheckingDialog;
import com.valtavo.lib.dialog.DiagnosticFailedRetryableDialog;
import com.valtavo.lib.dialog.DiagnosticTotalFailureDialog;
import com.valtavo.lib.util.PingHelper;

import diagnostics.DiagnosticTask;
import diagnostics.RemoteConfigCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class ConnectionDiagnosticManager implements DiagnosticFailedRetryableDialog.Listener, DiagnosticTotalFailureDialog.Listener {
    private static final String TAG = "ConnectionDiagnostic";

    public final Activity activity;
    public final String reserveUrlsJson;
    public final Repository repository;
    public FragmentManager fragmentManager;
    public Function1<DiagnosticState, Unit> statusCallback;
    public Function0 progressCallback;
    public ConnectionDiagnosticListener finishListener;

    /** Reserve domain (API URL) -> ping in ms, for the domains that answered. */
    public final Map<String, Long> serverPingMap = new ConcurrentHashMap<>();
    public DiagnosticState diagnosticState = DiagnosticState.IDLE;
    public int successCount;
    public int uniqueCount;
    public int duplicateCount;
    public final ArrayList targets = new ArrayList();
    public int targetCount;
    public boolean hasTargets;
    public boolean configFetched;
    public boolean fetchingConfig;
    /** The failed-diagnostic dialog, which the splash closes when it goes on to the unable-to-connect dialog. */
    public DiagnosticFailedRetryableDialog failedDialog;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DiagnosticCheckingDialog checkingDialog;
    private boolean pinging;

    public ConnectionDiagnosticManager(Activity activity, String reserveUrlsJson, Repository repository) {
        this.activity = activity;
        this.reserveUrlsJson = reserveUrlsJson;
        this.repository = repository;
    }

    public void startDiagnostic() {
        if (diagnosticState == DiagnosticState.CHECKING) return;
        setState(DiagnosticState.CHECKING);
        targets.clear();
        duplicateCount = 0;
        parseConfig(reserveUrlsJson, targets);
        ReserveUrls stored = repository.getReserveUrls();
        if (stored != null) addTargets(stored.getUrls(), targets);
        if (fragmentManager != null && !fragmentManager.isStateSaved()) {
            checkingDialog = DiagnosticCheckingDialog.show(fragmentManager);
        }
        PingHelper helper = new PingHelper();
        if (configFetched) {
            new DiagnosticTask(this, helper, 2).invoke();
            return;
        }
        // the remote config may name more domains: ping once it is in
        fetchingConfig = true;
        RemoteConfigHelper remoteConfigHelper = new RemoteConfigHelper();
        remoteConfigHelper.initialize();
        RemoteConfigCallback callback = new RemoteConfigCallback(this, new DiagnosticTask(this, helper, 0));
        remoteConfigHelper.completeListener = callback;
        remoteConfigHelper.failureListener = callback;
        remoteConfigHelper.fetchRemoteConfig(activity);
    }

    public void setState(DiagnosticState state) {
        diagnosticState = state;
        if (state != DiagnosticState.CHECKING && checkingDialog != null) {
            // gone with its activity when the diagnostic outlived it
            if (checkingDialog.isAdded()) checkingDialog.dismissAllowingStateLoss();
            checkingDialog = null;
        }
        if (statusCallback != null) statusCallback.invoke(state);
    }

    /** Pings the targets on a worker thread, then reports on the main thread. */
    public void runChecks(PingHelper helper, boolean keepResults) {
        // a failed config fetch reports twice (complete and failure): ping once
        if (pinging) return;
        pinging = true;
        if (!keepResults) serverPingMap.clear();
        List<String> urls = new ArrayList<>(targets);
        new Thread(() -> {
            helper.pingTargets(urls, new PingHelper.PingListener() {
                @Override
                public void onPingSuccess(long pingTime, String url) {
                    serverPingMap.put(url, pingTime);
                    handler.post(() -> onProgress());
                }

                @Override
                public void onPingFailure(String url, String error) {
                    Log.w(TAG, "ping " + url + ": " + error);
                    handler.post(() -> onProgress());
                }
            });
            handler.post(() -> finishChecks());
        }).start();
    }

    /** Adds the URLs of a reserve-URL JSON ({"urls": [...]}) to the list. */
    public void parseConfig(String json, ArrayList list) {
        try {
            ReserveUrls reserveUrls = new Gson().fromJson(json, ReserveUrls.class);
            if (reserveUrls != null) addTargets(reserveUrls.getUrls(), list);
        } catch (Exception e) {
            Log.w(TAG, "parseConfig: " + e);
        }
    }

    private void addTargets(List<String> urls, ArrayList list) {
        if (urls == null) return;
        for (String url : urls) {
            if (list.contains(url)) {
                duplicateCount++;
            } else {
                list.add(url);
            }
        }
        uniqueCount = list.size();
    }

    private void onProgress() {
        if (progressCallback != null) progressCallback.invoke();
    }

    private void finishChecks() {
        pinging = false;
        successCount = serverPingMap.size();
        boolean success = successCount > 0;
        if (success) {
            setState(DiagnosticState.SUCCESS);
        } else {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            boolean online = network != null && network.isConnected();
            setState(online ? DiagnosticState.FAILED_RETRYABLE : DiagnosticState.TOTAL_FAILURE);
            if (fragmentManager != null && !fragmentManager.isStateSaved() && !activity.isFinishing()) {
                if (online) failedDialog = DiagnosticFailedRetryableDialog.show(fragmentManager, this);
                else DiagnosticTotalFailureDialog.show(fragmentManager, this);
            }
        }
        if (finishListener != null) finishListener.onDiagnosticResult(success);
    }

    @Override
    public void onPrimaryAction() {
        startDiagnostic();
    }

    @Override
    public void onTryAgain() {
        startDiagnostic();
    }

    @Override
    public void onRestartApp() {
        activity.startActivity(new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
        System.exit(0);
    }
}
