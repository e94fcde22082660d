package com.example.module_gallery.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Uris and paths of MediaStore rows.
 */
public class MediaUris {

    public static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA};

    /** content://media/external/images/media/<_id> of the cursor's current row. */
    public static Uri fromCursorId(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** file:// uri of the cursor's current row (its _data column). */
    public static Uri fromCursorPath(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        return Uri.fromFile(new File(path));
    }

    public static String getImagePath(ContentResolver resolver, Uri uri) {
        return queryData(resolver, uri, MediaStore.Images.Media.DATA);
    }

    public static String getVideoPath(ContentResolver resolver, Uri uri) {
        return queryData(resolver, uri, MediaStore.Video.Media.DATA);
    }

    /** The data column of the uri's row; null when there is no row or no such column. */
    private static String queryData(ContentResolver resolver, Uri uri, String column) {
        Cursor cursor = resolver.query(uri, new String[]{column}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex(column);
            if (index > -1 && cursor.moveToFirst()) {
                return cursor.getString(index);
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
