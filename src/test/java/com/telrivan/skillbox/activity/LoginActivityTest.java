package com.telrivan.skillbox.activity;

import android.widget.EditText;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login with email and password against the server stand-in, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppHost logIn(String email, String password) throws Exception {
        AppHost host = new AppHost().launch().run(3000);
        ((EditText) host.current.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) host.current.findViewById(R.id.edtPass)).setText(password);
        host.current.findViewById(R.id.btnLogin).performClick();
        return host.run(2000);
    }

    @Test
    public void rightPasswordStoresTheTokenAndOpensMain() throws Exception {
        AppHost host = logIn("reader@mail.example", "secret1");

        assertEquals(MainActivity.class, host.current.getClass());
        MySharedPreferences prefs = MySharedPreferences.getInstance(host.current, "my_user_prefs");
        assertFalse(prefs.getString("token", "").isEmpty());
        assertEquals("Ann", prefs.getString("first_name", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        AppHost host = logIn("reader@mail.example", "wrong");

        assertEquals(LoginActivity.class, host.current.getClass());
        List<String> texts = AppHost.texts(host.dialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Wrong email or password."));
    }
}
