package com.tibco.plugin.sharepoint.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ChoiceButtonFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;

/**
 * Delete activity for list items; its form leaves out the content type choice because deletion
 * works by item ID alone.
 */
public class SharePointDeleteListItemActivityUI extends SharePointListItemActivityUI {

	private static final long serialVersionUID = -3720138969690735200L;
	
	/**
	 * @ai:typegroup ActivityResourceTypes
	 */
	private static final String RESOURCE_TYPE = "sharepoint.activities.SharePointDeleteListItemActivity";


	/**
	 * @aiName Resource Type
	 * @aiDescription A SharePointDeleteListItemActivity item
	 * @return The resource type for this resource.
	 */
	public String getResourceType() {
		return RESOURCE_TYPE;
	}
	
	/**
	 * Form to collect the data required for this resource.
	 * 
	 * @param form
	 * @param designerDoc
	 */
	@Override
	public void buildConfigurationForm(
			final ConfigForm form,
			DesignerDocument designerDoc) {
		super.buildConfigurationForm(form, designerDoc);
		
		//hide Field_ContentType
		ChoiceButtonFormField fieldContentType = (ChoiceButtonFormField) form
			.getFieldForProperty("PRO_Field_ContentType");
		// The field is looked up by property name and only hidden when it is present, so a form
		// without it still builds.
		if(fieldContentType != null) {
			fieldContentType.setVisible(false);
		}
	}
}
