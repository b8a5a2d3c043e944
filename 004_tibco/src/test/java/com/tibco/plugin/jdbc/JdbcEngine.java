/*
 * Runs example run files against the test databases the way the process-engine runner would. The
 * constructor sets object-store properties and a table prefix. It then builds one dynamic proxy
 * that acts as activity, process, process-definition and engine context, and starts the engine
 * with it. run(String) parses a file and dispatches on its root element. A transaction element
 * goes to transaction(XiNode), which sets the transaction id and begins a manager-run transaction
 * unless the type is JDBC; it runs each child through run(XiNode), then commits or rolls back the
 * registered resources and clears the maps and fields that the proxy reads.
 */
package com.tibco.plugin.jdbc;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.TransactionResource;
import com.tibco.pe.plugin.transaction.BWTransaction;
import com.tibco.pe.plugin.transaction.BWTransactionManager;
import com.tibco.pe.plugin.transaction.BWTransactionManagerContext;
import com.tibco.pe.plugin.transaction.TransactionTypeResource;
import com.tibco.pe.util.ReminderQueue;
import com.tibco.plugin.transaction.amx.AMXTransactionManagerWrapper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmNamespaceProvider;
import org.junit.Assume;
import org.xml.sax.InputSource;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's part for the JDBC and transaction tests, as the process-engine runner does it: runs the
 * run files of examples/data/jdbc (an activity, or a transaction group of activities) against the test
 * databases that .ci/run makes (MariaDB: setup-mariadb.sql; PostgreSQL: setup-postgresql.sql); a test
 * skips itself when a database is not reachable.
 */
class JdbcEngine {
    static final String MARIADB = "jdbc:mariadb://127.0.0.1:3306/jdbcdemo";
    static final String POSTGRESQL = "jdbc:postgresql://127.0.0.1:5432/jdbcdemo";
    /**
     * Resolved against the working directory: examples/data/jdbc when it exists there, otherwise
     * the same path one level up, so the data is found whether the tests start in the module
     * folder or its parent.
     */
    static final File EXAMPLES = new File("examples/data/jdbc").isDirectory() ? new File("examples/data/jdbc") : new File("../examples/data/jdbc");
    final File examples;
    final RepoAgent repo;
    /**
     * Served through the proxy's getHeldResource, addToHeldResource and removeFromHeldResource by
     * key; transaction() stores the transaction type under "transaction1TransactionType" and
     * empties the map when the group ends.
     */
    private final Map<String, Object> held = new HashMap<>();
    /**
     * Insertion order matters: commit and rollback visit the resources in the order they were
     * added, the manager's transaction first when there is one, then any that activities add
     * through addTransactionResource.
     */
    private final Map<String, Object> transactionResources = new LinkedHashMap<>();
    /**
     * Activities run inside a group stay alive until the group has been committed or rolled back,
     * and are destroyed after that.
     */
    private final List<Activity> groupActivities = new ArrayList<>();
    /**
     * Non-null only while a group runs; transactionId returns null when it is null, and
     * run(XiNode) uses it to choose between keeping an activity and destroying it at once.
     */
    private String transaction;
    private String transactionType;
    /**
     * Returned by getName and getInvocationName; run(XiNode) sets it to the simple class name of
     * the activity about to run.
     */
    private String invocation = "Activity";
    final Object context;

    JdbcEngine() {
        this(EXAMPLES);
    }

    /** On the run files and resources of that folder. */
    JdbcEngine(File folder) {
        examples = folder;
        repo = new RepoAgent(folder);
        // Narayana's object stores (the XA manager's and the JNDI stand-in's UserTransaction's) go to the build's target folder
        for (String store : new String[] {"bw.plugin.transaction.xa.arjuna.objectStoreDir", "ObjectStoreEnvironmentBean.objectStoreDir",
                "com.arjuna.ats.arjuna.objectstore.objectStoreDir"}) {
            // Only a property not already set is filled in, so a value given on the command line
            // wins.
            if (System.getProperty(store) == null) {
                System.setProperty(store, new File("target/arjuna").getAbsolutePath());
            }
        }
        // the engine's own XA manager logs to bw_tm (setup-mariadb.sql)
        Engine.props.setProperty("Database.Tablename.Prefix", "bw_");
        // One queue per engine, handed out unchanged by every getReminderQueue call.
        ReminderQueue reminders = new ReminderQueue("JdbcEngine");
        // One object implements all four context interfaces, so the same proxy is passed wherever
        // the engine or an activity asks for any of them, and getEngineContext returns the proxy
        // itself.
        context = Proxy.newProxyInstance(JdbcEngine.class.getClassLoader(),
                new Class[] {ActivityContext.class, ProcessContext.class, ProcessDefinitionContext.class, EngineContext.class},
                (InvocationHandler) (proxy, method, args) -> {
                    // Dispatch is by method name only, so overloads sharing a name get the same
                    // answer; equals compares identity to match the identity hash code.
                    switch (method.getName()) {
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return "JdbcEngine";
                        case "getEngineContext": return proxy;
                        case "getReminderQueue": return reminders;
                        case "getName": case "getInvocationName": return invocation;
                        case "getId": return 1L;
                        case "getHeldResource": return held.get((String) args[0]);
                        case "addToHeldResource": held.put((String) args[0], args[1]); return null;
                        case "removeFromHeldResource": return held.remove((String) args[0]);
                        // Outside a group every transaction id is null, because transactionId
                        // returns null while transaction is unset.
                        case "getTransactionId": return transactionId((String) args[0]);
                        case "getTransactionResource": return transactionResources.get((String) args[0]);
                        case "addTransactionResource": transactionResources.put((String) args[0], args[1]); return null;
                        case "isTracing": return Boolean.FALSE;
                        default:
                            // Default interface methods run their own body; every other unlisted
                            // method returns null, except those declared to return
                            // SmNamespaceProvider, which get a provider that answers null for
                            // every prefix.
                            if (method.isDefault()) {
                                return InvocationHandler.invokeDefault(proxy, method, args);
                            }
                            return method.getReturnType() == SmNamespaceProvider.class ? (SmNamespaceProvider) namespace -> null : null;
                    }
                });
        // The engine is started with the proxy and repository before any activity is configured,
        // so activities configured later see a running engine.
        Engine.start((EngineContext) context, repo);
    }

