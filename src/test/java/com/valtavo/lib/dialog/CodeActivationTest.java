/*
 * Drives code activation through the running app on AppHost, both from the side menu's code item
 * and from the settings buy dialog, against a backend that answers each code with error 1007. Each
 * test starts NavigationActivity through Screens.start, then acts on the dialog the activity keeps
 * in codeActivationDialog. runUntil waits until the error text shows. SettingPreferences is built
 * on the same application, so a stored code can be set before start and checked afterwards.
 */
package com.valtavo.lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static host.Screens.*;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.settings.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import host.Screens;

/** Code activation from the side menu and from the settings' buy row; the backend stand-in refuses every code. */
@RunWith(RobolectricTestRunner.class)
public class CodeActivationTest {
    private final AppHost host = new AppHost();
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

    private NavigationActivity start() {
        Screens.start(host);
        return (NavigationActivity) host.current;
    }

    @Test
    public void aCodeFromTheSideMenuIsRefusedWithTheApisErrorText() {
        // A stored code that the refusal is expected to clear.
        settings.saveCode("OLD123");
        NavigationActivity navigation = start();
        menu(host, R.id.nav_code);
        CodeActivationDialog dialog = navigation.codeActivationDialog;
        assertTrue(dialog.isShowing());
        // The dialog shows a private server count as soon as it opens, before any code is sent.
        assertEquals("1 private PRO servers", text(dialog.findViewById(R.id.private_servers_tv)));

        ((EditText) dialog.findViewById(R.id.code_et)).setText("AB12CD");
        dialog.findViewById(R.id.activate_btn).performClick();
        View error = dialog.findViewById(R.id.error_tv);
        // runUntil keeps the app running until the error view becomes visible, failing after 10000
        // ms.
        assertTrue(host.runUntil(() -> error.getVisibility() == View.VISIBLE, 10000));

        assertEquals(host.app().getString(R.string.error_code_1007_message), text(error));
        // the refusal went through the repository: on HTTP 500 the stored code is cleared
        assertEquals("", settings.prefs.getString("key_code", null));
        assertEquals(0, navigation.repository.getSubscriptionStatus());
    }

    @Test
    public void theSettingsBuyRowOpensTheActivationDialogWhichSendsSixCharacters() {
        NavigationActivity navigation = start();
        menu(host, R.id.nav_settings);
        SettingFragment screen = (SettingFragment) navigation.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // buyRow opens CodeBuyGPDialog, which is read back as the latest dialog Robolectric
        // recorded.
        screen.getView().findViewById(R.id.buyRow).performClick();
        CodeBuyGPDialog buy = (CodeBuyGPDialog) ShadowDialog.getLatestDialog();
        assertEquals("1 private PRO servers", text(buy.findViewById(R.id.activated_servers)));

        buy.findViewById(R.id.activateCode).performClick();
        CodeActivationDialog dialog = navigation.codeActivationDialog;
        assertTrue(dialog.isShowing());
        // Tapping Activate in the buy dialog closes it and opens the activation dialog held by the
        // navigation activity.
        assertFalse(buy.isShowing());
        EditText code = dialog.findViewById(R.id.code_et);
        View activate = dialog.findViewById(R.id.activate_btn);
        code.setText("AB12C");
        // Activate stays disabled until the code has six characters: five leave it off and six
        // turn it on.
        assertFalse(activate.isEnabled());
        code.setText("AB12CD");
        assertTrue(activate.isEnabled());

        activate.performClick();
        View error = dialog.findViewById(R.id.error_tv);
        assertTrue(host.runUntil(() -> error.getVisibility() == View.VISIBLE, 10000));
        assertEquals(host.app().getString(R.string.error_code_1007_message), text(error));
    }
}
