package com.valtavo.lib.feature.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static host.Screens.*;

import android.content.Intent;

import com.valtavo.lib.App;
import com.valtavo.lib.feature.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import host.AppHost;

/** A connection that fails is reported to the report API (a fixed https host, the stand-in here). */
@RunWith(RobolectricTestRunner.class)
public class ConnectionReportTest {
    private static final String SERVER = "10.77.0.9";
    private final AppHost host = new AppHost();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = host.startBackend();
        // Set before launch, so the very first connection attempt fails.
        AppHost.serverDown(SERVER, true);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.serverDown(SERVER, false);
        host.close();
    }

    @Test
    public void aFailedOpenVpnConnectionIsReported() {
        host.launch(new Intent(Intent.ACTION_MAIN).setClass(host.app(), SplashActivity.class));
        assertTrue(host.runUntil(() -> dashboard(host) != null && SERVER.equals(dashboard(host).ipView.getText().toString()), 30000));
        DashboardFragment dashboard = dashboard(host);

        dashboard.connectButton.performClick();
        // Waits up to 20 seconds for the report, then checks that the connection never came up.
        assertTrue(host.runUntil(() -> !backend.reports.isEmpty(), 20000));
        assertFalse(App.isConnected);
        assertEquals(SERVER, backend.reports.get(0).get("server"));
        assertEquals("openvpn", backend.reports.get(0).get("protocol"));
    }
}
