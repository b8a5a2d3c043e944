/*
 * Checks the WSDL helpers against orders.wsdl, loaded through a RepoAgent rooted at the example
 * folder: operations looked up by port type and by a service's port, and message parts looked up
 * by message name.
 */
package com.tibco.plugin.share.soap.wsdl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceHelper;

/**
 * The WSDL helpers over the project's WSDL (examples/data/soap/orders.wsdl): each operation's
 * message-exchange pattern (request-response 1, one-way 0, unknown -1), the operation a service's
 * port binds, a message's part names.
 */
public class WsOperationHelperTest {

    /**
     * Resolves the example folder from the module folder or from one level below it.
     */
    private static final File DATA = new File("examples/data/soap").isDirectory() ? new File("examples/data/soap") : new File("../examples/data/soap");
    private static final String NS = "http://example.com/orders";

    @Test
    public void operationsOfTheProjectWsdl() {
        WsNamespaceProvider wsdls = new RepoAgent(DATA).getWsNamespaceProvider();
        ExpandedName portType = ExpandedName.makeName(NS, "OrderPortType");

        // The three operations cover each return value, with cancelOrder expected to be one the
        // helper cannot classify.
        assertEquals(1, WsOperationHelper.getMEP(wsdls, portType, "getOrder"));
        assertEquals(0, WsOperationHelper.getMEP(wsdls, portType, "orderShipped"));
        assertEquals(-1, WsOperationHelper.getMEP(wsdls, portType, "cancelOrder"));

        WsService service = WsNamespaceHelper.getService(wsdls.getNamespace(NS), "OrderService");
        // The reference found through the service's port gives both the operation's name and the
        // same pattern that the port type lookup returned.
        assertEquals("getOrder", WsOperationHelper.getOperationReference(service, "OrderPort", "getOrder").getOperation().getLocalName());
        assertEquals(1, WsOperationHelper.getMEP(WsOperationHelper.getOperationReference(service, "OrderPort", "getOrder")));

        // assertArrayEquals also checks order, so the part names must come back in document order.
        assertArrayEquals(new String[] {"orderId", "customer"},
                WsMessagePartHelper.getPartNames(wsdls, ExpandedName.makeName(NS, "OrderRequest")));
    }
}
