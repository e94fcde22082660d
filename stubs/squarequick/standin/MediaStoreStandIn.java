package squarequick.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the phone's media store: the system provider behind android.provider.MediaStore
 * (authority "media"), which a device fills by scanning its storage. This one scans a folder of real
 * image files at every query and answers the images table (content://media/external/images/media and
 * .../media/ID, also "internal") with rows computed from the files: _id (stable per path), _data,
 * _display_name, title, _size, width and height (decoded bounds), mime_type, date_added /
 * date_modified (file time, seconds), datetaken (ms), bucket_id, bucket_display_name. Projection,
 * selection (SQL, e.g. the LIKE filters the gallery sends), arguments and sort order are applied by
 * SQLite, as on a device. insert() reserves a row (and its file path) for the camera to write into
 * through openFile(); delete() removes the row and its file. Other tables answer no rows.
 *
 * Folder: the constructor's, else the system property "squarequick.media.dir", else
 * Environment.getExternalStorageDirectory() (where DCIM/, Pictures/... live). Register it for the
 * "media" authority, e.g. Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 */
public class MediaStoreStandIn extends ContentProvider {
    public static final String DIR_PROPERTY = "squarequick.media.dir";

    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "_size", "width",
            "height", "mime_type", "date_added", "date_modified", "datetaken", "bucket_id",
            "bucket_display_name"};
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "webp", "bmp", "heic"};

    private File root;
    private final Map<String, Long> idsByPath = new HashMap<>();
    private final Map<Long, String> pathsById = new HashMap<>();
    private long nextId = 1;
    private SQLiteDatabase db;

    public MediaStoreStandIn() {
    }

    public MediaStoreStandIn(File root) {
        this.root = root;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The scanned folder. */
    public File getRoot() {
        if (root != null) {
            return root;
        }
        String dir = System.getProperty(DIR_PROPERTY);
        return dir != null ? new File(dir) : Environment.getExternalStorageDirectory();
    }

    private static boolean isImagesUri(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() >= 3 && "images".equals(s.get(1)) && "media".equals(s.get(2));
    }

    /** The id of .../media/ID, or -1 for the collection. */
    private static long idOf(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.size() >= 4) {
            try {
                return Long.parseLong(s.get(3));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean isImage(File file) {
        String ext = extension(file.getName());
        for (String type : IMAGE_TYPES) {
            if (type.equals(ext)) return true;
        }
        return false;
    }

    private static String mimeType(String path) {
        String ext = extension(path);
        if (ext.equals("jpg")) ext = "jpeg";
        return "image/" + ext;
    }

    private void scan(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f, out);
            } else if (isImage(f)) {
                out.add(f);
            }
        }
    }

    private long idFor(String path) {
        Long id = idsByPath.get(path);
        if (id == null) {
            id = nextId++;
            idsByPath.put(path, id);
            pathsById.put(id, path);
        }
        return id;
    }

    private Object[] row(long id, File file) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (file.exists()) {
            // Through a stream: decodeFile's descriptor path needs --add-opens java.io on the JVM.
            try (InputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, bounds);
            } catch (IOException e) {
                bounds.outWidth = 0;
                bounds.outHeight = 0;
            }
        }
        long modifiedMs = file.lastModified();
        File parent = file.getParentFile();
        return new Object[]{id, path, name, dot > 0 ? name.substring(0, dot) : name, file.length(),
                Math.max(bounds.outWidth, 0), Math.max(bounds.outHeight, 0), mimeType(path),
                modifiedMs / 1000, modifiedMs / 1000, modifiedMs,
                parent == null ? 0 : parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode(),
                parent == null ? "" : parent.getName()};
    }

    /** Rebuilds the table from the files now in the folder (plus the one asked by id, if any). */
    private synchronized SQLiteDatabase table(long wantedId) {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " title TEXT, _size INTEGER, width INTEGER, height INTEGER, mime_type TEXT,"
                    + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id INTEGER,"
                    + " bucket_display_name TEXT)");
        }
        db.execSQL("DELETE FROM images");
        List<File> files = new ArrayList<>();
        scan(getRoot(), files);
        Collections.sort(files);
        Set<Long> added = new HashSet<>();
        for (File f : files) {
            long id = idFor(f.getAbsolutePath());
            insertRow(id, f);
            added.add(id);
        }
        // A row reserved by insert() whose file the camera has not written yet.
        if (wantedId >= 0 && !added.contains(wantedId) && pathsById.containsKey(wantedId)) {
            insertRow(wantedId, new File(pathsById.get(wantedId)));
        }
        return db;
    }

    private void insertRow(long id, File file) {
        Object[] values = row(id, file);
        ContentValues cv = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            Object v = values[i];
            if (v instanceof Long) cv.put(COLUMNS[i], (Long) v);
            else if (v instanceof Integer) cv.put(COLUMNS[i], (Integer) v);
            else cv.put(COLUMNS[i], (String) v);
        }
        db.insert("images", null, cv);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        if (!isImagesUri(uri)) {
            return new MatrixCursor(projection != null ? projection : new String[]{"_id"});
        }
        long id = idOf(uri);
        String where = selection;
        String[] args = selectionArgs;
        if (id >= 0) {
            where = TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") AND _id = ?";
            int n = selectionArgs == null ? 0 : selectionArgs.length;
            args = new String[n + 1];
            for (int i = 0; i < n; i++) args[i] = selectionArgs[i];
            args[n] = String.valueOf(id);
        }
        Cursor c = table(id).query("images", projection, where, args, null, null, sortOrder);
        try {
            MatrixCursor out = new MatrixCursor(c.getColumnNames(), c.getCount());
            while (c.moveToNext()) {
                Object[] values = new Object[c.getColumnCount()];
                for (int i = 0; i < values.length; i++) {
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER: values[i] = c.getLong(i); break;
                        case Cursor.FIELD_TYPE_FLOAT: values[i] = c.getDouble(i); break;
                        case Cursor.FIELD_TYPE_NULL: values[i] = null; break;
                        default: values[i] = c.getString(i);
                    }
                }
                out.addRow(values);
            }
            if (getContext() != null) {
                out.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return out;
        } finally {
            c.close();
        }
    }

    /**
     * Reserves a row for a picture about to be written (the camera's EXTRA_OUTPUT): its file is
     * values' _data, else RELATIVE_PATH/DISPLAY_NAME under the folder (default Pictures/<ms>.jpg).
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!isImagesUri(uri)) return null;
        String path = values == null ? null : values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            String relative = values == null ? null : values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            String name = values == null ? null : values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            if (relative == null) relative = Environment.DIRECTORY_PICTURES;
            if (name == null) name = System.currentTimeMillis() + ".jpg";
            if (extension(name).isEmpty()) name = name + ".jpg";
            File file = new File(new File(getRoot(), relative), name);
            for (int i = 1; file.exists() || idsByPath.containsKey(file.getAbsolutePath()); i++) {
                file = new File(file.getParentFile(), name.replace(".", "_" + i + "."));
            }
            path = file.getAbsolutePath();
        }
        File parent = new File(path).getParentFile();
        if (parent != null) parent.mkdirs();
        long id = idFor(path);
        Uri row = ContentUris.withAppendedId(uri, id);
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return row;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isImagesUri(uri)) return 0;
        List<Long> ids = new ArrayList<>();
        Cursor c = query(uri, new String[]{"_id"}, selection, selectionArgs, null);
        while (c.moveToNext()) ids.add(c.getLong(0));
        c.close();
        long asked = idOf(uri);
        if (asked >= 0 && !ids.contains(asked) && pathsById.containsKey(asked) && TextUtils.isEmpty(selection)) {
            ids.add(asked);
        }
        for (long id : ids) {
            String path = pathsById.remove(id);
            if (path != null) {
                idsByPath.remove(path);
                new File(path).delete();
            }
        }
        if (!ids.isEmpty() && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return ids.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        if (!isImagesUri(uri)) return null;
        long id = idOf(uri);
        if (id < 0) return "vnd.android.cursor.dir/image";
        String path = pathsById.get(id);
        return path == null ? null : mimeType(path);
    }

    /** The picture's file: read ("r") when it exists, or written ("w", "rw", "wt") by the camera. */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = isImagesUri(uri) ? idOf(uri) : -1;
        String path = id >= 0 ? pathsById.get(id) : null;
        if (path == null) {
            table(-1);
            path = id >= 0 ? pathsById.get(id) : null;
        }
        if (path == null) {
            throw new FileNotFoundException("no media row for " + uri);
        }
        File file = new File(path);
        if (mode.contains("w")) {
            file.getParentFile().mkdirs();
        } else if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
