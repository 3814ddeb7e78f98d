/*
 * Tests for RegisterActivity. The screen is started from a launched host, and register fills every
 * field, presses Register and returns the texts of the dialog that follows. The form's own
 * refusals and the server's refusals are both read from that dialog. Users created on the server
 * are checked through userByEmail. The KeptUsers rule wraps each test.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: registration, from its own intent (no code of the app starts it), against create_user. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public final KeptUsers users = new KeptUsers();

    private static AppHost open() throws Exception {
        AppHost host = new AppHost().launch().run(3000);
        // The app is launched first so the register screen can be started from the current
        // activity.
        return host.start(new Intent(host.current, RegisterActivity.class)).run(500);
    }

    private static void set(AppHost host, int id, String text) {
        ((EditText) host.current.findViewById(id)).setText(text);
    }

    /** Fills the form for this email with this password and confirmation, then presses Register. */
    private static List<String> register(AppHost host, String email, String first, String password, String confirm) throws Exception {
        set(host, R.id.edtEmail, email);
        set(host, R.id.edtPass, password);
        set(host, R.id.edtConfirmPass, confirm);
        set(host, R.id.edtFirst, first);
        set(host, R.id.edtLast, "Newman");
        set(host, R.id.edtIDCard, "3100000000001");
        set(host, R.id.edtAge, "22");
        set(host, R.id.edtPhone, "0899999999");
        set(host, R.id.edtDepartment, "History");
        host.current.findViewById(R.id.btnRegister).performClick();
        host.run(1500);
        // The answer is read from the current dialog's window, so register fails if pressing
        // Register shows no dialog.
        return AppHost.texts(host.dialog().getWindow().getDecorView());
    }

    @Test
    public void theFormCreatesAUserWhoCanLogIn() throws Exception {
        AppHost host = open();
        ((Spinner) host.current.findViewById(R.id.spItems_gender)).setSelection(2);
        host.run(200);

        // The spinner selection at index 2 is expected to reach the server as gender "f".
        List<String> texts = register(host, "new@mail.example", "Nora", "Passw0rd", "Passw0rd");

        assertTrue(texts.toString(), texts.contains(host.current.getString(R.string.register_success)));
        JsonObject user = AppHost.server().userByEmail("new@mail.example");
        assertEquals("Nora", user.get("first_name").getAsString());
        assertEquals("f", user.get("gender").getAsString());
        assertEquals("History", user.get("department_name").getAsString());
        assertEquals("0899999999", user.get("contact_number").getAsString());

        // Logging in with the new credentials must reach MainActivity and store the new first
        // name, which shows the created account works.
        AppHost login = LoginActivityTest.logIn("new@mail.example", "Passw0rd");
        assertEquals(MainActivity.class, login.current.getClass());
        assertEquals("Nora", MySharedPreferences.getInstance(RuntimeEnvironment.getApplication(), "my_user_prefs").getString("first_name", ""));
    }

    @Test
    public void eachRuleGivesItsMessageAndSendsNothing() throws Exception {
        AppHost host = open();
        // Expected messages come from string resources, so the checks follow the app's own texts.
        String failed = host.current.getString(R.string.error_register);
        String special = host.current.getString(R.string.alert_hasSpecial);
        // Each row holds email, first name, password, confirmation and the expected message. The
        // first three are an empty email, a blank first name and a mismatched confirmation; the
        // last four passwords are expected to give the special-character alert.
        String[][] cases = {
                {"", "Nora", "Passw0rd", "Passw0rd", failed},
                {"rule@mail.example", " ", "Passw0rd", "Passw0rd", failed},
                {"rule@mail.example", "Nora", "Passw0rd", "Passw0rX", failed},
                {"rule@mail.example", "Nora", "Pass1", "Pass1", special},
                {"rule@mail.example", "Nora", "Password123456", "Password123456", special},
                {"rule@mail.example", "Nora", "Pass&word", "Pass&word", special},
                {"rule@mail.example", "Nora", "Pass word", "Pass word", special},
        };
        // Every case reuses the same screen, so the form must stay open after each refusal.
        for (String[] c : cases) {
            List<String> texts = register(host, c[0], c[1], c[2], c[3]);
            assertTrue(c[2] + " " + texts, texts.contains(c[4]));
        }
        // No case may reach create_user, so no user exists for the email.
        assertNull(AppHost.server().userByEmail("rule@mail.example"));
    }

    @Test
    public void aRefusedEmailGetsTheServersMessageInTheStoredLanguage() throws Exception {
        AppHost host = open();
        // The seed already holds this email, and the server's refusal text is shown as given.
        List<String> texts = register(host, "reader@mail.example", "Ann", "Passw0rd", "Passw0rd");
        assertTrue(texts.toString(), texts.contains("This email is already registered."));
        // A malformed address gets its own message.
        texts = register(host, "ana.bars.example", "Ana", "Passw0rd", "Passw0rd");
        assertTrue(texts.toString(), texts.contains("Please enter a valid email address."));

        MySharedPreferences prefs = MySharedPreferences.getInstance(RuntimeEnvironment.getApplication(), "my_user_prefs");
        prefs.putString("language", "th");
        prefs.commit();
        // The screen is started anew after the language is stored, so the new screen reads the
        // "th" setting.
        host.start(new Intent(host.current, RegisterActivity.class)).run(500);
        texts = register(host, "reader@mail.example", "Ann", "Passw0rd", "Passw0rd");
        // The same refused email must now bring the server's message in Thai.
        assertTrue(texts.toString(), texts.contains("อีเมลนี้ลงทะเบียนแล้ว"));
    }
}
