package mobi.alriro.textsticker.newText.model;

import java.io.File;

/**
 * Wraps a File with a backEntry flag, which stays false unless the two-argument constructor sets it.
 */
public class FileHolder {

    private File file;
    private boolean backEntry = false;

    public FileHolder(File file){
        this.file = file;
    }

    public FileHolder(File file,boolean backEntry){
        this.file = file;
        this.backEntry = backEntry;
    }

    public String getFileName(){
        return file.getName();
    }

    public boolean isBackEntry(){
        return backEntry;
    }

    public File getFile(){
        return file;
    }
}
