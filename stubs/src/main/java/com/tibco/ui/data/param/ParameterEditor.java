// Stand-in for the host engine's API: the designer's editor of a schema held in a resource property (here its XML shown as text).
package com.tibco.ui.data.param;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.nsutils.NamespaceImporter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.BorderLayout;
import java.util.Iterator;

public class ParameterEditor extends JPanel {
    private final AEResource resource;
    private final String property;
    private final JTextArea text = new JTextArea(12, 50);
    private final NamespaceImporter importer = new NamespaceImporter();

    public ParameterEditor(AEResource resource, String property) {
        super(new BorderLayout());
        this.resource = resource;
        this.property = property;
        text.setEditable(false);
        add(new JScrollPane(text));
        Object schema = resource.getObject(property);
        if (schema instanceof XiNode) {
            StringBuilder shown = new StringBuilder();
            for (Iterator<XiNode> it = ((XiNode) schema).getChildren(); it.hasNext();) {
                XiNode child = it.next();
                if (child.getNodeType() == XiNode.ELEMENT) {
                    shown.append(XiSerializer.serialize(child));
                }
            }
            text.setText(shown.toString());
        }
    }

    /** A node of that name holding a copy of the schema the property holds. */
    public XiNode writeSchemaNode(ExpandedName name) {
        XiNode node = XiFactoryFactory.newInstance().createElement(name);
        Object schema = resource.getObject(property);
        if (schema instanceof XiNode) {
            for (Iterator<XiNode> it = ((XiNode) schema).copy().getChildren(); it.hasNext();) {
                XiNode child = it.next();
                if (child.getNodeType() == XiNode.ELEMENT) {
                    node.appendChild(child);
                }
            }
        }
        return node;
    }

    /** The prefixes the schema's types are written with. */
    public NamespaceImporter getNamespaceImporter() {
        return importer;
    }

    public void setSchemaText(String schema) {
        text.setText(schema);
    }

    /** The editor's view was closed. */
    private boolean allowsAttributes = true;

    /** Whether the schema being edited may declare attributes. */
    public void setAllowsAttributes(boolean allows) {
        allowsAttributes = allows;
    }

    public boolean getAllowsAttributes() {
        return allowsAttributes;
    }

    /** The editing restrictions the palette sets (this stand-in shows the schema read-only, so it only keeps them). */
    private boolean rootVisible = true;
    private boolean allowsEmpty = true;
    private boolean allowsExternalReferences = true;
    private boolean allowsNestedComplex = true;
    private boolean allowsRootSequence = true;
    private TypeCategory[] typeCategories;

    public void setRootVisible(boolean visible) {
        rootVisible = visible;
    }

    public void setAllowsEmpty(boolean allows) {
        allowsEmpty = allows;
    }

    public void setAllowsExternalReferences(boolean allows) {
        allowsExternalReferences = allows;
    }

    public void setAllowsNestedComplex(boolean allows) {
        allowsNestedComplex = allows;
    }

    public void setAllowsRootSequence(boolean allows) {
        allowsRootSequence = allows;
    }

    /** The kinds of simple types the editor offers. */
    public void setTypeCategories(TypeCategory[] categories) {
        typeCategories = categories;
    }

    public void close() {
    }
}
