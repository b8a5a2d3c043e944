// Stand-in for the host engine's API: the project repository's files.
package com.tibco.objectrepo.vfile;

public class VFileFactory {
    private final VFileDirectory root;

    public VFileFactory(String rootURI) {
        root = new VFileDirectory(rootURI);
    }

    public VFileDirectory getRootDirectory() {
        return root;
    }
}
