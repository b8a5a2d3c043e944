/*
 * Runs the RMI lookup activity through the Host helper against a registry created in the test JVM
 * on a free port. Each test binds plain UnicastRemoteObject instances, evaluates the lookup, then
 * unexports the objects and the registry in finally. The output's object element is a key that the
 * job's ProcessContext resolves back to the object the lookup found.
 */
package com.tibco.plugin.java;

import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;

import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class JRMILookupTest {
    @Test
    public void looksUpTheRemoteObjectInTheRegistry() throws Exception {
        int port = JRMIStarterTest.freePort();
        Registry registry = LocateRegistry.createRegistry(port);
        // An anonymous UnicastRemoteObject is exported on construction and is Remote through its
        // superclass, so it can be bound directly.
        Remote stock = new UnicastRemoteObject() { };
        registry.bind("stock", stock);
        try {
            XiNode out = Host.eval(new JRMILookup(), null,
                    "<registryHost>localhost</registryHost><port>" + port + "</port>",
                    "<RMILookupInputClass><remoteObjectName>stock</remoteObjectName></RMILookupInputClass>");

            String key = XiChild.getString(out, ExpandedName.makeName("object"));
            // The key is resolved through the context returned by Host.contexts, the same one the
            // job stored the object in.
            assertTrue(((ProcessContext) Host.contexts()).getCheckedObject(key) instanceof Remote);
        } finally {
            UnicastRemoteObject.unexportObject(stock, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    @Test
    public void unboundNameRaisesTheJavaPluginFault() throws Exception {
        int port = JRMIStarterTest.freePort();
        Registry registry = LocateRegistry.createRegistry(port);
        try {
            Host.eval(new JRMILookup(), null, "<registryHost>localhost</registryHost><port>" + port + "</port>",
                    "<RMILookupInputClass><remoteObjectName>nothing</remoteObjectName></RMILookupInputClass>");
            fail("no fault");
        } catch (JavaPluginException e) {
            // An unbound name must surface as JavaPluginException with the registry's
            // NotBoundException as its cause.
            assertTrue(e.getMessage(), e.getCause() instanceof java.rmi.NotBoundException);
        } finally {
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    @Test
    public void nameOfAnEarlierInputIsNotKeptForTheNextJob() throws Exception {
        int port = JRMIStarterTest.freePort();
        Registry registry = LocateRegistry.createRegistry(port);
        Remote stock = new UnicastRemoteObject() { };
        Remote prices = new UnicastRemoteObject() { };
        registry.bind("stock", stock);
        registry.bind("prices", prices);
        try {
            JRMILookup lookup = new JRMILookup();
            // The configuration names prices while this first input names stock, so the two
            // evaluations below look up different objects.
            Host.eval(lookup, null, "<registryHost>localhost</registryHost><port>" + port + "</port><remoteObjectName>prices</remoteObjectName>",
                    "<RMILookupInputClass><remoteObjectName>stock</remoteObjectName></RMILookupInputClass>");

            ProcessContext job = (ProcessContext) Host.contexts();
            // The second job sends an empty input, so the name can only come from the
            // configuration, not from the earlier input.
            XiNode out = XiChild.getFirstChild(lookup.eval(job, Host.xml("<RMILookupInputClass/>")));

            // Compared with the stub because the registry hands out stubs of exported objects, not
            // the objects themselves.
            assertEquals(UnicastRemoteObject.toStub(prices), job.getCheckedObject(XiChild.getString(out, ExpandedName.makeName("object"))));
        } finally {
            UnicastRemoteObject.unexportObject(stock, true);
            UnicastRemoteObject.unexportObject(prices, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
