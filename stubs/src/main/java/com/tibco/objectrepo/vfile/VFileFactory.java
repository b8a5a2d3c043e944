// Stand-in for the host engine's API: the project repository's files.
package com.tibco.objectrepo.vfile;

public class VFileFactory {
    private final VFileDirectory root;

    public VFileFactory(String rootURI) {
        root = new VFileDirectory(rootURI, new java.io.File(java.net.URI.create(rootURI)));
    }

    public VFileDirectory getRootDirectory() {
        return root;
    }

    /** The entry at a project path (leading '/' optional): a VFileDirectory or a VFileStream. */
    public VFile get(String path) throws com.tibco.objectrepo.ObjectRepoException {
        java.io.File f = new java.io.File(new java.io.File(java.net.URI.create(root.getFullURI())),
                path.startsWith("/") ? path.substring(1) : path);
        if (!f.exists()) {
            throw new com.tibco.objectrepo.ObjectRepoException("no such entry: " + path);
        }
        java.io.File base = new java.io.File(java.net.URI.create(root.getFullURI()));
        return f.isDirectory() ? new VFileDirectory(f.toURI().toString(), base) : new VFileStream(f, base);
    }

    /** What the repository instance is: its name is the project folder's. */
    public InstanceInfo getInstanceInfo() {
        return new InstanceInfo(root.getName());
    }

    public static class InstanceInfo {
        private final String name;

        InstanceInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
