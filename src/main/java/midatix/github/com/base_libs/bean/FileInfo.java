/*
 * Holds one listed file's data through plain setters and getters, with FileComparator reading
 * getModifiedData to order entries newest first.
 */
package midatix.github.com.base_libs.bean;

/**
 * A file listed from a folder: its name, full path and last-modified time.
 */
public class FileInfo {
    private String fileName;
    private String filePath;
    private long modifiedData;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getModifiedData() {
        return modifiedData;
    }

    public void setModifiedData(long modifiedData) {
        this.modifiedData = modifiedData;
    }

    /**
     * Text built from an entry shows only the name, never the path; null until setFileName runs.
     */
    @Override
    public String toString() {
        return fileName;
    }
}
