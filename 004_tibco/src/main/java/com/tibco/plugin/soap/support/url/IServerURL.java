package com.tibco.plugin.soap.support.url;

/**
 * Description of a server url
 */
public interface IServerURL
    extends IBaseURL {
    /**
     * @return host name of this server
     */
    String getHostName();

    /**
     * @return port of this server
     */
    String getPort();

    /**
     * @return a string specifying the url, and key to identify the server
     */
    String serverKey();
}
