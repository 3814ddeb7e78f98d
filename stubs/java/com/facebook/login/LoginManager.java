// Stand-in for the Facebook Login SDK (com.facebook.login), written from this app's callers.
package com.facebook.login;

/**
 * The app-wide Facebook sign-in session. No Facebook sign-in happens in this build, so there is
 * never a session to close.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ends the signed-in Facebook session, if any; with no session this does nothing.
     */
    public void logOut() {
    }
}
