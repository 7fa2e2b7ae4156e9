/*
 * The main screen's host: a toolbar with the title and the support action, a side menu of the
 * screens and dialogs, and the main_content container that shows one screen at a time, the
 * dashboard first. It shows the dialogs the navigation presenter asks for (activation code, rate
 * us, feedback, update, support, close app), the app-open ad where canShowAppOpenAd allows it, the
 * unofficial-copy notice, and the PRO-server upsell whose rewarded ad unlocks a server.
 */
package com.valtavo.lib.feature.naviagation;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.gson.Gson;
import com.valtavo.lib.AdActionRunnable;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.dialog.CloseAppDialog;
import com.valtavo.lib.dialog.CodeActivationDialog;
import com.valtavo.lib.dialog.CodeActivationDialogTV;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.faq.FaqFragment;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.historylist.HistoryListFragment;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.settings.SettingFragment;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.status.VpnStatusService;
import com.valtavo.lib.dialog.DialogLoading;
import com.valtavo.lib.dialog.FeedbackDialog;
import com.valtavo.lib.dialog.RateUsDialog;
import com.valtavo.lib.dialog.UnofficialDialog;
import com.valtavo.lib.util.LocaleHelper;
import com.valtavo.lib.view.ProSelectedDialog;

import dagger.android.AndroidInjection;
import java.util.Arrays;
import dagger.android.DispatchingAndroidInjector;

/**
 * Implements NavigationView so the presenter can drive dialogs, toasts and screens; onCreate must
 * inject and attach the view before any presenter call, and onDestroy detaches it again.
 */
