// Stand-in for the host engine's API: a repository agent over a project's files and object provider.
package com.tibco.pe.core;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFileFactory;

import java.io.File;
import java.net.URI;

public class RepoAgentImpl extends RepoAgent {
    private final ObjectProvider objectProvider;
    private final boolean runtime;

    public RepoAgentImpl(ObjectProvider objectProvider, VFileFactory files, boolean runtime) {
        super(new File(URI.create(files.getRootDirectory().getFullURI())));
        this.objectProvider = objectProvider;
        this.runtime = runtime;
    }

    public synchronized ObjectProvider getObjectProvider() {
        return objectProvider;
    }

    public boolean isRuntime() {
        return runtime;
    }

    /** The engine's cache of schema documents by location: it holds none read in advance. */
    public com.tibco.xml.tns.cache.TnsDocumentProvider getTnsDocumentProvider() {
        return location -> null;
    }
}
