/*
 * Builds a new Jersey client on each call, adds a logging filter only when debug is on, then the
 * error-response and WebHDFS filters, and a Kerberos filter only when Kerberos parameters are
 * given and enabled. It wraps that client in an HDFSOperationService and returns it.
 */
package com.tibco.plugin.hadoop.hdfs;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.filter.LoggingFilter;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.plugin.hadoop.ResponseErrorFilter;
import com.tibco.plugin.hadoop.kerberos.KerberosAdaptor;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;

public class HDFSOperationFactory {
    private static HDFSOperation hdfsService;

    public static HDFSOperation getServiceInstance(KerberosParameter kerberosParameter) {
        Client client = Client.create();
        if (LogUtil.isDebugOn()) {
            client.addFilter(new LoggingFilter());
        }
        client.addFilter(new ResponseErrorFilter());
        client.addFilter(new WebHDFSAdaptor());

        if (kerberosParameter != null && kerberosParameter.isEnableKerberos())
            client.addFilter(new KerberosAdaptor(kerberosParameter));
        
        HDFSOperation service = new HDFSOperationService(client);
        // Each call replaces this static reference with the newest service.
        hdfsService = service;
        return service;
    }

}
