package com.tibco.plugin.soap.support.url;

/**
 * Common methods for all url
 */
public interface IBaseURL {
    /**
     * @return url described by this object
     */
    String value();

    /**
     * @return tell if it is a valid url
     */
    boolean isValid();
}
