/*
 * Invoke activity configured with a space connection and an invocation target kind. The connection
 * is picked from resources of type ASSpaceConnectionResource. The kind is one of seven fixed
 * strings and defaults to KEY in initModel. For hidden references and renames, the stored
 * connection value is first passed through Utils.getGlobalVariable, and the returned string is
 * what gets reported or compared.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.plugin.share.as.ASPluginException;

import java.util.List;

public class ASInvokeActivityUI extends BWActivityResource implements
		ASDataConstants {
	public static final String AS_INVOKE_ACTIVITY_TYPE = "ae.activities.ASInvokeActivity";

	@Override
	public String getResourceType() {
		return AS_INVOKE_ACTIVITY_TYPE;
	}
	
	@Override
	protected void initModel() throws Exception
	{
		super.initModel();
		// Matches the first entry of the choice list built in buildConfigurationForm.
		setValue("invoketype", "KEY");	
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		SpaceSelectionField spaceConnectionField = new SpaceSelectionField(
				"spaceConnection", AEResourceUtils
						.getDisplayNameForProperty("ae.activities.ASDisplayProperties.spaceConnection"));
		// The filter limits the picker to space connection resources, and the field must be
		// filled.
		spaceConnectionField.addFilter(new ResourceTypeTreeFilter(
				"ae.shared.ASSpaceConnectionResource"));
		spaceConnectionField.setRequired(true);
		form.addField(spaceConnectionField);
		String[] OPERATION_TYPES = new String[7];
		OPERATION_TYPES[0] = "KEY";
		OPERATION_TYPES[1] = "SELF";
		OPERATION_TYPES[2] = "SEEDERS";
		OPERATION_TYPES[3] = "LEECHES";
		OPERATION_TYPES[4] = "MEMBERS";
		OPERATION_TYPES[5] = "REMOTE";
		OPERATION_TYPES[6] = "CUSTOM";
		ChoiceFormField operationTypeField = new ChoiceFormField(
				"invoketype", getPropertyDisplayName("invoketype"),
				OPERATION_TYPES, OPERATION_TYPES);
		operationTypeField.setGVarModeToggleButtonVisible(true);
		form.addField(operationTypeField);
	}

	public List getHiddenReferences() {
		List refs = super.getHiddenReferences();
		try {
			String entityUri = Utils.getGlobalVariable(this,
					getValue("spaceConnection"));
			// A null or empty result adds nothing, and an ASPluginException leaves only the
			// inherited references, so an unset connection reports just those.
			if (entityUri != null && !entityUri.equals("")) {
				DesignerResourceReference entRef = new DesignerResourceReference(
						this, entityUri);
				refs.add(entRef);
			}

		} catch (ASPluginException e) {

		}
		return refs;
	}

	@Override
	public void afterInspect(DesignerDocument doc) {
		super.afterInspect(doc);
	}

	@Override
	public void afterClose(DesignerDocument doc) {
		super.afterClose(doc);
	}

	public boolean referenceChanged(String from, String to) {
		boolean handle =false;
		try {
			// Any exception while reading or resolving the connection leaves handle false.
			String oldVal = Utils.getGlobalVariable(this,
					getValue("spaceConnection"));
			   if (oldVal != null) {
	                // Only a rename whose old path equals the current connection is handled; every
	                // other rename returns false without consulting the superclass.
	                if (from.equals(oldVal)) {
  				    try {
                        // A failure while storing the new path is printed and leaves handle false.
                        setValue("spaceConnection", to);
			            handle = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}
			}
		} catch (Exception e) {
			// don't do anything - just leave handle set to false
		}

		return handle;
		}		
}
