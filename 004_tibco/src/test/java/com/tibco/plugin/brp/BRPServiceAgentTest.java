/*
 * Starts the engine on a temporary project holding Schemas/order.xsd and turns on the
 * retreiveresources properties. It then runs the BRP service agent through init and activate and
 * fetches the schema back over HTTP on loopback. Engine and agent see one dynamic proxy as both
 * agent and engine context, backed by a real repository agent on the project folder. Every global
 * setting is undone in finally.
 */
package com.tibco.plugin.brp;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.pe.core.Engine;
import com.tibco.pe.core.RepoAgentImpl;
import com.tibco.pe.plugin.AgentContext;
import com.tibco.pe.plugin.EngineContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** The BRP service agent as the engine starts it, with the retreiveresources properties set: it serves a project file over HTTP. */
public class BRPServiceAgentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void servesAProjectSchemaOverHttp() throws Exception {
        File project = new File(tmp.getRoot(), "project");
        String schema = "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema'/>";
        Files.write(tmp.newFolder("project", "Schemas").toPath().resolve("order.xsd"), schema.getBytes(StandardCharsets.UTF_8));
        // A free loopback port is found by binding port 0 and closing the socket; the agent is
        // then told to use that number.
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        VFileFactory files = new VFileFactory(project.toURI().toString());
        RepoAgent repo = new RepoAgentImpl(new ObjectProvider(files), files, true);
        // hashCode and equals use identity, getEngineContext returns the proxy itself,
        // getRepoAgent returns the project's repository, and default interface methods run their
        // own bodies. Other boolean methods give false and everything else gives null.
        Object context = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AgentContext.class, EngineContext.class},
                (InvocationHandler) (proxy, method, args) -> method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                        : method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("getEngineContext") ? proxy
                        : method.getName().equals("getRepoAgent") ? repo
                        : method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args)
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        Engine.start((EngineContext) context, repo);
        System.setProperty("db", new File(project, "work").getPath());
        // Engine.props is static, so these three settings are removed again in finally to keep
        // them out of later tests.
        Engine.props.setProperty("bw.platform.services.retreiveresources.Enabled", "true");
        Engine.props.setProperty("bw.platform.services.retreiveresources.Hostname", "127.0.0.1");
        Engine.props.setProperty("bw.platform.services.retreiveresources.Httpport", String.valueOf(port));
        BRPServiceAgent agent = new BRPServiceAgent();
        try {
            agent.init(null, (AgentContext) context);
            agent.activate();
            // The path /Schemas/order.xsd is relative to the project folder; the body must equal
            // the bytes written.
            try (InputStream in = new URL("http://127.0.0.1:" + port + "/Schemas/order.xsd").openStream()) {
                assertEquals(schema, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // Deactivate comes before destroy, the reverse of init then activate.
            agent.deactivate();
            agent.destroy();
            Engine.props.remove("bw.platform.services.retreiveresources.Enabled");
            Engine.props.remove("bw.platform.services.retreiveresources.Hostname");
            Engine.props.remove("bw.platform.services.retreiveresources.Httpport");
            System.clearProperty("db");
        }
    }
}
