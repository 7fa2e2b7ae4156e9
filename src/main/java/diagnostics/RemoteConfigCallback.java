/*
 * Feeds the remote config result back into the diagnostic manager. Either outcome marks the fetch
 * as done and no longer running, then passes control to onComplete.
 */
package diagnostics;

import com.services.RemoteConfigHelper;
import com.valtavo.lib.troubleshooting.ConnectionDiagnosticManager;

import kotlin.jvm.functions.Function0;

public final class RemoteConfigCallback implements RemoteConfigHelper.RemoteConfigHelperCompleteListener, RemoteConfigHelper.RemoteConfigHelperFailureListener {
    public final ConnectionDiagnosticManager manager;
    public final Function0 onComplete;

    public RemoteConfigCallback(ConnectionDiagnosticManager manager, Function0 onComplete) {
        this.manager = manager;
        this.onComplete = onComplete;
    }

    @Override
    public void onComplete(String reserveUrls, Throwable error) {
        // The error is ignored; targets are parsed before the flags change and the callback runs.
        manager.parseConfig(reserveUrls, manager.targets);
        manager.configFetched = true;
        manager.fetchingConfig = false;
        onComplete.invoke();
    }

    @Override
    public void onFailure(Throwable error) {
        manager.configFetched = true;
        manager.fetchingConfig = false;
        if (onComplete != null) onComplete.invoke();
    }
}
