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
    public com.tibco.xml.nsutils.NamespaceImporter getNamespaceMapper() {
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

    public int getChildCount() {
        return getChildren().length;
    }

    /** The activity's place among the process's resources; -1 when it is not one. */
    public int getIndexOfChild(AEResource child) {
        return java.util.Arrays.asList(getChildren()).indexOf(child);
    }

    /** The process's resource (activity) of that name, or null. */
    public AEResource getResourceByName(String name) {
        for (AEResource child : getChildren()) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The partners the process declares (score.configuration.impl.DefaultPartner): none here. */
    public java.util.List getPartners() {
        return new java.util.ArrayList();
    }

    /** Forgets the cached report; the report here is made anew each time it is asked for. */
    public void clearProcessReport() {
    }
}
