/*
 * Exercises the JDBC and transaction designer panels by loading each example resource the way the
 * designer would, then checking form fields, Test Connection and Fetch against live databases. The
 * open helper is the shared path: it builds a document over the examples folder, copies each saved
 * config property onto the resource, runs the inspect steps in order and builds and binds the
 * form. Tests that need a database call database first, which turns an unreachable MariaDB into a
 * skipped test rather than a failure. The plug-in's resource bundle is registered once per class,
 * before any panel is built.
 */
package com.tibco.plugin.jdbc.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.processapi.BWActivityResource;
import com.tibco.ae.processapi.BWUtilities;
import com.tibco.ae.processapi.ui.table.TableFormField;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.transaction.jtausertransaction.JTAUserTransactionSharedConfigurationUI;
import com.tibco.plugin.transaction.share.TransactionStateActivityUI;
import com.tibco.plugin.transaction.xa.XATransactionManagerSharedConfigurationUI;
import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.ResourceBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The JDBC and transaction designer panels on the example files: their forms, Test Connection, and the Fetch of a query's and a procedure's output. */
public class JdbcPanelsTest {
    /**
     * Resolved once against the working directory: the module's own examples folder is tried
     * first, then the parent's, so the tests find the files whether run from the module or from
     * the project root.
     */
    private static final File EXAMPLES = new File("examples/data/jdbc").isDirectory() ? new File("examples/data/jdbc") : new File("../examples/data/jdbc");

    @BeforeClass
    public static void texts() {
        // Registers the plug-in's texts with the shared resource manager before any test builds a
        // form, so label lookups made while building find their entries.
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.jdbc.Resources"));
    }

