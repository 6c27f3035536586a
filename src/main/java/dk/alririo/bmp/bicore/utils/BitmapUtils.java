/*
 * Decodes images from byte arrays, input streams, content URIs or file URIs into bitmaps that fit
 * requested bounds and are turned to their stored orientation. It also makes circular crops, tints
 * drawables and grabs video frames. getBitmap opens the URI, reads the rotation from MediaStore or
 * EXIF, and passes an Options builder to processBitmap. processBitmap buffers the input, reads the
 * image bounds, then uses getResizedDimension and findBestSampleSize to pick the target size and a
 * power-of-two sample before it scales or rotates. When decoding runs out of memory, the decode is
 * tried once more with a coarser sample.
 */
package dk.alririo.bmp.bicore.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import dk.alririo.bmp.bicore.BmpConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {


    /**
     * Default tint for the one-argument getColoredDrawable; it is public and mutable, so assigning
     * it changes the tint of every later call.
     */
    public static int COLOR_SCHEME = Color.parseColor("#FFCC04");


    /**
     * Returns null when there are no bytes, or when buffering the stream runs out of memory. A
     * second OutOfMemoryError during a retried decode reaches the caller. The stream in opts is
     * always read fully and closed here, even when decoding succeeds.
     */
    @SuppressLint("NewApi")
    public static Bitmap processBitmap(final Options opts) throws OutOfMemoryError {
        Bitmap toReturn = null;

        byte[] dataPhoto = null;

        // Raw bytes win over a stream; when both are set the stream is neither read nor closed.
        if (opts.data != null) {
            dataPhoto = opts.data;
        } else if (opts.in != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {

                // The whole stream is buffered because the bounds pass and the real decode both
                // need the bytes from the start.
                IOUtilities.copy(opts.in, bos);
                dataPhoto = bos.toByteArray();

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                try {
                    bos.close();
                    opts.in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        if (dataPhoto != null && dataPhoto.length > 0) {

            BitmapFactory.Options o = new BitmapFactory.Options();

            int maxWidth = opts.getMaxWidth();
            int maxHeight = opts.getMaxHeight();


            // With no limits the image is decoded at full size in the requested config, or
            // ARGB_8888. Orientation and withScale are not applied on this path.
            if (opts.getMaxWidth() == 0 && opts.getMaxHeight() == 0) {
                o.inPreferredConfig = opts.bitmapConfig != null ? opts.bitmapConfig : Bitmap.Config.ARGB_8888;
                try {
                    toReturn = BitmapFactory.decodeByteArray(dataPhoto, 0, dataPhoto.length, o);
                } catch (OutOfMemoryError e) {
                    //try one more time where we reduce the o size a little more and hopefully it will do
                    o.inSampleSize = 2;
                    // This retry is not guarded, so a second OutOfMemoryError propagates.
                    toReturn = BitmapFactory.decodeByteArray(dataPhoto, 0, dataPhoto.length, o);
                }

            } else {
                // Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(dataPhoto, 0, dataPhoto.length, o);
                final int actualWidth = o.outWidth;
                final int actualHeight = o.outHeight;
                // The helper is called twice with its axes swapped. Example: a 4000x3000 image
                // with max 1000x1000 gives desiredWidth 1000 and desiredHeight 750.
                int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
                int desiredHeight = getResizedDimension(maxWidth, maxHeight, actualHeight, actualWidth);

                o.inJustDecodeBounds = false;

                // For 4000x3000 down to 1000x750 the sample is 4, so the decode is already
                // 1000x750.
                o.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);

                Bitmap tempBitmap;
                try {
                    tempBitmap = BitmapFactory.decodeByteArray(dataPhoto, 0, dataPhoto.length, o);
                } catch (OutOfMemoryError e) {
                    // Sample 4 becomes 6 on retry, which gives a coarser decode that needs less
                    // memory.
                    o.inSampleSize = o.inSampleSize + 2;
                    tempBitmap = BitmapFactory.decodeByteArray(dataPhoto, 0, dataPhoto.length, o);
                }
                // Exact scaling happens only when withScale is set and the sampled decode is still
                // larger than the target. Example: 4000x3000 with max 1500x1500 gets sample 2,
                // decodes to 2000x1500, then scales to 1500x1125. getBitmap never sets withScale,
                // so its results keep the sampled size.
                if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight) && opts.withScale()) {
                    if (opts.getOrientation() != 0f) {
                        //Rotate the bitmap
                        Matrix m = new Matrix();
                        m.postRotate(opts.getOrientation());
                        // The image is rotated first, then the rotated copy is scaled to the
                        // desired box.
                        Bitmap temp2Bitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), m, false);
                        toReturn = Bitmap.createScaledBitmap(temp2Bitmap, desiredWidth, desiredHeight, true);
                        // The intermediate rotated copy is freed once the scaled copy exists.
                        temp2Bitmap.recycle();
                    } else {
                        toReturn = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                    }
                    tempBitmap.recycle();
                } else {
                    // Without scaling, only rotation is applied; if rotating runs out of memory,
                    // the unrotated decode is returned.
                    if (tempBitmap != null && opts.getOrientation() != 0f) {
                        //Rotate the bitmap
                        Matrix m = new Matrix();
                        m.postRotate(opts.getOrientation());
                        try {
                            toReturn = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), m, false);
                            tempBitmap.recycle();
                        }catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            toReturn = tempBitmap;
                        }
                    } else {
                        toReturn = tempBitmap;
                    }
                }

            }

        }
        return toReturn;
    }

    /**
     * Computes one output side so that the image fits within maxPrimary by maxSecondary with its
     * aspect ratio kept; a zero limit leaves that axis unbounded. Example: 4000x3000 with maxWidth
     * 0 and maxHeight 500 gives width (int)(4000*500/3000) = 666, and the swapped call returns
     * 500.
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
                                           int actualSecondary) {
        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        // Only the primary side is limited, so the limit itself is returned, even when the image
        // is smaller than it.
        if (maxSecondary == 0) {
            return maxPrimary;
        }

        // Both sides are limited: start at the primary limit and shrink it if the secondary side
        // would overflow. Example: primary 3000, secondary 4000, limits 1000 and 1000 give ratio
        // 1.333, and 1333 > 1000, so the result is 750.
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    // Largest power of two that does not exceed the smaller of the two scale ratios.
    private static int findBestSampleSize(
            int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        // Example: ratio 2.667 stops at n = 2, while ratio 4 reaches n = 4.
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }


    /**
     * The output is a square of side 2*radius, and the whole photo is stretched into the circle,
     * whatever its aspect ratio.
     */
    public static Bitmap getCircleBitmap(Bitmap photoBitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        drawCircleImage(canvas, photoBitmap, radius, radius, radius);

        return output;
    }

    /**
     * The canvas is widened by outsideBorderWidth on every side because the stroke is centered on
     * radiusOutside. Example: radius 40, radiusOutside 44 and border 4 give a 96x96 bitmap
     * centered at 48, with the ring spanning radii 42 to 46.
     */
    public static Bitmap getCircleBitmap(Bitmap photoBitmap, int radius, int radiusOutside, int outsideBorderWidth, int outsideBorderColor) {
        Bitmap output = Bitmap.createBitmap(radiusOutside * 2 + outsideBorderWidth * 2, radiusOutside * 2 + outsideBorderWidth * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        drawCircleImage(canvas, photoBitmap, radiusOutside + outsideBorderWidth, radiusOutside + outsideBorderWidth, radius);


        Paint paint = new Paint();
        paint.setColor(outsideBorderColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outsideBorderWidth);

        canvas.drawCircle(output.getWidth() / 2, output.getHeight() / 2, radiusOutside, paint);
        return output;
    }


    /**
     * An opaque circle is drawn first, then SRC_IN keeps only the photo pixels that land on it.
     * The grey color matters only through its alpha, and areas outside the circle must already be
     * transparent.
     */
    public static void drawCircleImage(Canvas canvas, Bitmap photoBitmap, int x, int y, int radius) {
        final Paint paint = new Paint();
        final Rect src = new Rect(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
        final Rect bounds = new Rect(x - radius, y - radius, x + radius, y + radius);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);

        canvas.drawCircle(x, y, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(photoBitmap, src, bounds, paint);

    }

    /**
     * mutate() stops the tint from reaching other drawables that share the same state. SRC_IN
     * replaces every color with the given one and keeps the alpha.
     */
    public static Drawable getColoredDrawable(Drawable d, int color) {
        d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return d;
    }



    public static Drawable getColoredDrawable(Drawable d) {
        d.mutate().setColorFilter(BitmapUtils.COLOR_SCHEME, PorterDuff.Mode.SRC_IN);
        return d;
    }

    /**
     * Returns a frame at a time the retriever chooses, or null when the source cannot be opened or
     * read; any exception is swallowed and the retriever is released on every path.
     */
    public static Bitmap getVideoFrame(Context context, Uri uri) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            // no frame available
        } finally {
            // release() declares IOException from API 29 on
            try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
        }

        return null;
    }

    /**
     * filePath is parsed as a URI string. Any exception or OutOfMemoryError is logged, and null is
     * returned.
     */
    @Nullable
    public static Bitmap getBitmap(Context context, String filePath, String fileType, int maxImageWidth, int maxImageHeight) {

        InputStream is = null;
        Bitmap toReturn = null;
        try {

            try {
                int orientation = 0;
                Uri imageUri = Uri.parse(filePath);
                is = context.getContentResolver().openInputStream(imageUri);

                if (is != null) {
                    try {
                        // Orientation is looked up only when SUPPORTS_JELLYBEAN is set; otherwise
                        // the decode is not rotated.
                        if (BmpConstants.SUPPORTS_JELLYBEAN) {
                            String scheme = imageUri.getScheme();
                            // Content URIs use the MediaStore orientation column and file URIs use
                            // EXIF; any other scheme leaves the rotation at 0.
                            if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                                orientation = BitmapUtils.getOrientation(context, imageUri);
                            } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                                orientation = BitmapUtils.getOrientationFromFile(imageUri.getPath());
                            }


                            toReturn = processBitmap(new BitmapUtils.Options()
                                    .setInputStream(is)
                                    .setMaxWidth(maxImageWidth)
                                    .setMaxHeight(maxImageHeight)
                                    .setOrientation(orientation));

                        } else {
                            toReturn = processBitmap(new BitmapUtils.Options().
                                    setInputStream(is).
                                    setMaxWidth(maxImageWidth)
                                    .setMaxHeight(maxImageHeight));
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The stream is closed again here after processBitmap has already closed it.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return toReturn;
    }

    /**
     * Reads the ORIENTATION column of the first row, in degrees, and returns 0 when the query
     * gives no cursor or no rows. The cursor is closed on every path.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = null;
        int toReturn = 0;

        try {
            cursor = context.getContentResolver().query(photoUri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                toReturn = cursor.getInt(0);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return toReturn;
    }

    /**
     * Maps the EXIF orientation tag to the clockwise degrees that processBitmap rotates by.
     * Normal, flipped or transposed values, a missing tag and unreadable files all give 0.
     */
    public static int getOrientationFromFile(String path) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        return 0;
    }


    /**
     * Fluent settings for processBitmap, where each setter returns this; a max dimension of 0
     * means that axis has no limit.
     */
    public static class Options {
        private byte[] data;
        private boolean isMutable;
        /**
         * 0 means unbounded; if both max values are 0, the image is decoded at full size.
         */
        private int maxWidth = 0;
        private int maxHeight = 0;
        private int bitmapId;
        private Bitmap.Config bitmapConfig = null;
        private InputStream in = null;
        /**
         * While false, decodes keep the power-of-two sampled size and are not scaled exactly to
         * the bounds.
         */
        private boolean withScale = false;
        /**
         * Degrees passed to Matrix.postRotate; 0 means no rotation.
         */
        private float orientation = 0f;

        public Options() {
            bitmapId = -1;
            isMutable = false;
        }

        public Options setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Options setMutable(boolean mutable) {
            isMutable = mutable;
            return this;
        }

        public Options setBitmapId(int bitmapId) {
            this.bitmapId = bitmapId;
            return this;
        }

        public Options setInputStream(InputStream inputStream) {
            in = inputStream;
            return this;
        }

        public Options setOrientation(float orientationDegrees) {
            orientation = orientationDegrees;
            return this;
        }

        public Options setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Options setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Options setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Options setWithScale(boolean withScale) {
            this.withScale = withScale;
            return this;
        }


        public boolean isMutable() {
            return isMutable;
        }

        public int getBitmapId() {
            return bitmapId;
        }

        public float getOrientation() {
            return orientation;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public int getMaxHeight() {
            return maxHeight;
        }


        public byte[] getData() {
            return data;
        }

        public Bitmap.Config getBitmapConfig() {
            return bitmapConfig;
        }

        public boolean withScale() {
            return withScale;
        }
    }
}
