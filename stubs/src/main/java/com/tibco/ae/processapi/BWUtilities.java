// Stand-in for the host engine's API: designer helpers for process resources.
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.bw.store.RepoAgent;

public class BWUtilities {
    /** The name of the view holding a resource's configuration form. */
    /** The configuration of the process's starter (or signal-in) of that name; the designer stand-in knows no process. */
    public com.tibco.xml.datamodel.XiNode getRequestorConfigParm(BWActivityResource resource, String requestorName) throws Exception {
        throw new Exception("the process of " + resource.getName() + " is not known here, so " + requestorName + " is not found");
    }

    public static String getConfigurationViewName(AEResource resource) {
        return "Configuration";
    }

    /** The field of the resource's configuration form for that property, or null. */
    public static com.tibco.ae.designerapi.forms.ConfigFormField getConfigurationField(AEResource resource, String property) {
        return com.tibco.ae.designerapi.PaletteHelper.getFormField(getConfigurationViewName(resource), property, resource);
    }

    public static com.tibco.bw.store.XmluiAgent getXmluiAgent(DesignerDocument document) {
        return new com.tibco.bw.store.XmluiAgent(document);
    }

    /** The prefixes the resource's process declares (none for a resource in no process). */
    public static com.tibco.xml.nsutils.NamespaceImporter getNamespaceImporterFor(AEResource resource) {
        for (AEResource r = resource; r != null; r = r.getParent()) {
            if (r instanceof com.tibco.ae.tools.palettes.processpalette.ProcessDefinition) {
                return (com.tibco.xml.nsutils.NamespaceImporter) ((com.tibco.ae.tools.palettes.processpalette.ProcessDefinition) r).getNamespaceMapper();
            }
        }
        return new com.tibco.xml.nsutils.NamespaceImporter();
    }

    /** The schemas the resource imports: none here. */
    /** The same for a resource seen through another of its types (a BWResource). */
    public static com.tibco.xml.nsutils.NamespaceImporter getNamespaceImporterFor(Object resource) {
        return resource instanceof AEResource ? getNamespaceImporterFor((AEResource) resource) : new com.tibco.xml.nsutils.NamespaceImporter();
    }

    /** The registry of the WSDL imports of the resource's process: none here. */
    public static com.tibco.xml.nsutils.ImportRegistry getWsdlImportRegistryFor(Object resource) {
        return new com.tibco.xml.nsutils.ImportRegistry() {
        };
    }

    /** The same for a resource seen through another of its types (a BWResource). */
    public static com.tibco.xml.nsutils.ImportRegistry getSchemaImportRegistryFor(Object resource) {
        return new com.tibco.xml.nsutils.ImportRegistry() {
        };
    }

    public static com.tibco.xml.nsutils.ImportRegistry getSchemaImportRegistryFor(AEResource resource) {
        return new com.tibco.xml.nsutils.ImportRegistry() {
        };
    }

    /** The report of the process the resource is in: none is loaded here, so it lists no activities. */
    public static com.tibco.pe.model.ProcessReport getProcessReportFor(AEResource resource) {
        return new com.tibco.pe.model.ProcessReport();
    }

    /** The names of the starters of that kind in the resource's process (its report's). */
    public static String[] getAllEventSources(AEResource resource, String kind) {
        return resource.getParent() instanceof com.tibco.ae.tools.palettes.processpalette.ProcessDefinition
                ? ((com.tibco.ae.tools.palettes.processpalette.ProcessDefinition) resource.getParent()).cachedProcessReport()
                        .getAllEventSources(kind).toArray(new String[0])
                : new String[0];
    }

    public static RepoAgent getRepoAgent(DesignerDocument document) {
        return document.getRepoAgent();
    }
}
