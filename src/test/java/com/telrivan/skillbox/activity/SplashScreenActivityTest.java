/*
 * Tests the splash screen's first step: fetching a script object from the fake server and routing
 * the app by it. The tests edit fields of that script (status, message, Android version) in the
 * served data before launching. They then check which screen is current and what dialog is shown.
 * Stored preferences and the server's app_log are checked where routing succeeds. restoreScript
 * puts the edited fields back after each test, so one test's edits do not reach the next.
 */
package com.telrivan.skillbox.activity;

import android.app.Dialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.epubtest.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the splash fetches the script from the server, stores it and routes the app. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Returns the live object the fake server serves, so edits to it change what the next launch
     * fetches.
     */
    private JsonObject script() throws Exception {
        return AppHost.server().data().getAsJsonObject("script");
    }

    /**
     * These three fields are the only ones the tests change, and each is set back to its starting
     * value here.
     */
    @After
    public void restoreScript() throws Exception {
        script().addProperty("SERVER_STATUS", "1");
        script().addProperty("SERVER_MSG", "");
        script().addProperty("VERSION_ANDROID", "1.0");
    }

    @Test
    public void withoutTokenStoresScriptAndOpensLogin() throws Exception {
        // With no stored token, the app goes to the login screen after storing the server root,
        // the server's version "1.0" and the language "EN".
        AppHost host = new AppHost().launch().run(3000);

        assertEquals(LoginActivity.class, host.current.getClass());
        assertTrue(AppHost.texts(host.current.getWindow().getDecorView()).contains("Forgot password?"));
        assertEquals(AppHost.server().url(), MyApplication.prefs(host.current).getString("webservice_root_path", ""));
        assertEquals("1.0", MyApplication.prefs(host.current).getString("version_android", ""));
        assertEquals("EN", MySharedPreferences.getInstance(host.current, "my_user_prefs").getString("language", ""));
    }

    @Test
    public void withTokenLogsTheOpeningAndOpensMain() throws Exception {
        // The token must be committed before launch, because that is when the splash reads it.
        MySharedPreferences prefs = MySharedPreferences.getInstance(RuntimeEnvironment.getApplication(), "my_user_prefs");
        prefs.putString("token", "token-of-a-reader");
        prefs.commit();
        JsonArray log = AppHost.server().data().getAsJsonArray("app_log");
        // Counts the log entries before launch, so the test can check for exactly one new entry
        // carrying this token.
        int logged = log.size();

        AppHost host = new AppHost().launch().run(3000);

        assertEquals(MainActivity.class, host.current.getClass());
        assertEquals(logged + 1, log.size());
        assertEquals("token-of-a-reader", log.get(logged).getAsJsonObject().get("token").getAsString());
    }

    @Test
    public void serverClosedShowsItsMessageAndStays() throws Exception {
        // Status "0" keeps the app on the splash and shows the server's message in a dialog.
        script().addProperty("SERVER_STATUS", "0");
        script().addProperty("SERVER_MSG", "Closed for maintenance");

        AppHost host = new AppHost().launch().run(3000);

        assertEquals(SplashScreenActivity.class, host.current.getClass());
        Dialog dialog = host.dialog();
        assertNotNull(dialog);
        List<String> texts = AppHost.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Closed for maintenance"));
    }

    @Test
    public void unreachableServerOnAFirstRunOffersARetry() throws Exception {
        AppHost host = new AppHost();
        // Pointing the script address at port 1 on the local host makes the fetch fail; it must be
        // set before launch. The retry dialog is what this first run with no stored script shows.
        MyApplication.SCRIPT_URL = "http://127.0.0.1:1/";
        host.launch().run(3000);

        assertEquals(SplashScreenActivity.class, host.current.getClass());
        List<String> texts = AppHost.texts(host.dialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Cannot connect to the server. Please try again later."));
        assertTrue(texts.toString(), texts.contains("Try again"));
    }

    @Test
    public void olderVersionThanTheServersAsksForTheUpdate() throws Exception {
        // A server version of "1.1" is higher than the app's "1.0", so the splash stops with an
        // update dialog.
        script().addProperty("VERSION_ANDROID", "1.1");

        AppHost host = new AppHost().launch().run(3000);

        assertEquals(SplashScreenActivity.class, host.current.getClass());
        List<String> texts = AppHost.texts(host.dialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("New version available"));
    }

    @Test
    public void aLongerButLowerServerVersionLetsThisOneIn() throws Exception {
        // "0.10" has more characters than "1.0", but its leading 0 is below 1, so it counts as
        // lower. No update is asked for, and the app goes on to login.
        script().addProperty("VERSION_ANDROID", "0.10");

        AppHost host = new AppHost().launch().run(3000);

        assertEquals(LoginActivity.class, host.current.getClass());
    }
}
