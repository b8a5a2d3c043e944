/*
 * Design-time configuration for the wait activity. It sets the default timeout and interval and
 * adds a number field for each on the form. The TIMEOUT_EN and INTERVAL_EN names are read by the
 * runtime activity from its config.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.xml.data.primitive.ExpandedName;

public class WaitForJobCompletionUI extends HcatalogActivityUI {
	private static final String RESOURCE_TYPE = "hadoop.activity.WaitForJobCompletion";

	public static final String JOB_ID="jobId";
  	public static final ExpandedName JOB_ID_EN = ExpandedName.makeName(JOB_ID);
  	public static final String TIMEOUT="timeout";
  	public static final ExpandedName TIMEOUT_EN = ExpandedName.makeName(TIMEOUT);
  	public static final String INTERVAL="interval";
  	public static final ExpandedName INTERVAL_EN = ExpandedName.makeName(INTERVAL);
  	
	@Override
	public String getResourceType() {
		return RESOURCE_TYPE;
	}

	@Override
	protected void initModel() throws Exception {
		super.initModel();
		// The defaults are 1,200,000 ms (20 minutes) and 5,000 ms, equal to the runtime fallbacks
		// in WaitForJobCompletion.
		setValue(TIMEOUT, "1200000");
		setValue(INTERVAL, "5000");
	}

	public void buildConfigurationForm(ConfigForm theForm, DesignerDocument theDoc) {
		super.buildConfigurationForm(theForm, theDoc);
		
		// Accepts values from 0 to Long.MAX_VALUE, and the toggle lets a global variable supply
		// the value.
		NumberFormField item = new NumberFormField(TIMEOUT, getPropertyDisplayName(TIMEOUT), 0L, Long.MAX_VALUE, 13);
		item.setGVarModeToggleButtonVisible(true);
		theForm.addField(item);
		
		NumberFormField item2 = new NumberFormField(INTERVAL, getPropertyDisplayName(INTERVAL), 0L, Long.MAX_VALUE, 13);
		item2.setGVarModeToggleButtonVisible(true);
		theForm.addField(item2);
	}
}
