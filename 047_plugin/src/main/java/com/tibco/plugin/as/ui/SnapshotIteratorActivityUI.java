/*
 * Designer UI for the snapshot iterator activity; the SnapshotBaseUI created here adds a cursor
 * check box when it sees this resource type.
 */
package com.tibco.plugin.as.ui;

public class SnapshotIteratorActivityUI extends ASBaseActivityUI {

    public static final String AS_SNAPSHOT_ITERATOR_ACTIVITY_TYPE = "ae.activities.SnapshotIteratorActivity";

    @Override
    public String getResourceType() {
        return AS_SNAPSHOT_ITERATOR_ACTIVITY_TYPE;
    }

    @Override
    protected SpaceResourceUI createBaseResource() {
        return new SnapshotBaseUI(this);
    }

}
