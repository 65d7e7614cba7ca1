/*
 * Sets images from URLs on image views without blocking the main thread. DisplayImage records the
 * URL each view should show, answers from a memory cache shared by every instance, or hands the
 * download to a thread pool. After a download the bitmap is cached and posted to the main thread,
 * and it is applied only if the view's recorded URL is still the one that was downloaded. This
 * lets the latest request for a view win even if downloads finish out of order.
 */
package systems.altefen.org.angelapp.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL off the main thread and sets the bitmap on the view on the main thread.
 * Loaded bitmaps are kept in a small memory cache. A view that was given another URL meanwhile
 * (a recycled row) keeps the newer picture.
 */
public class ImageLoader {

    /**
     * Static, so every ImageLoader shares it. Without a sizeOf override each bitmap counts as 1,
     * so 40 bitmaps of any size are kept.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(40);
    /**
     * A cached pool starts a thread for each download that cannot reuse an idle one, so
     * simultaneous requests are not queued.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Weak keys let a discarded view be collected, and the synchronized wrapper guards access from
     * the main thread and the download callbacks.
     */
    private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Bound to the main looper so that setImageBitmap always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // A null or empty URL changes nothing, so the view keeps its current picture and its
        // earlier recorded URL.
        if (url == null || url.equals("")) {
            return;
        }
        // Recorded before the cache check, so a pending download for an older URL will not
        // overwrite this view later.
        views.put(imageView, url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed or undecodable download caches nothing, so the next request for the
                // same URL tries again.
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check is made on the main thread at posting time. If view A asked
                        // for u1 and then u2, the u1 bitmap is still cached but not shown.
                        if (url.equals(views.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 30 seconds, and the timeout is then logged as a
            // failure.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for content that is not an image, and the caller
                // treats that the same as a failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            // Every error, including a malformed URL or an HTTP error status, is logged and
            // reported as null instead of thrown.
            Log.e("ImageLoader", "could not load " + url + ": " + e);
            return null;
        }
    }
}
