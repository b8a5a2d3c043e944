/*
 * Adds an optional read preference choice to the Database Command designer form and defaults it to
 * primary. A static block registers the property bundle under the same resource type that
 * getResourceType returns.
 */
package com.tibco.plugin.mongodb.outbound;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.plugin.mongodb.common.BaseMongoDBActivityUI;
import com.tibco.plugin.mongodb.inbound.ReadPreferenceWrapper;
import com.tibco.xml.data.primitive.ExpandedName;

/**
 * UI Class for Database Command activity.
 *
 */
public class DBCommandActivityUI extends BaseMongoDBActivityUI {

	static {
		// This runs once, when the class loads, so the bundle is registered before any form is
		// built.
		DesignerErrorsHelper.addPropertiesBundle("ae.activities.MongoDBCommand", "com.tibco.plugin.mongodb.Resources");
	}

	public static final String FLD_READ_PREFERENCE = "ReadPreference";
	public static final ExpandedName FLD_READ_PREFERENCE_EXP_NAME = ExpandedName.makeName(FLD_READ_PREFERENCE);

	@Override
	public void buildConfigurationForm(ConfigForm cf, DesignerDocument doc) {
		super.buildConfigurationForm(cf, doc);
		
		ChoiceFormField readPreferenceOption = new ChoiceFormField(FLD_READ_PREFERENCE,
				getPropertyDisplayName(FLD_READ_PREFERENCE), 
				ReadPreferenceWrapper.getDisplayNames(), 
				ReadPreferenceWrapper.getValuesAsString());
		// Leaving this empty makes DBCommandActivity keep readPreference null and fall back to the
		// database's own read preference.
		readPreferenceOption.setRequired(false);
		readPreferenceOption.setGVarModeToggleButtonVisible(true);
		cf.addField(readPreferenceOption);		
	}

	public String getResourceType() {
		return "ae.activities.MongoDBCommand";
	}
	
	@Override
	protected void initModel() throws Exception {
		super.initModel();
		// The default is stored as the PRIMARY display name and is applied after the base class
		// has set up its model.
		setValue(FLD_READ_PREFERENCE, ReadPreferenceWrapper.PRIMARY.getDisplayName());
	}
}
