// Stand-in for Firebase Storage's StorageReference: a path in the bucket. getFile and getDownloadUrl
// work against the HTTP server named by FirebaseStorage.BASE_URL_PROPERTY: getFile downloads
// <base>/<path> into the file on a background thread; getDownloadUrl checks the object exists (HEAD)
// and answers its URL. Without a base URL both fail at once (failure listeners get an IOException).
// Results and listeners are delivered on the main looper.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class StorageReference {
    private final String path; // without leading or trailing '/'

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = path.isEmpty() ? pathString : path + "/" + pathString;
        return new StorageReference(normalize(joined));
    }

    public String getPath() {
        return "/" + path;
    }

    public FileDownloadTask getFile(File destinationFile) {
        FileDownloadTask task = new FileDownloadTask(urlOrNull(), destinationFile);
        task.start();
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        final String url = urlOrNull();
        if (url == null) {
            source.setException(noServer());
            return source.getTask();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection c = null;
                try {
                    c = (HttpURLConnection) new URL(url).openConnection();
                    c.setRequestMethod("HEAD");
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    int code = c.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK)
                        throw new IOException("Object does not exist at location " + getPath() + " (HTTP " + code + ")");
                    source.setResult(Uri.parse(url));
                } catch (Exception e) {
                    source.setException(e);
                } finally {
                    if (c != null) c.disconnect();
                }
            }
        }, "storage-url " + path).start();
        return source.getTask();
    }

    /** <base>/<path>, or null when no server base URL is set. */
    private String urlOrNull() {
        String base = FirebaseStorage.baseUrl();
        return base == null ? null : base + "/" + Uri.encode(path, "/");
    }

    static IOException noServer() {
        return new IOException("No storage server: system property " + FirebaseStorage.BASE_URL_PROPERTY + " is not set");
    }

    private static String normalize(String p) {
        StringBuilder sb = new StringBuilder();
        for (String part : p.split("/")) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(part);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "gs://stand-in" + getPath();
    }
}
