// Stand-in for the host engine's API: the designer side of a process definition, the parent of its activities.
package com.tibco.ae.tools.palettes.processpalette;

import com.tibco.ae.designerapi.AEResource;

public class ProcessDefinition extends AEResource {
    public String getResourceType() {
        return "ae.process.processdefinition";
    }

    private final com.tibco.xml.xdata.DefaultNamespaceMapper namespaces = new com.tibco.xml.xdata.DefaultNamespaceMapper();

    /** The schemas the process imports: none here. */
    public com.tibco.xml.nsutils.ImportRegistry getSchemaImportRegistry() {
        return new com.tibco.xml.nsutils.ImportRegistry() {
        };
    }

    /** The WSDL files the process imports: none here. */
    public com.tibco.xml.nsutils.ImportRegistry getWsdlImportRegistry() {
        return new com.tibco.xml.nsutils.ImportRegistry() {
        };
    }

    /** The prefixes the process's documents declare. */
    public com.tibco.xml.xdata.NamespaceMapper getNamespaceMapper() {
        return namespaces;
    }

    /** The report of the process: none is loaded here, so it lists no starters or activities. */
    public com.tibco.pe.model.ProcessReport cachedProcessReport() {
        return new com.tibco.pe.model.ProcessReport();
    }

    /** The process starter: the first resource of the process, or null. */
    public AEResource getProcessStarter() {
        AEResource[] children = getChildren();
        return children.length > 0 ? children[0] : null;
    }
}
