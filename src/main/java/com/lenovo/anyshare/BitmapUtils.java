/*
 * Produces bitmaps and PNG byte streams for images, videos and app packages, either from a file
 * path or from a MediaStore row id, and writes bitmaps to files. Path-based image thumbnails go
 * through decodeSampledBitmap, which reads the file's bounds first and then decodes at a sample
 * size from getPowerOfTwoSampleSize and getRawSampleSize. getThumbnailBytes picks the image, video
 * or app-icon route by MIME type and then compresses the bitmap to PNG in memory. The methods keep
 * no state between calls.
 */
package com.lenovo.anyshare;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {

    /**
     * Asks MediaStore for the small thumbnail of image row imageId; a null result is what
     * getImageThumbnailBytes checks for.
     */
    public static Bitmap getImageThumbnail(final ContentResolver cr, final int imageId) {
        return MediaStore.Images.Thumbnails.getThumbnail(cr, imageId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
    }

    public static Bitmap getImageThumbnail(final String imagePath) {
        // The default 256 by 256 box becomes, in decodeSampledBitmap, a minimum side of 256 and a
        // pixel budget of 65536.
        return getImageThumbnail(imagePath, 256, 256);
    }

    public static Bitmap getImageThumbnail(final String imagePath, final int width, final int height) {
        return decodeSampledBitmap(imagePath, width, height);
    }

    public static Bitmap getVideoThumbnail(final String filePath) {
        return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static ByteArrayOutputStream getThumbnailBytes(final Context ctx, final String path) {
        // Returns null when the extension has no known MIME type, when the type is not image,
        // video or application, or when no thumbnail could be made.
        final String mimeType = FileUtils.getMimeType(path);
        if (null == mimeType) {
            return null;
        }
        Bitmap thumbnail = null;
        if (mimeType.startsWith("image/")) {
            thumbnail = getImageThumbnail(path);
        } else if (mimeType.startsWith("video/")) {
            thumbnail = getVideoThumbnail(path);
        } else if (mimeType.startsWith("application/")) {
            // The cast requires the icon for an application file to be a BitmapDrawable; any other
            // drawable throws ClassCastException here.
            final BitmapDrawable bd = (BitmapDrawable) AppIconLoader.getIcon(ctx, path);
            thumbnail = bd.getBitmap();
        }
        if (null == thumbnail) {
            return null;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes;

    }

    /**
     * Example: a 4000 by 3000 file with a 256 by 256 request gives lowerBound ceil(sqrt(12000000 /
     * 65536)) = 14 and upperBound min(15, 11) = 11; since 11 is below 14 the raw size is 14,
     * rounded to 16, so each side shrinks by about 16.
     */
    public static Bitmap decodeSampledBitmap(final String pathName, final int reqWidth, final int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // Calculate inSampleSize
        options.inSampleSize = getPowerOfTwoSampleSize(options, Math.min(reqWidth, reqHeight), reqWidth * reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Same PNG encoding as getThumbnailBytes, but for a MediaStore image id; null when no
     * thumbnail exists.
     */
    public static ByteArrayOutputStream getImageThumbnailBytes(final ContentResolver cr, final int imageId) {
        final Bitmap thumbnail = getImageThumbnail(cr, imageId);
        if (null == thumbnail) {
            return null;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes;
    }

    public static String getImageThumbnailPath(final ContentResolver cr, final int imageId) {
        final String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA};
        Cursor thumbnailsCursor = null;
        try {
            thumbnailsCursor = MediaStore.Images.Thumbnails
                    .queryMiniThumbnail(cr, imageId, MediaStore.Images.Thumbnails.MINI_KIND, projection);
            // Only the first row of the mini-thumbnail query is read; the finally block closes the
            // cursor on the return path and on any exception.
            if (null != thumbnailsCursor && thumbnailsCursor.moveToFirst()) {
                return thumbnailsCursor.getString(thumbnailsCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
            }
        } finally {
            AppUtils.closeQuietly(thumbnailsCursor);
        }
        return null;
    }

    public static String getImagePath(final ContentResolver cr, final int imageId) {
        final String[] projection = {MediaStore.Images.Media.DATA};
        // The selection is built by appending the integer id, giving a filter such as _id=42; the
        // DATA column of the first match is returned, or null when nothing matches.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=" + imageId, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(columnIndex);
            }
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return null;
    }

    public static Bitmap getVideoThumbnail(final ContentResolver cr, final int videoId) {
        return MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
    }

    public static ByteArrayOutputStream getVideoThumbnailBytes(final ContentResolver cr, final int videoId) {
        final Bitmap thumbnail = getVideoThumbnail(cr, videoId);
        if (null == thumbnail) {
            return null;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes;
    }

    /**
     * Sizes up to 8 are rounded up to the next power of two (3 becomes 4, 5 becomes 8); larger
     * sizes are rounded up to a multiple of 8 (9 becomes 16, 17 becomes 24).
     */
    private static int getPowerOfTwoSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = getRawSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels;
     * upperBound is the largest that keeps the shorter scaled side at least minSideLength. A value
     * of -1 switches either limit off, and 128 caps the factor when the side limit is off.
     */
    private static int getRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));

        // When the two limits conflict, the pixel budget takes priority over the side minimum.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            // With both limits set and compatible, the side limit decides, giving the largest
            // factor whose scaled sides both stay at least minSideLength.
            return upperBound;
        }
    }

    public static void saveBitmap(final Bitmap bitmap, final File file) {
        // Defaults to PNG at quality 100.
        saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    public static void saveBitmap(final Bitmap bitmap, final File file, final Bitmap.CompressFormat format,
                                  final int quality) {
        // Only a FileNotFoundException from opening the file is caught and logged. The stream is
        // closed in finally, a close failure is also only logged, and the caller gets no result
        // either way.
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(format, quality, os);
        } catch (FileNotFoundException e) {
            Logger.error("BitmapUtils", "FileNotFoundException", e);
        } finally {
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.error("BitmapUtils", "IOException", e);
                }
            }
        }
    }
}
