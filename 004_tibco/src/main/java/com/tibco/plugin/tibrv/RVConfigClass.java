/*
 * Builds XML schema objects that describe the plugin's configuration and message layouts, using
 * the SmFactory and MutableSupport schema API. A static initializer fills one class-wide schema
 * with a reusable custom-field type and seven configuration types, wraps each type in a global
 * element, and then locks the schema. Instances only read those prebuilt elements, and the kind
 * code passed to the constructor decides what getTransportCfgClass returns. The get...Type methods
 * do not touch the shared schema: each call builds a fresh schema in the caller's namespace
 * holding one message type. buildSchema adds order-related types to the shared schema itself, so
 * its effects reach every instance.
 */
package com.tibco.plugin.tibrv;

import com.tibco.xml.schema.SmDatatype;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

/**
 * Holds only the transport kind per instance, and all schema elements are static. Two objects
 * built with different kinds therefore share the same schema objects and differ only in what
 * getTransportCfgClass picks.
 */
public class RVConfigClass {
    /**
     * Transport kind codes accepted by the constructor and switched on in getTransportCfgClass.
     * Kinds 1, 2, 3, 4 and 6 have a case there, while TIBRVPROCESS (5) has none and falls to the
     * default branch.
     */
    public static final int TIBRVD = 1;
    public static final int TIBRVA = 2;
    public static final int TIBRVCM = 3;
    public static final int TIBRVCMQ = 4;
    public static final int TIBRVPROCESS = 5;
    public static final int TIBRVTX = 6;
    /**
     * Class-wide schema built and locked by the static initializer, returned by getSchema and
     * extended by buildSchema. Every element held in the static fields below lives in this one
     * schema.
     */
    static MutableSchema configSchema;
    public static final String AECLASSPATH = "/tibco/public/class/";
    public static final String DESIGNERCLASSPATH = "Classes/";
    public static final String DESIGNERPATH = "/tibco/public/designer";

    /**
     * Set once by the constructor and never checked, so any int is accepted; an unknown value only
     * shows up as a null from getTransportCfgClass.
     */
    int transportKind;
    /**
     * Global elements created by the static initializer, one per configuration type of the same
     * name. They are assigned before any instance can exist, because class initialization finishes
     * before the constructor runs.
     */
    private static SmElement replyConfigElement;
    private static SmElement rvConfigElement;
    private static SmElement rvEvConfigElement;
    private static SmElement rvaConfigElement;
    private static SmElement rvcmConfigElement;
    private static SmElement rvcmqConfigElement;
    private static SmElement rvtxConfigElement;

    /**
     * Stores the kind code as given, with no range check and no schema work; the schema already
     * exists once the class is loaded.
     */
    public RVConfigClass(int nKind) {
        this.transportKind = nKind;
    }

    // Return the reply classes
    public SmElement getReplyCfgClass() {
        // Gives the same replyConfig element to every instance whatever its transport kind. Its
        // type allows replySubject, eventSource, inputType, inputData and xsdString, plus the
        // three custom-field lists.
        return replyConfigElement;
    }

    /**
     * Maps the instance's kind code to a configuration element. Every named case, including
     * TIBRVA, TIBRVCM, TIBRVCMQ and TIBRVTX, yields the general rvConfig element. For example, new
     * RVConfigClass(TIBRVCM) returns rvConfig, while new RVConfigClass(TIBRVPROCESS) or new
     * RVConfigClass(99) returns null.
     */
    public SmElement getTransportCfgClass() {
        SmElement theElement = null;

        // The switch chooses only between rvConfig and null. The more specific elements such as
        // rvaConfig or rvcmConfig are never chosen here.
        switch (transportKind) {
            case TIBRVD:
                theElement = rvConfigElement;
                break;

            case TIBRVA:
                theElement = rvConfigElement;
                break;

            case TIBRVCM:
                theElement = rvConfigElement;
                break;

            case TIBRVCMQ:
                theElement = rvConfigElement;
                break;

            case TIBRVTX:
                theElement = rvConfigElement;
                break;

            // TIBRVPROCESS and any value outside the listed cases end here, which leaves
            // theElement at its initial null.
            default:
                break;
        }

        // Callers must allow for null when the kind is 5 or unrecognised.
        return theElement;
    }

