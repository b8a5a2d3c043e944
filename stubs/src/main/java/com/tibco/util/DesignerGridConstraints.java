// Stand-in for the host engine's API: the cell (1-based column, row) of a component in a DesignerGridLayout.
package com.tibco.util;

import java.awt.GridBagConstraints;

public class DesignerGridConstraints extends GridBagConstraints {
    public DesignerGridConstraints xy(int column, int row) {
        DesignerGridConstraints c = (DesignerGridConstraints) clone();
        c.gridx = column - 1;
        c.gridy = row - 1;
        c.anchor = WEST;
        c.weightx = 1;
        return c;
    }

    /** The cell at (column, row); alignment "lr" stretches the component from left to right. */
    public DesignerGridConstraints xy(int column, int row, String alignment) {
        DesignerGridConstraints c = xy(column, row);
        if (alignment != null && alignment.contains("lr")) {
            c.fill = HORIZONTAL;
        }
        return c;
    }

    /** The cell at (row, column): xy with the arguments the other way round. */
    public DesignerGridConstraints rc(int row, int column) {
        return xy(column, row);
    }

    /** The cell at (row, column) spanning width columns and height rows, with that alignment ("lr": stretched). */
    public DesignerGridConstraints rcwh(int row, int column, int width, int height, String alignment) {
        DesignerGridConstraints c = xy(column, row, alignment);
        c.gridwidth = width;
        c.gridheight = height;
        return c;
    }

    /** The cell at (column, row) spanning width columns and height rows, filling them. */
    public DesignerGridConstraints xywh(int column, int row, int width, int height) {
        DesignerGridConstraints c = xy(column, row);
        c.gridwidth = width;
        c.gridheight = height;
        c.fill = BOTH;
        c.weighty = 1;
        return c;
    }
}
