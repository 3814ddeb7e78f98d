package com.telrivan.skillbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.telrivan.skillbox.AppHost;
import com.telrivan.skillbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A book suggestion mailed to the library's contact address, with or without a picture. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {

    private static byte[] picture() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static AppHost open() throws Exception {
        AppHost host = new AppHost().launch().run(3000).start(new Intent(RuntimeEnvironment.getApplication(), SuggestionActivity.class)).run(1500);
        ((EditText) host.current.findViewById(R.id.editTextTitle)).setText("Deep Sea Atlas");
        return host;
    }

    /** The mail that the chooser offers to send. */
    private static Intent send(AppHost host) throws Exception {
        host.current.findViewById(R.id.btnSuggestion).performClick();
        Intent chooser = host.started(3000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"librarian@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Book suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Book Title : Deep Sea Atlas"));
        return mail;
    }

    @Test
    public void aGalleryPictureIsAttachedToTheMailToTheContactAddress() throws Exception {
        AppHost host = open();
        host.current.findViewById(R.id.dialog_cover).performClick();
        Intent pick = host.startedForResult().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // the gallery hands back a content Uri of its picture
        Uri uri = Uri.parse("content://media/external/images/media/7");
        byte[] png = picture();
        shadowOf(host.current.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        host.answer(Activity.RESULT_OK, new Intent().setData(uri));

        // the mail app reads the attachment through the content resolver, not as the app's file
        Uri attached = send(host).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", attached.getScheme());
        assertTrue(host.current.getContentResolver().openInputStream(attached).read() != -1);
    }

    /**
     * Glide opens a picture also as a file descriptor, which Robolectric cannot close on this
     * JDK without opening java.io to it; so the camera's picture is checked where it is shown.
     */
    @Test
    public void noPictureSendsAtOnceAndACameraPictureIsShown() throws Exception {
        AppHost host = open();
        assertNull(send(host).getParcelableExtra(Intent.EXTRA_STREAM));

        host = open();
        host.current.findViewById(R.id.dialog_camera).performClick();
        Intent capture = host.startedForResult().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes its picture through the content resolver where it was asked to
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        try (OutputStream file = host.current.getContentResolver().openOutputStream(output)) {
            file.write(picture());
        }
        host.answer(Activity.RESULT_OK, null);

        assertNotNull(((ImageView) host.current.findViewById(R.id.imageView)).getDrawable());
    }
}
