// Stand-in for the host engine's API: a folder of the project repository.
package com.tibco.objectrepo.vfile;

import com.tibco.objectrepo.ObjectRepoException;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class VFileDirectory implements VFile {
    private final String uri;
    private File root;

    public VFileDirectory(String uri) {
        this.uri = uri;
    }

    /** A folder of the project folder root. */
    public VFileDirectory(String uri, File root) {
        this.uri = uri;
        this.root = root;
    }

    public String getURI() {
        return root == null ? uri : VFile.relative(root, new File(URI.create(uri)));
    }

    public String getFullURI() {
        return uri;
    }

    public String getName() {
        return new File(URI.create(uri)).getName();
    }

    /** The folder's entries (VFileDirectory or VFileStream), by name. */
    public Iterator getChildren() throws ObjectRepoException {
        File[] files = new File(URI.create(uri)).listFiles();
        if (files == null) {
            throw new ObjectRepoException("not a folder: " + uri);
        }
        Arrays.sort(files);
        List<VFile> children = new ArrayList<>();
        for (File f : files) {
            children.add(f.isDirectory() ? new VFileDirectory(f.toURI().toString(), root) : new VFileStream(f, root));
        }
        return children.iterator();
    }

    /** Makes the folder name in this folder (if missing) and returns it. */
    public VFileDirectory createDirectory(String name) throws ObjectRepoException {
        File dir = new File(new File(URI.create(uri)), name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new ObjectRepoException("can't make folder " + dir);
        }
        return new VFileDirectory(dir.toURI().toString(), root);
    }

    /** Makes the empty file name.extension (name alone when extension is null) in this folder (an existing one is emptied) and returns it. */
    public VFileStream createChild(String name, String extension) throws ObjectRepoException {
        File f = new File(new File(URI.create(uri)), extension == null ? name : name + "." + extension);
        try {
            java.nio.file.Files.write(f.toPath(), new byte[0]);
        } catch (java.io.IOException e) {
            throw new ObjectRepoException("can't make file " + f + ": " + e.getMessage());
        }
        return new VFileStream(f, root);
    }
}
