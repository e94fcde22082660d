/*
 * Extracts every entry of a zip file into a target directory, creating folders and overwriting
 * files that have the same name. Each entry name goes through resolveEntry, which throws an
 * IOException for any canonical path outside the target. That exception stops extraction, and
 * entries written before it stay on disk.
 */
package app.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    public static void unzip(String zipPath, String unzipSubDir) throws Exception {
        ZipInputStream is = new ZipInputStream(new FileInputStream(zipPath));
        try {
        ZipEntry zipEntry;

        // 读取Zip文件包中的每一个文件到工作路径,得到完整的原始文件
        while ((zipEntry = is.getNextEntry()) != null) {
            String tmpPath = zipEntry.getName();
            if (zipEntry.isDirectory()) { // 为目录时创建目录
                // Drops the trailing slash that zip gives directory entries, so "a/b/" becomes
                // "a/b".
                tmpPath = tmpPath.substring(0, tmpPath.length() - 1);
                File folderFile = resolveEntry(unzipSubDir, tmpPath);
                folderFile.mkdirs();
            } else { // 为文件时创建文件
                File file = resolveEntry(unzipSubDir, tmpPath);
                if (!file.exists()) {
                    // Parent folders can be missing when the archive has no directory entries
                    // before its files.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }

                FileOutputStream os = new FileOutputStream(file);
                try {
                byte[] buffer = new byte[1024];
                int bc = 0;

                // read returns -1 at the end of the current entry, not of the archive, so each
                // file gets only its own bytes.
                while ((bc = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bc);
                    os.flush();
                }
                } finally {
                    os.close();
                }
            }
        }
        } finally {
            is.close();
        }
    }

    private static File resolveEntry(String unzipSubDir, String name) throws IOException {
        File file = new File(unzipSubDir + File.separator + name);
        // Canonical paths resolve "." and ".." and symbolic links; target /out with entry "../x"
        // resolves to /x and fails the prefix check.
        String base = new File(unzipSubDir + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        String target = file.getCanonicalPath();
        // The trailing separator on base keeps a sibling such as /output from passing as inside
        // /out; the second test accepts the target folder itself.
        if (!target.startsWith(base) && !(target + File.separator).equals(base)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return file;
    }
}
