/*
 * Runs the JDBC activities through run files with JdbcEngine and checks their XML output as
 * strings, mostly against MariaDB and in a few cases PostgreSQL. Before each test, rows with id 10
 * or above are deleted and a new engine is made, so inserts and counts come out the same on every
 * run. Later tests check fault types and codes, check that a badly configured activity leaves the
 * output schemas of others intact, and count open database sessions around XA configuration
 * refreshes.
 */
package com.tibco.plugin.jdbc;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmSupport;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.StringReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Each JDBC activity's job on MariaDB, through the run files of examples/data/jdbc as the runner runs them. */
public class JdbcActivitiesTest {
    /**
     * A fresh engine for each test, so a subset position from one test does not carry into
     * another.
     */
    private JdbcEngine engine;

    @Before
    public void setUp() throws Exception {
        // Removes rows that earlier inserts added with id 10 or above, leaving the rows below 10
        // that the queries expect.
        JdbcEngine.update(JdbcEngine.MARIADB, "DELETE FROM orders WHERE id >= ?", 10);
        engine = new JdbcEngine();
    }

    @Test
    public void queryTakesParametersMaxRowsAndTimeout() throws Exception {
        // The query returns rows 1 and 2, with row 1's customer acme and amount 120.50.
        String out = JdbcEngine.xml(engine.run("query.xml"));
        assertTrue(out, out.contains("<id>1</id><customer>acme</customer><amount>120.50</amount>") && out.contains("<id>2</id>"));
        // The maxrows run returns exactly 2 Record elements.
        assertEquals(2, count(engine.run("query-maxrows.xml"), "<Record>"));
        JdbcEngine.connect(JdbcEngine.POSTGRESQL).close();
        assertTrue(JdbcEngine.xml(engine.run("query-postgresql.xml")).contains("<order_id>1</order_id><carrier>dhl</carrier>"));
    }

    @Test
    public void queryInSubsetsEndsWithLastSubset() throws Exception {
        // Running the same file twice on one engine returns the next subset: row 3 with lastSubset
        // false, then row 4 with lastSubset true.
        String first = JdbcEngine.xml(engine.run("query-subsets.xml"));
        String second = JdbcEngine.xml(engine.run("query-subsets.xml"));
        assertTrue(first, first.contains("<id>3</id>") && first.endsWith("<lastSubset>false</lastSubset></resultSet>"));
        assertTrue(second, second.contains("<id>4</id>") && second.endsWith("<lastSubset>true</lastSubset></resultSet>"));
    }

    @Test
    public void updateInsertsUpdatesAndDeletes() throws Exception {
        // The insert runs first so that the check of row 10 finds customer umbrella; the update
        // then changes 2 rows and the delete removes 1.
        assertTrue(JdbcEngine.xml(engine.run("update-insert.xml")).contains("<noOfUpdates>1</noOfUpdates>"));
        assertEquals("umbrella", JdbcEngine.query(JdbcEngine.MARIADB, "SELECT customer FROM orders WHERE id = ?", 10));
        assertTrue(JdbcEngine.xml(engine.run("update-update.xml")).contains("<noOfUpdates>2</noOfUpdates>"));
        assertTrue(JdbcEngine.xml(engine.run("update-delete.xml")).contains("<noOfUpdates>1</noOfUpdates>"));
    }

    @Test
    public void batchUpdateInsertsEachRecord() throws Exception {
        // Three records inserted in one batch give 3 updates, and their amounts for hooli sum to
        // 60.00.
        assertTrue(JdbcEngine.xml(engine.run("update-batch.xml")).contains("<noOfUpdates>3</noOfUpdates>"));
        assertEquals("60.00", JdbcEngine.query(JdbcEngine.MARIADB, "SELECT SUM(amount) FROM orders WHERE customer = ?", "hooli"));
    }

    @Test
    public void callGivesOutParametersAndResultSet() throws Exception {
        String out = JdbcEngine.xml(engine.run("call-schema.xml"));
        // The procedure returns output parameters (total 200.50 over n 2) as well as a result set
        // of rows 1 and 2.
        assertTrue(out, out.contains("<outputSet><total>200.50</total><n>2</n></outputSet>"));
        assertTrue(out, out.contains("<ResultSet1><Record1><id>1</id><amount>120.50</amount></Record1><Record1><id>2</id>"));
    }

    @Test
    public void sqlDirectGivesRowsAndUpdateCounts() throws Exception {
        String rows = JdbcEngine.xml(engine.run("sql-direct.xml"));
        // Direct SQL gives each row as name and value pairs, here acme with 2 orders totalling
        // 200.50.
        assertTrue(rows, rows.contains("<row><column><name>customer</name><value>acme</value></column><column><name>orders</name>"
                + "<value>2</value></column><column><name>total</name><value>200.50</value></column></row>"));
        assertTrue(JdbcEngine.xml(engine.run("sql-direct-update.xml")).contains("<noOfUpdates>2</noOfUpdates>"));
    }

