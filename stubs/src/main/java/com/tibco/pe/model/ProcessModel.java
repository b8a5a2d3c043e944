// Stand-in for the host engine's API: a deployed process definition: its description, starter and the namespaces it imports.
package com.tibco.pe.model;

import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;

public interface ProcessModel {
    String getDescription();

    ProcessStarterDefinition getProcessStarter();

    NamespaceImporter getNamespaceMapper();

    ImportRegistry getWsdlImportRegistry();

    ImportRegistry getSchemaImportRegistry();
}
