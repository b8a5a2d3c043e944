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
}
