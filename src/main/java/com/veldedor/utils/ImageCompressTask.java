/*
 * Decodes in two passes in the background: the first reads only the image bounds to pick a
 * power-of-two sample size, the second decodes the scaled pixels, which are written as JPEG at
 * quality 80 into a new file from ImageFileManager. onPostExecute then passes the resulting path
 * to the listener on the main thread.
 */
package com.veldedor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Scales an image down to at most 1024 px a side and writes it as a JPEG beside the app's other
 * images, off the main thread. The listener gets the new path, or the original one when the image
 * could not be read or written.
 */
public class ImageCompressTask extends AsyncTask<String, Void, String> {

    private static final int MAX_SIZE = 1024;
    private final Context context;
    private OnCompressListener compressListener;

    public ImageCompressTask(Context context) {
        // Keeps the application context so a running task holds no Activity.
        this.context = context.getApplicationContext();
    }

    public ImageCompressTask setCompressListener(OnCompressListener listener) {
        compressListener = listener;
        return this;
    }

    @Override
    protected String doInBackground(String... paths) {
        String path = paths[0];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles until the longer side fits: a 4000 by 3000 image gives 4000, 2000, then 1000,
        // stopping at 4 for about 1000 by 750. An unreadable file leaves the sizes at -1, so the
        // loop does not run and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // The output is a new file, so the source image at path is left as it was.
        File file = new ImageFileManager(context).createImageFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getPath();
        } catch (IOException e) {
            AppLogger.logError("ImageCompressTask", e);
            return path;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (compressListener != null) {
            compressListener.onCompressed(path);
        }
    }

    public interface OnCompressListener {
        void onCompressed(String path);
    }
}
