/*
 * Builds the table form fields used by the plugin's designer screens for parameter, column,
 * property, argument, sort-order and UDF file lists. Each public create method pairs with a
 * private helper that fills a TableFormColumn array. The helper takes every header text from
 * designerResource.getPropertyDisplayName. The create method then wraps the array in a
 * TableFormField or in one of its subclasses, BigdataTypeFormField or UDFListTableFormField. The
 * string constants are the keys that row cells are stored under, and each ExpandedName constant
 * wraps the same key through ExpandedName.makeName.
 */
package com.tibco.plugin.hadoop;

import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.processapi.ui.table.TableFormColumn;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.plugin.hadoop.rest.hcatalog.HiveType;
import com.tibco.plugin.hadoop.form.BigdataTypeFormField;
import com.tibco.plugin.hadoop.form.UDFListTableFormField;
import com.tibco.xml.data.primitive.ExpandedName;

public class ParametersTableUtils {
    public static final String TABLE_COLUMN_FIELD_NAME = "name";
    public static final ExpandedName TABLE_COLUMN_FIELD_NAME_EN = ExpandedName.makeName(TABLE_COLUMN_FIELD_NAME);
    public static final String TABLE_COLUMN_FIELD_TYPE = "type";
    public static final ExpandedName TABLE_COLUMN_FIELD_TYPE_EN = ExpandedName.makeName(TABLE_COLUMN_FIELD_TYPE);
    public static final String TABLE_ADVANCED_FIELD_TYPE = "advancedType";
    public static final ExpandedName TABLE_ADVANCED_FIELD_TYPE_EN = ExpandedName.makeName(TABLE_ADVANCED_FIELD_TYPE);
    /**
     * The key text is "comment", so this column's cells are stored and read under "comment"
     * whatever the constant's name suggests.
     */
    public static final String TABLE_COLUMN_FIELD_ISKEY = "comment";
    public static final ExpandedName TABLE_COLUMN_FIELD_ISKEY_EN = ExpandedName.makeName(TABLE_COLUMN_FIELD_ISKEY);

    public static TableFormField createParametersTable(String name, String label, DesignerResource designerResource) {
        TableFormColumn[] cols = setupTableFormColumns(designerResource);
        // setInGVarMode(true) is applied here and in createTable only; the other builders return
        // their fields without it.
        TableFormField paramTable = new TableFormField(name, label, cols, 15, 125);
        paramTable.setInGVarMode(true);
        return paramTable;
    }

    /**
     * Builds three columns. The first is name, free text with an empty default. The second is
     * type, a choice list that Utils.getEnumNamesToLowercase builds from HiveType.values(),
     * defaulting to HiveType.STRING's text. The third is the column keyed "comment".
     */
    private static TableFormColumn[] setupTableFormColumns(DesignerResource designerResource) {
        TableFormColumn cols[] = new TableFormColumn[3];
        cols[0] = new TableFormColumn(TABLE_COLUMN_FIELD_NAME, designerResource.getPropertyDisplayName(TABLE_COLUMN_FIELD_NAME), 1, "", true);
        cols[1] = new TableFormColumn(TABLE_COLUMN_FIELD_TYPE, designerResource.getPropertyDisplayName(TABLE_COLUMN_FIELD_TYPE), Utils.getEnumNamesToLowercase(HiveType.values()), HiveType.STRING.toString(), true);
        cols[2] = new TableFormColumn(TABLE_COLUMN_FIELD_ISKEY, designerResource.getPropertyDisplayName(TABLE_COLUMN_FIELD_ISKEY), 1, "", true);
        // The widths keep the name column widest, at 180 against 40 and 10.
        cols[0].defaultWidth = 180;
        cols[1].defaultWidth = 40;
        cols[2].defaultWidth = 10;
        return cols;
    }
    
    /**
     * Same shape as createParametersTable, but the columns go into a BigdataTypeFormField and an
     * advancedType column is added.
     */
    public static TableFormField createTable(String name, String label, DesignerResource designerResource) {
        TableFormColumn[] cols = createTableColumns(designerResource);
        TableFormField paramTable = new BigdataTypeFormField(name, label, cols, 15, 125);
        paramTable.setInGVarMode(true);
        return paramTable;
    }
    
