// Stand-in for the host engine's API: what the migration tool hands a migrator.
package com.tibco.bw.migration;

import com.tibco.bw.store.RepoAgent;

public interface IMigrationContext {
    ILogger getLogger();

    /** The repository of the project being migrated. */
    RepoAgent getRepoAgent();

    /** The folder of the project being written (the project's own folder unless the tool says otherwise). */
    default String getTargetProjectDir() {
        return new java.io.File(java.net.URI.create(getRepoAgent().getRepoURI())).getPath();
    }

    /** The resource set the migrated files are written through. */
    default org.eclipse.emf.ecore.resource.ResourceSet getResourceSet() {
        return new org.eclipse.emf.ecore.resource.impl.ResourceSetImpl();
    }
}
