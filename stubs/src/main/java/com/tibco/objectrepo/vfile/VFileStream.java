// Stand-in for the host engine's API: a file of the project repository; here a file on disk.
package com.tibco.objectrepo.vfile;

import com.tibco.objectrepo.ObjectRepoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VFileStream implements VFile {
    private final File file;
    private File root;

    public VFileStream(File file) {
        this.file = file;
    }

    /** A file of the project folder root. */
    public VFileStream(File file, File root) {
        this.file = file;
        this.root = root;
    }

    public String getURI() {
        return root == null ? getFullURI() : VFile.relative(root, file);
    }

    /** The file name's extension (without the dot), or "". */
    public String getType() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Replaces the file's content with the stream's. */
    public void update(InputStream in) throws ObjectRepoException {
        try (InputStream s = in) {
            java.nio.file.Files.write(file.toPath(), s.readAllBytes());
        } catch (IOException e) {
            throw new ObjectRepoException(e.getMessage());
        }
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

    /** The repository of the project folder the file is in. */
    public VFileFactory getFactory() {
        return new VFileFactory((root != null ? root : file.getParentFile()).toURI().toString());
    }
}
