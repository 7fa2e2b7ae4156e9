package host;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtavo.lib.R;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.splash.SplashActivity;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the main screen: the app's start, the side menu, the screen shown, its texts. */
public final class Screens {
    private Screens() {
    }

    /** Starts the app from the launcher; the dashboard shows a server. */
    public static DashboardFragment start(AppHost host) {
        host.launch(new Intent(Intent.ACTION_MAIN).setClass(host.app(), SplashActivity.class));
        assertTrue(host.runUntil(() -> dashboard(host) != null && dashboard(host).nameView.getText().length() > 0, 30000));
        return dashboard(host);
    }

    /** The screen the main screen shows, or null. */
    public static Fragment screen(AppHost host) {
        if (!(host.current instanceof NavigationActivity)) return null;
        return ((NavigationActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    public static DashboardFragment dashboard(AppHost host) {
        return screen(host) instanceof DashboardFragment ? (DashboardFragment) screen(host) : null;
    }

    /** Opens the side menu and taps its item. */
    public static void menu(AppHost host, int item) {
        host.current.findViewById(R.id.menu_button).performClick();
        host.current.findViewById(item).performClick();
        host.runUntil(() -> false, 300);
    }

    /** The texts the view shows, in order, separated by spaces. */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) texts.add(text);
            }
        }
        return String.join(" ", texts);
    }

    /** The contrast ratio of two colours (WCAG). */
    public static double contrast(int a, int b) {
        double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    /** The texts of each child of the list, top to bottom. */
    public static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i)));
        return rows;
    }
}
