// Stand-in for the host engine's API: asks whether to import the namespace of a name chosen from a document the resource doesn't import yet.
package com.tibco.ae.processapi.ui;

import com.tibco.ae.tools.palettes.processpalette.xmlui.TnsBasedQNamePlugin;
import com.tibco.bw.store.XmluiAgent;
import com.tibco.xml.nsutils.ImportRegistry;

import javax.swing.JOptionPane;
import java.awt.Component;

public class QNamePanelImportQueryDialog {
    /**
     * The namespace to use, once the user agreed to import it from the resource at that location
     * (the registry keeps no imports here); null when declined.
     */
    public static String addImport(XmluiAgent agent, TnsBasedQNamePlugin plugin, Component parent, String namespace,
            String prefix, String resourceLocation, ImportRegistry registry) {
        int answer = JOptionPane.showConfirmDialog(parent, "Import " + namespace + " from " + resourceLocation + "?", "Import",
                JOptionPane.YES_NO_OPTION);
        return answer == JOptionPane.YES_OPTION ? namespace : null;
    }
}
