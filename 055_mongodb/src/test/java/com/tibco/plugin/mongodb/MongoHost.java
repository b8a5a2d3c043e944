package com.tibco.plugin.mongodb;

import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import stubs.server.mongodb.MongoDBServer;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The MongoDB stand-in server on a free loopback port, a project folder holding the MongoDB
 * Connection shared resource for it, and the engine's part: configuration, schemas, init, eval and
 * destroy, in one job whose held resources last from one eval to the next.
 */
public abstract class MongoHost {
    /** The shared resource every activity of the tests names. */
    protected static final String CONNECTION = "/MongoDBConnection.mongodbconn";

    /**
     * One folder per test class, kept across its tests and deleted after the last one.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    protected static MongoDBServer server;
    protected static File project;

    /**
     * Stands in for the job's held resources. Every eval in a class shares it, so resources opened
     * by one eval are found by the next.
     */
    private static final Map<String, Object> HELD = new HashMap<>();
    /**
     * A single proxy acts as all four contexts. Identity-based hashCode and equals let it serve as
     * a map key. Held-resource calls go to HELD, default methods run their own bodies, other
     * boolean methods answer false and everything else null.
     */
    private static final Object CONTEXTS = Proxy.newProxyInstance(MongoHost.class.getClassLoader(),
            new Class[] {ActivityContext.class, ProcessContext.class, ProcessDefinitionContext.class, EngineContext.class},
            (InvocationHandler) (proxy, method, args) -> method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                    : method.getName().equals("equals") ? proxy == args[0]
                    : method.getName().equals("getHeldResource") ? HELD.get(args[0])
                    : method.getName().equals("addToHeldResource") ? HELD.put((String) args[0], args[1])
                    : method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args)
                    : method.getReturnType() == boolean.class ? Boolean.FALSE : null);

    @BeforeClass
    public static void startServer() throws Exception {
        // start(0) takes a free port. The connection resource is written afterwards because it
        // needs server.getPort().
        server = new MongoDBServer().start(0);
        project = folder.newFolder("project");
        // HostPort is host:port because PlainURL is false. connection() adds the database and the
        // credential flags.
        connection("MongoDBConnection", "<PlainURL>false</PlainURL><HostPort>127.0.0.1:" + server.getPort()
                + "</HostPort><ConnectTimeout>5000</ConnectTimeout><SocketTimeout>0</SocketTimeout><MaxWaitTime>5000</MaxWaitTime>"
                + "<MaxPoolSize>5</MaxPoolSize>");
        // Cleared so that no class reuses resources held against an earlier class's stopped
        // server.
        HELD.clear();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Writes a MongoDB Connection shared resource (database "test", no credentials unless given) into the project. */
    protected static String connection(String name, String settings) throws Exception {
        // CRCredential and Kerberos default to false only when settings lacks them, so no element
        // is written twice. connection("X", "<HostPort>h:1</HostPort>") writes X.mongodbconn and
        // returns "/X.mongodbconn".
        String content = "<MongoDBSharedResource><config>" + settings + "<DatabaseName>test</DatabaseName>"
                + (settings.contains("<CRCredential>") ? "" : "<CRCredential>false</CRCredential>")
                + (settings.contains("<Kerberos>") ? "" : "<Kerberos>false</Kerberos>") + "</config></MongoDBSharedResource>";
        Files.write(new File(project, name + ".mongodbconn").toPath(), content.getBytes(StandardCharsets.UTF_8));
        return "/" + name + ".mongodbconn";
    }

    public static XiNode xml(String text) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new StringReader(text)));
    }

    /** Runs the activity once with the children of config and the input's parameters; returns the output element. */
    protected static XiNode run(Activity activity, String config, String inputElement, String namespace, String parameters)
            throws Exception {
        // destroy follows every run, whether eval succeeded or threw.
        try {
            return eval(open(activity, config), inputElement, namespace, parameters);
        } finally {
            activity.destroy();
        }
    }

    /** setConfigParms with the children of config, the schemas, then init. */
    protected static <A extends Activity> A open(A activity, String config) throws Exception {
        activity.setConfigParms(XiChild.getFirstChild(xml("<config>" + config + "</config>")), new RepoAgent(project),
                (ProcessDefinitionContext) CONTEXTS);
        // The schemas are built before init, in the engine's order. The results are not used.
        activity.getInputClass();
        activity.getOutputClass();
        activity.init((ActivityContext) CONTEXTS);
        return activity;
    }

    /** One eval on the input element of those parameters; the output element. */
    protected static XiNode eval(Activity activity, String inputElement, String namespace, String parameters) throws Exception {
        // The parameters go in as raw XML, unescaped. eval(a, "Input", input("QueryActivity"),
        // "<x>1</x>") parses <m:Input
        // xmlns:m='xmlns.tibco.com/bw/plugin/mongodb/QueryActivity/Input'><x>1</x></m:Input>.
        return XiChild.getFirstChild(activity.eval((ProcessContext) CONTEXTS,
                xml("<m:" + inputElement + " xmlns:m='" + namespace + "'>" + parameters + "</m:" + inputElement + ">")));
    }

    /** The engine's contexts: activity, job and process definition in one. */
    protected static ActivityContext context() {
        return (ActivityContext) CONTEXTS;
    }

    /** The input namespace of an activity ("InsertActivity", "QueryActivity", ...). */
    protected static String input(String activity) {
        // The namespace has no scheme. input("InsertActivity") gives
        // "xmlns.tibco.com/bw/plugin/mongodb/InsertActivity/Input".
        return "xmlns.tibco.com/bw/plugin/mongodb/" + activity + "/Input";
    }

    /** The object checked in under that key of the job. */
    protected static Object checkedObject(String key) throws ActivityException {
        return ((ProcessContext) CONTEXTS).getCheckedObject(key);
    }

    public static String value(XiNode node, String name) {
        return XiChild.getString(node, ExpandedName.makeName(name));
    }

    /** The child of the fault's error document. */
    public static String faultValue(ActivityException e, String name) {
        // The fault data's first child is the error document, and name is looked up among its
        // children.
        return XiChild.getString(XiChild.getFirstChild(e.getData()), ExpandedName.makeName(name));
    }

    /** The test database of the server, for setting up and checking data. */
    protected static DB database(MongoClient client) {
        return client.getDB("test");
    }

    protected static MongoClient client() {
        // Each call opens a new client, which the caller must close.
        return new MongoClient("127.0.0.1", server.getPort());
    }
}
