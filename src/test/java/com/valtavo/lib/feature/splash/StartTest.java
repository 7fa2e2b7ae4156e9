/*
 * Starts SplashActivity through AppHost with a given intent and preset preferences, then checks
 * the state the app reaches once the host has moved on to NavigationActivity. setUp points the
 * app's API URL at a fresh backend before any launch, and each test seeds preferences through
 * SettingPreferences or Preferences before calling start. The start helper waits for the main
 * screen and returns the splash instance, so its fields can still be read after it finished.
 * tearDown closes the host and restores the process-wide night mode.
 */
package com.valtavo.lib.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.util.Base64;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;


import backend.BackendServer;
import host.AppHost;

/** The start from the launcher: MyApp, SplashActivity and its steps, on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer backend;
    /**
     * Built before setUp runs; the AppHost constructor resets App, GoBackend and Core statics and
     * binds the OpenVPN service, so each test begins from first values.
     */
    private final AppHost host = new AppHost();
    /**
     * Reads and writes the same shared preferences the app uses, so values committed here before a
     * launch are what the splash sees.
     */
    private SettingPreferences settings;

    @Before
    public void setUp() throws Exception {
        // Has to come before any launch, because startBackend writes the backend's URL into
        // key_last_url, which the splash reads.
        backend = host.startBackend();
        settings = new SettingPreferences(host.app(), new Gson());
    }

    @After
    public void tearDown() {
        host.close();
        // The default night mode is static in AppCompatDelegate, so the dark mode set by the theme
        // test would otherwise carry into the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private SplashActivity start(Intent intent) {
        // setClass replaces the intent's component, so launcher and deep-link intents alike reach
        // SplashActivity; host.launch creates, starts and resumes it.
        SplashActivity splash = (SplashActivity) host.launch(intent.setClass(host.app(), SplashActivity.class));
        // runUntil steps the looper in 100 ms slices, and each step launches the activity the app
        // started, so host.current becomes NavigationActivity when the splash hands off.
        assertTrue("the main screen opens", host.runUntil(() -> host.current instanceof NavigationActivity, 30000));
        return splash;
    }

    private SplashActivity startFromLauncher() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void theStartOpensTheDashboardForAFreeUserWithConsentAndAds() {
        SplashActivity splash = startFromLauncher();
        NavigationActivity navigation = (NavigationActivity) host.current;
        // The fragment can be added after the activity resumes; the wait result is ignored because
        // the next assertion checks the same lookup.
        host.runUntil(() -> navigation.getSupportFragmentManager().findFragmentById(R.id.main_content) != null, 5000);
        assertTrue(navigation.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof DashboardFragment);
        assertTrue(splash.isFinishing());
        assertEquals("10.77.0.9", settings.getAdSettings().getFip());
        // a free user is asked for consent, then the ad SDK starts and the start ad shows
        assertEquals(0, splash.repository.getSubscriptionStatus());
        assertTrue(splash.getConsentInfo().canRequestAds());
        assertTrue(splash.getAdsInitialized().get());
        assertTrue(App.lastAppOpenShowTime > 0);
    }

    @Test
    public void theSavedThemeAndForcedEnglishApply() {
        // A Hindi device locale makes the forced English setting show up as a real change in the
        // configuration.
        RuntimeEnvironment.setQualifiers("hi");
        // commit writes synchronously, so the stored theme 2, expected here to give
        // MODE_NIGHT_YES, is in place before the splash reads it.
        settings.prefs.edit().putInt("key_theme", 2).putBoolean("key_eng", true).commit();
        SplashActivity splash = startFromLauncher();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The splash's own resources are checked, since the language is applied to that activity's
        // configuration.
        assertEquals("en", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void launcherShortcutsAreCreated() {
        Server server = new Server();
        server.setIp("10.77.0.3");
        settings.saveServer(server);
        // These preferences and the saved server are the preconditions under which all three
        // shortcut actions are expected.
        settings.prefs.edit().putBoolean("key_ping_server", false).putBoolean("key_find_min_clients_server", false).commit();
        startFromLauncher();
        Set<String> actions = new HashSet<>();
        // Collecting the actions into a set makes the check ignore shortcut order and duplicates;
        // it must equal exactly these three.
        for (ShortcutInfo shortcut : host.app().getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            actions.add(shortcut.getIntent().getAction());
        }
        assertEquals(Set.of("fast", "country", "default"), actions);
    }

    @Test
    public void theManualLinkIsStoredAsTheApiUrl() {
        // setUp stored the backend URL here; removing it means a matching value after the start
        // can only have come from the link.
        new Preferences(host.app()).prefs.edit().remove("key_last_url").commit();
        // NO_WRAP keeps the encoded URL free of line breaks, so it stays one query value.
        String manual = Base64.encodeToString(backend.url().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("vpn://open?manual=" + manual)));
        assertEquals(backend.url(), new Preferences(host.app()).getLastUrl());
        assertEquals(backend.url(), new Preferences(host.app()).getReserveUrlManual());
        // AppHost.step counts each System.exit the app calls as a restart; exactly one is expected
        // after the manual URL is stored.
        assertEquals(1, host.restarts);
    }
}
