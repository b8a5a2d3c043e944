// Stand-in for the host engine's API: designer helpers shared by the palettes.
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.bw.store.RepoAgent;

public class CommonsBWUtilities {
    /** The repository of the project open in the document. */
    public static RepoAgent getRepoAgent(DesignerDocument document) {
        return document == null ? null : document.getRepoAgent();
    }

    /** The designer's XML user-interface agent of the project open in the document. */
    public static com.tibco.bw.store.XmluiAgent getXmluiAgent(DesignerDocument document) {
        return new com.tibco.bw.store.XmluiAgent(document);
    }

    /** The WSDL imports of the resource's configuration (a shared resource's own; none for others). */
    public static com.tibco.xml.nsutils.ImportRegistry getWsdlImportRegistryFor(BWResource resource) {
        return resource instanceof BWSharedResource ? ((BWSharedResource) resource).getImportRegistry()
                : new com.tibco.xml.nsutils.ImportRegistry() {
                };
    }

    /** The prefixes of the resource's configuration (a shared resource's own; a new set for others). */
    public static com.tibco.xml.nsutils.NamespaceImporter getNamespaceImporterFor(BWResource resource) {
        Object mapper = resource instanceof BWSharedResource ? ((BWSharedResource) resource).getNamespaceMapper() : null;
        return mapper instanceof com.tibco.xml.nsutils.NamespaceImporter ? (com.tibco.xml.nsutils.NamespaceImporter) mapper
                : new com.tibco.xml.nsutils.NamespaceImporter();
    }
}
