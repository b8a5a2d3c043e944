// Stand-in for the host engine's API: the dialog picking a project resource: here its project path typed in.
package com.tibco.ae.designerapi.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.models.TreeFilter;

import javax.swing.JOptionPane;
import java.awt.GraphicsEnvironment;

public class ResourceChooser {
    private final DesignerDocument document;
    private TreeFilter[] filters = new TreeFilter[0];
    private String selected;
    private boolean chosen;

    public ResourceChooser(DesignerDocument document, boolean multiple) {
        this.document = document;
    }

    public void setFilters(TreeFilter[] filters, boolean matchAll) {
        this.filters = filters;
    }

    public void setSelectedResourcePath(String path) {
        selected = path;
    }

    /** Shows the chooser (modal): the path typed is the choice; cancelled, none. */
    public void setVisible(boolean visible) {
        if (visible && !GraphicsEnvironment.isHeadless()) {
            String path = JOptionPane.showInputDialog(document == null ? null : document.getFrame(), "Resource path", selected);
            chosen = path != null;
            selected = path;
        }
    }

    /** The chosen path, or null when none was chosen. */
    public String getSelectedResourcePath() {
        return chosen ? selected : null;
    }

    public String getSelectedResourceURI() {
        return getSelectedResourcePath();
    }

    public void dispose() {
    }
}
