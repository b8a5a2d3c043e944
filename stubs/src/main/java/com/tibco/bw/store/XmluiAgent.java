// Stand-in for the host engine's API: the designer's access to the project's schemas: by target namespace, and as documents by location.
package com.tibco.bw.store;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import org.xml.sax.InputSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XmluiAgent {
    private final DesignerDocument document;

    public XmluiAgent(DesignerDocument document) {
        this.document = document;
    }

    public DesignerDocument getDesignerDocument() {
        return document;
    }

    /** The project's schemas by target namespace; each lists its top-level elements. */
    public TargetNamespaceProvider getTargetNamespaceProvider() {
        return (namespace, namespaceType) -> {
            SmSchema schema = document.getRepoAgent().getSmNamespaceProvider().getSchema(namespace);
            if (schema == null) {
                return null;
            }
            return kind -> {
                List<com.tibco.xml.tns.TnsComponent> components = new ArrayList<>();
                Iterator it = schema.getComponents(kind);
                while (it != null && it.hasNext()) {
                    com.tibco.xml.schema.SmElement element = (com.tibco.xml.schema.SmElement) it.next();
                    components.add(element::getExpandedName);
                }
                return components.iterator();
            };
        };
    }

    /** The schema documents, read from their location (a URI); null for one that can't be read. */
    public TnsDocumentProvider getTnsDocumentProvider() {
        return location -> {
            try {
                SmSchema schema = SmFactory.newInstance().parse(new InputSource(location), null, null);
                ((TnsDocument) schema).setLocation(location);
                return (TnsDocument) schema;
            } catch (Exception e) {
                return null;
            }
        };
    }
}
