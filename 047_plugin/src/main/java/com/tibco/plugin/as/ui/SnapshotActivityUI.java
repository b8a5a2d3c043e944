/*
 * Designer UI for the snapshot activity type, which hands its form building to a SnapshotBaseUI
 * bound to this resource.
 */
package com.tibco.plugin.as.ui;

public class SnapshotActivityUI extends ASBaseActivityUI {

    public static final String AS_SNAPSHOT_ACTIVITY_TYPE = "ae.activities.SnapshotActivity";

    @Override
    public String getResourceType() {
        return AS_SNAPSHOT_ACTIVITY_TYPE;
    }

    @Override
    protected SpaceResourceUI createBaseResource() {
        return new SnapshotBaseUI(this);
    }

}
