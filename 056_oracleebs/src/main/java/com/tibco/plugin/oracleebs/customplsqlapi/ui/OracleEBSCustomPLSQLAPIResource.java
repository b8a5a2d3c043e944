/*
 * Designer-side resource for the custom PL/SQL API activity. It builds the prerequisite table,
 * answers package, procedure and parameter searches, and validates the API, wrapper and
 * prerequisite settings the user entered. Each database lookup takes the apps connection from
 * getAppsConnection, makes DAO calls and then calls freeAppsConnection. The validate methods read
 * global field values and log read failures to the designer error log. Most failure paths return
 * false with errorMessage set. When the entered package or procedure differs from what apiInstance
 * holds, the stored Procedure is replaced and a selection or execute-wrapper dialog is opened.
 */
package com.tibco.plugin.oracleebs.customplsqlapi.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.oracleebs.customplsqlapi.dao.OracleEBSCustomPLSQLAPIDAOBusyWait;
import com.tibco.plugin.oracleebs.customplsqlapi.dao.OracleEBSCustomSPLSQLAPIDAO;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginException;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.PreProcedure;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Procedure;
import com.tibco.plugin.oracleebs.plsqlapi.ui.OracleEBSPLSQLAPIResource;
import com.tibco.plugin.oracleebs.plsqlapi.ui.prerequisite.TextButtonTableFormColumn;
import com.tibco.plugin.oracleebs.plsqlapi.ui.prerequisite.TextButtonTableFormField;
import com.tibco.plugin.oracleebs.util.OracleEBSFieldValueUtil;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OracleEBSCustomPLSQLAPIResource extends OracleEBSPLSQLAPIResource{
	
	/**
	 * Resource type key returned by getResourceType; as an instance field it is reachable only
	 * through an object, not through the class.
	 */
	public final String RESOURCE_TYPE = "ae.activities.oracleEBSCustomPLSQLAPIActivity";
	
	@Override
	public String getResourceType() {
		return RESOURCE_TYPE;
	}
	
	/**
	 * Add prerequisite table form field to config form
	 * @param configform
	 * @param designerdocument
	 */
	@Override
	public void buildPrerequisiteForm(ConfigForm configform,
			DesignerDocument designerdocument) {
		// Column order matters: validatePrerequisiteInfo reads the stored arguments from index 4,
		// so moving the arguments column would break that check. The owner column defaults to
		// APPS; the other columns start empty.
		TableFormColumn[] columns = new TableFormColumn[5];
		columns[0] = new TextButtonTableFormColumn("PrerequisiteOwner", getPropertyDisplayName("PrerequisiteOwner"), 6, "APPS", false, true);
		columns[1] = new TextButtonTableFormColumn("PrerequisitePackage", getPropertyDisplayName("PrerequisitePackage"), 6, "", true, false);
		columns[2] = new TextButtonTableFormColumn("PrerequisiteProcedure", getPropertyDisplayName("PrerequisiteProcedure"), 6, "", true, false);
		columns[3] = new TextButtonTableFormColumn("PrerequisiteOverload", getPropertyDisplayName("PrerequisiteOverload"), 1, "", false, false);
		columns[4] = new TextButtonTableFormColumn("PrerequisiteArguments", getPropertyDisplayName("PrerequisiteArguments"), 1, "", false, true);
		TableFormField tableFormField = new TextButtonTableFormField("Prerequisite", getPropertyDisplayName("Prerequisite"), columns, 15, 200, null, getPropertyDisplayName("PrerequisiteSearch"), "PrerequisiteSearch", this);
		tableFormField.getTable().setRowHeight(25);
		configform.addField(tableFormField);
	}
	
	/**
	 * show config form dialog
	 * @param eventArr config form data
	 * @param isWrapperType wrapper type; is true will open wrapper config form, and vice verse
	 * @param isPreType prerequisite type; if is true will open prerequisite config form, and vice verse
	 * @param pkg package name
	 */
	@Override
	public void showDialog(Object[] eventArr, boolean isWrapperType, boolean isPreType, String pkg) {
		// The true argument is passed as the dialog's modal flag; the parent window comes from
		// WindowTracker.
		OracleEBSCustomPLSQLAPIDialog dialog = new OracleEBSCustomPLSQLAPIDialog(WindowTracker.getDialogParent(), this, eventArr, true, isWrapperType, isPreType, pkg);
		dialog.setVisible(true);
	}
	/**
	 * get APIPackageName List according to user's input in DesignerDialog -> Prerequisite dialog -> Search Package Name
	 */
	@Override
	public List<String> getAPIPackageList(TextButtonFormField packageNameField) throws SQLException{
		// The package field's current text is passed unchanged as the search value; a SQLException
		// from the DAO propagates to the caller.
		OracleEBSCustomPLSQLAPIDAOBusyWait dao = new OracleEBSCustomPLSQLAPIDAOBusyWait(getAppsConnection());
		List<String> packageName = dao.getAPIPackageName(packageNameField.getValue().toString());
		freeAppsConnection();
		return packageName;
	}
	
	/**
	 * get APIProcedureName List according to user's input in DesignerDialog -> Prerequisite dialog -> Search Procedure Name
	 */
	@Override
	public List<String> getAPIProcedureList(String packageName,
			String procedureFieldValue) {
		OracleEBSCustomPLSQLAPIDAOBusyWait dao = new OracleEBSCustomPLSQLAPIDAOBusyWait(getAppsConnection());
		// procedureFieldValue is the user's search text, matched within the given package by the
		// DAO.
		List<String> procedureNameList = dao.getAPIProcedureName(packageName, procedureFieldValue);
		freeAppsConnection();
		
		return procedureNameList;
	}
	
	/**
	 * get argument list of prerequisite API according to user's input package name and procedure name
	 */
	@Override
	public List<String[]> getAPIParameter(String packageName, String procedureName, String overload){
		OracleEBSCustomPLSQLAPIDAOBusyWait dao = new OracleEBSCustomPLSQLAPIDAOBusyWait(getAppsConnection());
		List<String[]> parameters = new ArrayList<String[]>();
		parameters = dao.getAPIParameter(packageName, procedureName,overload);	
		freeAppsConnection();
		return parameters;
	}
	
	
	/**
	 * validate if package name exists.
	 * @return true if the package exists, false otherwise
	 */
	@Override
	public  boolean validateAPIPackageName(){
		// Starting from an empty string means a failed field read falls through to the empty check
		// below and returns false without touching the database.
		String packageName = "";
		try {
			packageName = OracleEBSFieldValueUtil.getGlobalFieldValue("APIPackageName", this);
		} catch (OracleEBSPluginException e) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100007", e.getMessage());
			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);
			getDesignerDocument().checkForErrors();
		}
		// Null and empty names are rejected before a connection is taken.
		if(packageName==null || "".equals(packageName)) {
			return false;
		}
		OracleEBSCustomPLSQLAPIDAOBusyWait dao = new OracleEBSCustomPLSQLAPIDAOBusyWait(getAppsConnection());
		boolean flag = dao.validateAPIPackageName(packageName);
		freeAppsConnection();
		return flag;
	}
	
	/**
	 * validate if procedure name exists.
	 * @return true if the procedure exists, false otherwise
	 */
	@Override
	public boolean validateAPIProcedureName(){
		// Both names start empty, so if the first field read fails both stay empty and the method
		// returns false at the package check.
		String packageName = "";
		String procedureName = "";
		try {
			packageName = OracleEBSFieldValueUtil.getGlobalFieldValue("APIPackageName", this);
			procedureName = OracleEBSFieldValueUtil.getGlobalFieldValue("APIProcedureName", this);
		} catch (OracleEBSPluginException e) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100007", e.getMessage());
			dsnErr.setAssociatedResource(sharedResource);
			DesignerError.addToErrorLog(dsnErr);
			getDesignerDocument().checkForErrors();
		}
		if(packageName==null || "".equals(packageName)) {
			return false;
		}
		// Both names must be present; either one missing returns false without a database call.
		if(procedureName==null || "".equals(procedureName)) {
			return false;
		}
		OracleEBSCustomPLSQLAPIDAOBusyWait dao = new OracleEBSCustomPLSQLAPIDAOBusyWait(getAppsConnection());
		boolean flag = dao.validateAPIProceduceName(packageName, procedureName);
		freeAppsConnection();
		return flag;
	}
	
	/**
	 * confirm API information; if the package name or procedure name changed, it opens the procedure selection dialog.
	 * @return true or false
	 * @throws SQLException 
	 * @throws OracleEBSPluginException 
	 */
	@Override
	public boolean validateAPIInfo() throws OracleEBSPluginException, SQLException {
		// Same fallback as the other validators: a failed read leaves empty names, which set
		// errorMessage and return false.
		String packageName = "";
		String procedureName = "";
		try {
			packageName = OracleEBSFieldValueUtil.getGlobalFieldValue("APIPackageName", this);
			procedureName = OracleEBSFieldValueUtil.getGlobalFieldValue("APIProcedureName", this);
		} catch (OracleEBSPluginException e) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100007", e.getMessage());
			dsnErr.setAssociatedResource(sharedResource);
			DesignerError.addToErrorLog(dsnErr);
			getDesignerDocument().checkForErrors();
		}
		if(packageName==null || "".equals(packageName)) {
			// Every failure path in this method sets errorMessage before returning false; package,
			// procedure and database failures share the same ValidateAPIFailed text.
			errorMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSCustomPLSQLAPIActivity.ValidateAPIFailed"); // packagename is empty
			return false;
		}
		if(procedureName==null || "".equals(procedureName)) {
			errorMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSCustomPLSQLAPIActivity.ValidateAPIFailed");
			return false;
		}
		OracleEBSCustomPLSQLAPIDAOBusyWait dao = new OracleEBSCustomPLSQLAPIDAOBusyWait(getAppsConnection());
		// The connection is freed on both the failure path and the success path below, before any
		// dialog is shown.
		if(!dao.validatePackageAndProcedureInfo(packageName, procedureName)) {
			errorMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSCustomPLSQLAPIActivity.ValidateAPIFailed");
			freeAppsConnection();
			return false;
		}
		freeAppsConnection();
		// The stored API is replaced only when nothing is stored yet or a name differs. For
		// example, if the stored Procedure has package A and procedure X and the user enters A and
		// Y, a fresh Procedure for A and Y replaces it and the selection dialog opens. Entering A
		// and X again skips straight to true.
		if(apiInstance.getEbsAPI() == null || apiInstance.getEbsAPI().getPackageName() == null || apiInstance.getEbsAPI().getProcedureName() == null || !packageName.equals(apiInstance.getEbsAPI().getPackageName()) || !procedureName.equals(apiInstance.getEbsAPI().getProcedureName())){
				apiInstance.setEbsAPI(new Procedure());
				apiInstance.getEbsAPI().setPackageName(packageName);
				apiInstance.getEbsAPI().setProcedureName(procedureName);

			// The entered procedure name is reused as the search text; this call takes and frees
			// its own connection.
			List<String> procedureNameList = getAPIProcedureList(packageName, procedureName);
			Object [] eventArr = procedureNameList.toArray();
			if(eventArr == null || eventArr.length == 0)
			{
				// An empty match list sets the NoProcedure message, which is read from the base
				// activity's property key.
				errorMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.NoProcedure");
				return false;
			}
			else{
				// Both flags false selects the plain API selection form rather than the wrapper or
				// prerequisite form.
				showDialog(eventArr,false, false,packageName);
			}
			
		}
		return true;
	}
	
	/**
	 * confirm wrapper API information and open PL/SQL wrapper input argument form
	 * @return true or false
	 * @throws OracleEBSPluginException 
	 * @throws SQLException 
	 */
	@Override
	public boolean validateWrapperInfo() throws OracleEBSPluginException, SQLException {
		String packageName = "";
		String procedureName = "";
		try {
			// Wrapper names come from their own global fields and are checked against the database
			// the same way as the API names.
			packageName = OracleEBSFieldValueUtil.getGlobalFieldValue("WrapperPackageName", this);
			procedureName = OracleEBSFieldValueUtil.getGlobalFieldValue("WrapperProcedureName", this);
		} catch (OracleEBSPluginException e) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100007", e.getMessage());
			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);
			getDesignerDocument().checkForErrors();
		}
		if(packageName==null || "".equals(packageName)) {
			errorMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSCustomPLSQLAPIActivity.ValidateWrapperFailed");
			return false;
		}
		if(procedureName==null || "".equals(procedureName)) {
			errorMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSCustomPLSQLAPIActivity.ValidateWrapperFailed");
			return false;
		}
		OracleEBSCustomPLSQLAPIDAOBusyWait dao = new OracleEBSCustomPLSQLAPIDAOBusyWait(getAppsConnection());
		if(!dao.validatePackageAndProcedureInfo(packageName, procedureName)) {
			errorMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSCustomPLSQLAPIActivity.ValidateWrapperFailed");
			freeAppsConnection();
			return false;
		}
		freeAppsConnection();
		// Same replace-on-change rule as in validateAPIInfo, applied to the wrapper Procedure held
		// by apiInstance.
		if(apiInstance.getWrapperAPI() == null || apiInstance.getWrapperAPI().getPackageName() == null || apiInstance.getWrapperAPI().getProcedureName() == null || !packageName.equals(apiInstance.getWrapperAPI().getPackageName()) || !procedureName.equals(apiInstance.getWrapperAPI().getProcedureName())){
			apiInstance.setWrapperAPI(new Procedure());
			apiInstance.getWrapperAPI().setPackageName(packageName);
			apiInstance.getWrapperAPI().setProcedureName(procedureName);
			List<String> wrapperProcedureList = getWrapperProcedureList(packageName, procedureName);
			Object [] values = wrapperProcedureList.toArray();
			// When no wrapper procedures match, the execute-wrapper dialog opens instead; the
			// method returns true on both paths.
			if(values == null || values.length ==0)
			{
				showExecuteWrapperDialog();
			}
			else{
				showDialog(values, true, false, packageName);
			}
		}
		return true;
	}
	
	/**
	 * confirm prerequisite information, and check prerequisite arguments if is modified or not.
	 * @return true or false
	 * @throws SQLException 
	 */
	@Override
	public boolean validatePrerequisiteInfo() throws SQLException{
		// The cast assumes the Prerequisite field was built by buildPrerequisiteForm as a
		// TextButtonTableFormField.
		TextButtonTableFormField tableFormField = (TextButtonTableFormField) getField("Prerequisite", "Prerequisite");
		// Rows are checked in order and the first bad row stops the loop; an empty table returns
		// true.
		for (int i=0; i<tableFormField.getRowCount();i++){
			PreProcedure p = getProcedureAt(i);
			if(p == null){
				errorMessage = getPropertyDisplayName("validatePrerequisiteProcedureFailed");
				return false;
			}else{
				// A connection is taken on each row and freed once the procedure is read.
				OracleEBSCustomSPLSQLAPIDAO dao = new OracleEBSCustomSPLSQLAPIDAO(getAppsConnection());
				// Rereads the procedure from the database by package, procedure and overload, so a
				// procedure dropped since it was chosen comes back null and fails the row.
				p = dao.getPreAPIProcedure(p.getPackageName(), p.getProcedureName(), p.getOverload());
				freeAppsConnection();
				if(p == null){
					errorMessage = getPropertyDisplayName("validatePrerequisiteProcedureFailed");
					return false;
				}			
				// The freshly read procedure's argument node is serialized so it can be compared
				// as text with what the table stores.
				String source = XiSerializer.serialize(getProcedureNode(p, "PrerequisiteAPIArguments"));
				// Column 4 must equal the serialized arguments exactly; any difference, such as a
				// changed parameter list in the database, fails validation and asks the user to
				// reselect.
				if(!tableFormField.getValueAt(i, 4).equals(source)){
					errorMessage = getPropertyDisplayName("validatePrerequisiteProcedureFailed");
					return false;
				}	
			}
		}
		return true;
	}
}
