/*
 * FileFilter that accepts files by a mode string: a null mode accepts everything, and a mode other
 * than the three it knows accepts nothing.
 */
package com.tibco.plugin.file;

import java.io.File;
import java.io.FileFilter;

public class FileFilterByMode implements FileFilter, FileConstants {

    protected String mode;
    
    @Override
    public boolean accept (File file) {
        if (mode == null) {
            return true;
        }
        return (mode.equals("only-directories") && file.isDirectory()) ||
            (mode.equals("only-files") && !file.isDirectory()) ||
            (mode.equals("files-and-directories"));
    }
    
    public FileFilterByMode (String mode) {
        this.mode = mode;
    }
    
}
