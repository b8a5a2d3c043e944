// Stand-in for the host adapter SDK: the tracking information of an adapter message: its id and the applications it went through.
package com.tibco.sdk;

import java.util.ArrayList;
import java.util.List;

public class MTrackingInfo implements java.io.Serializable {
    private final String trackingId;
    private final List<String> applicationInfo = new ArrayList<>();

    public MTrackingInfo(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public int getApplicationInfoCount() {
        return applicationInfo.size();
    }

    /** The index-th (from 1) application's information. */
    public String getApplicationInfo(int index) {
        return applicationInfo.get(index - 1);
    }

    public void addApplicationInfo(String info) {
        applicationInfo.add(info);
    }
}
