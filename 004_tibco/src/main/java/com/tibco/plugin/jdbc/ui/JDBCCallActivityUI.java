/*
 * Provides the designer configuration UI for an activity that calls a database stored procedure.
 * Picker buttons open Wizard dialogs listing schemas, catalogs (packages) or procedures read over
 * a JDBC connection, and the three name lists are cached per connection string in Hashtables.
 * Whenever the procedure, catalog, schema or shared connection changes, updateParameterField
 * refills the parameter-types table from procedure metadata. The refresh button clears every cache
 * and calls refreshBindingViews, which rebuilds the table and rewrites the cached Oracle type and
 * result-set nodes in the configuration XML through buildConfigurationXml. After that it refreshes
 * the input and output binding views.
 */
package com.tibco.plugin.jdbc.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.forms.TextButtonFormField;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.ui.InputBindingView;
import com.tibco.ae.processapi.ui.OutputBindingView;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.plugin.jdbc.DatabaseColumnInfo;
import com.tibco.plugin.jdbc.JDBCCommon;
import com.tibco.plugin.jdbc.JDBCMetadata;
import com.tibco.plugin.jdbc.JDBCPluginConstants;
import com.tibco.plugin.jdbc.JDBCPluginException;
import com.tibco.plugin.jdbc.RSSchemaInfo;
import com.tibco.plugin.jdbc.StoredProcedureParameterInfo;
import com.tibco.plugin.share.Wizard;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeSet;

import javax.swing.JOptionPane;

/**
 * Handles the picker buttons through actionPerformed and the refresh button through buttonPressed.
 */
public class JDBCCallActivityUI extends JDBCActivitySharedUI implements ActionListener {

	public static final String TYPE = "ae.activities.JDBCCallActivity";

	public String getResourceType() {
		return (TYPE);
	}

	static final String procedureNameLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.ProcedureName");
	static final String proceduresLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.Procedures");
	static final String catalogsLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.Catalogs");
	static final String schemasLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.Schemas");

	static final String selectProcedureLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.SelectProcedure");
	static final String selectCatalogLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.SelectCatalog");
	static final String selectSchemaLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.SelectSchema");
	static final String selectLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.Select");
	static final String inputParametersLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.InputParameters");
	static final String outputParametersLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.OutputParameters");
	static final String noInputParametersMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.NoInputParameters");
	static final String noOutputParametersMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.NoOutputParameters");

	static final String selectStoredProcedureLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.SelectStoredProcedure");
	static final String configurationLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.Configuration");
	static final String titleLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.Title");
	static final String catalogLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.Catalog");
	static final String schemaLabel = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.Schema");

	/**
	 * Column and table titles for the parameter-types table, looked up through the inherited
	 * getPropertyDisplayName.
	 */
	protected final String PARAMETERTYPES = getPropertyDisplayName("ParameterTypes");
	protected final String PARAMTYPESTITLEPARAMCOL = getPropertyDisplayName("ParamTypesTitleParamCol");
	protected final String PARAMTYPESTITLEPARAMTYPECOL = getPropertyDisplayName("ParamTypesTitleParamTypesCol");

	static final String unableFetchSchemaMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.UnableFetchSchema");
	static final String unableFetchCatalogMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.UnableFetchCatalog");
	static final String unableFetchProcedureMessage = AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCCallActivity.UnableFetchProcedure");

	/**
	 * Display names of the parameter column types.
	 */
	protected final String TYPE_CHOICES[] = {
			"procedureColumnIn",
			"procedureColumnOut",
			"procedureColumnInOut",
			"procedureColumnResult",
			"procedureColumnReturn",
			"procedureColumnUnknown"
	};

	/**
	 * Constants for the parameter types tag and attribute names in XML.
	 */
	protected static final String COLUMN_NAME = "colName";
	/**
	 * colName and colType are the keys of the two visible columns, and each table row is written
	 * under the parameter tag.
	 */
	protected static final String COLUMN_TYPE = "colType";
	protected static final String PARAMETER_TAG = "parameter";

	/**
	 * The hidden columns in the parameter types table.
	 */
	protected final String HIDDEN_COLUMNS[] = { "dataType", "typeName" };

