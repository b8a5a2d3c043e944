/*
 * Repository agent whose namespace provider consults the AE metadata schema migrator before the
 * provider that RepoAgentImpl built.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.pe.core.RepoAgentImpl;
import com.tibco.xml.schema.SmNamespaceProvider;

class MigrationRepoAgent extends RepoAgentImpl {

    private MigrationLegacyNamespaceProvider namespaceProvider;
    private AEMetadataSchemaMigrator migrator;

    public MigrationRepoAgent(ObjectProvider objectProvider, VFileFactory vfileFactory) throws Exception {
        super(objectProvider, vfileFactory, false);
        // super.getSmNamespaceProvider() is called explicitly because the overridden getter
        // returns the wrapper field, which is still null here; the migrator and the wrapper share
        // the same base provider.
        migrator = new AEMetadataSchemaMigrator(super.getSmNamespaceProvider(), vfileFactory);
        namespaceProvider = new MigrationLegacyNamespaceProvider(migrator, super.getSmNamespaceProvider());
    }

    @Override
    public SmNamespaceProvider getSmNamespaceProvider() {
        return namespaceProvider;
    }

    public AEMetadataSchemaMigrator getMigrator() {
        return migrator;
    }
}