public class NavigationActivity extends AppCompatActivity implements NavigationView,
        DashboardFragment.OnFragmentInteractionListener, View.OnClickListener {
    /** Request code of the notification permission. */
    public static final int REQUEST_CODE = 5;

    public DispatchingAndroidInjector<Fragment> fragmentInjector;
    /**
     * Not assigned in this class; onCreate calls AndroidInjection.inject(this) first and uses
     * presenter and repository right after, so both must be set by then.
     */
    public NavigationPresenter presenter;
    public Repository repository;
    /**
     * Built in onCreate; attachBaseContext runs before onCreate and so reads its setting through
     * an instance of its own.
     */
    public SettingPreferences settingPreferences;

    public TextView titleView;
    public View dashboardItem;
    public View sideMenu;
    /**
     * Whatever held focus when the menu button was last pressed; this is null when nothing had
     * focus.
     */
    public View lastFocusedView;
    /**
     * The menu button; on TV it also gets the focus listener.
     */
    public View focusTargetView;
    public ViewGroup menuItems;
    public DialogLoading progressDialog;
    /**
     * Each showCodeActivation call fills only one of the two dialog fields, chosen by App.isTv, so
     * the methods that forward results null-check both.
     */
    public CodeActivationDialog codeActivationDialog;
    public CodeActivationDialogTV codeActivationDialogTV;
    public ActivityResultLauncher<String> permissionLauncher;
    public boolean focusPending;
    /**
     * True after the first back press on the dashboard; a later back press on the dashboard while
     * it is still true finishes the activity.
     */
    public boolean exitPending;
    /**
     * Read when the rewarded ad closes: App.skipProCheck and App.connectRequested are set only
     * when this is true.
     */
    public boolean rewardEarned;
    /**
     * While true, showPermissionDialog does not launch the notification permission request.
     */
    public boolean permissionDenied;
    /**
     * Set in onResume and cleared in onPause, so isInForeground reports whether the activity is
     * resumed.
     */
    public boolean inForeground;

    /** The English interface setting applies here as on the splash. */
    @Override
    protected void attachBaseContext(Context newBase) {
        // key_eng defaults to false, so when the setting is missing the context passes through
        // unchanged and keeps the system locale.
        super.attachBaseContext(new SettingPreferences(newBase, new Gson()).prefs.getBoolean("key_eng", false)
                ? LocaleHelper.withEnglishLocale(newBase) : newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the injected fields are present for whatever
        // super.onCreate restores and for the presenter calls below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // A second, separate preferences instance; the one built in attachBaseContext is not kept.
        settingPreferences = new SettingPreferences(this, new Gson());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.navigation_menu);
        toolbar.setOnMenuItemClickListener(new NavigationActionListener(this, 0));
        titleView = findViewById(R.id.toolbar_title);
        sideMenu = findViewById(R.id.side_menu);
        menuItems = findViewById(R.id.menu_items);
        dashboardItem = findViewById(R.id.nav_dashboard);
        focusTargetView = findViewById(R.id.menu_button);
        focusTargetView.setOnClickListener(new NavigationClickListener(this, 0));
        findViewById(R.id.nav_close).setOnClickListener(new NavigationClickListener(this, 1));
        for (int i = 0; i < menuItems.getChildCount(); i++) {
            // Every child of menu_items gets a listener of kind 4, whatever its id.
            menuItems.getChildAt(i).setOnClickListener(new NavigationClickListener(this, 4));
        }
        if (App.isTv()) focusTargetView.setOnFocusChangeListener(new NavigationFocusListener(this, 2));
        // Registration happens in onCreate because an activity result launcher must be registered
        // before the activity starts; launch is called later, from showPermissionDialog.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new NavigationActionListener(this, 0));

        // attachView comes before loadServers, so callbacks from loading find the view attached.
        presenter.attachView(this);
        presenter.loadServers();
        // Both branches use an ActivationResultHandler with the same saved state: when an ad is
        // allowed the ad manager is handed the handler, otherwise checkBundle runs at once.
        if (canShowAppOpenAd()) App.instance.adManager.showAdIfAvailable(new ActivationResultHandler(0, this, savedInstanceState));
        else new ActivationResultHandler(0, this, savedInstanceState).checkBundle();
        // a copy not installed from a store is told where the official one is, until the user skips it
        if (savedInstanceState == null && !PemGenerationException.isInstalledFromStore(this)
                && !settingPreferences.prefs.getBoolean("key_skip", false)) new UnofficialDialog(this).show();
        String code = getIntent().getStringExtra("code");
        // A null or empty code extra skips this step; otherwise kind 3 runs on the main thread one
        // second later.
        if (code != null && !code.isEmpty()) new Handler(Looper.getMainLooper()).postDelayed(new NavigationDelayedAction(this, 3), 1000);
        presenter.showPermissionDialog();
        // Applies the stored push-always setting at start, which starts or stops the status
        // service.
        onPushAlwaysChanged(settingPreferences.isPushAlways());
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy tears the activity down.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: an open side menu closes, any screen but the dashboard returns
        // to it, and only on the dashboard does exit start. Example: on the server list with the
        // menu open, the first press closes the menu, the second opens the dashboard, and the
        // third arms exitPending and shows the close dialog.
        if (sideMenu.getVisibility() == View.VISIBLE) {
            sideMenu.setVisibility(View.GONE);
        } else if (!(getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof DashboardFragment)) {
            showDashboard();
        } else if (exitPending) {
            finish();
        } else {
            exitPending = true;
            // Kind 8 runs 2000 ms after exitPending is armed; a back press while the flag is still
            // true calls finish.
            new Handler(Looper.getMainLooper()).postDelayed(new NavigationDelayedAction(this, 8), 2000);
            showCloseDialog(true);
        }
    }

    /** Asks before leaving the app, unless the user asked never to be asked again. */
    public void showCloseDialog(boolean onBack) {
        // With the never-ask flag set, a back press only shows a toast, since onBackPressed has
        // already armed exitPending and the next press finishes; the exit menu item finishes at
        // once.
        if (settingPreferences.prefs.getBoolean("key_never_show_close", false)) {
            if (onBack) Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();
            else finish();
            return;
        }
        // The first argument is true only for subscription status 1, the value canShowAppOpenAd
        // treats as PRO; the dialog is kept in the static App.closeAppDialog.
        App.closeAppDialog = new CloseAppDialog(this, repository.getSubscriptionStatus() == 1, onBack, null,
                new CloseAppDialog.OnCloseAppDialogListener() {
                    @Override
                    public void onExit() {
                        finish();
                    }

                    @Override
                    public void onNeverShowAgain() {
                        // apply writes asynchronously; the flag takes effect on the next
                        // showCloseDialog call.
                        settingPreferences.prefs.edit().putBoolean("key_never_show_close", true).apply();
                    }
                });
        App.closeAppDialog.show();
    }

    /** The dashboard, carrying the launch action of the shortcut that started the app (none from the launcher). */
    public void showStartScreen() {
        // Unlike showDashboard, which gives the fragment no arguments, this one carries the launch
        // action.
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        String action = getIntent().getStringExtra("action");
        // Only the four listed actions pass through; anything else, including null or a different
        // case such as "FAST", is stored as null.
        args.putString("action", Arrays.asList("fast", "country", "default", "last").contains(action) ? action : null);

        fragment.setArguments(args);
        replaceFragment(fragment);
        titleView.setText(R.string.nav_current_server);
        selectMenuItem(dashboardItem);
    }

    public void replaceFragment(Fragment fragment) {
        sideMenu.setVisibility(View.GONE);
        // commitAllowingStateLoss lets the swap go through even after the activity's state was
        // saved, as from delayed callbacks; such a change may be lost if the activity is
        // recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitAllowingStateLoss();
    }

    public void selectMenuItem(View item) {
        for (int i = 0; i < menuItems.getChildCount(); i++) {
            // Only the given item ends up selected; passing null or a view outside menu_items
            // clears the selection.
            menuItems.getChildAt(i).setSelected(menuItems.getChildAt(i) == item);
        }
    }

    public void onMenuButtonClick() {
        // Focus is recorded before the toggle; getCurrentFocus returns null when nothing is
        // focused.
        lastFocusedView = getCurrentFocus();
        sideMenu.setVisibility(sideMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The menu is hidden before dispatch, so an id that matches no branch just closes it.
        sideMenu.setVisibility(View.GONE);
        // The dashboard and the dialog-type entries go through the presenter, while the fragment
        // screens open directly through openScreen.
        if (id == R.id.nav_dashboard) presenter.showDashboard();
        else if (id == R.id.nav_servers) openScreen(new ServerListFragment(), R.string.nav_servers, v);
        else if (id == R.id.nav_history) openScreen(new HistoryListFragment(), R.string.nav_history, v);
        else if (id == R.id.nav_settings) openScreen(new SettingFragment(), R.string.nav_settings, v);
        else if (id == R.id.nav_filter) openScreen(new FilterFragment(), R.string.nav_filter, v);
        else if (id == R.id.nav_faq) openScreen(new FaqFragment(), R.string.nav_faq, v);
        else if (id == R.id.nav_remove_ads) presenter.showRemoveAds();
        else if (id == R.id.nav_code) presenter.openCodeActivation();
        else if (id == R.id.nav_rate) presenter.showRateDialog();
        else if (id == R.id.nav_update) presenter.showUpdateDialog();
        else if (id == R.id.nav_support) presenter.showSupportDialog();
        else if (id == R.id.nav_feedback) presenter.showFeedback();
        else if (id == R.id.nav_exit) showCloseDialog(false);
    }

    public void openScreen(Fragment fragment, int title, View item) {
        // The fragment is replaced first, which also hides the side menu, and then the title and
        // highlight follow, so the three stay in step.
        replaceFragment(fragment);
        titleView.setText(title);
        selectMenuItem(item);
    }

    public boolean isInForeground() {
        return inForeground;
    }

    /** No app-open ad for PRO users, nor while a screen of the app asked to skip it. */
    @SuppressWarnings("deprecation")
    public boolean canShowAppOpenAd() {
        // Both conditions must hold: subscription status other than 1 and no key_skip_app_open
        // flag. MODE_MULTI_PROCESS makes the preferences reload from disk on this call, so a flag
        // written by another process is seen; the mode is deprecated, hence the suppression.
        return repository.getSubscriptionStatus() != 1
                && !getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS).getBoolean("key_skip_app_open", false);
    }

    /** A PRO server picked by a free user: the upsell, whose rewarded ad unlocks the server. */
    public void openServerInfo(Server server) {
        // With no rewarded ad held, AdActionRunnable kind 0 runs at once, before the dialog is
        // built.
        if (App.rewardedAd == null) new AdActionRunnable(this, 0).run();
        ProServerUpsellDialog dialog = new ProServerUpsellDialog(this, getString(R.string.pro_product_name), true, server);
        dialog.show();
        // Half a second after the dialog shows, its ad state is set from whether App.rewardedAd is
        // non-null by then; an ad that arrives later does not update it here.
        new Handler(Looper.getMainLooper()).postDelayed(() -> dialog.setAdState(App.rewardedAd != null), 500);
    }

    public void openConnectScreen() {
        showDashboard();
    }

    public void openSettingsScreen() {
        openScreen(new SettingFragment(), R.string.nav_settings, findViewById(R.id.nav_settings));
    }

    public void onServerSelected() {
        // Shows the toolbar and highlights the dashboard entry without replacing the current
        // fragment.
        setNavigationVisible(true);
        selectMenuItem(dashboardItem);
    }

    public void applySelectedServer() {
        openSettingsScreen();
    }

    public void setNavigationVisible(boolean visible) {
        findViewById(R.id.toolbar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The theme change recreates the activity: no app-open ad for it. */
    public void prepareThemeChange() {
        // The skip flag is set before the theme change recreates the activity; kind 1 runs 3000 ms
        // later.
        settingPreferences.setSkipAppOpen(true);
        new Handler(Looper.getMainLooper()).postDelayed(new NavigationDelayedAction(this, 1), 3000);
    }

    public void onPushAlwaysChanged(boolean enabled) {
        Intent intent = new Intent(this, VpnStatusService.class);
        // The foreground service runs only when the setting is on and App.isConnected is false; in
        // every other case it is stopped. Example: enabled with App.isConnected true still stops
        // it.
        if (enabled && !App.isConnected) ContextCompat.startForegroundService(this, intent);
        else stopService(intent);
    }

    public void refreshState() {
        // Posting to the main looper lets callers on any thread have the work run on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new NavigationDelayedAction(this, 2));
    }

    @Override
    public void showRemoveAdDialog() {
        openScreen(new RemoveAdFragment(), R.string.nav_remove_ads, findViewById(R.id.nav_remove_ads));
    }

    @Override
    public void showTabPosition(int tabPosition) {
        // The tab position is saved as the servers count and forwarded to whichever activation
        // dialog exists.
        settingPreferences.setServersCount(tabPosition);
        if (codeActivationDialog != null) codeActivationDialog.processPrivateServersCount(tabPosition);
        if (codeActivationDialogTV != null) codeActivationDialogTV.processPrivateServersCount(tabPosition);
    }

    @Override
    public void showSupportUs() {
        new SupportUsDialog(this).show();
    }

    @Override
    public void showCodeActivation() {
        // Each call creates a new dialog and replaces the field; on TV the listeners are kind 1
        // with dismiss kind 3, while the phone dialog uses kind 0 for both.
        if (App.isTv()) {
            codeActivationDialogTV = new CodeActivationDialogTV(this);
            codeActivationDialogTV.setCodeActivatedListener(new NavigationActionListener(this, 1));
            codeActivationDialogTV.setCodeActivationListener(new NavigationActionListener(this, 1));
            codeActivationDialogTV.setOnDismissListener(new NavigationDismissListener(this, 3));
            codeActivationDialogTV.show();
        } else {
            codeActivationDialog = new CodeActivationDialog(this);
            codeActivationDialog.setCodeActivatedListener(new NavigationActionListener(this, 0));
            codeActivationDialog.setCodeActivationListener(new NavigationActionListener(this, 0));
            codeActivationDialog.setOnDismissListener(new NavigationDismissListener(this, 0));
            codeActivationDialog.show();
        }
    }

    @Override
    public void showDashboard() {
        // The fragment gets no arguments, so no launch action reaches it from here.
        openScreen(new DashboardFragment(), R.string.nav_current_server, dashboardItem);
    }

    @Override
    public void showUpdateDialog() {
        UpdateAppDialog dialog = new UpdateAppDialog(this);
        dialog.show();
    }

    @Override
    public void showRateDialog() {
        new RateUsDialog().show(getSupportFragmentManager(), "RateUsDialog");
    }

    @Override
    public void showError(Throwable error) {
        // Errors go to both dialog fields, and a null field is skipped.
        if (codeActivationDialog != null) codeActivationDialog.processActivationError(error);
        if (codeActivationDialogTV != null) codeActivationDialogTV.processActivationError(error);
    }

    @Override
    public void refreshStatus() {
        refreshState();
    }

    @Override
    public void openSupportUs() {
        showSupportUs();
    }

    @Override
    public void showCodeActivated(CodeActivationResponse codeActivationResponse) {
        if (codeActivationDialog != null) codeActivationDialog.processActivationResponse(codeActivationResponse);
        if (codeActivationDialogTV != null) codeActivationDialogTV.processActivationResponse(codeActivationResponse);
    }

    @Override
    public void hideLoading() {
        // Posted to the main thread, so the loading dialog is hidden there whichever thread calls
        // this.
        new Handler(Looper.getMainLooper()).post(new NavigationDelayedAction(this, 6));
    }

    @Override
    public void showBanner() {
        new Handler(Looper.getMainLooper()).post(new NavigationDelayedAction(this, 5));
    }

    @Override
    public void showNoInternet() {
        Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showSavedSelection() {
        Toast.makeText(this, R.string.last_server_selected, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFeedbackDialog() {
        FeedbackDialog.newInstance(0).show(getSupportFragmentManager(), "FeedbackDialog");
    }

    @Override
    public void setActivationProgress(boolean loading) {
        if (loading) {
            // A new loading dialog is created each time and overwrites the field.
            progressDialog = DialogLoading.newInstance(R.string.please_wait);
            progressDialog.show(getSupportFragmentManager(), "DialogLoading");
        } else {
            hideLoading();
        }
    }

    @Override
    public void showPermissionDialog() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request; it is also skipped when already granted or once marked denied.
        if (Build.VERSION.SDK_INT >= 33 && !permissionDenied
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    @Override
    public void showCodeInput() {
        // The dialog is created first so the field exists when the code is set; the code extra may
        // be null.
        showCodeActivation();
        String code = getIntent().getStringExtra("code");
        if (codeActivationDialog != null) codeActivationDialog.setCode(code);
        if (codeActivationDialogTV != null) codeActivationDialogTV.setCode(code);
    }

    /*
     * The upsell shown when a free user picks a PRO server: watching a rewarded ad (after a
     * confirmation) unlocks the server for one connection; the other button opens the remove-ads
     * screen.
     */
    static final class ProServerUpsellDialog extends ProSelectedDialog {
        /**
         * The activity is held explicitly because the class is static; RewardedAdCallback reaches
         * it through this field.
         */
        public final NavigationActivity activity;
        public final Server server;

        ProServerUpsellDialog(NavigationActivity activity, String productName, boolean showExtra, Server server) {
            super(activity, productName, showExtra);
            this.activity = activity;
            this.server = server;
        }

        @Override
        public void onAdAction() {
            // Watching needs a confirmation: the positive button hands this dialog and the server
            // to RewardAdClickListener, and the negative one closes it.
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.watch_ad_to_unlock)
                    .setPositiveButton(R.string.button_watch_ad, new RewardAdClickListener(this, server))
                    .setNegativeButton(R.string.button_close, new DismissClickListener())
                    .show();
        }

        @Override
        public void onSecondaryAction() {
            // The upsell is dismissed before the remove-ads screen is requested.
            dismiss();
            activity.presenter.showRemoveAds();
        }

        @Override
        public void onDismissed() {
            dismiss();
        }
    }

    /*
     * Full-screen callback of the rewarded ad that unlocks a PRO server: when the ad closes, the
     * dashboard opens on the server and connects to it if the reward was earned, and the next
     * rewarded ad is loaded.
     */
    static final class RewardedAdCallback extends FullScreenContentCallback {
        public final ProServerUpsellDialog proDialog;
        public final Server server;

        RewardedAdCallback(ProServerUpsellDialog proDialog, Server server) {
            this.proDialog = proDialog;
            this.server = server;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // The shown ad is cleared because a rewarded ad can be shown only once;
            // AdActionRunnable kind 0 runs at the end, as in openServerInfo when no ad is held.
            App.rewardedAd = null;
            // Without an earned reward both flags keep their previous values.
            if (proDialog.activity.rewardEarned) {
                App.skipProCheck = true;
                App.connectRequested = true;
            }
            // The dashboard runnable is posted whether or not the reward was earned.
            new Handler(Looper.getMainLooper()).post(new DashboardLoadRunnable(this, server));
            new AdActionRunnable(proDialog.activity, 0).run();
        }
    }
}
