// Stand-in for the host engine's API: a file of the project repository; here a file on disk.
package com.tibco.objectrepo.vfile;

import com.tibco.objectrepo.ObjectRepoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VFileStream implements VFile {
    private final File file;

    public VFileStream(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getFullURI() {
        return file.toURI().toString();
    }

    public InputStream getInputStream() throws ObjectRepoException {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new ObjectRepoException(e.getMessage());
        }
    }
}
