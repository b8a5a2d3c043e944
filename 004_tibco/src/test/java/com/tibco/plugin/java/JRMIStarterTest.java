/*
 * Tests the RMI starter, which serves the configured remote object name in a registry on the
 * configured port and hands each remote send to the engine as a new event. A proxy
 * EventSourceContext collects the event contexts passed to newEvent; the test then plays the
 * engine, running postProcess and postPostProcessing on the first one to build the job's start
 * data. The second test checks that the output schema built from one starter's data element stays
 * with that starter after another starter is configured without one.
 */
package com.tibco.plugin.java;

import com.tibco.bw.rmi.IntegrationServer;
import com.tibco.bw.rmi.ServerRequest;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticle;
import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class JRMIStarterTest {
    /**
     * Binds an ephemeral port, closes it and returns the number; the port is only likely to be
     * free when used. JRMILookupTest uses it too.
     */
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void remoteCallStartsAJobWithTheRequestData() throws Exception {
        int port = freePort();
        List<Object> eventContexts = new ArrayList<>();
        EventSourceContext engine = (EventSourceContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {EventSourceContext.class}, (InvocationHandler) (proxy, method, args) -> {
                    if (method.getName().equals("newEvent")) {
                        eventContexts.add(args[1]);
                        return null;
                    }
                    return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args)
                            : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        JRMIStarter starter = new JRMIStarter();
        // The data element declares an order element with a string item and an int qty, which
        // shape both the request's fields and the job's data.
        starter.setConfigParms(XiChild.getFirstChild(Host.xml("<config><registryHost>localhost</registryHost><port>" + port
                + "</port><remoteObjectName>orders</remoteObjectName><data><xsd:element xmlns:xsd='http://www.w3.org/2001/XMLSchema' name='order'>"
                + "<xsd:complexType><xsd:sequence><xsd:element name='item' type='xsd:string'/><xsd:element name='qty' type='xsd:int'/>"
                + "</xsd:sequence></xsd:complexType></xsd:element></data></config>")),
                new RepoAgent(new java.io.File(".")), (ProcessDefinitionContext) Host.contexts());
        // init then activate must come before the registry lookup below; deactivate runs in
        // finally even when the remote call fails.
        starter.init(engine);
        starter.activate();
        try {
            IntegrationServer server = (IntegrationServer) LocateRegistry.getRegistry("127.0.0.1", port).lookup("orders");
            ServerRequest request = new ServerRequest();
            // The request's keys match the element names in the configured schema.
            request.put("item", "bolt");
            request.put("qty", 3);
            server.send(request);
        } finally {
            starter.deactivate();
        }

        // the engine's part: the event context builds the job's start data
        EventContext event = (EventContext) eventContexts.get(0);
        ProcessContext job = (ProcessContext) Host.contexts();
        // postProcess gets null and its result goes to postPostProcessing together with the job's
        // context; the output holds a data element and a request key.
        XiNode out = XiChild.getFirstChild(event.postPostProcessing(event.postProcess(null), job));
        XiNode data = XiChild.getChild(out, ExpandedName.makeName("data"));
        assertEquals("bolt", XiChild.getString(data, ExpandedName.makeName("item")));
        // The int 3 put into the request comes out as the text "3".
        assertEquals("3", XiChild.getString(data, ExpandedName.makeName("qty")));
        // The request element is a key the job's context resolves to a stored object.
        assertNotNull(job.getCheckedObject(XiChild.getString(out, ExpandedName.makeName("request"))));
    }

    @Test
    public void eachStarterKeepsItsOwnDataSchema() throws Exception {
        JRMIStarter orders = new JRMIStarter();
        orders.setConfigParms(XiChild.getFirstChild(Host.xml("<config><registryHost>localhost</registryHost><remoteObjectName>orders</remoteObjectName>"
                + "<data><xsd:element xmlns:xsd='http://www.w3.org/2001/XMLSchema' name='order'><xsd:complexType><xsd:sequence>"
                + "<xsd:element name='item' type='xsd:string'/></xsd:sequence></xsd:complexType></xsd:element></data></config>")),
                new RepoAgent(new java.io.File(".")), (ProcessDefinitionContext) Host.contexts());
        // A second starter without a data element is configured after the first; the check below
        // fails if this replaced the first starter's schema.
        new JRMIStarter().setConfigParms(XiChild.getFirstChild(Host.xml("<config><registryHost>localhost</registryHost>"
                + "<remoteObjectName>pings</remoteObjectName></config>")), new RepoAgent(new java.io.File(".")), (ProcessDefinitionContext) Host.contexts());

        // Walks the particles of the output element's content model looking for an element named
        // data.
        Iterator it = ((SmElement) orders.getOutputTerm()).getType().getContentModel().getParticles();
        boolean data = false;
        while (it.hasNext()) {
            data |= ((SmParticle) it.next()).getTerm().getName().equals("data");
        }
        assertTrue("no data element", data);
    }
}
