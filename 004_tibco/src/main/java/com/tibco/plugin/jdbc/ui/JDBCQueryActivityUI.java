/*
 * Configures the designer side of a SQL query activity and caches the columns the query returns.
 * The configuration form, the Advanced form and the default values come first. Two user actions
 * follow from there. The Fetch button calls refreshSchemaAndViews, which runs
 * buildQueryOutputSchema. That method clears the old cached entries from the configuration XML,
 * opens a connection, reads the query's column metadata and appends four parallel child lists, one
 * entry per column in each. Any other action from actionPerformed opens a modal query designer. It
 * writes the edited SQL back into the statement field and stores the designer's saved state in the
 * hidden wizardData field.
 */
package com.tibco.plugin.jdbc.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.ui.InputBindingView;
import com.tibco.ae.processapi.ui.OutputBindingView;
import com.tibco.ae.processapi.ui.table.DefaultTableController;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.aetools.ui.querydesigner.SQLModel;
import com.tibco.aetools.ui.querydesigner.SQLQueryDesigner;
import com.tibco.plugin.jdbc.DatabaseColumnInfo;
import com.tibco.plugin.jdbc.JDBCCommon;
import com.tibco.plugin.jdbc.JDBCMetadata;
import com.tibco.plugin.ui.HiddenTextFormField;
import com.tibco.plugin.ui.MJTextEditFormField;
import com.tibco.plugin.ui.TextAreaWithButtonFormField;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.TreeSet;

/**
* A JDBC  activity.
*/
public class JDBCQueryActivityUI extends JDBCActivitySharedUI implements ActionListener {

    /**
     * Resource type identifier that getResourceType returns.
     */
    public static final String TYPE = "ae.activities.JDBCQueryActivity";
    static final String configurationDisplayName =
        AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCQueryActivity.Configuration");
    static final String titleDisplayName =
        AEResourceUtils.getDisplayNameForProperty("ae.activities.JDBCQueryActivity.Title");

    public String getResourceType() {
        return TYPE;
    }

    /**
     * afterClose resets this flag and refreshOutputUnApply to false and sets errorMessageShown
     * back to true.
     */
    boolean refreshOutput = false;
    boolean refreshOutputUnApply = false;
    String errorMessage = "";
    boolean errorMessageShown = true;
    /**
     * The same id names the Fetch button added in createConfigViews and is what buttonPressed and
     * actionPerformed test for to start a schema refresh.
     */
    private static final String refreshButtonId = "RefreshButton";
    
    /**
     * Four checkboxes. processInSubsets appears here but not on the update activity's Advanced
     * form.
     */
    public void buildAdvancedForm(ConfigForm configForm, DesignerDocument designerDocument) {
        configForm.addField(new CheckBoxFormField("commit", COMMIT));
        configForm.addField(new CheckBoxFormField("optionalOrNillable", OPTIONAL_OR_NILLABLE));
        configForm.addField(new CheckBoxFormField("emptyStrAsNil", EMPTY_STR_AS_NIL));
        configForm.addField(new CheckBoxFormField("processInSubsets", PROCESS_IN_SUBSETS));
    }
    
    /**
     * Copies the views built by the superclass, then appends the Advanced form. The refresh button
     * is removed before it is added again so that the group holds it under a single id.
     */
    protected NamedView[] createConfigViews(DesignerDocument designerDocument) {
        NamedView[] retval = super.createConfigViews(designerDocument);
        java.util.ArrayList list = new java.util.ArrayList();

        for (int i = 0; i<retval.length; i++) {
            list.add(retval[i]);
        }
        list.add(PaletteHelper.buildForm(designerDocument, this, "Advanced"));
        this.getConfigFormGroup().removeButton(refreshButtonId);
        this.getConfigFormGroup().addLeftButton(FETCH, refreshButtonId);
        return ((NamedView[]) list.toArray(new NamedView[list.size()]));
    }

    /**
     * Defaults are stored as strings. optionalOrNillable gets no default here, and
     * buildQueryOutputSchema reads it through new Boolean(String), which gives false for null or
     * for anything other than "true" in any case.
     */
    protected void initModel() throws Exception {
        super.initModel();
        this.setValue("timeout", "10");
        this.setValue("commit", "false");
        this.setValue("maxRows", "100");
        this.setValue("emptyStrAsNil", "false");
    }

