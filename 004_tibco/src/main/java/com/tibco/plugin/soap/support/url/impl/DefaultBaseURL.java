package com.tibco.plugin.soap.support.url.impl;

import com.tibco.plugin.soap.support.url.IBaseURL;

/**
 * Base class for IBaseURL
 */
public abstract class DefaultBaseURL
    implements
        IBaseURL {
    /**
     * Holds no state; subclasses parse the url in their own constructors and build value() from
     * the parsed parts.
     */
    public DefaultBaseURL() {

    }

    /*
     * (non-Javadoc)
     * @see com.tibco.plugin.soap.support.url.IBaseURL#value()
     */
    public abstract String value();

    /*
     * (non-Javadoc)
     * @see com.tibco.plugin.soap.support.url.IBaseURL#isValid()
     */
    public abstract boolean isValid();
}
