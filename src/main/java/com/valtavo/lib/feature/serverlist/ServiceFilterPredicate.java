/*
 * Given to removeServicesMatching, it removes servers that do not offer the presenter's query, so
 * only providers of it remain.
 */
package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;

import java.util.function.Predicate;

// Matches servers that do not offer the presenter's selected service.
public final class ServiceFilterPredicate implements Predicate {
    public final ServerListPresenterImpl presenter;

    public ServiceFilterPredicate(ServerListPresenterImpl a) {
        this.presenter = a;
    }

    @Override
    public boolean test(Object obj) {
        Server server = ((Server) obj);
        presenter.getClass();
        // A null services list counts as a match, so such servers are removed too.
        return server.getServices() == null
                || !server.getServices().contains(presenter.query);
    }
}
