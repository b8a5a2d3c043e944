// Stand-in for the host engine's API: a line between groups of form fields; it holds no property.
package com.tibco.ae.designerapi.forms;

import javax.swing.JSeparator;
import java.awt.BorderLayout;

public class SeparatorFormField extends ConfigFormField {
    /** label: shown beside the line; null for none. */
    public SeparatorFormField(String label) {
        super("", label == null ? "" : label);
        getContentArea().add(new JSeparator(), BorderLayout.CENTER);
    }
}
