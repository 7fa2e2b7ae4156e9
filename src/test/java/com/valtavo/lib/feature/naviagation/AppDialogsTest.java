/*
 * Opens each dialog the main screen offers and drives its buttons. Side-menu dialogs are found
 * either as DialogFragments by tag in the activity's fragment manager or as plain Dialogs through
 * ShadowDialog's latest dialog, and host.step runs pending work after taps. Some tests change the
 * backend first, by editing its served settings or registering a failure code for a path, before
 * start or a splash launch. Activities that a tap starts are taken from the shadow application's
 * queue to check the intents sent out.
 */
package com.valtavo.lib.feature.naviagation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import static host.Screens.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.dialog.DialogLoading;
import com.valtavo.lib.dialog.ErrorAppDialog;
import com.valtavo.lib.dialog.UnofficialDialog;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.util.ErrorHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import host.AppHost;
import host.Screens;

/** The app's dialogs as the main screen opens them: the side menu's, the API error and the PRO error. */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {
    private final AppHost host = new AppHost();
    private BackendServer backend;
    private NavigationActivity navigation;

    @Before
    public void setUp() throws Exception {
        backend = host.startBackend();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private NavigationActivity start() {
        Screens.start(host);
        // Stores the activity in a field, because menu and fragment look things up through it.
        navigation = (NavigationActivity) host.current;
        return navigation;
    }

    private void menu(int item) {
        host.tap(navigation.findViewById(item));
        // Stepping by zero time runs the work the tap posted, so the opened dialog exists before
        // the test looks it up.
        host.step(java.time.Duration.ZERO);
    }

    private DialogFragment fragment(String tag) {
        // Returns null when no fragment with that tag is attached, which the tests use to prove
        // that a dialog was dismissed.
        return (DialogFragment) navigation.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** The activity that a tap on the view starts (a mail or store app). */
    private Intent started(android.view.View view) {
        view.performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call sees only the next activity started.
        return shadowOf(host.app()).getNextStartedActivity();
    }

    @Test
    public void rateUsLaterCloses_andAGoodRatingThanks() {
        start();
        menu(R.id.nav_rate);
        host.tap(fragment("RateUsDialog").requireView().findViewById(R.id.btn_later));
        assertEquals(null, fragment("RateUsDialog"));

        menu(R.id.nav_rate);
        DialogFragment rate = fragment("RateUsDialog");
        // Rate stays disabled until a star is chosen; after five stars, Rate closes this dialog
        // and opens RateUsResultDialog.
        assertFalse(rate.requireView().findViewById(R.id.btn_rate).isEnabled());
        host.tap(rate.requireView().findViewById(R.id.star_5));
        host.tap(rate.requireView().findViewById(R.id.btn_rate));
        assertEquals(null, fragment("RateUsDialog"));
        host.tap(fragment("RateUsResultDialog").requireView().findViewById(R.id.btn_ok));
        assertEquals(null, fragment("RateUsResultDialog"));
    }

    @Test
    public void feedbackSendsTheTextByMail() {
        start();
        menu(R.id.nav_feedback);
        DialogFragment feedback = fragment("FeedbackDialog");
        ((EditText) feedback.requireView().findViewById(R.id.et_feedback)).setText("It works");
        // The started intent is a chooser, and the mail intent itself is carried in its
        // EXTRA_INTENT extra.
        Intent mail = started(feedback.requireView().findViewById(R.id.btn_send)).getParcelableExtra(Intent.EXTRA_INTENT);
        host.step(java.time.Duration.ZERO);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Only the start of the text is checked, so the mail text may carry more after what the
        // user typed.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("It works"));
        assertEquals(null, fragment("FeedbackDialog"));
    }

    @Test
    public void theUpdateDialogCanBeLeftOrOpensTheStore() {
        start();
        menu(R.id.nav_update);
        Dialog update = latest();
        assertTrue(update instanceof UpdateAppDialog);
        // Later reads on the dialog's background
        int background = host.app().getColor(R.color.dash_menu_background);
        // The Later text against the menu background must have a contrast ratio above 4.5,
        // computed by the contrast helper from Screens.
        assertTrue(contrast(((TextView) update.findViewById(R.id.btnLater)).getCurrentTextColor(), background) > 4.5);
        host.tap(update.findViewById(R.id.btnLater));
        assertFalse(update.isShowing());

        menu(R.id.nav_update);
        update = latest();
        // The Update button starts an activity whose data addresses this package in the store, and
        // the dialog closes.
        assertEquals("market://details?id=" + host.app().getPackageName(), started(update.findViewById(R.id.btn_Update)).getDataString());
        assertFalse(update.isShowing());
    }

    @Test
    public void anUpdateRequiredAtTheStartCanOnlyBeTaken() {
        // The installer is set to a package other than the app itself before the splash launch.
        host.app().getPackageManager().setInstallerPackageName(host.app().getPackageName(), "com.huawei.appmarket");
        JsonObject served = ReflectionHelpers.getField(backend, "settings");
        // A served minVersion is added so the splash demands an update before the app goes on.
        served.getAsJsonObject("in").addProperty("minVersion", "1.200");
        host.launch(new Intent(Intent.ACTION_MAIN).setClass(host.app(), SplashActivity.class));
        assertTrue(host.runUntil(() -> latest() instanceof UpdateAppDialog, 30000));
        // Later is hidden, so the update can only be taken, and taking it must still lead on to
        // the navigation screen.
        assertEquals(View.GONE, latest().findViewById(R.id.btnLater).getVisibility());
        started(latest().findViewById(R.id.btn_Update));
        assertTrue(host.runUntil(() -> host.current instanceof NavigationActivity, 30000));
    }

    @Test
    public void supportUsRemindsLater() {
        start();
        menu(R.id.nav_support);
        Dialog support = latest();
        assertTrue(support instanceof SupportUsDialog);
        host.tap(support.findViewById(R.id.remind_button));
        assertFalse(support.isShowing());
    }

    @Test
    public void closeAppExits() {
        start();
        menu(R.id.nav_exit);
        // The close dialog is a static on App and is already showing after the menu tap.
        assertTrue(App.closeAppDialog.isShowing());
        host.tap(App.closeAppDialog.findViewById(R.id.exit_btn));
        assertTrue(navigation.isFinishing());
    }

    @Test
    public void anUnofficialCopyIsToldOnceSkipped() {
        start();
        Dialog notice = latest();
        assertTrue(notice instanceof UnofficialDialog);
        host.tap(notice.findViewById(R.id.skip_btn));
        assertFalse(notice.isShowing());

        start();
        // The first start showed the notice; once it has been skipped, the second start must add
        // no further one, so exactly one appears over both starts.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UnofficialDialog).count());
    }

    @Test
    public void codeActivationShowsTheLoadingDialogUntilTheRefusal() {
        start();
        java.util.List<String> loading = new java.util.ArrayList<>();
        // The callback is registered before the menu tap so that the loading text is captured when
        // the fragment's view is created, even though the fragment is gone by the time the wait
        // ends; false leaves child fragment managers out.
        navigation.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof DialogLoading) loading.add(((TextView) v.findViewById(R.id.tvLoading)).getText().toString());
            }
        }, false);
        menu(R.id.nav_code);
        Dialog code = latest();
        ((EditText) code.findViewById(R.id.code_et)).setText("ABC123");
        host.tap(code.findViewById(R.id.activate_btn));
        // Waits until the loading dialog has appeared and then been removed after the activation
        // is refused.
        assertTrue(host.runUntil(() -> !loading.isEmpty() && fragment("DialogLoading") == null, 10000));
        assertEquals(host.app().getString(R.string.please_wait), loading.get(0));
    }

    @Test
    public void anErrorCodeOnTheServerListShowsTheErrorDialogOnce_andItsRestartRestartsTheProcess() {
        // The backend answers the server-list path, built from App.appId, with error code 1008
        // once.
        backend.failures.put("/api/" + App.appId + "-servers", 1008);
        start();
        // the unofficial-copy notice of the main screen may come before or after it
        assertTrue(host.runUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ErrorAppDialog), 20000));
        // Runs 5 more seconds so that any second error dialog would have time to appear before
        // exactly one is counted.
        host.runUntil(() -> false, 5000);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ErrorAppDialog).count());
        Dialog error = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ErrorAppDialog).findFirst().get();
        String details = ((TextView) error.findViewById(R.id.details_tv)).getText().toString();
        assertTrue(details.startsWith(ErrorHelper.getErrorMessage(1008, host.app())));
        // one made with the context alone reads the reported errors as well
        ErrorAppDialog plain = new ErrorAppDialog(navigation);
        plain.show();
        assertTrue(plain.findViewById(R.id.report_btn).isEnabled());
        plain.dismiss();

        host.tap(error.findViewById(R.id.restart_btn));
        // One restart tap must count one restart in the host and leave the splash screen current.
        assertEquals(1, host.restarts);
        assertTrue(host.current instanceof SplashActivity);
    }
}
