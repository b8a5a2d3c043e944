// Stand-in for the host engine's API: an entry (folder or file) of the project repository.
package com.tibco.objectrepo.vfile;

public interface VFile {
    String getName();

    /** The entry's URI. */
    String getFullURI();

    /** The folder holding the entry. */
    default VFileDirectory getParent() {
        return new VFileDirectory(new java.io.File(java.net.URI.create(getFullURI())).getParentFile().toURI().toString());
    }

    /** The entry's path in the project ("dir/name.ext", no leading '/'); the full URI when made without its project. */
    default String getURI() {
        return getFullURI();
    }

    /** Removes the entry (a folder with all it holds). */
    default void delete() throws com.tibco.objectrepo.ObjectRepoException {
        java.io.File f = new java.io.File(java.net.URI.create(getFullURI()));
        try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(f.toPath())) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) all.sorted(java.util.Comparator.reverseOrder())::iterator) {
                java.nio.file.Files.delete(p);
            }
        } catch (java.io.IOException e) {
            throw new com.tibco.objectrepo.ObjectRepoException("can't delete " + getFullURI() + ": " + e.getMessage());
        }
    }

    /** The path of f under the project folder root. */
    static String relative(java.io.File root, java.io.File f) {
        return root.toPath().relativize(f.toPath()).toString().replace(java.io.File.separatorChar, '/');
    }
}
