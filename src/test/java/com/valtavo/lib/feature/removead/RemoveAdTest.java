/*
 * Drives the app under Robolectric through an AppHost that starts a local backend before each test
 * and closes it after, then reaches the remove-ads screen from the side menu and the banner
 * activity from the start. Each test waits on host.runUntil until the asynchronously filled price
 * texts appear. It then checks the formatted prices, the PRO server count read from the stored
 * settings, and the subscription status the screen's repository reports after a purchase attempt.
 */
package com.valtavo.lib.feature.removead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static host.Screens.*;


import com.google.gson.Gson;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.Screens;

/** The remove-ads screen from the side menu and the banner, with the unpaid billing stand-in's prices. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdTest {
    private final AppHost host = new AppHost();
    /**
     * Built over the host's application, so the test reads the same preferences the app writes,
     * such as the stored server count.
     */
    private SettingPreferences settings;

    @Before
    public void setUp() throws Exception {
        host.startBackend();
        settings = new SettingPreferences(host.app(), new Gson());
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The cast assumes the activity current after the start is the NavigationActivity; it throws
     * otherwise.
     */
    private NavigationActivity start() {
        Screens.start(host);
        return (NavigationActivity) host.current;
    }

    @Test
    public void theSideMenuShowsThePlansPricesAndTheProCountAndBuyingEndsUnpaid() {
        NavigationActivity navigation = start();
        navigation.findViewById(R.id.menu_button).performClick();
        navigation.findViewById(R.id.nav_remove_ads).performClick();
        // The condition is never true, so this only lets the host run for 500 ms while the
        // fragment transaction settles.
        host.runUntil(() -> false, 500);
        RemoveAdFragment screen = (RemoveAdFragment) navigation.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Prices arrive asynchronously, so this waits up to 10 s for the yearly price to carry the
        // euro sign before any price view is read.
        assertTrue(host.runUntil(() -> text(screen.yearlyPriceView).contains("€"), 10000));

        assertEquals("3,69 € /month", text(screen.monthlyPriceView));
        assertEquals("17,99 € /6 months", text(screen.sixMonthPriceView));
        assertEquals("29,99 € /year", text(screen.yearlyPriceView));
        assertEquals("Free for 3 days, then 3,69 € /month", text(screen.trialInfoView));
        assertTrue(text(screen.descriptionView), text(screen.descriptionView).startsWith("PRO costs 3,69 € /month:"));
        // the stored list has one PRO server for OpenVPN
        assertEquals("1 private PRO servers", text(screen.privateServersView));
        assertEquals(1, settings.getServersCount());

        screen.monthButton.performClick();
        // After 2 s the purchase has not gone through: the status is still 0, the app has not
        // restarted, and the remove-ads fragment is still shown.
        host.runUntil(() -> false, 2000);
        assertEquals(0, screen.repository.getSubscriptionStatus());
        assertEquals(0, host.restarts);
        assertTrue(navigation.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof RemoveAdFragment);
    }

    @Test
    public void theBannerShowsItsPriceAndTheProCount() {
        // the banner comes once the settings' days since the first start have passed
        settings.prefs.edit().putLong("key_first_launch_2", System.currentTimeMillis() - 4 * 86400000L).commit();
        start();
        // Waits up to 30 s for the banner to become the current activity with both its server
        // count and its price filled.
        assertTrue(host.runUntil(() -> host.current instanceof BannerActivity
                && text(((BannerActivity) host.current).serverCountText).length() > 0
                && text(((BannerActivity) host.current).priceText).contains("€"), 30000));
        BannerActivity banner = (BannerActivity) host.current;
        assertEquals("Only 3,69 € a month", text(banner.priceText));
        assertEquals("1 private PRO servers", text(banner.serverCountText));
    }
}
