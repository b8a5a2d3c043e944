// Stand-in for the host engine's API: the project's store as the designer sees it, with its global variables.
package com.tibco.ae.designerapi;

public class DesignerResourceStore {
    /** The file of a resource: here its URI. */
    public com.tibco.objectrepo.vfile.VFileDirectory getVFileForResource(AEResource resource) {
        return new com.tibco.objectrepo.vfile.VFileDirectory(resource.getURI());
    }

    /** The project's files (set by the document). */
    com.tibco.objectrepo.vfile.VFileFactory vFileFactory;

    public com.tibco.objectrepo.vfile.VFileFactory getVFileFactory() {
        return vFileFactory;
    }

    /** The global variable's value; the runners define none. */
    public String getGlobalVar(String name) {
        return null;
    }

    /** The designer redraws the resource in its project tree; the runners show no tree. */
    public void refreshResource(AEResource resource) {
    }

    /** The project's top resource (the root folder of the document the store belongs to). */
    AEResource rootResource;

    /** Loads the project's folders before a walk over them; the root folder loads its files when first asked. */
    public void insureFoldersAreInitialized() {
        if (rootResource != null) {
            rootResource.getChildren();
        }
    }

    public AEResource getRootResource() {
        return rootResource;
    }

    /** Whether the store keeps locks on resources for several designers; the runners' project is one user's. */
    public boolean isProcessingLocks() {
        return false;
    }
}
