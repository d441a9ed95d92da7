/*
 * Each setImageUri call starts a new thread that downloads and decodes the picture from the URI.
 * The bitmap is then posted back to the UI thread. The view's tag records the URI most recently
 * asked for, and the posted result is compared with it.
 */
package cn.alvarel.alvarel2bv3.photopick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A zoomable picture that loads its image from the server on a background thread.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUri(Uri uri) {
        // The tag is written before the thread starts, so a later call replaces it before any
        // older download can finish.
        setTag(uri);
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(uri.toString()).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The lambda below needs an effectively final copy of bitmap.
            Bitmap loaded = bitmap;
            // Only the picture asked for last is shown.
            post(() -> {
                if (loaded != null && uri.equals(getTag())) {
                    setImageBitmap(loaded);
                }
            });
        }).start();
    }
}
