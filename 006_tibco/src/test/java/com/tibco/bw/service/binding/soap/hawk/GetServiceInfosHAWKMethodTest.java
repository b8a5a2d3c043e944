/*
 * Tests the monitoring method GetServiceInfos. The method is registered in the static
 * `AmiMethod.REGISTERED` map when the SOAP binding's Hawk driver initialises for an engine
 * configuration. Invoking it returns one parameter per column of the listed service, which the
 * test collects by parameter name into a map. After the service is removed from the configuration,
 * the method returns an empty list. `tearDown` removes the method from the shared registry and
 * resets the engine, so later tests register anew.
 */
package com.tibco.bw.service.binding.soap.hawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import COM.TIBCO.hawk.ami.AmiMethod;
import COM.TIBCO.hawk.ami.AmiParameter;
import COM.TIBCO.hawk.ami.AmiParameterList;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.util.ReminderQueue;
import com.tibco.spin.config.IBindingConfig;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.spin.config.impl.ServiceImplementationConfig;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsWsdl;

/**
 * The monitor method GetServiceInfos: registered with the engine when the SOAP binding's engine
 * configuration is first used, it lists each SOAP service added to that configuration, and forgets
 * a removed one.
 */
public class GetServiceInfosHAWKMethodTest {

    @After
    public void tearDown() {
        // The registry is static, so a method left there would be found by a later test even if
        // that test's registration failed.
        AmiMethod.REGISTERED.remove("GetServiceInfos");
        Engine.start(null, null);
    }

    @Test
    public void listsTheServicesOfTheEngineConfiguration() throws Exception {
        // The engine context has no reminder queue and ignores reported exceptions.
        Engine.start(new EngineContext() {
            public ReminderQueue getReminderQueue() {
                return null;
            }

            public void handleException(String message, Throwable e) {
            }
        }, null);
        // The default engine configuration is fetched under the name "hawk-test"; the service
        // implementation below uses the same name.
        SoapEngineConfig engineConfig = SoapEngineConfig.getDefaultInstance("hawk-test", null);
        SoapBindingHawkDriver.initializeHawkMethod(engineConfig);
        AmiMethod method = AmiMethod.REGISTERED.get("GetServiceInfos");
        assertNotNull("GetServiceInfos is not registered", method);

        ISoapServiceConfig orders = service("http://example.com/orders", "OrderService", "OrderPort",
                "http://127.0.0.1:9090/Services/Orders/OrderPort");
        // With one service added, the invocation's parameters form a single row of name and value
        // pairs.
        engineConfig.addService(orders, new ServiceImplementationConfig("hawk-test", engineConfig, null));

        Map<String, Object> row = new HashMap<String, Object>();
        for (Object p : method.onInvoke(new AmiParameterList())) {
            row.put(((AmiParameter) p).getName(), ((AmiParameter) p).getValue());
        }
        assertEquals("OrderService", row.get("Name"));
        assertEquals("http://example.com/orders", row.get("WSDL_Namespace"));
        assertEquals("OrderPortType", row.get("PortTypeName"));
        assertEquals("OrderPort", row.get("PortName"));
        assertEquals("http://127.0.0.1:9090/Services/Orders?wsdl", row.get("WSDL_URL"));

        engineConfig.removeService(orders);
        // Once the service is removed, the method reports nothing.
        assertTrue(method.onInvoke(new AmiParameterList()).isEmpty());
        SoapBindingHawkDriver.destroyHawkMethod(engineConfig);
    }

    /** A SOAP service's configuration as the SOAP event source gives it (HTTP transport). */
    private static ISoapServiceConfig service(final String ns, final String name, final String port, final String url) {
        // The name, description, port type name, transport and address are given; the port type's
        // WSDL, operation and operations all return null.
        return new ISoapServiceConfig() {
            public ExpandedName getName() {
                return ExpandedName.makeName(ns, name);
            }

            public String getDescription() {
                return name + " over HTTP";
            }

            public IBindingConfig getBindingConfig() {
                return new IBindingConfig() {
                    public WsPortType getPortType() {
                        return new WsPortType() {
                            public ExpandedName getName() {
                                return ExpandedName.makeName(ns, "OrderPortType");
                            }

                            public WsWsdl getWsdl() {
                                return null;
                            }

                            public WsOperation getOperation(ExpandedName operation) {
                                return null;
                            }

                            public Iterator getOperations() {
                                return null;
                            }
                        };
                    }

                    public int getTransportType() {
                        return TRANSPORT_HTTP;
                    }
                };
            }

            public IServiceAddress getAddress() {
                return new IServiceAddress() {
                    public String getName() {
                        return port;
                    }

                    public String getLocation() {
                        return url;
                    }
                };
            }
        };
    }
}
