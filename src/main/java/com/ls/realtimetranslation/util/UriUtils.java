package com.ls.realtimetranslation.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uris that pickers and other apps hand over into file paths the app can read.
 */
public class UriUtils {

    /** The file behind the Uri: a file Uri's path, a media file's path, or else a local copy. */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries its path. No provider is asked.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Many providers have no data column, or return null in it. Those cases end in the copy
        // below.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A listed path can be stale or unreadable from this app. Only a path that exists
                // is returned.
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // a provider without a data column: copied below
        }
        return getFileFromUri(context, uri);
    }

    public static String getRealFilePath(Context context, Uri uri) {
        // Same result as getPath.
        return getPath(context, uri);
    }

    /**
     * Copies what the Uri holds into the app's cache under its display name and returns that
     * path; a file Uri's own path; null when the Uri cannot be read.
     */
    public static String getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Fallback name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no display name: the Uri's last segment is used
        }
        File dir = new File(context.getCacheDir(), "shared");
        dir.mkdirs();
        // getName keeps only the last part of the name, so the copy always lands directly in
        // cache/shared. A file of the same name there is overwritten.
        File file = new File(dir, new File(name).getName());
        // openInputStream may return null. The resulting NullPointerException is caught below and
        // gives null, like any read failure.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Stops at end of stream (-1). A read of 0 also ends the copy.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
