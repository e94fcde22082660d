// Stand-in for Firebase Storage's FileDownloadTask (made by StorageReference.getFile): downloads
// <base>/<path> with HttpURLConnection into the destination file on a background thread, reporting
// progress, then succeeds; any error (no base URL, HTTP status other than 200, I/O) fails the task.
// Listeners run on the main looper.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private static final long PROGRESS_STEP = 64 * 1024;

    private final String url;
    private final File destination;

    FileDownloadTask(String url, File destination) {
        this.url = url;
        this.destination = destination;
    }

    void start() {
        if (url == null) {
            complete(null, StorageReference.noServer());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TaskSnapshot done = download();
                    if (done != null) complete(done, null);
                } catch (Exception e) {
                    complete(null, e);
                }
            }
        }, "storage-download " + destination.getName()).start();
    }

    /** The final snapshot, or null when the transfer was paused. */
    private TaskSnapshot download() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " for " + url);
            long total = c.getContentLengthLong();
            long done = 0;
            long lastReported = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (paused) return null;
                    out.write(buf, 0, n);
                    done += n;
                    if (done - lastReported >= PROGRESS_STEP) {
                        lastReported = done;
                        reportProgress(new TaskSnapshot(done, total));
                    }
                }
            }
            TaskSnapshot last = new TaskSnapshot(done, total < 0 ? done : total);
            reportProgress(last);
            return last;
        } finally {
            c.disconnect();
        }
    }

    /** State of a download: bytes written so far and the total size (-1 while unknown). */
    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
