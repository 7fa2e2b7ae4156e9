package com.valtavo.lib.feature.base;

/** What every screen shows for its presenter; a screen overrides the states it has. */
public interface BaseView {
    default void showError() {
    }

    default void showLoadError() {
    }

    /** Loading started. */
    default void showSettingsScreen() {
    }

    /** Loading finished. */
    default void showConnectScreen() {
    }

    default void showErrorDialog() {
    }
}
