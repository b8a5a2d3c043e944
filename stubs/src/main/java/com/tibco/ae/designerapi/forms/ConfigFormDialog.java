// Stand-in for the host engine's API: the designer's dialog a configuration form is edited in (its errors go to the error log).
package com.tibco.ae.designerapi.forms;

public class ConfigFormDialog extends javax.swing.JDialog {
}
