// Stand-in for the host engine's API: the dialog choosing a schema component: a schema of the project, then one of the names the plugin lists in it.
package com.tibco.ae.tools.palettes.processpalette.xmlui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.processapi.ui.QNamePluginSubField;
import com.tibco.bw.store.XmluiAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.nsutils.ImportRegistry;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.stream.Stream;

public class XMLChooser extends JDialog {
    private final JComboBox<String> schemas = new JComboBox<>();
    private final JList<String> names = new JList<>();
    private String[] subFieldNames = new String[0];
    private boolean ok;

    /** selected: the name selected first (an ExpandedName; a text, e.g. "", selects none). */
    public XMLChooser(DesignerDocument document, XmluiAgent agent, TnsBasedQNamePlugin plugin, QNamePluginSubField[] subFields,
            Object selected, ImportRegistry imports) {
        super(document.getFrame(), "Choose", true);
        try (Stream<java.nio.file.Path> files = Files.walk(new File(URI.create(document.getRepoAgent().getRepoURI())).toPath())) {
            files.filter(p -> p.toString().endsWith(".xsd")).forEach(p -> schemas.addItem(p.toUri().toString()));
        } catch (Exception e) {
            // no schemas to list
        }
        schemas.addActionListener(e -> {
            try {
                String[] found = plugin.getLocalNamesFor(agent, (String) schemas.getSelectedItem(), null);
                names.setListData(found == null ? new String[0] : found);
            } catch (Exception ex) {
                names.setListData(new String[0]);
            }
        });
        if (schemas.getItemCount() > 0) {
            schemas.setSelectedIndex(0);
        }
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            ok = names.getSelectedValue() != null;
            dispose();
        });
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        add(schemas, BorderLayout.NORTH);
        add(new JScrollPane(names));
        add(buttons, BorderLayout.SOUTH);
        if (selected instanceof ExpandedName) {
            setSelectedName((ExpandedName) selected);
        }
        pack();
    }

    /** Selects that local name in the list, when listed. */
    public void setSelectedName(ExpandedName name) {
        names.setSelectedValue(name == null ? null : name.getLocalName(), true);
    }

    public boolean isOK() {
        return ok;
    }

    /** The project resource holding the component; the schemas are read as files here, so none. */
    public AEResource getSelectedResource() {
        return null;
    }

    /** The location of the schema chosen. */
    public String getSelectedNamespace() {
        return (String) schemas.getSelectedItem();
    }

    public String getSelectedLocalName() {
        return names.getSelectedValue();
    }

    public String[] getSelectedSubFieldNames() {
        return subFieldNames;
    }

    public void setSelectedSubFieldNames(String[] names) {
        subFieldNames = names;
    }
}
