// Stand-in for the host engine's API: a folder of the project repository.
package com.tibco.objectrepo.vfile;

public class VFileDirectory {
    private final String uri;

    public VFileDirectory(String uri) {
        this.uri = uri;
    }

    public String getFullURI() {
        return uri;
    }
}
