// Stand-in for the host engine's API: the project repository's files.
package com.tibco.objectrepo.vfile;

public class VFileFactory {
    private final VFileDirectory root;

    private String rootURI;

    public VFileFactory(String rootURI) {
        this.rootURI = rootURI;
        root = new VFileDirectory(rootURI, new java.io.File(java.net.URI.create(rootURI)));
    }

    /** The URI of the project's root folder. */
    public String getURI() {
        return rootURI;
    }

    public VFileDirectory getRootDirectory() {
        return root;
    }

    /** The entry at a project path (leading '/' optional): a VFileDirectory or a VFileStream; null when there is none. */
    public VFile get(String path) throws com.tibco.objectrepo.ObjectRepoException {
        java.io.File f = new java.io.File(new java.io.File(java.net.URI.create(root.getFullURI())),
                path.startsWith("/") ? path.substring(1) : path);
        if (!f.exists()) {
            return null;
        }
        java.io.File base = new java.io.File(java.net.URI.create(root.getFullURI()));
        return f.isDirectory() ? new VFileDirectory(f.toURI().toString(), base) : new VFileStream(f, base);
    }

    /** Makes the file (folders made as needed) or, when directory is set, the folder at a project path. */
    public VFile create(String path, boolean directory) throws com.tibco.objectrepo.ObjectRepoException {
        java.io.File base = new java.io.File(java.net.URI.create(root.getFullURI()));
        java.io.File f = new java.io.File(base, path.startsWith("/") ? path.substring(1) : path);
        try {
            if (directory) {
                f.mkdirs();
                return new VFileDirectory(f.toURI().toString(), base);
            }
            f.getParentFile().mkdirs();
            f.createNewFile();
        } catch (java.io.IOException e) {
            throw new com.tibco.objectrepo.ObjectRepoException(e.getMessage());
        }
        return new VFileStream(f, base);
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
