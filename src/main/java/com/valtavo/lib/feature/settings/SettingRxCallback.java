/*
 * Supplies the steps of the presenter's server-loading chains, chosen by kind. apply turns a
 * fetched list into a filtered list, test decides which servers the user may see, and accept
 * stores results or reports errors. Kinds 0, 1 and 2 serve loadServers; 3, 4 and 5 serve
 * resetServers; 6 and 7 are the filters created inside apply. Every step reads or writes the
 * shared SettingPresenterImpl.
 */
package com.valtavo.lib.feature.settings;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

public final class SettingRxCallback implements Function, Consumer, Predicate {
    public final int kind;
    public final SettingPresenterImpl presenter;

    public SettingRxCallback(SettingPresenterImpl presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
	public Object apply(Object t) {
        switch (this.kind) {
            case 0:
                // Kind 0 filters with kind 7 and every other kind with kind 6. Both filters behave
                // the same, and toList yields an empty list when nothing passes.
                return Flowable.fromIterable((List) t).filter(new SettingRxCallback(presenter, 7)).toList();
            default:
                return Flowable.fromIterable((List) t).filter(new SettingRxCallback(presenter, 6)).toList();
        }
    }

    @Override
	public void accept(Object t) {
        switch (this.kind) {
            case 1:
                List list = (List) t;
                SettingPresenterImpl settingPresenterImpl = this.presenter;
                // The presenter's list is replaced even when the result is empty; a server is
                // shown automatically only if none came from preferences.
                settingPresenterImpl.servers = list;
                // Example: with no saved server, a list [A, B] shows A; a saved server or an empty
                // list shows nothing.
                if (settingPresenterImpl.server == null && !settingPresenterImpl.servers.isEmpty()) {
                    if (settingPresenterImpl.isViewAttached()) {
                        Server server = (Server) list.get(0);
                        settingPresenterImpl.view.showServer(server);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                SettingPresenterImpl settingPresenterImpl2 = this.presenter;
                // Errors reach the view only while it is attached; otherwise they are dropped.
                if (settingPresenterImpl2.isViewAttached()) {
                    settingPresenterImpl2.view.showError();
                    return;
                }
                return;
            case 4:
                List list2 = (List) t;
                SettingPresenterImpl settingPresenterImpl3 = this.presenter;
                settingPresenterImpl3.servers = list2;
                if (settingPresenterImpl3.server == null && !settingPresenterImpl3.servers.isEmpty()) {
                    if (settingPresenterImpl3.isViewAttached()) {
                        Server server2 = (Server) list2.get(0);
                        settingPresenterImpl3.view.showServer(server2);
                        return;
                    }
                    return;
                }
                return;
            // Kind 5, and any kind not listed above, treats the value as an error, just like kind
            // 2.
            default:
                SettingPresenterImpl settingPresenterImpl4 = this.presenter;
                if (settingPresenterImpl4.isViewAttached()) {
                    settingPresenterImpl4.view.showError();
                    return;
                }
                return;
        }
    }

    @Override
	public boolean test(Object t) {
        switch (this.kind) {
            case 6:
                SettingPresenterImpl settingPresenterImpl = this.presenter;
                Server server = (Server) t;
                // Example: a FREE user sees only servers whose status is FREE, while a PRO user
                // sees them all. A null status, before attachView runs, counts as free.
                if (Status.PRO != settingPresenterImpl.status) {
                    return Status.FREE == server.getStatus();
                }
                return true;
            default:
                SettingPresenterImpl settingPresenterImpl2 = this.presenter;
                Server server2 = (Server) t;
                if (Status.PRO != settingPresenterImpl2.status) {
                    return Status.FREE == server2.getStatus();
                }
                return true;
        }
    }
}
