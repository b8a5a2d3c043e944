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

    /** The designer opens a new resource in a document: the model is made, then it can be inspected. */
    public void open(DesignerDocument document) throws Exception {
        setDesignerDocument(document);
        initModel();
    }

    /** The names of the properties the resource keeps. */
    protected void addProperties(ArrayList propertyNames) {
    }

    public List getPropertyNames() {
        ArrayList names = new ArrayList();
        addProperties(names);
        return names;
    }

    public String getValue(String property) {
        if (NAME.equals(property)) {
            return name;
        }
        return XiChild.getString(config, ExpandedName.makeName(property));
    }

    public void setValue(String property, String value) throws ContentException {
        if (NAME.equals(property)) {
            name = value;
            return;
        }
        if (config == null) {
            throw new ContentException("resource " + name + " has no model");
        }
        XiChild.setString(config, ExpandedName.makeName(property), value);
    }

    /** The property's node. */
    public Object getObject(String property) {
        return XiChild.getChild(config, ExpandedName.makeName(property));
    }

    /** The label the designer's resources give the property, else its name. */
    public String getPropertyDisplayName(String property) {
        String key = getResourceType() + "." + property + ".property.display.name";
        String label = ResourceManager.manager.getString(key);
        return key.equals(label) ? property : label;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return "/" + name;
    }

    public String getURI() {
        return getPath();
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
}
