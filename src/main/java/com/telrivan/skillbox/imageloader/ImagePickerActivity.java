package com.telrivan.skillbox.imageloader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gets a picture from the camera ("image_picker_option" 0) or the gallery (1), crops it to the
 * requested aspect ratio ("lock_aspect_ratio", "aspect_ratio_x", "aspect_ratio_Y"), shrinks it to
 * fit "max_width" by "max_height" when "set_bitmap_max_width_height" is set, and returns the
 * stored JPEG's file Uri in the "path" extra. Has no layout of its own.
 */
public class ImagePickerActivity extends AppCompatActivity {

    private static final int REQUEST_IMAGE_CAPTURE = 0;
    private static final int REQUEST_GALLERY_IMAGE = 1;

    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    /**
     * The two choices, camera first, in a plain dialog.
     */
    public static void showImagePickerOptions(Context context, final PickerOptionListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("Set profile image")
                .setItems(new String[]{"Take a picture", "Choose from gallery"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            listener.onTakeCameraSelected();
                        } else {
                            listener.onChooseGallerySelected();
                        }
                    }
                })
                .show();
    }

    /**
     * Deletes the pictures this screen stored earlier.
     */
    public static void clearCache(Context context) {
        File[] files = getPickerDirectory(context).listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    private static File getPickerDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "camera");
        dir.mkdirs();
        return dir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the camera or gallery is already open and its result will come.
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getIntExtra("image_picker_option", 0) == 0) {
            // Without EXTRA_OUTPUT the camera returns the picture as a bitmap in "data".
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            Bitmap bitmap;
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            }
            Intent result = new Intent();
            result.putExtra("path", Uri.fromFile(save(resize(crop(bitmap)))));
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Cuts the largest centred area of the requested aspect ratio, when the ratio is locked.
     */
    private Bitmap crop(Bitmap bitmap) {
        Intent intent = getIntent();
        if (!intent.getBooleanExtra("lock_aspect_ratio", false)) {
            return bitmap;
        }
        int x = intent.getIntExtra("aspect_ratio_x", 1);
        int y = intent.getIntExtra("aspect_ratio_Y", 1);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width * y > height * x) {
            width = height * x / y;
        } else {
            height = width * y / x;
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    /**
     * Scales down, keeping the proportions, to fit the maximum size when one is set.
     */
    private Bitmap resize(Bitmap bitmap) {
        Intent intent = getIntent();
        if (!intent.getBooleanExtra("set_bitmap_max_width_height", false)) {
            return bitmap;
        }
        float scale = Math.min((float) intent.getIntExtra("max_width", bitmap.getWidth()) / bitmap.getWidth(),
                (float) intent.getIntExtra("max_height", bitmap.getHeight()) / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    private File save(Bitmap bitmap) throws IOException {
        File file = new File(getPickerDirectory(this), System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}
