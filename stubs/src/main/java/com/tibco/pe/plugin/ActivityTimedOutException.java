// Stand-in for the host engine's API: the fault an activity raises when its wait times out.
package com.tibco.pe.plugin;

import com.tibco.xml.schema.SmElement;

public class ActivityTimedOutException extends ActivityException {
    public ActivityTimedOutException(String message) {
        super(null, message, null, null);
        setData(wrappInADocument(createErrorMessageElement()));
    }

    public ActivityTimedOutException(TraceMessageBW message) {
        super(message.getCode(), message.getMessage(), null, null);
        setData(wrappInADocument(createErrorMessageElement()));
    }

    protected SmElement getExceptionType() {
        return ActivityExceptionsLoader.getActivityTimedOutException();
    }
}
