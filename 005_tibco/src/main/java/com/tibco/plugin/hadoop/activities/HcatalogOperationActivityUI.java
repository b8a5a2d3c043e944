/*
 * Describes the HCatalog operation activity to the designer: it reports its resource type and
 * builds its configuration form only from the inherited HcatalogActivityUI form, adding no fields.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;

public class HcatalogOperationActivityUI extends HcatalogActivityUI {
	private static final String RESOURCE_TYPE = "hadoop.activity.HcatalogOperationActivity";

	@Override
	public String getResourceType() {
		return RESOURCE_TYPE;
	}

	@Override
	public void buildConfigurationForm(ConfigForm configForm,
			DesignerDocument designerDoc) {

		super.buildConfigurationForm(configForm, designerDoc);
	}
}
