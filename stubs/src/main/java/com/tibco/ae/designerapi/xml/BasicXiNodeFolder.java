// Stand-in for the host engine's API: a designer folder resource whose model is a node tree (a child element per property), holding child resources.
package com.tibco.ae.designerapi.xml;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.IllegalChildResourceException;
import com.tibco.ae.designerapi.NameConflictException;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public abstract class BasicXiNodeFolder extends AEResource {
    private final List<AEResource> children = new ArrayList<>();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private BasicXiNodeFolder parent;
    private XiNode model;

    /** A new resource: its model is made (initModel). */
    public BasicXiNodeFolder() {
        this(true);
    }

    /** createModel false: the model is given later (setModel), e.g. when the resource is loaded. */
    public BasicXiNodeFolder(boolean createModel) {
        if (createModel) {
            try {
                initModel();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The type the designer knows the resource by; by default its class name. */
    public String getResourceType() {
        return getClass().getName();
    }

    /** The node tree. */
    public Object getModel() {
        return model;
    }

    public void setModel(XiNode model) {
        this.model = model;
    }

    public String getProperty(String key) {
        return XiChild.getString(model, ExpandedName.makeName(key));
    }

    public void setProperty(String key, String value) {
        String old = getProperty(key);
        XiChild.setString(model, ExpandedName.makeName(key), value);
        firePropertyChange(key, old, value);
    }

    public String getValue(String property) {
        return NAME.equals(property) ? getName() : getProperty(property);
    }

    /** The model's child of that name (a node property, such as a table of rows). */
    public Object getObject(String name) {
        return XiChild.getChild(model, ExpandedName.makeName(name));
    }

    /** Replaces the model's child of that name with the node. */
    public void setObject(String name, Object value) throws ContentException {
        XiNode old = XiChild.getChild(model, ExpandedName.makeName(name));
        if (old != null) {
            model.removeChild(old);
        }
        model.appendChild((XiNode) value);
        firePropertyChange(name, old, value);
    }

    public void setObject(String name, XiNode node) throws ContentException {
        setObject(name, (Object) node);
    }

    public void setValue(String property, String value) throws ContentException {
        if (NAME.equals(property)) {
            setName(value);
        } else {
            setProperty(property, value);
        }
    }

    public void setName(String name) {
        try {
            super.setValue(NAME, name);
        } catch (ContentException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        changes.firePropertyChange(property, oldValue, newValue);
    }

    public AEResource[] getChildren() {
        return children.toArray(new AEResource[0]);
    }

    public AEResource getParent() {
        return parent;
    }

    /** Adds the child at the end, unchecked (the resource's own code adding what it made). */
    public void addResource(AEResource child) {
        children.add(child);
        if (child instanceof BasicXiNodeFolder) {
            ((BasicXiNodeFolder) child).parent = this;
        }
        child.setDesignerDocument(getDesignerDocument());
    }

    /** The designer adds a child (paste, drop): its name must be free in the folder. */
    public AEResource add(AEResource child, int position) throws NameConflictException, IllegalChildResourceException {
        AEResourceUtils.checkForNameConflicts(this, child, true);
        addResource(child);
        children.remove(child);
        children.add(Math.max(0, Math.min(position, children.size())), child);
        return child;
    }

    public void addResourceAt(AEResource child, int position) throws NameConflictException, IllegalChildResourceException {
        add(child, position);
    }

    /** The views the resource is configured in: its configuration form. */
    protected NamedView[] createConfigViews(DesignerDocument document) {
        return new NamedView[] { PaletteHelper.buildForm(document, this, "Configuration") };
    }

    /** A button of the resource's form group was pressed. */
    public void buttonPressed(ConfigForm form, String buttonProperty) {
    }

    public String getNamespaceURL() {
        return "";
    }
}
