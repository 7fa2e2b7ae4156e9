/*
 * Serves two roles, chosen by which interface a caller uses. As a CompletableOnSubscribe with a
 * RepositoryImpl owner, it sets App.keyBytes from a stored key or else requests a Play Integrity
 * token. As a Consumer with a DashboardPresenterImpl owner, it applies newly received AdSettings
 * to the presenter and to App flags. forceUpdate makes the first role ignore the stored key and
 * request a new token. It makes the second role refresh from the server after the settings are
 * applied.
 */
package com.valtavo.lib.feature.dashboard;

import android.content.Context;

import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.injection.NetworkModule;
import com.valtavo.lib.pem.PemHeader;

import de.blinkt.openvpn.core.BuildConfig;

import app.repository.IntegrityTokenCallback;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;

public final class AdSettingsLoader implements Consumer, CompletableOnSubscribe {
    public final Object owner;
    public final boolean forceUpdate;

    public AdSettingsLoader(Object owner, boolean forceUpdate) {
        this.owner = owner;
        this.forceUpdate = forceUpdate;
    }

    @Override // io.reactivex.CompletableOnSubscribe
    public void subscribe(CompletableEmitter completableEmitter) {
        RepositoryImpl repositoryImpl = (RepositoryImpl) this.owner;
        Context context = repositoryImpl.context;
        SettingPreferences settingPreferences = repositoryImpl.settingPreferences;
        if (settingPreferences.isFcEnabled()) {
            NetworkModule.cacheSignatureString(context, BuildConfig.g);
            completableEmitter.onComplete();
        }
        // With a stored key and no forced update, the UTF-8 bytes of the key's MD5 hex string
        // become App.keyBytes. The pending integrity check is cleared, and the Completable
        // finishes without any network call.
        if (!this.forceUpdate && !settingPreferences.getStoredKey().isEmpty()) {
            App.keyBytes = PemHeader.md5Hex(settingPreferences.getStoredKey()).getBytes(StandardCharsets.UTF_8);
            App.integrityCheckPending = false;
            completableEmitter.onComplete();
            return;
        }
        // 32 random lowercase letters used as the integrity request nonce
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder(32);
        // Each character is 'a' plus floor(nextFloat × 26). Since nextFloat is below 1.0 the
        // offset stays in 0..25; for example, 0.5 gives 13, which is 'n'.
        for (int i = 0; i < 32; i++) {
            sb.append((char) (((int) (random.nextFloat() * 26.0f)) + 97));
        }
        String nonce = sb.toString();
        // Completion and failure are both handed to IntegrityTokenCallback together with the
        // repository and the emitter, and cancellation gets its own listener.
        IntegrityManagerFactory.create(context).requestIntegrityToken(IntegrityTokenRequest.builder().setNonce(nonce).build()).addOnCompleteListener(new IntegrityTokenCallback(repositoryImpl, completableEmitter)).addOnFailureListener(new IntegrityTokenCallback(repositoryImpl, completableEmitter)).addOnCanceledListener(completableEmitter::onComplete);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object adSettings) {
        DashboardPresenterImpl dashboardPresenterImpl = (DashboardPresenterImpl) this.owner;
        AdSettings adSettings2 = (AdSettings) adSettings;
        Repository repository = dashboardPresenterImpl.repository;
        try {
            App.adSettingsLoaded = true;
            // Stored settings are replaced only when more than 60000 ms have passed since
            // key_last_update and updates are not blocked. For example, a last update 30 s ago
            // leaves the saved settings and the Google ads flag untouched, yet
            // presenter.adSettings still takes the new value.
            boolean z = System.currentTimeMillis() - dashboardPresenterImpl.settingPreferences.prefs.getLong("key_last_update", 0L) > 60000 && !App.updatesBlocked;
            if (dashboardPresenterImpl.isViewAttached()) {
                ((DashboardView) dashboardPresenterImpl.view).hideProgress();
            }
            dashboardPresenterImpl.adSettings = adSettings2;
            if (z) {
                repository.saveAdSettings(adSettings2);
                if (dashboardPresenterImpl.adSettings.getGoogle() == 1 && !App.googleAdsEnabled) {
                    App.googleAdsEnabled = true;
                }
                // Turning Google ads off first calls cacheSignatureDigest with App.digestSource,
                // then clears the flag.
                if (dashboardPresenterImpl.adSettings.getGoogle() == 0 && App.googleAdsEnabled) {
                    NetworkModule.cacheSignatureDigest(App.digestSource);
                    App.googleAdsEnabled = false;
                }
            }
            // When servers are pending, a ready pending server is applied directly. Otherwise a
            // pending refresh triggers refreshFromServer.
            if (!dashboardPresenterImpl.serverList.isEmpty() && !App.updatesBlocked) {
                if (App.pendingServer != null && App.pendingServerReady) {
                    dashboardPresenterImpl.selectServer(App.pendingServer);
                } else if (App.refreshPending) {
                    dashboardPresenterImpl.refreshFromServer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (this.forceUpdate) {
            try {
                dashboardPresenterImpl.refreshFromServer();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
