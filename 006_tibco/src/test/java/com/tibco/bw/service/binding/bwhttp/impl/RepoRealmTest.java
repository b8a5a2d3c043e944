/*
 * Tests the Receiver's basic-authentication realm. `request` builds a transport message whose
 * servlet context holds a proxy request; that proxy answers only `getHeader("Authorization")`,
 * returning a Basic credential. `checkAlice` starts the engine and the service domain on the
 * current directory, checks one correct and one wrong password, and always tears both down
 * afterwards. Each test first sets system properties that choose where users come from, which is
 * either engine user properties or an administrator server stub. It clears those properties in
 * `finally`, so no later test sees them.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tibco.bw.service.binding.bwhttp.BwHttpRequest;
import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.plugin.share.http.wssdk.ServletContext;
import com.tibco.plugin.share.security.context.UsernamePasswordToken;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import stubs.server.amx.AdminServer;

/** The Receiver's basic authentication: the Authorization header's user, checked against the engine's users or by the administrator's login. */
public class RepoRealmTest {

    private static DefaultTransportMessage request(String user, String password) {
        // The header value is "Basic " followed by the Base64 of user and password joined by a
        // colon, encoded as UTF-8 bytes.
        String header = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        // The proxy returns the header for `getHeader("Authorization")` and null for every other
        // call, including any other header name.
        BwHttpRequest request = (BwHttpRequest) Proxy.newProxyInstance(RepoRealmTest.class.getClassLoader(),
                new Class[] {BwHttpRequest.class}, (proxy, method, args) -> "getHeader".equals(method.getName())
                        && "Authorization".equals(args[0]) ? header : null);
        DefaultTransportMessage message = new DefaultTransportMessage();
        // The realm reaches the HTTP request through the message's transport context, passed here
        // as a `ServletContext` with no response and an empty map.
        message.setTransportContext(new ServletContext(request, null, null, new HashMap()));
        return message;
    }

    /** A realm of the Receiver's port, in a running engine; it checks alice (password wonder) and a wrong password. */
    private void checkAlice() {
        RepoAgent project = new RepoAgent(new File("."));
        // The engine is started with a context proxy that answers null to every call; the service
        // domain is then initialised with the same project.
        Engine.start((EngineContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {EngineContext.class},
                (proxy, method, args) -> null), project);
        ServiceDomain.init(project, null);
        try {
            RepoRealm realm = new RepoRealm("HttpEvSPort", project);
            UsernamePasswordToken token = realm.authenticate(request("alice", "wonder"));
            assertEquals("alice", token.getUsername());
            // A wrong password gives a null token rather than an exception.
            assertNull(realm.authenticate(request("alice", "guess")));
        } finally {
            // Teardown runs in reverse order of setup, and `Engine.start(null, null)` resets the
            // engine so the next test starts it afresh.
            ServiceDomain.destroy();
            Engine.start(null, null);
        }
    }

    @Test
    public void checksTheEnginesUsers() {
        // The property name carries the user name after "bw.engine.user.", and its value is that
        // user's password.
        System.setProperty("bw.engine.user.alice", "wonder");
        try {
            checkAlice();
        } finally {
            System.clearProperty("bw.engine.user.alice");
        }
    }

    @Test
    public void checksTheEnginesUsersUnderATurkishLocale() {
        Locale locale = Locale.getDefault();
        // Under Turkish, case conversion of the letter i differs from English, so a lookup that
        // changes the case of "alice" or of the property name could miss the user.
        Locale.setDefault(Locale.forLanguageTag("tr"));
        System.setProperty("bw.engine.user.alice", "wonder");
        try {
            checkAlice();
        } finally {
            System.clearProperty("bw.engine.user.alice");
            // The original default locale is restored even if the check fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void checksTheAdministratorsLogin() throws Exception {
        // The stub administrator server knows alice with password wonder; `start(0)` lets it take
        // a free port, which `getPort` then reports.
        AdminServer admin = new AdminServer(Map.of("alice", "wonder"));
        admin.start(0);
        // These three properties switch authentication to the administrator's login and point it
        // at the stub's host and port.
        System.setProperty("bw.plugin.http.server.amxAuth.useAMXBasicAuth", "true");
        System.setProperty("bw.plugin.http.server.amxAuth.amxAdminHost", "127.0.0.1");
        System.setProperty("bw.plugin.http.server.amxAuth.amxAdminPort", String.valueOf(admin.getPort()));
        try {
            checkAlice();
        } finally {
            System.clearProperty("bw.plugin.http.server.amxAuth.useAMXBasicAuth");
            System.clearProperty("bw.plugin.http.server.amxAuth.amxAdminHost");
            System.clearProperty("bw.plugin.http.server.amxAuth.amxAdminPort");
            admin.stop();
        }
    }
}
