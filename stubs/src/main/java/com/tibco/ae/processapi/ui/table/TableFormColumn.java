// Stand-in for the host engine's API: one column of a table form field: a text column or a choice column.
package com.tibco.ae.processapi.ui.table;

public class TableFormColumn {
    public final String name;
    public final String label;
    /** The choices of a choice column; null for a text column. */
    public String[] choices;
    public String defaultValue;
    public final boolean editable;
    public int defaultWidth;
    /** Characters a text cell may not hold; null when any may. */
    public String invalidCharacters;
    /** Characters a text cell has to hold one of; "" when none is required. */
    public String requiredCharacters = "";
    /** The values stored for the choices, when they differ from the labels shown; else null. */
    public String[] choiceValues;
    /** The property (name) and the title (label) of the column, and how its cells are edited (1: a line of text). */
    public final String columnProperty;
    public final String columnTitle;
    public int columnType = 1;

    /** type: how the cell is edited (1: a line of text). */
    public TableFormColumn(String name, String label, int type, String defaultValue, boolean editable) {
        this(name, label, (String[]) null, defaultValue, editable);
        this.columnType = type;
    }

    public TableFormColumn(String name, String label, String[] choices, String defaultValue, boolean editable) {
        this.name = name;
        this.label = label;
        this.choices = choices;
        this.defaultValue = defaultValue;
        this.editable = editable;
        this.columnProperty = name;
        this.columnTitle = label;
    }

    /** A choice column showing the labels of the values. */
    public TableFormColumn(String name, String label, String[] choiceLabels, String[] choiceValues, String defaultValue, boolean editable) {
        this(name, label, choiceLabels, defaultValue, editable);
        this.choiceValues = choiceValues;
    }

    /** The choices of a choice column, shown as stored. */
    public void setChoiceValues(String[] choices) {
        setChoiceValues(choices, null);
    }

    /** The choices of a choice column: the labels shown and the values stored. */
    public void setChoiceValues(String[] labels, String[] values) {
        this.choices = labels;
        this.choiceValues = values;
    }
}
