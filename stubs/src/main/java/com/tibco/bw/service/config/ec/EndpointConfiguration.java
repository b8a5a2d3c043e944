// Stand-in for the host engine's API: the configuration of a service endpoint: its name, channel type and errors; the channel configuration its channel is made from.
package com.tibco.bw.service.config.ec;

import com.tibco.bw.service.config.errors.ErrorReporterContext;

import java.util.List;

public interface EndpointConfiguration extends ChannelConfiguration {
    com.tibco.xml.data.primitive.ExpandedName getName();

    /** The local part of the endpoint's name. */
    default String getLocalName() {
        return getName() == null ? null : getName().getLocalName();
    }

    /** The endpoint's channel type (a configuration that gives its getType instead: that one). */
    default ChannelType getChannelType() {
        return getType();
    }

    /** Adds the configuration's errors (ServiceConfigException) of that severity or worse to the list. */
    default void reportErrors(int severity, List errors, ErrorReporterContext context) {
    }

    /** The operations' configurations; none by default. */
    default java.util.Iterator getOperationConfigurations() {
        return java.util.Collections.emptyIterator();
    }

    /** The endpoint's address within its channel (a path, a destination). */
    default String getAddressInChannel() {
        return getChannelAddress();
    }

    /** The channel's type is the endpoint's channel type. */
    default ChannelType getType() {
        return getChannelType();
    }

    default String getChannelAddress() {
        return "";
    }

    default String getEndpointAddress() {
        return getChannelAddress();
    }

    /** The configuration of that operation; none by default. */
    default OperationConfiguration getOperationConfiguration(String operationName) {
        return null;
    }
}
