package com.valtavo.lib.injection;

import com.valtavo.lib.App;

/** The app's Dagger graph: injects the Application, which hands out the activity and service injectors. */
public interface AppComponent {
    void injectApp(App app);

    interface Builder {
        Builder app(App app);

        AppComponent build();
    }
}
