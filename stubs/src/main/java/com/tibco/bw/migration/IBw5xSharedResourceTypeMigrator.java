// Stand-in for the host engine's API: turns one process-engine shared resource into the runtime engine's shared-resource file.
package com.tibco.bw.migration;

import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.xml.datamodel.XiNode;

public interface IBw5xSharedResourceTypeMigrator {
    /**
     * uri: where the resource goes in the target project (its folder is kept); systemName: its file
     * name there; qName: its name; sharedResource: the process-engine resource's document.
     */
    void migrateAndWriteResource(IMigrationContext context, String uri, String displayName, String systemName,
            String qName, ConfigProps configProps, XiNode sharedResource) throws UnSupportedMigrationException;
}
