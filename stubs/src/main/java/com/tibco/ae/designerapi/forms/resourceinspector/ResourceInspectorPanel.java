// Stand-in for the host engine's API: the designer's panel showing a resource's properties: here its name, type and path.
package com.tibco.ae.designerapi.forms.resourceinspector;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ResourceInspectorPanel extends JPanel {
    private final JLabel text = new JLabel();

    public ResourceInspectorPanel(DesignerDocument document, Object owner) {
        add(text);
    }

    /** Shows the resource's properties; none for null. */
    public void updateResource(AEResource resource) {
        text.setText(resource == null ? "" : resource.getName() + " (" + resource.getResourceType() + ") " + resource.getPath());
    }
}
