/*
 * Tests the JMS designer classes against a broker started on a free port. Every panel must build a
 * configuration form with more than two fields, Test Connection must succeed with two results, and
 * deployment validation of a JNDI connection must report nothing. Browse must list a queue that a
 * plain client created. open() follows the designer's order: open the resource in a document over
 * the temporary folder, set each configuration property, run beforeInspect, then build the form.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.bw.store.RepoAgent;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import stubs.server.jms.Broker;

import javax.jms.Connection;
import javax.jms.Session;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The JMS designer panels, Test Connection of the JMS Connection resource and the destinations' Browse. */
public class JmsPanelsTest {
    private static final TemporaryFolder TMP = new TemporaryFolder();
    private static Broker broker;

    @BeforeClass
    public static void start() throws Exception {
        TMP.create();
        // Port 0 lets the broker take a free port; getUrl gives the one it actually uses.
        broker = Broker.start(0);
        // Registered once for the class, so every panel finds the JMS resource bundle when it
        // builds its form.
        ResourceManager.manager.addResource(ResourceBundle.getBundle("com.tibco.plugin.jms.Resources"));
    }

    @AfterClass
    public static void stop() throws Exception {
        broker.stop();
        TMP.delete();
    }

    /** Opened in a project the way the designer opens a new resource; the configuration form is built. */
    private static AEResource open(AEResource resource, String config) throws Exception {
        DesignerDocument document = new DesignerDocument(new RepoAgent(TMP.getRoot()));
        resource.open(document);
        if (config != null) {
            // The properties are wrapped in a config element, and each child element is set on the
            // resource under its local name, the element itself being the value.
            XiNode node = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new StringReader("<config>" + config + "</config>"))));
            for (Iterator<XiNode> i = node.getChildren(); i.hasNext();) {
                XiNode property = i.next();
                resource.setObject(property.getName().getLocalName(), property);
            }
        }
        resource.beforeInspect(document);
        ConfigForm form = new ConfigForm();
        resource.buildConfigurationForm(form, document);
        // The panel's class name is the failure message, identifying which panel built too few
        // fields.
        assertTrue(resource.getClass().getSimpleName(), form.getFieldCount() > 2);
        return resource;
    }

    @Test
    public void eachPanelBuildsItsForm() throws Exception {
        for (AEResource r : Arrays.asList(new JMSQueueEventSourceUI(), new JMSTopicEventSourceUI(), new JMSQueueSendActivityUI(),
                new JMSTopicPublishActivityUI(), new JMSQueueRequestReplyActivityUI(), new JMSTopicRequestReplyActivityUI(),
                new JMSReplyActivityUI(), new JMSQueueGetMessageActivityUI(), new JMSQueueSignalInActivityUI(),
                new JMSTopicSignalInActivityUI(), new JMSConnectionKeyUI(), new JMSAppPropUI())) {
            open(r, null);
        }
    }

    /** Test Connection makes a topic and a queue connection from the resource's settings. */
    @Test
    public void testConnectionReachesTheBroker() throws Exception {
        JMSConnectionKeyUI key = (JMSConnectionKeyUI) open(new JMSConnectionKeyUI(), "<NamingEnvironment><UseJNDI>false</UseJNDI><ProviderURL>"
                + broker.getUrl() + "</ProviderURL><TopicFactoryName>TopicConnectionFactory</TopicFactoryName><QueueFactoryName>"
                + "QueueConnectionFactory</QueueFactoryName></NamingEnvironment>");
        List results = key.testJMSConnection();
        // The results list is the message, so a failure shows what the test reported; outcome 0 is
        // required along with exactly two results.
        assertEquals(results.toString(), 0, key.testOutcome);
        assertEquals(2, results.size());
    }

    /** Deployment checks a JNDI connection whose form is not open by its JNDI settings, not as a direct one by its provider URL. */
    @Test
    public void deploymentChecksAJndiConnectionByItsJndiSettings() throws Exception {
        JMSConnectionKeyUI key = (JMSConnectionKeyUI) open(new JMSConnectionKeyUI(), "<NamingEnvironment><UseJNDI>true</UseJNDI>"
                + "<NamingInitialContextFactory>com.tibco.tibjms.naming.TibjmsInitialContextFactory</NamingInitialContextFactory><NamingURL>"
                + broker.getUrl().replace("tcp:", "tibjmsnaming:") + "</NamingURL><TopicFactoryName>TopicConnectionFactory</TopicFactoryName>"
                + "<QueueFactoryName>QueueConnectionFactory</QueueFactoryName></NamingEnvironment>");
        // A null array means no problems were reported; the array's text is the message when some
        // are.
        assertNull(Arrays.toString(key.validateForDeployment()), key.validateForDeployment());
    }

    /** Browse lists the broker's queues. */
    @Test
    public void browseListsTheQueues() throws Exception {
        Connection c = new ActiveMQConnectionFactory(broker.getUrl()).createConnection();
        try {
            c.start();
            Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // Creating a consumer makes the broker create the queue, so it exists before Browse
            // asks for the list.
            s.createConsumer(s.createQueue("browse.orders"));
            // Lists through the broker's naming URL with no user name or password.
            String[] queues = DestinationFormField.listDestinations(broker.getUrl().replace("tcp:", "tibjmsnaming:"), null, null, ".queue");
            assertTrue(Arrays.toString(queues), Arrays.asList(queues).contains("browse.orders"));
        } finally {
            // Closing the connection also closes its session and consumer.
            c.close();
        }
    }
}
