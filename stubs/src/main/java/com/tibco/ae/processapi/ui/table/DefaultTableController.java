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
}
