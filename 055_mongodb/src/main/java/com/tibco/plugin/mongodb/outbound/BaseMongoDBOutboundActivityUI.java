/*
 * Adds a write concern choice and a continue-on-error check box to the designer form that outbound
 * activities share. It also seeds new activities with an acknowledged write concern and
 * continue-on-error switched on.
 */
package com.tibco.plugin.mongodb.outbound;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.plugin.mongodb.common.CollectionAwareMongoDBActivityUI;
import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Abstract UI for outbound activities.
 *
 */
public abstract class BaseMongoDBOutboundActivityUI extends CollectionAwareMongoDBActivityUI {
	
	public static final String FLD_WRITE_CONCERN = "WriteConcern";
	public static final ExpandedName FLD_WRITE_CONCERN_EXP_NAME = ExpandedName.makeName(FLD_WRITE_CONCERN);

	@Override
	public void buildConfigurationForm(ConfigForm cf, DesignerDocument doc) {
		super.buildConfigurationForm(cf, doc);
		
		ChoiceFormField writeConcernOption = new ChoiceFormField(FLD_WRITE_CONCERN, 
				getPropertyDisplayName(FLD_WRITE_CONCERN), 
				WriteConcernWrapper.getDisplayNames(), 
				WriteConcernWrapper.getValuesAsString());
		// Optional: if this is left empty, BaseMongoDBOutboundActivity keeps its write concern
		// null, and getWriteConcern then returns the database or collection default.
		writeConcernOption.setRequired(false);
		writeConcernOption.setGVarModeToggleButtonVisible(true);
		cf.addField(writeConcernOption);
		
		CheckBoxFormField isContinueOnError = new CheckBoxFormField("ContinueOnError", getPropertyDisplayName("ContinueOnError"));
	    isContinueOnError.setGVarModeToggleButtonVisible(true);
	    cf.addField(isContinueOnError);
	}
	
	@Override
	protected void initModel() throws Exception {
		super.initModel();
		// These defaults are written after the base class has set up its model. The write concern
		// field stores the wrapper's display name, not a constant, and the check box stores the
		// text "true".
		setValue(FLD_WRITE_CONCERN, WriteConcernWrapper.ACKNOWLEDGED.getDisplayName());
		setValue("ContinueOnError", "true");
	}
}
