package com.tibco.plugin.share.http;

/** Common interface that provides http connection name.
 *
 */
public interface IHttpConnectionNameProvider {
    /**
     * Returns the name of the HTTP connection used.
     */
    String getHttpConnectionName();
}