    /**
     * Builds the output message type for an event source. The result is a new, unlocked type in
     * its own fresh schema, so each call yields a distinct object and repeated calls never clash
     * with each other or with the shared configuration schema.
     */
    public MutableType getEventSourceOutputType(String namespace) {
        // A new schema per call keeps the caller's namespace separate from the fixed namespace of
        // the shared configuration schema.
        MutableSchema esSchemaEScout = SmFactory.newInstance()
                .createMutableSchema();
        // The namespace is taken as given; the shown code neither checks it nor defaults it.
        esSchemaEScout.setNamespace(namespace);
        MutableType eventSourceOutputType = null;
        eventSourceOutputType = (MutableType) MutableSupport.createType(
                esSchemaEScout,
                "EventSourceOutputType");
        // The two trailing arguments are occurrence bounds, so 1 and 1 make sendSubject appear
        // exactly once, unlike the optional replySubject that follows.
        MutableSupport.addLocalElement(eventSourceOutputType,
                "sendSubject", (SmDatatype) XSDL.STRING, 1,
                1);
        MutableSupport.addOptionalLocalElement(eventSourceOutputType,
                "replySubject", (SmDatatype) XSDL.STRING);
        return eventSourceOutputType;

    }

    /**
     * Builds the publish activity's input type in its own fresh schema under the given namespace.
     * All three children are optional strings, so an empty instance of the type is structurally
     * valid.
     */
    public MutableType getPubInputType(String namespace) {
        MutableSchema thePubInputSchema = SmFactory.newInstance()
                .createMutableSchema();
        thePubInputSchema.setNamespace(namespace);
        MutableType thePubInputType = null;
        thePubInputType = (MutableType) MutableSupport.createType(
                thePubInputSchema,
                "pubInputType");
        // subject is optional here, whereas rvEvConfig and the specific transport configurations
        // make it required. A message can therefore leave subject to come from configuration.
        MutableSupport.addOptionalLocalElement(thePubInputType,
                "subject", (SmDatatype) XSDL.STRING);
        MutableSupport.addOptionalLocalElement(thePubInputType,
                "replySubject", (SmDatatype) XSDL.STRING);
        // preRegisterListener is typed as a string here, matching the field of the same name in
        // rvConfig rather than a boolean.
        MutableSupport.addOptionalLocalElement(thePubInputType,
                "preRegisterListener", (SmDatatype) XSDL.STRING);

        return thePubInputType;
    }

    /**
     * Builds the request activity's input type. It mirrors the publish input except that a timeout
     * replaces preRegisterListener.
     */
    public MutableType getRequestInputType(String namespace) {
        MutableSchema theReqInputSchema = SmFactory.newInstance()
                .createMutableSchema();
        theReqInputSchema.setNamespace(namespace);
        MutableType theReqInputType = null;
        theReqInputType = (MutableType) MutableSupport.createType(
                theReqInputSchema,
                "rvRequestInputType");
        MutableSupport.addOptionalLocalElement(theReqInputType,
                "subject", (SmDatatype) XSDL.STRING);
        MutableSupport.addOptionalLocalElement(theReqInputType,
                "replySubject", (SmDatatype) XSDL.STRING);
        // timeout is the only numeric field in these message types and uses the XSD long datatype,
        // so values beyond the int range are allowed. Like the other fields, it is optional.
        MutableSupport.addOptionalLocalElement(theReqInputType,
                "timeout", (SmDatatype) XSDL.LONG);
        return theReqInputType;
    }

    /**
     * Builds the request activity's output type, which carries only an optional replySubject, in a
     * fresh schema under the caller's namespace.
     */
    public MutableType getRequestOutputType(String namespace) {
        MutableSchema theReqOutputSchema = SmFactory.newInstance()
                .createMutableSchema();
        theReqOutputSchema.setNamespace(namespace);
        MutableType theReqOutputType = null;
        theReqOutputType = (MutableType) MutableSupport.createType(
                theReqOutputSchema,
                "rvRequestOutputType");
        MutableSupport.addOptionalLocalElement(theReqOutputType,
                "replySubject", (SmDatatype) XSDL.STRING);
        return theReqOutputType;

    }

