/*
 * Decides, as a Boolean, whether the server list for the selected protocol should be fetched
 * again. It reads that protocol's last load time from Preferences and the stored servers from
 * VpnDao.
 */
package app.repository;

import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.util.Protocol;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class ShouldLoadCallable implements Callable {
    public final RepositoryImpl repository;
    public final boolean listOnStart;

    public ShouldLoadCallable(RepositoryImpl repositoryImpl, boolean listOnStart) {
        this.repository = repositoryImpl;
        this.listOnStart = listOnStart;
    }

    // Reloads when nothing is stored, when a reload on start is requested, or when the list is older than a day
    @Override
    public final Object call() {
        RepositoryImpl repositoryImpl = this.repository;
        Preferences preferences = repositoryImpl.preferences;
        SettingPreferences settingPreferences = repositoryImpl.settingPreferences;
        // The key is "key_last_load_time" followed by the protocol's name, so each protocol keeps
        // its own time. A missing key gives 0, which makes the age very large and the result true.
        long lastLoadTime = preferences.prefs.getLong("key_last_load_time".concat(Protocol.fromCode(settingPreferences.getSelectedProtocol()).name), 0L);
        long time = new Date().getTime() - lastLoadTime;
        List servers = (List) repositoryImpl.vpnDao.loadServer(settingPreferences.getProtocolName()).blockingGet();
        if (servers.isEmpty()) {
            return Boolean.TRUE;
        }
        // All three conditions must hold: App has not yet loaded the list on start, the ad
        // settings' listUpWhenStart is 1, and this instance was built with listOnStart true.
        if (!App.listLoadedOnStart && settingPreferences.getAdSettings().getListUpWhenStart() == 1 && this.listOnStart) {

            return Boolean.TRUE;
        }
        // The age must be strictly greater than 86,400,000 ms, so a list exactly one day old still
        // returns false.
        return time > TimeUnit.DAYS.toMillis(1L) ? Boolean.TRUE : Boolean.FALSE;
    }
}
