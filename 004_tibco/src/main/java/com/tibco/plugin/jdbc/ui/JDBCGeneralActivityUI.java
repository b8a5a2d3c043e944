/*
 * Designer panel for the general JDBC activity. On top of the inherited shared connection field,
 * it adds required timeout and maximum row fields to the Configuration form and appends an
 * Advanced view holding the commit checkbox. New resources start with timeout 10, commit false and
 * maxRows 100.
 */
package com.tibco.plugin.jdbc.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.ui.NamedView;

import java.util.ArrayList;

public class JDBCGeneralActivityUI extends JDBCActivitySharedUI {

	/** The activity Resource Type */
	public static final String TYPE = "ae.activities.JDBCGeneralActivity"; //$NON-NLS-1$

	public JDBCGeneralActivityUI() {

	}

	/**
	 * 
	 * Basic constructor
	 * 
	 * @param init
	 */
	public JDBCGeneralActivityUI(boolean init) {
		super(init);
	}

	@Override
	public String getResourceType() {
		return (TYPE);
	}

	public void buildAdvancedForm(ConfigForm advForm, DesignerDocument doc) {
		advForm.addField(new CheckBoxFormField("commit", COMMIT));
	}

	/**
	 * Overridden createConfigViews
	 * 
	 * @param doc
	 */
	@Override
	protected NamedView[] createConfigViews(DesignerDocument doc) {

		// The inherited views are copied in order, and the Advanced view built by PaletteHelper is
		// added last.
		NamedView[] rv = super.createConfigViews(doc);

		ArrayList retList = new ArrayList();
		for (int i = 0; i < rv.length; i++) {
			retList.add(rv[i]);
		}

		retList.add(PaletteHelper.buildForm(doc, this, ADV_TAB));
		return ((NamedView[]) retList.toArray(new NamedView[retList.size()]));
	}

	@Override
	protected void initModel() throws Exception {
		super.initModel();
		// Defaults are stored as strings, matching how the form fields hold their values.
		setValue("timeout", "10");
		setValue("commit", "false");
		setValue("maxRows", "100");
	}

	@Override
	public void buildConfigurationForm(ConfigForm configForm, DesignerDocument doc) {

		super.buildConfigurationForm(configForm, doc);

		// Timeout
		NumberFormField timeoutField = new NumberFormField("timeout", TIMEOUT, 0, 999999, 10, false);
		timeoutField.setWantsGVarMode(true);
		timeoutField.setRequired(true);
		configForm.addField(timeoutField);

		// Max Rows
		NumberFormField maxRowsField = new NumberFormField("maxRows", MAXROWS, 0, 999999, 10, false);
		maxRowsField.setWantsGVarMode(true);
		maxRowsField.setRequired(true);
		configForm.addField(maxRowsField);
	}

	@Override
	protected void addProperties(ArrayList list) {
		super.addProperties(list);

		// These follow the "jdbcSharedConfig" property added by the superclass.
		list.add("timeout");
		list.add("maxRows");
	}
}
