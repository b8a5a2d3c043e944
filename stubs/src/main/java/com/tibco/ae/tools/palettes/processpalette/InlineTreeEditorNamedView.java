// Stand-in for the host engine's API: the designer's view for editing an inline schema held in a resource property.
package com.tibco.ae.tools.palettes.processpalette;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.ui.NamedView;

public class InlineTreeEditorNamedView extends NamedView {
    private final String property;

    private InlineTreeEditorNamedView(String viewName, String property) {
        super(viewName);
        this.property = property;
    }

    public static NamedView getEditorViewFor(String viewName, String property, DesignerDocument document, AEResource resource) {
        return new InlineTreeEditorNamedView(viewName, property);
    }

    public String getProperty() {
        return property;
    }
}
