/*
 * Drives LoginActivity in Robolectric from a freshly launched app. Each test types into the login
 * form or the forgot-password dialog, clicks, and advances the host with run so the server's reply
 * arrives. It then checks the current activity, the "my_user_prefs" preferences, toasts, dialog
 * texts and the data held by AppHost.server(). The helpers build on each other: logIn launches and
 * fills the form, changePassword fills the dialog that passwordDialog opens, and socialSignIn
 * calls the screen's social-data method directly.
 */
package com.telrivan.skillbox.activity;

import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 2 and 3: login, skip, forgot and change password, social login, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Held as a public field so JUnit applies the KeptUsers rule around every test in this class.
     */
    @Rule
    public final KeptUsers users = new KeptUsers();

    /** From the app's start: the login screen with these entered, after the login button. */
    static AppHost logIn(String email, String password) throws Exception {
        // The 3000 ms run lets the launch reach the login screen before its fields are looked up
        // through host.current.
        return logIn(new AppHost().launch().run(3000), email, password);
    }

    /**
     * Acts on whatever host.current is, so that must be the login screen. The forgot-password test
     * reuses it on an already running host, so the password changed on the server is kept between
     * attempts.
     */
    private static AppHost logIn(AppHost host, String email, String password) throws Exception {
        ((EditText) host.current.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) host.current.findViewById(R.id.edtPass)).setText(password);
        host.current.findViewById(R.id.btnLogin).performClick();
        // The 2000 ms run covers the login request and, on success, the switch to MainActivity;
        // callers then read host.current.
        return host.run(2000);
    }

    private static MySharedPreferences userPrefs() {
        // The same preference name is read by MenuActivityTest, so both files see what login
        // stores there.
        return MySharedPreferences.getInstance(RuntimeEnvironment.getApplication(), "my_user_prefs");
    }

    private static List<String> dialogTexts(AppHost host) {
        // Collects the texts under the open dialog's decor view; host.dialog() must not be null,
        // so call this only after a step that shows a dialog.
        return AppHost.texts(host.dialog().getWindow().getDecorView());
    }

    @Test
    public void rightPasswordStoresTheTokenAndOpensMain() throws Exception {
        AppHost host = logIn("reader@mail.example", "secret1");

        assertEquals(MainActivity.class, host.current.getClass());
        // The token is only checked for being non-empty because its value comes from the server.
        assertFalse(userPrefs().getString("token", "").isEmpty());
        assertEquals("Ann", userPrefs().getString("first_name", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        AppHost host = logIn("reader@mail.example", "wrong");

        assertEquals(LoginActivity.class, host.current.getClass());
        // The text list doubles as the failure message, so a failure prints everything the dialog
        // held.
        assertTrue(dialogTexts(host).toString(), dialogTexts(host).contains("Wrong email or password."));
    }

    @Test
    public void withThaiStoredTheServersThaiMessageIsShown() throws Exception {
        MySharedPreferences prefs = userPrefs();
        // Committed before logging in, so the stored language is already in place when the login
        // request is made.
        prefs.putString("language", "th");
        prefs.commit();

        AppHost host = logIn("reader@mail.example", "wrong");

        // The same wrong password as the previous test, now expecting the server's message in
        // Thai.
        assertTrue(dialogTexts(host).toString(), dialogTexts(host).contains("อีเมลหรือรหัสผ่านไม่ถูกต้อง"));
    }

    @Test
    public void anEmptyFieldIsRefusedWithoutAsking() throws Exception {
        // A password of three spaces counts as empty, so the screen answers with the error_input
        // toast.
        AppHost host = logIn("reader@mail.example", "   ");

        assertEquals(LoginActivity.class, host.current.getClass());
        assertEquals(host.current.getString(R.string.error_input), ShadowToast.getTextOfLatestToast());
        // A null dialog shows that no server reply was displayed.
        assertNull(host.dialog());
    }

    @Test
    public void skipOpensMainAsAGuest() throws Exception {
        AppHost host = new AppHost().launch().run(3000);
        host.current.findViewById(R.id.btnSkip).performClick();
        host.run(1000);

        assertEquals(MainActivity.class, host.current.getClass());
        // The default "" is returned when no token is stored, so this passes only if the guest
        // path stored none.
        assertEquals("", userPrefs().getString("token", ""));
    }

    private static View passwordDialog(AppHost host) {
        host.current.findViewById(R.id.btnForgot).performClick();
        // The forgot dialog is a MaterialDialog whose custom view holds the email, code and
        // password fields.
        return ((MaterialDialog) host.dialog()).getCustomView();
    }

    private static void fill(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    /**
     * Opens a new dialog on each call, so theDialogsRulesEachRefuseWithTheirMessage can run its
     * cases one after another.
     */
    private static void changePassword(AppHost host, String code, String password, String again) throws Exception {
        View dialog = passwordDialog(host);
        fill(dialog, R.id.emailTxt, "reader@mail.example");
        fill(dialog, R.id.codeTxt, code);
        fill(dialog, R.id.pwdTxt, password);
        fill(dialog, R.id.pwdAgainTxt, again);
        dialog.findViewById(R.id.btn_change).performClick();
        host.run(1500);
    }

    @Test
    public void forgotPasswordMailsACodeThatChangesThePassword() throws Exception {
        AppHost host = new AppHost().launch().run(3000);
        View dialog = passwordDialog(host);
        fill(dialog, R.id.emailTxt, "reader@mail.example");
        dialog.findViewById(R.id.btn_request).performClick();
        host.run(1500);
        assertTrue(dialogTexts(host).toString(), dialogTexts(host).contains("A code has been sent to reader@mail.example."));
        // The code is read from the server's password_codes object, keyed by email, rather than
        // from a mail.
        JsonObject codes = AppHost.server().data().getAsJsonObject("password_codes");
        String code = codes.get("reader@mail.example").getAsString();

        changePassword(host, code, "newpass1", "newpass1");

        assertTrue(dialogTexts(host).toString(), dialogTexts(host).contains("You have successfully changed your password. Please use your new login password."));
        // Once used, the code is gone from password_codes.
        assertFalse(codes.has("reader@mail.example"));
        // Runs on the same host so the changed password stays; the old password now gets the
        // wrong-password message.
        logIn(host, "reader@mail.example", "secret1");
        assertTrue(dialogTexts(host).toString(), dialogTexts(host).contains("Wrong email or password."));
        logIn(host, "reader@mail.example", "newpass1");
        assertEquals(MainActivity.class, host.current.getClass());
    }

    @Test
    public void aWrongCodeGetsTheServersMessage() throws Exception {
        AppHost host = new AppHost().launch().run(3000);

        // No code was requested in this test, so "000000x" cannot match a stored one and the
        // server refuses it.
        changePassword(host, "000000x", "newpass1", "newpass1");

        assertTrue(dialogTexts(host).toString(), dialogTexts(host).contains("The code is wrong."));
    }

    @Test
    public void theDialogsRulesEachRefuseWithTheirMessage() throws Exception {
        AppHost host = new AppHost().launch().run(3000);
        // Each row holds a code, a password, its repeat and the expected toast. An empty code
        // gives error_code; "abcd" gives error_invalid_password; "abcde" against "abcdf" gives
        // error_notmatch_password. The email is filled in every row, so only the final step tests
        // it.
        String[][] cases = {
                {"", "newpass1", "newpass1", host.current.getString(R.string.error_code)},
                {"123456", "abcd", "abcd", host.current.getString(R.string.error_invalid_password)},
                {"123456", "abcde", "abcdf", host.current.getString(R.string.error_notmatch_password)},
        };
        for (String[] c : cases) {
            changePassword(host, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A new dialog clicked with every field left empty; the email check answers, with
        // error_invalid_email.
        View dialog = passwordDialog(host);
        dialog.findViewById(R.id.btn_change).performClick();
        assertEquals(host.current.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());
    }

    /** Where the sign-in service's callback would call the login screen, with what the service gave. */
    private static AppHost socialSignIn(String email, String image, String id, String type) throws Exception {
        // The login screen is reached first, then its FeedRequestSocialData method is called as
        // the service's callback would call it.
        AppHost host = new AppHost().launch().run(3000);
        ((LoginActivity) host.current).FeedRequestSocialData("android", MyApplication.findDeviceID(host.current), email,
                image, id, "Nina", "Social", "f", type);
        return host.run(2000);
    }

    @Test
    public void socialLoginCreatesTheUserStoresItsIdsAndOpensMain() throws Exception {
        AppHost host = socialSignIn("nina@mail.example", "http://img.example/nina.jpg", "fb-42", "facebook");

        assertEquals(MainActivity.class, host.current.getClass());
        JsonObject user = AppHost.server().userByEmail("nina@mail.example");
        // The stored token and aid must equal those in the server's record for the new user.
        assertEquals(user.get("token").getAsString(), userPrefs().getString("token", ""));
        assertEquals(user.get("aid").getAsString(), userPrefs().getString("aid", ""));
        // With type "facebook", the given id and image URL are stored under the facebook keys.
        assertEquals("fb-42", userPrefs().getString("id_facebook", ""));
        assertEquals("http://img.example/nina.jpg", userPrefs().getString("url_facebook", ""));
        assertEquals("Nina", user.get("first_name").getAsString());
    }

    @Test
    public void socialLoginWithoutAnEmailShowsTheServersMessage() throws Exception {
        // An empty email and image with type "google"; the screen stays on login and shows the
        // server's message.
        AppHost host = socialSignIn("", "", "g-7", "google");

        assertEquals(LoginActivity.class, host.current.getClass());
        assertTrue(dialogTexts(host).toString(), dialogTexts(host).contains("The sign-in service gave no valid email."));
    }
}
