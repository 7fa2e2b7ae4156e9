package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/**
 * The start: runs the backend stand-in and the app under Robolectric, its host, from the launcher
 * (MyApp, then SplashActivity, pointed at the stand-in by the manual=<Base64 API URL> link) on to the
 * main screen. Prints the texts each screen shows and saves a PNG of each under target/screens/.
 * Not part of the normal test run: mvn -B test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private final File dir = new File("target/screens");

    @Test
    public void start() throws IOException {
        BackendServer backend = new BackendServer(0).start();
        try {
            AppHost host = new AppHost();
            String manual = Base64.encodeToString(backend.url().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("vpn://open?manual=" + manual))
                    .setClass(host.app(), SplashActivity.class));
            show(host.current, "1-splash");
            host.runUntil(() -> host.current instanceof NavigationActivity, 30000);
            host.runUntil(() -> false, 3000);
            show(host.current, "2-main");
            if (!(host.current instanceof NavigationActivity)) throw new AssertionError("the main screen did not open");
        } finally {
            backend.stop();
        }
    }

    private void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
