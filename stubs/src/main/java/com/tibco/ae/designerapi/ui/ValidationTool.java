// Stand-in for the host designer's API: a designer tool validating the project: its menu items and its check before deployment.
package com.tibco.ae.designerapi.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;

import javax.swing.JMenuItem;

public interface ValidationTool {
    String getName();

    void initialize(DesignerDocument document);

    void cleanup(DesignerDocument document);

    JMenuItem getMenuItem(DesignerDocument document);

    JMenuItem getResourcePopupMenuItem(DesignerDocument document);

    DesignerError[] validateForDeployment(DesignerDocument document);
}
