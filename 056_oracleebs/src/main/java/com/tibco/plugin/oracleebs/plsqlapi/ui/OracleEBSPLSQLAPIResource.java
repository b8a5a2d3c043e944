/*
 * Configures a designer activity that calls an Oracle EBS PL/SQL API procedure, optionally through
 * a wrapper procedure and after a list of prerequisite procedures. It builds three kinds of form:
 * the main Configuration form, a Prerequisite table and a PLSQLDetail view with argument trees.
 * Button commands flow through actionPerformed and buttonPressed into search, validate and append
 * methods that query the database through the DAO classes and write argument descriptions into the
 * activity's configuration XML. The shared state is apiInstance (the in-memory procedure model),
 * sharedResource, errorMessage and the cached connections. loadSharedResource must succeed before
 * any connection is taken, because both connection pools are looked up from sharedResource. Each
 * DAO use pairs getAppsConnection with freeAppsConnection.
 */
package com.tibco.plugin.oracleebs.plsqlapi.ui;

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
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.plugin.oracleebs.OracleEBSDataConstants;
import com.tibco.plugin.oracleebs.exception.OracleEBSPluginException;
import com.tibco.plugin.oracleebs.plsqlapi.dao.OracleEBSPLSQLAPIDAO;
import com.tibco.plugin.oracleebs.plsqlapi.dao.OracleEBSPLSQLAPIDAOBusyWait;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Argument;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.PLSQLAPI;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.PreProcedure;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Procedure;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.Type;
import com.tibco.plugin.oracleebs.plsqlapi.datastruct.TypeAttribute;
import com.tibco.plugin.oracleebs.plsqlapi.script.OracleEBSPLSQLAPIScriptGenerator;
import com.tibco.plugin.oracleebs.plsqlapi.ui.prerequisite.TextButtonTableFormColumn;
import com.tibco.plugin.oracleebs.plsqlapi.ui.prerequisite.TextButtonTableFormField;
import com.tibco.plugin.oracleebs.plsqlapi.util.OracleEBSPLSQLAPIUtil;
import com.tibco.plugin.oracleebs.sharedresource.ui.OracleEBSSharedResource;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPool;
import com.tibco.plugin.oracleebs.util.OracleEBSConnectionPoolUtil;
import com.tibco.plugin.oracleebs.util.OracleEBSFieldValueUtil;
import com.tibco.ui.BusyWait;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class OracleEBSPLSQLAPIResource extends BWActivityResource implements
		OracleEBSDataConstants, ActionListener, FieldChangeListener {

	/**
	 * Resource type of the activity.
	 */
	public final String RESOURCE_TYPE = "ae.activities.oracleEBSPLSQLAPIActivity";

	/**
	 * In-memory model of the configured API, wrapper and prerequisites. loadInitAPIInstance
	 * rebuilds it from stored property values, the search and validate methods patch it as the
	 * user picks names, and getAPIInstance exposes it.
	 */
	protected PLSQLAPI apiInstance = new PLSQLAPI();

	/**
	 * Stays null until loadSharedResource resolves the SharedConnection reference. The connection
	 * pool getters, getUser and getAPPSUser all read it, so they depend on that call having
	 * succeeded first.
	 */
	protected OracleEBSSharedResource sharedResource = null;

	/**
	 * Cached apps-schema connection. getAppsConnection reuses it while it is still valid, and
	 * freeAppsConnection returns it to the pool and nulls it, so each DAO call borrows and
	 * releases it in turn.
	 */
	private Connection appsConnection = null;
	/**
	 * Cached plugin-schema connection, handed out by getConnection and getPluginConnection and
	 * released only by freePluginConnecion.
	 */
	private Connection pluginConnection = null;

	/**
	 * Captured in createConfigViews so that fieldChanged can reach the window manager and show or
	 * hide the parameter detail view.
	 */
	private DesignerDocument designerdocument;

	/**
	 * Set by validateAPIInfo, validateWrapperInfo and validatePrerequisiteInfo when they return
	 * false. Callers log a designer error only when it is non-null, and the OK handler for the
	 * Configuration form resets it to null before validating.
	 */
	protected String errorMessage = null;
	
	static {
		// Registers the plugin message bundle with DesignerErrorsHelper once, when the class
		// loads, before any designer error is created with the plugin's message codes.
		DesignerErrorsHelper.addResourceBundle("ORACLEEBSPLUGIN",
				"com.tibco.plugin.oracleebs.MessageCode");
	}
	public String getResourceType(){
	
		return RESOURCE_TYPE;
	}
	
	public void initModel() throws Exception {
		super.initModel();
		
	}
	/**
	 * Rebuilds apiInstance from the stored values before the form is inspected. The timeout
	 * defaults to "60" only when no value is stored, so an existing number or global-variable
	 * reference is kept. A ContentException is printed and then ignored.
	 */
	public void beforeInspect(DesignerDocument d) {
		loadInitAPIInstance();
		if(getValue("CallProcedureTimeout")==null){
			try {
				setValue("CallProcedureTimeout","60");
			} catch (ContentException e) {
				e.printStackTrace();
			}
		}
		super.beforeInspect(d);
	}

	/**
	 * Runs after super has built the views, so the wrapper fields and the detail view exist. It
	 * then syncs their visibility with the stored HasWrapper and ShowParameterDetail flags.
	 */
	public void afterInspect(DesignerDocument doc) {

		super.afterInspect(doc);

		String hasWrapper = getValue("HasWrapper");

	
			// Only the exact lowercase string "true" counts here; any other value, including null,
			// hides the wrapper fields and clears the checkbox.
			if (hasWrapper != null && "true".equals(hasWrapper)) {
				setWrapperState(true);
			} else {
				setWrapperState(false);
			}
			
			String showDetail = getValue("ShowParameterDetail");
			if(showDetail != null && "true".equals(showDetail)) {
				// hideViewAt(2, false) shows the view at index 2 of the config view group, and
				// true hides it; fieldChanged toggles the same index.
				this.getDesignerDocument().getWindowManager().getConfigViewGroup().hideViewAt(2,false);

			}else {
				this.getDesignerDocument().getWindowManager().getConfigViewGroup().hideViewAt(2,true);
			}
		
		

	}

	public PLSQLAPI getAPIInstance() {

		return apiInstance;
	}

	/**
	 * A missing package name yields a fresh empty model. Otherwise a new EBS procedure is set
	 * holding only the package and procedure names, with no arguments loaded. HasWrapper is
	 * compared case-insensitively here. When it is not true, only the flag is cleared and any
	 * wrapper procedure already on apiInstance stays in place. The prerequisite list is re-read
	 * from the table each time.
	 */
	private void loadInitAPIInstance() {

		String packageName = getValue("APIPackageName");

		if (packageName == null) {
			apiInstance = new PLSQLAPI();
			return;
		}
		Procedure ebsProcedure = new Procedure();
		apiInstance.setEbsAPI(ebsProcedure);
		String procedureName = getValue("APIProcedureName");
		ebsProcedure.setPackageName(packageName);
		ebsProcedure.setProcedureName(procedureName);

		String hasWrapper = getValue("HasWrapper");
		// load the wrapper api if the api has one.
		if ("true".equalsIgnoreCase(hasWrapper)) {
			apiInstance.setHasWrapper(true);

			Procedure wrapperProcedure = new Procedure();
			apiInstance.setWrapperAPI(wrapperProcedure);
			String wrapperPackageName = getValue("WrapperPackageName");
			String wrapperProcedureName = getValue("WrapperProcedureName");
			wrapperProcedure.setPackageName(wrapperPackageName);
			wrapperProcedure.setProcedureName(wrapperProcedureName);
		} else {
			apiInstance.setHasWrapper(false);
		}

		apiInstance.setPrerequisiteAPI(getPrerequisiteProcedures());
	}

	/**
	 * Collects the complete prerequisite procedures of the prerequisite
	 * table.
	 * 
	 * @return the list of prerequisite procedures
	 */
	private List<PreProcedure> getPrerequisiteProcedures() {
		
		// Returns an empty list when the Prerequisite field cannot be found, for example before
		// that view has been built.
		List<PreProcedure> prerequisite = new ArrayList<PreProcedure>();

		TextButtonTableFormField tableFormField = (TextButtonTableFormField)getField("Prerequisite","Prerequisite");
		if(tableFormField == null) return prerequisite;
		// Rows with any blank cell make getProcedureAt return null and are skipped here;
		// validatePrerequisiteInfo instead fails on such rows.
		for(int i = 0; i<tableFormField.getRowCount();i++)
		{
			PreProcedure p = getProcedureAt(i);
			if(p!=null)
			{
				prerequisite.add(p);
			}

		}
		return prerequisite;
	}
	
	/**
	 * Get PreProcedure at row position
	 * 
	 * @param  row the table row
	 * @return the procedure, or null if a cell of the row is empty
	 */
	protected PreProcedure getProcedureAt(int row)
	{
		// Reads the package, procedure, overload and arguments cells of one row. The row counts
		// only when all four are non-blank after trimming. The arguments cell is checked but not
		// copied, so the returned PreProcedure carries only names and overload.
		TextButtonTableFormField tableFormField = (TextButtonTableFormField)getField("Prerequisite","Prerequisite");

		String packageName = (String)tableFormField.getValueAt(row,TextButtonTableFormField.PACKAGE_COLUMN);
		String procedureName = (String)tableFormField.getValueAt(row,TextButtonTableFormField.PROCEDURE_COLUMN);
		String overload = (String)tableFormField.getValueAt(row,TextButtonTableFormField.OVERLOAD_COLUMN);
		String arguments = (String)tableFormField.getValueAt(row,TextButtonTableFormField.ARGUMENTS_COLUMN);
		if(overload.trim().equals("")||packageName.trim().equals("")||procedureName.trim().equals("")||arguments.trim().equals(""))
			return null;
		return new PreProcedure(packageName,procedureName,overload);
	}
	/**
	 * Keeps the document for fieldChanged and copies the views from super. It then appends the
	 * "Prerequisite" and "PLSQLDetail" forms, whose names match buildPrerequisiteForm and
	 * buildPLSQLDetailForm below. getField looks fields up by view name, not by position.
	 */
	public NamedView[] createConfigViews(DesignerDocument designerdocument)
	{
		
		this.designerdocument = designerdocument;
		//创建的是plugin配置
		NamedView[] views = super.createConfigViews(designerdocument);
		
		
		// Two extra slots: the prerequisite form goes right after the inherited views, and the
		// PLSQLDetail form goes last.
		NamedView[] newViews = new NamedView[views.length + 2];
		
		for (int i = 0; i<views.length;i++)
			newViews[i] = views[i];
		 newViews[views.length] = PaletteHelper.buildForm(designerdocument, this, "Prerequisite");
		
		 newViews[views.length+1] = PaletteHelper.buildForm(designerdocument, this, "PLSQLDetail");
		

		return newViews;
	}
	/**
	 * Adds the main fields. The action command given to each TextButtonFormField ("SearchPackage",
	 * "SearchProcedure", "WrapperSearchPackage", "WrapperSearchProcedure") and the
	 * "GenerateScriptButton" command are the strings actionPerformed dispatches on. Only
	 * ShowParameterDetail gets a change listener.
	 */
	public void buildConfigurationForm(ConfigForm configform, DesignerDocument designerdocument) {
		
		super.buildConfigurationForm(configform,designerdocument);

		ReferenceURIFormField referenceuriformfield = new ReferenceURIFormField(
				"SharedConnection", getPropertyDisplayName("SharedConnection"));
		// Restricts the reference picker to resources of the OracleEBSSharedResource type, which
		// loadSharedResource later casts to.
		referenceuriformfield.addFilter(new ResourceTypeTreeFilter(
				OracleEBSSharedResource.RESOURCE_TYPE));
		referenceuriformfield.setRequired(true);
		configform.addField(referenceuriformfield);
		TextButtonFormField packageNameField = new TextButtonFormField("APIPackageName",getPropertyDisplayName("APIPackageName"),getPropertyDisplayName("SearchPackage"),"SearchPackage");
		packageNameField.setRequired(true);
		configform.addField(packageNameField);
		TextButtonFormField procedureNameField = new TextButtonFormField("APIProcedureName",getPropertyDisplayName("APIProcedureName"),getPropertyDisplayName("SearchProcedure"),"SearchProcedure");
		procedureNameField.setRequired(true);
		configform.addField(procedureNameField);
		
		CheckBoxFormField havingWrapperCheckBoxFormField = new CheckBoxFormField("HasWrapper",getPropertyDisplayName("HasWrapper"));
		// Hidden from the user: HasWrapper is a stored flag that only the code sets, through
		// setWrapperState and clearWrapperFormField.
		havingWrapperCheckBoxFormField.setVisible(false); 
		configform.addField(havingWrapperCheckBoxFormField);
		TextButtonFormField wrapperPackageNameField = new TextButtonFormField("WrapperPackageName",getPropertyDisplayName("WrapperPackageName"),getPropertyDisplayName("WrapperSearchPackage"), "WrapperSearchPackage");
		wrapperPackageNameField.setRequired(true);
		configform.addField(wrapperPackageNameField);
		TextButtonFormField wrapperPorcedureNameField = new TextButtonFormField("WrapperProcedureName",getPropertyDisplayName("WrapperProcedureName"),getPropertyDisplayName("WrapperSearchProcedure"),"WrapperSearchProcedure");
		wrapperPorcedureNameField.setRequired(true);
		configform.addField(wrapperPorcedureNameField);
		
		// Accepts whole numbers from 1 to 999999 and may hold a global variable reference, which
		// is why the OK handler resolves global values before parsing it.
		NumberFormField callProcTimeoutField = new NumberFormField("CallProcedureTimeout",getPropertyDisplayName("CallProcedureTimeout"),1l,999999l,10);
		callProcTimeoutField.setGVarModeToggleButtonVisible(true);
		configform.addField(callProcTimeoutField);
	
		CheckBoxFormField showDetail = new CheckBoxFormField("ShowParameterDetail",getPropertyDisplayName("ShowParameterDetail"));
		// Registers this resource as listener for ShowParameterDetail, so ticking the box calls
		// fieldChanged and shows or hides the detail view at once.
		configform.addFieldChangeListener("ShowParameterDetail", this);
		configform.addField(showDetail);
		
		ButtonFormField generateScriptButton = new ButtonFormField(getPropertyDisplayName("GenerateScriptButton"),"GenerateScriptButton");
		configform.addField(generateScriptButton);

	}

	/**
	 * Two tree tables with no labels, one for the API arguments and one for the wrapper arguments.
	 * They are filled by setTreeTableNode in appendApiArgumentToConfig and
	 * appendWrapperParameterToConfig.
	 */
	public void buildPLSQLDetailForm(ConfigForm configform, DesignerDocument designerdocument) {
		OracleEBSAPITreeTableFormField APITreeTable = new OracleEBSAPITreeTableFormField("APIArguments","");
		configform.addField(APITreeTable);
		
		OracleEBSAPITreeTableFormField wrapperTreeTable = new OracleEBSAPITreeTableFormField("WrapperArgumens","");
		configform.addField(wrapperTreeTable);
	}
	/**
	 * Build the tableFormField which is used for prerequisite procedures
	 *          
	 * @param  DesignerDocument
	 * @return void
	 */
	public void buildPrerequisiteForm(ConfigForm configform,
			DesignerDocument designerdocument) {

		// Five columns: owner, package, procedure, overload and arguments. The owner column
		// defaults to "APPS" and is read as the owner filter by
		// searchPrerequisitePackagePerformanced. The package and procedure columns are text-button
		// cells.
		TableFormColumn[] columns = new TableFormColumn[5];
		columns[0] = new TextButtonTableFormColumn("PrerequisiteOwner",getPropertyDisplayName("PrerequisiteOwner"),1,"APPS",false,true);
		columns[1] = new TextButtonTableFormColumn("PrerequisitePackage",getPropertyDisplayName("PrerequisitePackage"),TextButtonTableFormColumn.TYPE_TEXTBUTTON, "",true,false);
		columns[2] = new TextButtonTableFormColumn("PrerequisiteProcedure",getPropertyDisplayName("PrerequisiteProcedure"),TextButtonTableFormColumn.TYPE_TEXTBUTTON,"",true,false);
		columns[3] = new TextButtonTableFormColumn("PrerequisiteOverload",getPropertyDisplayName("PrerequisiteOverload"),1,"",false,false);
		columns[4] = new TextButtonTableFormColumn("PrerequisiteArguments",getPropertyDisplayName("PrerequisiteArguments"),1,"",false,true);

		// The commands actionPerformed matches for this table,
		// "PrerequisiteSearchPrerequisitePackage" and "PrerequisiteSearchPrerequisiteProcedure",
		// are this "PrerequisiteSearch" string followed by the column names. This resource is
		// passed in as the listener.
		TableFormField tableFormField = new TextButtonTableFormField("Prerequisite",getPropertyDisplayName("Prerequisite"),columns,15,200,null,getPropertyDisplayName("PrerequisiteSearch"),"PrerequisiteSearch",this);

		tableFormField.getTable().setRowHeight(25);

		configform.addField(tableFormField);
	}
	
	/**
	 * Each name added here is a configuration property that getValue reads and the designer
	 * stores. The form fields and tree tables of the same names are bound to them.
	 */
	protected void addProperties(ArrayList properties) {
		super.addProperties(properties);
		properties.add("SharedConnection");

		properties.add("APIPackageName");
		properties.add("APIProcedureName");
		properties.add("HasWrapper");
		properties.add("WrapperPackageName");
		properties.add("WrapperProcedureName");
		properties.add("ShowParameterDetail");
		properties.add("APIArguments");
		properties.add("WrapperArgumens");
	}

	/**
	 * Adds the SharedConnection reference to the inherited hidden references, creating the list
	 * when super returns null. Nothing is added when no connection is set.
	 */
	public List getHiddenReferences() {
		Object obj = super.getHiddenReferences();
		if (obj == null)
			obj = new ArrayList();
		String s = getValue("SharedConnection");
		if (s != null)
			((List<DesignerResourceReference>) ((List) (obj)))
					.add(new DesignerResourceReference(s));
		return (List<DesignerResourceReference>) obj;
	}

	/**
	 * This method is used for loading shared resource.
	 * 
	 * @param : void
	 * @return: an empty string on success, otherwise the error message.
	 */
	public String loadSharedResource() {
		// Returns "" on success and otherwise a message, which callers test with "".equals. A
		// global-variable value is resolved first. A blank name or an unresolvable reference
		// returns a localized message without contacting the database.
		try {
			String sharedResourceName = OracleEBSFieldValueUtil
					.getGlobalFieldValue("SharedConnection", this);

			if (sharedResourceName == null || sharedResourceName.equals(""))
				return AEResourceUtils
						.getDisplayNameForProperty("ae.activities.getResourceException");// Loading the resource exception.

			sharedResource = (OracleEBSSharedResource) AEResourceOperations
					.resolveResourceReferenceFor(this, sharedResourceName.trim(),
							true);
			if (sharedResource == null)
				return AEResourceUtils.getDisplayNameForProperty("ae.activities.loadResourceException");

			// Test the connection
			Class[] type = { Boolean.TYPE };
			Object[] args = { Boolean.valueOf(false)};
			BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...","Working....");
			progress.updateStatus("Please wait...");
			try {
				Boolean flag = (Boolean) progress.executeAllowException(sharedResource, "testConnection", type,args);

				// A true result means the shared resource's testConnection succeeded. A Throwable
				// whose message is null also returns null, and callers then treat it as a failure,
				// because "".equals(null) is false.
				if (flag)
					return "";
				else
					return AEResourceUtils
							.getDisplayNameForProperty("ae.activities.testConnectionFaild");
			} catch (Throwable e) {
				return e.getMessage();
			}

		} catch (OracleEBSPluginException e) {
			return e.getMessage();
		}
	}

	/**
	 * Every command first requires a loadable and testable shared resource, so even the table
	 * search buttons stop early with a logged error when the connection is bad. The command string
	 * then selects one branch.
	 */
	public void actionPerformed(ActionEvent event)
	{
		
		// If shared resource  is not correct, we should not do any other operation.

		String ret = loadSharedResource();
		if (!"".equals(ret)) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100012",ret);
			dsnErr.setAssociatedResource(sharedResource);
			DesignerError.addToErrorLog(dsnErr);
			this.getDesignerDocument().checkForErrors();
			return;
			

		}

		if (event.getActionCommand().equals("SearchProcedure")) {
			searchAPIProcedureName();
		} 
		else if (event.getActionCommand().equals("SearchPackage")) {
			searchAPIPackageName();

		} else if (event.getActionCommand().equals("WrapperSearchPackage")) {
			searchWrapperPackageName();
		} else if (event.getActionCommand().equals("WrapperSearchProcedure")) {
			searchWrapperProcedureName();
		}  else if (event.getActionCommand().equals("GenerateScriptButton")) {
			// Script generation runs API validation, then wrapper validation when HasWrapper is
			// ticked, then prerequisite validation. Any failure or thrown exception logs a
			// designer error and returns before generating.
			boolean apiFlag = false;

			Class[] type = {  };
			Object[] args = {  };
			BusyWait progress = new BusyWait(WindowTracker
					.getDialogParent(), "Please wait...",
					"Working....");
			progress.updateStatus("Please wait...");
			try {
				// Runs validateAPIInfo through BusyWait with empty argument arrays. A thrown
				// exception is turned into a logged error rather than propagated.
				apiFlag = (Boolean) progress.executeAllowException(this,
						"validateAPIInfo", type, args);
				// validate the api.

			} catch (Throwable e) {

				DesignerError dsnErr = DesignerErrorsHelper
						.createDesignerError(this, "BW-ORACLEEBS-100020", e
								.getMessage());
				dsnErr.setAssociatedResource(this);
				DesignerError.addToErrorLog(dsnErr);

				this.getDesignerDocument().checkForErrors();

				return;
			}

			// A false result is logged only when a message was set. Either way the script is not
			// generated.
			if (apiFlag == false) {
				if (errorMessage != null) {

					DesignerError dsnErr = DesignerErrorsHelper
							.createDesignerError(this, "BW-ORACLEEBS-100020",
									errorMessage);
					dsnErr.setAssociatedResource(this);
					DesignerError.addToErrorLog(dsnErr);

					this.getDesignerDocument().checkForErrors();

				}

				return;
			}

			// The wrapper is checked only when the hidden HasWrapper checkbox is ticked, which
			// appendApiArgumentToConfig does when an argument type needs a wrapper.
			CheckBoxFormField havingWrapperCheckBoxFormField = (CheckBoxFormField)getField("HasWrapper");

			if (havingWrapperCheckBoxFormField.isSelected()) {
				boolean wrapperFlag = false;

				BusyWait wrapperProgress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...", "Working....");
				wrapperProgress.updateStatus("Please wait...");
				try {
					wrapperFlag = (Boolean) wrapperProgress.executeAllowException(this,"validateWrapperInfo", type, args);
				} catch (Throwable e) {
	
					DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100013",e.getMessage());
					dsnErr.setAssociatedResource(this);
					DesignerError.addToErrorLog(dsnErr);

					this.getDesignerDocument().checkForErrors();

					return;

					
				}

				if (wrapperFlag == false) {
					if (errorMessage != null) {

						DesignerError dsnErr = DesignerErrorsHelper
								.createDesignerError(this, "BW-ORACLEEBS-100013",
										errorMessage);
						dsnErr.setAssociatedResource(this);
						DesignerError.addToErrorLog(dsnErr);

						this.getDesignerDocument().checkForErrors();

					}

					return;
				}			
			}

			// Starts at true so that an empty or fully valid prerequisite table lets generation
			// continue. This call uses execute with null arrays instead of the empty arrays used
			// above.
			boolean preFlag = true;

			BusyWait preProgress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...","Working....");
			preProgress.updateStatus("Please wait...");
			try {
				preFlag = (Boolean) preProgress.execute(this,"validatePrerequisiteInfo", null, null);
			} catch (Throwable e) {
				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100013",e.getMessage());
				dsnErr.setAssociatedResource(this);
				DesignerError.addToErrorLog(dsnErr);

				this.getDesignerDocument().checkForErrors();

				return;

				
			}
			if (!preFlag && errorMessage != null ) {
				
				DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this,
						"BW-ORACLEEBS-100020", errorMessage);
				dsnErr.setAssociatedResource(this);
				DesignerError.addToErrorLog(dsnErr);

				this.getDesignerDocument().checkForErrors();
				return;
			}
			
			
			// Reloads apiInstance from the stored field values and the prerequisite table just
			// before generating, so the script sees the validated names.
			loadInitAPIInstance();
			
			generateScript();
		}else if (event.getActionCommand().equals("PrerequisiteSearchPrerequisitePackage")) {
			try {
				searchPrerequisitePackagePerformanced();
			} catch (SQLException e) {
				DesignerError dsnErr = DesignerErrorsHelper
						.createDesignerError(this, "BW-ORACLEEBS-100010", e
								.getMessage());
				dsnErr.setAssociatedResource(sharedResource);
				DesignerError.addToErrorLog(dsnErr);

				this.getDesignerDocument().checkForErrors();
				return;

			}
		} else if (event.getActionCommand().equals("PrerequisiteSearchPrerequisiteProcedure")) {
			try {
				searchPrerequisiteProcedurePerformanced();
			} catch (SQLException e) {
				DesignerError dsnErr = DesignerErrorsHelper
						.createDesignerError(this, "BW-ORACLEEBS-100010", e
								.getMessage());
				dsnErr.setAssociatedResource(sharedResource);
				DesignerError.addToErrorLog(dsnErr);

				this.getDesignerDocument().checkForErrors();
				return;
			}
		}
		
	}

	/**
	 * Each row must be complete, must exist in the database with its overload, and its stored
	 * arguments XML must equal a freshly built and serialized description. A procedure whose
	 * signature changed since it was picked therefore fails. An empty table returns true. A
	 * connection is borrowed and freed for each row.
	 */
	public boolean validatePrerequisiteInfo( ) throws SQLException 
	{

		TextButtonTableFormField tableFormField = (TextButtonTableFormField)getField("Prerequisite","Prerequisite");

		for(int i = 0; i<tableFormField.getRowCount();i++)
		{
			PreProcedure p = getProcedureAt(i);
			if(p==null){
				errorMessage = getPropertyDisplayName("validatePrerequisiteProcedureFailed");
				return false;
			}
			
			OracleEBSPLSQLAPIDAO dao = new OracleEBSPLSQLAPIDAO(getAppsConnection());
			p = dao.getPreAPIProcedure(p.getPackageName(),p.getProcedureName(),p.getOverload());
			freeAppsConnection();
			if(p==null)
			{
				errorMessage = getPropertyDisplayName("validatePrerequisiteProcedureFailed");
				return false;
			}
			// Builds the same "PrerequisiteAPIArguments" node that setPreProcedure stored, so an
			// unchanged procedure serializes to an identical string.
			String source = XiSerializer.serialize(getProcedureNode(p, "PrerequisiteAPIArguments"));
			if(!((String) tableFormField.getValueAt(i,TextButtonTableFormField.ARGUMENTS_COLUMN)).equals(source))
			{
				errorMessage = getPropertyDisplayName("validatePrerequisiteProcedureFailed");
				return false;
			}
		}

		return true;
	}
	/**
	 * Searching the prerequisite procedure.
	 * 
	 * @param : void
	 * @return: void
	 */
	private void searchPrerequisiteProcedurePerformanced( ) throws SQLException 
	{

		TextButtonTableFormField tableFormField = (TextButtonTableFormField)getField("Prerequisite","Prerequisite");
		// Takes the text being edited in the cell as the name filter and the package from the
		// selected row.
		String like = tableFormField.getCellEditorValue();
		String pkg = (String)tableFormField.getValueAt(tableFormField.getSelectedRow(), TextButtonTableFormField.PACKAGE_COLUMN);
		List<String> prcNameList = getProcedureList(pkg,like);

		Object[] eventArr = prcNameList.toArray();

		// toArray never returns null, so only the length matters. With no match, the row's
		// procedure, overload and arguments are cleared, because they no longer describe a valid
		// choice.
		if (eventArr == null || eventArr.length == 0) {

			JOptionPane.showMessageDialog(this.getDesignerDocument()
					.getFrame(), AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.NoProcedure"),
					AEResourceUtils.getDisplayNameForProperty("ae.activities.DialogInformationTitle"), JOptionPane.INFORMATION_MESSAGE);

			prcNameList.clear();
			tableFormField.setValueAt("",tableFormField.getSelectedRow(),TextButtonTableFormField.PROCEDURE_COLUMN);
			tableFormField.setValueAt("",tableFormField.getSelectedRow(),TextButtonTableFormField.OVERLOAD_COLUMN);
			tableFormField.setValueAt("",tableFormField.getSelectedRow(),TextButtonTableFormField.ARGUMENTS_COLUMN);
		} else {
			// Opens the selection dialog in prerequisite mode (isPreType true) with the row's
			// package. setPreProcedure is the method that writes a chosen prerequisite into the
			// row.
			showDialog(eventArr, false, true, pkg);
		}
	}

	protected String getPropertyDisplayNameOfAE(String property) {
		// Prefixes the key with "ae.activities.", so "DialogErrorTitle" is looked up as
		// "ae.activities.DialogErrorTitle".
		return AEResourceUtils
		.getDisplayNameForProperty("ae.activities." + property);
	}
	
	/**
	 * Lists packages matching the edited cell text for the row's owner, which defaults to "APPS".
	 * With no match it shows an error and leaves the row unchanged. Cancelling the chooser returns
	 * null and also changes nothing.
	 */
	private void searchPrerequisitePackagePerformanced( ) throws SQLException {


		TextButtonTableFormField tableFormField = (TextButtonTableFormField)getField("Prerequisite","Prerequisite");
	
		String like = tableFormField.getCellEditorValue();
		String owner = (String)tableFormField.getValueAt(tableFormField.getSelectedRow(), TextButtonTableFormField.OWNER_COLUMN);
		
		
		List<String> pkgNameList = getPackageList(like, owner);
		Object[] eventArr = pkgNameList.toArray();
		if(eventArr.length==0) {
			JOptionPane.showMessageDialog(WindowTracker.getDialogParent(),
					getPropertyDisplayName("NoPackage"),
							getPropertyDisplayNameOfAE("DialogErrorTitle"), JOptionPane.ERROR_MESSAGE);
		}
		else {
		String valueSelected = (String) JOptionPane.showInputDialog(WindowTracker.getDialogParent(),
				getPropertyDisplayName("selectPackageDialogMessage"), 
				getPropertyDisplayName("selectPackageDialogTitle"), 
				JOptionPane.QUESTION_MESSAGE, 
				null, 
				eventArr,
				eventArr[0]);
		// Reads the old package before selectValue writes the new one, so the comparison below is
		// against the previous choice.
		String source = (String)tableFormField.getValueAt(tableFormField.getSelectedRow(),TextButtonTableFormField.PACKAGE_COLUMN);
		if (valueSelected != null) {
			tableFormField.selectValue(valueSelected);
			// Picking a different package clears procedure, overload and arguments, because they
			// belonged to the old package. Re-picking the same package keeps them.
			if(!valueSelected.equals(source)) {
				tableFormField.setValueAt("",tableFormField.getSelectedRow(),TextButtonTableFormField.PROCEDURE_COLUMN);
				tableFormField.setValueAt("",tableFormField.getSelectedRow(),TextButtonTableFormField.OVERLOAD_COLUMN);
				tableFormField.setValueAt("",tableFormField.getSelectedRow(),TextButtonTableFormField.ARGUMENTS_COLUMN);
			}
			}
		}
	}	
	/**
	 * Searching the wrapper procedure.
	 * 
	 * @param : void
	 * @return: void
	 */
	private void searchWrapperProcedureName() {
		TextButtonFormField wrapperPackageNameField = (TextButtonFormField)getField("WrapperPackageName");
		// The wrapper package field must hold a value, because toString is called on it directly.
		String wrapperPackageName = wrapperPackageNameField.getValue()
				.toString();
		try {

			// Confirms the wrapper package exists before listing its procedures. Plugin errors are
			// logged against the activity and SQL errors against the shared resource.
			if (!validateWrapperPackageName()) {
				JOptionPane
						.showMessageDialog(
								WindowTracker.getDialogParent(),
								AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.WrapperNameUnavailable"),
								AEResourceUtils.getDisplayNameForProperty("ae.activities.DialogErrorTitle"), JOptionPane.ERROR_MESSAGE);

				return;

			}

		} catch (OracleEBSPluginException e) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
					this, "BW-ORACLEEBS-100007", e.getMessage());
			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);
			this.getDesignerDocument().checkForErrors();
			return;
		} catch (SQLException e) {

			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
					this, "BW-ORACLEEBS-100010", e.getMessage());
			dsnErr.setAssociatedResource(sharedResource);
			DesignerError.addToErrorLog(dsnErr);
			this.getDesignerDocument().checkForErrors();
			return;
		}

		
		// reset the wrapper api to the chosen package.
		if (apiInstance.getWrapperAPI() == null) {
				// A new package invalidates any earlier wrapper procedure and arguments, so they
				// are nulled. When no wrapper model exists, one is created holding only the
				// package.
				apiInstance.setWrapperAPI(new Procedure());
				apiInstance.getWrapperAPI().setPackageName(wrapperPackageName);
			
		}
		else
		{
			apiInstance.getWrapperAPI().setPackageName(wrapperPackageName);
			apiInstance.getWrapperAPI().setProcedureName(null);
			apiInstance.getWrapperAPI().setArgumentList(null);
		}

		TextButtonFormField wrapperProcedureNameField = (TextButtonFormField)getField("WrapperProcedureName");
		String procedureFieldValue = wrapperProcedureNameField.getValue()
				.toString();
		// getting procedure list.
		List<String> wrapperProcedureList = getWrapperProcedureList(wrapperPackageName, procedureFieldValue);
	
		Object[] values = wrapperProcedureList.toArray();
		// With no matching procedure, the user is told to execute the wrapper first and the
		// procedure field is cleared. Otherwise the dialog opens in wrapper mode.
		if (values == null || values.length == 0) {
			showExecuteWrapperDialog();
			wrapperProcedureNameField.clear();
			
		}else {
		showDialog(values, true, false, wrapperPackageName);
		}
	}

	/**
	 * Getting a list of wrapper procedure.
	 * @param  wrapperPackageName : The wrapper package name used for searching procedure.
	 * @param  wrapperProcedureName : The wrapper procedure name used for searching procedure.
	 * @return : The list of procedure.
	 */
	public List<String> getWrapperProcedureList(String wrapperPackageName,String wrapperProcedureName) {
		// Borrows the apps connection for one BusyWait DAO query filtered by package and typed
		// procedure text, then frees it.
		OracleEBSPLSQLAPIDAOBusyWait daoBusyWait = new OracleEBSPLSQLAPIDAOBusyWait(
				getAppsConnection());
		List<String> wrapperProcedureNameList = daoBusyWait.getWrapperProcedureName(wrapperPackageName,wrapperProcedureName);
		this.freeAppsConnection();
		return wrapperProcedureNameList;
	}

	
	/**
	 * Searching the wrapper package.
	 * 
	 * @param : void
	 * @return: void
	 */
	private void searchWrapperPackageName() {
		TextButtonFormField wrapperPackageNameField = (TextButtonFormField)getField("WrapperPackageName");
		String packageFieldValue = wrapperPackageNameField.getValue()
				.toString();
		// The filter uses the typed text and the API package name, so the EBS procedure on
		// apiInstance must already exist.
		List<String> wrapperPackageList = getWrapperPackageList(packageFieldValue);
		Object[] values = wrapperPackageList.toArray();
		if (values == null || values.length == 0) {
			// With no match, both wrapper fields, the wrapper tree table and the stored
			// WrapperArgumens XML are cleared, so the form and the configuration stay consistent.
			showExecuteWrapperDialog();
			wrapperPackageNameField.clear();

			TextButtonFormField wrapperProcedureNameField = (TextButtonFormField)getField("WrapperProcedureName");
			wrapperProcedureNameField.clear();
			OracleEBSAPITreeTableFormField parameterTreeTable = (OracleEBSAPITreeTableFormField)getField("PLSQLDetail","WrapperArgumens");
			parameterTreeTable.clear();

			XiNode config = (XiNode) this.getActivityModel()
					.getConfigurationXML();
			clearChildNodes(config, "WrapperArgumens");

			return;
		}

		String value = (String) JOptionPane.showInputDialog(this
				.getDesignerDocument().getFrame(),
				AEResourceUtils
						.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.selectPackageDialogMessage"), AEResourceUtils
						.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.selectPackageDialogTitle"),
				JOptionPane.QUESTION_MESSAGE, null, values,
				values[0]);
		if (value != null) {

			// A chosen package resets the wrapper model and clears the wrapper procedure field,
			// the tree and the stored WrapperArgumens, because they described the previous
			// package. Cancelling leaves everything as it was.
			wrapperPackageNameField.setValue(value);
			// reset the wrapper api to the chosen package.
			if (apiInstance.getWrapperAPI() == null) {
					apiInstance.setWrapperAPI(new Procedure());
					apiInstance.getWrapperAPI().setPackageName(value);
				
			}
			else
			{
				apiInstance.getWrapperAPI().setPackageName(value);
				apiInstance.getWrapperAPI().setProcedureName(null);
				apiInstance.getWrapperAPI().setArgumentList(null);
			}

			TextButtonFormField wrapperProcedureNameField = (TextButtonFormField)getField("WrapperProcedureName");
			wrapperProcedureNameField.clear();
			OracleEBSAPITreeTableFormField parameterTreeTable = (OracleEBSAPITreeTableFormField)getField("PLSQLDetail","WrapperArgumens");
			parameterTreeTable.clear();
			XiNode config = (XiNode) this.getActivityModel()
					.getConfigurationXML();
			clearChildNodes(config, "WrapperArgumens");
		}
	}

	public void showExecuteWrapperDialog(){
		// Informs the user that no wrapper package or procedure was found. validateWrapperInfo
		// shows it yet still returns true.
		JOptionPane
		.showMessageDialog(
				this.getDesignerDocument().getFrame(),
				AEResourceUtils
						.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.ExecuteWrapper"),
				AEResourceUtils
						.getDisplayNameForProperty("ae.activities.DialogInformationTitle"), JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * Getting a list of wrapper package.
	 * @param  packageFieldValue : The wrapper package used for searching.
	 * @return : The list of package.
	 */
	public List<String> getWrapperPackageList(String packageFieldValue) {

		OracleEBSPLSQLAPIDAOBusyWait daoBusyWait = new OracleEBSPLSQLAPIDAOBusyWait(getAppsConnection());
		// Passes the API package name as the second filter; getEbsAPI must be non-null here.
		List<String> wrapperPackageNameList = daoBusyWait.getWrapperPackageName(packageFieldValue,apiInstance.getEbsAPI().getPackageName());
		this.freeAppsConnection();
		return wrapperPackageNameList;

	}
	public Connection getConnection()
	{
		
		// Hands out the plugin-schema connection, not the apps one. The caller releases it with
		// freePluginConnecion.
		return this.getPluginConnection();
	}

	/**
	 * Builds a WrapperArgumens element named "package.procedure" and replaces any existing one in
	 * the configuration XML. Each argument becomes an Argument child with name, typeName,
	 * DATA_TYPE, IN_OUT and sequeue attributes. TABLE and PL/SQL TABLE arguments are expanded by
	 * handleTableType, and OBJECT and PL/SQL RECORD arguments by handleObjectType. The same node
	 * is then shown in the wrapper tree table.
	 */
	private void appendWrapperParameterToConfig(Procedure wrapperProcedure)
	{
		XiFactory factory = XiFactoryFactory.newInstance();
		XiNode parameterTypesNode = factory.createElement(ExpandedName
				.makeName("WrapperArgumens"));
		parameterTypesNode.setAttributeStringValue(ExpandedName
				.makeName("name"), wrapperProcedure.getPackageName() + "."
				+ wrapperProcedure.getProcedureName());
		

		XiNode config = (XiNode) this.getActivityModel()
		.getConfigurationXML();
		// Removing first keeps only one WrapperArgumens element in the configuration.
		clearChildNodes(config, "WrapperArgumens");
		config.appendChild(parameterTypesNode);
		
		String dataType;
		String name;
		String inOut;
		String typeName;
		List<Argument> argumentList = wrapperProcedure.getArgumentList();
		for (int i = 0; i < argumentList.size(); i++) {
			Argument argument = argumentList.get(i);
			name = argument.getName();
			inOut = argument.getInOut().getName();
			dataType = argument.getDataType().getName();
			

			XiNode parameterNode = factory.createElement(ExpandedName
					.makeName("Argument"));
			parameterNode.setAttributeStringValue(ExpandedName
					.makeName("name"), name);

			// Compares data type names without regard to case, so "table" and "TABLE" take the
			// same branch. Scalar arguments use the data type name as their typeName.
			if ("TABLE".equalsIgnoreCase(dataType)|| "PL/SQL TABLE".equalsIgnoreCase(dataType)) {
				Type typeDetails = argument.getTypeDetails();
				typeName = typeDetails.getName();
				parameterNode.setAttributeStringValue(ExpandedName
						.makeName("typeName"), typeName);

				handleTableType(parameterNode, typeDetails);
			} else if ("OBJECT".equalsIgnoreCase(dataType)|| "PL/SQL RECORD".equalsIgnoreCase(dataType)) {
				Type typeDetails = argument.getTypeDetails();
				typeName = typeDetails.getName();
				parameterNode.setAttributeStringValue(ExpandedName
						.makeName("typeName"), typeName);
				handleObjectType(parameterNode, typeDetails);
			} else {
				parameterNode.setAttributeStringValue(ExpandedName
						.makeName("typeName"), dataType);
			}
			
			parameterNode.setAttributeStringValue(ExpandedName
					.makeName("DATA_TYPE"), dataType);
			parameterNode.setAttributeStringValue(ExpandedName
					.makeName("IN_OUT"), inOut);
			parameterNode.setAttributeStringValue(ExpandedName
					.makeName("sequeue"), String.valueOf(argument.getSequence()));
			parameterTypesNode.appendChild(parameterNode);
		}
		
		OracleEBSAPITreeTableFormField parameterTreeTable = (OracleEBSAPITreeTableFormField)getField("PLSQLDetail","WrapperArgumens");
		parameterTreeTable.setTreeTableNode(parameterTypesNode);
		
	}
	/**
	 * Handling object type.
	 * 
	 * @param parameterNode: The node the attributes are appended to.
	 * @param typeDetails: The object type.
	 * @return: void
	 */
	private void handleObjectType(XiNode parameterNode, Type typeDetails) {
		// Adds one attribute child per type attribute and recurses, so the XML nesting mirrors the
		// type nesting. PLSQL_RECORD descends through handleObjectType and PLSQL_TABLE through
		// handleTableType. OBJECT records its type name in both typeName and DATA_TYPE without
		// descending. Every other type uses its data type name for both. sequeue holds the
		// attribute number.
		XiFactory factory = XiFactoryFactory.newInstance();
		
		
		List<TypeAttribute> attributeList = typeDetails.getAttributeList();
		for (int j = 0; j < attributeList.size(); j++) {
			
			TypeAttribute typeAttributes = attributeList.get(j);
			String attributeName = typeAttributes.getAttributeName();
			Argument.DATA_TYPE  attributeDatatype = typeAttributes.getAttributeDataType();
			String attributeNo = String.valueOf(typeAttributes.getAttributeNo());

			XiNode attributesNode = factory.createElement(ExpandedName
					.makeName("attribute"));
			attributesNode.setAttributeStringValue(ExpandedName
					.makeName("name"), attributeName);
			
			if (attributeDatatype.equals(Argument.DATA_TYPE.PLSQL_RECORD) ) {
				String attributeTypename = typeAttributes.getAttributeTypeName();
				attributesNode.setAttributeStringValue(ExpandedName
						.makeName("typeName"), attributeTypename);
				attributesNode.setAttributeStringValue(ExpandedName
						.makeName("DATA_TYPE"), attributeDatatype.getName());

				Type type = typeAttributes.getType();
				handleObjectType(attributesNode,type);
			} else if (attributeDatatype.equals(Argument.DATA_TYPE.PLSQL_TABLE) ) {
				String attributeTypename = typeAttributes.getAttributeTypeName();
				attributesNode.setAttributeStringValue(ExpandedName
						.makeName("typeName"), attributeTypename);
				attributesNode.setAttributeStringValue(ExpandedName
						.makeName("DATA_TYPE"), attributeDatatype.getName());

				Type type = typeAttributes.getType();
				
				handleTableType(attributesNode,type);
			} else if (attributeDatatype.equals(Argument.DATA_TYPE.OBJECT)) {
				String attributeTypename = typeAttributes.getAttributeTypeName();
				attributesNode.setAttributeStringValue(ExpandedName
						.makeName("typeName"), attributeTypename);
				// For OBJECT attributes, DATA_TYPE holds the attribute's type name rather than the
				// data type name.
				attributesNode.setAttributeStringValue(ExpandedName
						.makeName("DATA_TYPE"), attributeTypename);
			}else{
				attributesNode.setAttributeStringValue(ExpandedName
						.makeName("typeName"), attributeDatatype.getName());
				attributesNode.setAttributeStringValue(ExpandedName
						.makeName("DATA_TYPE"), attributeDatatype.getName());
			}
			attributesNode.setAttributeStringValue(ExpandedName
					.makeName("sequeue"), attributeNo);
			
			parameterNode.appendChild(attributesNode);
		}
		
	}
	
	/**
	 * Handling table type.
	 * 
	 * @param parameterNode: The node the attributes are appended to.
	 * @param typeDetails: The table type.
	 * @return: void
	 */
	private void handleTableType(XiNode parameterNode, Type typeDetails) 
	{
		// Handles two table shapes. A single attribute whose name is a database type is a scalar
		// collection and yields one attribute element without sequeue. Otherwise the attributes
		// are grouped under an element named after the type's referenced name. For example, a
		// table of a three-field record gives one referenced-name element holding three attribute
		// children.
		XiFactory factory = XiFactoryFactory.newInstance();
		List<TypeAttribute> attributeList = typeDetails.getAttributeList();
		// check if the table type is simple scalar type.
		if (attributeList.size() == 1 && OracleEBSPLSQLAPIUtil.isDatabaseType(attributeList.get(0).getAttributeName())) {
			// simple scalar collection. For example: TABLE OF VARCHAR2(64)
			XiNode attributesNode = factory.createElement(ExpandedName
					.makeName("attribute"));
			attributesNode.setAttributeStringValue(ExpandedName
					.makeName("name"), attributeList.get(0).getAttributeName());
			attributesNode.setAttributeStringValue(ExpandedName
					.makeName("typeName"), attributeList.get(0)
					.getAttributeDataType().getName());

			attributesNode.setAttributeStringValue(ExpandedName
					.makeName("DATA_TYPE"), attributeList.get(0)
					.getAttributeDataType().getName());
			parameterNode.appendChild(attributesNode);
		}else{
			XiNode parameters = null;
			// The grouping element is created only when there are attributes. With none, the loop
			// below runs zero times and nothing is appended.
			if(attributeList.size()!=0){
				parameters = factory.createElement(ExpandedName.makeName(typeDetails.getReferencedName()));
				parameterNode.appendChild(parameters);
			}

			for (int j = 0; j < attributeList.size(); j++) {

				TypeAttribute typeAttributes = attributeList.get(j);
				String attributeName = typeAttributes.getAttributeName();
				Argument.DATA_TYPE attributeDatatype = typeAttributes
						.getAttributeDataType();
				String attributeTypename = typeAttributes.getAttributeTypeName();
                             
                                String attributeNo = String.valueOf(typeAttributes.getAttributeNo());
				XiNode attributesNode = factory.createElement(ExpandedName
						.makeName("attribute"));
				attributesNode.setAttributeStringValue(ExpandedName
						.makeName("name"), attributeName);
				attributesNode.setAttributeStringValue(ExpandedName
						.makeName("sequeue"), attributeNo);
				parameters.appendChild(attributesNode);
				
				// Nested records and tables recurse exactly as in handleObjectType; OBJECT again
				// stores its type name in both attributes.
				if (attributeDatatype.equals(Argument.DATA_TYPE.PLSQL_RECORD)) {
					attributesNode.setAttributeStringValue(ExpandedName
							.makeName("typeName"), attributeTypename);
					attributesNode.setAttributeStringValue(ExpandedName
							.makeName("DATA_TYPE"), attributeDatatype.getName());

					Type type = typeAttributes.getType();
					handleObjectType(attributesNode,type);
				}else if (attributeDatatype.equals(Argument.DATA_TYPE.PLSQL_TABLE)) {
					attributesNode.setAttributeStringValue(ExpandedName
							.makeName("typeName"), attributeTypename);
					attributesNode.setAttributeStringValue(ExpandedName
							.makeName("DATA_TYPE"), attributeDatatype.getName());
					Type type = typeAttributes.getType();
					handleTableType(attributesNode,type);
				} else if (attributeDatatype.equals(Argument.DATA_TYPE.OBJECT)) {
					attributesNode.setAttributeStringValue(ExpandedName
							.makeName("typeName"), attributeTypename);
					attributesNode.setAttributeStringValue(ExpandedName
							.makeName("DATA_TYPE"), attributeTypename);
				}else{
					attributesNode.setAttributeStringValue(ExpandedName
							.makeName("typeName"), attributeDatatype.getName());
					attributesNode.setAttributeStringValue(ExpandedName
							.makeName("DATA_TYPE"), attributeDatatype.getName());
				}				
			}
		}
		
	}	
	
	/**
	 * "reset" re-syncs the wrapper fields with the stored HasWrapper value before super restores
	 * the form. "ok" on the Configuration form runs every validation, and any failure returns
	 * before super, so the OK does not complete. Any other button name does nothing here, and
	 * super is not called.
	 */
	public void buttonPressed(ConfigForm configform, String buttonName) {

		if (buttonName.equals("reset")) {
			
			String hasWrapper = getValue("HasWrapper");

		
				if (hasWrapper != null && "true".equals(hasWrapper)) {
					setWrapperState(true);
				} else {
					setWrapperState(false);
				}
			
			super.buttonPressed(configform,buttonName);
		} else if (buttonName.equals("ok")) {
			if (configform != null
					&& "Configuration".equals(configform.getName())) {
				// Clearing first means only messages set during this validation run are logged.
				errorMessage = null;
				String ret = loadSharedResource();
				if (!"".equals(ret)) {
					DesignerError dsnErr = DesignerErrorsHelper
							.createDesignerError(this, "BW-ORACLEEBS-100012",
									ret);
					dsnErr.setAssociatedResource(sharedResource);
					DesignerError.addToErrorLog(dsnErr);
					this.getDesignerDocument().checkForErrors();
					return;
				}

				boolean apiFlag  = false;
	
				Class[] type = {  };
				Object[] args = {  };

				BusyWait progress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...","Working....");

				progress.updateStatus("Please wait...");
				try {
					// If validateAPIInfo throws, the error is logged and apiFlag stays false, so
					// the check below still returns.
					apiFlag = (Boolean) progress.executeAllowException(this,"validateAPIInfo", type, args);
				} catch (Throwable e) {
					
					DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100020",e.getMessage());
					dsnErr.setAssociatedResource(this);
					DesignerError.addToErrorLog(dsnErr);
					this.getDesignerDocument().checkForErrors();
				}
				
				if (apiFlag == false) {
					if(errorMessage != null) {
						
						DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this,
								"BW-ORACLEEBS-100020", errorMessage);
						dsnErr.setAssociatedResource(this);
						DesignerError.addToErrorLog(dsnErr);
						this.getDesignerDocument().checkForErrors();
						
					}
					
					return;
				}

				CheckBoxFormField havingWrapperCheckBoxFormField = (CheckBoxFormField)getField("HasWrapper");

				if (havingWrapperCheckBoxFormField.isSelected()) {
					boolean wrapperFlag = false;
					BusyWait wrapperProgress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...","Working....");

				    wrapperProgress.updateStatus("Please wait...");
					try {
						wrapperFlag = (Boolean) wrapperProgress.executeAllowException(this,"validateWrapperInfo", type, args);
					} catch (Throwable e) {
						DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100013",e.getMessage());
						dsnErr.setAssociatedResource(this);
						DesignerError.addToErrorLog(dsnErr);
						this.getDesignerDocument().checkForErrors();

					}

					if (wrapperFlag == false) {
						if(errorMessage != null) {
							
							DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this,
									"BW-ORACLEEBS-100013", errorMessage);
							dsnErr.setAssociatedResource(this);
							DesignerError.addToErrorLog(dsnErr);
							this.getDesignerDocument().checkForErrors();
							
						}
						
						return;
					}			
				}
				
				//validate the call procedure timeout.
				try {
					// The parsed value is discarded; this only checks that the timeout is an
					// integer. A global variable reference is first resolved to its value. For
					// example, "60" passes, while "abc" throws NumberFormatException and logs an
					// error.
					if(OracleEBSFieldValueUtil.isGlobalVar((String)getValue("CallProcedureTimeout")))
						Integer.parseInt(OracleEBSFieldValueUtil.getGlobalFieldValue("CallProcedureTimeout",this));
					else 
						Integer.parseInt((String)getValue("CallProcedureTimeout"));
				} catch (NumberFormatException e) {
					DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100013",AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.validateAPICallProcedureTimeoutValueFailed"));
					dsnErr.setAssociatedResource(this);
					DesignerError.addToErrorLog(dsnErr);
					this.getDesignerDocument().checkForErrors();
					return;
				} catch (OracleEBSPluginException e){
					DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100013",e.getMessage());
					dsnErr.setAssociatedResource(this);
					DesignerError.addToErrorLog(dsnErr);
					this.getDesignerDocument().checkForErrors();
					return;
				}
				boolean preFlag = true;
				BusyWait preProgress = new BusyWait(WindowTracker.getDialogParent(), "Please wait...","Working....");
				preProgress.updateStatus("Please wait...");
				try {
					preFlag = (Boolean) preProgress.executeAllowException(this,"validatePrerequisiteInfo", type, args);
				} catch (Throwable e) {
					DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100013",e.getMessage());
					dsnErr.setAssociatedResource(this);
					DesignerError.addToErrorLog(dsnErr);
					this.getDesignerDocument().checkForErrors();
					return;
					
				}

				if (!preFlag && errorMessage != null ) {
					
					DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this,
							"BW-ORACLEEBS-100020", errorMessage);
					dsnErr.setAssociatedResource(this);
					DesignerError.addToErrorLog(dsnErr);
					this.getDesignerDocument().checkForErrors();
					return;
				}

			}
			
			// Reached both after a successful Configuration validation and for OK on any other
			// form, so the model always reflects the stored values before super runs.
			loadInitAPIInstance();
			super.buttonPressed(configform,buttonName);
		}
	}

	  /**
	   * Lists packages matching the typed text. When none match, it clears the package, procedure,
	   * API tree, wrapper fields and both argument nodes in the configuration. When one is picked,
	   * it resets the EBS model to that package, clears everything that depended on the old one
	   * and marks the resource dirty.
	   */
	  private void searchAPIPackageName() {
		 
		  TextButtonFormField packageNameField = (TextButtonFormField)getField("APIPackageName");
		  
			List<String> packageName = new ArrayList<String>();
			try {
				packageName = getAPIPackageList(packageNameField);
				
			} catch (SQLException e) {
				DesignerError dsnErr = DesignerErrorsHelper
						.createDesignerError(this, "BW-ORACLEEBS-100010", e
								.getMessage());
				dsnErr.setAssociatedResource(sharedResource);
				DesignerError.addToErrorLog(dsnErr);

				this.getDesignerDocument().checkForErrors();
				return;
			}

			Object[] eventArr = packageName.toArray();
			if (eventArr == null || eventArr.length == 0) {
				JOptionPane
						.showMessageDialog(
								WindowTracker.getDialogParent(),
								AEResourceUtils
										.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.NoPackage"),
								AEResourceUtils
										.getDisplayNameForProperty("ae.activities.DialogErrorTitle"), JOptionPane.ERROR_MESSAGE);
				packageNameField.clear();
				
				TextButtonFormField procedureField = (TextButtonFormField)getField("APIProcedureName");
				procedureField.clear();
				
				OracleEBSAPITreeTableFormField parameterTreeTable = (OracleEBSAPITreeTableFormField)getField("PLSQLDetail","APIArguments");
				parameterTreeTable.clear();
	
				clearWrapperFormField();
				
				XiNode config = (XiNode) this.getActivityModel()
						.getConfigurationXML();
				clearChildNodes(config, "APIArguments");
				clearChildNodes(config, "WrapperArgumens");

				return;
			}
  
			String s = (String) JOptionPane.showInputDialog(
					WindowTracker.getDialogParent(),
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.selectPackageDialogMessage"),
					AEResourceUtils
							.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.selectPackageDialogTitle"),
					JOptionPane.QUESTION_MESSAGE, null, eventArr,
					eventArr[0]);
			if (s != null) {
				packageNameField.setValue(s);
				
				// reset the api to the chosen package.
				if (apiInstance.getEbsAPI() == null) {
						apiInstance.setEbsAPI(new Procedure());
						apiInstance.getEbsAPI().setPackageName(s);
				}
				else
				{
					apiInstance.getEbsAPI().setPackageName(s);
					apiInstance.getEbsAPI().setProcedureName(null);
					apiInstance.getEbsAPI().setArgumentList(null);
				}

				TextButtonFormField procedureField = (TextButtonFormField)getField("APIProcedureName");
				procedureField.clear();
				
				OracleEBSAPITreeTableFormField parameterTreeTable = (OracleEBSAPITreeTableFormField)getField("PLSQLDetail","APIArguments");
				parameterTreeTable.clear();
				
				clearWrapperFormField();

				XiNode config = (XiNode) this.getActivityModel().getConfigurationXML();
				
				
				clearChildNodes(config, "APIArguments");
				clearChildNodes(config, "WrapperArgumens");
				// Only a confirmed selection sets the dirty flag; the no-match branch above clears
				// fields without calling setDirty.
				this.setDirty(true);
			}
		}

	public List<String> getAPIPackageList(TextButtonFormField packageNameField) throws SQLException {
		/*  Getting a list of api package name.
		 * used for searching the api package name.
		 * 
		 * @param packageNameField: the field holding the search value
		 * @return:  The list of package.
		 * @throws : SQLException
		 */
		
		OracleEBSPLSQLAPIDAO dao = new OracleEBSPLSQLAPIDAO(getAppsConnection());
		// The finally block returns the connection even when the query throws; the catch rethrows
		// the SQLException unchanged.
		try
		{
			return dao.getAPIPackageName(packageNameField.getValue().toString());
		}catch(SQLException e)
		{
			throw e;
		}
		finally
		{
			freeAppsConnection();
		}
	}

	  public List<String> getPackageList(String like, String owner) throws SQLException {
			/*  Getting a list of package name of the owner.
			 * used for searching the prerequisite package name.
			 * 
			 * @param like: the search value
			 * @param owner: the package owner
			 * @return:  The list of package.
			 * @throws : SQLException
			 */
			
			OracleEBSPLSQLAPIDAO dao = new OracleEBSPLSQLAPIDAO(getAppsConnection());
			// Same borrow-and-release pattern, filtered by the typed text and the package owner
			// taken from the prerequisite row.
			try
			{
				return dao.getAPIPackageName(like,owner);
			}
			finally
			{
				freeAppsConnection();
			}
		}
	/**
	 * Clearing wrapper fields on design.
	 * 
	 * @param : void
	 * @return: void
	 */
	private void clearWrapperFormField() {
		// Unlike setWrapperState(false), this also clears the wrapper values besides hiding them
		// and unticking HasWrapper. It does not touch apiInstance's wrapper or the configuration
		// XML.
		CheckBoxFormField havingWrapperCheckBoxFormField = (CheckBoxFormField)getField("HasWrapper");
		havingWrapperCheckBoxFormField.setSelected(false);
		TextFormField wrapperPackageNameTextFormField = (TextFormField)getField("WrapperPackageName");
		wrapperPackageNameTextFormField.clear();
		wrapperPackageNameTextFormField.setVisible(false);

		TextFormField wrapperProcedureNameTextFormField = (TextFormField)getField("WrapperProcedureName");
		
		wrapperProcedureNameTextFormField.clear();
		wrapperProcedureNameTextFormField.setVisible(false);

		OracleEBSAPITreeTableFormField WrapperParameterTreeTable = (OracleEBSAPITreeTableFormField)getField("PLSQLDetail","WrapperArgumens");
		WrapperParameterTreeTable.clear();
		WrapperParameterTreeTable.setVisible(false);

	}

	/**
	 * Searching the api procedure.
	 * 
	 * @param : void
	 * @return: void
	 */
	private void searchAPIProcedureName() {

		TextButtonFormField packageNameField = (TextButtonFormField)getField("APIPackageName");
		TextButtonFormField procedureNameField = (TextButtonFormField)getField("APIProcedureName");
		List<String> procedureNameList = new ArrayList<String>();
		try {

			// Checks the resolved package name against the database first. A blank or unknown
			// package shows an error dialog and stops before anything is reset.
			if (!validateAPIPackageName()) {
				JOptionPane
						.showMessageDialog(
								WindowTracker.getDialogParent(),
								AEResourceUtils
										.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.PackageUnavailable"),
								AEResourceUtils
										.getDisplayNameForProperty("ae.activities.DialogErrorTitle"), JOptionPane.ERROR_MESSAGE);
				
				return;
			}
			else 
			{
				// Resets the EBS model to the current package and drops any old procedure name and
				// arguments, so a later pick starts clean.
				if (apiInstance.getEbsAPI() == null) {
					apiInstance.setEbsAPI(new Procedure());
					
					apiInstance.getEbsAPI().setPackageName(packageNameField.getValue().toString());
			}
			else
			{
				apiInstance.getEbsAPI().setPackageName(packageNameField.getValue().toString());
				apiInstance.getEbsAPI().setProcedureName(null);
				apiInstance.getEbsAPI().setArgumentList(null);
			}
				// Uses the typed procedure text as the search filter within the package.
				procedureNameList = this.getAPIProcedureList(packageNameField.getValue().toString(),procedureNameField.getValue().toString());

			}
		} catch (OracleEBSPluginException e) {
			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
					this, "BW-ORACLEEBS-100007", e.getMessage());
			dsnErr.setAssociatedResource(this);
			DesignerError.addToErrorLog(dsnErr);
			this.getDesignerDocument().checkForErrors();
			return;
		} catch (SQLException e) {

			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
					this, "BW-ORACLEEBS-100010", e.getMessage());
			dsnErr.setAssociatedResource(sharedResource);
			DesignerError.addToErrorLog(dsnErr);
			this.getDesignerDocument().checkForErrors();
			return;
		}

		Object[] eventArr = procedureNameList.toArray();
		// With no match, the procedure field, the API tree and the wrapper fields are cleared.
		// Otherwise the dialog opens in API mode.
		if (eventArr == null || eventArr.length == 0) {

			JOptionPane.showMessageDialog(this.getDesignerDocument()
					.getFrame(), AEResourceUtils
					.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.NoProcedure"),
					AEResourceUtils.getDisplayNameForProperty("ae.activities.DialogInformationTitle"), JOptionPane.INFORMATION_MESSAGE);

			procedureNameField.clear();
			OracleEBSAPITreeTableFormField parameterTreeTable = (OracleEBSAPITreeTableFormField)getField("PLSQLDetail","APIArguments");
			parameterTreeTable.clear();
			clearWrapperFormField();

			return;
		} else {
			showDialog(eventArr, false, false,packageNameField.getValue().toString());
		}

	}

	/**
	 * show the dialog .
	 * 
	 * @param eventArr: The list for searching.
	 * @param isWrapperType: Whether the eventArr is a list for wrappe procedure or api procedure.
	 * @return: void
	 */
	public void showDialog(Object[] eventArr, boolean isWrapperType,boolean isPreType,String pkg) {
		// isPreType selects prerequisite mode, and pkg passes the package for the dialog's
		// lookups.
		OracleEBSPLSQLAPIDialog dialog = new OracleEBSPLSQLAPIDialog(
				WindowTracker.getDialogParent(),
				this, eventArr, true, isWrapperType,isPreType,pkg);
		dialog.setVisible(true);
	}

	/**
	 * Getting a list of api procedure.
	 * @param  packageName : The api package name used for searching procedure.
	 * @param  procedureFieldValue : The api procedure name used for searching procedure.
	 * @return : The list of procedure.
	 * @throws : OracleEBSPluginException, SQLException
	 */
	public List<String> getAPIProcedureList(String packageName,
			String procedureFieldValue) throws OracleEBSPluginException,
			SQLException {

		// Pairs getAppsConnection with freeAppsConnection around one DAO query for procedure names
		// in the package that match the typed value.
		OracleEBSPLSQLAPIDAO dao = new OracleEBSPLSQLAPIDAO(getAppsConnection());
		List<String> procedureNameList = dao.getAPIProcedureName(packageName,
				procedureFieldValue);
		this.freeAppsConnection();
		return procedureNameList;
	}

	public List<String> getProcedureList(String packageName,
			String procedureFieldValue) throws SQLException {

		// Same pattern as getAPIProcedureList, but queries prerequisite procedure names.
		OracleEBSPLSQLAPIDAO dao = new OracleEBSPLSQLAPIDAO(getAppsConnection());
		List<String> procedureNameList = dao.getPreProcedureName(packageName,
				procedureFieldValue);
		this.freeAppsConnection();
		return procedureNameList;
	}
	/**
	 * Builds an APIArguments element named "package.procedure". Both argument nodes are removed
	 * from the configuration first, because a new API also invalidates any wrapper description.
	 * Each argument records name, typeName, DATA_TYPE, IN_OUT and sequeue. PL/SQL TABLE and RECORD
	 * arguments are expanded, and an argument with no data type gets an empty DATA_TYPE.
	 */
	private void appendApiArgumentToConfig(Procedure ebsProcedure) {
		XiFactory factory = XiFactoryFactory.newInstance();
		boolean flag = false;
		XiNode parameterTypesNode = factory.createElement(ExpandedName
				.makeName("APIArguments"));
		parameterTypesNode.setAttributeStringValue(ExpandedName
				.makeName("name"), ebsProcedure.getPackageName() + "."
				+ ebsProcedure.getProcedureName());
		

		XiNode config = (XiNode) this.getActivityModel()
				.getConfigurationXML();
		clearChildNodes(config, "APIArguments");
		clearChildNodes(config, "WrapperArgumens");
		config.appendChild(parameterTypesNode);

		String dataType;
		List<Argument> argumentList = ebsProcedure.getArgumentList();
		for (int i = 0; i < argumentList.size(); i++) {
			Argument argument = argumentList.get(i);

			XiNode parameterNode = factory.createElement(ExpandedName
					.makeName("Argument"));
			parameterNode.setAttributeStringValue(ExpandedName
					.makeName("name"), argument.getName());
			parameterNode.setAttributeStringValue(ExpandedName
					.makeName("typeName"), argument.getTypeName());

			if( argument.getDataType() != null ){
				parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"), argument.getDataType().getName());
				dataType = argument.getDataType().getName();
				Type typeDetails = argument.getTypeDetails();

				if ("PL/SQL TABLE"
						.equalsIgnoreCase(dataType)) 
				{
					handleTableType(parameterNode, typeDetails);
				} else if (
				// 如果参数类型为PL/SQL RECORD的
				 "PL/SQL RECORD"
						.equalsIgnoreCase(dataType)) 
						{
					handleObjectType(parameterNode, typeDetails);
				}
			}else{
				parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"),"");
			}
			
		
			parameterNode.setAttributeStringValue(ExpandedName
					.makeName("IN_OUT"), argument.getInOut()
					.getName());
			
			parameterNode.setAttributeStringValue(ExpandedName
					.makeName("sequeue"), String.valueOf(argument.getSequence()));
			parameterTypesNode.appendChild(parameterNode);
			// OBJECT and BOOLEAN arguments need a wrapper procedure.
			if (argument.getDataType() == Argument.DATA_TYPE.OBJECT || argument.getDataType() == Argument.DATA_TYPE.PLSQL_BOOLEAN) {

				flag = true;
			}
		}
		OracleEBSAPITreeTableFormField parameterTreeTable = (OracleEBSAPITreeTableFormField)getField("PLSQLDetail","APIArguments");
		parameterTreeTable.setTreeTableNode(parameterTypesNode);

		// Records the decision in both the model and the form, so HasWrapper and the wrapper field
		// visibility follow the argument types.
		if (flag == false) {
			apiInstance.setHasWrapper(false);
			setWrapperState(false);
		} else {

			apiInstance.setHasWrapper(true);
			setWrapperState(true);			
		}

	}

	/**
	 * Handling the wrapper type.
	 * 
	 * @param dataType: "TABLE" or "OBJECT".
	 * @param typeName: The name of the type to load.
	 * @param type: The type to fill.
	 * @return: void
	 */
	private void handleWrapperType(String dataType,String typeName,Type type) 
	{

		// Fills the given Type from DAO rows. For TABLE, a single row with a single column is a
		// scalar element type. Otherwise each row is read as name at index 0, data type at 1 and
		// attribute number at 2, and the first row's index 3 becomes the referenced name. Base
		// types map directly and INTEGER maps to NUMBER. Other types are classified by
		// isDatabaseType and recurse as TABLE for COLLECTION or OBJECT for OBJECT.
		OracleEBSPLSQLAPIDAOBusyWait daoBusyWait = new OracleEBSPLSQLAPIDAOBusyWait(
				getAppsConnection());
		if (dataType.equalsIgnoreCase("TABLE")) {
		
			type.setTypeCode(Type.TYPECODE.COLLECTION);
			List<TypeAttribute> attributeList = new ArrayList<TypeAttribute>();
			type.setAttributeList(attributeList);
			List<Object[]> tableArgumnetList = daoBusyWait.getWrapperTableArguments(typeName,getUser());

			type.setAttributeNumber(tableArgumnetList.size());
			// A row such as a lone type name counts as a scalar collection: one attribute is
			// created whose name is that type and whose data type is looked up by the same name.
			if (tableArgumnetList.size() == 1
					&& tableArgumnetList.get(0).length == 1) {
				// The attribute is a scala type.

				String subType = tableArgumnetList.get(0)[0].toString();

				TypeAttribute typeAttributes = new TypeAttribute();
				typeAttributes.setAttributeName(subType);
				typeAttributes.setAttributeDataType(Argument.DATA_TYPE
						.getDataTypeByName(subType));
				attributeList.add(typeAttributes);
			} else {
				
				if (tableArgumnetList.size()!=0)
					type.setReferencedName(tableArgumnetList.get(0)[3].toString());

				 // OBJECT RECORD
				for (int m = 0; m < tableArgumnetList.size(); m++) {
	
					Object[] tmp = tableArgumnetList
							.get(m);

					String attribbuteDataType = tmp[1].toString();
					String attributeName = tmp[0].toString();
					Integer attributeNo = Integer.valueOf(tmp[2].toString());
					TypeAttribute typeAttributes = new TypeAttribute();
					typeAttributes.setAttributeName(attributeName);
					if (OracleEBSPLSQLAPIUtil.isBaseType(attribbuteDataType)) {

						typeAttributes.setAttributeDataType(Argument.DATA_TYPE
								.getDataTypeByName(attribbuteDataType));
					} else if ("INTEGER".equalsIgnoreCase(attribbuteDataType))
					{
						typeAttributes
								.setAttributeDataType(Argument.DATA_TYPE.NUMBER);
					} else { // The type is a table record for oracle database.

						Type attributeType = new Type();
						attributeType.setName(attributeName);
						typeAttributes.setType(attributeType);

						// A result other than COLLECTION or OBJECT, including "" after a logged
						// SQL error, leaves the nested attribute's data type unset.
						String attributedatatype = isDatabaseType(attribbuteDataType);
						if (attributedatatype
								.equalsIgnoreCase("COLLECTION")) {
							typeAttributes.setAttributeDataType(Argument.DATA_TYPE.TABLE);
							handleWrapperType("TABLE",attributeName,attributeType);
						} else if (attributedatatype.equalsIgnoreCase("OBJECT"))
						{
							typeAttributes.setAttributeDataType(Argument.DATA_TYPE.OBJECT);
							handleWrapperType("OBJECT",attributeName,attributeType);
						}
					}
					typeAttributes.setAttributeNo(attributeNo);
					attributeList.add(typeAttributes);
				}
			}
		} else if (dataType.equalsIgnoreCase("OBJECT")) {
			type.setTypeCode(Type.TYPECODE.OBJECT);
			List<TypeAttribute> attributeList = new ArrayList<TypeAttribute>();
			type.setAttributeList(attributeList);
			// This is a object record type.
			List<Object[]> objArgumnetList = daoBusyWait.getWrapperObjectArguments(typeName);
			type.setAttributeNumber(objArgumnetList.size());
			for (int n = 0; n < objArgumnetList.size(); n++) {
				Object[] tmp = objArgumnetList.get(n);
				TypeAttribute typeAttributes = new TypeAttribute();

				String attributeName = tmp[0].toString();
				String attribbuteDataType = tmp[1].toString();
				typeAttributes.setAttributeName(attributeName);
				if (OracleEBSPLSQLAPIUtil.isBaseType(attribbuteDataType)) {
					// 表记录中的属性是基本类型的.
					typeAttributes.setAttributeDataType(Argument.DATA_TYPE
							.getDataTypeByName(attribbuteDataType));

				} else if (
				// 表记录中的属性是PLSQL INTEGER类型的
				"INTEGER".equalsIgnoreCase(attribbuteDataType)) {
					typeAttributes.setAttributeDataType(Argument.DATA_TYPE.NUMBER);

				} else { // The type is a table record for oracle database.

					Type attributeType = new Type();
					attributeType.setName(attributeName);
					typeAttributes.setType(attributeType);

					String attributedatatype = isDatabaseType(attribbuteDataType);
					if (attributedatatype.equalsIgnoreCase("COLLECTION")) {

						handleWrapperType("TABLE",attributeName,attributeType);
					} else if (attributedatatype.equalsIgnoreCase("OBJECT")) {
				
						handleWrapperType("OBJECT",attributeName,attributeType);
					}
				}
				typeAttributes.setAttributeNo(Integer.valueOf(tmp[2].toString()));
				attributeList.add(typeAttributes);
			}

		}
		this.freeAppsConnection();
	}

	private String isDatabaseType(String typeName) {
		// Returns the DAO's classification of the type name. On SQLException it logs a designer
		// error and returns "", which matches neither "COLLECTION" nor "OBJECT" in the callers.
		OracleEBSPLSQLAPIDAO dao = new OracleEBSPLSQLAPIDAO(getAppsConnection());
		String dataType = "";

		try {
			dataType = dao.isDatabaseType(typeName);
		} catch (SQLException e) {

			DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(
					this, "BW-ORACLEEBS-100010", e.getMessage());
			
			DesignerError.addToErrorLog(dsnErr);
			this.getDesignerDocument().checkForErrors();
		}
		return dataType;
	}
	public List<Object[]> getWrapperProcedureList(String wrapperPacekageName) {
		// Returns raw rows for the wrapper package rather than names, through the BusyWait DAO.
		OracleEBSPLSQLAPIDAOBusyWait dao = new OracleEBSPLSQLAPIDAOBusyWait(
				getAppsConnection());
		List<Object[]> wrapperProcedureNameList = dao
				.getWrapperProcedureName(wrapperPacekageName);
		this.freeAppsConnection();
		return wrapperProcedureNameList;
	}


	public List<String[]> getAPIParameter(String packageName,
			String procedureName, String overload) {

		// Each returned row is read by getAPIParameters as name, type name, direction code and
		// sequence, in that order.
		OracleEBSPLSQLAPIDAOBusyWait dao = new OracleEBSPLSQLAPIDAOBusyWait(
				getAppsConnection());

		List<String[]> parameters = new ArrayList<String[]>();
		parameters = dao.getAPIParameter(packageName, procedureName, overload);
		this.freeAppsConnection();
		return parameters;
	}

	/**
	 * Setting wrapper states which incude wrapper package and wrapper procedure.
	 * @param: If the api has wrapper.
	 * @return: void
	 */
	protected void setWrapperState(boolean flag) {
		// flag ticks or unticks HasWrapper and shows or hides the three wrapper widgets together.
		// Field values are kept; clearWrapperFormField is the method that also empties them.
		CheckBoxFormField havingWrapperCheckBoxFormField = (CheckBoxFormField)getField("HasWrapper");
		
		havingWrapperCheckBoxFormField.setSelected(flag);

		TextButtonFormField wrapperPackageFormField = (TextButtonFormField)getField("WrapperPackageName");
		wrapperPackageFormField.setVisible(flag);

		TextButtonFormField wrapperProcedureFormField =(TextButtonFormField)getField("WrapperProcedureName");
	
		wrapperProcedureFormField.setVisible(flag);

	

		OracleEBSAPITreeTableFormField WrapperParameterTreeTable = (OracleEBSAPITreeTableFormField)getField("PLSQLDetail","WrapperArgumens");
		WrapperParameterTreeTable.setVisible(flag);
	}

	public boolean validateAPIPackageName() throws OracleEBSPluginException,
			SQLException {
		// Resolves a global-variable value first. A blank name returns false without touching the
		// database.
		String packageName = OracleEBSFieldValueUtil.getGlobalFieldValue("APIPackageName",this);
		
		if (packageName == null || "".equals(packageName))
			return false;

		OracleEBSPLSQLAPIDAO dao = new OracleEBSPLSQLAPIDAO(getAppsConnection());

		boolean flag = dao.validateAPIPackageName(packageName);
		this.freeAppsConnection();
		return flag;
	}

	public boolean validateAPIProcedureName() throws OracleEBSPluginException,
			SQLException {
		// A blank procedure returns false. The package is not checked here, because
		// validateAPIInfo calls validateAPIPackageName first.
		String procedureName = OracleEBSFieldValueUtil.getGlobalFieldValue("APIProcedureName",this);
		String packageName = OracleEBSFieldValueUtil.getGlobalFieldValue("APIPackageName",this);

		if (procedureName == null || "".equals(procedureName))
			return false;

		OracleEBSPLSQLAPIDAO dao = new OracleEBSPLSQLAPIDAO(getAppsConnection());
		boolean flag = dao.validateAPIProceduceName(packageName, procedureName);
		this.freeAppsConnection();
		return flag;
	}

	/**
	 * Checks that the package and procedure exist, then compares the resolved names with the EBS
	 * model. When the model is empty or holds other names, it is replaced and the procedure dialog
	 * opens so the user can pick the exact procedure and arguments, and the method still returns
	 * true. For example, fields PKG_A.PROC_X against a model holding PKG_A.PROC_Y take the second
	 * branch.
	 */
	public boolean validateAPIInfo() throws OracleEBSPluginException,
			SQLException {

		if (this.validateAPIPackageName() == false) {
			errorMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.validateAPIPackageFailed");
			return false;
		}

		if (this.validateAPIProcedureName() == false) {
			errorMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.validateAPIProcedureFailed");
			return false;
		}

		String procedureName = OracleEBSFieldValueUtil.getGlobalFieldValue("APIProcedureName",this);

		String packageName = OracleEBSFieldValueUtil.getGlobalFieldValue("APIPackageName",this);

		if (apiInstance.getEbsAPI() == null || apiInstance.getEbsAPI().getPackageName() == null ||apiInstance.getEbsAPI().getProcedureName() == null ) 
				
		{
			apiInstance.setEbsAPI(new Procedure());
			apiInstance.getEbsAPI().setPackageName(packageName);
			apiInstance.getEbsAPI().setProcedureName(procedureName);
			List<String> procedureNameList = this.getAPIProcedureList(packageName,procedureName);
			Object[] eventArr = procedureNameList.toArray();
			if (eventArr == null || eventArr.length == 0) {
				errorMessage = AEResourceUtils
						.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.NoProcedure");
				return false;
			}
			else {
			
				showDialog(eventArr, false, false, packageName);
			}
		}
		else if (!packageName.equals(apiInstance.getEbsAPI().getPackageName()) 
				||!procedureName.equals(apiInstance.getEbsAPI().getProcedureName())) 
		{
			apiInstance.setEbsAPI(new Procedure());
			apiInstance.getEbsAPI().setPackageName(packageName);
			apiInstance.getEbsAPI().setProcedureName(procedureName);
			List<String> procedureNameList = this.getAPIProcedureList(packageName,procedureName);
			Object[] eventArr = procedureNameList.toArray();
			if (eventArr == null || eventArr.length == 0) {
				errorMessage = AEResourceUtils
						.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.NoProcedure");
				return false;
			}
			else {
			
				showDialog(eventArr, false, false, packageName);
			}
		}
		return true;
	}

	/**
	 * Same checks as validateAPIPackageName, for the wrapper package and through the BusyWait DAO.
	 */
	public boolean validateWrapperPackageName() throws OracleEBSPluginException,
			SQLException {
		String packageName = OracleEBSFieldValueUtil.getGlobalFieldValue("WrapperPackageName",this);
		if (packageName == null || "".equals(packageName))
			return false;

		OracleEBSPLSQLAPIDAOBusyWait dao = new OracleEBSPLSQLAPIDAOBusyWait(getAppsConnection());
		boolean flag = dao.validateWrapperPackageName(packageName);
		this.freeAppsConnection();
		return flag;
	}

	public boolean validateWrapperProcedureName()
			throws OracleEBSPluginException, SQLException {
		// A blank wrapper procedure returns false before any connection is borrowed.
		String procedureName = OracleEBSFieldValueUtil.getGlobalFieldValue("WrapperProcedureName",this);

		if (procedureName == null || "".equals(procedureName))
			return false;

		String packageName = OracleEBSFieldValueUtil.getGlobalFieldValue("WrapperPackageName",this);
		OracleEBSPLSQLAPIDAOBusyWait dao = new OracleEBSPLSQLAPIDAOBusyWait(
				getAppsConnection());
		boolean flag = dao.validateWrapperProcedureName(packageName,
				procedureName);
		this.freeAppsConnection();
		return flag;
	}

	/**
	 * Mirrors validateAPIInfo for the wrapper. One difference: when no wrapper procedure matches,
	 * the execute-wrapper message is shown and the method still returns true.
	 */
	public boolean validateWrapperInfo() throws OracleEBSPluginException,
			SQLException {

		String packageName;
		String procedureName;

		if (this.validateWrapperPackageName() == false) {
			errorMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.validateWrapperPackageFailed");
			return false;
		}

		if (this.validateWrapperProcedureName() == false) {
			errorMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.oracleEBSPLSQLAPIActivity.validateWrapperProcedureFailed");
			return false;
		}

		
		packageName = OracleEBSFieldValueUtil.getGlobalFieldValue("WrapperPackageName",this);
		procedureName = OracleEBSFieldValueUtil.getGlobalFieldValue("WrapperProcedureName",this);
		if (apiInstance.getWrapperAPI() == null ||apiInstance.getWrapperAPI().getPackageName() == null ||apiInstance.getWrapperAPI().getProcedureName() == null)
		{
			apiInstance.setWrapperAPI(new Procedure());
			apiInstance.getWrapperAPI().setPackageName(packageName);
			apiInstance.getWrapperAPI().setProcedureName(procedureName);
			List<String> wrapperProcedureNameList = this.getWrapperProcedureList(packageName,procedureName);
			Object[] eventArr = wrapperProcedureNameList.toArray();
			if (eventArr == null || eventArr.length == 0) {
				
				this.showExecuteWrapperDialog();
				return true;
			} else {
				showDialog(eventArr, true, false, packageName);
			}
		}
		else if(!packageName.equals(apiInstance.getWrapperAPI().getPackageName())||
				!procedureName.equals(apiInstance.getWrapperAPI().getProcedureName()))
		{
			apiInstance.setWrapperAPI(new Procedure());
			apiInstance.getWrapperAPI().setPackageName(packageName);
			apiInstance.getWrapperAPI().setProcedureName(procedureName);
			List<String> wrapperProcedureNameList = this.getWrapperProcedureList(packageName,procedureName);
			Object[] eventArr = wrapperProcedureNameList.toArray();
			if (eventArr == null || eventArr.length == 0) {
				
				this.showExecuteWrapperDialog();
				return true;
			} else {
				showDialog(eventArr, true, false, packageName);
			}
		}
		
		return true;
	}

	public void fieldChanged(FieldChangeEvent event) {
		// The new value is parsed with Boolean.valueOf, so "true" in any case shows view 2 and
		// anything else hides it.
		if ("ShowParameterDetail".equalsIgnoreCase(event.getPropertyName())) {
			if (Boolean.valueOf(event.getNewValue().toString())) {
				this.designerdocument.getWindowManager().getConfigViewGroup().hideViewAt(2,false);
			}
			else {
				this.designerdocument.getWindowManager().getConfigViewGroup().hideViewAt(2,true);
			}
		}
	}
	
	public Object getField(String name){
		// The one-argument form always looks in the "Configuration" view; fields in the
		// Prerequisite and PLSQLDetail views need the two-argument form.
		String viewName = "Configuration";
		return PaletteHelper.getFormField(viewName,name, this);
	}

	public Object getField(String viewName, String name) {
		return PaletteHelper.getFormField(viewName,name, this);
	}
	
	/**
	 * Removes every direct child of top whose name equals type; deeper descendants are not
	 * searched. Any exception is swallowed, which can leave the removal only partly done.
	 */
	public void clearChildNodes(XiNode top, String type) {
		try {

			Iterator it = XiChild.getIterator(top);
			while (it.hasNext()) {
				XiNode child = (XiNode) it.next();
				String name = child.getName().castAsString();
				if (type.equals(name)) {
					it.remove();
				}
			}

		} catch (Exception ex) {

		}
	}
	
	public void generateScript() {

		// Reads the database product version and the application version over the apps connection
		// and passes both to a generator built around this resource.
		OracleEBSPLSQLAPIDAO dao = new OracleEBSPLSQLAPIDAO(this.getAppsConnection());
		OracleEBSPLSQLAPIScriptGenerator generator = new OracleEBSPLSQLAPIScriptGenerator(this);
		generator.generateScript(dao.getDatabaseProductVersion(),dao.getAppVersion());
		
	}
	  public Connection getAppsConnection()
	  {
	    // Reuses the cached connection while it is valid and otherwise borrows one from the pool
	    // of sharedResource, so loadSharedResource must have run. On SQLException it logs an error
	    // and returns null.
	    if(!OracleEBSConnectionPool.isValidConnection(appsConnection))
		{
	    	try {
				appsConnection = this.getAppsConnectionPool().getConnection();
			} catch (SQLException e) {
				 DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100010",e.getMessage());
	                dsnErr.setAssociatedResource(sharedResource);
	                DesignerError.addToErrorLog(dsnErr);
	                getDesignerDocument().checkForErrors();
	                appsConnection = null;
			}
		}
	    return appsConnection;
	    
	  }
	  /**
	   * Get instance of OracleEBSConnectionPool.
	   * @param :void
	   * @return: the apps connection pool
	   * @exception:void
	   */
	  private OracleEBSConnectionPool getAppsConnectionPool(){
	  	return OracleEBSConnectionPoolUtil.getAppsConnectionPool(sharedResource);
	  }
	  
	  
	  
	  public void freeAppsConnection()
	  {
		  // Returns the connection to the pool and nulls the field, so the next getAppsConnection
		  // borrows afresh.
		  this.getAppsConnectionPool().free(appsConnection);
		  appsConnection = null;
	  }
	  public Connection getPluginConnection()
	  {
		   // Same reuse-or-borrow rule as getAppsConnection, but for the plugin pool. A failure
		   // again logs an error and returns null.
		   if(!OracleEBSConnectionPool.isValidConnection(pluginConnection))
			{
		    	try {
		    		pluginConnection = this.getPluginConnectionPool().getConnection();
				} catch (SQLException e) {
					 DesignerError dsnErr = DesignerErrorsHelper.createDesignerError(this, "BW-ORACLEEBS-100010",e.getMessage());
		                dsnErr.setAssociatedResource(sharedResource);
		                DesignerError.addToErrorLog(dsnErr);
		                getDesignerDocument().checkForErrors();
		                pluginConnection = null;
				}
			}
		    return pluginConnection;
		    
		  }
	  /**
	   * Get instance of OracleEBSConnectionPool.
	   * @param :void
	   * @return: the plugin connection pool
	   * @exception:void
	   */
	  private OracleEBSConnectionPool getPluginConnectionPool(){
	  	return OracleEBSConnectionPoolUtil.getPluginConnectionPool(sharedResource);
	  }
	  
	  	  public void freePluginConnecion()
	  {
		  this.getPluginConnectionPool().free(pluginConnection);
		  pluginConnection = null;
	  }
	  
	public void setAPIProcedureName(Procedure ebsProcedure) {
		// Called with the procedure chosen for the API. Wrapper fields are cleared before the
		// arguments are appended, because appendApiArgumentToConfig may turn the wrapper back on;
		// the reverse order would undo that.
		TextButtonFormField procedureNameField = (TextButtonFormField)getField("APIProcedureName");
		procedureNameField.setValue(ebsProcedure.getProcedureName());
		clearWrapperFormField();
		appendApiArgumentToConfig(ebsProcedure);

	}
	
	public void setWrapperProcedureName(Procedure wrapperProcedure){
			// Sets the chosen wrapper procedure name, then rebuilds the stored and displayed
			// WrapperArgumens from its arguments.
			TextButtonFormField wrapperProcedureNameField = (TextButtonFormField)getField("WrapperProcedureName");
			wrapperProcedureNameField.setValue(wrapperProcedure.getProcedureName());
		appendWrapperParameterToConfig(wrapperProcedure);
		
	}

	public void setPreProcedure(PreProcedure preProcedure) {
		TextButtonTableFormField tableFormField = (TextButtonTableFormField)getField("Prerequisite","Prerequisite");
		String like = tableFormField.getCellEditorValue();
		// A null procedure leaves the row untouched. Otherwise the procedure, overload and
		// serialized argument description are written to the selected row, in the form
		// validatePrerequisiteInfo later compares against.
		if(preProcedure != null) {
			tableFormField.selectValue(preProcedure.getProcedureName());
			tableFormField.setValueAt(preProcedure.getOverload(),tableFormField.getSelectedRow(),TextButtonTableFormField.OVERLOAD_COLUMN);

			String source = XiSerializer.serialize(getProcedureNode(preProcedure, "PrerequisiteAPIArguments"));

			tableFormField.setValueAt(source,tableFormField.getSelectedRow(),TextButtonTableFormField.ARGUMENTS_COLUMN);
			boolean wrap = OracleEBSPLSQLAPIUtil.needWrap(preProcedure);
			// A procedure that needs a wrapper prompts for a package filter and lists wrapper
			// packages for the row's package. With none found, all four cells are cleared. With
			// one chosen, it replaces the package and the rest of the row is cleared so the
			// wrapper procedure can be picked next. Cancelling leaves the original procedure in
			// the row.
			if(wrap) {
				like = JOptionPane.showInputDialog(WindowTracker.getDialogParent(),getPropertyDisplayName("needWrap"),getPropertyDisplayName("WrapperPackageName"),JOptionPane.QUESTION_MESSAGE);
				
				List<String> pkgNameList = getPreWrapperPackageList(like,(String)tableFormField.getValueAt(tableFormField.getSelectedRow(), TextButtonTableFormField.PACKAGE_COLUMN));
				Object[] wrapperValues = pkgNameList.toArray();
				if(wrapperValues.length==0) {
					JOptionPane.showMessageDialog(WindowTracker.getDialogParent(),
							getPropertyDisplayName("NoPackage"),
									getPropertyDisplayNameOfAE("DialogErrorTitle"), JOptionPane.ERROR_MESSAGE);
					tableFormField.setValueAt("",tableFormField.getSelectedRow(),TextButtonTableFormField.PACKAGE_COLUMN);
					tableFormField.setValueAt("",tableFormField.getSelectedRow(),TextButtonTableFormField.PROCEDURE_COLUMN);
					tableFormField.setValueAt("",tableFormField.getSelectedRow(),TextButtonTableFormField.OVERLOAD_COLUMN);
					tableFormField.setValueAt("",tableFormField.getSelectedRow(),TextButtonTableFormField.ARGUMENTS_COLUMN);
					
				}else {
					String wrapperPkg = (String) JOptionPane.showInputDialog(WindowTracker.getDialogParent(),
							getPropertyDisplayName("selectPackageDialogMessage"), 
							getPropertyDisplayName("selectPackageDialogTitle"), 
							JOptionPane.QUESTION_MESSAGE, 
							null, 
							wrapperValues,
							wrapperValues[0]);
					if(wrapperPkg!=null) {
						tableFormField.setValueAt(wrapperPkg,tableFormField.getSelectedRow(),TextButtonTableFormField.PACKAGE_COLUMN);
						tableFormField.setValueAt("",tableFormField.getSelectedRow(),TextButtonTableFormField.PROCEDURE_COLUMN);
						tableFormField.setValueAt("",tableFormField.getSelectedRow(),TextButtonTableFormField.OVERLOAD_COLUMN);
						tableFormField.setValueAt("",tableFormField.getSelectedRow(),TextButtonTableFormField.ARGUMENTS_COLUMN);
					}
				}
				
			}
			
		}
		
	}
	
	private List<String> getPreWrapperPackageList(String like, String valueAt) {
		OracleEBSPLSQLAPIDAOBusyWait busyWait = new OracleEBSPLSQLAPIDAOBusyWait(
				getAppsConnection());
		// Queries wrapper packages matching the entered filter for the given package through the
		// BusyWait DAO.
		return busyWait.getPreWrapperPackageName(like,valueAt);
	}

	protected XiNode getProcedureNode(PreProcedure procedure,String configProperty) {
		
		// Builds the same argument description as appendApiArgumentToConfig, but under the element
		// name given by configProperty and with an overload attribute. It uses enum identity to
		// pick the PLSQL_TABLE and PLSQL_RECORD expansion, and does not touch the configuration
		// XML or wrapper state.
		XiFactory factory = XiFactoryFactory.newInstance();
		String name = procedure.getPackageName() + "."
		+ procedure.getProcedureName();
		String overload = procedure.getOverload();
				
		XiNode parameterTypesNode = factory.createElement(ExpandedName
				.makeName(configProperty));
		parameterTypesNode.setAttributeStringValue(ExpandedName
				.makeName("name"), name);
		parameterTypesNode.setAttributeStringValue(ExpandedName
				.makeName("overload"), overload);

		List<Argument> argumentList = procedure.getArgumentList();
		for (int i = 0; i < argumentList.size(); i++) {
			Argument argument = argumentList.get(i);

			XiNode parameterNode = factory.createElement(ExpandedName
					.makeName("Argument"));
			parameterNode.setAttributeStringValue(ExpandedName
					.makeName("name"), argument.getName());
			parameterNode.setAttributeStringValue(ExpandedName
					.makeName("typeName"), argument.getTypeName());

			if( argument.getDataType() != null ){
				parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"), argument.getDataType().getName());
				Argument.DATA_TYPE dataType = argument.getDataType();
				Type typeDetails = argument.getTypeDetails();

				if (Argument.DATA_TYPE.PLSQL_TABLE  == dataType) 
				{
					handleTableType(parameterNode, typeDetails);
				} else if (Argument.DATA_TYPE.PLSQL_RECORD  == dataType)
				{
					handleObjectType(parameterNode, typeDetails);
				}
			}else{
				parameterNode.setAttributeStringValue(ExpandedName.makeName("DATA_TYPE"),"");
			}
			
		
			parameterNode.setAttributeStringValue(ExpandedName
					.makeName("IN_OUT"), argument.getInOut()
					.getName());
			
			parameterNode.setAttributeStringValue(ExpandedName
					.makeName("sequeue"), String.valueOf(argument.getSequence()));
			parameterTypesNode.appendChild(parameterNode);
						
		}		
		return parameterTypesNode;
	}
	
	public String getDisplayNameOfPLSQLAPI(PreProcedure p) {

		// Joins package and procedure with a dot, for example PKG_A and PROC_X give
		// "PKG_A.PROC_X".
		return p.getPackageName()+"."+p.getProcedureName();
	}
	public void getAPIParameters(String procedureName, String overload,Procedure procedure) {
	
		// Works on apiInstance's EBS procedure, which must already exist with its package set. It
		// sets the procedure name and replaces the argument list with one Argument per parameter
		// row.
		procedure = apiInstance.getEbsAPI();
		String packageName = procedure.getPackageName();
		
		procedure.setProcedureName(procedureName);
		List<String[]> parameters = getAPIParameter(packageName,procedureName,overload);
		String direction;
		List<Argument> argumentList = new ArrayList<Argument>();
		for (int i = 0; i < parameters.size(); i++) {
			direction = parameters.get(i)[2];

			// Maps direction codes "I", "O" and "B" to IN, OUT and INOUT; any other code is passed
			// unchanged to getInOutByName. For example, the row {"P_ID", "NUMBER", "I", "1"} gives
			// an IN argument P_ID of type NUMBER with sequence 1.
			if ("I".equalsIgnoreCase(direction)) {
				direction = Argument.IN_OUT.IN.getName();
			} else if ("O".equalsIgnoreCase(direction)) {
				direction = Argument.IN_OUT.OUT.getName();
			} else if (
			// 参数方向为IO的
			"B".equalsIgnoreCase(direction)) {
				direction = Argument.IN_OUT.INOUT.getName();
			}
			
			Argument argument = new Argument();
			
			argument.setName(parameters.get(i)[0]);
			argument.setInOut(Argument.IN_OUT.getInOutByName(direction));
			argument.setTypeName(parameters.get(i)[1]);
			argument.setDataType(Argument.DATA_TYPE.getDataTypeByName(parameters.get(i)[1]));
			// The sequence column must be numeric; Integer.valueOf throws NumberFormatException
			// otherwise.
			argument.setSequence(Integer.valueOf(parameters.get(i)[3]));
			
			argumentList.add(argument);

		}
		procedure.setArgumentList(argumentList);
	
	
	}
	
	public String getUser() {
		// Reads the plugin user name from the loaded shared resource, so loadSharedResource must
		// have succeeded first.
		return this.sharedResource.getPluginUserName();
	}
	
	public String getAPPSUser() {
		// Reads the apps user name from the same loaded shared resource.
		return this.sharedResource.getAppsUserName();
	}
}
