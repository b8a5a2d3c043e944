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

public class RVConfigClass {
    public static final int TIBRVD = 1;
    public static final int TIBRVA = 2;
    public static final int TIBRVCM = 3;
    public static final int TIBRVCMQ = 4;
    public static final int TIBRVPROCESS = 5;
    public static final int TIBRVTX = 6;
    static MutableSchema configSchema;
    public static final String AECLASSPATH = "/tibco/public/class/";
    public static final String DESIGNERCLASSPATH = "Classes/";
    public static final String DESIGNERPATH = "/tibco/public/designer";

    int transportKind;
    private static SmElement replyConfigElement;
    private static SmElement rvConfigElement;
    private static SmElement rvEvConfigElement;
    private static SmElement rvaConfigElement;
    private static SmElement rvcmConfigElement;
    private static SmElement rvcmqConfigElement;
    private static SmElement rvtxConfigElement;

    /**
     * nKind is expected to be one of the TIBRV constants above. Any other value makes
     * getTransportCfgClass return null.
     */
    public RVConfigClass(int nKind) {
        this.transportKind = nKind;
    }

    // Return the reply classes
    public SmElement getReplyCfgClass() {
        return(SmElement) replyConfigElement;
    }

    /**
     * For TIBRVD, TIBRVA, TIBRVCM, TIBRVCMQ and TIBRVTX this returns the shared "rvConfig"
     * element. For TIBRVPROCESS or any other value it returns null, so callers must handle a null
     * result.
     */
    public SmElement getTransportCfgClass() {
        SmElement theElement = null;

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

            // TIBRVPROCESS and unknown kinds fall through here and leave the result null.
            default:
                break;
        }

