/*
 * Backs the designer configuration panel of an activity that submits an Oracle EBS concurrent
 * request, turning text the user types into resolved ids and a saved XML description. On
 * inspection, defaults are filled in and generateCPInfo rebuilds the shared ConcurrentProgramInfo
 * from the saved configuration XML. The search buttons and the OK path query the database through
 * a pooled connection and update that object, and validateAndBuildXmlNode and buildNode write it
 * back as XML and refresh the tree table view. The lookups form a chain (language, then program,
 * then responsibility, then user), and changing an earlier link clears the later ones.
 * loadSharedResource must succeed before any connection is taken, because the pool is looked up
 * through the sharedResource field it sets.
 */
package com.tibco.plugin.oracleebs.concurrentprogram.ui;

import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.DesignerResourceReference;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ButtonFormField;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.ReferenceURIFormField;
import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.ResourceTypeTreeFilter;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.DesignerErrorsHelper;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.concurrentprogram.dao.OracleEBSConcurrentProgramDao;
import com.tibco.plugin.oracleebs.concurrentprogram.dao.OracleEBSConcurrentProgramDaoBusyWait;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.Column;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.ConcurrentProgramInfo;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.InterfaceTable;
import com.tibco.plugin.oracleebs.concurrentprogram.datastruct.LocalInfo;
import com.tibco.plugin.oracleebs.concurrentprogram.model.OracleEBSCPTreeTableModel;
import com.tibco.plugin.oracleebs.concurrentprogram.script.OracleEBSCPScriptGenerator;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginException;
import com.tibco.plugin.oracleebs.sharedresource.ui.OracleEBSSharedResource;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPool;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPoolUtil;
import com.tibco.plugin.oracleebs.util.OracleEBSFieldValueUtil;
import com.tibco.ui.BusyWait;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JOptionPane;


/**
 * Acts as the field-change and action listener for its own forms. The property names used in
 * getField, getValue and the listener registrations must match the names given to the form fields
 * in buildConfigurationForm.
 */
