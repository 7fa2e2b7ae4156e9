/*
 * Runs on completion of the dashboard presenter's RxJava streams, selected by kind. Kind 0 hides
 * the progress that DashboardResultConsumer kind 0 showed, and any other kind ends the connection
 * timer.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.App;

import io.reactivex.functions.Action;

public final class DashboardCompletionAction implements Action
{
    public final int kind;

    public final DashboardPresenterImpl presenter;

    public DashboardCompletionAction(DashboardPresenterImpl presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
                if (presenter.isViewAttached()) {
                    presenter.view.showProgress(false);
                }
                break;
            default:
                // Only under the default protocol does completion mark the VPN disconnected,
                // remove the timer's disposable from the presenter's set and show the disconnected
                // state. Under any other protocol it does nothing.
                if (presenter.settingPreferences.isDefaultProtocol()) {
                    App.isConnected = false;
                    presenter.disposables.remove(presenter.statusSubscriber);
                    if (presenter.isViewAttached()) {
                        presenter.view.setConnectionState(null, false, App.connectAborted);
                    }
                }
                break;
        }
    }
}
