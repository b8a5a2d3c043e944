// Stand-in for the installer host's API: the installer's dialog option constants.
package com.tibco.installer.util;

import javax.swing.JOptionPane;

public class TIBCOConstants {
    public static final int OPTION_YES = JOptionPane.YES_OPTION;
}
