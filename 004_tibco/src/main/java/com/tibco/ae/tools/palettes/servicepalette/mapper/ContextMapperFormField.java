/*
 * A form field that maps between a message's transport data and a context resource. Its value is
 * an element named by the property, with children for the reference, the expose flag and the
 * bindings. A subclass supplies the document, the resource, the namespace mapper and the
 * transport-side term. getValue builds a new element from the widgets, and setValue reads a node
 * back into them.
 */
package com.tibco.ae.tools.palettes.servicepalette.mapper;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.processapi.BWResource;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.xdata.NamespaceMapper;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Maps between a message's transport data and a context resource: the value names the context
 * resource (reference), whether the security context is exposed, and the mapping (bindings).
 */
public abstract class ContextMapperFormField extends ConfigFormField {

    /** Which side the context is on: mapped from the transport, or mapped to it. */
    public enum MapperType {
        CONTEXT_AS_INPUT, CONTEXT_AS_OUTPUT
    }

    public static final ExpandedName EN_REFERENCE = ExpandedName.makeName("reference");
    public static final ExpandedName EN_EXPOSE_SECURITY_CONTEXT = ExpandedName.makeName("exposeSecurityContext");
    protected static final ExpandedName EN_BINDINGS = ExpandedName.makeName("bindings");

    protected final MapperType mapperType;
    protected final boolean supportExpose;
    private final JTextField reference = new JTextField(30);
    private final JCheckBox expose = new JCheckBox("Expose Security Context");
    private final JLabel trees = new JLabel();
    private XiNode bindings;

    /**
     * The reference goes at the top and the label at the bottom. The expose checkbox is placed
     * only when supportExpose is set, so a field without it shows two widgets.
     */
    public ContextMapperFormField(String propertyName, String displayName, MapperType mapperType, boolean supportExpose) {
        super(propertyName, displayName);
        this.mapperType = mapperType;
        this.supportExpose = supportExpose;
        getContentArea().add(reference, BorderLayout.NORTH);
        if (supportExpose) {
            getContentArea().add(expose, BorderLayout.CENTER);
        }
        getContentArea().add(trees, BorderLayout.SOUTH);
    }

    /** Labels the two trees of the mapper, source then target. */
    public void initializeMapper(String sourceLabel, String targetLabel) {
        trees.setText(sourceLabel + " -> " + targetLabel);
    }

    /** Shows the mapper again (the transport side changed). */
    public void updateBindingPanel() {
        trees.revalidate();
    }

    protected abstract DesignerDocument getDesignerDocument();

    protected abstract BWResource getBWResource();

    protected abstract NamespaceMapper getWSDLNamespaceMapper();

    /** The transport side's data. */
    protected abstract SmParticleTerm getTransportTreeTerm();

    /**
     * The value is an XiNode element, not a string.
     */
    public boolean isStringValue() {
        return false;
    }

    /**
     * The reference child is always written, even when empty. The expose child is written only if
     * supportExpose is set, so with supportExpose false and reference "R" the result holds only
     * reference "R" and any bindings.
     */
    public Object getValue() {
        XiNode value = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(getPropertyName()));
        XiChild.appendString(value, EN_REFERENCE, reference.getText());
        if (supportExpose) {
            XiChild.appendBoolean(value, EN_EXPOSE_SECURITY_CONTEXT, expose.isSelected());
        }
        if (bindings != null) {
            // A copy is appended, so a caller that edits the returned node leaves the field's own
            // bindings unchanged.
            value.appendChild(bindings.copy());
        }
        return value;
    }

    public void setValue(Object value) {
        // Any value that is not an XiNode is treated as no value.
        XiNode node = value instanceof XiNode ? (XiNode) value : null;
        reference.setText(XiChild.getString(node, EN_REFERENCE, ""));
        // With no node, the checkbox is cleared and not read.
        expose.setSelected(node != null && XiChild.getBoolean(node, EN_EXPOSE_SECURITY_CONTEXT, false));
        XiNode b = XiChild.getChild(node, EN_BINDINGS);
        // A copy is kept, so later edits to the caller's node do not reach this field.
        bindings = b == null ? null : b.copy();
    }
}
