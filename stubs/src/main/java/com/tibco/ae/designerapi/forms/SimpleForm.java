// Stand-in for the host engine's API: a plain titled panel of a form.
package com.tibco.ae.designerapi.forms;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SimpleForm extends JPanel {
    public SimpleForm(String labelName) {
        setBorder(BorderFactory.createTitledBorder(labelName));
    }
}
