// Stand-in for the host adapter SDK: a user plug-in that transforms an endpoint's messages on their way in or out (false drops the message).
package com.tibco.sdk;

public interface MTransformationPlugin {
    boolean transformInbound(String endpointName, MTree message) throws MException;

    boolean transformOutbound(String endpointName, MTree message) throws MException;
}
