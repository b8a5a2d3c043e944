// Stand-in for the installer host's API: the installer dialog's banner (a blank placeholder for its art).
package com.tibco.dialoglibrary;

import javax.swing.JPanel;

public class TIBCOBackgroundNewUI extends JPanel {
}
