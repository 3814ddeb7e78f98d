// Stand-in for the Base64Image library (com.nekoloop.base64image), written from this app's
// callers.
package com.nekoloop.base64image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Entry point for turning a bitmap into a Base64 string:
 * {@code Base64Image.with(context).encode(bitmap).into(callback)}.
 */
public class Base64Image {

    private Base64Image() {
    }

    public static Base64Image with(Context context) {
        return new Base64Image();
    }

    public RequestEncode encode(Bitmap bitmap) {
        return new RequestEncode(bitmap);
    }
}
