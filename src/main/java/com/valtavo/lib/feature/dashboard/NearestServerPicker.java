/*
 * Runs for a NearestServerPingListener callback. It records a ping time for the selected protocol,
 * processes the presenter's pending server URLs, passes them to the server list and hides the
 * ping progress. Both kind branches run identical steps, so kind does not change behaviour.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.util.Protocol;

import java.util.Calendar;

public final class NearestServerPicker implements Runnable {
    public final int kind;
    public final NearestServerPingListener owner;

    public NearestServerPicker(NearestServerPingListener callback, int kind) {
        this.kind = kind;
        this.owner = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DashboardPresenterImpl dashboardPresenterImpl = this.owner.presenter;
                SettingPreferences settings = dashboardPresenterImpl.settingPreferences;
                // The stored protocol code is mapped through Protocol.fromCode, and its name is
                // the key under which the current epoch-millisecond time is saved.
                String protocolName = Protocol.fromCode(settings.getSelectedProtocol()).name;
                settings.savePingTime(Calendar.getInstance().getTimeInMillis(), protocolName);
                // processUrlList runs on pendingServers before the same list goes to
                // updateServerList. The view update is skipped when no view is attached.
                dashboardPresenterImpl.repository.processUrlList(dashboardPresenterImpl.serverList);
                DashboardPresenterImpl.updateServerList(dashboardPresenterImpl, dashboardPresenterImpl.serverList);
                if (dashboardPresenterImpl.isViewAttached()) {
                    ((DashboardView) dashboardPresenterImpl.view).showPingProgress(false);
                    return;
                }
                return;
            default:
                DashboardPresenterImpl dashboardPresenterImpl2 = this.owner.presenter;
                SettingPreferences settings2 = dashboardPresenterImpl2.settingPreferences;
                String protocolName2 = Protocol.fromCode(settings2.getSelectedProtocol()).name;
                settings2.savePingTime(Calendar.getInstance().getTimeInMillis(), protocolName2);
                dashboardPresenterImpl2.repository.processUrlList(dashboardPresenterImpl2.serverList);
                DashboardPresenterImpl.updateServerList(dashboardPresenterImpl2, dashboardPresenterImpl2.serverList);
                if (dashboardPresenterImpl2.isViewAttached()) {
                    ((DashboardView) dashboardPresenterImpl2.view).showPingProgress(false);
                    return;
                }
                return;
        }
    }
}
