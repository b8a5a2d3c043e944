// Stand-in for the host engine's API: a project resource whose properties are the children of its config node.
package com.tibco.ae.designerapi;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ArrayList;
import java.util.List;

public abstract class AEResource extends DesignerResource {
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";

    private XiNode data;
    private XiNode config;
    private String name = "resource";

    public abstract String getResourceType();

    /** Called once when the resource is new: an empty configuration, to be filled with defaults. */
    protected void initModel() throws Exception {
        data = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("resource"));
        config = data.appendElement(ExpandedName.makeName("config"));
    }

    /** The resource's node tree (its config node within). */
    public Object getModel() {
        return new XiNodeActivityModel(data);
    }

    private boolean initialized;
    private final java.util.Set<String> lockedProperties = new java.util.HashSet<>();

    /** Sets the resource up once, when the designer first opens it. */
    protected void initialize() throws Exception {
    }

    /** The index-th child resource; the resources here have none. */
    public AEResource getChildAt(int index) {
        throw new IndexOutOfBoundsException("no child " + index + " of " + getName());
    }

    /** The child resources; the resources here have none. */
    public AEResource[] getChildren() {
        return new AEResource[0];
    }

    /** Whether the resource has child resources; the resources here have none. */
    public boolean hasChildren() {
        return false;
    }

    /** The form shows a locked property's field read-only (its value comes from elsewhere). */
    public void lockProperty(String property) {
        lockedProperties.add(property);
    }

    public void unlockProperty(String property) {
        lockedProperties.remove(property);
    }

    public boolean isPropertyLocked(String property) {
        return lockedProperties.contains(property);
    }

    /** The designer opens a new resource in a document: the model is made, then it can be inspected. */
    public void open(DesignerDocument document) throws Exception {
        if (!initialized) {
            initialized = true;
            initialize();
        }
        setDesignerDocument(document);
        initModel();
        didAddToDocument(document);
    }

    /** Told once the resource is in the document. */
    public void didAddToDocument(DesignerDocument document) {
    }

    /** The names of the properties the resource keeps. */
    protected void addProperties(ArrayList propertyNames) {
    }

    public List getPropertyNames() {
        ArrayList names = new ArrayList();
        addProperties(names);
        return names;
    }

    /** The resource's description: its "description" property. */
    public String getDescription() {
        return getValue("description");
    }

    public String getValue(String property) {
        if (NAME.equals(property)) {
            return name;
        }
        XiNode parent = parentOf(property, false);
        return parent == null ? null : XiChild.getString(parent, last(property));
    }

    /**
     * A property is a path of child names ("SessionAttributes/destination"); a name may carry its
     * namespace ("{uri}local"). The node holding the path's last name, made on the way when asked.
     */
    private XiNode parentOf(String property, boolean create) {
        XiNode node = config;
        List<ExpandedName> names = path(property);
        for (int i = 0; node != null && i < names.size() - 1; i++) {
            XiNode child = XiChild.getChild(node, names.get(i));
            if (child == null && create) {
                child = node.appendElement(names.get(i));
            }
            node = child;
        }
        return node;
    }

    private static ExpandedName last(String property) {
        List<ExpandedName> names = path(property);
        return names.get(names.size() - 1);
    }

    private static List<ExpandedName> path(String property) {
        List<ExpandedName> names = new ArrayList<>();
        int i = 0;
        while (i <= property.length()) {
            String ns = null;
            if (i < property.length() && property.charAt(i) == '{' && property.indexOf('}', i) > 0) {
                ns = property.substring(i + 1, property.indexOf('}', i));
                i = property.indexOf('}', i) + 1;
            }
            int end = property.indexOf('/', i);
            if (end < 0) {
                end = property.length();
            }
            String local = property.substring(i, end);
            names.add(ns == null ? ExpandedName.makeName(local) : ExpandedName.makeName(ns, local));
            i = end + 1;
        }
        return names;
    }

    public void setValue(String property, String value) throws ContentException {
        if (NAME.equals(property)) {
            name = value;
            return;
        }
        if (config == null) {
            throw new ContentException("resource " + name + " has no model");
        }
        XiChild.setString(parentOf(property, true), last(property), value);
    }

    /** The form fields that show this resource's properties (detached while a field's own change is set). */
    private final java.util.List<com.tibco.ae.designerapi.forms.ConfigFormField> propertyFields = new java.util.ArrayList<>();

    public void addPropertyChangeListener(com.tibco.ae.designerapi.forms.ConfigFormField field) {
        propertyFields.add(field);
    }

    public void removePropertyChangeListener(com.tibco.ae.designerapi.forms.ConfigFormField field) {
        propertyFields.remove(field);
    }

    /** The property's node. */
    public Object getObject(String property) {
        XiNode parent = parentOf(property, false);
        return parent == null ? null : XiChild.getChild(parent, last(property));
    }

    /** The label the designer's resources give the property, else the designer's own for name and description, else its name. */
    public String getPropertyDisplayName(String property) {
        String key = getResourceType() + "." + property + ".property.display.name";
        String label = ResourceManager.manager.getString(key);
        return !key.equals(label) ? label : NAME.equals(property) || DESCRIPTION.equals(property) ? ResourceManager.manager.getString(property) : property;
    }

    public String getName() {
        return name;
    }

    /** The name the project tree shows. */
    public String getDisplayName() {
        return getName();
    }

    public String getPath() {
        return "/" + name;
    }

    /** The project path of the file the resource was opened from (with its ending), or null. */
    private String fileUri;

    void setFileURI(String fileUri) {
        this.fileUri = fileUri;
    }

    /** The path of the resource's file when it was opened from one, else its path. */
    public String getURI() {
        return fileUri != null ? fileUri : getPath();
    }

    /** The name and description every resource has. */
    public void buildConfigurationForm(ConfigForm form, DesignerDocument document) {
        form.addField(new TextFormField(NAME, getPropertyDisplayName(NAME)));
        form.addField(new TextFormField(DESCRIPTION, getPropertyDisplayName(DESCRIPTION)));
    }

    /** Whether the designer may copy and paste the resource. */
    public boolean supportsCopyAndPaste() {
        return true;
    }

    private com.tibco.ae.designerapi.forms.ConfigFormGroup formGroup;

    /** The group the resource's forms are shown in. */
    public com.tibco.ae.designerapi.forms.ConfigFormGroup getConfigFormGroup() {
        if (formGroup == null) {
            formGroup = new com.tibco.ae.designerapi.forms.ConfigFormGroup();
        }
        return formGroup;
    }

    /** After the forms are shown. */
    public void afterInspect(DesignerDocument document) {
    }

    /** After they are closed. */
    public void afterClose(DesignerDocument document) {
    }

    /** The URIs of the resources this one refers to without showing them. */
    public List getHiddenReferences() {
        return new ArrayList();
    }

    /** A resource this one refers to moved: true when taken into account. */
    public boolean referenceChanged(String oldURI, String newURI) {
        return true;
    }

    public DesignerError[] validateForDeployment() {
        return new DesignerError[0];
    }

    /** Takes the stored configuration: each of its children becomes the property of that name (the model is made first if needed). */
    public void setConfiguration(XiNode configuration) {
        try {
            if (getConfiguration() == null) {
                initModel();
            }
            for (java.util.Iterator<XiNode> it = configuration.getChildren(); it.hasNext();) {
                XiNode property = it.next();
                if (property.getNodeType() == XiNode.ELEMENT) {
                    setObject(property.getName().getLocalName(), property);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't take the configuration of " + getName() + ": " + e, e);
        }
    }

    public void setDescription(String description) {
        try {
            if (getConfiguration() == null) {
                initModel();
            }
            setValue(DESCRIPTION, description);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Called before the designer copies the resource to the clipboard; the base adds nothing. */
    public void willCopyToClipboard() {
    }

    /** The nearest resource of that class among those holding this one (a process for an activity), or null. */
    public AEResource getGrandParentOfType(Class type) {
        for (AEResource r = getParent(); r != null; r = r.getParent()) {
            if (type.isInstance(r)) {
                return r;
            }
        }
        return null;
    }

    /** The resource's configuration node. */
    public XiNode getConfiguration() {
        return config;
    }

    /** Replaces the property's node with a copy of that node. */
    public void setObject(String property, XiNode node) throws ContentException {
        if (config == null) {
            throw new ContentException("resource " + name + " has no model");
        }
        XiNode parent = parentOf(property, true);
        XiNode old = XiChild.getChild(parent, last(property));
        if (old != null) {
            parent.removeChild(old);
        }
        XiNode copy = node.copy();
        XiNode renamed = parent.appendElement(last(property));
        // appending moves each child out of the copy: the children are taken first
        java.util.List<XiNode> children = new java.util.ArrayList<>();
        for (java.util.Iterator<XiNode> it = copy.getChildren(); it.hasNext();) {
            children.add(it.next());
        }
        for (XiNode child : children) {
            renamed.appendChild(child);
        }
    }

    public void setName(String name) throws NameConflictException {
        this.name = name;
    }

    public String getFullURI() {
        return getURI();
    }

    /** Before the designer shows the resource's views. */
    public void beforeInspect(DesignerDocument document) {
    }

    public void willBeDeleted() {
    }

    public void willBeMoved(DesignerDocument document) throws com.tibco.ae.designerapi.ui.MoveVetoException {
    }

    public void wasMoved(DesignerDocument document) {
    }

    /** Tells the designer's listeners a property changed. */
    public void firePropertyChange(String property, String oldValue, String newValue) {
    }

    /** The same for values that are nodes. */
    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
    }

    /** A property's value as a node (set as the property's node) or as text. */
    public void setObject(String property, Object value) throws ContentException {
        if (value instanceof XiNode || value == null) {
            setObject(property, (XiNode) value);
        } else {
            setValue(property, String.valueOf(value));
        }
    }

    /** The value the property goes back to on a reset: the one the resource holds. */
    public Object getResetObject(String property) {
        return getObject(property);
    }

    private boolean dirty;

    /** Marks the resource changed since it was saved. */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** The project's root folder; a resource opened on its own is its own root. */
    public AEResource getRoot() {
        return this;
    }

    private AEResource parent;
    private final java.util.List<com.tibco.ae.designerapi.ui.NamedView> addedViews = new java.util.ArrayList<>();

    /** The folder (or process) holding the resource; null for one at the top. */
    /** The resource's icon in the project tree (a blank placeholder). */
    public javax.swing.Icon getTreeIcon() {
        return com.tibco.util.ResourceManager.manager.getIcon(getResourceType() + ".icon");
    }

    /** The same, shown while the resource's node is expanded. */
    public javax.swing.Icon getExpandedTreeIcon() {
        return getTreeIcon();
    }

    /** Whether another designer holds the resource's lock; the runners' project is one user's. */
    public boolean isLocked() {
        return false;
    }

    /** Whether the resource is kept as a file of its own (folders and resources are; parts of a resource are not). */
    public boolean mapsToVFile() {
        return true;
    }

    /** The folder the resource's file is in: its parent. */
    public AEResource getVFileParent() {
        return getParent();
    }

    public AEResource getParent() {
        return parent;
    }

    public void setParent(AEResource parent) {
        this.parent = parent;
    }

    /** Whether the project may be changed here: the runners' projects may. */
    public boolean isWritable() {
        return true;
    }

    /** A view the resource adds to those it is shown in. */
    public void addView(com.tibco.ae.designerapi.ui.NamedView view) {
        addedViews.add(view);
    }

    public java.util.List<com.tibco.ae.designerapi.ui.NamedView> getAddedViews() {
        return addedViews;
    }

    /** Whether the project tree shows children below the resource: a group's. */
    public boolean hasChildrenForTree() {
        return this instanceof DesignerGroupResource;
    }

    /** Renames the resource as the project tree shows it. */
    public void setDisplayName(String displayName) throws NameConflictException {
        setName(displayName);
    }

    /** The name of the resource's file: the last part of its URI. */
    public String getVFileName() {
        return getURI().substring(getURI().lastIndexOf('/') + 1);
    }

    /** The designer is done with the resource: it leaves its parent. */
    public void dispose() {
        setParent(null);
    }

    /** Its one properties view: the configuration form, built and showing the resource. */
    public com.tibco.ae.designerapi.ui.NamedView[] getPropertiesViews(DesignerDocument document) {
        ConfigForm form = new ConfigForm();
        buildConfigurationForm(form, document);
        form.setResource(this);
        com.tibco.ae.designerapi.ui.BasicNamedView view = new com.tibco.ae.designerapi.ui.BasicNamedView("Configuration");
        view.setLayout(new java.awt.BorderLayout());
        view.add(form);
        return new com.tibco.ae.designerapi.ui.NamedView[] {view};
    }

    /** The resource of that URI below this folder; null when there is none. */
    public AEResource findResource(String uri) {
        return uri != null && uri.equals(getURI()) ? this : null;
    }
}
