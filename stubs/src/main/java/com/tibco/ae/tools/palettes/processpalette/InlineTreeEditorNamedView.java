// Stand-in for the host engine's API: the designer's view for editing an inline schema held in a resource property.
package com.tibco.ae.tools.palettes.processpalette;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ui.data.param.ParameterEditor;

import javax.swing.JPanel;
import java.awt.BorderLayout;

public class InlineTreeEditorNamedView extends JPanel implements NamedView {
    private final String viewName;
    private final String property;
    private final ParameterEditor editor;

    private InlineTreeEditorNamedView(String viewName, String property, AEResource resource) {
        super(new BorderLayout());
        this.viewName = viewName;
        this.property = property;
        editor = new ParameterEditor(resource, property);
        add(editor);
    }

    public String getName() {
        return viewName;
    }

    public static InlineTreeEditorNamedView getEditorViewFor(String viewName, String property, DesignerDocument document, AEResource resource) {
        InlineTreeEditorNamedView view = new InlineTreeEditorNamedView(viewName, property, resource);
        VIEWS.put(java.util.Arrays.asList(resource, property), view);
        return view;
    }

    /** The same for a resource given as a designer resource (an AEResource). */
    public static InlineTreeEditorNamedView getEditorViewFor(String viewName, String property, DesignerDocument document,
            com.tibco.ae.designerapi.DesignerResource resource) {
        return getEditorViewFor(viewName, property, document, (AEResource) resource);
    }

    /** The views made for each resource's properties. */
    private static final java.util.Map<java.util.List<Object>, InlineTreeEditorNamedView> VIEWS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The view made for that resource's property, or null. */
    public static InlineTreeEditorNamedView findView(AEResource resource, String property) {
        return VIEWS.get(java.util.Arrays.asList(resource, property));
    }

    public String getProperty() {
        return property;
    }

    /** The editor of the property's schema the view shows. */
    public ParameterEditor getParameterEditor() {
        return editor;
    }
}
