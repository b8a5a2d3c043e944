/*
 * Checks that the URL returned by GatewayUtils.createServiceURL reports the given address
 * unchanged from value(), for both an https and an http service address.
 */
package com.tibco.plugin.soap.support;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GatewayUtilsTest {

    /** A service URL keeps its scheme: https stays https. */
    @Test
    public void serviceUrlValueKeepsItsScheme() {
        assertEquals("https://localhost:8443/bw/services/OrderService", GatewayUtils.createServiceURL("https://localhost:8443/bw/services/OrderService").value());
        assertEquals("http://localhost:8080/bw/services/OrderService", GatewayUtils.createServiceURL("http://localhost:8080/bw/services/OrderService").value());
    }
}
