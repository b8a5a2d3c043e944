// Stand-in for the host engine's API: the base of a builder of a service's error output (its schema element and its data).
package com.tibco.bw.service.impl;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public abstract class DefaultErrorDataBuilder {

    /** The element the error output conforms to. */
    public abstract SmElement buildOutputClass();

    /** The error output for a message (or other context), the event that failed and its cause. */
    public abstract XiNode createOutputData(Object context, String event, Throwable error) throws Exception;
}