    private static TableFormColumn[] createTableColumns(DesignerResource designerResource) {
        TableFormColumn cols[] = new TableFormColumn[4];
        cols[0] = new TableFormColumn(TABLE_COLUMN_FIELD_NAME, designerResource.getPropertyDisplayName(TABLE_COLUMN_FIELD_NAME), 1, "", true);
        // Unlike setupTableFormColumns, the type column here is built with the numeric constructor
        // form and no choice list, though its default is still HiveType.STRING's text.
        cols[1] = new TableFormColumn(TABLE_COLUMN_FIELD_TYPE, designerResource.getPropertyDisplayName(TABLE_COLUMN_FIELD_TYPE), 6, HiveType.STRING.toString(), true);
        cols[2] = new TableFormColumn(TABLE_ADVANCED_FIELD_TYPE, designerResource.getPropertyDisplayName(TABLE_ADVANCED_FIELD_TYPE), 1, "", true);
        cols[3] = new TableFormColumn(TABLE_COLUMN_FIELD_ISKEY, designerResource.getPropertyDisplayName(TABLE_COLUMN_FIELD_ISKEY), 1, "", true);
        
        cols[0].defaultWidth = 180;
        cols[1].defaultWidth = 40;
        cols[2].defaultWidth = 10;
        return cols;
    }

    public static TableFormField createPropertiesTable(String name, String label, DesignerResource designerResource) {
        TableFormColumn[] cols = createKeyValue(designerResource);
        return new TableFormField(name, label, cols, 15, 125);
    }
    /**
     * Two columns keyed "name" and the literal "value"; the key "value" has no constant, so
     * callers reading these rows must use the same literal.
     */
    private static TableFormColumn[] createKeyValue(DesignerResource designerResource) {
        TableFormColumn cols[] = new TableFormColumn[2];
        cols[0] = new TableFormColumn(TABLE_COLUMN_FIELD_NAME, designerResource.getPropertyDisplayName(TABLE_COLUMN_FIELD_NAME), 1, "", true);
        cols[1] = new TableFormColumn("value", designerResource.getPropertyDisplayName("value"), 1, "", true);
        cols[0].defaultWidth = 180;
        cols[1].defaultWidth = 40;
        return cols;
    }


    public static TableFormField createOneColumnTable(String name, String label, DesignerResource designerResource) {
        TableFormColumn[] cols = createOneColumn(designerResource);
        return new TableFormField(name, label, cols, 15, 125);
    }
    private static TableFormColumn[] createOneColumn(DesignerResource designerResource) {
        TableFormColumn cols[] = new TableFormColumn[1];
        // The row key stays "name" while the header shows the display name for "Argument".
        cols[0] = new TableFormColumn(TABLE_COLUMN_FIELD_NAME, designerResource.getPropertyDisplayName("Argument"), 1, "", true);
        cols[0].defaultWidth = 180;
        return cols;
    }

    public static TableFormField createColumnOrderTable(String name, String label, DesignerResource designerResource) {
        TableFormColumn[] cols = createColumnOrder(designerResource);
        return new TableFormField(name, label, cols, 15, 125);
    }
    /**
     * Rows are keyed name and value but shown under the display names for "column" and "order".
     * The order cell offers only ASC or DESC, with an empty default.
     */
    private static TableFormColumn[] createColumnOrder(DesignerResource designerResource) {
        TableFormColumn cols[] = new TableFormColumn[2];
        cols[0] = new TableFormColumn("name", designerResource.getPropertyDisplayName("column"), 1, "", true);
        cols[1] = new TableFormColumn("value", designerResource.getPropertyDisplayName("order"), new String[]{"ASC", "DESC"}, "", true);
        
        cols[0].defaultWidth = 180;
        cols[1].defaultWidth = 40;
        return cols;
    }

    public static TableFormField createOneColumnTableWithoutRightButton(String name, String label, DesignerResource designerResource) {
        TableFormColumn[] cols = creatOneeColumn(designerResource);
        // Passes 0 and 200 where every other builder here passes 15 and 125.
        return new UDFListTableFormField(name, label, cols, 0, 200);
    }
    private static TableFormColumn[] creatOneeColumn(DesignerResource designerResource) {
        TableFormColumn cols[] = new TableFormColumn[1];
        // One name-keyed column, headed by the display name for "UDF File Name".
        cols[0] = new TableFormColumn(TABLE_COLUMN_FIELD_NAME, designerResource.getPropertyDisplayName("UDF File Name"), 1, "", true);
        cols[0].defaultWidth = 180;
        return cols;
    }
}
