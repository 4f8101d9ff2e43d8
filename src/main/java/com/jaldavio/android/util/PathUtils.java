/*
 * Resolves a Uri to a local path, first from the Uri itself and then from the content provider's
 * DATA column, and falls back to the Uri string.
 */
package com.jaldavio.android.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a content or file Uri into a file path the player can open.
 */
public class PathUtils {

    /**
     * The file path behind the Uri; when the provider gives none, the Uri text itself.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries the path, so no provider query is made; equalsIgnoreCase also
        // handles a null scheme.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is asked for; getColumnIndexOrThrow throws when the provider
            // lacks it, and the catch below turns that into the fallback.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                if (path != null) return path;
            }
        } catch (Exception ignored) {
            // Providers without a data column fall through to the Uri itself.
        } finally {
            // The cursor is closed on every path, including after an exception or an early return
            // of the path.
            if (cursor != null) cursor.close();
        }
        return uri.toString();
    }
}
