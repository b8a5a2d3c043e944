// Stand-in for the installer host's API: the dialog library's shared state: the button the user pressed last, the help window open.
package com.tibco.dialoglibrary.utils;

import java.awt.Window;

public class TIBCODialogUtils {
    /** WAIT, NEXT, BACK or CANCEL. */
    public static String buttonEvent = "WAIT";
    public static Window installerHelpPanel;
}