    @Test
    public void getConnectionHandsJavaCodeItsAccessor() throws Exception {
        // The Get Connection run outputs the key for its accessor as plain text.
        String key = engine.run("get-connection.xml").getStringValue().trim();
        // the Java Code activity's input maps the accessor's key, as the process would
        XiNode javaCode = engine.file("get-connection-java.xml");
        // The key is written into the connection element under the first child of the Java Code
        // run file's input before that file runs.
        XiChild.getChild(XiChild.getFirstChild(XiChild.getChild(javaCode, ExpandedName.makeName("input"))),
                ExpandedName.makeName("connection")).setStringValue(key);
        // The Java Code run uses the connection it got through the key and reports a count of 2.
        assertTrue(JdbcEngine.xml(engine.run(javaCode)).contains("<count>2</count>"));
    }

    @Test
    public void errorsAreTheActivitiesFaults() throws Exception {
        try {
            // Unknown table: the exception message carries SQL state 42S02.
            engine.run("error-bad-sql.xml");
            fail();
        } catch (JDBCSQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("42S02"));
        }
        try {
            // A refused MariaDB connection reports an SQL state that starts with 08.
            engine.run("error-refused.xml");
            fail();
        } catch (JDBCSQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("SQL state 08"));
        }
        try {
            // A refused PostgreSQL connection is reported as a login timeout with its own code.
            engine.run("error-refused-postgresql.xml");
            fail();
        } catch (LoginTimedOutException e) {
            assertEquals("BW-JDBC-100039", e.getCode());
        }
        try {
            // This run file's misconfiguration faults with code BW-JDBC-100038.
            engine.run("error-group-type.xml");
            fail();
        } catch (JDBCPluginException e) {
            assertEquals("BW-JDBC-100038", e.getCode());
        }
    }

    @Test
    public void aBadlyConfiguredActivityLeavesTheOthersSchemas() throws Exception {
        // Two activities are configured correctly first; two bad configurations follow, and the
        // correct ones must keep their output schemas.
        JDBCUpdateActivity update = new JDBCUpdateActivity();
        update.setConfigParms(XiChild.getChild(engine.file("update-update.xml"), ExpandedName.makeName("config")), engine.repo, null);
        JDBCGeneralActivity direct = new JDBCGeneralActivity();
        direct.setConfigParms(XiChild.getChild(engine.file("sql-direct.xml"), ExpandedName.makeName("config")), engine.repo, null);
        // An update activity given a SELECT statement.
        new JDBCUpdateActivity().setConfigParms(config("<config><jdbcSharedConfig>/MariaDB.sharedjdbcconnect</jdbcSharedConfig>"
                + "<statement>SELECT 1</statement></config>"), engine.repo, null);
        // A shared connection path that names no resource.
        new JDBCGeneralActivity().setConfigParms(config("<config><jdbcSharedConfig>/NoSuch.sharedjdbcconnect</jdbcSharedConfig></config>"),
                engine.repo, null);
        // Each correct activity's output type still holds its own element.
        assertTrue(SmSupport.getElementInContext(update.getOutputClass().getType(), null, "noOfUpdates") != null);
        assertTrue(SmSupport.getElementInContext(direct.getOutputClass().getType(), null, "unknownResultset") != null);
    }

    /** The refresh of a procedure's configuration through an XA data source closes the connection it opened. */
    @Test
    public void configRefreshThroughXaLeavesNoSessionOpen() throws Exception {
        // Counts the database sessions open for user jdbc.
        String sessions = "SELECT COUNT(*) FROM information_schema.processlist WHERE user = ?";
        long before = Long.parseLong(JdbcEngine.query(JdbcEngine.MARIADB, sessions, "jdbc"));
        // Three refreshes, so a connection left open by each refresh would raise the count.
        for (int i = 0; i < 3; i++) {
            new JDBCConfigRefresh().getNewConfig(config("<config><jdbcSharedConfig>/MariaDB-XA.sharedjdbcconnect</jdbcSharedConfig>"
                    + "<ProcedureName>customer_total</ProcedureName></config>"), engine.repo);
        }
        long after = Long.parseLong(JdbcEngine.query(JdbcEngine.MARIADB, sessions, "jdbc"));
        // after may be lower than before if other sessions closed in the meantime.
        assertTrue(before + " sessions before, " + after + " after", after <= before);
    }

    /**
     * Parses the string and returns its root element.
     */
    private static XiNode config(String xml) throws Exception {
        return XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new StringReader(xml))));
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus 1 equals
     * the number of occurrences: "a<Record>b<Record>" gives 3 pieces and a count of 2.
     */
    private static int count(XiNode node, String what) {
        String s = JdbcEngine.xml(node);
        return s.split(what, -1).length - 1;
    }
}
