// Stand-in for the designer's API: the type-reference panel: a qualified name ("prefix:local") typed as text, its prefixes resolved through the namespace importer; each change is reported as the "value" property.
package com.tibco.ae.processapi.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.tools.palettes.processpalette.xmlui.TnsBasedQNamePlugin;
import com.tibco.bw.store.XmluiAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;

public class QNamePanel extends JPanel {
    private final JTextField text = new JTextField(24);
    private final NamespaceImporter importer;
    private TnsBasedQNamePlugin plugin;

    /** plugin: what kind of component the name names; the registry's imports are not read here. */
    public QNamePanel(DesignerDocument document, XmluiAgent agent, TnsBasedQNamePlugin plugin, NamespaceImporter importer,
            ImportRegistry registry) {
        super(new BorderLayout());
        this.plugin = plugin;
        this.importer = importer;
        add(text, BorderLayout.CENTER);
        text.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                firePropertyChange("value", null, text.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                firePropertyChange("value", null, text.getText());
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public void setNamespaceEditable(boolean editable) {
        text.setEditable(editable);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        text.setEnabled(enabled);
    }

    public void setQNameType(TnsBasedQNamePlugin plugin) {
        this.plugin = plugin;
    }

    public NamespaceImporter getNamespaceImporter() {
        return importer;
    }

    public QName getQName() {
        return new QName(text.getText());
    }

    public void setQName(QName qname) {
        text.setText(qname == null ? "" : qname.toString());
    }

    /** The name in its namespace's prefix (added to the importer when new); null clears the panel. */
    public void setExpandedName(ExpandedName name) {
        if (name == null) {
            text.setText("");
            return;
        }
        String ns = name.getNamespaceURI();
        String prefix = ns == null || ns.length() == 0 ? "" : importer.getOrAddPrefixForNamespaceURI(ns);
        setQName(new QName(prefix, name.getLocalName()));
    }

    /** The namespace the name's prefix is bound to ("" for none). */
    public String getNamespace() {
        return getQName().getExpandedName(importer).getNamespaceURI();
    }

    public String getLocalName() {
        return getQName().getLocalName();
    }

    /** The project resource the name was chosen from; names are typed here, so none. */
    public String getResourceLocation() {
        return null;
    }

    /**
     * The project path resource ("/a/b/c.xsd") relative to the folder of the project path base
     * ("/a/d/e.wsdl" gives "../b/c.xsd").
     */
    public static String getResourceRelativePath(String resource, String base) {
        String[] from = base.substring(0, Math.max(base.lastIndexOf('/'), 0)).split("/");
        String[] to = resource.split("/");
        int common = 0;
        while (common < from.length && common < to.length - 1 && from[common].equals(to[common])) {
            common++;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = common; i < from.length; i++) {
            if (from[i].length() > 0) {
                sb.append("../");
            }
        }
        for (int i = common; i < to.length; i++) {
            if (to[i].length() > 0) {
                sb.append(to[i]).append(i < to.length - 1 ? "/" : "");
            }
        }
        return sb.toString();
    }
}
