/*
 * Recursive delete, whole-file text reading and recursive folder copying over java.io files.
 * deleteDir only wraps deleteFile for a path string. Read and copy errors are printed and not
 * thrown, so readText returns the text read so far and copyDir goes on with the remaining files.
 */
package midatix.github.com.base_libs.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Deletes a file, or a folder with everything in it. A missing path is ignored.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Children go first because delete removes only an empty folder; listFiles gives null
            // for a non-folder or an unreadable one.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // A child that fails to delete leaves the folder non-empty, so this then returns false.
        return file.delete();
    }

    public static boolean deleteDir(String path) {
        return deleteFile(new File(path));
    }

    /**
     * The file's text (UTF-8), or "" when it is missing or unreadable.
     */
    public static String readText(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            // readLine drops line endings and lines are rejoined with "\n", so "a\r\nb\n" comes
            // back as "a\nb".
            String separator = "";
            while ((line = reader.readLine()) != null) {
                builder.append(separator).append(line);
                separator = "\n";
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Copies the contents of from into to (created if needed), folders included.
     */
    public static void copyDir(File from, File to) {
        // Null when from is not a readable folder; then nothing is created at to.
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        if (!to.exists()) {
            to.mkdirs();
        }
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copyDir(file, target);
            } else {
                // An existing file at the target is overwritten.
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
