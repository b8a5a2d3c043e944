// Stand-in for the host engine's API: turns one process-engine activity's configuration into the runtime-engine model object.
package com.tibco.bw.migration;

import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.pe.model.ActivityReport;

import org.eclipse.emf.ecore.EObject;

public interface IBw5xActivityTypeMigrator {
    EObject migrateActivity(IMigrationContext context, ConfigProps configProps, ActivityReport report)
            throws UnSupportedMigrationException;
}
