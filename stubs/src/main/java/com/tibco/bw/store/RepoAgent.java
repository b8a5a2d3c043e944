// Stand-in for the host engine's API: the project repository; here a folder on disk.
package com.tibco.bw.store;

import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.xml.schema.SmNamespaceProvider;

import java.io.File;

public class RepoAgent {
    private final File projectDir;
    private ObjectProvider objectProvider;

    public RepoAgent(File projectDir) {
        this.projectDir = projectDir;
    }

    public String getRepoURI() {
        return projectDir.toURI().toString();
    }

    /** The URI of a resource path of the project (leading '/' optional). */
    public String getRepoURI(String resourcePath) {
        return getAbsoluteURIFromProjectRelativeURI(resourcePath);
    }

    public synchronized ObjectProvider getObjectProvider() {
        if (objectProvider == null) {
            objectProvider = new ObjectProvider();
        }
        return objectProvider;
    }

    public VFileFactory getVFileFactory() {
        return new VFileFactory(getRepoURI());
    }

    /** The schemas of the project's target namespaces: those of getSmNamespaceProvider. */
    public SmNamespaceProvider getTargetNamespaceProvider() {
        return getSmNamespaceProvider();
    }

    public com.tibco.xml.xdata.xpath.FunctionResolver getFunctionResolver() {
        return new com.tibco.xml.xdata.xpath.FunctionResolver();
    }

    /** The project's WSDLs: none are loaded here. */
    public Object getWsNamespaceProvider() {
        return null;
    }

    /** Runs in the engine, not the designer. */
    public boolean isRuntime() {
        return true;
    }

    /** The project's schemas: none are loaded here. */
    public SmNamespaceProvider getSmNamespaceProvider() {
        return namespace -> null;
    }

    /** A project-relative resource path (leading '/' optional) as a file URI under the project folder. */
    public String getAbsoluteURIFromProjectRelativeURI(String relative) {
        return new File(projectDir, relative.startsWith("/") ? relative.substring(1) : relative).toURI().toString();
    }
}
