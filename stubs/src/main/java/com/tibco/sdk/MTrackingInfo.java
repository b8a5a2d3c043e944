// Stand-in for the host engine's API: the tracking information of a restarted job.
package com.tibco.sdk;

public class MTrackingInfo {
}
