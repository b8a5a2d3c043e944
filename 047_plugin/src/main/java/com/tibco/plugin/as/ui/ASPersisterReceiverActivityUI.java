/*
 * Persister receiver event-source activity that delegates the shared space fields to
 * ASPersisterReceiverResourceUI and adds a wait4response timeout to its Configuration form.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.xml.data.primitive.ExpandedName;

public class ASPersisterReceiverActivityUI extends EventSourceBaseUI {
	public static final String AS_PERSISTER_RECEIVER_ACTIVITY_TYPE = "ae.activities.ASPersisterReceiverActivity";

	public static final String KEY = "Key";
	public static final ExpandedName KEY_EN = ExpandedName.makeName(KEY);

	@Override
	public String getResourceType() {
		return AS_PERSISTER_RECEIVER_ACTIVITY_TYPE;
	}

	@Override
	protected SpaceResourceUI createBaseResource() {
		return new ASPersisterReceiverResourceUI(this);
	}

	@Override
	protected void initModel() throws Exception {
		super.initModel();
		setValue("wait4response", "60000"); // default to 60000  timeout
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		String waitTimeValue = getPropertyDisplayName("wait4response");
		// Accepts values from -1 upward, with 0 passed as a filter number; the 60000 default
		// should stay equal to the value seeded in initModel so new activities and the form agree.
		final NumericFormField waitTime = new NumericFormField("wait4response",
				waitTimeValue, -1L, Long.MAX_VALUE,
				13);
		waitTime.setFilterNumber(new long[]{0L});
		waitTime.setDefault(60000L);
		form.addField(waitTime);
	}

}