    /** A connection to the test database as its user; the test is skipped when the database is not reachable. */
    static Connection connect(String url) {
        try {
            // On SQLException, assumeNoException throws and marks the test as skipped rather than
            // failed, so callers never receive the null.
            return DriverManager.getConnection(url, "jdbc", "jdbc");
        } catch (SQLException e) {
            Assume.assumeNoException("the test database is not reachable (setup-mariadb.sql, setup-postgresql.sql)", e);
            return null;
        }
    }

    /** The first column of the query's first row, as text (values as parameters). */
    static String query(String url, String sql, Object... values) throws SQLException {
        // Values bind to the placeholders in order, 1-based: query(url, "select v from t where id
        // = ?", 7) binds 7 to position 1. With no rows the result is null. The connection and
        // statement close on every path.
        try (Connection c = connect(url); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /**
     * Same binding as query; the update count is discarded.
     */
    static void update(String url, String sql, Object... values) throws SQLException {
        try (Connection c = connect(url); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }

    /**
     * Builds ids from the fixed transaction name. Kind "BWTransaction" gives "transaction1",
     * "BWTransactionTransactionType" gives "transaction1TransactionType", and a kind without that
     * prefix, such as "X", gives "transaction1X".
     */
    private String transactionId(String kind) {
        if (transaction == null) {
            return null;
        }
        return kind.startsWith("BWTransaction") ? transaction + kind.substring("BWTransaction".length()) : transaction + kind;
    }

    XiNode file(String name) throws Exception {
        // Parses the file under the examples folder and returns the document's first child, the
        // run file's root element.
        return XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new File(examples, name).getPath())));
    }

    /** Runs the run file (an activity or a transaction group); the last activity's output. */
    XiNode run(String name) throws Exception {
        XiNode run = file(name);
        // Any root element not named transaction is run as a single activity.
        return "transaction".equals(run.getName().getLocalName()) ? transaction(run) : run(run);
    }

    /** Runs one activity of a run file as the runner does: configured, its schemas asked for, initialized, evaluated. */
    XiNode run(XiNode run) throws Exception {
        // The class named by the run element's activity attribute is created through its
        // no-argument constructor.
        Activity activity = (Activity) Class.forName(run.getAttributeStringValue(ExpandedName.makeName("activity")))
                .getDeclaredConstructor().newInstance();
        invocation = activity.getClass().getSimpleName();
        activity.setConfigParms(XiChild.getChild(run, ExpandedName.makeName("config")), repo, (ProcessDefinitionContext) context);
        // The schemas returned here are discarded; only the calls and their order before init
        // matter.
        activity.getInputClass();
        activity.getOutputClass();
        activity.init((ActivityContext) context);
        // The input element's first child is copied into a fresh document, so the parsed run file
        // is left unchanged; with an empty input element the activity gets an empty document.
        XiNode input = XiFactoryFactory.newInstance().createDocument();
        XiNode element = XiChild.getFirstChild(XiChild.getChild(run, ExpandedName.makeName("input")));
        if (element != null) {
            input.appendChild(element.copy());
        }
        try {
            return XiChild.getFirstChild(activity.eval((ProcessContext) context, input));
        } finally {
            // Inside a group the activity is kept for commit or rollback; otherwise it is
            // destroyed even when eval throws.
            if (transaction != null) {
                groupActivities.add(activity);
            } else {
                activity.destroy();
            }
        }
    }

