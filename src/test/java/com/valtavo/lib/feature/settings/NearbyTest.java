/*
 * Runs the settings' Nearby switch on an app instance acting as a phone, and on a SplashActivity
 * launched with the leanback feature acting as a TV, both in one Robolectric process backed by the
 * host's backend. Permissions and the Bluetooth state are set through Robolectric shadows before
 * the switch is tapped. Advertising is observed by discovering with the Nearby connections client
 * for a short window. Results are read from the switch state, toasts, requested permissions,
 * stored API URLs and the host's restart count.
 */
package com.valtavo.lib.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import static host.Screens.*;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Strategy;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.dialog.ManualActivationDialogTV;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import host.AppHost;

/** The settings' Nearby switch hands the phone's API URL to a TV, whose manual dialog receives it. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    private final AppHost host = new AppHost();
    /**
     * Kept so the stored URLs can be compared with backend.url() after the hand-over.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = host.startBackend();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private SettingFragment openSettings() {
        // Starts the app, opens settings from the side menu, and casts the current screen, which
        // throws if settings did not open.
        start(host);
        menu(host, R.id.nav_settings);
        return (SettingFragment) screen(host);
    }

    private void setBluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    private void grantPermissions() {
        // Grants all four permissions the switch needs; some tests grant a subset to see what gets
        // requested.
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** The endpoints a device nearby finds advertising the app's service. */
    private List<String> advertisers() {
        // Discovers for 500 ms on the app's service id with the point-to-point strategy and
        // collects every endpoint found. An empty list means nothing advertised during that
        // window.
        List<String> found = new ArrayList<>();
        ConnectionsClient nearby = Nearby.getConnectionsClient(host.app());
        nearby.startDiscovery("com.example.app.SERVICE_ID", new EndpointDiscoveryCallback() {
            @Override
            public void onEndpointFound(String endpointId, DiscoveredEndpointInfo info) {
                found.add(endpointId);
            }

            @Override
            public void onEndpointLost(String endpointId) {
            }
        }, new DiscoveryOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build());
        host.runUntil(() -> false, 500);
        // Discovery is stopped, so later calls start from a clean client.
        nearby.stopDiscovery();
        return found;
    }

    @Test
    public void thePhoneHandsItsApiUrlToTheTvAndStopsAdvertising() {
        grantPermissions();
        setBluetooth(true);
        SettingFragment phone = openSettings();
        phone.nearbySwitch.performClick();
        assertTrue(phone.nearbySwitch.isChecked());

        // a TV that can't reach the API opens the splash's manual dialog and takes the phone's key
        new Preferences(host.app()).prefs.edit().remove("key_last_url").commit();
        // With the last URL removed and the leanback feature set, the splash takes its TV path
        // with no API address to use.
        shadowOf(host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        SplashActivity tv = (SplashActivity) host.launch(new Intent(Intent.ACTION_MAIN).setClass(host.app(), SplashActivity.class));
        View link = tv.findViewById(R.id.tvManual);
        // Waits up to 60 s for the manual-activation link to appear.
        assertTrue(host.runUntil(() -> link.getVisibility() == View.VISIBLE, 60000));
        link.performClick();
        host.runUntil(() -> false, 500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ManualActivationDialogTV);
        dialog.findViewById(R.id.phone_btn).performClick();

        // Success shows as a new NavigationActivity distinct from the phone's, one restart, and
        // the backend's URL stored as both the last URL and the manual reserve URL.
        assertTrue(host.runUntil(() -> host.current instanceof NavigationActivity && host.current != phone.getActivity(), 30000));
        assertEquals(1, host.restarts);
        assertEquals(backend.url(), new Preferences(host.app()).getLastUrl());
        assertEquals(backend.url(), new Preferences(host.app()).getReserveUrlManual());

        // Turning the switch off stops advertising, so discovery finds nothing.
        phone.nearbySwitch.performClick();
        assertFalse(phone.nearbySwitch.isChecked());
        assertEquals(List.of(), advertisers());
    }

    @Test
    public void scanningAndConnectingAreAskedForBeforeTheSwitchAdvertises() {
        // Only two of the four permissions are granted, so the switch requests BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT and does not advertise yet.
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADVERTISE);
        setBluetooth(true);
        SettingFragment phone = openSettings();
        phone.nearbySwitch.performClick();
        assertEquals(List.of(), advertisers());
        assertTrue(Arrays.asList(shadowOf(phone.requireActivity()).getLastRequestedPermission().requestedPermissions)
                .containsAll(List.of(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)));

        grantPermissions();
        // Once the missing permissions are granted, advertising starts within 3.5 s and exactly
        // one endpoint is found; the final tap turns it off again.
        host.runUntil(() -> false, 3500);
        assertEquals(1, advertisers().size());
        phone.nearbySwitch.performClick();
    }

    @Test
    public void withBluetoothOffTheSwitchGoesBackOffAndNothingAdvertises() {
        // With Bluetooth off, the switch springs back and a toast asks for Bluetooth, even after
        // all permissions are granted; 4 s later nothing advertises.
        setBluetooth(false);
        SettingFragment phone = openSettings();
        phone.nearbySwitch.performClick();
        assertFalse(phone.nearbySwitch.isChecked());
        assertEquals("Required to TURN ON Bluetooth.", ShadowToast.getTextOfLatestToast());

        grantPermissions();
        phone.nearbySwitch.performClick();
        assertFalse(phone.nearbySwitch.isChecked());
        host.runUntil(() -> false, 4000);
        assertEquals(List.of(), advertisers());
    }
}
