/*
 * Configures the HCatalog operation activity with the loopback WebHCat server's connection and
 * checks, through one eval, that it echoes its input fields together with the connection's URL.
 */
package com.tibco.plugin.hadoop.activities;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.hadoop.Host;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class HcatalogOperationActivityTest extends HcatHost {

    @Test
    public void echoesInputWithConnectionUrl() throws Exception {
        HcatalogOperationActivity operation = host.configure(new HcatalogOperationActivity(), config(""));
        // The URL comes back from the shared resource that HcatHost wrote for this server, so a
        // wrong connection lookup changes the expected string.
        assertEquals("Input: {Required=a, Optional=b, MyProperty=" + server.getUrl(),
                Host.value(host.eval(operation, "<ActivityInput><Required>a</Required><Optional>b</Optional></ActivityInput>"), "Output"));
    }
}