    /** A transaction group as the runner runs it: begun (XA, JTA: by its manager), its activities, then committed or rolled back. */
    XiNode transaction(XiNode group) throws Exception {
        // Every group uses the same id, which works because the finally block resets transaction
        // to null before the next group.
        transaction = "transaction1";
        transactionType = group.getAttributeStringValue(ExpandedName.makeName("type"));
        // The type attribute maps "JDBC" to JDBC and "JTA" to JTA; any other value, including a
        // missing one, gives XA.
        held.put(transactionId("BWTransactionTransactionType"), new TransactionTypeResource("JDBC".equals(transactionType)
                ? TransactionTypeResource.JDBC : "JTA".equals(transactionType) ? TransactionTypeResource.JTA : TransactionTypeResource.XA));
        BWTransactionManager manager = null;
        XiNode last = null;
        boolean done = false;
        try {
            // A JDBC group has no manager; its resources come only from activities that call
            // addTransactionResource.
            if (!"JDBC".equals(transactionType)) {
                manager = manager(group.getAttributeStringValue(ExpandedName.makeName("manager")));
                manager.begin((ProcessContext) context);
                BWTransaction tx = manager.getTransaction((ProcessContext) context);
                // The manager's transaction is stored under "transaction1", since the kind
                // "BWTransaction" leaves no suffix.
                transactionResources.put(transactionId("BWTransaction"), tx);
            }
            // Each child element of the group is a run element, run in document order; last keeps
            // the output of the final one.
            for (Iterator<XiNode> runs = XiChild.getIterator(group); runs.hasNext();) {
                last = run(runs.next());
            }
            // Reached only when every run returned, so an exception from any activity leaves done
            // false and the resources are rolled back.
            done = true;
        } finally {
            try {
                // An exception from one resource ends this loop early, but the inner finally still
                // destroys the activities and clears all state.
                for (Object resource : transactionResources.values()) {
                    if (done) {
                        ((TransactionResource) resource).commit((ProcessContext) context);
                    } else {
                        ((TransactionResource) resource).rollback((ProcessContext) context);
                    }
                }
            } finally {
                // Activities are destroyed only after their resources have been committed or
                // rolled back.
                for (Activity activity : groupActivities) {
                    activity.destroy();
                }
                groupActivities.clear();
                if (manager instanceof AMXTransactionManagerWrapper) {
                    // the AMX container takes its ended transaction off the thread
                    manager.suspend();
                }
                // Every manager that was created is terminated, whether or not the group
                // succeeded.
                if (manager != null) {
                    manager.term();
                }
                // Clearing the maps and the transaction field makes transactionId answer null
                // again and lets the next run start empty.
                transactionResources.clear();
                held.clear();
                transaction = null;
            }
        }
        return last;
    }

    /** The manager of an XA Transaction Manager or JTA UserTransaction resource: the class its TMClass names, initialized with its configuration. */
    BWTransactionManager manager(String resource) throws Exception {
        // The text after the last dot, e.g. "/Shared/Tm.abc" gives "abc"; with no dot, lastIndexOf
        // returns -1 and the whole string is used.
        String extension = resource.substring(resource.lastIndexOf('.') + 1);
        // A SharedResourceObjectFactory is registered for the extension only when none exists, so
        // repeated calls register it once.
        if (repo.getObjectProvider().getFactory(XiNode.class, extension) == null) {
            repo.getObjectProvider().registerFactory(extension, XiNode.class.getName(), new SharedResourceObjectFactory(), false);
        }
        XiNode config = XiChild.getChild((XiNode) repo.getObjectProvider().getObject(repo.getRepoURI(resource), XiNode.class, false),
                ExpandedName.makeName("config"));
        // The manager class is named by the className value under TMClass in the resource's config
        // and is created through its no-argument constructor.
        BWTransactionManager manager = (BWTransactionManager) Class.forName(XiChild.getString(
                XiChild.getChild(config, ExpandedName.makeName("TMClass")), ExpandedName.makeName("className")))
                .getDeclaredConstructor().newInstance();
        if (manager instanceof AMXTransactionManagerWrapper) {
            // the AMX container hands the wrapper its transaction manager: Narayana's here
            ((AMXTransactionManagerWrapper) manager).setTransactionManager(com.arjuna.ats.jta.TransactionManager.transactionManager());
        }
        // The manager context names the resource by its path, reports tracing as off, drops every
        // trace call, and returns the shared proxy as the engine context.
        manager.init(new BWTransactionManagerContext() {
            public String getName() {
                return resource;
            }

            public boolean isTracing() {
                return false;
            }

            public void trace(String message) {
            }

            public void trace(String message, ProcessContext process) {
            }

            public void trace(com.tibco.pe.plugin.TraceMessageBW message) {
            }

            public EngineContext getEngineContext() {
                return (EngineContext) context;
            }
        }, config, repo);
        return manager;
    }

    /**
     * Serializes a node to text.
     */
    static String xml(XiNode node) {
        return XiSerializer.serialize(node);
    }
}
