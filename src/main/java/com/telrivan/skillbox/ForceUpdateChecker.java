package com.telrivan.skillbox;

/**
 * Forced-update support: screens that can send the user to a newer version of the app.
 */
public class ForceUpdateChecker {

    /** Told when the installed version is too old; updateUrl is where the new one is offered. */
    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }
}
