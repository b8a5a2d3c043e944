package com.tibco.plugin.oracleebs.util;

import com.tibco.plugin.oracleebs.OracleEBSDataConstants;

import javax.swing.ImageIcon;

/**
* some util functions about image icon
*/
public class OracleEBSImageIconUtil {

    /**
     * get leaf icon
     * @return - ImageIcon
     */
    public static ImageIcon getLeafImageIcon() {
            // The path is resolved relative to the package of OracleEBSDataConstants; if the gif
            // is missing, getResource returns null.
            return new ImageIcon(OracleEBSDataConstants.class.getResource("resources/column.gif"));
    }

    /**
     * get parent icon
     * @return - ImageIcon
     */
    public static ImageIcon getParentImageIcon() {
            return new ImageIcon(OracleEBSDataConstants.class.getResource("resources/table.gif"));
    }
}
