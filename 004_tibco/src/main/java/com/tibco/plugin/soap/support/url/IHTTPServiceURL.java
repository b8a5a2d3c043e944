package com.tibco.plugin.soap.support.url;

/**
 * Description of a service url
 */
public interface IHTTPServiceURL
        extends IServiceURL {

}
