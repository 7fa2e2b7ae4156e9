/*
 * Contract for the navigation screen's presenter: the screen calls these methods to request
 * dialogs, server loading, code activation and saving a selection, and the implementation answers
 * through NavigationView.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.feature.base.Presenter;

public interface NavigationPresenter extends Presenter<NavigationView> {

    void showRemoveAds();

    void showSupportDialog();

    void openCodeActivation();

    void loadServers();

    void showUpdateDialog();

    void showRateDialog();

    void hideLoading();

    void activateCode(String code);

    void showFeedback();

    void openSupportUs();

    void showNoInternet();

    void saveSelection(final String action);

    void showCodeInput();

    void showDashboard();

    void showPermissionDialog();
}
