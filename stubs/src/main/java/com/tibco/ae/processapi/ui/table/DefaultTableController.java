// Stand-in for the host engine's API: how a table form field fills new rows: the name prefix and each column's default.
package com.tibco.ae.processapi.ui.table;

public class DefaultTableController implements TableFormFieldController {
    private final TableFormField field;

    public DefaultTableController(TableFormField field) {
        this.field = field;
    }

    public DefaultTableController() {
        this(null);
    }

    /** The detail column of that name; none by default. */
    public TableFormColumn getNestedColumn(String columnName) {
        return null;
    }

    public TableFormField getField() {
        return field;
    }

    /** The document the field's resource is open in, or null. */
    public com.tibco.ae.designerapi.DesignerDocument getDesignerDocument() {
        return field == null || field.getResource() == null ? null : field.getResource().getDesignerDocument();
    }

    /** New rows are named this prefix and a number. */
    public String getPrefix() {
        return "var_";
    }

    /** Whether a new row's cells take the best-guess defaults below. */
    public boolean useBestGuessValue() {
        return false;
    }

    /** The default of a choice column of a new row. */
    public String getDefaultChoice(int column) {
        return null;
    }

    /** Whether the rows' choices are worked out from the row (updateDynamicData); not by default. */
    public boolean useDynamicData() {
        return false;
    }

    /** The element name of a row of the table's value. */
    public String getRowTag() {
        return field == null ? "row" : field.rowTag;
    }

    /** Works out the row's choices; nothing by default. */
    public void updateDynamicData(String[] row) {
    }

    /** Updates the detail fields shown for the column; false: none changed. */
    public boolean updateNestedFields(String columnName) {
        return false;
    }

    /** The detail columns for the categories; none by default. */
    public java.util.ArrayList getNestedColumns(String[] categories) {
        return new java.util.ArrayList();
    }

    /** The value a new row's name cell takes when best guesses are used. */
    public String getBestGuessValue() {
        return null;
    }

    /** Opens a chooser for the cell of that key; none by default. */
    public void showChooser(String key, String value) {
    }

    public boolean chooserHasValue(String key) {
        return false;
    }

    public String getChooserValue(String key) {
        return null;
    }
}
