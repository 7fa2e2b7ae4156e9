/*
 * Runnable that shows an error dialog by calling RepositoryImpl.showErrorDialog with the error
 * code from an ErrorResponse and the repository's settingPreferences. RepositoryPipeline posts it
 * to a Handler on the main looper, so the dialog is shown on the main thread. Both kind values run
 * the same call.
 */
package app.repository;

import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.data.repo.RepositoryImpl;

public final class ErrorDispatcher implements Runnable {
    public final int kind;
    public final ErrorResponse response;
    public final RepositoryImpl repository;

    public ErrorDispatcher(RepositoryImpl repositoryImpl, ErrorResponse errorResponse, int kind) {
        this.kind = kind;
        this.repository = repositoryImpl;
        this.response = errorResponse;
    }

    @Override
    public final void run() {
        RepositoryImpl repositoryImpl;
        switch (this.kind) {
            case 0:
                repositoryImpl = this.repository;
                repositoryImpl.getClass();
                repositoryImpl.showErrorDialog(this.response.getError(), repositoryImpl.settingPreferences);
                return;
            default:
                repositoryImpl = this.repository;
                repositoryImpl.getClass();
                repositoryImpl.showErrorDialog(this.response.getError(), repositoryImpl.settingPreferences);
                return;
        }
    }
}
