/*
 * Makes timestamped .jpg files in the images folder under the app's internal files directory, and
 * fills one from a content Uri by a streaming copy. Both public methods go through newImageFile,
 * which creates the folder when needed.
 */
package com.veldedor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image files of the app, kept in the "images" folder of its private files (shared with the
 * camera through the FileProvider).
 */
public class ImageFileManager {

    private final Context context;

    public ImageFileManager(Context context) {
        this.context = context;
    }

    /**
     * A new, empty file for a camera picture.
     */
    public File createImageFile() {
        return newImageFile(context);
    }

    /**
     * Copies the picked image into a new file of the app, so it can be read by path. On a read
     * failure the file is left empty.
     */
    public static File getImageFromUri(Context context, ContentResolver resolver, Uri uri) {
        File file = newImageFile(context);
        // Both streams close through try-with-resources even on failure; a null stream from the
        // resolver fails on read with a NullPointerException, which the RuntimeException branch
        // logs.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            AppLogger.logError("ImageFileManager", e);
        }
        return file;
    }

    private static File newImageFile(Context context) {
        File folder = new File(context.getFilesDir(), "images");
        folder.mkdirs();
        // Only names the file; nothing exists on disk until something writes to it.
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
