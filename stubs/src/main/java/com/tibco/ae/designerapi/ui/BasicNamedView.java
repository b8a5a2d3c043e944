// Stand-in for the host engine's API: a designer view (a Swing panel) with a name, shown as a tab of a resource.
package com.tibco.ae.designerapi.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BasicNamedView extends JPanel implements NamedView, ActionListener {
    public BasicNamedView(String name) {
        setName(name);
    }

    /** The component the designer shows. */
    public JComponent getComponent() {
        return this;
    }

    public void actionPerformed(ActionEvent event) {
    }
}
