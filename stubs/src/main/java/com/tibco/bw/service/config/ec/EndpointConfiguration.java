// Stand-in for the host engine's API: the configuration of a service endpoint: its name, channel type and errors.
package com.tibco.bw.service.config.ec;

import com.tibco.bw.service.config.errors.ErrorReporterContext;

import java.util.List;

public interface EndpointConfiguration {
    com.tibco.xml.data.primitive.ExpandedName getName();

    ChannelType getChannelType();

    /** Adds the configuration's errors (ServiceConfigException) of that severity or worse to the list. */
    void reportErrors(int severity, List errors, ErrorReporterContext context);
}
