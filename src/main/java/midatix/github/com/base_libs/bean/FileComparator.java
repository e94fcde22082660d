package midatix.github.com.base_libs.bean;

import java.util.Comparator;

/**
 * Orders files newest first by their last-modified time.
 */
public class FileComparator implements Comparator<FileInfo> {
    @Override
    public int compare(FileInfo a, FileInfo b) {
        return Long.compare(b.getModifiedData(), a.getModifiedData());
    }
}