    public void buildConfigurationForm(ConfigForm configForm, DesignerDocument designerDocument) {
        super.buildConfigurationForm(configForm, designerDocument);
        
        // The required statement may contain a global variable reference. Both
        // buildQueryOutputSchema and actionPerformed resolve it with getGlobalVariable before use.
        ConfigFormField configFormField = new TextAreaWithButtonFormField("statement", SQLSTATEMENT, WIZBUTTON, "statement");
        ((MJTextEditFormField)configFormField).setSQLTokenMarker();
        configFormField.setRequired(true);
        configFormField.setExpandVertically(true);
        configForm.addField(configFormField);

        // Timeout accepts 0 to 999999 and may also be given as a global variable, because
        // setWantsGVarMode is turned on.
        configFormField = new NumberFormField("timeout", TIMEOUT, 0, 999999, 10, false);
        ((NumberFormField)configFormField).setWantsGVarMode(true);
        configFormField.setRequired(true);
        configForm.addField(configFormField);

        // Max rows uses the same range and global-variable mode as timeout.
        configFormField = new NumberFormField("maxRows", MAXROWS, 0, 999999, 10, false);
        ((NumberFormField)configFormField).setWantsGVarMode(true);
        configFormField.setRequired(true);
        configForm.addField(configFormField);

        // Holds the string returned by SQLModel.save() after an OK in the query designer. It is
        // passed back to SQLModel the next time the designer opens.
        configForm.addField(new HiddenTextFormField("wizardData"));

        // Prepared-statement parameters: a free-text name column and a SQL type chosen from
        // JDBCCommon.getSqlTypes(), defaulting to VARCHAR. The controller stores the rows with the
        // prefix Prepared_Param_ and the row tag "parameter".
        TableFormColumn[] columns = new TableFormColumn[2];
        columns[0] = new TableFormColumn("parameterName", PARAMETERNAME, 1, "", true);
        columns[1] = new TableFormColumn("dataType", DATATYPE,
                JDBCCommon.getSqlTypes(),
                JDBCCommon.getSqlTypes(),"VARCHAR", true);
        TableFormField tableField = new TableFormField("Prepared_Param_DataType", PREPAREDPARAMETERS, columns, 15, 200);
        tableField.setTableController(new DefaultTableController(tableField) {
                    public String getPrefix() {
                        return "Prepared_Param_";
                    }

                    public boolean useBestGuessValue() {
                        return true;
                    }

                    public String getDefaultChoice(int row) {
                        return "VARCHAR";
                    }
                    public String getRowTag() {
                        return "parameter";
                    }
                });
        tableField.setExpandVertically(true);
        configForm.addField(tableField);
    }
    
    
    /**
     * Adds the statement, timeout and maxRows property names after those from the superclass.
     */
    protected void addProperties(java.util.ArrayList list) {
        super.addProperties(list);
        list.add("statement");
        list.add("timeout");
        list.add("maxRows");
    }

