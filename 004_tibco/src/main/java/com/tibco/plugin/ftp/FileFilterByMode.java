/*
 * Filters java.io file listings by a mode string: only directories, only non-directories, or both,
 * with a null mode accepting every entry.
 */
package com.tibco.plugin.ftp;

import java.io.File;
import java.io.FileFilter;

public class FileFilterByMode implements FileFilter, FTPPluginConstants {

    protected String mode;

    @Override
    public boolean accept(File file) {
        
        if (mode==null) {
            return true;
        }
        // Any other mode string, including an empty one, rejects every file.
        return 
            (mode.equals("only-directories") && file.isDirectory()) ||
            (mode.equals("only-files") && !file.isDirectory()) ||
            (mode.equals("files-and-directories"));
    }
    
   
    public FileFilterByMode(String mode) {
        this.mode = mode;
    }
    
}
