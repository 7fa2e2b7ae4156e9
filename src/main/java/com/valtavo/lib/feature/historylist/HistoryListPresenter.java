package com.valtavo.lib.feature.historylist;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.Presenter;

/** Lists the connection history in the attached HistoryListView and reconnects to a chosen server. */
public interface HistoryListPresenter extends Presenter<HistoryListView> {
    void selectServer(Server server);
}