    /** Opened as the designer opens a saved resource (an activity in a process), its form built and bound. */
    private static AEResource open(AEResource resource, String file) throws Exception {
        // Each call gets its own document and repository agent over the examples folder, so
        // resources opened in one test share no designer document with another.
        DesignerDocument document = new DesignerDocument(new RepoAgent(EXAMPLES));
        resource.open(document);
        AEResource parent = document.getRootFolder();
        // Activity resources are placed under a fresh process definition named Process, as they
        // sit in a saved process; shared resources stay under the document's root folder.
        if (resource instanceof BWActivityResource) {
            parent = new ProcessDefinition();
            parent.setName("Process");
        }
        resource.setParent(parent);
        // Parses the example file and takes its root element's config child; each child of config
        // then becomes a property named by its local name, passed as a copy of the node.
        XiNode saved = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new File(EXAMPLES, file).getPath())));
        XiNode config = XiChild.getChild(saved, ExpandedName.makeName("config"));
        for (Iterator<XiNode> i = XiChild.getIterator(config); i.hasNext();) {
            XiNode property = i.next();
            resource.setObject(property.getName().getLocalName(), property.copy());
        }
        // The order follows the designer: beforeInspect, then the config views, then the form is
        // built, registered under the configuration view name and bound, and afterInspect runs
        // last.
        resource.beforeInspect(document);
        Method views = null;
        // createConfigViews is not public and may be declared on any superclass, so the loop walks
        // up from the concrete class until getDeclaredMethod finds it; if no class declares it,
        // the walk reaches null and throws.
        for (Class<?> c = resource.getClass(); views == null; c = c.getSuperclass()) {
            try {
                views = c.getDeclaredMethod("createConfigViews", DesignerDocument.class);
            } catch (NoSuchMethodException e) {
                // declared higher up
            }
        }
        // Without setAccessible the reflective call could not reach the non-public method.
        views.setAccessible(true);
        views.invoke(resource, document);
        ConfigForm form = new ConfigForm();
        resource.buildConfigurationForm(form, document);
        // Registering the form under the resource's configuration view name is what lets later
        // lookups such as PaletteHelper.getFormField find its fields by that name.
        document.addReusableView(BWUtilities.getConfigurationViewName(resource), form);
        form.setResource(resource);
        resource.afterInspect(document);
        // Checks that the form was populated, more than two fields, with the resource's class name
        // as the failure message.
        assertTrue(resource.getClass().getSimpleName(), form.getFieldCount() > 2);
        return resource;
    }

    /**
     * Probes the demo MariaDB with the test credentials; any failure marks the calling test as
     * skipped through an assumption instead of failed, naming the setup script.
     */
    private static void database() {
        try {
            DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/jdbcdemo", "jdbc", "jdbc").close();
        } catch (Exception e) {
            Assume.assumeNoException("the test database (setup-mariadb.sql) is not reachable", e);
        }
    }

    @Test
    public void panelsOpenOnTheExamples() throws Exception {
        JDBCSharedResource connection = (JDBCSharedResource) open(new JDBCSharedResource(), "MariaDB.sharedjdbcconnect");
        // a driver the list doesn't offer is kept as typed
        assertEquals("org.mariadb.jdbc.Driver", connection.getValue("driver"));
        open(new JDBCUpdateActivityUI(), "update-batch.xml");
        open(new JDBCGeneralActivityUI(), "sql-direct.xml");
        open(new JDBCGetConnectionActivityUI(), "get-connection.xml");
        open(new XATransactionManagerSharedConfigurationUI(), "EngineXA.sharedxatmconfig");
        open(new JTAUserTransactionSharedConfigurationUI(), "UserTransaction.sharedjtausertransaction");
        // For the transaction-state activity, the saved method option must come back unchanged
        // after the form is bound.
        assertEquals("getStatus()", open(new TransactionStateActivityUI(), "transaction-state-outside.xml").getValue("MethodOptions"));
    }

    /** The Prepared Parameters table shows the saved rows under the element its controller names (parameter). */
    @Test
    public void preparedParametersShowTheSavedRows() throws Exception {
        AEResource query = open(new JDBCQueryActivityUI(), "query.xml");
        // The table is found by view name and field name through the palette helper, which depends
        // on the view that open registered.
        TableFormField parameters = (TableFormField) PaletteHelper.getFormField(BWUtilities.getConfigurationViewName(query), "Prepared_Param_DataType", query);
        assertEquals(2, parameters.getRowCount());
        // Row index 1 is the second saved parameter; column 0 holds its name.
        assertEquals("minimum", parameters.getValueAt(1, 0));
    }

    /** Test Connection: the thread the button starts, with the resource's driver and URL, and with its XA data source. */
    @Test
    public void testConnectionWithTheDriverAndTheXaDataSource() throws Exception {
        database();
        // ConnectionTest is invoked with run() on this thread rather than started as a thread, so
        // the result object is filled by the time the assertions read it.
        TestResult result = new TestResult(0);
        new ConnectionTest(null, result, "jdbc:mariadb://127.0.0.1:3306/jdbcdemo", "jdbc", "jdbc", "org.mariadb.jdbc.Driver", 1, 5).run();
        // Success is judged by a status other than 3, the status the refused case below must give,
        // and by the reported URL naming the database product; the message shows URL and
        // exception.
        assertTrue(result.url + " " + result.exception, result.status != 3 && String.valueOf(result.url).contains("MariaDB"));
        TestResult xa = new TestResult(0);
        // The XA case goes through a PostgreSQL XA data source class instead of a driver; only
        // MariaDB's reachability is probed beforehand.
        new ConnectionTest(null, xa, "jdbc:postgresql://127.0.0.1:5432/jdbcdemo", "jdbc", "jdbc", "org.postgresql.xa.PGXADataSource", 3, 0).run();
        assertTrue(xa.url + " " + xa.exception, xa.status != 3 && String.valueOf(xa.url).contains("PostgreSQL"));
        TestResult refused = new TestResult(0);
        // Loopback port 1 serves as a port nothing answers on, so this run must end in status 3.
        new ConnectionTest(null, refused, "jdbc:mariadb://127.0.0.1:1/jdbcdemo", "jdbc", "jdbc", "org.mariadb.jdbc.Driver", 1, 2).run();
        assertEquals(3, refused.status);
    }

    /** The XA connection behind a handle the panel built and closed ends on the database by the panel's next build. */
    @Test
    public void xaConnectionEndsByTheNextBuild() throws Exception {
        database();
        JDBCQueryActivityUI query = (JDBCQueryActivityUI) open(new JDBCQueryActivityUI(), "query.xml");
        // Repointing the activity at the XA shared connection before building makes
        // buildConnection return a handle over an XA connection.
        query.setValue("jdbcSharedConfig", "/MariaDB-XA.sharedjdbcconnect");
        ConnectionInfo ci = query.buildConnection();
        // The server-side connection ID identifies the physical session independently of the
        // handle that wraps it.
        ResultSet id = ci.connection.createStatement().executeQuery("SELECT CONNECTION_ID()");
        id.next();
        long session = id.getLong(1);
        // Closing the handle, then building and closing another, is the sequence under test:
        // afterwards the first session must be gone from the server's process list.
        ci.connection.close();
        query.buildConnection().connection.close();
        try (Connection check = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/jdbcdemo", "jdbc", "jdbc")) {
            PreparedStatement open = check.prepareStatement("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE ID = ?");
            open.setLong(1, session);
            long left = 1;
            // Polls up to 50 times at 100 ms, about five seconds, stopping as soon as the session
            // no longer appears; left starts at 1 so the loop runs at least once.
            for (int i = 0; i < 50 && left > 0; i++) {
                Thread.sleep(100);
                ResultSet count = open.executeQuery();
                count.next();
                left = count.getLong(1);
            }
            assertEquals(0, left);
        }
    }

    /** Fetch: the query's output columns and the procedure's result set, read from the database into the configuration. */
    @Test
    public void fetchReadsQueryAndProcedureOutput() throws Exception {
        database();
        JDBCQueryActivityUI query = (JDBCQueryActivityUI) open(new JDBCQueryActivityUI(), "query-maxrows.xml");
        // Fetch is driven by pressing RefreshButton with a null event source; it reads column
        // metadata from the database into the activity's configuration.
        query.buttonPressed(null, "RefreshButton");
        String config = XiSerializer.serialize(query.getActivityModel().getConfigurationXML());
        // The serialized configuration is checked as text for the cached column names id and
        // customer.
        assertTrue(config, config.contains("<QueryOutputCachedSchemaColumns>id</QueryOutputCachedSchemaColumns>")
                && config.contains("<QueryOutputCachedSchemaColumns>customer</QueryOutputCachedSchemaColumns>"));
        JDBCCallActivityUI call = (JDBCCallActivityUI) open(new JDBCCallActivityUI(), "call-schema.xml");
        call.buttonPressed(null, "RefreshButton");
        config = XiSerializer.serialize(call.getActivityModel().getConfigurationXML());
        // For a procedure the columns sit under ResultSets and ResultSet, and the first column of
        // the first result set must be id.
        assertTrue(config, config.contains("<ResultSets><ResultSet><QueryOutputCachedSchemaColumns>id</QueryOutputCachedSchemaColumns>"));
    }
}
