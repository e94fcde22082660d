package mobi.alriro.textsticker.newText.model;

import java.io.File;

/**
 * Wraps a File with a local flag, which stays false unless the two-argument constructor sets it.
 */
public class FileHolder {

    private File file;
    private boolean local = false;

    public FileHolder(File file){
        this.file = file;
    }

    public FileHolder(File file,boolean local){
        this.file = file;
        this.local = local;
    }

    public String getFileName(){
        return file.getName();
    }

    public boolean isLocal(){
        return local;
    }

    public File getFile(){
        return file;
    }
}
