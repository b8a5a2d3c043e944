// Stand-in for the host adapter SDK: an event an endpoint hands its listener.
package com.tibco.sdk.events;

public class MEvent {
}
