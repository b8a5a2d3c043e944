/*
 * Builds one test environment per instance. It starts a SharePoint server on port 0 with a single
 * account, writes the connection resource into the project folder, and saves each sub-web's
 * metadata there through SPMetaDataSaveTool. It also creates one proxy that plays all the engine
 * contexts. eval configures, inits and runs an activity against that project, while xml and text
 * parse strings and walk child names for assertions. The shorter constructors chain down,
 * defaulting to admin over BASIC with no Kerberos. The resource is written after start(0) because
 * it embeds getUrl().
 */
package com.tibco.plugin.sharepoint;

import com.tibco.ae.tools.palettes.sharepoint.SPMetaDataSaveTool;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespaceProvider;
import org.xml.sax.InputSource;
import stubs.server.sharepoint.SharePointServer;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * The host's part for the SharePoint tests: the stand-in server on a free loopback port, a project
 * folder with the connection and the site's metadata saved by the "Get Metadata" tool's save code,
 * and the engine contexts an activity or starter is run in.
 */
class SharePointSite {
    final File project;
    final SharePointServer server;
    /**
     * One dynamic proxy implementing five context interfaces; callers cast it to whichever one an
     * activity or starter asks for.
     */
    final Object engine;

    SharePointSite(File project, String brokerUrl, List<XiNode> events) throws Exception {
        this(project, brokerUrl, events, "admin", "BASIC");
    }

    /** The server wants that account (password secret) by that method, and the connection gives it. */
    SharePointSite(File project, String brokerUrl, List<XiNode> events, String user, String authType) throws Exception {
        this(project, brokerUrl, events, user, authType, null);
    }

    /** With kerberos (krb5.conf, JAAS login file, the server's keytab and principal): a Kerberos site and connection. */
    SharePointSite(File project, String brokerUrl, List<XiNode> events, String user, String authType, String[] kerberos) throws Exception {
        this.project = project;
        server = new SharePointServer(null);
        server.user(user, "secret");
        if (kerberos != null) {
            // Index 2 is the keytab and index 3 the service principal; indexes 0 and 1 go to the
            // resource and the connection below.
            server.spnego(kerberos[2], kerberos[3]);
        }
        if (brokerUrl != null) {
            // Without a broker URL the server gets no JMS setting, and the resource's providerUrl
            // is written as the text null.
            server.jms(brokerUrl);
        }
        server.start(0);
        // The password is always secret, matching server.user; the Kerberos file tags are only
        // added when kerberos is given.
        Files.write(new File(project, "SharePoint.sharedsharepoint").toPath(), ("<BWSharedResource><config><SharePointUrl>"
                + server.getUrl() + "</SharePointUrl><UserName>" + user + "</UserName><Password>secret</Password>"
                + "<AuthenticationType>" + authType + "</AuthenticationType>" + (kerberos == null ? "" : "<kerberosKrb5ConfigFile>"
                + kerberos[0] + "</kerberosKrb5ConfigFile><kerberosLoginConfigFile>" + kerberos[1] + "</kerberosLoginConfigFile>") + "<useJNDI>false</useJNDI><providerUrl>" + brokerUrl
                + "</providerUrl><autoGenClientID>true</autoGenClientID></config></BWSharedResource>").getBytes(StandardCharsets.UTF_8));
        SPConnection connection = new SPConnection();
        connection.setURL(server.getUrl());
        connection.setAuthType(authType);
        connection.setUserName2(user);
        connection.setPassword2("secret");
        if (kerberos != null) {
            connection.setKerberosKrb5ConfigFile(kerberos[0]);
            connection.setKerberosLoginConfigfile(kerberos[1]);
        }
        SPMetaDataSaveTool tool = new SPMetaDataSaveTool(connection, project.getAbsolutePath() + File.separator, null, null);
        // Saves every sub-web the server lists, keyed by its url entry, not just the root, so
        // lists in any of them have metadata in the project.
        for (Map<String, String> web : tool.getAllSubWebUrlsList()) {
            tool.saveWebSite(web.get("url"), false, null);
        }
        engine = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ActivityContext.class, ProcessContext.class,
                ProcessDefinitionContext.class, EngineContext.class, EventSourceContext.class},
                (InvocationHandler) (proxy, method, args) -> {
                    switch (method.getName()) {
                        // hashCode must be handled here: its int return would get null from the
                        // default branch and fail on unboxing.
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        // The proxy returns itself, since it also implements EngineContext.
                        case "getEngineContext": return proxy;
                        // Records the starter's event in the list the test passed in.
                        case "newEvent": events.add((XiNode) args[0]); return null;
                        default:
                            if (method.isDefault()) {
                                // Default interface methods run their own body through
                                // invokeDefault.
                                return InvocationHandler.invokeDefault(proxy, method, args);
                            }
                            // Any other method gets a namespace provider that resolves nothing,
                            // FALSE for boolean, or null; so only object, boolean and void returns
                            // are covered here.
                            return method.getReturnType() == SmNamespaceProvider.class ? (SmNamespaceProvider) namespace -> null
                                    : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    /** Runs the activity as the engine does: configuration (with the connection), init, eval; the output's root. */
    XiNode eval(Activity activity, String config, String input) throws Exception {
        // Each activity gets the resource path and a 60-second timeout ahead of its own config,
        // and a new RepoAgent over the same project folder on each call.
        activity.setConfigParms(XiChild.getFirstChild(xml("<config><Pro_Field_SPConnection>/SharePoint.sharedsharepoint"
                + "</Pro_Field_SPConnection><PRO_Field_Timeout>60</PRO_Field_Timeout>" + config + "</config>")),
                new RepoAgent(project), (ProcessDefinitionContext) engine);
        activity.init((ActivityContext) engine);
        // The input is wrapped in ActivityInput; the first child of the returned document is the
        // output root.
        return XiChild.getFirstChild(activity.eval((ProcessContext) engine, xml("<ActivityInput>" + input + "</ActivityInput>")));
    }

    static XiNode xml(String text) throws Exception {
        // Returns the parsed document node; its first child is the root element.
        return XiParserFactory.newInstance().parse(new InputSource(new StringReader(text)));
    }

    static String text(XiNode node, String path) {
        // Each name is an unqualified child element name; a missing step makes the result null
        // rather than throwing, and an empty element gives "".
        for (String name : path.split("/")) {
            node = node == null ? null : XiChild.getChild(node, ExpandedName.makeName(name));
        }
        return node == null ? null : node.getStringValue();
    }
}
