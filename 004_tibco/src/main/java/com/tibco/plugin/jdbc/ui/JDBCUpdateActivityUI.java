/*
 * Configures the designer side of a SQL update activity. It follows the same form layout as the
 * query activity but has no schema fetch, no max rows, no query designer and no hidden wizard
 * data. Its Advanced form offers commit, emptyStrAsNil and batchUpdate. The statement and
 * parameter-table values are edited through the superclass model, and initModel fills the
 * defaults.
 */
package com.tibco.plugin.jdbc.ui;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.CheckBoxFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.NumberFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.processapi.ui.table.DefaultTableController;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.plugin.jdbc.JDBCCommon;
import com.tibco.plugin.ui.MJTextEditFormField;

/**
* A JDBC  activity.
*/
public class JDBCUpdateActivityUI extends JDBCActivitySharedUI {

    public JDBCUpdateActivityUI() { super(); }
    /**
     * Passes the partner-activity flag to the superclass unchanged.
     */
    public JDBCUpdateActivityUI(boolean  isPartnerActivity) { super(isPartnerActivity);}

    /**
     * Resource type identifier that getResourceType returns.
     */
    public static final String TYPE = "ae.activities.JDBCUpdateActivity";

    /**
     * Defaults are stored as strings. There is no maxRows default, because this activity has no
     * max rows field.
     */
    protected void initModel() throws Exception {
        super.initModel();
        this.setValue("timeout", "10");
        this.setValue("commit", "false");
        this.setValue("emptyStrAsNil", "false");
    }

    public String getResourceType() {
        return TYPE;
    }

    /**
     * batchUpdate appears here in place of the query activity's optionalOrNillable and
     * processInSubsets checkboxes.
     */
    public void buildAdvancedForm(ConfigForm configForm, DesignerDocument designerDocument) {
        configForm.addField(new CheckBoxFormField("commit", COMMIT));
        configForm.addField(new CheckBoxFormField("emptyStrAsNil", EMPTY_STR_AS_NIL));
        configForm.addField(new CheckBoxFormField("batchUpdate", BATCH_UPDATE));
    }
    
    
    /**
     * Appends the Advanced form after the superclass views. Unlike the query activity, it adds no
     * refresh button.
     */
    protected NamedView[] createConfigViews(DesignerDocument designerDocument) {
        NamedView[] retval = super.createConfigViews(designerDocument);
        java.util.ArrayList list = new java.util.ArrayList();

        for (int i = 0; i<retval.length; i++) {
            list.add(retval[i]);
        }
        list.add(PaletteHelper.buildForm(designerDocument, this, "Advanced"));
        return ((NamedView[]) list.toArray(new NamedView[list.size()]));
    }

    public void buildConfigurationForm(ConfigForm configForm, DesignerDocument designerDocument) {
        super.buildConfigurationForm(configForm, designerDocument);

        // A plain SQL text field with no wizard button, so no action opens a query designer.
        ConfigFormField configFormField = new MJTextEditFormField("statement", SQLSTATEMENT);
        ((MJTextEditFormField)configFormField).setSQLTokenMarker();
        configFormField.setRequired(true);
        configFormField.setExpandVertically(true);
        configForm.addField(configFormField);

        // Timeout accepts 0 to 999999 and may also be given as a global variable.
        configFormField = new NumberFormField("timeout", TIMEOUT, 0, 999999, 10, false);
        ((NumberFormField)configFormField).setWantsGVarMode(true);
        configFormField.setRequired(true);
        configForm.addField(configFormField);

        // Same parameter table as the query activity: name plus a SQL type defaulting to VARCHAR,
        // stored with the Prepared_Param_ prefix and the row tag "parameter".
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
     * Adds only statement and timeout, because this activity has no maxRows property.
     */
    protected void addProperties(java.util.ArrayList list) {
        super.addProperties(list);
        list.add("statement");
        list.add("timeout");
    }

}
