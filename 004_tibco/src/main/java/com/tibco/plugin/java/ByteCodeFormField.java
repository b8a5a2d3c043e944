package com.tibco.plugin.java;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiValue;

import java.util.Iterator;
import java.util.Vector;

/**
 * Byte codes form field: a non-displayed field used to pass around byte code information
 */
public class ByteCodeFormField extends ConfigFormField{
    
    /**
     * One factory shared by every instance and by the static addByteCodeValue.
     */
    protected static XiFactory xiFactory = XiFactoryFactory.newInstance();

    /**
     * Static, so each constructor call overwrites the tag names for every instance; all fields in
     * one JVM read and write with the last names given.
     */
    protected static String classTag = "class";
    protected static String identTag = "name";
    protected static String byteTag = "byteCode";
    
    protected boolean dirty = false;

    protected Vector byteList = new Vector();

    public ByteCodeFormField(String propertyName, String classElement, 
			     String identElement, String byteCodeElement)
    {
	// The second argument of ConfigFormField is the design time default
	// value of this property, which is empty for this case.
	super(propertyName, "");
	classTag = classElement;
	identTag = identElement;
	byteTag = byteCodeElement;

	// Kept hidden yet still applied, so the byte codes are saved even though the user never sees
	// this field.
	setApplyWhenHidden(true);
	setVisible(false);
    }

    public boolean isEmpty()
    {
	return byteList.size() == 0;
    }

    public void clear()
    {
	// Only a real change fires dataChanged, so clearing an empty list leaves dirty and the form
	// untouched.
	if (byteList.size() > 0) {
	    byteList.clear();
	    dataChanged();
	}
    }

    public void addItem(ByteCodeValue byte_code)
    {
	// A null value is ignored and raises no change event.
	if (byte_code != null) {
	    byteList.addElement(byte_code);
	    dataChanged();
	}
    }

    public boolean isStringValue()
    {
	return false;
    }

    // Here dirty is the flag of byte codes being changed.
    public boolean isDirty()
    {
	return dirty;
    }

    // Rebuilds the byte code list from the stored property value.
    public void reset()
    {
	// Expected to be an XiNode whose children each hold an ident element and a byte element; any
	// other value fails the cast.
	Object bytecodes = getPropertyValue();	

	// The list is emptied even when no property value is stored, so a null value yields an empty
	// field.
	byteList.clear();

	if (bytecodes != null) {	    
	    Iterator children = ((XiNode) bytecodes).getChildren();

	    while (children.hasNext()) {
		XiNode node = (XiNode) children.next();
		XiNode cname = XiChild.getChild(node, ExpandedName.makeName(identTag));
		XiNode bytecode = XiChild.getChild(node, ExpandedName.makeName(byteTag));

		// Entries missing either element, or whose base64 cannot be decoded, are dropped without
		// notice.
		if (cname != null && bytecode != null) {
		    try {
			byte[] bytes = XiValue.getBytesBase64(bytecode);
			
			if (bytes != null) {
			    byteList.addElement(new ByteCodeValue(cname.getStringValue(), bytes));
			}
		    } catch (Exception ex) {
		    }
		}
	    }
	}
	// The list now matches the stored value, so it counts as unchanged.
	dirty = false;
    }

    // Builds the xml representation of the byte codes to be stored.
    public Object getValue()
    {
	// An empty list still yields an element named after the property, just with no children.
	XiNode node = xiFactory.createElement(ExpandedName.makeName(getPropertyName()));

	if (byteList.size() > 0) {
	    for (int i = 0; i < byteList.size(); i++) {
		addByteCodeValue(node, (ByteCodeValue) byteList.elementAt(i));
	    }
	}

	return node;
    }

    /**
     * Writes one class element holding the name and the base64 byte code; reset reads back this
     * same layout.
     */
    public static void addByteCodeValue(XiNode node, ByteCodeValue value)
    {
	XiNode cclass = xiFactory.createElement(ExpandedName.makeName(classTag));

	node.appendChild(cclass);

	XiNode cname = xiFactory.createElement(ExpandedName.makeName(identTag));
	XiNode bytecode = xiFactory.createElement(ExpandedName.makeName(byteTag));

	cname.setStringValue(value.className);
	XiValue.setBytesBase64(bytecode, value.bytes);
	cclass.appendChild(cname);
	cclass.appendChild(bytecode);
    }

    protected void dataChanged() {
	dirty = true;

	// The field may not be attached to a form yet
	ConfigForm configForm = getForm();
	// A change is still recorded in dirty when no form is attached; only the notification is
	// skipped.
	if (configForm != null)
	    configForm.fieldHasChanged(new FieldChangeEvent(this, getPropertyName(), null,null));
    }
}
