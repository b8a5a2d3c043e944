/*
 * Event-source activity that receives invocations. It delegates the shared space fields to
 * MemberInvocableReceiverResourceUI and adds an alias, an invocation type and a timeout to its
 * Configuration form. initModel seeds the timeout as 60000 and the type as MemberInvocable,
 * matching the defaults the form declares.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.xml.data.primitive.ExpandedName;

public class ASInvocableReceiverActivityUI extends EventSourceBaseUI {

	public static final String AS_INVOCABLE_RECEIVER_ACTIVITY_TYPE = "ae.activities.ASInvocableReceiverActivity";

	public static final String ALIAS = "Alias";
	public static final ExpandedName ALIAS_EN = ExpandedName.makeName(ALIAS);
	public static final String TIMEOUT = "Timeout";
	public static final ExpandedName TIMEOUT_EN = ExpandedName.makeName(TIMEOUT);
	public static final String TYPE = "Type";
	public static final ExpandedName TYPE_EN = ExpandedName.makeName(TYPE);
	public static final String MEMBER_INVOCABLE = "MemberInvocable";
	public static final ExpandedName MEMBER_INVOCABLE_EN = ExpandedName.makeName(MEMBER_INVOCABLE);
	public static final String INVOCABLE = "Invocable";
	public static final ExpandedName INVOCABLE_EN = ExpandedName.makeName(INVOCABLE);


	@Override
	public String getResourceType() {
		return AS_INVOCABLE_RECEIVER_ACTIVITY_TYPE;
	}
	
	@Override
	protected void initModel()
	throws Exception
	{
		super.initModel();
		setValue(TIMEOUT, "60000");
		setValue(TYPE, MEMBER_INVOCABLE);
	}
	
	@Override
	protected SpaceResourceUI createBaseResource() {
		return new MemberInvocableReceiverResourceUI(this);
	}

	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);
		final TextFormField alias = new TextFormField(ALIAS,
				getPropertyDisplayName(ALIAS));
		// The alias is mandatory and may be given as a global variable through the toggle button.
		alias.setRequired(true);
		alias.setGVarModeToggleButtonVisible(true);
		form.addField(alias);
		// Labels and stored values are the same two strings, so the saved type reads
		// MemberInvocable or Invocable unless a global variable is used instead.
		ChoiceFormField type = new ChoiceFormField(TYPE, getPropertyDisplayName(TYPE),
				new String[] { MEMBER_INVOCABLE, INVOCABLE },new String[] {MEMBER_INVOCABLE, INVOCABLE},false);
		type.setGVarModeToggleButtonVisible(true);
		form.addField(type);

		// Accepts values from -1 upward, with 0 passed as a filter number; the 60000 default here
		// should stay equal to the value seeded in initModel.
		NumericFormField timeout = new NumericFormField(TIMEOUT,
				getPropertyDisplayName(TIMEOUT),
				-1L,
				Long.MAX_VALUE,
				13);
		timeout.setFilterNumber(new long[] {0L});
		timeout.setDefault(60000L);
		form.addField(timeout);
	}

}
