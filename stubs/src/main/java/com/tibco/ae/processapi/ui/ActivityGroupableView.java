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
