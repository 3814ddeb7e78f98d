/*
 * DisplayImage records which URL each view last asked for, shows a memory-cache hit at once, and
 * otherwise clears the view and queues a load on a pool of five threads. The worker takes the file
 * from disk or downloads it there through getBitmap, decodes a downsampled bitmap and puts it in
 * the LRU cache. The result is then posted to the main thread, where the shared map of views to
 * URLs decides whether the view still wants it. The map holds views weakly, so it does not keep
 * discarded views alive.
 */
package com.telrivan.skillbox.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews in the background, keeping them in memory and in a
 * file cache. A recycled view shows only the image of the URL it was last given.
 */
public class ImageLoader {

    /** Images are decoded down to about this many pixels on the longer side. */
    private static final int REQUIRED_SIZE = 720;

    private final LruCache<String, Bitmap> memoryCache;
    private final File cacheDir;
    /**
     * A later call for the same view replaces its entry, which is how a stale load is recognised
     * and dropped.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        // An eighth of the heap, counted in kilobytes.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counted in kilobytes to match the capacity; a 720 by 720 bitmap at four bytes a
                // pixel is 2,073,600 bytes, so it counts as 2025.
                return bitmap.getByteCount() / 1024;
            }
        };
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clears the previous picture so a recycled view does not show it while the new one loads.
        imageView.setImageDrawable(null);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = getBitmap(url);
                // A failed load is not cached, so the next call for that URL tries again.
                if (loaded != null) {
                    memoryCache.put(url, loaded);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been rebound to another URL meanwhile.
                        if (loaded != null && url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    /**
     * From the file cache, or downloaded into it first. Null when the image cannot be had.
     */
    private Bitmap getBitmap(String url) {
        // The name comes from the URL's hash code, so the same URL maps to the same file on every
        // run.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (!file.exists()) {
            File tmp = null;
            HttpURLConnection connection = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                // The body goes into a temporary file that is renamed only after it is fully
                // written, so an interrupted download never leaves a partial file under the final
                // name.
                tmp = File.createTempFile("img", null, cacheDir);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setInstanceFollowRedirects(true);
                in = connection.getInputStream();
                out = new FileOutputStream(tmp);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                }
            } catch (IOException e) {
                if (tmp != null) {
                    tmp.delete();
                }
                return null;
            } finally {
                // Runs on success and failure alike; on success out is already closed, and the
                // second close is ignored.
                closeQuietly(out);
                closeQuietly(in);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return decodeFile(file);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private Bitmap decodeFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This pass reads only the width and height, allocating no pixel memory.
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int scale = 1;
        // Doubles the sample size while one more halving would still leave the longer side at
        // least REQUIRED_SIZE: for 3000 px, 1500 gives 2 and 750 gives 4, then 375 stops, so the
        // image decodes at about 750 px.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (scale * 2) >= REQUIRED_SIZE) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
