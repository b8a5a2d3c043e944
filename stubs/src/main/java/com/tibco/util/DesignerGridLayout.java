// Stand-in for the host engine's API: the designer's grid layout; cells are given by DesignerGridConstraints.
package com.tibco.util;

import java.awt.GridBagLayout;

public class DesignerGridLayout extends GridBagLayout {
    /** The column and row sizes; 0 (or none given) lets a cell take its component's size. */
    public DesignerGridLayout(int[] columnWidths, int[] rowHeights) {
        this.columnWidths = columnWidths;
        this.rowHeights = rowHeights;
    }
}
