package com.tibco.plugin.facebook.activities.eventsource;

import com.tibco.plugin.facebook.activities.FQLMetaData;

/**
 * Metadata for the listener activity.
 */
public class ListenerMetaData extends FQLMetaData {
}
