// Stand-in for the host engine's API: the designer's grid layout; cells are given by DesignerGridConstraints.
package com.tibco.util;

import java.awt.GridBagLayout;

public class DesignerGridLayout extends GridBagLayout {
    /** The column and row sizes; 0 (or none given) lets a cell take its component's size. */
    public DesignerGridLayout(int[] columnWidths, int[] rowHeights) {
        this.columnWidths = columnWidths;
        this.rowHeights = rowHeights;
    }

    /** Share of the extra width the column (1-based) takes. */
    public void setColumnWeight(int column, int weight) {
        columnWeights = grow(columnWeights, column);
        columnWeights[column - 1] = weight;
    }

    public void setRowWeight(int row, int weight) {
        rowWeights = grow(rowWeights, row);
        rowWeights[row - 1] = weight;
    }

    private static double[] grow(double[] weights, int size) {
        return weights != null && weights.length >= size ? weights : java.util.Arrays.copyOf(weights == null ? new double[0] : weights, size);
    }
}
