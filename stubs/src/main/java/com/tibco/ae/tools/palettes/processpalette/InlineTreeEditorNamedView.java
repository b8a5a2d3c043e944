// Stand-in for the host engine's API: the designer's view for editing an inline schema held in a resource property.
package com.tibco.ae.tools.palettes.processpalette;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.ui.NamedView;

public class InlineTreeEditorNamedView implements NamedView {
    private final String viewName;
    private final String property;

    private InlineTreeEditorNamedView(String viewName, String property) {
        this.viewName = viewName;
        this.property = property;
    }

    public String getName() {
        return viewName;
    }

    public static NamedView getEditorViewFor(String viewName, String property, DesignerDocument document, AEResource resource) {
        return new InlineTreeEditorNamedView(viewName, property);
    }

    public String getProperty() {
        return property;
    }
}
