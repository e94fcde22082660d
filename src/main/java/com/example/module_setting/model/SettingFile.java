/*
 * Pairs a File with a checked flag that is false unless given, and getFileName returns the file's
 * name without its parent path.
 */
package com.example.module_setting.model;

import java.io.File;

public class SettingFile {
    private File file;
    private boolean checked = false;

    public SettingFile(File file) {
        this.file = file;
    }

    public SettingFile(File file, boolean checked) {
        this.file = file;
        this.checked = checked;
    }

    public String getFileName() {
        return file.getName();
    }

    public boolean isChecked() {
        return checked;
    }

    public File getFile() {
        return file;
    }

}
