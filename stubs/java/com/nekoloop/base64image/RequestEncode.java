// Stand-in for the Base64Image library (com.nekoloop.base64image), written from this app's
// callers.
package com.nekoloop.base64image;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * One pending encoding of a bitmap. {@link #into} compresses it as a JPEG and hands the Base64
 * text (no line breaks) to the callback.
 */
public class RequestEncode {

    private final Bitmap bitmap;

    RequestEncode(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void into(Encode callback) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)) {
            callback.onFailure();
            return;
        }
        callback.onSuccess(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }

    /**
     * Receives the result of an encoding.
     */
    public interface Encode {
        void onSuccess(String encodedImage);

        void onFailure();
    }
}
