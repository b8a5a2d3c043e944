/*
 * Dialog for the custom PL/SQL API activity; it overrides addConfigForm so the dialog's content
 * pane holds the custom config form.
 */
package com.tibco.plugin.oracleebs.customplsqlapi.ui;

import com.tibco.plugin.oracleebs.plsqlapi.ui.OracleEBSPLSQLAPIDialog;
import com.tibco.plugin.oracleebs.plsqlapi.ui.OracleEBSPLSQLAPIResource;

import java.awt.Frame;

public class OracleEBSCustomPLSQLAPIDialog extends OracleEBSPLSQLAPIDialog {

	public OracleEBSCustomPLSQLAPIDialog(Frame frame, OracleEBSPLSQLAPIResource resource, Object[] listData, boolean modal, boolean isWrapperType, boolean isPreType, String pkg) {
		super(frame, resource, listData, modal, isWrapperType, isPreType, pkg);
	}
	
	@Override
	public void addConfigForm(OracleEBSPLSQLAPIResource resource, Object[] listData, boolean isWrapperType, boolean isPreType, String pkg) {
		// The cast requires the resource to be an OracleEBSCustomPLSQLAPIResource; any other
		// resource type fails here with a ClassCastException.
		this.configForm = new OracleEBSCustomPLSQLAPIConfigForm((OracleEBSCustomPLSQLAPIResource)resource, this, listData, isWrapperType, isPreType, pkg);		
		setContentPane(configForm);
	}
}
