package com.valtavo.lib.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.github.shadowsocks.Core;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.troubleshooting.DiagnosticState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;
import host.AppHost;

/**
 * The start when the API URL does not answer: the diagnostic of the reserve domains (the remote
 * config's are down), its dialogs, the unable-to-connect dialog and what each of its buttons does.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachableTest {
    private static final String DEAD = "http://127.0.0.1:9/api/";
    private final AppHost host = new AppHost();
    private final Set<String> seen = new HashSet<>();
    private BackendServer backend;
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        backend = host.startBackend();
        new Preferences(host.app()).prefs.edit().putString("key_last_url", DEAD).commit();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The dialog fragment of the splash with the tag, noting every tag shown so far. */
    private DialogFragment dialog(String tag) {
        for (Fragment f : splash.getSupportFragmentManager().getFragments()) seen.add(f.getTag());
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private DialogFragment startUnreachable() {
        splash = (SplashActivity) host.launch(new Intent(Intent.ACTION_MAIN).setClass(host.app(), SplashActivity.class));
        assertTrue(host.runUntil(() -> dialog("UnableToConnectService") != null, 30000));
        return dialog("UnableToConnectService");
    }

    @Test
    public void theDiagnosticFailsThenUnableToConnectOffersManualSettings() {
        DialogFragment unable = startUnreachable();
        assertTrue(seen.contains("DiagnosticCheckingDialog"));
        // the diagnostic failed with the network up; its dialog is not left under unable-to-connect
        assertEquals(DiagnosticState.FAILED_RETRYABLE, splash.getConnectionDiagnosticManager().diagnosticState);
        assertTrue(dialog("DiagnosticFailedRetryableDialog") == null);

        host.tap(unable.requireView().findViewById(R.id.btn_manual_vpn_settings));
        assertTrue(host.runUntil(() -> dialog("ManualActivationDialog") != null, 5000));
        assertTrue(dialog("UnableToConnectService") == null);
    }

    @Test
    public void restartStartsTheProcessAgain() {
        host.tap(startUnreachable().requireView().findViewById(R.id.tv_restart_app));
        assertTrue(host.runUntil(() -> host.restarts == 1, 5000));
        assertTrue(host.current instanceof SplashActivity && host.current != splash);
    }

    @Test
    public void emergencyModeConnectsAndTheAppStartsThroughIt() throws Exception {
        host.tap(startUnreachable().requireView().findViewById(R.id.btn_emergency_mode));
        assertTrue(host.runUntil(() -> dialog("EmergencyModeConnectedDialog") != null, 10000));
        assertEquals("Emergency mode", Core.currentProfile.getMain().name);

        // the API is reached at the emergency host, which the JVM's hosts file points at the stand-in
        assertTrue(host.runUntil(() -> host.current instanceof NavigationActivity, 30000));
        assertEquals("https://api.backend.example/api/", new Preferences(host.app()).getLastUrl());
    }

    @Test
    public void aReserveUrlThatAnswersIsSwitchedTo() {
        new Preferences(host.app()).prefs.edit().putString("key_reserve_url_manual", backend.url()).commit();
        splash = (SplashActivity) host.launch(new Intent(Intent.ACTION_MAIN).setClass(host.app(), SplashActivity.class));
        assertTrue(host.runUntil(() -> host.current instanceof NavigationActivity, 30000));
        assertEquals(backend.url(), new Preferences(host.app()).getLastUrl());
    }
}
