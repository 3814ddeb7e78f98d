/*
 * Drives the change-password screen, started from a plain intent once the app has launched.
 * requestCode fills the email and asks the server for a code, change fills all four fields and
 * submits, and dialogTexts reads the texts of the shown dialog. The KeptUsers rule wraps each
 * test. The first test reads the code the server stored and checks that the new password reaches
 * the server's user data; the second checks the server's refusals; the third checks the screen's
 * own field checks, which answer with toasts.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 8: the change-password screen, from its own intent (no code of the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class CheckPasswordTest {
    @Rule
    public final KeptUsers users = new KeptUsers();

    private static AppHost open() throws Exception {
        // The app is launched and given 3000 ms before the screen is started on top of the current
        // activity.
        AppHost host = new AppHost().launch().run(3000);
        return host.start(new Intent(host.current, CheckPassword.class)).run(500);
    }

    private static void requestCode(AppHost host, String email) throws Exception {
        ((EditText) host.current.findViewById(R.id.edtEmail)).setText(email);
        host.current.findViewById(R.id.btnRequest).performClick();
        host.run(1500);
    }

    private static void change(AppHost host, String email, String code, String password, String again) throws Exception {
        ((EditText) host.current.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) host.current.findViewById(R.id.edtCode)).setText(code);
        ((EditText) host.current.findViewById(R.id.edtPassword)).setText(password);
        ((EditText) host.current.findViewById(R.id.edtPasswordAgain)).setText(again);
        host.current.findViewById(R.id.btnChange).performClick();
        host.run(1500);
    }

    private static List<String> dialogTexts(AppHost host) {
        return AppHost.texts(host.dialog().getWindow().getDecorView());
    }

    @Test
    public void theMailedCodeChangesThePasswordAndLeadsBackToLogin() throws Exception {
        AppHost host = open();
        requestCode(host, "reader@mail.example");
        assertTrue(dialogTexts(host).toString(), dialogTexts(host).contains("A code has been sent to reader@mail.example."));
        // The code is read from the server's password_codes data for this email, so the test needs
        // no mail to get it.
        String code = AppHost.server().data().getAsJsonObject("password_codes").get("reader@mail.example").getAsString();

        change(host, "reader@mail.example", code, "changed9", "changed9");
        assertTrue(dialogTexts(host).toString(), dialogTexts(host).contains("You have successfully changed your password. Please use your new login password."));
        ((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        host.run(1000);

        assertEquals(LoginActivity.class, host.current.getClass());
        assertEquals("changed9", AppHost.server().userByEmail("reader@mail.example").get("password").getAsString());
    }

    @Test
    public void unknownEmailAndWrongCodeGetTheServersMessages() throws Exception {
        AppHost host = open();
        requestCode(host, "nobody@mail.example");
        assertTrue(dialogTexts(host).toString(), dialogTexts(host).contains("No account uses this email."));

        // A wrong code is sent for a known email, so the server's stored password for that user
        // must stay as it was.
        change(host, "reader@mail.example", "999999x", "changed9", "changed9");
        assertTrue(dialogTexts(host).toString(), dialogTexts(host).contains("The code is wrong."));
        assertEquals("secret1", AppHost.server().userByEmail("reader@mail.example").get("password").getAsString());
    }

    @Test
    public void theRulesEachRefuseWithTheirMessage() throws Exception {
        AppHost host = open();
        // Each case is email, code, password, repeat and the expected toast: an empty email, an
        // empty code, a four-letter password refused as invalid, and a five-letter pair that
        // passes the length check but fails the match check.
        String[][] cases = {
                {"", "123456", "changed9", "changed9", host.current.getString(R.string.error_invalid_email)},
                {"reader@mail.example", "", "changed9", "changed9", host.current.getString(R.string.error_code)},
                {"reader@mail.example", "123456", "abcd", "abcd", host.current.getString(R.string.error_invalid_password)},
                {"reader@mail.example", "123456", "abcde", "abcdf", host.current.getString(R.string.error_notmatch_password)},
        };
        for (String[] c : cases) {
            change(host, c[0], c[1], c[2], c[3]);
            // getTextOfLatestToast reads only the newest toast, so each case must raise its own
            // toast, or the assertion would see the previous case's text.
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // Asking for a code with an empty email is refused with the same invalid-email message.
        requestCode(host, "");
        assertEquals(host.current.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());
    }
}
