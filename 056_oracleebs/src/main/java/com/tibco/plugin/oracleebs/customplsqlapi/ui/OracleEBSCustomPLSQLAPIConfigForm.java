/*
 * Config form for the custom PL/SQL API dialog. It loads a procedure's parameter list through the
 * custom DAO, using the resource's apps connection and releasing it once the lookup ends, whether
 * or not the lookup succeeded.
 */
package com.tibco.plugin.oracleebs.customplsqlapi.ui;

import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.plugin.oracleebs.customplsqlapi.dao.OracleEBSCustomSPLSQLAPIDAO;
import com.tibco.plugin.oracleebs.plsqlapi.ui.OracleEBSPLSQLAPIConfigForm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OracleEBSCustomPLSQLAPIConfigForm extends OracleEBSPLSQLAPIConfigForm {

	public OracleEBSCustomPLSQLAPIConfigForm(OracleEBSCustomPLSQLAPIResource resource, OracleEBSCustomPLSQLAPIDialog dialog, Object[] listData,
			boolean isWrapperType, boolean isPreType, String pkg) {
		super(resource, dialog, listData, isWrapperType, isPreType, pkg);
	}
		
	@Override
	public List<String[]> getAPIParameter(String procedureName, String overload, String packageName) {
		OracleEBSCustomSPLSQLAPIDAO dao = new OracleEBSCustomSPLSQLAPIDAO(resource.getAppsConnection());
		List<String[]> parameters = new ArrayList<String[]>();		
		try{
			// The DAO takes the package name first, while this override receives the procedure
			// name first, so the arguments are reordered here.
			parameters = dao.getAPIParameter(packageName, procedureName, overload);
		} catch (SQLException e) {
			// A failed query goes to the designer error log and leaves the empty list as the
			// result, so the caller sees zero parameters instead of an exception.
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(resource, "BW-ORACLEEBS-100010", e.getMessage());
			DesignerError.addToErrorLog(dsnErr);
			resource.getDesignerDocument().checkForErrors();
		}
		
		resource.freeAppsConnection();
		
		return parameters;
	}
}
