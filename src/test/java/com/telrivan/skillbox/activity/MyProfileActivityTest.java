/*
 * Opens MyProfileActivity with status "login" after a login, checks the fields filled from the
 * server's profile, edits and saves them, then reopens the screen to see the edits kept. The photo
 * test goes through ImagePickerActivity: pickPhoto chooses a dialog option, answers the picker's
 * outside request with host.answer, reads the stored file's path from the picker's result and
 * returns to the profile. Saving then sends the picture, and the server's user record is checked
 * for the new avatar.
 */
package com.telrivan.skillbox.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.imageloader.ImagePickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: my profile, from its own intent, against the server's get_my_profile and edit_my_profile. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {
    /**
     * Held as a public field so JUnit applies the KeptUsers rule around every test here.
     */
    @Rule
    public final KeptUsers users = new KeptUsers();

    private static AppHost openProfile() throws Exception {
        AppHost host = LoginActivityTest.logIn("reader@mail.example", "secret1");
        // The status extra "login" is passed with each start of the profile screen.
        return host.start(new Intent(host.current, MyProfileActivity.class).putExtra("status", "login")).run(2000);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheProfileAndSavesTheEdits() throws Exception {
        AppHost host = openProfile();
        Activity profile = host.current;
        assertEquals("Ann", text(profile, R.id.edtFirst));
        assertEquals("reader@mail.example", text(profile, R.id.edtEmail));
        // The email is shown but its field is disabled, so it cannot be edited.
        assertFalse(profile.findViewById(R.id.edtEmail).isEnabled());
        assertEquals("Science", text(profile, R.id.edtDepartment));
        assertEquals("0812345678", text(profile, R.id.edtPhone));
        // The female image is visible because of the gender the server holds for this user.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.imgStatusFemale).getVisibility());

        ((EditText) profile.findViewById(R.id.edtFirst)).setText("Anna");
        ((EditText) profile.findViewById(R.id.edtDepartment)).setText("Physics");
        // Tapping the male layout changes the gender sent with the update.
        profile.findViewById(R.id.layoutMaleGender).performClick();
        profile.findViewById(R.id.btnUpdate).performClick();
        host.run(1500);

        List<String> texts = AppHost.texts(host.dialog().getWindow().getDecorView());
        // The dialog shown after a successful save holds this Thai text.
        assertTrue(texts.toString(), texts.contains("แก้ไขข้อมูลเสร็จ"));
        ((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button closes the dialog and finishes the profile screen.
        assertTrue(profile.isFinishing());

        // A new instance loads from the server again, so its fields show what the save stored.
        host.start(new Intent(profile, MyProfileActivity.class).putExtra("status", "login")).run(2000);
        assertEquals("Anna", text(host.current, R.id.edtFirst));
        assertEquals("Physics", text(host.current, R.id.edtDepartment));
        assertEquals(View.VISIBLE, host.current.findViewById(R.id.imgStatusMale).getVisibility());
    }

    @Test
    public void withoutAValidTokenShowsTheServersMessage() throws Exception {
        // No login happens here, so the profile request has no valid token and the server's
        // message is shown.
        AppHost host = new AppHost().launch().run(3000);
        host.start(new Intent(host.current, MyProfileActivity.class).putExtra("status", "login")).run(2000);

        List<String> texts = AppHost.texts(host.dialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Please log in again."));
    }

    /** Change photo, the picker option at this place, and the other app's answer; gives the picker's file. */
    private static File pickPhoto(AppHost host, Activity profile, int option, String action, Intent answer) throws Exception {
        // Change photo opens an AlertDialog list; option 0 is the camera and option 1 the gallery.
        profile.findViewById(R.id.txt_chang_photo).performClick();
        host.run(500);
        ((AlertDialog) host.dialog()).getListView().performItemClick(null, option, option);
        host.run(500);
        assertEquals(ImagePickerActivity.class, host.current.getClass());
        // peekNextStartedActivityForResult leaves the request queued; its action shows which
        // outside app the option asked for.
        assertEquals(action, shadowOf(host.current).peekNextStartedActivityForResult().intent.getAction());

        // Answers the picker's pending request with RESULT_OK and the given intent.
        host.answer(Activity.RESULT_OK, answer);

        // The picker finishes with RESULT_OK and puts the stored file's Uri in the "path" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(host.current).getResultCode());
        Uri path = shadowOf(host.current).getResultIntent().getParcelableExtra("path");
        // returnTo makes the profile current again before the next step.
        host.returnTo(profile).run(500);
        return new File(path.getPath());
    }

    /**
     * The gallery's or the camera's picture comes back from ImagePickerActivity as a stored file,
     * is shown, and the save sends it (Base64) to the server, which keeps it as the avatar.
     */
    @Test
    public void changePhotoTakesTheGallerysOrTheCamerasPicture() throws Exception {
        AppHost host = openProfile();
        Activity profile = host.current;
        // The camera permission is granted in advance, so the camera option reaches
        // ImagePickerActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A 40 by 30 blue PNG, registered at a media content Uri, so the gallery answer can be
        // read.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(profile.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // No color filter is set on the profile image before a photo is picked.
        assertNull(((ImageView) profile.findViewById(R.id.img_profile)).getColorFilter());

        File fromGallery = pickPhoto(host, profile, 1, Intent.ACTION_PICK, new Intent().setData(uri));
        assertTrue(fromGallery.length() > 0);
        assertNotNull(((ImageView) profile.findViewById(R.id.img_profile)).getColorFilter());

        // The camera answer carries the bitmap itself in the "data" extra rather than a Uri.
        File fromCamera = pickPhoto(host, profile, 0, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", picture));
        assertTrue(fromCamera.length() > 0);

        profile.findViewById(R.id.btnUpdate).performClick();
        host.run(1500);
        // After the save, the server keeps the avatar under "avatars/1.jpg" in this user's record.
        assertEquals("avatars/1.jpg", AppHost.server().userByEmail("reader@mail.example").get("avatar").getAsString());
    }
}