    /**
     * Returns null when there is no statement, when the statement is not a select or when
     * buildConnection returns null. Returns an error text on a connection or metadata failure, and
     * "OK" once the columns are cached. Other failures are rethrown. For example, "  SELECT a FROM
     * t" is trimmed and lower-cased, starts with "select" and so proceeds, while a statement
     * starting with "with" returns null and caches nothing.
     */
    private String buildQueryOutputSchema() throws Exception {
        XiNode configNode = this.getActivityModel().getConfigurationXML();

        // Clearing runs before every early return. Without it, repeated refreshes would append
        // duplicate entries, and a statement that stops being a select would keep stale columns.
        clearCachedParams(configNode);
        clearChildNodes(configNode, "ConfigurationError");
        clearChildNodes(configNode, "oraObjects");
        clearChildNodes(configNode, "oraTables");
        
        String statement = this.getGlobalVariable(this.getDesignerDocument(), (String)this.getValue("statement"));
        if (statement == null || statement.equals("")) return null;
        if (!statement.trim().toLowerCase().startsWith("select"))  return null;
        Connection con = null;
        com.tibco.plugin.jdbc.ui.ConnectionInfo ci = null;
        try
        {
            ci = this.buildConnection();
        }
        catch (Exception e) {
            // A failed connection becomes a returned message rather than an exception, so
            // refreshSchemaAndViews records it under ConfigurationError.
            return "JDBC Connection failed: " + e.getLocalizedMessage();
        }
        if (ci == null) return null;
        con = ci.connection;
        // True when JDBCCommon counts one or more parameters in the statement. It is passed to
        // buildQueryOutput together with the types from the parameter table.
        boolean containsParam = JDBCCommon.getNoOfParams(statement.toString())>0;
        boolean optionalOrNillable = new Boolean((String)this.getValue("optionalOrNillable")).booleanValue();
        DatabaseColumnInfo[] info = null;
        try {
            JDBCCommon.getMetadata();
            info = JDBCMetadata.buildQueryOutput(con, ci.jdbcDriver, statement, optionalOrNillable,containsParam, this.getDataTypesArray(configNode),isJDBCConnectionType());
        } catch (Exception e)
        {
            // The connection is closed before the metadata error message is returned.
            try { con.close(); } catch (Exception ce) {}
            return e.getLocalizedMessage();
        }
        
        // Selects which loop stores the columns: the type-aware loop below for drivers where this
        // is true, otherwise the plain loop after the connections are closed.
        boolean isNonMerantOracleDriver = JDBCCommon.isNonMerantOracle(ci.jdbcDriver);

        XiFactory factory = XiFactoryFactory.newInstance();
        // Both containers are appended on every successful metadata read, after the old ones were
        // cleared at the start.
        XiNode oraObjectsNode = factory.createElement(ExpandedName.makeName("oraObjects"));
        XiNode oraTablesNode = factory.createElement(ExpandedName.makeName("oraTables"));
        configNode.appendChild(oraObjectsNode);
        configNode.appendChild(oraTablesNode);
        
        // The sets make each object or table type get described once. For example, two STRUCT
        // columns of the same type call buildObjectTypeInfo once, yet both columns still append
        // their four entries.
        TreeSet objectTypeNamesSet = new TreeSet();
        TreeSet tableTypeNamesSet = new TreeSet();
        Connection extCon = null;
        try {
        for (int i = 0 ; info != null && i<info.length && isNonMerantOracleDriver; i++) {
                int dt = info[i].dataType;
                String typename = info[i].typeName;
                // object and table types need a separate connection
                if (extCon == null 
                        && (dt==java.sql.Types.STRUCT || dt==java.sql.Types.ARRAY)) {
                    // The extra connection is opened lazily, at the first STRUCT or ARRAY column,
                    // and reused for the rest. Its location, user and password come from the same
                    // ConnectionInfo.
                    Class.forName(ci.jdbcDriver);
                        extCon = DriverManager.getConnection(ci.location, ci.user, ci.password);
                }
                int side = 0;
                if (dt==java.sql.Types.STRUCT) {
                    {
                        try
                        {
                        // A failure for a STRUCT column is only printed and the loop goes on. A
                        // failure for an ARRAY column reaches the outer catch, which closes the
                        // main connection and rethrows.
                        if (objectTypeNamesSet.add(typename))
                            JDBCCommon.buildObjectTypeInfo(extCon, typename, null, configNode);
                        XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaColumns"), info[i].columnName);
                        XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaDataTypes"), String.valueOf(info[i].dataType));
                        XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaDataTypesName"), info[i].typeName);
                        XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaStatus"), info[i].status);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                } else if (dt==java.sql.Types.ARRAY) {
                    if (tableTypeNamesSet.add(typename)) {
                        JDBCCommon.buildTableTypeInfo(extCon, typename, configNode);
                    }
                    XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaColumns"), info[i].columnName);
                    XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaDataTypes"), String.valueOf(info[i].dataType));
                    XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaDataTypesName"), info[i].typeName);
                    XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaStatus"), info[i].status);
                } else {
                    XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaColumns"), info[i].columnName);
                    XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaDataTypes"), String.valueOf(info[i].dataType));
                    XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaDataTypesName"), info[i].typeName);
                    XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaStatus"), info[i].status);
                }
        }
        } catch (Exception e) {
            // The rethrown exception is swallowed by refreshSchemaAndViews, so nothing is recorded
            // under ConfigurationError.
            try { con.close(); } catch (Exception ce) {}
            throw e;
        }
        
        if (extCon != null) extCon.close();
        
        // A null info skips the type-aware loop above. It then ends here with a message instead of
        // storing any columns.
        if (info == null) {
            try { con.close(); } catch (Exception ce) {}
            return "output schema is null";
        }

        if (ci != null) {
            try {
                ci.connection.close();
            } catch (Exception e) {}
        }
        
        //store output schema info
        for (int i = 0 ; !isNonMerantOracleDriver && i<info.length; i++) {
            // The four lists stay parallel, so entry k in each describes the same column. For
            // example, the second column's name, its java.sql.Types code as a string, its type
            // name and its status are each the second child of their kind.
            XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaColumns"), info[i].columnName);
            XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaDataTypes"), String.valueOf(info[i].dataType));
            XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaDataTypesName"), info[i].typeName);
            XiChild.appendString(configNode,ExpandedName.makeName("QueryOutputCachedSchemaStatus"), info[i].status);
        }
        return "OK";
    }

    /**
     * The Fetch button refreshes the schema. Every other button is left to the superclass.
     */
    public void buttonPressed(ConfigForm configForm, String buttonId) {
        if (  refreshButtonId.equals(buttonId)) {
            this.refreshSchemaAndViews();
        } else {
            super.buttonPressed(configForm,buttonId);
        }
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Any action other than the refresh id opens the query designer.
        if (actionEvent.getActionCommand() == refreshButtonId) {
            this.refreshSchemaAndViews();
        } else {

            MJTextEditFormField statementField = (MJTextEditFormField) this.getField("statement");
            HiddenTextFormField whField = (HiddenTextFormField) this.getField("wizardData");

            // A null or empty wizardData value makes the SQLModel start with null saved state.
            String data = (String)whField.getValue();
            String statement = "";
            try {
                Connection con = null;
                ConnectionInfo ci = null;
                try
                {
                    ci = this.buildConnection();
                }
                catch (Exception e) {
                    // If the connection cannot be built, the method returns with no dialog and no
                    // change.
                    return;
                }

                if (ci == null || ci.connection == null) {
                    return;
                } else {
                    con = ci.connection;
                }
                try {
                SQLModel model = new SQLModel(con,
                        ((data != null) && !data.equals("")) ?
                                data : null);
                model.setSQLText(this.getGlobalVariable(this.getDesignerDocument(), (String)statementField.getValue()));
                SQLQueryDesigner designer = new SQLQueryDesigner(
                        this.getDesignerDocument().getFrame(), model);
                designer.addWindowListener(
                        new QueryDesignerWindowListener(designer));
                designer.setTitle(DESIGNERTITLE);
                // The dialog is modal, so show() blocks until it closes. The SQL text read
                // afterwards therefore reflects the user's edits.
                designer.setModal(true);
                designer.show();

                statement = model.getSQLText();

                // Only an OK close with non-null text replaces wizardData and the statement and
                // marks the document dirty. A cancel leaves both unchanged.
                if (designer.isOk() && statement != null) {
                    whField.setValue(model.save());
                    this.setDirty(true);

                    if (statementField != null)
                        statementField.setTextArea(statement);
                }
                } finally {
                    // The connection is closed whether the designer succeeded or threw.
                    try { con.close(); } catch (Exception ce) {}
                }

            } catch (Exception e) {
                // Failures from the model or the designer appear as a message dialog over the
                // designer frame.
                javax.swing.JOptionPane.showMessageDialog(this.getDesignerDocument().getFrame(),
                        e.getLocalizedMessage());
            }
        }
    }


    /**
     * Resets the refresh and error flags when the document closes.
     */
    public void afterClose(DesignerDocument designerDocument) {
        super.afterClose(designerDocument);
        this.refreshOutput = false;
        this.refreshOutputUnApply = false;
        this.errorMessageShown = true;
    }
            
    /**
     * Exceptions from buildQueryOutputSchema are swallowed, which leaves ret null. The binding
     * views are refreshed in every case, so they show the cleared or rebuilt cache. A null result
     * records no error, and only "OK" marks the document dirty.
     */
    private void refreshSchemaAndViews() {
        String ret = null;
        try {
            ret = this.buildQueryOutputSchema();
            if (ret != null && !ret.equals("OK")) {
                // A non-OK message is appended under ConfigurationError. buildQueryOutputSchema
                // clears that element at the start of the next refresh.
                XiNode confNode = this.getActivityModel().getConfigurationXML();
                XiChild.appendString(confNode, ExpandedName.makeName("ConfigurationError"), ret);
            }
        } catch (Exception e) {}
        
        GroupableView[] views = super.getConfigFormGroup().getForms();
        // Input and output binding views are both refreshed; other form types are skipped.
        for (int i=0 ; i< views.length ; i++) {
            if (views[i] instanceof OutputBindingView) {
                ((OutputBindingView)views[i]).refresh();
            } else if (views[i] instanceof InputBindingView) {
                ((InputBindingView)views[i]).refresh();
            }
        }
        if (ret == null || !ret.equals("OK")) {
            return;
        }

        this.setDirty(true);
    }
    
    /**
     * Clears the four parallel column lists. The oraObjects, oraTables and ConfigurationError
     * children are cleared separately by buildQueryOutputSchema.
     */
    public void clearCachedParams(XiNode configNode) {
        clearChildNodes(configNode, "QueryOutputCachedSchemaColumns");
        clearChildNodes(configNode, "QueryOutputCachedSchemaDataTypes");
        clearChildNodes(configNode, "QueryOutputCachedSchemaStatus");
        clearChildNodes(configNode, "QueryOutputCachedSchemaDataTypesName");
     }
}
