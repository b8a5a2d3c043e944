/*
 * Designer-side base for MongoDB activity configuration. It adds a required connection field that
 * only offers MongoDB connection resources and reports that resource as a hidden reference. It
 * also rewrites the stored value when the referenced resource's path changes.
 */
package com.tibco.plugin.mongodb.common;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.List;

/*
| Property Configuration Shared Among several MongoDB Activities..
*/

public abstract class BaseMongoDBActivityUI extends BWActivityResource {
	/**
	 * Property key for the connection resource; BaseMongoDBActivity.setConfigParms reads it at run
	 * time through the expanded name below.
	 */
	public static final String FLD_CONNECTION_REFERENCE = "ConnectionReference";
	public static final ExpandedName FLD_CONNECTION_REFERENCE_EXP_NAME = ExpandedName
			.makeName(FLD_CONNECTION_REFERENCE);

	/*
	|   This method builds the configuration form UI with the connection reference field.
	| 
	*/
	@Override
	public void buildConfigurationForm(ConfigForm configurationForm, DesignerDocument designerDoc) {
		super.buildConfigurationForm(configurationForm, designerDoc);
		ReferenceURIFormField connectionRefField = new ReferenceURIFormField(FLD_CONNECTION_REFERENCE,
				getPropertyDisplayName(FLD_CONNECTION_REFERENCE));
		// Restricts the picker to resources of the MongoDB connection type.
		connectionRefField.addFilter(new ResourceTypeTreeFilter("ae.shared.MongoDBConnection"));
		connectionRefField.setRequired(true);
		configurationForm.addField(connectionRefField);
	}
	

    @Override
    public List getHiddenReferences() {
        List refs = super.getHiddenReferences();
        try {
            // The stored value may be a global variable, so it is resolved first. A null or empty
            // result adds no reference, and any exception leaves the superclass's list unchanged.
            String entityUri = PluginUtils.getGlobalVariable(this, getValue(FLD_CONNECTION_REFERENCE));
            if (entityUri != null && !entityUri.equals("")) {
                DesignerResourceReference entRef = new DesignerResourceReference(this, entityUri);
                refs.add(entRef);
            }

        } catch (Exception e) {

        }
        return refs;
    }
    
    public boolean referenceChanged(String from, String to) {
        boolean handle = false;
        try {
            // Returns true only when the resolved stored value equals from; then to is stored. A
            // failing setValue is printed and leaves the result false.
            String oldVal = PluginUtils.getGlobalVariable(this, getValue(FLD_CONNECTION_REFERENCE));
            if (oldVal != null && from.equals(oldVal)) {
                try {
                    setValue(FLD_CONNECTION_REFERENCE, to);
                    handle = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {

        }
        return handle;
    }

}
