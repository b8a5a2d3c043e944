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

    public VFileDirectory(String uri) {
        this.uri = uri;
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
            children.add(f.isDirectory() ? new VFileDirectory(f.toURI().toString()) : new VFileStream(f));
        }
        return children.iterator();
    }
}
