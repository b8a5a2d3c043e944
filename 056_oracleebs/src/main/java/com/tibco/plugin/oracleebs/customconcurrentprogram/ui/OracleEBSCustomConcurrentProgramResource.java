/*
 * Designer-side resource for the custom concurrent program activity, keeping a list of selected
 * interface table names next to the inherited concurrentProgramInfo. afterInspect reloads that
 * list from the stored program info. The "InterfaceTableConfiguration" action reads the saved
 * table names from the configuration XML and opens a dialog with them. setInterfaceTable takes a
 * new list back, marks the resource dirty and runs validateAndBuildXmlNode under a BusyWait.
 * Validation resolves language, program, responsibility and user in that order, each changed step
 * clearing the later ones, then rebuilds parameters and interface table columns, builds the node
 * and checks the two time fields.
 */
package com.tibco.plugin.oracleebs.customconcurrentprogram.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.Column;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.ConcurrentProgramInfo;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.InterfaceTable;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.LocalInfo;
import com.tibco.plugin.oracleebs.concurrentprogram.ui.OracleEBSConcurrentProgramResource;
import com.tibco.plugin.oracleebs.customconcurrentprogram.dao.OracleEBSCustomConcurrentProgramDao;
import com.tibco.plugin.oracleebs.customconcurrentprogram.dao.OracleEBSCustomConcurrentProgramDaoBusyWait;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginException;
import com.tibco.plugin.oracleebs.util.OracleEBSFieldValueUtil;
import com.tibco.ui.BusyWait;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class OracleEBSCustomConcurrentProgramResource extends
		OracleEBSConcurrentProgramResource implements ActionListener,
		OracleEBSDataConstants {

	/**
	 * Returned by getResourceType; it is an instance field, not a static constant.
	 */
	public final String RESOURCE_TYPE = "ae.activities.oracleEBSCustomConcurrentProgramActivity";

	/**
	 * Currently selected interface table names. validateAndBuildXmlNode compares them with
	 * concurrentProgramInfo's table list to decide whether columns must be fetched again, and
	 * setInterfaceTable replaces the whole list.
	 */
	private List<String> interfaceTable = new ArrayList<String>();
	
	public String getResourceType() {
		return RESOURCE_TYPE;
	}

	public void afterInspect(DesignerDocument document) {
		super.afterInspect(document);
		// Cleared first so repeated inspections do not pile up duplicates, then refilled from the
		// table list loaded by the superclass call, which must run before this.
		this.interfaceTable.clear();
		for (int i = 0; i < concurrentProgramInfo.getInterfaceTableList().size(); i++) {
			interfaceTable.add(concurrentProgramInfo.getInterfaceTableList().get(i).getTableName());
		}
	}

	public void buildConfigurationForm(ConfigForm form,
			DesignerDocument designerdocument) {
		super.buildConfigurationForm(form, designerdocument);
	}

	public void actionPerformed(ActionEvent evt) {
		// When the shared resource cannot be loaded, nothing is handled, not even by the
		// superclass.
		if (!loadSharedResource())
			return;
		super.actionPerformed(evt);
		// The superclass has already handled the event; only this command gets extra handling
		// here.
		if (evt.getActionCommand().equals("InterfaceTableConfiguration")) {
			List<String> interfaceList = new ArrayList<String>();
			XiNode config = getActivityModel().getConfigurationXML();
			// Walks the ConcurrentProgramDetails children of the saved configuration and collects
			// the name attribute of each InterfaceTable element. The dialog is therefore seeded
			// from the configuration, not from the interfaceTable field.
			Iterator it = config.getChildren();
			while (it.hasNext()) {
				XiNode xiNode = (XiNode) it.next();
				if (xiNode.getName().equals(
						ExpandedName.makeName("ConcurrentProgramDetails"))) {
					Iterator itnode = xiNode.getChildren();
					while (itnode.hasNext()) {
						XiNode tmpnode = (XiNode) itnode.next();
						String name = tmpnode.getName().localName;
						if ("InterfaceTable".equals(name)) {
							interfaceList.add(tmpnode.getAttributeStringValue(ExpandedName.makeName("name")));
						}
					}
				}
			}
			OracleEBSInterfaceTableConfigurationDialog dialog = new OracleEBSInterfaceTableConfigurationDialog(WindowTracker.getDialogParent(), this,true, interfaceList.toArray());
			dialog.setVisible(true);
		}
	}

	/**
	 * get the concurrent program name list filter by current concurrent program name and language
	 * @param concurrentProgramName
	 * @param lang
	 * @return
	 */
	public TreeMap<String, ConcurrentProgramInfo> getConcurrentProgramNameList(String concurrentProgramName, String lang) {
		// The BusyWait-wrapped DAO runs the query on the apps connection, and the TreeMap returns
		// results sorted by key.
		OracleEBSCustomConcurrentProgramDaoBusyWait dao = new OracleEBSCustomConcurrentProgramDaoBusyWait(getAppsConnection());
		return dao.getConcurrentProgramNameList(concurrentProgramName,lang);
	}

	/**
	 * get the concurrent program name list by concurrent program input name
	 * @param concurrentProgramName
	 * @return
	 */
	public TreeMap<String, ConcurrentProgramInfo> getConcurrentProgramName(String concurrentProgramName) {
		OracleEBSCustomConcurrentProgramDaoBusyWait dao = new OracleEBSCustomConcurrentProgramDaoBusyWait(getAppsConnection());
		TreeMap<String, ConcurrentProgramInfo> concurrentProgramNameTreeMap = dao.getConcurrentProgramName(concurrentProgramName);
		// The connection is released once the map has been obtained.
		freeAppsConnection();
		return concurrentProgramNameTreeMap;
	}

	/**
	 * get the user list
	 * @return
	 */
	@Override
	public TreeMap<String, ConcurrentProgramInfo> getUserName(
			String userNameFileValue) {
		OracleEBSCustomConcurrentProgramDaoBusyWait dao = new OracleEBSCustomConcurrentProgramDaoBusyWait(getAppsConnection());
		// Users are filtered by the responsibility already stored in concurrentProgramInfo, so a
		// responsibility must have been resolved for this list to be meaningful.
		final TreeMap<String, ConcurrentProgramInfo> eventNamemap = dao.getUsers(userNameFileValue,concurrentProgramInfo.getResponsibilityId());
		freeAppsConnection();
		return eventNamemap;
	}

	public void setInterfaceTable(List<String> interfaceTable) {
		if (!loadSharedResource())
			return;
		// The caller's list becomes the selection and the resource is marked dirty before
		// validation. The change is therefore recorded even when validation fails.
		this.interfaceTable = interfaceTable;
		this.setDirty(true);
		String msg = "";
		// Empty type and argument arrays, because validateAndBuildXmlNode is invoked by name with
		// no parameters.
		Class[] type = {};
		Object[] args = {};
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(),
				"Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			// Validation runs inside the progress dialog. An empty returned string means success,
			// and anything else is an error message.
			msg = (String) progress.executeAllowException(this,
					"validateAndBuildXmlNode", type, args);
		} catch (Throwable e) {
			// A thrown failure is logged against this resource and its message kept. The check
			// below then logs it again against the shared resource and skips the OK step.
			msg = e.getMessage();
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
					this, "BW-ORACLEEBS-100013", e.getMessage());
			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);
			getDesignerDocument().checkForErrors();
		}
		// Any message aborts here; only an empty result lets the superclass run the CPInfo form's
		// OK action.
		if(!"".equals(msg)) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
					this, "BW-ORACLEEBS-100013", msg);
			dsnErr.setAssociatedResource(sharedResource);
			DesignerError.addToErrorLog(dsnErr);
			getDesignerDocument().checkForErrors();
			return;
		}
		super.buttonPressed(PaletteHelper.getForm("CPInfo", this), "ok");
	}

	/**
	 * validate the input value and build the activity config model;
	 * if validation fails, the error message is returned and nothing is built.
	 */
	@Override
	public String validateAndBuildXmlNode() {
		// Stays empty unless a step fails. Each failure returns its message at once, so the steps
		// after it are skipped.
		String ret = "";
		// Set when program, responsibility or user changed, or when the interface table selection
		// differs. It forces the parameter list and the interface table columns to be rebuilt.
		boolean needUpdatetreetable = false;
		try {
			OracleEBSCustomConcurrentProgramDao dao = new OracleEBSCustomConcurrentProgramDao(getAppsConnection());

			TextButtonFormField selectLang = (TextButtonFormField) getField("Language");
			TextButtonFormField selectCPName = (TextButtonFormField)getField("ConcurrentProgramName");
			TextButtonFormField selectResp = (TextButtonFormField)getField("ResponsibilityName");
			TextButtonFormField selectUsers = (TextButtonFormField)getField("UserName");

			// If the field differs from the stored NLS language, the user edited it. The dependent
			// responsibility and user data and fields are cleared before the new language is
			// looked up.
			if(concurrentProgramInfo.getNls_language() == null || !concurrentProgramInfo.getNls_language().equals(selectLang.getValue())) {
				clearRespInfo();
				clearUserInfo();
				clearRespField();
				clearUserField();
				// The lookup uses the language field value, and exactly one
				// match is required; zero and several give separate messages.
				TreeMap<String,LocalInfo> langs = dao.getLanguageInfo(selectLang.getValue().toString().trim());

				if(langs.size() != 1 ) {
					if(langs.size() > 1) {
						ret = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.LanguageMultiple");
						return ret;
					}
					ret = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.LanguageError");
					return ret;
				}
				// With exactly one match, firstKey is that match. The field is rewritten to the
				// stored NLS language, so the next comparison sees no change.
				String lg = langs.firstKey();
				concurrentProgramInfo.setLanguage(langs.get(lg).getLanguage_code());
				concurrentProgramInfo.setNls_language(langs.get(lg).getNls_language());
				concurrentProgramInfo.setNls_territory(langs.get(lg).getNls_territory());
				selectLang.setValue(concurrentProgramInfo.getNls_language());
			}

			// A changed program invalidates responsibility and user, because the responsibility
			// lookup below depends on the program id.
			if(concurrentProgramInfo.getConcurrentProgramName() == null || !concurrentProgramInfo.getConcurrentProgramName().equals(selectCPName.getValue())) {

				clearRespInfo();
				clearUserInfo();
				clearRespField();
				clearUserField();
				String concurrentProgramName = selectCPName.getValue().toString().trim();
				// The search is restricted to the language code resolved above, so the language
				// step must come first.
				TreeMap<String, ConcurrentProgramInfo> cpName = dao.getConcurrentProgramNameList(concurrentProgramName,concurrentProgramInfo.getLanguage());
				if(cpName.size() != 1 ) {
					if(cpName.size() > 1) {
						ret = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.ConncurrentProgramMultiple");
						return ret;
					}
					ret = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.ConncurrentProgramError");
					return ret;
				}
				// Example: a new name matching exactly one row gives cpName size 1. The program
				// and application ids and names are copied, and the field is set to the stored
				// program name.
				needUpdatetreetable = true;
				ConcurrentProgramInfo cp = cpName.get(cpName.firstKey());
				concurrentProgramInfo.setConcurrentProgramId(cp.getConcurrentProgramId());
				concurrentProgramInfo.setConcurrentProgramName(cp.getConcurrentProgramName());
				concurrentProgramInfo.setApplicationId(cp.getApplicationId());
				concurrentProgramInfo.setApplicationName(cp.getApplicationName());
				selectCPName.setValue(cp.getConcurrentProgramName());
			}

			// Unlike the two steps above, a match here requires the trimmed input to be an exact
			// key of the returned map, not merely a single result.
			if(concurrentProgramInfo.getResponsibilityName() == null || !concurrentProgramInfo.getResponsibilityName().equals(selectResp.getValue())) {
				clearUserInfo();
				clearUserField();

				String r = selectResp.getValue().toString().trim();
				// Looked up for the resolved program id and language code.
				TreeMap<String, ConcurrentProgramInfo> resmap = dao.getResponsibility(r,new Integer(concurrentProgramInfo.getConcurrentProgramId()),concurrentProgramInfo.getLanguage());
				if(!resmap.containsKey(r)) {
					ret = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.ResponsibilityError");
					return ret;
				}
				needUpdatetreetable = true;
				concurrentProgramInfo.setResponsibilityId(resmap.get(r).getResponsibilityId());
				concurrentProgramInfo.setResponsibilityName(resmap.get(r).getResponsibilityName());
				concurrentProgramInfo.setResp_appl_id(resmap.get(r).getResp_appl_id());
			}

			// Users are looked up by the responsibility id just resolved, and the trimmed input
			// must again be an exact key.
			if(concurrentProgramInfo.getUserName() == null || !concurrentProgramInfo.getUserName().equals(selectUsers.getValue())) {
				String r = selectUsers.getValue().toString().trim();
				TreeMap<String, ConcurrentProgramInfo> usermap = dao.getUsers(r, Integer.valueOf(concurrentProgramInfo.getResponsibilityId()));
				if(!usermap.containsKey(r)) {
					ret = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.UserError");
					return ret;
				}
				needUpdatetreetable = true;
				concurrentProgramInfo.setUserId(usermap.get(r).getUserId());
				concurrentProgramInfo.setUserName(usermap.get(r).getUserName());
			}

			// The custom program gets 100 VARCHAR2 parameters named argument1 to argument100. They
			// are rebuilt when anything upstream changed or when the list is empty.
			if(needUpdatetreetable || concurrentProgramInfo.getParamterList().size() == 0) {
				concurrentProgramInfo.getParamterList().clear();
				for( int i = 1 ; i <= 100 ; i ++ ) {
					concurrentProgramInfo.addParamter("argument"+i, "VARCHAR2");
				}
			}

			// check interface table
			if (concurrentProgramInfo.getInterfaceTableList().size() == interfaceTable.size()){
				// With equal sizes, any stored table name missing from the selection marks a
				// change; unequal sizes are caught by the condition below.
				List<InterfaceTable> tmp = concurrentProgramInfo.getInterfaceTableList();
				for (int i = 0; i < tmp.size(); i++) {
					if (!interfaceTable.contains(tmp.get(i).getTableName())) {
						needUpdatetreetable = true;
					}
				}
			}
			// Rebuilds the table list from the selection and fetches each table's columns.
			// Example: with two selected tables where the second has no columns, the first is
			// added and the method then returns InterfaceColumnError.
			if(needUpdatetreetable || concurrentProgramInfo.getInterfaceTableList().size() == 0 ||
					concurrentProgramInfo.getInterfaceTableList().size() != interfaceTable.size() ) {
				concurrentProgramInfo.getInterfaceTableList().clear();
				if(interfaceTable.size()>0){
					for (String str : interfaceTable) {
						// This local shadows the interfaceTable field inside the loop body, while
						// the loop itself iterates the field.
						InterfaceTable interfaceTable = new InterfaceTable(str);
						List<Column> columnList = dao.getTableInfo(str);
						if(columnList.size()>0){
							interfaceTable.setColumnList(columnList);
							concurrentProgramInfo.addInterfaceTable(interfaceTable);
						}else {
							ret = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.InterfaceColumnError");
							return ret;
						}
					}
				}
			}
			freeAppsConnection();
		} catch (Exception e) {
			// Exceptions from the lookups are logged against this resource and their message
			// returned, so buildNode is not reached.
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
					this, "BW-ORACLEEBS-100013", e.getMessage());
			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);
			getDesignerDocument().checkForErrors();
			return e.getMessage();
		}

		// The node is built from concurrentProgramInfo before the time fields are checked, so a
		// bad interval still leaves the node built.
		buildNode();

		try {
			// IntervalTime may be a global variable reference, in which case its resolved value is
			// parsed. The parsed number is discarded; only whether parsing succeeds matters.
			if(OracleEBSFieldValueUtil.isGlobalVar(getValue("IntervalTime"))) {
				Integer.parseInt(OracleEBSFieldValueUtil.getGlobalFieldValue("IntervalTime",this));
			} else {
				Integer.parseInt(getValue("IntervalTime"));
			}

		} catch (NumberFormatException e) {
			ret = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.IntervalValueError");
			return ret;
		} catch (OracleEBSPluginException e) {
			return e.getMessage();
		}

		try {
			// The same check for WaitForRequestTime. A plugin exception, raised for a global
			// variable that cannot be resolved, returns that exception's message.
			if(OracleEBSFieldValueUtil.isGlobalVar(getValue("WaitForRequestTime"))) {
				Integer.parseInt(OracleEBSFieldValueUtil.getGlobalFieldValue("WaitForRequestTime",this));
			} else {
				Integer.parseInt(getValue("WaitForRequestTime"));
			}
		} catch (NumberFormatException e) {
			ret = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.WaitTimeValueError");
			return ret;
		} catch (OracleEBSPluginException e) {
			return e.getMessage();
		}
		// An empty string here means every check passed.
		return ret;
	}
}
