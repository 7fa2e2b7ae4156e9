/*
 * Callbacks the presenter and consumer drive, implemented by HistoryListFragment; openDashboard
 * takes null when no server matched.
 */
package com.valtavo.lib.feature.historylist;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.BaseView;

import java.util.List;

public interface HistoryListView extends BaseView {
    void setLoading(boolean val);

    void openDashboard(String ip);

    void openServer(Server server);

    void showHistory(List items);
}
