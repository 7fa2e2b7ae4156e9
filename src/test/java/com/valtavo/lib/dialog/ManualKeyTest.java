/*
 * Tests the manual API key path on the splash screen. With no API URL stored, the splash shows its
 * manual link, and the dialog that link opens takes a Base64 key, stores the URL decoded from it
 * and restarts the app. openManualLink launches the splash and taps the link, and key encodes a
 * URL. A shared check confirms exactly one restart into NavigationActivity, with both stored URLs
 * equal to the backend's. setTv turns on the TV feature so the splash opens the TV dialog, which
 * has its own view ids. The refusal test checks that short or non-URL keys neither restart the app
 * nor store a manual URL.
 */
package com.valtavo.lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import host.AppHost;

/**
 * The manual API key: with the API out of reach the splash offers its manual link, whose dialog
 * (phone or TV) takes a key, stores the API URL it holds and restarts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualKeyTest {
    private final AppHost host = new AppHost();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // the dialogs read a key as Base64 only with its padding: a 4-digit port gives the URL one
        for (int port = 8080; backend == null; port++) {
            try {
                // A busy port throws BindException and the loop moves to the next one; backend
                // stays null until a start succeeds.
                backend = new BackendServer(port).start();
            } catch (BindException e) {
                // taken
            }
        }
    }

    @After
    public void tearDown() {
        host.close();
        backend.stop();
    }

    private static String key(String url) {
        // NO_WRAP removes line breaks but keeps the '=' padding, so the key is one unbroken
        // string.
        return Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Starts the app without a reachable API (no API URL stored) and taps the splash's manual link. */
    private SplashActivity openManualLink() {
        // No URL is stored, so the splash cannot reach the API and eventually shows tvManual; the
        // wait allows up to 60 seconds for that.
        SplashActivity splash = (SplashActivity) host.launch(new Intent(Intent.ACTION_MAIN).setClass(host.app(), SplashActivity.class));
        View link = splash.findViewById(R.id.tvManual);
        assertTrue(host.runUntil(() -> link.getVisibility() == View.VISIBLE, 60000));
        link.performClick();
        // Runs the app for 500 ms with a condition that never holds, giving the dialog time to
        // appear.
        host.runUntil(() -> false, 500);
        return splash;
    }

    private void assertRestartedOnTheStandIn() {
        assertTrue(host.runUntil(() -> host.current instanceof NavigationActivity, 30000));
        // restarts counts the restarts AppHost recorded, and exactly one is expected; both the
        // last URL and the manual reserve URL must equal the key's URL.
        assertEquals(1, host.restarts);
        assertEquals(backend.url(), new Preferences(host.app()).getLastUrl());
        assertEquals(backend.url(), new Preferences(host.app()).getReserveUrlManual());
    }

    private void setTv() {
        // Leanback is the system feature that marks a TV; with it set, the splash opens
        // ManualActivationDialogTV instead of the phone fragment.
        shadowOf(host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
    }

    @Test
    public void thePhoneDialogStoresTheKeysUrlAndRestarts() {
        SplashActivity splash = openManualLink();
        // The phone dialog is a fragment found by its tag, so its views are reached through
        // getView.
        ManualActivationDialog dialog = (ManualActivationDialog) splash.getSupportFragmentManager().findFragmentByTag("ManualActivationDialog");
        ((EditText) dialog.getView().findViewById(R.id.code_et)).setText(key(backend.url()));
        dialog.getView().findViewById(R.id.btn_activate).performClick();
        assertRestartedOnTheStandIn();
    }

    @Test
    public void theTvDialogStoresTheKeysUrlAndRestarts() {
        setTv();
        openManualLink();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The TV dialog is a plain Dialog, read back as the latest one shown.
        assertTrue(dialog instanceof ManualActivationDialogTV);
        ((EditText) dialog.findViewById(R.id.code_edit_text)).setText(key(backend.url()));
        dialog.findViewById(R.id.activate_btn).performClick();
        assertRestartedOnTheStandIn();
    }

    /** Types the key and taps Activate where it is enabled; tells whether the key was refused with the dialog's toast. */
    private boolean refused(EditText code, View activate, String key) {
        ShadowToast.reset();
        code.setText(key);
        // A disabled button counts as a refusal without a click, because the key never reaches the
        // check.
        if (!activate.isEnabled()) return true;
        activate.performClick();
        // A click counts as a refusal only if it raises a toast with exactly this text.
        return "Code verification error.".equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keysTooShortOrNotAUrlAreRefused() {
        SplashActivity splash = openManualLink();
        View phone = splash.getSupportFragmentManager().findFragmentByTag("ManualActivationDialog").getView();
        EditText code = phone.findViewById(R.id.code_et);
        View activate = phone.findViewById(R.id.btn_activate);
        // The three refused keys are too short, not Base64, and valid Base64 whose text is not a
        // URL; eight characters also leave the button disabled.
        assertTrue(refused(code, activate, "A1b2C3d4"));
        assertFalse(activate.isEnabled());
        assertTrue(refused(code, activate, "not a key, 12"));
        assertTrue(refused(code, activate, key("no url here")));

        setTv();
        splash.showManualActivation();
        Dialog tv = ShadowDialog.getLatestDialog();
        code = tv.findViewById(R.id.code_edit_text);
        activate = tv.findViewById(R.id.activate_btn);
        // Ten characters are still too few to enable the TV dialog's button.
        code.setText("A1b2C3d4E5");
        assertFalse(activate.isEnabled());
        assertTrue(refused(code, activate, "not a key, 12"));
        // The TV dialog stays open after a refusal.
        assertTrue(tv.isShowing());

        // Two more seconds of running show that no restart was only delayed, and the manual URL
        // stays empty.
        host.runUntil(() -> false, 2000);
        assertEquals(0, host.restarts);
        assertEquals("", new Preferences(host.app()).getReserveUrlManual());
    }
}
