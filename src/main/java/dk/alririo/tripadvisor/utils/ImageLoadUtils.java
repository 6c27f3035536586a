/*
 * Fills an ImageView from a URL or from a bundled resource. Each overload first shows a
 * placeholder or error resource at once. loadImage then cancels any earlier request for the same
 * view and, for a non-empty URL, queues a Volley request tagged with that view. All requests share
 * one lazily built queue.
 */
package dk.alririo.tripadvisor.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * Shows an image from a URL in an ImageView. The placeholder shows at once, the image is fetched
 * on Volley's network threads and set on the main thread; if it cannot be had the error image
 * shows. A resource id of -1 means no image.
 */
public class ImageLoadUtils {

    /**
     * Built on first use and kept for the process, reached only through the synchronized getter.
     */
    private static RequestQueue requestQueue;

    private ImageLoadUtils() {
    }

    public static void loadImageToImageView(ImageView imageView, String url) {
        // With -1 for both ids, the view is cleared first, and a failed fetch leaves it empty.
        loadImageToImageView(imageView, url, -1, -1);
    }

    public static void loadImageToImageView(ImageView imageView, String url, int placeholderId) {
        loadImageToImageView(imageView, url, placeholderId, placeholderId);
    }

    public static void loadImageToImageView(ImageView imageView, String url, Drawable placeholder) {
        // The error id is -1 here, so a failed fetch keeps this placeholder.
        imageView.setImageDrawable(placeholder);
        loadImage(imageView, url, -1);
    }

    public static void loadImageToImageView(ImageView imageView, String url, int placeholderId, int errorId) {
        // An empty or null URL shows the error image straight away, since no request will follow.
        setImage(imageView, TextUtils.isEmpty(url) ? errorId : placeholderId);
        loadImage(imageView, url, errorId);
    }

    /**
     * For images that ship with the app, such as the weather icons.
     */
    public static void loadImageToImageView(ImageView imageView, int imageId, int placeholderId) {
        setImage(imageView, imageId != -1 ? imageId : placeholderId);
    }

    private static void loadImage(final ImageView imageView, String url, final int errorId) {
        // Cancelling comes before the empty check, so even a view given no URL drops any older
        // pending request that could otherwise set its image later.
        getRequestQueue(imageView).cancelAll(imageView);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Width and height limits of 0 leave the decoded bitmap at its full size.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorId != -1) {
                    imageView.setImageResource(errorId);
                }
            }
        });
        // The view is the tag that cancelAll matches on the next call for this view.
        request.setTag(imageView);
        getRequestQueue(imageView).add(request);
    }

    private static void setImage(ImageView imageView, int imageId) {
        if (imageId != -1) {
            imageView.setImageResource(imageId);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    private static synchronized RequestQueue getRequestQueue(ImageView imageView) {
        if (requestQueue == null) {
            // Uses the application context, so the shared queue keeps no activity alive.
            requestQueue = Volley.newRequestQueue(imageView.getContext().getApplicationContext());
        }
        return requestQueue;
    }
}