	/**
	 * The values associated with the types, taken from the
	 * DatabaseMetaData procedure column constants.
	 */
	protected final String TYPE_VALUES[] = {
			new Integer( DatabaseMetaData.procedureColumnIn ).toString( ),
			new Integer( DatabaseMetaData.procedureColumnOut ).toString( ),
			new Integer( DatabaseMetaData.procedureColumnInOut ).toString( ),
			new Integer( DatabaseMetaData.procedureColumnResult ).toString( ),
			new Integer( DatabaseMetaData.procedureColumnReturn ).toString( ),
			new Integer( DatabaseMetaData.procedureColumnUnknown ).toString( )
	};

	/**
	 * Re-entrancy guard for fieldChanged: it is set while a change is handled so nested change
	 * events return at once.
	 */
	private boolean	insideFieldChange = false;

	/**
	 * Reset to false by afterClose.
	 */
	boolean refreshOutput = false;
	/**
	 * used to save last time if refreshed is un-applied;
	 */
	boolean refreshOutputUnApply = false;
	String errorMessage = "";
	boolean errorMessageShown = true;

	private final String ACTION_COMMAND_REFRESH = "RefreshButton";

	/**
	 * Adds the three checkbox options shown on the Advanced view that createConfigViews appends.
	 */
	public void buildAdvancedForm(ConfigForm form, DesignerDocument document) {
		form.addField(new CheckBoxFormField("commit", COMMIT));
		form.addField(new CheckBoxFormField("emptyStrAsNil", EMPTY_STR_AS_NIL));
		form.addField(new CheckBoxFormField("useSchema", RESULTSETS_USE_SCHEMA));
	}
	
	@Override
	protected NamedView[] createConfigViews(DesignerDocument document) {
		// Keeps the base views in their order and appends the Advanced form as the last tab.
		NamedView[] baseViews = super.createConfigViews(document);
		java.util.List<NamedView> views = new java.util.ArrayList<NamedView>();
		
		for(int i = 0; i < baseViews.length; i++) {
			views.add(baseViews[i]);
		}
		
		views.add(PaletteHelper.buildForm(document, this, "Advanced"));
		
		//Add in a refresh button.
		getConfigFormGroup().removeButton(ACTION_COMMAND_REFRESH);
		// Any button already registered under the refresh command is removed before it is added
		// again on the left side of the form group.
		getConfigFormGroup().addLeftButton(REFRESH, ACTION_COMMAND_REFRESH);
		
		return views.toArray(new NamedView[views.size()]);
	}
	
	/**
	 * Sets up the default values on the model.
	 *
	 * @throws Exception on error.
	 */
	protected void initModel() throws Exception {
		super.initModel();
		
		setValue("timeout", "10");
		setValue("maxRows", "100");
		setValue("emptyStrAsNil", "false");
	}

	public void buildConfigurationForm(ConfigForm form, DesignerDocument document)
	{
		super.buildConfigurationForm(form, document);

		ConfigFormField schemaField = null;
		// The last argument of each TextButtonFormField is the action command that actionPerformed
		// compares against when its button is pressed.
		form.addField(schemaField = new TextButtonFormField("schema", schemaLabel, selectSchemaLabel, "schema"));

		form.addField(new TextButtonFormField("catalog", catalogLabel , selectCatalogLabel, "catalog"));


		ConfigFormField procedureNameField = new TextButtonFormField("ProcedureName", procedureNameLabel, selectProcedureLabel, "ProcedureName");
		procedureNameField.setRequired(true);
		form.addField(procedureNameField);

		ConfigFormField timeoutField = null;
		form.addField(timeoutField = new NumberFormField("timeout", TIMEOUT, 0, 999999, 10, false));
		timeoutField.setWantsGVarMode(true);
		timeoutField.setRequired(true);

		ConfigFormField maxRowsField = null;
		form.addField(maxRowsField = new NumberFormField("maxRows", MAXROWS, 0, 999999, 10, false));
		maxRowsField .setWantsGVarMode(true);
		maxRowsField.setRequired(true);


		// Column 0 holds the parameter name as text, and column 1 is a choice list whose stored
		// values come from TYPE_VALUES and whose default is the first choice.
		TableFormColumn columns[] = new TableFormColumn[ 2 ];
		columns[ 0 ] = new
			TableFormColumn(
					COLUMN_NAME,
					PARAMTYPESTITLEPARAMCOL,
					1, "",
					false );
		columns[ 1 ] = new
			TableFormColumn(
					COLUMN_TYPE,
					PARAMTYPESTITLEPARAMTYPECOL,
					TYPE_CHOICES,
					TYPE_VALUES,
					TYPE_CHOICES[ 0 ],
					true );

		//Now add this table to the forms
		TableFormField tff;
		form.addField(
					tff = new TableFormField(
							"parameterTypes",
							PARAMETERTYPES,
							columns,
							HIDDEN_COLUMNS,
							0,
							200 ) );
		// Without rowTag each row would not be written under the parameter element that the XML
		// constants name.
		tff.rowTag = PARAMETER_TAG;
		tff.setExpandVertically( true );
	}

