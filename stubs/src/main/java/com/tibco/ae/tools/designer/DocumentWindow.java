// Stand-in for the host engine's API: a designer window showing a project (its document).
package com.tibco.ae.tools.designer;

import com.tibco.ae.designerapi.DesignerDocument;

import javax.swing.JFrame;

public class DocumentWindow extends JFrame {
    private final DesignerDocument document;

    public DocumentWindow(DesignerDocument document) {
        this.document = document;
    }

    public DesignerDocument getDesignerDocument() {
        return document;
    }
}
