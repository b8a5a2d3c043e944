package com.tibco.plugin.soap.support.url;

/**
 * Description of a gateway url
 */
public interface IGatewayURL
    extends IServerURL {
    /**
     * @return router of this gateway, in http://<server>:<port>/<router>/... it is
     * normally /bw/services/
     */
    String getRouter();

    /**
     * @return a string specifying the url, and key to identify all services belonging to
     * one gateway
     */
    String gatewayKey();

    /**
     * Generate its corresponding service's url.
     * @param service the specific service to locate
     * @return a IServiceURL with gateway and service
     */
    IServiceURL generateServiceURL(String service);
}
