// Stand-in for the host engine's API: makes the view showing the details of a node chosen in a designer list.
package com.tibco.ui.data.basic;

import com.tibco.ae.designerapi.DesignerApp;

import javax.swing.JComponent;

public interface DetailsViewFactory {
    void readPreferences(JComponent view, String id, DesignerApp app);

    void writePreferences(JComponent view, String id, DesignerApp app);

    JComponent getComponentForNode(Object node);
}
