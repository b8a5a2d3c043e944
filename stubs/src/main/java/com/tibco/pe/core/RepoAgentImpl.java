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

    /** The engine's cache of schema documents by location: a schema document read when asked for; null for anything else. */
    public com.tibco.xml.tns.cache.TnsDocumentProvider getTnsDocumentProvider() {
        return location -> {
            try {
                if (!com.tibco.xml.data.primitive.ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "schema")
                        .equals(com.tibco.sax.SaxSupport.peekRootElement(new org.xml.sax.InputSource(location), null, null))) {
                    return null;
                }
                com.tibco.xml.tns.parse.TnsDocument schema = (com.tibco.xml.tns.parse.TnsDocument) com.tibco.xml.schema.SmFactory.newInstance()
                        .parse(new org.xml.sax.InputSource(location), null, null);
                schema.setLocation(location);
                return schema;
            } catch (Exception e) {
                return null;
            }
        };
    }
}
