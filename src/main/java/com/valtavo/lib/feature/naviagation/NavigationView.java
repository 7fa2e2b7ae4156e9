/*
 * Contract that the navigation screen implements so the presenter can drive it: opening dialogs
 * and screens, switching tabs, showing the banner, and reporting activation progress and results.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.feature.base.BaseView;

public interface NavigationView extends BaseView {

    void showRemoveAdDialog();

    /**
     * loadServers only calls this with positive positions.
     */
    void showTabPosition(int tabPosition);

    void showSupportUs();

    void showCodeActivation();

    void showDashboard();

    void showUpdateDialog();

    void showRateDialog();

    void showError(Throwable error);

    void refreshStatus();

    void openSupportUs();

    void showCodeActivated(CodeActivationResponse codeActivationResponse);

    void hideLoading();

    void showBanner();

    void showNoInternet();

    void showSavedSelection();

    void showFeedbackDialog();

    void setActivationProgress(boolean loading);

    void showPermissionDialog();

    void showCodeInput();
}
