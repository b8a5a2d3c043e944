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
