// Stand-in for the host engine's API: names the model attribute each configuration property goes to when its value is a global-variable reference.
package com.tibco.bw.migration;

import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.pe.model.ActivityReport;

import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;

public interface IBw5xActivityTypeResourceReferenceMigrator {
    Map<Byte, EAttribute> migrateActivity(ConfigProps configProps, ActivityReport report)
            throws UnSupportedMigrationException;
}
