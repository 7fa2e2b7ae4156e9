/*
 * Application subclass that fills in delay and configuration fields inherited from App, then at
 * startup registers itself, initializes Firebase, gives each non-main process its own WebView data
 * directory and runs Dagger injection. initConfig runs before the Dagger component is built.
 */
package india.vpn_tap2free;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.google.firebase.FirebaseApp;
import com.valtavo.lib.App;
import com.valtavo.lib.injection.AppComponent;
import com.valtavo.lib.injection.DaggerAppComponent;

import java.util.List;

public class MyApp extends App {
  public MyApp() {
    // secondDelay is 180 × 1000 × 60 = 10,800,000; firstDelay is 0.
    firstDelay = 0 * 1000 * 60;
    secondDelay = 180 * 1000 * 60;
  }

  @Override
  public final void initConfig() {
    countryCode = "in";
    appVersion = "1.159";
    featureEnabled = true;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    instance = this;
    initConfig();
    FirebaseApp.initializeApp(this);
    // Give WebView its own data directory in secondary processes.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      String processName = Application.getProcessName();
      try {
        // Android lets only one process use a WebView data directory, so only processes other than
        // the main package process get a suffix; the call throws if WebView was already used in
        // the process, which is caught and ignored.
        if (!getPackageName().equals(processName)) {
          WebView.setDataDirectorySuffix(processName);
        }
      } catch (Throwable ignored) {
      }
    }
    AppComponent.Builder builder = DaggerAppComponent.builder();
    builder.app(this);
    builder.build().injectApp(this);
  }

  @Override
  public final String getCurrentProcessName(App application) {
    ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
    // Finds the entry whose pid matches this process; returns null when none matches.
    for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
      if (info.pid == android.os.Process.myPid()) {
        return info.processName;
      }
    }
    return null;
  }
}
