/*
 * Handles the result of a Play Integrity token request and completes the given CompletableEmitter
 * in every case, so the waiting Completable never gets an error from this callback. On success the
 * token is kept in App as UTF-8 bytes, App.integrityReady is set, and the token and the current
 * time are saved in preferences. On an unsuccessful task or a failure, the "key_fc" flag is saved
 * and NetworkModule.cacheSignatureString is called with the repository context.
 */
package app.repository;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.injection.NetworkModule;

import de.blinkt.openvpn.core.BuildConfig;

import io.reactivex.CompletableEmitter;

import java.nio.charset.StandardCharsets;

public final class IntegrityTokenCallback implements OnCompleteListener, OnFailureListener {
    public final RepositoryImpl repository;
    public final CompletableEmitter emitter;

    public IntegrityTokenCallback(RepositoryImpl repositoryImpl, CompletableEmitter completableEmitter) {
        this.repository = repositoryImpl;
        this.emitter = completableEmitter;
    }

    @Override
    public void onComplete(Task task) {
        RepositoryImpl repositoryImpl = this.repository;
        SettingPreferences settingPreferences = repositoryImpl.settingPreferences;
        if (task.isSuccessful()) {
            String token = ((IntegrityTokenResponse) task.getResult()).token();
            App.integrityToken = token.getBytes(StandardCharsets.UTF_8);
            App.integrityReady = true;
            SharedPreferences sharedPreferences = settingPreferences.prefs;
            // commit() writes the token synchronously, while the timestamp on the next line is
            // written with apply(), which is asynchronous.
            sharedPreferences.edit().putString("key_s", token).commit();
            sharedPreferences.edit().putLong("key_s_time", System.currentTimeMillis()).apply();
        } else {
            settingPreferences.prefs.edit().putBoolean("key_fc", true).commit();
            NetworkModule.cacheSignatureString(repositoryImpl.context, BuildConfig.a);
        }
        // Reached on both branches, so an unsuccessful task still lets the chain go on.
        this.emitter.onComplete();
    }

    @Override
    public void onFailure(Exception exc) {
        RepositoryImpl repositoryImpl = this.repository;
        repositoryImpl.settingPreferences.prefs.edit().putBoolean("key_fc", true).commit();
        NetworkModule.cacheSignatureString(repositoryImpl.context, BuildConfig.a);
        this.emitter.onComplete();
    }
}
