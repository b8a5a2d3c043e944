// Stand-in for the host engine's API: a tool the designer adds to its Tools menu.
package com.tibco.ae.designerapi.ui;

import com.tibco.ae.designerapi.DesignerDocument;

import javax.swing.JMenuItem;

public interface DesignerTool {
    String getName();

    void initialize(DesignerDocument document);

    /** The tool's item of the Tools menu. */
    JMenuItem getMenuItem(DesignerDocument document);

    /** The tool's item of a resource's popup menu, or null. */
    JMenuItem getResourcePopupMenuItem(DesignerDocument document);

    void cleanup(DesignerDocument document);
}
