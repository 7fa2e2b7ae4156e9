/*
 * Handles the result of a pro-id request for the dashboard and lets the pro error dialog repeat
 * that request. target is a DashboardPresenterImpl for accept() but a DashboardFragment for
 * onCheckAgain(). kind 0 treats the value as a GetProResponse and stores its id in App and in
 * preferences. Any other kind treats the value as the failure.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.GetProResponse;
import com.valtavo.lib.dialog.ErrorProDialog;

import io.reactivex.functions.Consumer;

import kotlin.Triple;

import retrofit2.HttpException;

public final class DashboardResultHandler implements Consumer, ErrorProDialog.CheckAgainListener {
    public final int kind;
    public final Object target;
    public final Boolean refresh;

    public DashboardResultHandler(Object target, Boolean refresh, int kind) {
        this.kind = kind;
        this.target = target;
        this.refresh = refresh;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object result) {
        switch (this.kind) {
            case 0:
                DashboardPresenterImpl dashboardPresenterImpl = (DashboardPresenterImpl) this.target;
                GetProResponse getProResponse = (GetProResponse) result;
                App.proId = getProResponse.getProId();
                dashboardPresenterImpl.settingPreferences.prefs.edit().putString("key_pro_id", getProResponse.getProId()).apply();
                // refresh is a boxed Boolean unboxed here, so a null refresh throws. When it is
                // true, the server list is reloaded after the id is saved.
                if (this.refresh) {
                    dashboardPresenterImpl.loadServers();
                    return;
                }
                return;
            default:
                DashboardPresenterImpl dashboardPresenterImpl2 = (DashboardPresenterImpl) this.target;
                Throwable error = (Throwable) result;
                // Only an HTTP 403 shows the pro error dialog, and every other failure is ignored.
                if ((error instanceof HttpException) && ((HttpException) error).code() == 403) {
                    ((DashboardView) dashboardPresenterImpl2.view).showProError(this.refresh);
                    return;
                }
                return;
        }
    }

    @Override // com.valtavo.lib.dialog.ErrorProDialog.CheckAgainListener
    public void onCheckAgain() {
        DashboardPresenter dashboardPresenter = ((DashboardFragment) this.target).presenter;
        Triple triple = App.purchaseInfo;
        // Repeats the request with the three strings kept in App.purchaseInfo, passing refresh
        // along.
        dashboardPresenter.requestPro((String) triple.getFirst(), (String) triple.getSecond(), (String) triple.getThird(), this.refresh);
    }
}
