/*
 * Presenter for the navigation screen that mostly forwards requests to the attached
 * NavigationView, with most calls guarded by isViewAttached. attachView creates two disposable
 * groups and then checks the banner, fetching ad settings first when they are not yet loaded;
 * detachView disposes both groups. Server loading turns a fetched list into a tab position. Code
 * activation shows progress and hands the result to ActivationResultHandler. The banner is gated
 * by subscription status, a days-since-first-launch rule and App.canShowBanner.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.util.DateUtils;

import banner.ServerListFunctions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NavigationPresenterImpl extends BasePresenter<NavigationView>
        implements NavigationPresenter {

    /**
     * Its prefs also hold the banner and first-launch timestamps that this class reads and writes
     * directly.
     */
    public final SettingPreferences settings;

    public final Repository repository;

    /**
     * Holds the ad-settings fetch; it is recreated on each attach and disposed on detach and at
     * the end of checkBanner.
     */
    public CompositeDisposable loadDisposables;

    /**
     * Kept apart from loadDisposables so that disposing that group in checkBanner does not cancel
     * a pending activation.
     */
    public CompositeDisposable activateDisposables;

    public boolean bannerChecked = false;


    public NavigationPresenterImpl(Repository repository, SettingPreferences settings) {
        this.repository = repository;
        this.settings = settings;
    }

    @Override
    public final void attachView(NavigationView view) {
        super.attachView(view);
        // New groups are created on each attach because a disposed CompositeDisposable immediately
        // disposes anything added to it later.
        loadDisposables = new CompositeDisposable();
        activateDisposables = new CompositeDisposable();
        // Any exception while reading the saved settings is swallowed, and the code falls through
        // to fetching them.
        try {
            if (App.adSettingsLoaded && settings.getAdSettings() != null) {
                checkBanner();
                return;
            }
        } catch (Exception ex) {
        }

        // checkBanner rereads the settings from preferences instead of using the emitted value,
        // and shows no banner if nothing was saved there.
        loadDisposables.add(
                repository.getAdSettings()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                adSettings -> checkBanner(),
                                e -> ((Throwable) e).printStackTrace()
                        )
        );
    }


    @Override
    public final void detachView() {
        super.detachView();
        // Disposing both groups keeps late results from reaching a detached view.
        loadDisposables.dispose();
        activateDisposables.dispose();
    }

    @Override
    public final void showRemoveAds() {
        if (isViewAttached())
            ((NavigationView) view).showRemoveAdDialog();
    }

    @Override
    public final void showSupportDialog() {
        if (isViewAttached())
            ((NavigationView) view).showSupportUs();
    }

    @Override
    public final void openCodeActivation() {
        if (isViewAttached())
            ((NavigationView) view).showCodeActivation();
    }

    @Override
    public final void loadServers() {
        // Added to the base class's disposables rather than to the two groups here, so the
        // disposals in this detachView do not cancel it.
        disposables.add(repository.fetchServers(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(r-> {
                    // A null or empty list stops the chain here, so an empty fetch never reaches
                    // the view.
                    if (r == null) {
                        return false;
                    }
                    return !((List) r).isEmpty();
                }).flatMap(new NavigationFilters(4)).map(new ServerListFunctions(1))
                .filter(r-> r != null && (Integer) r > 0)
                .subscribe(
                        r -> {
                            if (isViewAttached())
                                ((NavigationView) view).showTabPosition((Integer) r);
                        },
                        e -> ((Throwable) e).printStackTrace()
                )
        );
    }

    @Override
    public final void showUpdateDialog() {
        if (isViewAttached()) {
            ((NavigationView) view).showUpdateDialog();
        }
    }

    @Override
    public final void showRateDialog() {
        if (isViewAttached()) {
            ((NavigationView) view).showRateDialog();
        }
    }

    @Override
    public final void hideLoading() {
        if (isViewAttached()) {
            ((NavigationView) view).hideLoading();
        }
    }

    @Override
    public final void activateCode(String code) {
        // Progress is shown only when a view is attached, but the request is sent regardless. The
        // success handler (0) and the error handler (1) both receive this presenter and the code.
        if (isViewAttached()) {
            ((NavigationView) view).setActivationProgress(true);
        }
        activateDisposables.add(
                repository.activateCode(code)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ActivationResultHandler(0, this, code), new ActivationResultHandler(1, this, code))
        );
    }

    // Shows the banner once per session when the configured number of days since first launch has passed.
    public final void checkBanner() {
        // This return skips the dispose at the end, so loadDisposables stays alive until detach
        // when banners are disabled.
        if (!App.bannerEnabled) return;

        // A subscription status of 1 or a detached view skips the banner check, but the dispose
        // below still runs.
        if (repository.getSubscriptionStatus() != 1 && isViewAttached()) {
            SettingPreferences settingPref = settings;
            try {
                AdSettings adSettings = settingPref.getAdSettings();
                boolean showBanner = false;
                long lastTime = settingPref.prefs.getLong("key_banner", 0L);
                long firstLaunch = settingPref.prefs.getLong("key_first_launch_2", 0L);
                // The first-launch time is stored the first time this check runs, and the day
                // count starts from then.
                if (firstLaunch == 0) {
                    firstLaunch = System.currentTimeMillis();
                    settingPref.prefs.edit().putLong("key_first_launch_2", firstLaunch).apply();
                }
                if (adSettings != null)
                    App.adSettingsLoaded = true;
                if (adSettings != null && DateUtils.daysPassed(adSettings.getShowBannerDays() - 1, firstLaunch)) {
                    // Both branches need App.canShowBanner and clear it, so the banner shows at
                    // most once while the flag stays false. A value of 1 for showBannerAlways
                    // ignores when the banner was last shown; otherwise it shows only if that time
                    // is not today.
                    if (adSettings.getShowBannerAlways() == 1 && App.canShowBanner) {
                        App.canShowBanner = false;
                        showBanner = true;
                    } else if (DateUtils.isNotToday(lastTime) && App.canShowBanner) {
                        App.canShowBanner = false;
                        showBanner = true;
                    }
                    if (showBanner)
                        showBannerAndSave();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Runs whether or not a banner was shown. After this, anything added to loadDisposables is
        // disposed at once until the next attach.
        loadDisposables.dispose();
    }

    @Override
    public final void showFeedback() {
        if (isViewAttached())
            ((NavigationView) view).showFeedbackDialog();
    }

    public final void showBannerAndSave() {
        if (isViewAttached()) {
            ((NavigationView) view).showBanner();
            // The time is saved only when the banner is actually shown, and it becomes the
            // lastTime that checkBanner compares against today.
            long currentTimeInMillis = System.currentTimeMillis();
            settings.prefs.edit().putLong("key_banner", currentTimeInMillis)
                    .apply();
        }
    }

    @Override
    public final void openSupportUs() {
        ((NavigationView) view).openSupportUs();
    }

    @Override
    public final void showNoInternet() {
        if (isViewAttached())
            ((NavigationView) view).showNoInternet();
    }

    @Override
    public final void saveSelection(String action) {
        // The action is always saved. Only "last", and only when App.skipLastSelection is false,
        // marks the choice and notifies the view. A null action throws at equals.
        settings.saveAction(action);
        if (!App.skipLastSelection && action.equals("last")) {
            App.lastSelectionChosen = true;
            if (isViewAttached())
                ((NavigationView) view).showSavedSelection();
        }
    }

    @Override
    public final void showCodeInput() {
        if (isViewAttached())
            ((NavigationView) view).showCodeInput();
    }

    @Override
    public final void showDashboard() {
        ((NavigationView) view).showDashboard();
    }

    @Override
    public final void showPermissionDialog() {
        if (isViewAttached())
            ((NavigationView) view).showPermissionDialog();
    }
}
