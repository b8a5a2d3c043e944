// Stand-in for the host engine's API: a Swing view of a resource shown as a tab of its form group, with OK and Reset.
package com.tibco.ae.processapi.ui;

import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.processapi.BWResource;

import javax.swing.JPanel;

public class ActivityGroupableView extends JPanel implements GroupableView {
    private final BWResource resource;

    public ActivityGroupableView(String name, BWResource resource) {
        setName(name);
        this.resource = resource;
    }

    /** A view laid out by that layout, of a designer resource (a BWResource when it is one). */
    public ActivityGroupableView(java.awt.LayoutManager layout, com.tibco.ae.designerapi.DesignerResource resource) {
        super(layout);
        this.resource = resource instanceof BWResource ? (BWResource) resource : null;
    }

    /** An action of the view (a subclass's menu or button); the view itself has none. */
    public void actionPerformed(java.awt.event.ActionEvent event) {
    }

    /** The view is being closed. */
    public void closing() {
    }

    public BWResource getResource() {
        return resource;
    }

    /** OK was pressed: the view has put its values into the resource; true lets the group close. */
    public boolean ok() {
        return true;
    }

    /** Reset was pressed: the view shows the resource's stored values again. */
    public void reset() {
    }
}
