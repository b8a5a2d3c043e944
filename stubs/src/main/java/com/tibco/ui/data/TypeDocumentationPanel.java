// Stand-in for the host engine's API: shows what a data type is.
package com.tibco.ui.data;

import com.tibco.ae.designerapi.DesignerApp;
import com.tibco.xml.xdata.xpath.type.XType;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TypeDocumentationPanel extends JPanel {
    private final JLabel text = new JLabel();

    public TypeDocumentationPanel(DesignerApp app) {
        add(text);
    }

    public void set(XType type) {
        text.setText(type.toString());
    }
}