	/**
	 * A refresh discards the shared JDBCMetadata procedure cache and this form's three name
	 * caches, so the next lookup queries the database again, and then rebuilds the table and the
	 * binding views.
	 */
	public void buttonPressed( ConfigForm form, String name )
	{
		if( "RefreshButton".equals( name ) ) {
			JDBCMetadata.clearCachedProcedureInfo();
			procNameLists.clear();
			pkgNameLists.clear();
			schemaNameLists.clear();
			refreshBindingViews();
		} else {
			super.buttonPressed( form, name );
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand() == "RefreshButton") {
			JDBCMetadata.clearCachedProcedureInfo();
			procNameLists.clear();
			pkgNameLists.clear();
			schemaNameLists.clear();
			refreshBindingViews();
		} else if (e.getActionCommand().equals("schema")) {
			// A null ConnectionInfo from buildConnection ends the action silently, with no dialog.
			ConnectionInfo ci = null;
			try {
				ci = this.buildConnection();
				if (ci == null) {
					return;
				}
				TextFormField schemaField = (TextFormField) getField("schema");

				// The schema list is keyed only by the connection string, since it does not depend
				// on the catalog or schema fields.
				String connectionStr = ci.toString();
				TreeSet<String> schemaName;
				if (schemaNameLists.containsKey(connectionStr)) {
					//get cached schema list
					schemaName = (TreeSet<String>) schemaNameLists.get(connectionStr);
				} else {
					schemaName = JDBCCommon.getMetadata().getAvailableSchs(ci.jdbcDriver, ci.connection);
					//cache the schema list
					schemaNameLists.put(connectionStr, schemaName);
				}
				SchemaInfo bi = new SchemaInfo(schemaName);
				Wizard wizard = new Wizard(this.getDesignerDocument().getFrame(), bi, false, selectLabel);
				wizard.show();
				// A cancelled wizard leaves the field untouched, while confirming with no
				// selection clears it.
				if (wizard.wasCancelled() == false) {
					String schema = bi.getSelectedSchema();
					if (schema != null) {
						schemaField.setValue(schema);
					} else {
						schemaField.clear();
					}
				}
			} catch (Exception ex) {
				String errorMessage = unableFetchSchemaMessage + " - " + ex.getLocalizedMessage();
				JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), errorMessage);
			} finally { // if the jdbc connection is not shared then close the connection
				// The connection is closed only when isJDBCConnectionType is true, and close
				// failures are ignored so they cannot replace the dialog already shown.
				if (this.isJDBCConnectionType() == true && ci != null && ci.connection != null) {
					try {
						ci.connection.close();
					} catch(Exception ex2) {} 
					ci = null;
				}
			}
		} else if (e.getActionCommand().equals("catalog")) {
			ConnectionInfo ci = null;
			try {
				ci = this.buildConnection();
				if (ci == null) {
					return;
				}
				TextFormField catalogField = (TextFormField) getField("catalog");
				TextFormField schemaField = (TextFormField) getField("schema");

				// The package list depends on the schema field but is keyed by connection only,
				// which is why fieldChanged clears pkgNameLists when the schema changes.
				String connectionStr = ci.toString();
				TreeSet<String> pkgName;
				if (pkgNameLists.containsKey(connectionStr)) {
					//get cached package list
					pkgName = (TreeSet<String>) pkgNameLists.get(connectionStr);
				} else {
					// The schema value goes through getGlobalVariable before it is passed to
					// getAvailablePkgs.
					pkgName = JDBCCommon.getMetadata()
							  .getAvailablePkgs(ci.jdbcDriver, ci.connection, 
									  getGlobalVariable(getDesignerDocument(), (String)schemaField.getValue()));
					//cache the package list
					pkgNameLists.put(connectionStr, pkgName);
				}
				CatalogInfo bi = new CatalogInfo(pkgName);
				Wizard wizard = new Wizard(this.getDesignerDocument().getFrame(), bi, false, selectLabel);
				wizard.show();
				if (wizard.wasCancelled() == false) {
					String catalog = bi.getSelectedEntry();
					if (catalog != null) {
						catalogField.setValue(catalog);
					} else {
						catalogField.clear();
					}
				}
			} catch (Exception ex) {
				String errorMessage = unableFetchCatalogMessage + " - " + ex.getLocalizedMessage();
				JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), errorMessage);
			} finally { // if the jdbc connection is not shared then close the connection
				if (this.isJDBCConnectionType() == true && ci != null && ci.connection != null) {
					try {
						ci.connection.close();
					} catch(Exception ex2) {} 
					ci = null;
				}
			}
		} else if (e.getActionCommand().equals("ProcedureName")) {
			ConnectionInfo ci = null;

			// The fields are looked up before the try so that both the metadata query and the
			// wizard can use them.
			TextFormField procField = (TextFormField) getField("ProcedureName");
			TextFormField catalogField = (TextFormField) getField("catalog");
			TextFormField schemaField = (TextFormField) getField("schema");

			TreeSet<String> storedProc = null;
			ResultSet rs = null;
			Statement statement = null;

			try {
				ci = buildConnection();
				if (ci == null) {
					return;
				}
				if(ci != null && procField != null) {
					String connectionStr = ci.toString();
					// ope is the catalog (package) and own the schema (owner), both passed through
					// getGlobalVariable.
					String ope = getGlobalVariable(getDesignerDocument(), (String)catalogField.getValue());
					String own = getGlobalVariable(getDesignerDocument(), (String)schemaField.getValue());
					/*
					 * query oracle all_arguments or all_objects
					 * then get all items(procedure names) in metadata and cache items
					 */
					if (procNameLists.containsKey(connectionStr)) {
						//get cached procedure list
						storedProc = (TreeSet<String>) procNameLists.get(connectionStr);
					} else {
						// for oracle drivers
						boolean specialHandleOracle = false;
						// Driver names are matched case-insensitively, so any driver class whose
						// name contains "oracle" takes the dictionary-view queries below instead
						// of DatabaseMetaData.
						if(ci.jdbcDriver != null && !ci.jdbcDriver.equals("") && ci.jdbcDriver.toLowerCase().indexOf("oracle") != -1) {
							specialHandleOracle = true;
							storedProc = new TreeSet<String>();
							statement = ci.connection.createStatement();
							String useProc = null;
							// Empty strings are turned into null so that the branches below can
							// pick a query: both set filters by owner and package; only the owner
							// set lists routines with no package; only the package set lists that
							// package for any owner.
							if ((ope != null && !ope.equals("")) || (own != null && !own.equals(""))) {
								if (ope != null && ope.equals("")) {
									ope = null;
								}
								if (own != null && own.equals("")) {
									own = null;
								}
								// quotes are doubled so the names stay inside the SQL literals
								if (ope != null && own != null) {
									useProc = "select unique OVERLOAD, OBJECT_NAME from all_arguments where OWNER = '" + (own.toUpperCase().replace("'", "''")) + "' and PACKAGE_NAME = '" + (ope.toUpperCase().replace("'", "''")) + "'";
								} else if (ope == null) {
									useProc = "select unique OVERLOAD, OBJECT_NAME from all_arguments where OWNER = '" + (own.toUpperCase().replace("'", "''")) + "' and PACKAGE_NAME is null";
								} else {
									useProc = "select unique OVERLOAD, OBJECT_NAME from all_arguments where PACKAGE_NAME = '" + (ope.toUpperCase().replace("'", "''")) + "'";
								}
								rs = statement.executeQuery(useProc);
								try {
									while (rs.next()) {
										String overloadName = rs.getString("OVERLOAD");
										if(overloadName != null && !overloadName.equals("")) {
											// Overloaded routines get the overload number
											// appended, for example a routine named GET_ORDER with
											// overload 2 becomes "GET_ORDER (2)", so each overload
											// is a separate entry in the sorted set.
											storedProc.add(rs.getString("OBJECT_NAME") + " (" + overloadName + ")");
										} else {
											storedProc.add(rs.getString("OBJECT_NAME"));
										}
									}
									// The cache entry is written only after every row is read, so
									// an exception while reading leaves no cached list and the
									// next press queries again.
									procNameLists.put(connectionStr, storedProc);
								} catch (Exception ex) {} 
							} else {
								// With neither catalog nor schema set, every visible procedure and
								// function name is listed without any package or owner filter.
								useProc = "select unique OBJECT_NAME from all_objects where OBJECT_TYPE = 'PROCEDURE' or OBJECT_TYPE = 'FUNCTION'";
								rs = statement.executeQuery(useProc);
								try {
									while (rs.next()) {
										storedProc.add(rs.getString("OBJECT_NAME"));
									}
									procNameLists.put(connectionStr, storedProc);
								} catch (Exception ex) {} 
							}
						}
						
						// For other drivers, null catalog and schema tell getProcedures not to
						// narrow the search, while an empty string would restrict it to objects
						// with no catalog or schema; hence the conversion.
						if(!specialHandleOracle) { // not for oracle drivers
							if (ope != null && ope.equals("")) {
								ope = null;
							}
							if (own != null && own.equals("")) {
								own = null;
							}
							rs = ci.connection.getMetaData().getProcedures(ope, own, null);
							storedProc = new TreeSet<String>();
							try {
								while (rs.next()) {
									storedProc.add(rs.getString("PROCEDURE_NAME"));
								}
								procNameLists.put(connectionStr, storedProc);
							} catch (Exception ex) {} 
						}
					}

					// Catalog and schema are read again because ope and own may have been set to
					// null above, so ProcedureInfo receives the values exactly as resolved from
					// the fields.
					String useCatalog = getGlobalVariable(getDesignerDocument(), (String)catalogField.getValue());
					String useSchema = getGlobalVariable(getDesignerDocument(), (String)schemaField.getValue());
					ProcedureInfo bi = new ProcedureInfo(ci.connection, storedProc, procField, ci.sharedResource, ci.jdbcDriver, useCatalog, useSchema);
					Wizard wizard = new Wizard(getDesignerDocument().getFrame(), bi, false, selectLabel);
					wizard.show();
					if (wizard.wasCancelled() == false) {
						String procedureName = bi.getSelectedProcedure();
						if (procedureName != null) {
							procField.setValue(procedureName);
						} else {
							procField.clear();
						}
					}
				}
			} catch (Exception ex) {
				String errorMessage = unableFetchProcedureMessage + " - " + ex.getLocalizedMessage();
				JOptionPane.showMessageDialog(getDesignerDocument().getFrame(), errorMessage);
			} finally {
				// The result set and the statement are closed before the connection, and each
				// close error is ignored so the others still run.
				if(rs != null) {
					try{ 
						rs.close( ); 
					} catch(Exception ex2){} 
					rs = null; 
				}
				if(statement != null) {
					try{ 
						statement.close( ); 
					} catch(Exception ex2){} 
					statement = null; 
				}
				if(this.isJDBCConnectionType() == true && ci != null && ci.connection != null) {
					try{ 
						ci.connection.close( ); 
					} catch(Exception ex2){} 
					ci = null; 
				}
			}
		}
	}

	/**
	 * Adds this activity's field names to the property list the base class collects.
	 */
	protected void addProperties(ArrayList props)
	{
		super.addProperties(props);

		props.add("schema");
		props.add("catalog");
		props.add("ProcedureName");
		props.add("timeout");
		props.add("maxRows");
		props.add("useSchema");
	}

	/**
	 * Puts the refresh and error-display flags back to their defaults each time the document
	 * closes.
	 */
	public void afterClose(DesignerDocument doc) {
		super.afterClose(doc);
		this.refreshOutput = false; //default no refresh
		this.refreshOutputUnApply = false;
		this.errorMessageShown = true;
	}

	/**
	 * The order matters here: the parameter table is refilled, then the cached schema XML is
	 * rebuilt, and only then are the binding views refreshed so they read the new XML.
	 */
	private void refreshBindingViews()
	{
		/**
		 * Refresh the binding views and the parameter types view.
		 * */
		this.updateParameterField();
		//ignore any exception
		try {
			// A non-null return is an error text and is stored as a ConfigurationError child of
			// the configuration XML; buildConfigurationXml removes the previous one first, so at
			// most one remains.
			String errorMsg = this.buildConfigurationXml();
			if(errorMsg != null) {
				XiNode configXML = this.getActivityModel().getConfigurationXML();
				com.tibco.xml.datamodel.helpers.XiChild.appendString(configXML,
						com.tibco.xml.data.primitive.ExpandedName.makeName("ConfigurationError"),
						errorMsg);
			}
		} catch(Exception ee) {
		}

		GroupableView views[] = super.getConfigFormGroup().getForms();
		// Only input and output binding views are refreshed; the other forms in the group are left
		// as they are.
		for( int i = 0; i < views.length; i++ ) {
			if(views[i] instanceof OutputBindingView) {
				((OutputBindingView)views[i]).refresh();
			} else if(views[i] instanceof InputBindingView){
				((InputBindingView)views[i]).refresh();
			}
		}
		// Marks the document modified, because the configuration XML may have been rewritten even
		// when no field value changed.
		setDirty(true);
	}

	public void fieldChanged( FieldChangeEvent fce )
	{
		if(this.insideFieldChange == true) {
			return;
		}
		this.insideFieldChange = true;

		String keyText = fce.getPropertyName();
		// A new schema invalidates the package and procedure lists, and a new catalog invalidates
		// only the procedure list; the schema list depends on the connection alone and is kept.
		if( keyText.equals("schema") ) {
			pkgNameLists.clear();
			procNameLists.clear();
		} else if( keyText.equals("catalog") ) {
			procNameLists.clear();
		}

		// For these four properties only the parameter table is rebuilt and super.fieldChanged is
		// not called; every other property is passed on to the base class.
		if( keyText.equals("ProcedureName") || keyText.equals("catalog") || keyText.equals("schema")
				|| keyText.equals("jdbcSharedConfig")) {
			this.updateParameterField();
			this.insideFieldChange = false;
		} else {
			this.insideFieldChange = false;
			super.fieldChanged(fce);
		}
	}

	/**
	 * Returns null on success or when there is nothing to look up, and returns an error text when
	 * the metadata lookup fails.
	 */
	protected String updateParameterField() {
		ConnectionInfo ci = null;

		TableFormField parameterField = (TableFormField) getField("parameterTypes");
		String procName = null;
		String catalog = null;
		String schema = null;
		try {
			procName = this.getGlobalVariable(getDesignerDocument(), (String)getValue("ProcedureName"));
			catalog = this.getGlobalVariable(getDesignerDocument(), (String)getValue("catalog"));
			schema = this.getGlobalVariable(getDesignerDocument(), (String)getValue("schema"));
		} catch (JDBCPluginException e) {
		}
		// The table is cleared before the name check, so an empty procedure name leaves an empty
		// table instead of stale rows.
		parameterField.clearTable( );

		if( procName == null || procName.equals("")) {
			return null;
		}

		try {
			ci = buildConnection();
			if(ci != null ) {
				// The parameter metadata comes from JDBCCommon's metadata helper and is asked for
				// with the resolved catalog and schema.
				StoredProcedureParameterInfo parameterInfos[] =	JDBCCommon.getMetadata().getProcedureInfo(ci.sharedResource, ci.jdbcDriver, procName, ci.connection, catalog, schema, null, false);

				for( int i = 0; i < parameterInfos.length; i++ )
				{
					StoredProcedureParameterInfo parameterInfo = parameterInfos[ i ];
					String row[] = new String[ 2 ];
					String value[] = new String[ 2 ];

					String colName = parameterInfo.colName;
					if( colName == null )
					{
						// A parameter with no name, for example a function's return value, is
						// listed under RETURN_VALUE so the row still has a key.
						colName = "RETURN_VALUE";
					}
					row[ 0 ] = colName;
					// colType is stored as its numeric string so it matches an entry of
					// TYPE_VALUES; for example, an IN parameter gives "1".
					row[ 1 ] = new Integer( parameterInfo.colType ).toString( );
					//store value for later lookup
					value[ 0 ] = new Integer( parameterInfo.dataType ).toString( );
					value[ 1 ] = parameterInfo.typeName;
					parameterField.addRow( row, value );
				}
				return null;
			} else {
				return null;
			}
		} catch (Exception e) {
			return "failed to update parameter field for JDBC Call Procedure Activity: " + e.toString();
		} finally {
			// This method closes the connection whenever one was built, whatever the connection
			// type.
			if (ci != null) {
				try {
					ci.connection.close();
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * Name lists keyed by ConnectionInfo.toString(): procedures, packages (catalogs) and schemas.
	 * Each value is a sorted TreeSet of names.
	 */
	Hashtable procNameLists = new Hashtable();
	Hashtable pkgNameLists = new Hashtable();
	Hashtable schemaNameLists = new Hashtable();
	
	  /**
	   * Returns null when it completes or has nothing to do, and returns an error text otherwise;
	   * refreshBindingViews stores that text in the XML.
	   */
	  private String buildConfigurationXml() throws Exception {
		  XiNode configXML = this.getActivityModel().getConfigurationXML();
		  // Old ResultSets, oraObjects, oraTables and ConfigurationError nodes are removed first,
		  // so repeated refreshes do not pile up copies.
		  this.clearCachedParams(configXML);
		  clearChildNodes(configXML, "ConfigurationError");
	    
		  boolean useSchema = Boolean.valueOf(getGlobalVariable(getDesignerDocument(), (String)getValue("useSchema"))).booleanValue();
		    
		  String procName = null;
		  String catalog = null;
		  String schema = null;
		  try {
		      procName = this.getGlobalVariable(getDesignerDocument(), (String)getValue("ProcedureName"));
		      catalog = this.getGlobalVariable(getDesignerDocument(), (String)getValue("catalog"));
		      schema = this.getGlobalVariable(getDesignerDocument(), (String)getValue("schema"));
		    } catch (JDBCPluginException e) {}
		    if ((procName == null) || (procName.equals("")))
		    {
		      return null;
		    }
		    ConnectionInfo ci = null;
		    try {
		      ci = buildConnection();
		    } catch(Exception e) {
		      // A failed connection is reported as text instead of being thrown, so
		      // refreshBindingViews can still refresh the views.
		      return "JDBC Connection failed: " + e.getLocalizedMessage();
		    }
		    if(ci == null) {
		      return null;
		    }
		    try {
		    boolean procedure = true;
		    StoredProcedureParameterInfo parameterInfos[] = JDBCCommon.getMetadata().getProcedureInfo(ci.sharedResource, ci.jdbcDriver, procName, ci.connection, catalog, schema, null, false);
		    boolean nonMerantOracle = JDBCCommon.isNonMerantOracle(ci.jdbcDriver);

		    // When neither the useSchema option nor a non-Merant Oracle driver applies, the method
		    // returns before any node is created, leaving the cleared XML as it is.
		    if((!useSchema) && (!nonMerantOracle)) {
		      return null;
		    }
		    XiFactory factory = XiFactoryFactory.newInstance();
		    XiNode objectTypesNode = factory.createElement(ExpandedName.makeName("oraObjects"));
		    XiNode tableTypeNode = factory.createElement(ExpandedName.makeName("oraTables"));
		    configXML.appendChild(objectTypesNode);
		    configXML.appendChild(tableTypeNode);
		    
		    // TreeSet.add returns false for a name already seen, so each object or table type is
		    // described only once, even when several parameters share it.
		    TreeSet objectTypeCaches = new TreeSet();
		    TreeSet tableTypeCaches = new TreeSet();
			int length = parameterInfos.length;
			
			// cache oracle object and table types of the parameters
		    for (int m = 0; (m < length) && (nonMerantOracle); m++) {
		      String typeName2;
		      StoredProcedureParameterInfo parameterInfo = parameterInfos[m];
		      int colType = parameterInfo.dataType;
		      String coltypeName = parameterInfo.typeName;

		      // An empty schema field leaves the type name unqualified.
		      if ((schema != null) && (!schema.equals(""))) {
		      	// For example, schema "HR" and type name "ADDR_T" give "HR.ADDR_T".
		      	typeName2 = schema + "." + coltypeName;
		      } else {
		        typeName2 = coltypeName;
		      }
		      if (colType == JDBCPluginConstants.ORACLE_OBJECT) {
		      	if (objectTypeCaches.add(typeName2))
		      		JDBCCommon.buildObjectTypeInfo(ci.connection, typeName2, null, configXML);
		      } else if (colType == JDBCPluginConstants.ORACLE_TABLE) {
		      	if (tableTypeCaches.add(typeName2))
		    		JDBCCommon.buildTableTypeInfo(ci.connection, typeName2, configXML);
		      }
		    }

		    // Result-set schemas are built only when the useSchema option is on; by this point the
		    // Oracle type nodes may already have been written.
		    if(!useSchema)
		    {
		      return null;
		    }
		    Object[] outputSchemas = null;
		    try {
		      outputSchemas = JDBCMetadata.buildSchemaOutput(ci.connection, ci.jdbcDriver, procName, catalog, schema, procedure, parameterInfos);
		    }
		    catch (Exception e) {
		      return e.getLocalizedMessage();
		    }
		    if(outputSchemas == null) {
		      return "output schema is null";
		    } else {
		      XiNode resultSetsNode = factory.createElement(ExpandedName.makeName("ResultSets"));
		      for (int j = 0; j < outputSchemas.length; j++) {
		        // Entries that are not RSSchemaInfo are skipped; each column of a result set adds
		        // three sibling strings in a fixed order: name, numeric data type and status.
		        if((outputSchemas[j] instanceof RSSchemaInfo))
		        {
		          DatabaseColumnInfo[] columnInfo = ((RSSchemaInfo)outputSchemas[j]).getColumnInfo();    
		          XiNode resultSetNode = factory.createElement(JDBCPluginConstants.PARAM_RESULT_SET_EXP_NAME);
		          for(int k = 0; k < columnInfo.length; k++) {
		            XiChild.appendString(resultSetNode, ExpandedName.makeName("QueryOutputCachedSchemaColumns"), 
		              columnInfo[k].columnName);
		            XiChild.appendString(resultSetNode, ExpandedName.makeName("QueryOutputCachedSchemaDataTypes"), 
		              String.valueOf(columnInfo[k].dataType));
		            XiChild.appendString(resultSetNode, ExpandedName.makeName("QueryOutputCachedSchemaStatus"), 
		              columnInfo[k].status);
		          }
		          resultSetsNode.appendChild(resultSetNode);
		        }
		      }
		    
		      // The ResultSets node is attached only when buildSchemaOutput returned at least one
		      // entry.
		      if(outputSchemas.length > 0) {
		        configXML.appendChild(resultSetsNode);
		      }
		      return null;
		    }
		    } finally {
		      try {
		        // ci is known to be non-null here, because the earlier returns handle a failed or
		        // null connection.
		        ci.connection.close();
		      }
		      catch (Exception e) {}
		    }
	  }
	
  /**
   * Removes the three kinds of cached-schema children that buildConfigurationXml writes, so that
   * they can be rebuilt from fresh metadata.
   */
  public void clearCachedParams(XiNode configXML){
    clearChildNodes(configXML, "ResultSets");
    clearChildNodes(configXML, "oraObjects");
    clearChildNodes(configXML, "oraTables");
  }
}