public class OracleEBSConcurrentProgramResource extends BWActivityResource
		implements FieldChangeListener, ActionListener, OracleEBSDataConstants {
	
	/**
	 * Set by loadSharedResource and used to pick the connection pool and to attach errors. It
	 * stays null until that call has resolved a resource, so getAppsConnectionPool only makes
	 * sense afterwards.
	 */
	protected OracleEBSSharedResource sharedResource = null;
	/**
	 * The working copy of the selection. It is replaced on every afterInspect by generateCPInfo,
	 * changed by the search dialogs and by validateAndBuildXmlNode, and serialized by buildNode.
	 * The script generator receives this resource and can read it through
	 * getConcurrentProgramInfo.
	 */
	protected ConcurrentProgramInfo concurrentProgramInfo;
	
	/**
	 * Cached connection taken from the pool by getAppsConnection and returned and cleared by
	 * freeAppsConnection. The lookup helpers get it, run their query, then free it.
	 */
	private Connection appsConnection;
	/**
	 * Captured in createConfigViews so that fieldChanged can reach the window manager. It is set
	 * only once the config views have been built.
	 */
	private DesignerDocument designerdocument;
	
	public ConcurrentProgramInfo getConcurrentProgramInfo() {
		return concurrentProgramInfo;
	}

	/**
	 * afterInspect compares this value with the custom-program type to decide whether the
	 * interface table button is shown. With this value the button stays hidden, so it appears only
	 * for a class whose getResourceType returns the custom type.
	 */
	public String getResourceType() {
		return "ae.activities.oracleEBSConcurrentProgramActivity";
	}

	protected void initModel() throws Exception {
		super.initModel();
	}

	public void initFormGroup() {
		super.initFormGroup();
	}

	/**
	 * Seeds missing values before the base class inspects. A new activity therefore opens with
	 * concurrent and synchronous response on, language AMERICAN, a polling interval of 15 and a
	 * wait of 0. Existing values are never overwritten, and a ContentException only prints its
	 * trace while inspection continues.
	 */
	public void beforeInspect(DesignerDocument designerdocument) {
		try {
			if (getValue("SynchronousResponse") == null)
				setValue("SynchronousResponse", "true");
			
			if (getValue("ConcurrentResponse") == null)
				setValue("ConcurrentResponse", "true");
			
			// generateCPInfo calls equals on the Language value, so this default keeps that value
			// non-null for newly created activities.
			if (getValue("Language") == null)
				setValue("Language", "AMERICAN");
			
			if (getValue("IntervalTime") == null)
				setValue("IntervalTime", "15");
			
			if (getValue("WaitForRequestTime") == null)
				setValue("WaitForRequestTime", "0");
			
		} catch (ContentException e) {
			e.printStackTrace();
		}
		super.beforeInspect(designerdocument);
	}

	/**
	 * Restores the visible state from the stored values after the base class has inspected: the
	 * CPInfo view, the enabled state of the response and timing fields, the in-memory program info
	 * and the interface table button.
	 */
	public void afterInspect(DesignerDocument designerdocument) {
		super.afterInspect(designerdocument);
		String showDetail = getValue("ShowConcurrentProgramDetail");
		// View index 1 is the CPInfo form that createConfigViews appends after the base views,
		// which holds when the base class supplies a single view. From the two branches, false
		// shows the view and true hides it.
		if (showDetail != null && "true".equals(showDetail)) {
			getDesignerDocument().getWindowManager().getConfigViewGroup().hideViewAt(1, false);
		} else {
			getDesignerDocument().getWindowManager().getConfigViewGroup().hideViewAt(1, true);
		}

		// Same enabling rule as fieldChanged. IntervalTime and WaitForRequestTime are editable
		// only when both ConcurrentResponse and SynchronousResponse are true, and
		// SynchronousResponse only when ConcurrentResponse is true. Boolean.valueOf treats null or
		// any text other than "true" (in any case) as false.
		if (Boolean.valueOf(getValue("ConcurrentResponse"))) {
			((CheckBoxFormField) getField("SynchronousResponse")).setEnabled(true);
			if (Boolean.valueOf(getValue("SynchronousResponse"))) {
				((NumberFormField) getField("IntervalTime")).setEnabled(true);
				((NumberFormField) getField("WaitForRequestTime")).setEnabled(true);
			} else {
				((NumberFormField) getField("IntervalTime")).setEnabled(false);
				((NumberFormField) getField("WaitForRequestTime")).setEnabled(false);
			}
		} else {
			((CheckBoxFormField) getField("SynchronousResponse")).setEnabled(false);
			((NumberFormField) getField("IntervalTime")).setEnabled(false);
			((NumberFormField) getField("WaitForRequestTime")).setEnabled(false);
		}
		// Runs after the field states are set, so the in-memory info and the tree table reflect
		// the saved XML each time the activity is inspected.
		generateCPInfo();
        
		ButtonFormField interfaceTableConfigField=(ButtonFormField)getField("InterfaceTableConfiguration");
		if(this.getResourceType().equalsIgnoreCase("ae.activities.oracleEBSCustomConcurrentProgramActivity"))
			interfaceTableConfigField.setVisible(true);
		else
			interfaceTableConfigField.setVisible(false);

	}

	/**
	 * Rebuilds concurrentProgramInfo from scratch by reading back the two elements that buildNode
	 * writes, so both methods must agree on element and attribute names. Under
	 * ConcurrentProgramDetails, FND_REQUEST.SUBMIT_REQUEST children become program parameters and
	 * each InterfaceTable becomes a table with its columns. Under ConcurrentProgramConfiguration,
	 * each Item's name attribute selects the setter for its value attribute. If neither element
	 * exists, the info stays empty apart from the language fix-up at the end.
	 */
	private void generateCPInfo() {
		concurrentProgramInfo = new ConcurrentProgramInfo();

		OracleEBSCPTreeTableFormField treeTableFormField = (OracleEBSCPTreeTableFormField) PaletteHelper.getFormField(
				"CPInfo", "treetable", this);

		if (treeTableFormField != null) {
			// Clearing first keeps the view from showing earlier details when the saved XML has no
			// ConcurrentProgramDetails element.
			treeTableFormField.clear();
		}

		XiNode config = getActivityModel().getConfigurationXML();
		Iterator it = config.getChildren();
		while (it.hasNext()) {
			XiNode xiNode = (XiNode) it.next();
			if (xiNode.getName().equals(ExpandedName.makeName("ConcurrentProgramDetails"))) {
				if (treeTableFormField != null) {
					// The tree table model is built straight from the saved details node, so the
					// view shows what was stored, independent of what is parsed into
					// concurrentProgramInfo below.
					treeTableFormField.setTreeTable(new OracleEBSCPTreeTableModel(xiNode));
				} else {
					System.out.println("treeTableFormField is null");
				}

				Iterator itnode = xiNode.getChildren();
				while (itnode.hasNext()) {
					XiNode tmpnode = (XiNode) itnode.next();
					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name")).equals(
							"FND_REQUEST.SUBMIT_REQUEST")) {
						Iterator itchild = tmpnode.getChildren();
						while (itchild.hasNext()) {
							XiNode tmpchild = (XiNode) itchild.next();
							// The five excluded names are the fixed SUBMIT_REQUEST arguments that
							// buildNode always writes itself. Only the program-specific parameters
							// after them are kept, with their stored type, so a save followed by a
							// reload does not add the fixed ones to the parameter list.
							if (!tmpchild.getAttributeStringValue(ExpandedName.makeName("name")).equals("application")
									&& !tmpchild.getAttributeStringValue(ExpandedName.makeName("name")).equals(
											"program")
									&& !tmpchild.getAttributeStringValue(ExpandedName.makeName("name")).equals(
											"description")
									&& !tmpchild.getAttributeStringValue(ExpandedName.makeName("name")).equals(
											"start_time")
									&& !tmpchild.getAttributeStringValue(ExpandedName.makeName("name")).equals(
											"sub_request")) {
								concurrentProgramInfo.addParamter(
										tmpchild.getAttributeStringValue(ExpandedName.makeName("name")),
										tmpchild.getAttributeStringValue(ExpandedName.makeName("type")));
							}
						}
					} else if (tmpnode.getName().equals(ExpandedName.makeName("InterfaceTable"))) {
						// Every child of an InterfaceTable node is taken as a column and paired
						// with its type attribute.
						InterfaceTable interfaceTable = new InterfaceTable(tmpnode
								.getAttributeStringValue(ExpandedName.makeName("name")));

						Iterator itchild = tmpnode.getChildren();
						while (itchild.hasNext()) {
							XiNode tmpchild = (XiNode) itchild.next();
							interfaceTable.addColumn(tmpchild.getAttributeStringValue(ExpandedName.makeName("name")),
									tmpchild.getAttributeStringValue(ExpandedName.makeName("type")));
						}
						concurrentProgramInfo.addInterfaceTable(interfaceTable);
					}
				}
			}

			// Each Item carries a name and a value attribute. Ids go through Integer.parseInt, so
			// a stored "0" from a cleared selection reads back as 0, while non-numeric text throws
			// NumberFormatException out of this method.
			if (xiNode.getName().equals(ExpandedName.makeName("ConcurrentProgramConfiguration"))) {
				Iterator itnode = xiNode.getChildren();

				while (itnode.hasNext()) {
					XiNode tmpnode = (XiNode) itnode.next();
					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name")).equals("ConcurrentProgramId")) {
						concurrentProgramInfo.setConcurrentProgramId(Integer.parseInt(tmpnode
								.getAttributeStringValue(ExpandedName.makeName("value"))));
					}
					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name")).equals("ConcurrentProgramName")) {
						concurrentProgramInfo.setConcurrentProgramName(tmpnode
								.getAttributeStringValue(ExpandedName.makeName("value")));
					}

					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name")).equals("UserId")) {
						concurrentProgramInfo.setUserId(Integer.parseInt(tmpnode.getAttributeStringValue(ExpandedName
								.makeName("value"))));
					}
					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name")).equals("UserName")) {
						concurrentProgramInfo.setUserName(tmpnode.getAttributeStringValue(ExpandedName.makeName("value")));
					}
					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name")).equals("ApplicationId")) {
						concurrentProgramInfo.setApplicationId(Integer.parseInt(tmpnode
								.getAttributeStringValue(ExpandedName.makeName("value"))));
					}
					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name")).equals("ApplicationName")) {
						concurrentProgramInfo.setApplicationName(tmpnode.getAttributeStringValue(ExpandedName
								.makeName("value")));
					}

					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name")).equals("Language")) {
						concurrentProgramInfo.setLanguage(tmpnode.getAttributeStringValue(ExpandedName.makeName("value")));
					}

					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name")).equals("Nls_language")) {
						concurrentProgramInfo.setNls_language(tmpnode.getAttributeStringValue(ExpandedName
								.makeName("value")));
					}

					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name")).equals("Nls_territory")) {
						concurrentProgramInfo.setNls_territory(tmpnode.getAttributeStringValue(ExpandedName
								.makeName("value")));
					}
					
					
					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("ResponsibilityName")) {
						concurrentProgramInfo.setResponsibilityName(tmpnode.getAttributeStringValue(ExpandedName
								.makeName("value")));
					}
					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name"))
							.equals("ResponsibilityId")) {
						concurrentProgramInfo.setResponsibilityId(Integer.parseInt(tmpnode
								.getAttributeStringValue(ExpandedName.makeName("value"))));
					}

					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name")).equals("ClassId")) {
						concurrentProgramInfo.setClassID(Integer.parseInt(tmpnode
								.getAttributeStringValue(ExpandedName.makeName("value"))));
					}
					
					if (tmpnode.getAttributeStringValue(ExpandedName.makeName("name")).equals("ResponsibilityApplicationId")) {
						concurrentProgramInfo.setResp_appl_id(Integer.parseInt(tmpnode
								.getAttributeStringValue(ExpandedName.makeName("value"))));
					}

				}
			}
		}
		
		// When the Language field still holds AMERICAN but the cached language code is not US
		// (null included), the info is forced to code US, NLS language AMERICAN and territory
		// AMERICA. This gives the program and responsibility lookups, which take getLanguage, a
		// code to use.
		if(getValue("Language").equals("AMERICAN")){
			if(!"US".equals(concurrentProgramInfo.getLanguage())){
				concurrentProgramInfo.setLanguage("US");
				concurrentProgramInfo.setNls_language("AMERICAN");
				concurrentProgramInfo.setNls_territory("AMERICA");
			}
		}
	}

	/**
	 * Keeps the document for fieldChanged and appends the CPInfo form after whatever views the
	 * base class builds. afterInspect and fieldChanged address this extra view by index 1.
	 */
	protected NamedView[] createConfigViews(DesignerDocument designerdocument) {
		this.designerdocument = designerdocument;

		NamedView[] views = super.createConfigViews(designerdocument);
		NamedView[] newViews = new NamedView[views.length + 1];
		for (int i = 0; i < views.length; i++) {
			newViews[i] = views[i];
		}
		// CPInfo is the same form name used with PaletteHelper.getFormField to fetch the tree
		// table field in generateCPInfo and buildNode.
		newViews[views.length] = PaletteHelper.buildForm(designerdocument, this, "CPInfo");
		return newViews;
	}

	/**
	 * Adds the only field of the CPInfo view. Its name treetable is what generateCPInfo and
	 * buildNode use to find it.
	 */
	public void buildCPInfoForm(ConfigForm configForm, DesignerDocument designerdocument) {
		OracleEBSCPTreeTableFormField treeTableFormField = new OracleEBSCPTreeTableFormField("treetable", "");
		configForm.addField(treeTableFormField);
	}

	/**
	 * Lays out the Configuration view. Each TextButtonFormField takes the property name, its
	 * label, the button label and an action command, and those command strings are what
	 * actionPerformed dispatches on. Change listeners are registered only for the three
	 * checkboxes, which drive view visibility and field enabling in fieldChanged.
	 */
	public void buildConfigurationForm(ConfigForm configForm, DesignerDocument designerdocument) {
		super.buildConfigurationForm(configForm, designerdocument);
		ReferenceURIFormField referenceuriformfield = new ReferenceURIFormField("SharedConnection",
				getPropertyDisplayName("SharedConnection"));
		// Limits the picker to Oracle EBS shared connection resources, which loadSharedResource
		// later casts to OracleEBSSharedResource.
		referenceuriformfield.addFilter(new ResourceTypeTreeFilter("ae.activities.oracleEBSShared"));
		referenceuriformfield.setRequired(true);
		configForm.addField(referenceuriformfield);
        
		TextButtonFormField selectLangField = new TextButtonFormField("Language", this
				.getPropertyDisplayName("Language"), this.getPropertyDisplayName("Search Language"), "SearchLanguage");
		selectLangField.setRequired(true);
		configForm.addField(selectLangField);

		TextButtonFormField selectCPNameField = new TextButtonFormField("ConcurrentProgramName", this
				.getPropertyDisplayName("ConcurrentProgramName"), this
				.getPropertyDisplayName("SearchConcurrentProgramName"), "SearchConcurrentProgramName");
		selectCPNameField.setRequired(true);
		configForm.addField(selectCPNameField);

		TextButtonFormField selectResponsibilityField = new TextButtonFormField("ResponsibilityName", this
				.getPropertyDisplayName("ResponsibilityName"),
				this.getPropertyDisplayName("SearchResponsibilityName"), "SearchResponsibilityName");
		selectResponsibilityField.setRequired(true);
		configForm.addField(selectResponsibilityField);

		TextButtonFormField selectUserField = new TextButtonFormField("UserName",
				getPropertyDisplayName("UserName"), getPropertyDisplayName("SearchUserName"), "SearchUserName");

		selectUserField.setRequired(true);
		configForm.addField(selectUserField);

		CheckBoxFormField concurrentResponseCheckBoxFormField = new CheckBoxFormField("ConcurrentResponse",
				getPropertyDisplayName("ConcurrentResponse"));

		configForm.addFieldChangeListener("ConcurrentResponse", this);
		configForm.addField(concurrentResponseCheckBoxFormField);

		CheckBoxFormField synchronousResponseCheckBoxFormField = new CheckBoxFormField("SynchronousResponse",
				getPropertyDisplayName("SynchronousResponse"));

		configForm.addFieldChangeListener("SynchronousResponse", this);
		configForm.addField(synchronousResponseCheckBoxFormField);


		// The polling interval is limited to 1 to 999999, while the wait time below also allows 0.
		// Both can be switched to a global variable, which is why validateAndBuildXmlNode resolves
		// them before parsing.
		NumberFormField intervalTimeField = new NumberFormField("IntervalTime",
				getPropertyDisplayName("IntervalTime"), 1L, 999999L, 12);

		intervalTimeField.setGVarModeToggleButtonVisible(true);
		configForm.addField(intervalTimeField);

		NumberFormField waitTimeField = new NumberFormField("WaitForRequestTime",
				getPropertyDisplayName("WaitForRequestTime"), 0L, 999999L, 12);

		waitTimeField.setGVarModeToggleButtonVisible(true);
		configForm.addField(waitTimeField);

		CheckBoxFormField showDetail = new CheckBoxFormField("ShowConcurrentProgramDetail",
				getPropertyDisplayName("ShowConcurrentProgramDetail"));

		configForm.addFieldChangeListener("ShowConcurrentProgramDetail", this);
		configForm.addField(showDetail);

		
		// Visibility of this button is decided later in afterInspect from the resource type.
		ButtonFormField interfaceTableConfigField = new ButtonFormField(
				getPropertyDisplayName("InterfaceTableConfiguration"), "InterfaceTableConfiguration");
		configForm.addField(interfaceTableConfigField);
		
		
		// Its command string GenerateScriptButton is routed by actionPerformed to
		// toGenerateScript.
		ButtonFormField generateScriptButton = new ButtonFormField(
				getPropertyDisplayName("GenerateScriptButton"), "GenerateScriptButton");
		configForm.addField(generateScriptButton);
		
		
	}

	
	/**
	 * Adds the selected shared connection to the base class's hidden references, creating a list
	 * when the base returns null, so the shared resource is reported as a reference of this
	 * activity. Nothing is added while no connection is chosen.
	 */
	public java.util.List getHiddenReferences() {
		Object obj = super.getHiddenReferences();
		if (obj == null) {
			obj = new ArrayList();
		}
		String sharedName = (String) getValue("SharedConnection");
		if (sharedName != null) {
			((List) obj).add(new DesignerResourceReference(sharedName));
		}

		return (List) obj;
	}

	/**
	 * Adds these property names before the base class appends its own.
	 */
	protected void addProperties(ArrayList properties) {
		properties.add("SharedConnection");
		properties.add("ConcurrentProgramName");
		properties.add("UserName");
		properties.add("ResponsibilityName");
		properties.add("SynchronousResponse");
		properties.add("ConcurrentResponse");
		properties.add("treetable");
		properties.add("Language");

		super.addProperties(properties);
	}



	/**
	 * Intercepts OK on the Configuration form. The shared connection must load and pass its test,
	 * and validateAndBuildXmlNode must return an empty string; otherwise an error is logged and
	 * the base handling of OK is skipped. Other forms and buttons go straight to the base class.
	 */
	public void buttonPressed(ConfigForm configForm, String buttonId) {
		if (configForm != null && configForm.getName().equalsIgnoreCase("Configuration") && buttonId.equals("ok")) {
			if (!loadSharedResource()) {
				return;
			}

			String msg = "";
			Class[] type = {};
			Object[] args = {};
			BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
			progress.updateStatus("Please wait...");
			try {
				// BusyWait invokes the method by name through reflection, with no arguments, while
				// showing a progress dialog. Renaming validateAndBuildXmlNode therefore breaks
				// this call without a compile error. An empty result means success, and any other
				// text is a message to report.
				msg = (String) progress.executeAllowException(this, "validateAndBuildXmlNode", type, args);
			} catch (Throwable e) {
				msg = e.getMessage();
				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100013", e.getMessage());
				dsnErr.setAssociatedResource(this);
				DesignerError.addToErrorLog(dsnErr);
				getDesignerDocument().checkForErrors();
				
			}

			// msg is null if the thrown exception had no message.
			if (!"".equals(msg)) {
				// A non-empty or null message becomes a BW-ORACLEEBS-100013 error attached to this
				// activity, and the early return keeps super.buttonPressed from running.
				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100013", msg);
				dsnErr.setAssociatedResource(this);
				DesignerError.addToErrorLog(dsnErr);
				getDesignerDocument().checkForErrors();

				return;
			}

		}
		super.buttonPressed(configForm, buttonId);
	}

	/**
	 * Passes the database product version and the application version, read through a plain DAO on
	 * an apps connection, to OracleEBSCPScriptGenerator, which also receives this resource.
	 * toGenerateScript calls this only after validation has succeeded, so the generator works from
	 * a freshly rebuilt configuration.
	 */
	public void generateScript() {
		OracleEBSConcurrentProgramDao dao = new OracleEBSConcurrentProgramDao(this.getAppsConnection());

		OracleEBSCPScriptGenerator generator = new OracleEBSCPScriptGenerator(this);

		generator.generateScript(dao.getDatabaseProductVersion(), dao.getAppVersion());
	}

	/**
	 * Keeps the form in step with checkbox clicks using the same rules as afterInspect. The
	 * changed box is read from the event, and the other box from the stored values.
	 */
	public void fieldChanged(FieldChangeEvent fieldchangeevent) {
		// Uses the designerdocument captured in createConfigViews rather than getDesignerDocument,
		// so it depends on the views having been built first.
		if ("ShowConcurrentProgramDetail".equalsIgnoreCase(fieldchangeevent.getPropertyName())) {
			if (Boolean.valueOf(fieldchangeevent.getNewValue().toString())) {
				designerdocument.getWindowManager().getConfigViewGroup().hideViewAt(1, false);
			} else {
				designerdocument.getWindowManager().getConfigViewGroup().hideViewAt(1, true);
			}

		} else if ("ConcurrentResponse".equalsIgnoreCase(fieldchangeevent.getPropertyName())) {
			if (Boolean.valueOf(fieldchangeevent.getNewValue().toString())) {
				((CheckBoxFormField) getField("SynchronousResponse")).setEnabled(true);
				if (Boolean.valueOf(getValue("SynchronousResponse"))) {
					((NumberFormField) getField("IntervalTime")).setEnabled(true);
					((NumberFormField) getField("WaitForRequestTime")).setEnabled(true);
				} else {
					((NumberFormField) getField("IntervalTime")).setEnabled(false);
					((NumberFormField) getField("WaitForRequestTime")).setEnabled(false);
				}
			} else {
				((CheckBoxFormField) getField("SynchronousResponse")).setEnabled(false);
				((NumberFormField) getField("IntervalTime")).setEnabled(false);
				((NumberFormField) getField("WaitForRequestTime")).setEnabled(false);
			}

		} else if ("SynchronousResponse".equalsIgnoreCase(fieldchangeevent.getPropertyName())) {
			if (Boolean.valueOf(fieldchangeevent.getNewValue().toString())) {
				((NumberFormField) getField("IntervalTime")).setEnabled(true);
				((NumberFormField) getField("WaitForRequestTime")).setEnabled(true);
			} else {
				((NumberFormField) getField("IntervalTime")).setEnabled(false);
				((NumberFormField) getField("WaitForRequestTime")).setEnabled(false);
			}

		}
	}

	/**
	 * Every search and the script button first load and test the shared connection, and nothing
	 * else happens if that fails. The command strings are those given to the form fields in
	 * buildConfigurationForm; an unmatched command does nothing beyond the connection test.
	 */
	public void actionPerformed(ActionEvent evt) {

		if (!loadSharedResource()) {
			return;
		}

		if (evt.getActionCommand().equals("SearchLanguage")) {
			searchLanguage();
			
		} else if (evt.getActionCommand().equals("SearchConcurrentProgramName")) {
			searchCPName();

		} else if (evt.getActionCommand().equals("SearchResponsibilityName")) {
			searchRespName();

		} else if (evt.getActionCommand().equals("SearchUserName")) {
			searchUserName();
		} else if (evt.getActionCommand().equals("GenerateScriptButton")) {
			 // toGenerateScript loads and tests the shared resource again before validating, so
			 // this path runs the connection test twice.
			 this.toGenerateScript();
		}

	}
	
	/**
	 * Same validation as the OK button: validateAndBuildXmlNode runs under a BusyWait, and errors
	 * are logged as BW-ORACLEEBS-100013. Only an empty result lets generateScript run, so scripts
	 * are produced from a validated and rewritten configuration.
	 */
	private void toGenerateScript() {
		if (!loadSharedResource()) {
			return;
		}

		String msg = "";
		Class[] type = {};
		Object[] args = {};
		BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
		progress.updateStatus("Please wait...");
		try {
			msg = (String) progress.executeAllowException(this, "validateAndBuildXmlNode", type, args);
		} catch (Throwable e) {
			msg = e.getMessage();
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100013", e.getMessage());
			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);
			getDesignerDocument().checkForErrors();
			
		}

		if (!"".equals(msg)) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100013", msg);
			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);
			getDesignerDocument().checkForErrors();
			return;
		}
		generateScript();
		
		
	}

	/**
	 * The user lookup is scoped by responsibility id, so a program and a responsibility must be
	 * chosen first, and checkCPParameter may itself resolve the program from the typed name.
	 * Without a responsibility name, the user selection is cleared and an error dialog is shown.
	 */
	private void searchUserName() {
		if (!checkCPParameter()) {
			return;
		}
		
		if (!checkRespName()) {
			clearUserInfo();
			clearUserField();
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.ResponsibilityError"),
 AEResourceUtils.getDisplayNameForProperty("ae.activities.DialogErrorTitle"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		

		TextFormField userNameField = (TextFormField) getField("UserName");
		// The field text is passed as the search filter. Because the result is a TreeMap keyed by
		// display text, the choices appear sorted and the first key is preselected; it exists
		// because the empty case is handled first.
		String userNameFileValue = userNameField.getValue().toString();

		TreeMap<String, ConcurrentProgramInfo> eventNamemap = getUserName(userNameFileValue);

		if (eventNamemap.size() == 0) {
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.NoUser"),
					AEResourceUtils.getDisplayNameForProperty("ae.activities.DialogErrorTitle"),
					JOptionPane.ERROR_MESSAGE);
		} else {
			
			Object[] eventArr = eventNamemap.keySet().toArray();
			String selected = (String) JOptionPane.showInputDialog(WindowTracker.getDialogParent(),
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.SelectUserDialogMessage"),
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.SelectUserDialogTitle"),
					JOptionPane.QUESTION_MESSAGE, null, eventArr, eventArr[0]);
			// Cancelling returns null and leaves the field and the info unchanged. Otherwise the
			// field gets the chosen key, and the info gets that entry's user id and name.
			if (selected != null) {			
				userNameField.setValue(selected);
				concurrentProgramInfo.setUserId(eventNamemap.get(selected).getUserId());
				concurrentProgramInfo.setUserName(eventNamemap.get(selected).getUserName());
			} 

		}
	}

	/**
	 * Queries users matching the filter under the cached responsibility id through the BusyWait
	 * DAO, then returns the connection to the pool once the query has returned.
	 */
	public TreeMap<String, ConcurrentProgramInfo> getUserName(String userNameFileValue) {
		OracleEBSConcurrentProgramDaoBusyWait dao = new OracleEBSConcurrentProgramDaoBusyWait(this.getAppsConnection());
		TreeMap<String, ConcurrentProgramInfo> usersList = dao.getUsers(userNameFileValue, concurrentProgramInfo
				.getResponsibilityId());
		this.freeAppsConnection();
		return usersList;
	}

	/**
	 * Responsibilities are looked up by program id and language, so checkCPParameter runs first.
	 * Picking one stores its id, name and application id and clears the user, whose lookup depends
	 * on the responsibility.
	 */
	private void searchRespName() {
		if (!checkCPParameter()) {
			return;
		}

		TextFormField responsibilityNameField = (TextFormField) getField("ResponsibilityName");
		
		
		TreeMap<String, ConcurrentProgramInfo> eventNamemap = getResponsibilityName(responsibilityNameField.getValue()
				.toString());

		if (eventNamemap.size() == 0) {
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.NoResponsibility"),
					AEResourceUtils.getDisplayNameForProperty("ae.activities.DialogErrorTitle"),
					JOptionPane.ERROR_MESSAGE);
		} else {
			Object[] eventArr = eventNamemap.keySet().toArray();
			String selected = (String) JOptionPane.showInputDialog(WindowTracker.getDialogParent(),
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.SelectResponsibilityDialogMessage"),
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.SelectResponsibilityDialogTitle"),
					JOptionPane.QUESTION_MESSAGE, null, eventArr, eventArr[0]);

			if (selected != null) {
				responsibilityNameField.setValue(selected);
				concurrentProgramInfo.setResponsibilityId(eventNamemap.get(selected).getResponsibilityId());
				concurrentProgramInfo.setResponsibilityName(eventNamemap.get(selected).getResponsibilityName());
				
				concurrentProgramInfo.setResp_appl_id(eventNamemap.get(selected).getResp_appl_id());
				
				clearUserInfo();
				clearUserField();
			}
			
		}
	}

	 

	/**
	 * Makes sure a program is known before responsibility or user searches. An empty program field
	 * clears both dependent selections and shows an error. When the field has text but no program
	 * name is cached, the text is looked up and accepted only if it matches exactly one program;
	 * several matches, none, or an SQLException (logged as BW-ORACLEEBS-100010) return false. When
	 * a name is already cached, the method returns true without comparing it to the field text.
	 */
	private boolean checkCPParameter() {
		if (!checkCPName()) {
			clearRespInfo();
			clearUserInfo();
			clearRespField();
			clearUserField();
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.ConncurrentProgramError"),
					AEResourceUtils.getDisplayNameForProperty("ae.activities.DialogErrorTitle"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		} 
		
		TextFormField concurrentProgramNameField= (TextFormField) getField("ConcurrentProgramName");
        if (concurrentProgramInfo.getConcurrentProgramName() == null || "".equals(concurrentProgramInfo.getConcurrentProgramName())) {
			clearRespInfo();
			clearUserInfo();
			clearRespField();
			clearUserField();

			String concurrentProgramName= String.valueOf(concurrentProgramNameField.getValue());			

			TreeMap<String, ConcurrentProgramInfo> eventNamemap = null;
			try {
				eventNamemap = getConcurrentProgramName(concurrentProgramName);
			} catch (SQLException e) {
				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100010", e
						.getMessage());
				dsnErr.setAssociatedResource(this);
				DesignerError.addToErrorLog(dsnErr);
				getDesignerDocument().checkForErrors();
				return false;
			}
			// With one match, the program id, name, application and class id are copied in, and
			// the field is rewritten with the name the database returned. The language fields are
			// left as they are.
			if (eventNamemap.size() == 1) {
				ConcurrentProgramInfo tmp= eventNamemap.values().iterator().next();
				
				concurrentProgramNameField.setValue(tmp.getConcurrentProgramName());
				concurrentProgramInfo.setConcurrentProgramId(tmp.getConcurrentProgramId());
                concurrentProgramInfo.setConcurrentProgramName(tmp.getConcurrentProgramName());

				concurrentProgramInfo.setApplicationId(tmp.getApplicationId());
				concurrentProgramInfo.setApplicationName(tmp.getApplicationName());
				concurrentProgramInfo.setClassID(tmp.getClassID());
				
				concurrentProgramNameField.setValue(tmp.getConcurrentProgramName());
				

			}else if (eventNamemap.size() > 1) {
				JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), AEResourceUtils
						.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.ConncurrentProgramMultiple"),
						AEResourceUtils.getDisplayNameForProperty("ae.activities.DialogInformationTitle"),
						JOptionPane.INFORMATION_MESSAGE);
				return false;
			}else {
				JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), AEResourceUtils
						.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.ConncurrentProgramError"),
						AEResourceUtils.getDisplayNameForProperty("ae.activities.DialogErrorTitle"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} 
		

		
		return true;
	}

	/**
	 * A field counts as filled when its value is non-null and its text is not empty; text made
	 * only of spaces passes. checkRespName and checkUserName apply the same rule to their fields.
	 */
	private boolean checkCPName() {
		TextFormField concurrentProgramNameField = (TextFormField) getField("ConcurrentProgramName");
		if (concurrentProgramNameField.getValue() != null && !"".equals(concurrentProgramNameField.getValue().toString())) {
			return true;
		} else {
			return false;
		}
	}

	private boolean checkRespName() {
		TextFormField RespNameField = (TextFormField) getField("ResponsibilityName");
		if (RespNameField.getValue() != null && !"".equals(RespNameField.getValue().toString())) {
			return true;
		} else {
			return false;
		}
	}

	private boolean checkUserName() {
		TextFormField userNameField = (TextFormField) getField("UserName");
		if (userNameField.getValue() != null && !"".equals(userNameField.getValue().toString())) {
			return true;
		} else {
			return false;
		}
	}
 

	/**
	 * Looks up programs by name for checkCPParameter. The finally block returns the connection to
	 * the pool both on success and on SQLException, which is rethrown unchanged.
	 */
	public TreeMap<String, ConcurrentProgramInfo> getConcurrentProgramName(String concurrentProgramName)
			throws SQLException {
		OracleEBSConcurrentProgramDaoBusyWait dao = new OracleEBSConcurrentProgramDaoBusyWait(this.getAppsConnection());
		TreeMap<String, ConcurrentProgramInfo> concurrentProgramNameTreeMap = null;
		try {
			concurrentProgramNameTreeMap = dao.getConcurrentProgramName(concurrentProgramName);
		} catch (SQLException e) {
			throw e;
		} finally {
			this.freeAppsConnection();
		}
		return concurrentProgramNameTreeMap;
	}

	/**
	 * Filters responsibilities by the typed text, the cached program id and the cached language
	 * code, then frees the connection once the lookup returns.
	 */
	public TreeMap<String, ConcurrentProgramInfo> getResponsibilityName(String responsibilityNameFieldValue) {

		OracleEBSConcurrentProgramDaoBusyWait dao = new OracleEBSConcurrentProgramDaoBusyWait(this.getAppsConnection());

		TreeMap<String, ConcurrentProgramInfo> eventNamemap = dao.getResponsibility(responsibilityNameFieldValue, new Integer(
				concurrentProgramInfo.getConcurrentProgramId()), concurrentProgramInfo.getLanguage());

		this.freeAppsConnection();

		return eventNamemap;
	}

	/**
	 * Lists languages matching the typed text and stores the chosen one's language code, NLS
	 * language and NLS territory; the field then shows the NLS language, not the typed text. Since
	 * the responsibility lookup takes the language code, choosing a language clears the
	 * responsibility and user selections. An SQLException is logged against the shared resource
	 * and ends the search.
	 */
	private void searchLanguage() {
		TextFormField langugaeField = (TextFormField) getField("Language");
		
		String lang = langugaeField.getValue().toString();
		
		TreeMap<String,LocalInfo> infoList;
	    try {
	    	infoList = getLanguage(lang);
		} catch (SQLException e) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100010", e
					.getMessage());
			dsnErr.setAssociatedResource(this.sharedResource);
			DesignerError.addToErrorLog(dsnErr);
			getDesignerDocument().checkForErrors();
			return;
		}
		
		if(infoList.size()==0) {
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.NoSupportLanguage"),
					AEResourceUtils.getDisplayNameForProperty("ae.activities.DialogErrorTitle"),
					JOptionPane.ERROR_MESSAGE);
			
		}else {
			Object[] eventArr = infoList.keySet().toArray();
			String selected = (String) JOptionPane
					.showInputDialog(WindowTracker.getDialogParent(), AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.LanguageSelectDialogMessage"),
							AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.LanguageSelectDialogTitle")
							,JOptionPane.QUESTION_MESSAGE, null, eventArr, eventArr[0]);
			if (selected != null) {
				concurrentProgramInfo.setLanguage(infoList.get(selected).getLanguage_code());
				concurrentProgramInfo.setNls_language(infoList.get(selected).getNls_language());
				concurrentProgramInfo.setNls_territory(infoList.get(selected).getNls_territory());
				
				langugaeField.setValue(concurrentProgramInfo.getNls_language());
				
				clearRespInfo();
				clearUserInfo();
				clearRespField();
				clearUserField();
			} 
			
		}
		 		
	}
	
	 
	/**
	 * Lists programs matching the typed text in the cached language. Choosing one replaces the
	 * program identity and clears the responsibility, the user, the parameter list and the
	 * interface tables, so validateAndBuildXmlNode finds empty lists and fetches them again for
	 * the new class id.
	 */
	private void searchCPName() {
		TextFormField concurrentProgramNameField = (TextFormField) getField("ConcurrentProgramName");
		
		String concurrentProgramName= concurrentProgramNameField.getValue().toString();
		TreeMap<String, ConcurrentProgramInfo> eventNamemap = new TreeMap<String, ConcurrentProgramInfo>();
		try {
			eventNamemap = getConcurrentProgramNameList(concurrentProgramName , concurrentProgramInfo.getLanguage());
		} catch (SQLException e) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100010", e
					.getMessage());
			dsnErr.setAssociatedResource(this.sharedResource);
			DesignerError.addToErrorLog(dsnErr);
			getDesignerDocument().checkForErrors();
			return;
		}

		if (eventNamemap.size() == 0) {
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(), AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.NoConncurrentProgram"),
					AEResourceUtils.getDisplayNameForProperty("ae.activities.DialogErrorTitle"),
					JOptionPane.ERROR_MESSAGE);
		} else {
			Object[] eventArr = eventNamemap.keySet().toArray();
			String selected = (String) JOptionPane.showInputDialog(WindowTracker.getDialogParent(),
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.SelectConncurrentProgramDialogMessage"),
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.SelectConncurrentProgramDialogTitle"),
					JOptionPane.QUESTION_MESSAGE, null, eventArr, eventArr[0]);
			if (selected != null) {
				// the list entry is the program name followed by a parenthesised suffix
				String value = selected.substring(0, selected.indexOf("(") - 1);
				concurrentProgramNameField.setValue(value);
				concurrentProgramInfo.setConcurrentProgramId(eventNamemap.get(selected).getConcurrentProgramId());
				concurrentProgramInfo.setConcurrentProgramName(eventNamemap.get(selected).getConcurrentProgramName());

				concurrentProgramInfo.setApplicationId(eventNamemap.get(selected).getApplicationId());
				concurrentProgramInfo.setApplicationName(eventNamemap.get(selected).getApplicationName());
				concurrentProgramInfo.setClassID(eventNamemap.get(selected).getClassID());
				
				clearRespInfo();
				clearUserInfo();
				clearRespField();
				clearUserField();
				
				concurrentProgramInfo.getInterfaceTableList().clear();
				concurrentProgramInfo.getParamterList().clear();
			}
		}
	}
	
	
	/**
	 * Language lookup for searchLanguage. It frees the connection in finally and rethrows any
	 * SQLException to the caller.
	 */
	public TreeMap<String, LocalInfo> getLanguage(String lang) throws SQLException {
		
		OracleEBSConcurrentProgramDaoBusyWait dao = new OracleEBSConcurrentProgramDaoBusyWait(this.getAppsConnection());

		TreeMap<String, LocalInfo> langInfo = null;
		try {
			langInfo = dao.getLanguageInfo(lang);
		} catch (SQLException e) {
			throw e;
		} finally {
			this.freeAppsConnection();
		}

		return langInfo;
	}	
	
	/**
	 * Program list lookup for searchCPName, filtered by name text and language code, with the same
	 * free-in-finally handling.
	 */
	public TreeMap<String, ConcurrentProgramInfo> getConcurrentProgramNameList(String concurrentProgramName, String lang)
			throws SQLException {
		OracleEBSConcurrentProgramDaoBusyWait dao = new OracleEBSConcurrentProgramDaoBusyWait(this.getAppsConnection());
		TreeMap<String, ConcurrentProgramInfo> concurrentProgramNameList = null;
		try {
			concurrentProgramNameList = dao.getConcurrentProgramNameList(concurrentProgramName,lang);
		} catch (SQLException e) {
			throw e;
		} finally {
			this.freeAppsConnection();
		}
		return concurrentProgramNameList;		
	}	
	
	
	

	/**
	 * Resolves and tests the shared connection named in SharedConnection, whose value may come
	 * through a global variable, and stores it in sharedResource for the pool lookup. Returns true
	 * only when the resource resolves and its testConnection returns true. Failures are logged
	 * under their own codes: 100012 for a missing or unresolvable name, 100008 for a failed test,
	 * 100013 for an exception during the test, and 100007 for a plugin exception while reading the
	 * name.
	 */
	public boolean loadSharedResource() {

		try {
			String sharedResourceName = OracleEBSFieldValueUtil.getGlobalFieldValue("SharedConnection", this);
			
			if (sharedResourceName == null || sharedResourceName.equals("")) {
				
				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100012", AEResourceUtils
						.getDisplayNameForProperty("ae.activities.getResourceException"));
				dsnErr.setAssociatedResource(this);
				DesignerError.addToErrorLog(dsnErr);
				getDesignerDocument().checkForErrors();
				return false;
			}

			// The name is trimmed before resolution, so surrounding spaces in the field do not
			// stop the lookup.
			sharedResource = (OracleEBSSharedResource) AEResourceOperations.resolveResourceReferenceFor(this,
					sharedResourceName.trim(), true);
			
			if (sharedResource == null) {
				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100012", AEResourceUtils
						.getDisplayNameForProperty("ae.activities.loadResourceException"));
				dsnErr.setAssociatedResource(this);
				DesignerError.addToErrorLog(dsnErr);
				getDesignerDocument().checkForErrors();
				return false;
			}
			
			// testConnection is called reflectively with a single boolean argument, false. A
			// result that is not a Boolean fails the cast and is handled by the Throwable catch
			// below.
			Class[] type = { boolean.class };
			Object[] args = { new Boolean(false) };

			BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
			progress.updateStatus("Please wait...");
			try {
				boolean ret = ((Boolean) progress.executeAllowException(sharedResource, "testConnection", type, args))
						.booleanValue();
				if (ret) {
					return true;
				} else {
					DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100008", AEResourceUtils
									.getDisplayNameForProperty("ae.activities.testConnectionFaild"));
					dsnErr.setAssociatedResource(sharedResource);
					DesignerError.addToErrorLog(dsnErr);
					getDesignerDocument().checkForErrors();
					// After a failed test, the error is attached to the shared resource and
					// inspection of this activity is forced again.
					getDesignerDocument().forceInspection(this);
					return false;
				}
			} catch (Throwable e) {
				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100013", e
						.getMessage());
				dsnErr.setAssociatedResource(sharedResource);
				DesignerError.addToErrorLog(dsnErr);
				getDesignerDocument().checkForErrors();
				return false;
			}
		} catch (OracleEBSPluginException e) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100007", e
					.getMessage());
			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);
			getDesignerDocument().checkForErrors();
		}

		return false;
	}
	/**
	 * Runs under BusyWait from the OK button and the script button. Returns "" when everything
	 * resolves, or a localized message naming the first problem. Selections are re-resolved in the
	 * order language, program, responsibility, user, each only when its cached value differs from
	 * the field text, and each re-resolution clears the selections that depend on it. Parameters
	 * and interface tables are then refetched if needed, buildNode rewrites the configuration XML,
	 * and the two timing values are checked as integers.
	 */
	public String validateAndBuildXmlNode() {
		String ret = "";
		// Set when the program, responsibility or user was re-resolved, which forces the parameter
		// and interface table lists to be reloaded below.
		boolean needUpdatetreetable = false;
		try {			
			OracleEBSConcurrentProgramDao dao = new OracleEBSConcurrentProgramDao(this.getAppsConnection());

			TextButtonFormField selectLang = ((TextButtonFormField) getField("Language"));
			TextButtonFormField selectCPName = ((TextButtonFormField) getField("ConcurrentProgramName"));
			TextButtonFormField selectResp = ((TextButtonFormField) getField("ResponsibilityName"));
			TextButtonFormField selectUsers = ((TextButtonFormField) getField("UserName"));
			
			// A null cached NLS language, or one that differs from the field text, triggers the
			// lookup. The result must be exactly one language; several matches return
			// LanguageMultiple and none returns LanguageError.
			if (concurrentProgramInfo.getNls_language() == null || !concurrentProgramInfo.getNls_language().equals(selectLang.getValue())) {
				clearRespInfo();
				clearUserInfo();
				clearRespField();
				clearUserField();
				
				// The lookup uses the field text, not the cached Nls_language. Exactly one match
				// is accepted; zero or several matches are reported as errors.
				TreeMap<String, LocalInfo> langs = dao.getLanguageInfo(selectLang.getValue().toString());

				if (langs.size() == 1) {
					String lg = langs.firstKey();
					concurrentProgramInfo.setLanguage(langs.get(lg).getLanguage_code());
					concurrentProgramInfo.setNls_language(langs.get(lg).getNls_language());
					concurrentProgramInfo.setNls_territory(langs.get(lg).getNls_territory());
					selectLang.setValue(concurrentProgramInfo.getNls_language());
				} else if (langs.size() > 1) {
					ret=AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.LanguageMultiple");
					return ret;
				} else {
					ret= AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.LanguageError");
					return ret;
				}				
			}
			
			// An empty program field is reported before any program lookup runs, and it clears the
			// responsibility and user.
			if (!checkCPName()) {
				clearRespInfo();
				clearUserInfo();
				clearRespField();
				clearUserField();
				
				ret= AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.ConncurrentProgramError");
				    
			    return ret;
				
			} 
						
			// Comparing the field text with the cached name avoids a query when the name has not
			// changed. Exactly one match is required, and that match also supplies the language
			// code, NLS language and territory, overwriting those set in the language step.
			if (concurrentProgramInfo.getConcurrentProgramName() == null || !concurrentProgramInfo.getConcurrentProgramName().equals(selectCPName.getValue())) {
				clearRespInfo();
				clearUserInfo();
				clearRespField();
				clearUserField();
				
				String concurrentProgramName = selectCPName.getValue().toString().trim();
				TreeMap<String, ConcurrentProgramInfo> cpName = dao .getConcurrentProgramNameList(concurrentProgramName, concurrentProgramInfo.getLanguage());
				if (cpName.size() == 1) {
					needUpdatetreetable = true; 
					ConcurrentProgramInfo cp =cpName.get(cpName.firstKey());
					concurrentProgramInfo.setConcurrentProgramId(cp.getConcurrentProgramId());
					concurrentProgramInfo.setConcurrentProgramName(cp.getConcurrentProgramName());
					concurrentProgramInfo.setApplicationId(cp.getApplicationId());
					concurrentProgramInfo.setApplicationName(cp.getApplicationName());
					
					concurrentProgramInfo.setLanguage(cp.getLanguage());
					concurrentProgramInfo.setNls_language(cp.getNls_language());
					concurrentProgramInfo.setNls_territory(cp.getNls_territory());
					
					concurrentProgramInfo.setClassID(cp.getClassID());
					
					selectCPName.setValue(cp.getConcurrentProgramName());
					
				} else if (cpName.size() > 1) {
					ret= AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.ConncurrentProgramMultiple");
					return ret;
				} else {
					ret= AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.ConncurrentProgramError");
					return ret;
				}
			} 
			
			// A missing responsibility clears the user, because users are looked up per
			// responsibility.
			if (!checkRespName()) {
				clearUserInfo();
				clearUserField();
				
				ret= AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.ResponsibilityError");
				return ret;
				 
			} 
			
			if (concurrentProgramInfo.getResponsibilityName() == null || !concurrentProgramInfo.getResponsibilityName().equals(selectResp.getValue())) {
				clearUserInfo();
				clearUserField();
				
				String respName = selectResp.getValue().toString().trim();
				
				TreeMap<String, ConcurrentProgramInfo> resmap = dao.getResponsibility(respName, new Integer(concurrentProgramInfo.getConcurrentProgramId()), concurrentProgramInfo.getLanguage());					
				// Unlike the language and program steps, the trimmed responsibility text must
				// equal a key of the result map exactly. If "X" is typed and the results are "X"
				// and "X2", only "X" is accepted, and text that matches no key is an error.
				if (resmap.containsKey(respName)) {
					needUpdatetreetable = true;
					concurrentProgramInfo.setResponsibilityId(resmap.get(respName).getResponsibilityId());
					concurrentProgramInfo.setResponsibilityName(resmap.get(respName).getResponsibilityName());
					
					concurrentProgramInfo.setResp_appl_id(resmap.get(respName).getResp_appl_id());
				} else {
					ret= AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.ResponsibilityError");
					return ret;
				}
			}
			if (!checkUserName()) {
				ret= AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.UserError");
				return ret;
				 
			} else {
				// The user lookup is scoped by the responsibility id resolved above and also needs
				// an exact key match on the trimmed text.
				if (concurrentProgramInfo.getUserName() == null || !concurrentProgramInfo.getUserName().equals(selectUsers.getValue())) {					
					String userName = selectUsers.getValue().toString().trim();
					
					TreeMap<String, ConcurrentProgramInfo> usermap = dao.getUsers(userName, concurrentProgramInfo.getResponsibilityId());

					if (usermap.containsKey(userName)) {
						needUpdatetreetable = true;
						concurrentProgramInfo.setUserId(usermap.get(userName).getUserId());
						concurrentProgramInfo.setUserName(usermap.get(userName).getUserName());
						
					} else {
						ret= AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.UserError");
						return ret;
						
					}

				}
			}

			// Lists are rebuilt when a selection changed or when either list is empty, so a
			// program with no parameters or no interface tables queries again on every validation.
			if (needUpdatetreetable || concurrentProgramInfo.getInterfaceTableList().size() == 0
					|| concurrentProgramInfo.getParamterList().size() == 0) {
				if(ret.equals("")){
					concurrentProgramInfo.getParamterList().clear();
					// Every parameter returned for the class id is recorded with type VARCHAR2.
					List<String> para = dao.getSubmitRequest(concurrentProgramInfo.getClassID());
					if (para.size() > 0) {
						for (String param : para) {
							concurrentProgramInfo.addParamter(param, "VARCHAR2");
						}
					}
					
					concurrentProgramInfo.getInterfaceTableList().clear();
					List<String> iTables = dao.getInterfaceTables(concurrentProgramInfo.getClassID());
					
					if(iTables.size()>0){						
						for (String tableName : iTables) {
							InterfaceTable interfaceTable = new InterfaceTable(tableName);
							// Each interface table must report at least one column. A table
							// without columns stops validation with InterfaceColumnError, leaving
							// any tables added before it in the list.
							List<Column> columnList=dao.getTableInfo(tableName);
							
							if(columnList.size()>0){
								interfaceTable.setColumnList(columnList);
								concurrentProgramInfo.addInterfaceTable(interfaceTable);
							}else{
								
								ret= AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.InterfaceColumnError");
								return ret;
								
							}
						}
						
					}
			  }		
			}
			// Reached only when every check passed. The catch below also frees the connection,
			// logs the exception as BW-ORACLEEBS-100010 and returns its message, so buildNode is
			// skipped in that case.
			this.freeAppsConnection();
		} catch (Exception e) {
			this.freeAppsConnection();
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100010", e
					.getMessage());
			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);
			getDesignerDocument().checkForErrors();

			return e.getMessage();
		}
		
		// buildNode runs before the timing values are checked, so the configuration XML is
		// rewritten even when one of them then produces an error message.
		buildNode();
		try
		{
			// A global variable is resolved to its value first, and the resolved or literal text
			// must parse as an int. "15" passes, while "1.5" or an empty string returns the
			// IntervalValueError message. An OracleEBSPluginException during resolution returns
			// its own message.
			if (OracleEBSFieldValueUtil.isGlobalVar(getValue("IntervalTime"))){
			String verifyIntervalTime =  OracleEBSFieldValueUtil.getGlobalFieldValue("IntervalTime", this);
			Integer.parseInt(verifyIntervalTime);	
			}else{
				Integer.parseInt(getValue("IntervalTime"));
			}

		}catch (NumberFormatException e)
		{
			ret=AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.IntervalValueError");
			return ret;
		} catch (OracleEBSPluginException e) {
			return e.getMessage();
		}
		
		try{
		// Same check for WaitForRequestTime, which reports WaitTimeValueError.
		if (OracleEBSFieldValueUtil.isGlobalVar(getValue("WaitForRequestTime"))){
		String verifyWaitForRequestTime =  OracleEBSFieldValueUtil.getGlobalFieldValue("WaitForRequestTime", this);
		Integer.parseInt(verifyWaitForRequestTime);		
		}else{
			Integer.parseInt(getValue("WaitForRequestTime"));
		}
		
		}catch (NumberFormatException e)
		{
			ret=AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.WaitTimeValueError");
			return ret;
		} catch (OracleEBSPluginException e) {
			return e.getMessage();
		}
		return ret;
	}

	/**
	 * Replaces the ConcurrentProgramDetails and ConcurrentProgramConfiguration elements of the
	 * configuration XML with fresh ones built from concurrentProgramInfo, in the shape
	 * generateCPInfo reads back. The configuration element holds one Item per field with name and
	 * value attributes. The details element holds the FND_REQUEST.OPTIONS and
	 * FND_REQUEST.SUBMIT_REQUEST parameter groups and one InterfaceTable per table. The returned
	 * string is always empty.
	 */
	public String buildNode() {
		String ret = "";
		XiNode config = getActivityModel().getConfigurationXML();
		Iterator<XiNode> it = config.getChildren();
		while (it.hasNext()) {
			XiNode xiNode = it.next();
			// Removing the old elements first keeps a save from leaving two copies for
			// generateCPInfo to read.
			if (xiNode.getName().equals(ExpandedName.makeName("ConcurrentProgramDetails"))) {
				config.removeChild(xiNode);
			}
			if (xiNode.getName().equals(ExpandedName.makeName("ConcurrentProgramConfiguration"))) {
				config.removeChild(xiNode);
			}
		}

		XiFactory factory = XiFactoryFactory.newInstance();
		XiNode cprootNode = factory.createElement(ExpandedName.makeName("ConcurrentProgramDetails"));
		config.appendChild(cprootNode);
		
		XiNode cpConfigNode = factory.createElement(ExpandedName.makeName("ConcurrentProgramConfiguration"));
		config.appendChild(cpConfigNode);
		
		
		// Each id is written as decimal text by appending it to an empty string, so 42 becomes
		// "42", which generateCPInfo parses back with Integer.parseInt.
		XiNode ConcurrentProgramIdNode = factory.createElement(ExpandedName.makeName("Item"));
		ConcurrentProgramIdNode.setAttributeStringValue(ExpandedName.makeName("name"), "ConcurrentProgramId");
		ConcurrentProgramIdNode.setAttributeStringValue(ExpandedName.makeName("value"), concurrentProgramInfo.getConcurrentProgramId()+"");
		cpConfigNode.appendChild(ConcurrentProgramIdNode);
		
		XiNode ConcurrentProgramNameNode = factory.createElement(ExpandedName.makeName("Item"));
		ConcurrentProgramNameNode.setAttributeStringValue(ExpandedName.makeName("name"), "ConcurrentProgramName");
		ConcurrentProgramNameNode.setAttributeStringValue(ExpandedName.makeName("value"), concurrentProgramInfo.getConcurrentProgramName());
		cpConfigNode.appendChild(ConcurrentProgramNameNode);
		
		XiNode UserIdNode = factory.createElement(ExpandedName.makeName("Item"));
		UserIdNode.setAttributeStringValue(ExpandedName.makeName("name"), "UserId");
		UserIdNode.setAttributeStringValue(ExpandedName.makeName("value"), concurrentProgramInfo.getUserId()+"");
		cpConfigNode.appendChild(UserIdNode);				

		XiNode UserNameNode = factory.createElement(ExpandedName.makeName("Item"));
		UserNameNode.setAttributeStringValue(ExpandedName.makeName("name"), "UserName");
		UserNameNode.setAttributeStringValue(ExpandedName.makeName("value"), concurrentProgramInfo.getUserName());
		cpConfigNode.appendChild(UserNameNode);			
		
		XiNode ApplicationIdNode = factory.createElement(ExpandedName.makeName("Item"));
		ApplicationIdNode.setAttributeStringValue(ExpandedName.makeName("name"), "ApplicationId");
		ApplicationIdNode.setAttributeStringValue(ExpandedName.makeName("value"), concurrentProgramInfo.getApplicationId()+"");
		cpConfigNode.appendChild(ApplicationIdNode);
		
		XiNode ApplicationNameNode = factory.createElement(ExpandedName.makeName("Item"));
		ApplicationNameNode.setAttributeStringValue(ExpandedName.makeName("name"), "ApplicationName");
		ApplicationNameNode.setAttributeStringValue(ExpandedName.makeName("value"), concurrentProgramInfo.getApplicationName());
		cpConfigNode.appendChild(ApplicationNameNode);

		XiNode LanguageNode = factory.createElement(ExpandedName.makeName("Item"));
		LanguageNode.setAttributeStringValue(ExpandedName.makeName("name"), "Language");
		LanguageNode.setAttributeStringValue(ExpandedName.makeName("value"), concurrentProgramInfo.getLanguage());
		cpConfigNode.appendChild(LanguageNode);
		
		XiNode nls_languageNode = factory.createElement(ExpandedName.makeName("Item"));
		nls_languageNode.setAttributeStringValue(ExpandedName.makeName("name"), "Nls_language");
		nls_languageNode.setAttributeStringValue(ExpandedName.makeName("value"), concurrentProgramInfo.getNls_language());
		cpConfigNode.appendChild(nls_languageNode);
		
		XiNode nls_territoryNode = factory.createElement(ExpandedName.makeName("Item"));
		nls_territoryNode.setAttributeStringValue(ExpandedName.makeName("name"), "Nls_territory");
		nls_territoryNode.setAttributeStringValue(ExpandedName.makeName("value"), concurrentProgramInfo.getNls_territory());
		cpConfigNode.appendChild(nls_territoryNode);

		
		
		XiNode ResponsibilityNameNode = factory.createElement(ExpandedName.makeName("Item"));
		ResponsibilityNameNode.setAttributeStringValue(ExpandedName.makeName("name"), "ResponsibilityName");
		ResponsibilityNameNode.setAttributeStringValue(ExpandedName.makeName("value"), concurrentProgramInfo.getResponsibilityName());
		cpConfigNode.appendChild(ResponsibilityNameNode);
		
		XiNode ResponsibilityIdNode = factory.createElement(ExpandedName.makeName("Item"));
		ResponsibilityIdNode.setAttributeStringValue(ExpandedName.makeName("name"), "ResponsibilityId");
		ResponsibilityIdNode.setAttributeStringValue(ExpandedName.makeName("value"), concurrentProgramInfo.getResponsibilityId()+"");
		cpConfigNode.appendChild(ResponsibilityIdNode);
		
		XiNode ClassIdNode = factory.createElement(ExpandedName.makeName("Item"));
		ClassIdNode.setAttributeStringValue(ExpandedName.makeName("name"), "ClassId");
		ClassIdNode.setAttributeStringValue(ExpandedName.makeName("value"), concurrentProgramInfo.getClassID()+"");
		cpConfigNode.appendChild(ClassIdNode);
		
		XiNode ResponsibilityApplIdNode = factory.createElement(ExpandedName.makeName("Item"));
		ResponsibilityApplIdNode.setAttributeStringValue(ExpandedName.makeName("name"), "ResponsibilityApplicationId");
		ResponsibilityApplIdNode.setAttributeStringValue(ExpandedName.makeName("value"), concurrentProgramInfo.getResp_appl_id()+"");
		cpConfigNode.appendChild(ResponsibilityApplIdNode);
	
		

		// The OPTIONS group declares the responsibility and user names as VARCHAR2 inputs, and its
		// type attribute is empty like that of the SUBMIT_REQUEST group.
		XiNode options = factory.createElement(ExpandedName.makeName("Parameters"));
		options.setAttributeStringValue(ExpandedName.makeName("name"), "FND_REQUEST.OPTIONS");
		options.setAttributeStringValue(ExpandedName.makeName("type"), "");

		XiNode respNod = factory.createElement(ExpandedName.makeName("Parameter"));
		respNod.setAttributeStringValue(ExpandedName.makeName("name"), "ResponsibilityName");
		respNod.setAttributeStringValue(ExpandedName.makeName("type"), "VARCHAR2");
		options.appendChild(respNod);

		XiNode userNod = factory.createElement(ExpandedName.makeName("Parameter"));

		userNod.setAttributeStringValue(ExpandedName.makeName("name"), "UserName");
		userNod.setAttributeStringValue(ExpandedName.makeName("type"), "VARCHAR2");
		options.appendChild(userNod);
		cprootNode.appendChild(options);

		// The first five parameters are fixed and are the ones generateCPInfo skips when reading
		// back. The program's own parameters follow in list order, each typed by the name of its
		// column data type.
		XiNode submit_request = factory.createElement(ExpandedName.makeName("Parameters"));
		submit_request.setAttributeStringValue(ExpandedName.makeName("name"), "FND_REQUEST.SUBMIT_REQUEST");
		submit_request.setAttributeStringValue(ExpandedName.makeName("type"), "");

		XiNode applicationNode = factory.createElement(ExpandedName.makeName("Parameter"));
		applicationNode.setAttributeStringValue(ExpandedName.makeName("name"), "application");
		applicationNode.setAttributeStringValue(ExpandedName.makeName("type"), "VARCHAR2");
		submit_request.appendChild(applicationNode);

		XiNode programNode = factory.createElement(ExpandedName.makeName("Parameter"));
		programNode.setAttributeStringValue(ExpandedName.makeName("name"), "program");
		programNode.setAttributeStringValue(ExpandedName.makeName("type"), "VARCHAR2");
		submit_request.appendChild(programNode);

		XiNode descriptionNode = factory.createElement(ExpandedName.makeName("Parameter"));
		descriptionNode.setAttributeStringValue(ExpandedName.makeName("name"), "description");
		descriptionNode.setAttributeStringValue(ExpandedName.makeName("type"), "VARCHAR2");
		submit_request.appendChild(descriptionNode);

		XiNode start_timeNode = factory.createElement(ExpandedName.makeName("Parameter"));
		start_timeNode.setAttributeStringValue(ExpandedName.makeName("name"), "start_time");
		start_timeNode.setAttributeStringValue(ExpandedName.makeName("type"), "VARCHAR2");
		submit_request.appendChild(start_timeNode);

		XiNode sub_requestNode = factory.createElement(ExpandedName.makeName("Parameter"));
		sub_requestNode.setAttributeStringValue(ExpandedName.makeName("name"), "sub_request");
		sub_requestNode.setAttributeStringValue(ExpandedName.makeName("type"), "BOOLEAN");
		submit_request.appendChild(sub_requestNode);

		for (Column column : concurrentProgramInfo.getParamterList()) {
			XiNode tmp = factory.createElement(ExpandedName.makeName("Parameter"));
			tmp.setAttributeStringValue(ExpandedName.makeName("name"), column.getColumnName());
			tmp.setAttributeStringValue(ExpandedName.makeName("type"), column.getDataType().getName());
			submit_request.appendChild(tmp);
		}
		cprootNode.appendChild(submit_request);

		// Each interface table gets an empty type attribute and one Column child per column, and
		// generateCPInfo reads every child back as a column.
		for (InterfaceTable interfaceTable : concurrentProgramInfo.getInterfaceTableList()) {
			XiNode interfacetable = factory.createElement(ExpandedName.makeName("InterfaceTable"));
			interfacetable.setAttributeStringValue(ExpandedName.makeName("name"), interfaceTable.getTableName());
			interfacetable.setAttributeStringValue(ExpandedName.makeName("type"), "");
			for (Column column : interfaceTable.getColumnList()) {
				XiNode tmp = factory.createElement(ExpandedName.makeName("Column"));
				tmp.setAttributeStringValue(ExpandedName.makeName("name"), column.getColumnName());
				tmp.setAttributeStringValue(ExpandedName.makeName("type"), column.getDataType().getName());
				interfacetable.appendChild(tmp);
			}
			cprootNode.appendChild(interfacetable);
		}

		// Fetched from the CPInfo view rather than through getField, which searches only the
		// Configuration view. The model is built from the new details element, so the view matches
		// what was just saved.
		OracleEBSCPTreeTableFormField treeTableFormField = (OracleEBSCPTreeTableFormField) PaletteHelper
				.getFormField("CPInfo", "treetable", this);

		treeTableFormField.clear();
		treeTableFormField.setTreeTable(new OracleEBSCPTreeTableModel(cprootNode));
		return ret;
	}

	public void afterClose(DesignerDocument designerdocument) {
		super.afterClose(designerdocument);
	}

	/**
	 * Searches only the Configuration view, so the tree table on the CPInfo view is fetched
	 * directly with PaletteHelper.getFormField. Callers cast the result to the field class they
	 * expect.
	 */
	public Object getField(String name) {
		String viewName = "Configuration";
		return PaletteHelper.getFormField(viewName, name, this);
	}


	/**
	 * Resets the cached responsibility to id 0 and a null name. The null name makes
	 * validateAndBuildXmlNode re-resolve the responsibility on its next run.
	 */
	protected void clearRespInfo() {
		concurrentProgramInfo.setResponsibilityId(0);
		concurrentProgramInfo.setResponsibilityName(null);
		
		concurrentProgramInfo.setResp_appl_id(0);
	}
	
	/**
	 * Resets the user to id 0 and a null name, which forces a fresh user lookup in
	 * validateAndBuildXmlNode.
	 */
	protected void clearUserInfo() {
		concurrentProgramInfo.setUserId(0);
		concurrentProgramInfo.setUserName(null);
	}
	
	
	/**
	 * Clears the form field too, so the next validation finds it empty and reports
	 * ResponsibilityError until a new responsibility is chosen.
	 */
	protected void clearRespField() {
		TextButtonFormField selectResponsibilityField = (TextButtonFormField) getField("ResponsibilityName");
        
		selectResponsibilityField.clear();
	}
	
	/**
	 * With the field cleared, the next validation reports UserError until a user is entered or
	 * chosen.
	 */
	protected void clearUserField() {
	    TextButtonFormField selectUserField = (TextButtonFormField) getField("UserName");
	    
	    selectUserField.clear();
	}
 

	
	/**
	 * Reuses the cached connection while OracleEBSConnectionPool.isValidConnection accepts it, and
	 * otherwise takes one from the pool of the current shared resource. An SQLException is logged
	 * as BW-ORACLEEBS-100010 against the shared resource, and null is returned instead of an
	 * exception.
	 */
	public Connection getAppsConnection() {
		if (!OracleEBSConnectionPool.isValidConnection(appsConnection)) {
			try {
				appsConnection = this.getAppsConnectionPool().getConnection();
			} catch (SQLException e) {
				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100010", e
						.getMessage());
				dsnErr.setAssociatedResource(this.sharedResource);
				DesignerError.addToErrorLog(dsnErr);
				getDesignerDocument().checkForErrors();

				appsConnection = null;
			}
		}
		return appsConnection;
	}
	
	/**
	 * The pool lookup goes through sharedResource, which loadSharedResource sets.
	 */
	private OracleEBSConnectionPool getAppsConnectionPool() {
		return OracleEBSConnectionPoolUtil.getAppsConnectionPool(this.sharedResource);
	}


	/**
	 * Returns the cached connection to the pool and drops the reference, so the next
	 * getAppsConnection takes a connection from the pool again.
	 */
	public void freeAppsConnection() {
		this.getAppsConnectionPool().free(appsConnection);
		appsConnection = null;
	}  
	
}
