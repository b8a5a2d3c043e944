// Stand-in for the host engine's API: what a qualified-name chooser lists: the local names of one kind of component of a namespace or schema document.
package com.tibco.ae.tools.palettes.processpalette.xmlui;

import com.tibco.bw.store.XmluiAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import org.xml.sax.SAXException;

public abstract class TnsBasedQNamePlugin {
    protected final int m_componentType;
    protected final Class m_namespaceType;

    /** componentType: 0 type, 1 element, 2 attribute, 3 model group. */
    protected TnsBasedQNamePlugin(int componentType, Class namespaceType) {
        m_componentType = componentType;
        m_namespaceType = namespaceType;
    }

    /** The local names in the document at that location (none here for a document that is not a schema). */
    public String[] getLocalNamesFor(XmluiAgent context, String applicationFolderPath, String namespace) throws SAXException {
        return new String[0];
    }

    /** The part of the namespace the document at that location defines; null when there is none. */
    protected TnsFragment getFragment(TnsDocumentProvider provider, String location, String namespace) {
        TnsDocument document = location == null ? null : provider.getDocument(location);
        return document == null ? null : () -> document;
    }

    /** The qualified name of the local name last listed. */
    public abstract ExpandedName getExpandedName(String localName);
}
