/*
 * Each test runs one job file through JdbcEngine, then queries the PostgreSQL shipments and stock
 * tables and the MariaDB audit table directly to see which writes committed. setUp empties audit
 * and drops shipments above order 2, so each test starts from the same rows. Failing variants
 * expect the job's exception and check that the row it would have written is absent. Two tests
 * register a resource with a transaction manager configuration directly, and the JMS test runs
 * against its own broker using a copy of the example files.
 */
package com.tibco.plugin.jdbc;

import com.tibco.pe.core.JDBCXAResourceWrapper;
import com.tibco.pe.plugin.transaction.BWXARegistration;
import com.tibco.plugin.transaction.share.ShareTransactionException;
import com.tibco.plugin.transaction.xa.XATransactionManagerException;
import com.tibco.plugin.transaction.xa.arjuna.BusinessWorksArjunaConnectionRecovery;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.postgresql.xa.PGXADataSource;
import stubs.server.jms.Broker;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.sql.XAConnection;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Each transaction group's job, through the run files of examples/data/jdbc, on MariaDB and PostgreSQL. */
public class JdbcTransactionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private JdbcEngine engine;

    @Before
    public void setUp() throws Exception {
        JdbcEngine.update(JdbcEngine.MARIADB, "DELETE FROM audit");
        // Shipments for orders 1 and 2 are kept; higher ones come from these tests.
        JdbcEngine.update(JdbcEngine.POSTGRESQL, "DELETE FROM shipments WHERE order_id > ?", 2);
        engine = new JdbcEngine();
    }

    /**
     * Returns the carrier for one order; the tests treat null as no row.
     */
    private static String shipment(int order) throws Exception {
        return JdbcEngine.query(JdbcEngine.POSTGRESQL, "SELECT carrier FROM shipments WHERE order_id = ?", order);
    }

    private static String audit(int id) throws Exception {
        return JdbcEngine.query(JdbcEngine.MARIADB, "SELECT note FROM audit WHERE id = ?", id);
    }

    @Test
    public void jdbcGroupCommitsOneConnectionOrRollsBack() throws Exception {
        // The commit job writes audit row 1. The rollback job must throw JDBCSQLException and
        // leave no audit row 2.
        engine.run("transaction-jdbc-commit.xml");
        assertEquals("order 1 shipped (checked)", audit(1));
        try {
            engine.run("transaction-jdbc-rollback.xml");
            fail();
        } catch (JDBCSQLException e) {
            assertNull(audit(2));
        }
    }

    @Test
    public void xaWithArjunaAcrossBothDatabases() throws Exception {
        // One job writes shipment 3 in PostgreSQL and audit row 3 in MariaDB. The rollback job
        // fails and must leave no shipment 9.
        engine.run("transaction-xa-arjuna.xml");
        assertEquals("fedex", shipment(3));
        assertEquals("order 3 shipped (XA, Arjuna)", audit(3));
        try {
            engine.run("transaction-xa-rollback.xml");
            fail();
        } catch (JDBCSQLException e) {
            assertNull(shipment(9));
        }
    }

    @Test
    public void xaWithJotm() throws Exception {
        engine.run("transaction-xa-jotm.xml");
        assertEquals("fedex", shipment(4));
        assertEquals("order 4 shipped (XA, JOTM)", audit(4));
    }

    @Test
    public void xaWithTheEnginesOwnManager() throws Exception {
        engine.run("transaction-xa-enginexa.xml");
        assertEquals("fedex", shipment(5));
        assertEquals("order 5 shipped (XA, EngineXA)", audit(5));
        // the log holds a transaction only while it commits
        assertEquals("0", JdbcEngine.query(JdbcEngine.MARIADB, "SELECT COUNT(*) FROM bw_tm WHERE status <> ?", ""));
    }

    @Test
    public void xaInAnAmxContainerAndItsMissingRegistration() throws Exception {
        engine.run("transaction-xa-amx.xml");
        assertEquals("fedex", shipment(7));
        assertEquals("order 7 shipped (XA, AMX)", audit(7));
        try {
            // the container's manager (Narayana's) has no registerXAResource
            engine.manager("/AMX.sharedxatmconfig").registerResource(
                    new BWXARegistration("/MariaDB-XA.sharedjdbcconnect", new JDBCXAResourceWrapper(null), null, BWXARegistration.JDBC_TYPE));
            fail();
        } catch (XATransactionManagerException e) {
            assertEquals("BW-XATM-100010", e.getCode());
        }
    }

    @Test
    public void arjunaKeepsARegisteredJdbcConnectionForRecovery() throws Exception {
        PGXADataSource source = new PGXADataSource();
        source.setUrl(JdbcEngine.POSTGRESQL);
        source.setUser("jdbc");
        source.setPassword("jdbc");
        // A real XA connection to PostgreSQL; the anonymous registration returns it from
        // getXaConnection, and it is closed in finally.
        final XAConnection connection = source.getXAConnection();
        try {
            engine.manager("/Arjuna.sharedxatmconfig").registerResource(
                    new BWXARegistration("/PostgreSQL-XA.sharedjdbcconnect", new JDBCXAResourceWrapper(null), null, BWXARegistration.JDBC_TYPE) {
                        public Object getXaConnection() {
                            return connection;
                        }
                    });
            // Narayana's recovery takes the engine's XA resources from this module
            BusinessWorksArjunaConnectionRecovery recovery = new BusinessWorksArjunaConnectionRecovery();
            // After the registration, recovery reports a resource and hands out an XA resource for
            // it.
            assertTrue(recovery.hasMoreResources());
            assertNotNull(recovery.getXAResource());
        } finally {
            connection.close();
        }
    }

    @Test
    public void jtaUserTransactionCommitsTheJndiDataSource() throws Exception {
        // Reading the stock first lets the check hold for any starting value, for example 100
        // before and 90 after, without resetting the row.
        String before = JdbcEngine.query(JdbcEngine.POSTGRESQL, "SELECT quantity FROM stock WHERE item = ?", "bolt");
        engine.run("transaction-jta.xml");
        assertEquals(Integer.parseInt(before) - 10,
                Integer.parseInt(JdbcEngine.query(JdbcEngine.POSTGRESQL, "SELECT quantity FROM stock WHERE item = ?", "bolt")));
    }

    @Test
    public void transactionStateGetsStatusAndMarksRollbackOnly() throws Exception {
        try {
            engine.run("transaction-state.xml");
            fail();
        } catch (XATransactionManagerException e) {
            // setRollbackOnly: the commit at the group's end rolls back
            assertTrue(e.getMessage(), e.getMessage().contains("RollbackException"));
            // The rolled-back group leaves no shipment for order 8.
            assertNull(shipment(8));
        }
        try {
            // The -outside job must throw ShareTransactionException with code BW-TRANS-100004.
            engine.run("transaction-state-outside.xml");
            fail();
        } catch (ShareTransactionException e) {
            assertEquals("BW-TRANS-100004", e.getCode());
        }
    }

    @Test
    public void jmsSendJoinsTheXaGroupWithJdbc() throws Exception {
        Broker broker = Broker.start(0);
        try {
            // the example folder, its JMS Connections pointed at this broker
            for (File f : JdbcEngine.EXAMPLES.listFiles()) {
                String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
                Files.write(new File(folder.getRoot(), f.getName()).toPath(),
                        text.replace("tcp://127.0.0.1:61616", broker.getUrl()).getBytes("UTF-8"));
            }
            // This local engine shadows the field and reads its job files from the copy.
            JdbcEngine engine = new JdbcEngine(folder.getRoot());
            engine.run("transaction-xa-jms.xml");
            assertEquals("order 6 shipped (XA, JMS)", audit(6));
            try {
                // again: the insert fails, the send rolls back with it
                engine.run("transaction-xa-jms.xml");
                fail();
            } catch (JDBCSQLException e) {
                // The message carries SQLSTATE 23000, an integrity constraint violation, because
                // the first run's row is already there.
                assertTrue(e.getMessage(), e.getMessage().contains("23000"));
            }
            Connection c = new ActiveMQConnectionFactory(broker.getUrl()).createConnection();
            try {
                c.start();
                Session session = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
                // Exactly one message is on the queue: the first run's. The null from the 500 ms
                // receive shows the second run's send was rolled back.
                MessageConsumer shipments = session.createConsumer(session.createQueue("shipments"));
                assertEquals("order 6 shipped", ((TextMessage) shipments.receive(5000)).getText());
                assertNull(shipments.receive(500));
            } finally {
                c.close();
            }
        } finally {
            broker.stop();
        }
    }
}
