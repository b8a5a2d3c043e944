/*
 * Router receiver activity built on EventSourceBaseUI, with an ASRouterReceiverResourceUI as its
 * base resource. It adds a numeric wait4router field to the configuration form and gives that
 * property a starting value when the model is first initialised.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.xml.data.primitive.ExpandedName;

public class ASRouterReceiverActivityUI extends EventSourceBaseUI {

	public static final String AS_ROUTER_RECEIVER_ACTIVITY_TYPE = "ae.activities.ASRouterReceiverActivity";

	public static final String KEY = "Key";

	public static final ExpandedName KEY_EN = ExpandedName.makeName(KEY);

	public String getResourceType() {
		return AS_ROUTER_RECEIVER_ACTIVITY_TYPE;
	}

	protected SpaceResourceUI createBaseResource() {
		return new ASRouterReceiverResourceUI(this);
	}

    protected void initModel() throws Exception {
        super.initModel();
        // New activities start with wait4router set to 6000, stored as a string.
        setValue("wait4router", "6000");
    }
    
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		String waitTimeValue = getPropertyDisplayName("wait4router");
        // The lower bound of -2 lets the field accept -2, -1 and 0 as well as positive waits.
        NumericFormField waitTime = new NumericFormField("wait4router", waitTimeValue,
                -2L, Long.MAX_VALUE, 13);
        form.addField(waitTime);
	}

}