    /**
     * Builds the reply activity's input type, again with a single optional replySubject. It is
     * structurally the same as the request output type but is created under the distinct type name
     * rvReplyInputType.
     */
    public MutableType getReplyInputType(String namespace) {
        MutableSchema theRepInputSchema = SmFactory.newInstance()
                .createMutableSchema();
        theRepInputSchema.setNamespace(namespace);
        MutableType theRepInputType = null;
        theRepInputType = (MutableType) MutableSupport.createType(
                theRepInputSchema, "rvReplyInputType");
        MutableSupport.addOptionalLocalElement(theRepInputType,
                "replySubject", (SmDatatype) XSDL.STRING);
        return theRepInputType;
    }

    /**
     * Returns the shared, class-wide schema, not a per-instance copy, so anything a caller adds
     * through it, as buildSchema does, is seen by every instance.
     */
    public MutableSchema getSchema() {
        return configSchema;
    }

    static {
        // Runs once when the class is initialized and builds every shared type before any instance
        // or static getter can be used.
        try {
            // One schema collects all configuration types so that they share a namespace and can
            // reference customType.
            configSchema = SmFactory.newInstance().createMutableSchema();
            configSchema.setNamespace("www.tibco.com/plugin/rv");
            MutableType rvConfigType = null;
            rvConfigType = (MutableType) MutableSupport.createType(
                    configSchema, "rvConfig");
            // customType is created before any configuration type because each of them adds
            // repeating children of this type. It has four required string children: attribute,
            // attributeType, required and element.
            MutableType customFieldType = (MutableType) MutableSupport
                    .createType(configSchema,
                            "customType");
            MutableSupport.addRequiredLocalElement(customFieldType,
                    "attribute", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(customFieldType,
                    "attributeType", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(customFieldType,
                    "required", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(customFieldType,
                    "element", (SmDatatype) XSDL.STRING);

            // rvConfig is the broad configuration type returned by getTransportCfgClass for every
            // known kind. It gathers the fields of all transport variants, plain, agent,
            // certified, queue and transactional, and leaves them all optional, except
            // sharedChannel further down.
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "xmlEncoding", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "service", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "network", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "daemon", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "transportType", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "subject", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "replySubject", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "showExpertSettings", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "host", (SmDatatype) XSDL.STRING);
            // port and tunnelMode are declared as XSD int, so they must hold integer text, while
            // the other connection settings are strings.
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "port", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "tunnelMode", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "cmName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "cmqName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "ledgerFile", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "syncLedger", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "relayAgent", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "autoConfirm", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "requireOld", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "operationTimeout", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "txName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "driverClassName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "jdbcURL", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "userId", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "password", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "transactionIdTable", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "controlID", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "useDB", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "workerWeight", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "workerTasks", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "schedulerWeight", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "scheduleHeartbeat", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "scheduleActivation", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "inputData", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "outputData", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "outputType", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "xsdString", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "outxsdString", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "preRegisterListener", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvConfigType,
                    "inputType", (SmDatatype) XSDL.STRING);
            // sharedChannel is the only required simple field in rvConfig, so any rvConfig
            // instance without it fails validation against this type even when every transport
            // field is absent.
            MutableSupport.addRequiredLocalElement(rvConfigType,
                    "sharedChannel", (SmDatatype) XSDL.STRING);
            // The same customType backs three differently named lists, customField, incustomField
            // and outcustomField, so a change to customType alters all of them in every
            // configuration type that uses them.
            MutableSupport.addRepeatingLocalElement(rvConfigType,
                    "customField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(rvConfigType,
                    "incustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(rvConfigType,
                    "outcustomField", (SmType) customFieldType);

            // Wraps the type in a global element named rvConfig; this element object is what
            // getTransportCfgClass hands out.
            rvConfigElement = MutableSupport.createElement(
                    configSchema, "rvConfig",
                    (SmType) rvConfigType);

            // rvEvConfig repeats rvConfig's field set with a few differences: subject becomes
            // required, and xmlEncoding, xsdString, outxsdString and preRegisterListener are not
            // declared.
            MutableType rvEvConfigType = null;

            rvEvConfigType = (MutableType) MutableSupport.createType(
                    configSchema, "rvEvConfig");

            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "service", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "network", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "daemon", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "transportType", (SmDatatype) XSDL.STRING);
            // subject is required here but optional in rvConfig, so an event-source configuration
            // cannot validate without a subject.
            MutableSupport.addRequiredLocalElement(rvEvConfigType,
                    "subject", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "replySubject", (SmDatatype) XSDL.STRING);

            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "showExpertSettings", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "host", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "port", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "tunnelMode", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "cmName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "cmqName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "ledgerFile", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "syncLedger", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "relayAgent", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "autoConfirm", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "requireOld", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "operationTimeout", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "txName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "driverClassName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "jdbcURL", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "userId", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "password", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "transactionIdTable", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "controlID", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "useDB", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "workerWeight", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "workerTasks", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "schedulerWeight", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "scheduleHeartbeat", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "scheduleActivation", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "inputData", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "outputData", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "outputType", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvEvConfigType,
                    "inputType", (SmDatatype) XSDL.STRING);
            // sharedChannel stays required, as in rvConfig.
            MutableSupport.addRequiredLocalElement(rvEvConfigType,
                    "sharedChannel", (SmDatatype) XSDL.STRING);
            MutableSupport.addRepeatingLocalElement(rvEvConfigType,
                    "customField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(rvEvConfigType,
                    "incustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(rvEvConfigType,
                    "outcustomField", (SmType) customFieldType);


            // The rvEvConfig element is stored in a static field, but no method shown in this
            // class returns it.
            rvEvConfigElement = MutableSupport.createElement(
                    configSchema, "rvEvConfig",
                    (SmType) rvEvConfigType);

            // replyConfig is a small type for reply settings that has no transport fields at all.
            // It is exposed through getReplyCfgClass.
            MutableType replyConfigType = null;

            replyConfigType = (MutableType) MutableSupport.createType(
                    configSchema, "replyConfig");
            MutableSupport.addOptionalLocalElement(
                    replyConfigType, "replySubject",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(
                    replyConfigType, "eventSource",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(
                    replyConfigType, "inputType",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(
                    replyConfigType, "inputData",
                    (SmDatatype) XSDL.STRING);
            // All three custom-field lists are declared on the reply type too, so a reply can
            // describe general, inbound and outbound custom fields.
            MutableSupport.addRepeatingLocalElement(
                    replyConfigType, "customField",
                    (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(
                    replyConfigType, "incustomField",
                    (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(
                    replyConfigType, "outcustomField",
                    (SmType) customFieldType);
            MutableSupport.addOptionalLocalElement(
                    replyConfigType, "xsdString",
                    (SmDatatype) XSDL.STRING);
            replyConfigElement = MutableSupport.createElement(
                    configSchema, "replyConfig",
                    (SmType) replyConfigType);

            // rvaConfig
            MutableType rvaConfigType = null;

            // rvaConfig requires transportType, subject, host, port and tunnelMode, which are the
            // connection details the agent-style transport needs; only replySubject is optional.
            rvaConfigType = (MutableType) MutableSupport.createType(
                    configSchema, "rvaConfig");

            MutableSupport.addRequiredLocalElement(rvaConfigType,
                    "transportType", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(rvaConfigType,
                    "subject", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvaConfigType,
                    "replySubject", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(rvaConfigType,
                    "host", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(rvaConfigType,
                    "port", (SmDatatype) XSDL.INT);
            MutableSupport.addRequiredLocalElement(rvaConfigType,
                    "tunnelMode", (SmDatatype) XSDL.INT);
            // Here the three custom-field lists are added in the order incustomField,
            // outcustomField, customField, while rvConfig uses customField first. The order of
            // local elements can matter for how instances must be laid out.
            MutableSupport.addRepeatingLocalElement(rvaConfigType, "incustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(rvaConfigType, "outcustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(rvaConfigType, "customField", (SmType) customFieldType);
            rvaConfigElement = MutableSupport.createElement(
                    configSchema, "rvaConfig",
                    (SmType) rvaConfigType);

            // rvcmConfig

            MutableType rvcmConfigType = null;

            // rvcmConfig requires transportType, subject and cmName, plus syncLedger, autoConfirm,
            // requireOld and operationTimeout. service, network, daemon, ledgerFile, relayAgent
            // and replySubject remain optional.
            rvcmConfigType = (MutableType) MutableSupport.createType(
                    configSchema, "rvcmConfig");

            MutableSupport.addOptionalLocalElement(rvcmConfigType,
                    "service", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvcmConfigType,
                    "network", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvcmConfigType,
                    "daemon", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(rvcmConfigType,
                    "transportType", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(rvcmConfigType,
                    "subject", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvcmConfigType,
                    "replySubject", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(rvcmConfigType,
                    "cmName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvcmConfigType,
                    "ledgerFile", (SmDatatype) XSDL.STRING);
            // syncLedger, autoConfirm and requireOld are booleans, so instances must carry XSD
            // boolean text for them.
            MutableSupport.addRequiredLocalElement(rvcmConfigType,
                    "syncLedger", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement(rvcmConfigType,
                    "relayAgent", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(rvcmConfigType,
                    "autoConfirm", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addRequiredLocalElement(rvcmConfigType,
                    "requireOld", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addRepeatingLocalElement(rvcmConfigType, "incustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(rvcmConfigType, "outcustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(rvcmConfigType, "customField", (SmType) customFieldType);
            // operationTimeout is declared after the custom-field lists, so in this type it
            // follows them rather than the other simple fields.
            MutableSupport.addRequiredLocalElement(rvcmConfigType,
                    "operationTimeout", (SmDatatype) XSDL.STRING);
            rvcmConfigElement = MutableSupport.createElement(
                    configSchema, "rvcmConfig",
                    (SmType) rvcmConfigType);

            // rvtxConfig
            MutableType rvtxConfigType = null;

            // rvtxConfig requires transportType, subject, txName and operationTimeout. The
            // database connection settings that follow are all optional.
            rvtxConfigType = (MutableType) MutableSupport.createType(
                    configSchema, "rvtxConfig");

            MutableSupport.addOptionalLocalElement(rvtxConfigType,
                    "service", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvtxConfigType,
                    "network", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvtxConfigType,
                    "daemon", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(rvtxConfigType,
                    "transportType", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(rvtxConfigType,
                    "subject", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvtxConfigType,
                    "replySubject", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(rvtxConfigType,
                    "txName", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(rvtxConfigType,
                    "operationTimeout", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvtxConfigType,
                    "driverClassName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvtxConfigType,
                    "jdbcURL", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvtxConfigType,
                    "userId", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvtxConfigType,
                    "password", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvtxConfigType,
                    "transactionIdTable", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(rvtxConfigType,
                    "controlID", (SmDatatype) XSDL.STRING);
            // useDB is declared as a string in this type, while rvConfig and rvEvConfig declare it
            // as a boolean, so the same field name accepts different text depending on which type
            // validates it.
            MutableSupport.addOptionalLocalElement(rvtxConfigType,
                    "useDB", (SmDatatype) XSDL.STRING);
            MutableSupport.addRepeatingLocalElement(rvtxConfigType, "incustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(rvtxConfigType, "outcustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(rvtxConfigType, "customField", (SmType) customFieldType);
            rvtxConfigElement = MutableSupport.createElement(
                    configSchema, "rvtxConfig",
                    (SmType) rvtxConfigType);

            // rvcmqConfig
            MutableType rvcmqConfigType = null;

            // rvcmqConfig requires the queue settings cmName, workerWeight, workerTasks,
            // schedulerWeight, scheduleHeartbeat, scheduleActivation and autoConfirm, along with
            // transportType and subject.
            rvcmqConfigType = (MutableType) MutableSupport.createType(
                    configSchema, "rvcmqConfig");

            MutableSupport.addOptionalLocalElement(
                    rvcmqConfigType, "service",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(
                    rvcmqConfigType, "network",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(
                    rvcmqConfigType, "daemon",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(
                    rvcmqConfigType, "transportType",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(
                    rvcmqConfigType, "subject",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(
                    rvcmqConfigType, "replySubject",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(
                    rvcmqConfigType, "cmName",
                    (SmDatatype) XSDL.STRING);
            // The three weight and task counts are XSD int, while scheduleHeartbeat and
            // scheduleActivation are strings.
            MutableSupport.addRequiredLocalElement(
                    rvcmqConfigType, "workerWeight",
                    (SmDatatype) XSDL.INT);
            MutableSupport.addRequiredLocalElement(
                    rvcmqConfigType, "workerTasks",
                    (SmDatatype) XSDL.INT);
            MutableSupport.addRequiredLocalElement(
                    rvcmqConfigType, "schedulerWeight",
                    (SmDatatype) XSDL.INT);
            MutableSupport.addRequiredLocalElement(
                    rvcmqConfigType, "scheduleHeartbeat",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(
                    rvcmqConfigType,
                    "scheduleActivation", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(
                    rvcmqConfigType, "autoConfirm",
                    (SmDatatype) XSDL.BOOLEAN);
            // The custom-field lists come after autoConfirm here, the same relative position they
            // take in rvaConfig and rvtxConfig.
            MutableSupport.addRepeatingLocalElement(rvcmqConfigType, "incustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(rvcmqConfigType, "outcustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(rvcmqConfigType, "customField", (SmType) customFieldType);
            rvcmqConfigElement = MutableSupport.createElement(
                    configSchema, "rvcmqConfig",
                    (SmType) rvcmqConfigType);

            // Locking comes last, after every type and element has been added, and problems found
            // while locking go to the DefaultSchemaErrorHandler. Anything that must be part of the
            // shared schema has to be defined before this call.
            configSchema.lock(new DefaultSchemaErrorHandler());
        } catch (SmException se) {
            // An SmException from any step turns into a RuntimeException. Because it is thrown
            // from a static initializer, the JVM reports it as an ExceptionInInitializerError, and
            // the class cannot be used afterwards.
            throw new RuntimeException();
        }
    }

    /**
     * Defines an Order structure inside the shared schema returned by getSchema, not in a fresh
     * schema. Calling it through any instance therefore changes the schema for all instances.
     */
    protected void buildSchema() {
        // Order is the only one of the three new types that gets a global element; OrderLine and
        // OrderLineDetails are reachable only as local children.
        MutableType orderType = (MutableType) MutableSupport
                .createType(this.getSchema(), "Order");
        MutableSupport.createElement(this.getSchema(), "Order", (SmType) orderType);

        // Both child types are created before any field is added so that Order can refer to
        // OrderLine, and OrderLine to OrderLineDetails.
        MutableType orderLineType = (MutableType) MutableSupport
                .createType(this.getSchema(), "OrderLine");

        MutableType orderLineDetailsType = (MutableType) MutableSupport
                .createType(this.getSchema(), "OrderLineDetails");

        // code is a required attribute with XSD int values, for example code="7", while name is a
        // required child element.
        MutableSupport.addRequiredAttribute(orderType, "code",
                (SmDatatype) XSDL.INT);
        MutableSupport.addRequiredLocalElement(orderType, "name",
                (SmDatatype) XSDL.STRING);

        // The bounds 1 and Integer.MAX_VALUE require at least one OrderLine and use the largest
        // int as the upper limit.
        MutableSupport.addLocalElement(orderType, "OrderLine",
                (SmType) orderLineType, 1, Integer.MAX_VALUE);

        MutableSupport.addRequiredAttribute(orderLineType, "code",
                (SmDatatype) XSDL.INT);
        MutableSupport.addRequiredLocalElement(orderLineType,
                "SKU", (SmDatatype) XSDL.STRING);

        // Each OrderLine carries a required int code attribute, a required SKU and a repeating
        // list of OrderLineDetails.
        MutableSupport.addRepeatingLocalElement(orderLineType,
                "OrderLineDetails", (SmType) orderLineDetailsType);

        // Every OrderLineDetails entry must contain a Description string, which is its only child.
        MutableSupport.addRequiredLocalElement(
                orderLineDetailsType, "Description",
                (SmDatatype) XSDL.STRING);

    }
}
