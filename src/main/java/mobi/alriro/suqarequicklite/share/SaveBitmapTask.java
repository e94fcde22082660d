/*
 * Runs on a worker thread to write one bitmap of a multi-image set into MediaStore as a JPEG. On
 * success it records the URI in the activity's savedUris and savedPath, then posts
 * SaveCompleteRunnable to the UI thread, which either saves the next index or finishes the set.
 * Any exception, a duplicate-name conflict or a refused insert goes to onSaveFailed, and the chain
 * stops there.
 */
package mobi.alriro.suqarequicklite.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.OutputStream;

class SaveBitmapTask implements Runnable {
    final QuickLiteShareDialogActivity activity;
    final String fileName;
    final Bitmap bitmap;
    /**
     * The position in the set; SaveCompleteRunnable compares it with imageCount to decide whether
     * to continue.
     */
    final int index;

    SaveBitmapTask(QuickLiteShareDialogActivity activity,String fileName, Bitmap bitmap, int index) {
        this.activity = activity;
        this.fileName = fileName;
        this.bitmap = bitmap;
        this.index = index;
    }

    @Override
    public void run() {
        try {

            ContentResolver resolver = activity.getContentResolver();
            Uri insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            Cursor cursor = resolver.query(insertUri, new String[]{MediaStore.Images.Media.DISPLAY_NAME},
                    "_display_name = ?", new String[]{fileName}, null);
            // Stops only when more than one existing row has this display name.
            if (cursor.getCount() > 1) {
                cursor.close();
                activity.onSaveFailed();
                return;
            }

            cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME,fileName);
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DESCRIPTION, "fileName");

            long time = System.currentTimeMillis();
            // MediaStore date columns take seconds, so milliseconds are divided by 1000.
            values.put(MediaStore.Images.Media.DATE_ADDED, time/1000);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, time/1000);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
            }

            Uri uri = resolver.insert(insertUri, values);
            if (uri == null){
                activity.onSaveFailed();
                return;
            }

            OutputStream os = resolver.openOutputStream(uri);
            boolean saved = false;
            // The finally block closes the stream and deletes the inserted row whenever
            // compression threw, returned false, or the bitmap was null; the exception then
            // reaches the outer catch.
            try {
                if (bitmap == null) {
                    throw new IllegalArgumentException("bitmap is null!");
                }
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,os);
            } finally {
                if (os != null) {
                    os.close();
                }
                if (!saved) {
                    resolver.delete(uri, null, null);
                }
            }

            if (saved) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.clear();
                    values.put(MediaStore.Images.ImageColumns.IS_PENDING,0);
                    resolver.update(uri, values, null, null);
                }
                // These fields are written on this worker thread before the UI-thread continuation
                // is posted.
                activity.savedUris.add(uri);
                activity.savedPath = uri.toString();

                activity.runOnUiThread(new SaveCompleteRunnable(this));
            } else {
                throw new IllegalStateException("bitmap save failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.onSaveFailed();
        }
    }

}
