/*
 * Builds fixed test inputs for the adapter transport code: a message tree whose text body is the
 * UTF-8 content of a file, and three XiNode configuration documents. One document is for a "jms"
 * transport and two are for an "rvcm" transport, one for the publisher side and one for the
 * subscriber side. Each config method creates a new document and appends one top-level element per
 * setting. Each value is typed by compiling a string literal with XsString, XsInt or XsBoolean,
 * and the element names come from the static ExpandedName constants. Many of those names share the
 * ae.aepalette.sharedProperties prefix that the designer form fields also use, such as the refresh
 * button in AESubscriberUI.
 */
package com.tibco.plugin.ae.util;

import com.tibco.sdk.MTree;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class AETestData {

    /**
     * Element names have no namespace. The names in this first group are plain, while many of the
     * later ones carry the shared-properties prefix.
     */
    private static final ExpandedName configElementName = ExpandedName
            .makeName("config");

    /**
     * Used only by the JMS config, together with the factory type, JNDI flag, server URL,
     * destination and delivery mode names below.
     */
    private static final ExpandedName connFactoryNameElement = ExpandedName
            .makeName("ConnFactoryName");

    private static final ExpandedName connFactoryTypeElement = ExpandedName
            .makeName("ConnFactoryType");

    private static final ExpandedName isUsingJndiElement = ExpandedName
            .makeName("IsUsingJndi");

    private static final ExpandedName serverUrlElement = ExpandedName
            .makeName("ServerUrl");

    private static final ExpandedName destinationNameElement = ExpandedName
            .makeName("DestinationName");

    private static final ExpandedName deliveryModeElement = ExpandedName
            .makeName("DeliveryMode");

    /**
     * Session, subscriber and publisher names are filled by both the JMS config and the RV
     * configs.
     */
    private static final ExpandedName sessionNameElement = ExpandedName
            .makeName("SessionName");

    private static final ExpandedName subscriberNameElement = ExpandedName
            .makeName("SubscriberName");

    private static final ExpandedName publisherNameElement = ExpandedName
            .makeName("PublisherName");
    
    /**
     * Public, unlike the other names, so code outside this class can refer to the transport type
     * element. Every config method appends it first, with the value "jms" or "rvcm".
     */
    public static final ExpandedName TransportType = ExpandedName
            .makeName("ae.aepalette.sharedProperties.transportType");

    /**
     * From here down, every name except the session, subscriber and publisher names is filled only
     * by the two RV configs, including the plain transaction, queue, scheduler, flag and timeout
     * names.
     */
    private static final ExpandedName rvSubjectElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvSubject");

    private static final ExpandedName msgFormatElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.msgFormat");
    
    private static final ExpandedName rvCmSessionNameElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvCmSessionName");

    private static final ExpandedName rvCmSessionLedgerFileElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvCmSessionLedgerFile");
    
    private static final ExpandedName rvSessionServiceElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvSessionService");
    
    private static final ExpandedName rvSessionNetworkElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvSessionNetwork");
    
    private static final ExpandedName rvSessionDaemonElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvSessionDaemon");
    
    /**
     * Transaction, queue and scheduler settings use plain names even though they sit among the
     * prefixed RV settings. All their test values are "0" apart from the TxName and CmqName
     * strings.
     */
    private static final ExpandedName txNameElement = ExpandedName
            .makeName("TxName");
    
    private static final ExpandedName txTimeLimitElement = ExpandedName
            .makeName("TxTimeLimit");
    
    private static final ExpandedName cmqNameElement = ExpandedName
            .makeName("CmqName");
    
    private static final ExpandedName cmqTimeLimitElement = ExpandedName
            .makeName("CmqTimeLimit");
    
    private static final ExpandedName schedulerWeightElement = ExpandedName
            .makeName("SchedulerWeight");
    
    private static final ExpandedName rvCmqSchedulerHeartbeatElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvCmqSessionSchedulerHeartbeat");
    
    private static final ExpandedName rvCmqSchedulerActivationElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvCmqSessionSchedulerActivation");
    
    private static final ExpandedName rvCmqWorkerWeightElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvCmqSessionWorkerWeight");
    
    private static final ExpandedName rvCmqWorkerTasksElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvCmqSessionWorkerTasks");
    
    private static final ExpandedName rvCmSessionRequireOldMessagesElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvCmSessionRequireOldMessages");

    private static final ExpandedName rvCmSessionDefaultTimeLimitElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvCmSessionDefaultTimeLimit");
    
    private static final ExpandedName rvCmSessionRelayAgentElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvCmSessionRelayAgent");   
    
    private static final ExpandedName rvCmSessionSyncLedgerElement = ExpandedName
            .makeName("ae.aepalette.sharedProperties.rvCmSessionSyncLedger");

    /**
     * XML-format flag, GUID flag and timeout are appended near the end of the RV configs, after
     * the subject.
     */
    private static final ExpandedName isXmlFormatElement = ExpandedName
    .makeName("IsXMLFormat");
    
    private static final ExpandedName isAssignMsgGuidElement = ExpandedName
    .makeName("IsAssignMsgGUID");

    private static final ExpandedName timeoutElement = ExpandedName
    .makeName("Timeout");


    /**
     * Reads the whole file, decodes it as UTF-8 and stores the text as the body of a new MTree
     * named "tree", passing the tree type through unchanged. If the file cannot be opened,
     * getFileContent returns null and the String constructor then throws, so the caller gets an
     * exception rather than a tree.
     */
    public static MTree createTestAEMessage(String fileName, int treeType)
            throws Exception {
        byte[] data = getFileContent(fileName);
        
        String str = new String(data, "UTF-8");

        MTree tree = new MTree("tree", treeType);
        tree.setTextBody(str);
        return tree;
    }

    /**
     * Returns the file's bytes, or null when the file cannot be opened, for example when it is
     * missing or is a directory. Other I/O failures propagate to the caller as exceptions.
     */
    public static byte[] getFileContent(String fileName) throws Exception {
        byte[] b;
        try {
            FileInputStream in = new FileInputStream(fileName);
            b = new byte[in.available()];
            in.read(b);
            in.close();
        } catch (FileNotFoundException ex) {
            b = null;
        }
        return b;
    }

    /**
     * Builds a JMS configuration: transport type, connection factory name and type, a false JNDI
     * flag, server URL, destination, delivery mode and the session, subscriber and publisher
     * names. Each call returns a new document, so one caller's changes never reach another
     * caller's config.
     */
    public static XiNode createJMSConfigData() throws Exception {
        XiNode config = XiFactoryFactory.newInstance().createDocument();
        String transportType = "jms";
        String connFactoryName = "TopicConnectionFactory";        
        // Numeric settings are held as strings and compiled to typed values below. For example,
        // "2" becomes an XsInt value of 2 for the factory type, and "1" is compiled the same way
        // for the delivery mode.
        String connFactoryType = "2";
        String serverUrl = "tcp://localhost:7222";
        String destName = "test.go";
        String deliverMode = "1";
        String sessionName = "TestSession";
        String subscriberName = "TestSubscriber";
        String publisherName ="TestPublisher";

        config.appendElement(TransportType, XsString
                .compile(transportType));       
        config.appendElement(connFactoryNameElement,XsString
                .compile(connFactoryName));
        config.appendElement(connFactoryTypeElement,XsInt
                .compile(connFactoryType));
        // The JNDI flag uses the XsBoolean.FALSE constant directly, whereas the RV configs compile
        // their booleans from strings.
        config.appendElement(isUsingJndiElement,XsBoolean.FALSE);
        config.appendElement(serverUrlElement,XsString
                .compile(serverUrl));
        config.appendElement(destinationNameElement,XsString
                .compile(destName));
        config.appendElement(deliveryModeElement,XsInt
                .compile(deliverMode));
        config.appendElement(sessionNameElement,XsString
                .compile(sessionName));
        config.appendElement(subscriberNameElement,XsString
                .compile(subscriberName));
        config.appendElement(publisherNameElement,XsString
                .compile(publisherName));
        return config;
    }

    /**
     * Builds the publisher-side RV configuration. Elements are appended in this order: transport
     * "rvcm", session and CM session names with a ledger file, RV session parameters, transaction,
     * queue and scheduler settings, CM session options, subject, GUID flag, timeout, role names,
     * XML flag and message format.
     */
    public static XiNode createRVPubConfigData() throws Exception {
        XiNode config = XiFactoryFactory.newInstance().createDocument();
        // Matches createRVSubConfigData except for the session name, CM session name, ledger file
        // and sync-ledger flag, which is "false" here.
        String transportType = "rvcm";
        String sessionName = "TestPubSession";
        String cmSessionName = "PUB";
        String cmSessionLedgerFile = "c:/temp/testpub.ldg";
        String sessionService = "";
        String sessionNetwork = "";
        String sessionDaemon = "";
        String txName = "TestTx";
        String txTimeLimit = "0";
        String cmqName = "TestCMQ";
        String cmqTimeLimit = "0";
        String schedulerWeight = "0";
        String schedulerHeartbeat = "0";
        String schedulerActivation = "0";
        String workerWeight = "0";
        String workerTasks = "0";
        // Boolean settings are strings compiled with XsBoolean.compile, so "true" here becomes a
        // boolean true value in the document.
        String cmSessionRequireOldMessages = "true";
        String cmSessionDefaultTimeLimit = "0";
        String cmSessionRelayAgent = "test";
        String cmSessionSyncLedger = "false";
        String subject = "test.im";
        String ifAssignMsgGuid = "false";
        String timeout = "0";
        String subscriberName = "TestSubscriber";
        String publisherName ="TestPublisher";
        String xmlFormat = "true";
        String msgFormat = "aeXml";

        config.appendElement(TransportType, XsString
                .compile(transportType));
        config.appendElement(sessionNameElement,XsString
                .compile(sessionName));
        config.appendElement(rvCmSessionNameElement,XsString
                .compile(cmSessionName));
        config.appendElement(rvCmSessionLedgerFileElement,XsString
                .compile(cmSessionLedgerFile));
        config.appendElement(rvSessionServiceElement,XsString
                .compile(sessionService));
        config.appendElement(rvSessionNetworkElement,XsString
                .compile(sessionNetwork));
        config.appendElement(rvSessionDaemonElement,XsString
                .compile(sessionDaemon));
        config.appendElement(txNameElement,XsString
                .compile(txName));
        // Time limits, weights, heartbeat, activation and task counts are all compiled with XsInt,
        // so each "0" becomes an integer value rather than text.
        config.appendElement(txTimeLimitElement,XsInt
                .compile(txTimeLimit));
        config.appendElement(cmqNameElement,XsString
                .compile(cmqName));
        config.appendElement(cmqTimeLimitElement,XsInt
                .compile(cmqTimeLimit));
        config.appendElement(schedulerWeightElement,XsInt
                .compile(schedulerWeight));
        config.appendElement(rvCmqSchedulerHeartbeatElement,XsInt
                .compile(schedulerHeartbeat));
        config.appendElement(rvCmqSchedulerActivationElement,XsInt
                .compile(schedulerActivation));
        config.appendElement(rvCmqWorkerWeightElement,XsInt
                .compile(workerWeight));
        config.appendElement(rvCmqWorkerTasksElement,XsInt
                .compile(workerTasks));
        config.appendElement(rvCmSessionRequireOldMessagesElement,XsBoolean
                .compile(cmSessionRequireOldMessages));
        config.appendElement(rvCmSessionDefaultTimeLimitElement,XsInt
                .compile(cmSessionDefaultTimeLimit));
        config.appendElement(rvCmSessionRelayAgentElement,XsString
                .compile(cmSessionRelayAgent));
        config.appendElement(rvCmSessionSyncLedgerElement,XsBoolean
                .compile(cmSessionSyncLedger));
        // Both RV configs use the same subject value, so a publisher and a subscriber built from
        // them name the same subject.
        config.appendElement(rvSubjectElement,XsString
                .compile(subject));
        config.appendElement(isAssignMsgGuidElement,XsBoolean
                .compile(ifAssignMsgGuid));
        config.appendElement(timeoutElement,XsInt
                .compile(timeout));
        config.appendElement(subscriberNameElement,XsString
                .compile(subscriberName));
        config.appendElement(publisherNameElement,XsString
                .compile(publisherName));
       config.appendElement(isXmlFormatElement,XsBoolean
                .compile(xmlFormat));
        config.appendElement(msgFormatElement,XsString
                 .compile(msgFormat));
        
        return config;
    }
    
    /**
     * Builds the subscriber-side RV configuration, with the same elements in the same order as
     * createRVPubConfigData.
     */
    public static XiNode createRVSubConfigData() throws Exception {
        XiNode config = XiFactoryFactory.newInstance().createDocument();
        String transportType = "rvcm";
        String sessionName = "TestSubSession";
        // The subscriber has its own session name, CM session name and ledger file, distinct from
        // the publisher's.
        String cmSessionName = "SUB";
        String cmSessionLedgerFile = "c:/temp/testsub.ldg";
        String sessionService = "";
        String sessionNetwork = "";
        String sessionDaemon = "";
        String txName = "TestTx";
        String txTimeLimit = "0";
        String cmqName = "TestCMQ";
        String cmqTimeLimit = "0";
        String schedulerWeight = "0";
        String schedulerHeartbeat = "0";
        String schedulerActivation = "0";
        String workerWeight = "0";
        String workerTasks = "0";
        String cmSessionRequireOldMessages = "true";
        String cmSessionDefaultTimeLimit = "0";
        String cmSessionRelayAgent = "test";
        // Sync-ledger is "true" for the subscriber but "false" for the publisher; this flag is the
        // only non-name setting where the two configs differ.
        String cmSessionSyncLedger = "true";
        String subject = "test.im";
        String ifAssignMsgGuid = "false";
        String timeout = "0";
        String subscriberName = "TestSubscriber";
        String publisherName ="TestPublisher";
        String xmlFormat = "true";
        String msgFormat = "aeXml";

        config.appendElement(TransportType, XsString
                .compile(transportType));
        config.appendElement(sessionNameElement,XsString
                .compile(sessionName));
        config.appendElement(rvCmSessionNameElement,XsString
                .compile(cmSessionName));
        config.appendElement(rvCmSessionLedgerFileElement,XsString
                .compile(cmSessionLedgerFile));
        config.appendElement(rvSessionServiceElement,XsString
                .compile(sessionService));
        config.appendElement(rvSessionNetworkElement,XsString
                .compile(sessionNetwork));
        config.appendElement(rvSessionDaemonElement,XsString
                .compile(sessionDaemon));
        config.appendElement(txNameElement,XsString
                .compile(txName));
        config.appendElement(txTimeLimitElement,XsInt
                .compile(txTimeLimit));
        config.appendElement(cmqNameElement,XsString
                .compile(cmqName));
        config.appendElement(cmqTimeLimitElement,XsInt
                .compile(cmqTimeLimit));
        config.appendElement(schedulerWeightElement,XsInt
                .compile(schedulerWeight));
        config.appendElement(rvCmqSchedulerHeartbeatElement,XsInt
                .compile(schedulerHeartbeat));
        config.appendElement(rvCmqSchedulerActivationElement,XsInt
                .compile(schedulerActivation));
        config.appendElement(rvCmqWorkerWeightElement,XsInt
                .compile(workerWeight));
        config.appendElement(rvCmqWorkerTasksElement,XsInt
                .compile(workerTasks));
        config.appendElement(rvCmSessionRequireOldMessagesElement,XsBoolean
                .compile(cmSessionRequireOldMessages));
        config.appendElement(rvCmSessionDefaultTimeLimitElement,XsInt
                .compile(cmSessionDefaultTimeLimit));
        config.appendElement(rvCmSessionRelayAgentElement,XsString
                .compile(cmSessionRelayAgent));
        config.appendElement(rvCmSessionSyncLedgerElement,XsBoolean
                .compile(cmSessionSyncLedger));
        config.appendElement(rvSubjectElement,XsString
                .compile(subject));
        config.appendElement(isAssignMsgGuidElement,XsBoolean
                .compile(ifAssignMsgGuid));
        config.appendElement(timeoutElement,XsInt
                .compile(timeout));
        config.appendElement(subscriberNameElement,XsString
                .compile(subscriberName));
        config.appendElement(publisherNameElement,XsString
                .compile(publisherName));
        config.appendElement(isXmlFormatElement,XsBoolean
                .compile(xmlFormat));
        config.appendElement(msgFormatElement,XsString
                .compile(msgFormat));
        return config;
    }
}
