/*
 * Runs Retrieve Resources through `retrieve` against a temporary project: a file read by its
 * project path, WSDL and WSIL generated for a proxy service placed in the static
 * TempServiceRegistry, and two faults. Each call builds a new activity and repository agent over
 * the project folder.
 */
package com.tibco.plugin.soap.urlaccess;

import com.tibco.bw.service.Service;
import com.tibco.bw.service.binding.local.config.impl.DefaultLocalEndpointConfiguration;
import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.impl.DefaultEndpointBindingConfiguration;
import com.tibco.bw.service.config.impl.WsServiceInterface;
import com.tibco.bw.service.impl.TempServiceRegistry;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.pe.core.RepoAgentImpl;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.Host;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Retrieve Resources, run the way the engine runs it: its project's repository agent, configuration, init, eval. */
public class RetrieveResourceTest {

    @Rule
    public TemporaryFolder project = new TemporaryFolder();

    private String retrieve(String input) throws Exception {
        // Repository files come from the temporary project root, so the activity sees whatever the
        // test wrote there.
        VFileFactory files = new VFileFactory(project.getRoot().toURI().toString());
        RetrieveResource activity = new RetrieveResource();
        // One object from Host.contexts() serves as the definition, activity and process context
        // in turn.
        activity.setConfigParms(Host.xml("<config/>").getFirstChild(), new RepoAgentImpl(new ObjectProvider(files), files, true),
                (ProcessDefinitionContext) Host.contexts());
        activity.init((ActivityContext) Host.contexts());
        XiNode out = XiChild.getFirstChild(activity.eval((ProcessContext) Host.contexts(), Host.xml("<inputClass>" + input + "</inputClass>")));
        // Returns the text of the output's resourceData child.
        return XiChild.getString(out, ExpandedName.makeName("resourceData"));
    }

    @Test
    public void projectFileByItsPath() throws Exception {
        // Written under Schemas/, then retrieved by the project-absolute path /Schemas/order.xsd.
        Files.write(new File(project.newFolder("Schemas"), "order.xsd").toPath(), "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema'/>".getBytes());
        assertEquals("<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema'/>", retrieve("<resourcePath>/Schemas/order.xsd</resourcePath>"));
    }

    @Test
    public void generatedWsdlAndWsilOfADeployedService() throws Exception {
        // Stub configuration answering only `getName` and `getEndpointBindings`, with one local
        // binding named LocalPort on the EchoPortType interface; every other method returns null.
        ServiceConfiguration configuration = (ServiceConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ServiceConfiguration.class}, (proxy, method, args) -> method.getName().equals("getName")
                        ? ExpandedName.makeName("http://example.com/echo", "EchoService")
                        : method.getName().equals("getEndpointBindings")
                        ? Collections.singletonList(new DefaultEndpointBindingConfiguration("LocalPort",
                                new WsServiceInterface(ExpandedName.makeName("http://example.com/echo", "EchoPortType"), null, "/Services/echo.wsdl"),
                                "local", new DefaultLocalEndpointConfiguration(null, null)))
                        : null);
        Service service = (Service) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Service.class},
                (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("getServiceUri") ? "/Services/Echo.serviceagent"
                        : method.getName().equals("getConfiguration") ? configuration : null);
        // The registry is static, so the finally block removes the service to keep it out of other
        // tests.
        TempServiceRegistry.registerService(service);
        try {
            String wsdl = retrieve("<resourcePath>/bw/services/Services/Echo.serviceagent</resourcePath><filter>wsdl</filter>");
            // The binding's namespace prefix is generated, so the pattern accepts any ns followed
            // by one digit.
            assertTrue(wsdl, wsdl.matches("(?s).*<wsdl:port name=\"LocalPort\" binding=\"ns\\d:LocalPort\">.*"));
            // The WSIL location is built from the given hostname and port plus the service URI,
            // with ?wsdl added.
            String wsil = retrieve("<resourcePath>/bw/inspection.wsil</resourcePath><hostname>127.0.0.1</hostname><port>8080</port>");
            assertTrue(wsil, wsil.contains("location=\"http://127.0.0.1:8080/Services/Echo.serviceagent?wsdl\""));
        } finally {
            TempServiceRegistry.unregisterService(service);
        }
    }

    @Test
    public void emptyPathAndNothingFoundAreFaults() throws Exception {
        // Each case holds a path, a filter and the expected code: an empty path gives 100025, and
        // a lookup for a namespace no schema declares gives 100028.
        for (String[] c : new String[][] {{"", "", "SOAPPLUGIN-100025"}, {"/bw/namespace/lookup", "xsd=urn:none", "SOAPPLUGIN-100028"}}) {
            try {
                retrieve("<resourcePath>" + c[0] + "</resourcePath><filter>" + c[1] + "</filter>");
                fail("no fault for " + c[0]);
            } catch (SoapPluginException e) {
                // The code is read from the fault's msgCode value.
                assertEquals(c[2], Host.faultValue(e, "msgCode"));
            }
        }
    }
}