        return theElement;
    }

    /**
     * Each call creates a new schema in the given namespace. Types from separate calls are
     * therefore distinct objects, even when the namespace is the same.
     */
    public MutableType getEventSourceOutputType(String namespace) {
        MutableSchema esSchemaEScout = SmFactory.newInstance()
                .createMutableSchema();
        esSchemaEScout.setNamespace(namespace);
        MutableType eventSourceOutputType = null;
        eventSourceOutputType = (MutableType) MutableSupport.createType(
                (MutableSchema) esSchemaEScout,
                (String) "EventSourceOutputType");
        // Bounds 1 and 1 make sendSubject appear exactly once. replySubject may appear zero or one
        // time.
        MutableSupport.addLocalElement((MutableType) eventSourceOutputType,
                (String) "sendSubject", (SmDatatype) XSDL.STRING, (int) 1,
                (int) 1);
        MutableSupport.addOptionalLocalElement((MutableType) eventSourceOutputType,
                (String) "replySubject", (SmDatatype) XSDL.STRING);
        return eventSourceOutputType;

    }

    /**
     * All three children are optional, so an empty pubInputType instance is valid.
     */
    public MutableType getPubInputType(String namespace) {
        MutableSchema thePubInputSchema = SmFactory.newInstance()
                .createMutableSchema();
        thePubInputSchema.setNamespace(namespace);
        MutableType thePubInputType = null;
        thePubInputType = (MutableType) MutableSupport.createType(
                (MutableSchema) thePubInputSchema,
                (String) "pubInputType");
        MutableSupport.addOptionalLocalElement((MutableType) thePubInputType,
                (String) "subject", (SmDatatype) XSDL.STRING);
        MutableSupport.addOptionalLocalElement((MutableType) thePubInputType,
                (String) "replySubject", (SmDatatype) XSDL.STRING);
        MutableSupport.addOptionalLocalElement((MutableType) thePubInputType,
                (String) "preRegisterListener", (SmDatatype) XSDL.STRING);

        return thePubInputType;
    }

    /**
     * Timeout is typed as a long, while the configuration types carry operationTimeout as a
     * string.
     */
    public MutableType getRequestInputType(String namespace) {
        MutableSchema theReqInputSchema = SmFactory.newInstance()
                .createMutableSchema();
        theReqInputSchema.setNamespace(namespace);
        MutableType theReqInputType = null;
        theReqInputType = (MutableType) MutableSupport.createType(
                (MutableSchema) theReqInputSchema,
                (String) "rvRequestInputType");
        MutableSupport.addOptionalLocalElement((MutableType) theReqInputType,
                (String) "subject", (SmDatatype) XSDL.STRING);
        MutableSupport.addOptionalLocalElement((MutableType) theReqInputType,
                (String) "replySubject", (SmDatatype) XSDL.STRING);
        MutableSupport.addOptionalLocalElement((MutableType) theReqInputType,
                (String) "timeout", (SmDatatype) XSDL.LONG);
        return theReqInputType;
    }

    /**
     * Builds a fresh request output type whose only child is an optional replySubject.
     */
    public MutableType getRequestOutputType(String namespace) {
        MutableSchema theReqOutputSchema = SmFactory.newInstance()
                .createMutableSchema();
        theReqOutputSchema.setNamespace(namespace);
        MutableType theReqOutputType = null;
        theReqOutputType = (MutableType) MutableSupport.createType(
                (MutableSchema) theReqOutputSchema,
                (String) "rvRequestOutputType");
        MutableSupport.addOptionalLocalElement((MutableType) theReqOutputType,
                (String) "replySubject", (SmDatatype) XSDL.STRING);
        return theReqOutputType;

    }

    /**
     * Builds a fresh reply input type whose only child is an optional replySubject.
     */
    public MutableType getReplyInputType(String namespace) {
        MutableSchema theRepInputSchema = SmFactory.newInstance()
                .createMutableSchema();
        theRepInputSchema.setNamespace(namespace);
        MutableType theRepInputType = null;
        theRepInputType = (MutableType) MutableSupport.createType(
                (MutableSchema) theRepInputSchema, (String) "rvReplyInputType");
        MutableSupport.addOptionalLocalElement((MutableType) theRepInputType,
                (String) "replySubject", (SmDatatype) XSDL.STRING);
        return theRepInputType;
    }

    /**
     * Returns the shared static schema, which the static initializer has already locked.
     */
    public MutableSchema getSchema() {
        return configSchema;
    }

    static {
        try {
            configSchema = SmFactory.newInstance().createMutableSchema();
            configSchema.setNamespace("www.tibco.com/plugin/rv");
            MutableType rvConfigType = null;
            rvConfigType = (MutableType) MutableSupport.createType(
                    (MutableSchema) configSchema, (String) "rvConfig");
            // "customType" is built first because the "rvConfig", "rvEvConfig", "replyConfig",
            // "rvaConfig", "rvcmConfig", "rvtxConfig" and "rvcmqConfig" types all reference it for
            // their repeating custom field entries.
            MutableType customFieldType = (MutableType) MutableSupport
                    .createType((MutableSchema) configSchema,
                            (String) "customType");
            // All four custom field children are required, so each customField, incustomField or
            // outcustomField entry must carry attribute, attributeType, required and element.
            MutableSupport.addRequiredLocalElement((MutableType) customFieldType,
                    "attribute", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) customFieldType,
                    "attributeType", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) customFieldType,
                    "required", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) customFieldType,
                    "element", (SmDatatype) XSDL.STRING);

            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "xmlEncoding", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "service", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "network", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "daemon", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "transportType", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "subject", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "replySubject", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "showExpertSettings", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "host", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "port", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "tunnelMode", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "cmName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "cmqName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "ledgerFile", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "syncLedger", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "relayAgent", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "autoConfirm", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "requireOld", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "operationTimeout", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "txName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "driverClassName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "jdbcURL", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "userId", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "password", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "transactionIdTable", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "controlID", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "useDB", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "workerWeight", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "workerTasks", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "schedulerWeight", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "scheduleHeartbeat", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "scheduleActivation", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "inputData", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "outputData", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "outputType", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "xsdString", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "outxsdString", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "preRegisterListener", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvConfigType,
                    (String) "inputType", (SmDatatype) XSDL.STRING);
            // "sharedChannel" is the only required child of "rvConfig". Every other scalar child
            // is optional, so one element can hold settings for any transport kind.
            MutableSupport.addRequiredLocalElement((MutableType) rvConfigType,
                    (String) "sharedChannel", (SmDatatype) XSDL.STRING);
            MutableSupport.addRepeatingLocalElement((MutableType) rvConfigType,
                    (String) "customField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement((MutableType) rvConfigType,
                    (String) "incustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement((MutableType) rvConfigType,
                    (String) "outcustomField", (SmType) customFieldType);

            // The element takes the same name as its type. Renaming either one changes what the
            // stored configuration documents must use.
            rvConfigElement = MutableSupport.createElement(
                    (MutableSchema) configSchema, (String) "rvConfig",
                    (SmType) rvConfigType);

            // "rvEvConfig" mirrors "rvConfig" with two differences: "subject" is required here,
            // and "xmlEncoding", "xsdString", "outxsdString" and "preRegisterListener" are absent.
            MutableType rvEvConfigType = null;

            rvEvConfigType = (MutableType) MutableSupport.createType(
                    (MutableSchema) configSchema, (String) "rvEvConfig");

            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "service", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "network", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "daemon", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "transportType", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvEvConfigType,
                    (String) "subject", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "replySubject", (SmDatatype) XSDL.STRING);

            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "showExpertSettings", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "host", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "port", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "tunnelMode", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "cmName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "cmqName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "ledgerFile", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "syncLedger", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "relayAgent", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "autoConfirm", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "requireOld", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "operationTimeout", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "txName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "driverClassName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "jdbcURL", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "userId", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "password", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "transactionIdTable", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "controlID", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "useDB", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "workerWeight", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "workerTasks", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "schedulerWeight", (SmDatatype) XSDL.INT);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "scheduleHeartbeat", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "scheduleActivation", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "inputData", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "outputData", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "outputType", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvEvConfigType,
                    (String) "inputType", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvEvConfigType,
                    (String) "sharedChannel", (SmDatatype) XSDL.STRING);
            MutableSupport.addRepeatingLocalElement((MutableType) rvEvConfigType,
                    (String) "customField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement((MutableType) rvEvConfigType,
                    (String) "incustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement((MutableType) rvEvConfigType,
                    (String) "outcustomField", (SmType) customFieldType);


            rvEvConfigElement = MutableSupport.createElement(
                    (MutableSchema) configSchema, (String) "rvEvConfig",
                    (SmType) rvEvConfigType);

            // The reply configuration has no required children, so an empty replyConfig element is
            // valid.
            MutableType replyConfigType = null;

            replyConfigType = (MutableType) MutableSupport.createType(
                    (MutableSchema) configSchema, (String) "replyConfig");
            MutableSupport.addOptionalLocalElement(
                    (MutableType) replyConfigType, (String) "replySubject",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(
                    (MutableType) replyConfigType, (String) "eventSource",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(
                    (MutableType) replyConfigType, (String) "inputType",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(
                    (MutableType) replyConfigType, (String) "inputData",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addRepeatingLocalElement(
                    (MutableType) replyConfigType, (String) "customField",
                    (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(
                    (MutableType) replyConfigType, (String) "incustomField",
                    (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement(
                    (MutableType) replyConfigType, (String) "outcustomField",
                    (SmType) customFieldType);
            MutableSupport.addOptionalLocalElement(
                    (MutableType) replyConfigType, (String) "xsdString",
                    (SmDatatype) XSDL.STRING);
            replyConfigElement = MutableSupport.createElement(
                    (MutableSchema) configSchema, (String) "replyConfig",
                    (SmType) replyConfigType);

            // rvaConfig
            MutableType rvaConfigType = null;

            rvaConfigType = (MutableType) MutableSupport.createType(
                    (MutableSchema) configSchema, (String) "rvaConfig");

            // In "rvaConfig", transportType, subject, host, port and tunnelMode are required,
            // unlike in "rvConfig", where all of them are optional.
            MutableSupport.addRequiredLocalElement((MutableType) rvaConfigType,
                    (String) "transportType", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvaConfigType,
                    (String) "subject", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvaConfigType,
                    (String) "replySubject", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvaConfigType,
                    (String) "host", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvaConfigType,
                    (String) "port", (SmDatatype) XSDL.INT);
            MutableSupport.addRequiredLocalElement((MutableType) rvaConfigType,
                    (String) "tunnelMode", (SmDatatype) XSDL.INT);
            MutableSupport.addRepeatingLocalElement((MutableType) rvaConfigType, (String) "incustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement((MutableType) rvaConfigType, (String) "outcustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement((MutableType) rvaConfigType, (String) "customField", (SmType) customFieldType);
            rvaConfigElement = MutableSupport.createElement(
                    (MutableSchema) configSchema, (String) "rvaConfig",
                    (SmType) rvaConfigType);

            // rvcmConfig

            MutableType rvcmConfigType = null;

            // "rvcmConfig" requires cmName, syncLedger, autoConfirm, requireOld and
            // operationTimeout on top of transportType and subject.
            rvcmConfigType = (MutableType) MutableSupport.createType(
                    (MutableSchema) configSchema, (String) "rvcmConfig");

            MutableSupport.addOptionalLocalElement((MutableType) rvcmConfigType,
                    (String) "service", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvcmConfigType,
                    (String) "network", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvcmConfigType,
                    (String) "daemon", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvcmConfigType,
                    (String) "transportType", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvcmConfigType,
                    (String) "subject", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvcmConfigType,
                    (String) "replySubject", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvcmConfigType,
                    (String) "cmName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvcmConfigType,
                    (String) "ledgerFile", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvcmConfigType,
                    (String) "syncLedger", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addOptionalLocalElement((MutableType) rvcmConfigType,
                    (String) "relayAgent", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvcmConfigType,
                    (String) "autoConfirm", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addRequiredLocalElement((MutableType) rvcmConfigType,
                    (String) "requireOld", (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addRepeatingLocalElement((MutableType) rvcmConfigType, (String) "incustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement((MutableType) rvcmConfigType, (String) "outcustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement((MutableType) rvcmConfigType, (String) "customField", (SmType) customFieldType);
            // operationTimeout is added after the repeating custom fields, so its position in the
            // content order differs from the other types.
            MutableSupport.addRequiredLocalElement((MutableType) rvcmConfigType,
                    (String) "operationTimeout", (SmDatatype) XSDL.STRING);
            rvcmConfigElement = MutableSupport.createElement(
                    (MutableSchema) configSchema, (String) "rvcmConfig",
                    (SmType) rvcmConfigType);

            // rvtxConfig
            MutableType rvtxConfigType = null;

            // "rvtxConfig" requires txName and operationTimeout. The database settings that follow
            // are optional.
            rvtxConfigType = (MutableType) MutableSupport.createType(
                    (MutableSchema) configSchema, (String) "rvtxConfig");

            MutableSupport.addOptionalLocalElement((MutableType) rvtxConfigType,
                    (String) "service", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvtxConfigType,
                    (String) "network", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvtxConfigType,
                    (String) "daemon", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvtxConfigType,
                    (String) "transportType", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvtxConfigType,
                    (String) "subject", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvtxConfigType,
                    (String) "replySubject", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvtxConfigType,
                    (String) "txName", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement((MutableType) rvtxConfigType,
                    (String) "operationTimeout", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvtxConfigType,
                    (String) "driverClassName", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvtxConfigType,
                    (String) "jdbcURL", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvtxConfigType,
                    (String) "userId", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvtxConfigType,
                    (String) "password", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvtxConfigType,
                    (String) "transactionIdTable", (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement((MutableType) rvtxConfigType,
                    (String) "controlID", (SmDatatype) XSDL.STRING);
            // Here useDB is typed as a string, while the "rvConfig" and "rvEvConfig" types declare
            // it as a boolean.
            MutableSupport.addOptionalLocalElement((MutableType) rvtxConfigType,
                    (String) "useDB", (SmDatatype) XSDL.STRING);
            MutableSupport.addRepeatingLocalElement((MutableType) rvtxConfigType, (String) "incustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement((MutableType) rvtxConfigType, (String) "outcustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement((MutableType) rvtxConfigType, (String) "customField", (SmType) customFieldType);
            rvtxConfigElement = MutableSupport.createElement(
                    (MutableSchema) configSchema, (String) "rvtxConfig",
                    (SmType) rvtxConfigType);

            // rvcmqConfig
            MutableType rvcmqConfigType = null;

            // "rvcmqConfig" requires cmName, the three weight and task integers, the two schedule
            // strings and autoConfirm.
            rvcmqConfigType = (MutableType) MutableSupport.createType(
                    (MutableSchema) configSchema, (String) "rvcmqConfig");

            MutableSupport.addOptionalLocalElement(
                    (MutableType) rvcmqConfigType, (String) "service",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(
                    (MutableType) rvcmqConfigType, (String) "network",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(
                    (MutableType) rvcmqConfigType, (String) "daemon",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(
                    (MutableType) rvcmqConfigType, (String) "transportType",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(
                    (MutableType) rvcmqConfigType, (String) "subject",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addOptionalLocalElement(
                    (MutableType) rvcmqConfigType, (String) "replySubject",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(
                    (MutableType) rvcmqConfigType, (String) "cmName",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(
                    (MutableType) rvcmqConfigType, (String) "workerWeight",
                    (SmDatatype) XSDL.INT);
            MutableSupport.addRequiredLocalElement(
                    (MutableType) rvcmqConfigType, (String) "workerTasks",
                    (SmDatatype) XSDL.INT);
            MutableSupport.addRequiredLocalElement(
                    (MutableType) rvcmqConfigType, (String) "schedulerWeight",
                    (SmDatatype) XSDL.INT);
            MutableSupport.addRequiredLocalElement(
                    (MutableType) rvcmqConfigType, (String) "scheduleHeartbeat",
                    (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(
                    (MutableType) rvcmqConfigType,
                    (String) "scheduleActivation", (SmDatatype) XSDL.STRING);
            MutableSupport.addRequiredLocalElement(
                    (MutableType) rvcmqConfigType, (String) "autoConfirm",
                    (SmDatatype) XSDL.BOOLEAN);
            MutableSupport.addRepeatingLocalElement((MutableType) rvcmqConfigType, (String) "incustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement((MutableType) rvcmqConfigType, (String) "outcustomField", (SmType) customFieldType);
            MutableSupport.addRepeatingLocalElement((MutableType) rvcmqConfigType, (String) "customField", (SmType) customFieldType);
            rvcmqConfigElement = MutableSupport.createElement(
                    (MutableSchema) configSchema, (String) "rvcmqConfig",
                    (SmType) rvcmqConfigType);

            // Locking runs last, after every type and element has been added to the shared schema.
            // Any addition placed after this line would be made to a schema that is already
            // locked.
            configSchema.lock(new DefaultSchemaErrorHandler());
        } catch (SmException se) {
            // A RuntimeException thrown from a static initializer reaches callers as
            // ExceptionInInitializerError on first use of the class. Any later use of the class in
            // the same class loader then fails with NoClassDefFoundError, so a schema build
            // failure disables the whole class.
            throw new RuntimeException();
        }
    }

    /**
     * Adds the Order types to the shared static schema returned by getSchema. Any change it makes
     * is visible to every instance.
     */
    protected void buildSchema() {
        MutableType orderType = (MutableType) MutableSupport
                .createType(this.getSchema(), "Order");
        MutableSupport.createElement(this.getSchema(), "Order", (SmType) orderType);

        MutableType orderLineType = (MutableType) MutableSupport
                .createType(this.getSchema(), "OrderLine");

        MutableType orderLineDetailsType = (MutableType) MutableSupport
                .createType(this.getSchema(), "OrderLineDetails");

        // Both the Order and the OrderLine carry a required integer "code" attribute.
        MutableSupport.addRequiredAttribute((MutableType) orderType, "code",
                (SmDatatype) XSDL.INT);
        MutableSupport.addRequiredLocalElement((MutableType) orderType, "name",
                (SmDatatype) XSDL.STRING);

        // Bounds 1 and Integer.MAX_VALUE require at least one OrderLine and put no practical cap
        // on the count.
        MutableSupport.addLocalElement((MutableType) orderType, "OrderLine",
                (SmType) orderLineType, 1, Integer.MAX_VALUE);

        MutableSupport.addRequiredAttribute((MutableType) orderLineType, "code",
                (SmDatatype) XSDL.INT);
        MutableSupport.addRequiredLocalElement((MutableType) orderLineType,
                "SKU", (SmDatatype) XSDL.STRING);

        // Zero or more OrderLineDetails may appear under each OrderLine.
        MutableSupport.addRepeatingLocalElement((MutableType) orderLineType,
                "OrderLineDetails", (SmType) orderLineDetailsType);

        MutableSupport.addRequiredLocalElement(
                (MutableType) orderLineDetailsType, "Description",
                (SmDatatype) XSDL.STRING);

    }
}
