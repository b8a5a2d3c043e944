// Stand-in for the host's designer API: a resource that sends or receives broadcasts (subjects) of some schemas.
package com.tibco.ae.designerapi.ui;

public interface BroadCastUser {
    int getBroadcastType();

    String[] getSchemas();
}
