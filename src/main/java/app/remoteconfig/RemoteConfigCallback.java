/*
 * Relays the outcome of a remote config fetch task to the listeners held by a RemoteConfigHelper,
 * then cancels that helper's pending timeout runnable. One instance serves as the complete,
 * failure and cancel listener. A successful task passes the "reserve_urls" string with a null
 * error, and an unsuccessful one passes an empty string with the task's exception. Failure and
 * cancellation go to the failure listener instead. Each callback path removes the timeout from the
 * helper's handler, so the timeout cannot also fire after a result has been delivered.
 */
package app.remoteconfig;

import android.os.Handler;


import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.services.RemoteConfigHelper;

public final class RemoteConfigCallback implements OnCompleteListener, OnFailureListener, OnCanceledListener {
    /**
     * Shared helper. Every callback reads its listeners, handler and timeout runnable when the
     * callback runs, so listeners set after this object was registered are still used.
     */
    public final RemoteConfigHelper helper;

    public RemoteConfigCallback(RemoteConfigHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCanceled() {
        RemoteConfigHelper remoteConfigHelper = this.helper;
        RemoteConfigHelper.RemoteConfigHelperFailureListener remoteConfigHelperFailureListener = remoteConfigHelper.failureListener;
        if (remoteConfigHelperFailureListener != null) {
            // Cancellation brings no exception of its own, so a new Throwable with the message
            // "Canceled" is created for the failure listener.
            remoteConfigHelperFailureListener.onFailure(new Throwable("Canceled"));
        }
        Handler handler = remoteConfigHelper.handler;
        if (handler != null) {
            Runnable timeoutRunnable = remoteConfigHelper.timeoutRunnable;

            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        RemoteConfigHelper remoteConfigHelper;
        if (task.isSuccessful()) {
            remoteConfigHelper = this.helper;
            String reserveUrls = remoteConfigHelper.remoteConfig.getString("reserve_urls");
            RemoteConfigHelper.RemoteConfigHelperCompleteListener remoteConfigHelperCompleteListener = remoteConfigHelper.completeListener;
            if (remoteConfigHelperCompleteListener != null) {
                remoteConfigHelperCompleteListener.onComplete(reserveUrls, null);
            }
        } else {
            remoteConfigHelper = this.helper;
            RemoteConfigHelper.RemoteConfigHelperCompleteListener remoteConfigHelperCompleteListener2 = remoteConfigHelper.completeListener;
            if (remoteConfigHelperCompleteListener2 != null) {
                // An unsuccessful task still goes to the complete listener rather than the failure
                // listener, with an empty URL string and the task's exception as the error.
                remoteConfigHelperCompleteListener2.onComplete("", task.getException());
            }
        }

        Handler handler = remoteConfigHelper.handler;
        if (handler != null) {
            Runnable timeoutRunnable = remoteConfigHelper.timeoutRunnable;

            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
        }
    }

    @Override
    public void onFailure(Exception exc) {
        RemoteConfigHelper remoteConfigHelper = this.helper;
        RemoteConfigHelper.RemoteConfigHelperFailureListener remoteConfigHelperFailureListener = remoteConfigHelper.failureListener;
        if (remoteConfigHelperFailureListener != null) {
            remoteConfigHelperFailureListener.onFailure(exc);
        }
        Handler handler = remoteConfigHelper.handler;
        if (handler != null) {
            Runnable timeoutRunnable = remoteConfigHelper.timeoutRunnable;

            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
        }
    }
}
