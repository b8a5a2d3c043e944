/*
 * Collects static helpers for an adapter plugin. They resolve adapter class names of the form
 * namespace/local into schema types and elements under a fixed namespace prefix, build the small
 * schema types that describe activity inputs and outputs, and check transport settings in a
 * configuration node. Each name lookup splits on the last slash and rewrites the local part,
 * through NameMangler or through a LegacySchemaNamesProvider when the provider implements that
 * interface, before resolving the namespace through getSmNamespace and asking it for a component.
 * The schema builders keep no state between calls. validate fills a Hashtable owned by the caller,
 * which getConfigErrors then turns into an array.
 */
package com.tibco.plugin.ae.util;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.SignalInActivity;
import com.tibco.pe.model.ProcessReport;
import com.tibco.pe.plugin.ActivityExceptionsLoader;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.ae.exception.AEPluginExceptionsLoader;
import com.tibco.plugin.ae.transport.AEBasePublisher;
import com.tibco.plugin.ae.transport.AEPublisher;
import com.tibco.plugin.ae.transport.jms.AEJMSPublisher;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.security.ObfuscationEngine;
import com.tibco.util.ResourceManager;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.util.NameMangler;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class AEUtils {
    /**
     * Divisor used by convertToRvTime to turn milliseconds into seconds.
     */
    static double millisPerSecond = 1000.0;

    /**
     * Prefix that getSmNamespace puts in front of every adapter namespace, so that the "Sales" in
     * "Sales/Order" becomes a full namespace URI before lookup.
     */
    public static String AE_NS_PREFIX = "http://www.tibco.com/xmlns/ae2xsd/2002/05/";

    /**
     * Element name shared by several of the input and output types built below.
     */
    public static final String SUBJECT = "subject";

    /**
	 * Convert a long, returned from System.currentTimeMillis() into a time in
	 * seconds with millisecond precision as a double
	 */
    public static double convertToRvTime(long millis) {
        // Floating-point division keeps the millisecond part: 1500 becomes 1.5 and 1 becomes
        // 0.001.
        return (double) millis / millisPerSecond;
    }

    /**
     * Implemented by namespace providers that keep an older naming scheme; when the provider
     * passed to a lookup below also implements this interface, its mangleLocalName is used in
     * place of NameMangler.
     */
    public interface LegacySchemaNamesProvider {
        public String mangleLocalName(String mangledLongName);
    }

    /**
     * Resolves an adapter class name of the form namespace/local to its schema type. It returns
     * null when there is no slash, when the namespace is not found, or when the namespace holds no
     * such type. For "Sales/Order_Item", "Sales" goes to getSmNamespace and "Order_Item" is
     * mangled before the lookup, because it contains an underscore. A name without underscores,
     * such as "Order", is looked up unchanged.
     */
    public static SmType getSmTypeForAEClass(
        SmNamespaceProvider namespaceProvider,
        String aeClassName) {
        SmType smType = null;
        SmNamespace smNS = null;

        String ns = "";
        String localName = "";
        // get position of last slash to isolate the local-name...
        int position = aeClassName.lastIndexOf('/');
        // Splitting at the last slash lets the namespace itself contain slashes: "a/b/C" gives
        // namespace "a/b" and local name "C".
        if (position < 0) {
            //No slash, so no namespace can be resolved
            return smType;
        } else {
            //Found slash so create namespace URI and  local name...
            ns = aeClassName.substring(0, position);
            localName = aeClassName.substring(position + 1);
            // mangle localName when it contains underscores...
            if (localName.indexOf("_") != -1) {
                // Only names containing underscores are rewritten here, whereas
                // getSmElementForAEClass mangles every local name.
                if (!(namespaceProvider instanceof LegacySchemaNamesProvider)) {
                    localName = NameMangler.mangle(localName);
                } else {
                    //doing backwards compatibility with older
                    //mangled names...
                    LegacySchemaNamesProvider oldSchemaNmsProv =
                        (LegacySchemaNamesProvider) namespaceProvider;
                    localName = oldSchemaNmsProv.mangleLocalName(localName);
                }
            }
            //Attempt load of namespace
            smNS = getSmNamespace(namespaceProvider, ns);
            //get the sm type for aeClassName( ns, localName)....
            //If not found return null ...Otherwise return smType
            if (smNS == null) {
                return smType;
            } else {
                //Found namespace so look up the type...
                smType = (SmType) smNS.getComponent(localName, 0);
            }
        }
        return smType;
    }

    /**
     * Returns the configuration node of the event source behind the named activity. When the
     * process starter's definition has that name, the starter's source is used. Otherwise the
     * named activity must be a SignalInActivity, because the cast fails for any other activity
     * class. If the chosen source is null, the starter's source is used instead, so a starter must
     * exist on that path.
     */
    public static XiNode getRequestorConfigParm(
        ProcessReport report,
        String requestorActivityName)
        throws Exception {
        XiNode config = null;
        EventSource src = null;
        if (report.getStarter() != null
            && report
                .getStarter()
                .getProcessStarterDefinition()
                .getName()
                .equals(requestorActivityName)) {
            src = report.getStarter().getEventSource();
        } else {
            SignalInActivity sigAClt =
                (SignalInActivity) report
                    .getActivity(requestorActivityName)
                    .getActivity();
            src = sigAClt.getEventSource();
        }
        // Fallback to the starter when the signal-in activity has no event source of its own.
        if (src == null)
            src = report.getStarter().getEventSource();
        config = src.getConfigParms();
        return config;
    }

    /**
     * Returns null and the empty string unchanged. Any other value is decrypted with the
     * platform's security engine. If that call throws, the input comes back as it was, so a value
     * the engine cannot decrypt is passed on as plain text.
     */
    public static String decryptPassword(String val) {
        String password = "";
        if (val == null || val.equals("")) {
            return val;
        } else {
            try {
                char[] decryptedPwd = ObfuscationEngine.decrypt(val);
                password = new String(decryptedPwd);
            } catch (Exception e) {
                password = val;
            }
        }
        return password;
    }

    /**
     * Mirror of decryptPassword: null or empty input is returned unchanged, and if the engine
     * throws, the plain value is returned. Callers therefore cannot tell from the result alone
     * whether encryption happened.
     */
    public static String encryptPassword(String val) {
        String password = "";
        if (val == null || val.equals("")) {
            return val;
        }
        try {
            // The engine takes a char array, so the string is copied into an array of exactly its
            // length.
            char[] unencryptedPwd = new char[val.length()];
            val.getChars(0, unencryptedPwd.length, unencryptedPwd, 0);
            password = ObfuscationEngine.encrypt(unencryptedPwd);
        } catch (Exception e) {
            password = val;
        }
        return password;
    }

    /**
     * Works like getSmTypeForAEClass but yields an element, and the local name is always mangled.
     * An element of that name is looked up first; when only a type exists, a new element of that
     * type is created in mSchema. Returns null if there is no slash, no namespace, or neither
     * component. mSchema is changed only on the fallback path, where it gains the new element.
     */
    public static SmElement getSmElementForAEClass(
        SmNamespaceProvider namespaceProvider,
        String aeClassName,
        MutableSchema mSchema) {
        SmNamespace smNS;
        SmElement smElement = null;
        SmType smType = null;

        String ns = "";
        String localName = "";
        // get position of last slash to isolate the local-name...
        int position = aeClassName.lastIndexOf('/');
        if (position < 0) {
            //No slash, so no namespace can be resolved
            return smElement;
        } else {
            //Found slash so create namespace URI and  local name...
            ns = aeClassName.substring(0, position);
            localName = aeClassName.substring(position + 1);
            // mangle localName...
            if (!(namespaceProvider instanceof LegacySchemaNamesProvider)) {
                localName = NameMangler.mangle(localName);
            } else {
                //doing backwards compatibility with older
                //mangled names...
                LegacySchemaNamesProvider oldSchemaProvider =
                    (LegacySchemaNamesProvider) namespaceProvider;
                localName = oldSchemaProvider.mangleLocalName(localName);
            }

            //Attempt load of namespace
            smNS = getSmNamespace(namespaceProvider, ns);
            //get the sm type for aeClassName( ns, localName)....
            //If not found return null ...Otherwise return smType
            if (smNS == null) {
                return smElement;
            } else {
                //Found namespace so look up the element, falling back to the type...
                smElement = (SmElement) smNS.getComponent(localName, 1);
                if (smElement == null) {
                    smType = (SmType) smNS.getComponent(localName, 0);
                    if (smType != null) {
                        // The created element takes the mangled local name, so it carries the same
                        // name that was searched for.
                        smElement =
                            MutableSupport.createElement(
                                mSchema,
                                localName,
                                smType);
                    }
                }
            }
            return smElement;
        }
    }

    /**
     * Builds the full namespace URI by putting AE_NS_PREFIX in front of the adapter namespace and
     * returns whatever the provider holds for it, which may be null.
     */
    public static SmNamespace getSmNamespace(
        SmNamespaceProvider namespaceProvider,
        String sbName) {
        String ns = AE_NS_PREFIX + sbName;
        return namespaceProvider.getNamespace(ns);

    }
    /**
     * Looks up the request or reply element of an RPC operation.
     * @param namespaceProvider
     * @param aeClassName
     * @param operationName
     * @param isRequest true for the request element, false for the reply element
     * @return the element, or null if it cannot be found
     */
    public static SmElement getSmTypeForAERPCRequestReply(
        SmNamespaceProvider namespaceProvider,
        String aeClassName, String operationName, boolean isRequest) {

        // Builds the element name from the class's local name and the operation. For class
        // "Sales/Orders" and operation "create", the request element is the mangled form of
        // "^request^Orders^create" and the reply uses "^reply^". A legacy provider instead
        // receives "requestOrderscreate" or "replyOrderscreate", without the carets.
        SmNamespace smNS;
        SmElement smElement = null;
        SmType smType = null;

        String ns = "";
        String localName = "";
        // get position of last slash to isolate the local-name...
        int position = aeClassName.lastIndexOf('/');
        if (position < 0) {
            //No slash, so no namespace can be resolved
            return smElement;
        } else {
            //Found slash so create namespace URI and  local name...
            ns = aeClassName.substring(0, position);
            // The local name is kept raw here: it goes into the mangled operation names and,
            // unmangled, into the type lookup in the fallback.
            localName = aeClassName.substring(position + 1);
            String localNameElement;
            String localNameComplexType;

            //Attempt load of namespace
            smNS = getSmNamespace(namespaceProvider, ns);
            // A missing namespace ends the lookup before any name is built.
            if (smNS == null) {
                return smElement;
            }
            if (isRequest) {
                if (!(namespaceProvider instanceof LegacySchemaNamesProvider)) {
                    // Mangle provider...
                    localNameElement =
                        NameMangler.mangle(
                            "^request^" + localName + '^' + operationName);
                } else {
                    LegacySchemaNamesProvider oldSchemaProvider =
                        (LegacySchemaNamesProvider) namespaceProvider;
                    localNameElement =
                        oldSchemaProvider.mangleLocalName(
                            "request" + localName + operationName);
                }
            } else {
                if (!(namespaceProvider instanceof LegacySchemaNamesProvider)) {
                    localNameElement =
                        NameMangler.mangle(
                            "^reply^" + localName + '^' + operationName);
                } else {
                    LegacySchemaNamesProvider oldSchemaProvider =
                        (LegacySchemaNamesProvider) namespaceProvider;
                    localNameElement =
                        oldSchemaProvider.mangleLocalName(
                            "reply" + localName + operationName);
                }
            }

            //get the sm type for aeClassName( ns, localName)....
            //If not found return null ...Otherwise return smType

            try {
                smElement = (SmElement) smNS.getComponent(localNameElement, 1);
                // Fallback when no operation element is declared under the class's own name. The
                // class's type is looked up by its raw local name. If that type has a base type,
                // the element is sought in the base type's namespace, under a name built the same
                // way from the base type's local name. This fallback always uses NameMangler, even
                // for a legacy provider.
                if (smElement == null) {
                    localNameComplexType = localName;
                    smType = (SmType) smNS.getComponent(localNameComplexType, 0);
                    SmType baseType = smType.getBaseType();
                    if (baseType != null) {
                        ExpandedName xN = baseType.getExpandedName();            
                        SmNamespace namespace =
                            namespaceProvider.getNamespace(xN.getNamespaceURI());
                        if (isRequest) {
                            localName =
                                NameMangler.mangle(
                                    "^request^"
                                        + xN.getLocalName()
                                        + '^'
                                        + operationName);
                        } else {
                            localName =
                                NameMangler.mangle(
                                    "^reply^"
                                        + xN.getLocalName()
                                        + '^'
                                        + operationName);
                        }
                        // If the base type's namespace is not loaded, smElement stays null.
                        if (namespace != null)
                            smElement = (SmElement) namespace.getComponent(localName, 1);
                    }              
                }
               
            } catch (Exception e) {
                // Any exception during the lookups is printed and not rethrown; smElement is still
                // null on every path that reaches here, so the method returns null.
                e.printStackTrace();
                
            }                      
            return smElement;
        }
    }

    /**
     * Looks up the fault element for an operation: for "Sales/Orders" and "create", it asks the
     * Sales namespace for the element named by mangling "^fault^Orders^create". Unlike the request
     * and reply lookup, it has no base-type fallback. It returns null when the slash, the
     * namespace or the element is missing.
     */
    public static SmElement getSmTypeForAERPCFault(
        SmNamespaceProvider namespaceProvider,
        String aeClassName, String operationName) {
        SmNamespace smNS;
        SmElement smElement = null;

        String ns = "";
        String localName = "";
        // get position of last slash to isolate the local-name...
        int position = aeClassName.lastIndexOf('/');
        if (position < 0) {
            //No slash, so no namespace can be resolved
            return smElement;
        } else {
            //Found slash so create namespace URI and  local name...
            ns = aeClassName.substring(0, position);
            localName = aeClassName.substring(position + 1);
            //Attempt load of namespace
            smNS = getSmNamespace(namespaceProvider, ns);
            if (smNS == null) {
                return smElement;
            }
            // The fault name is built with NameMangler only, even when the provider implements
            // LegacySchemaNamesProvider.
            localName =
                NameMangler.mangle("^fault^" + localName + '^' + operationName);

            //get the sm type for aeClassName( ns, localName)....
            //If not found return null ...Otherwise return smType
            try {
                smElement = (SmElement) smNS.getComponent(localName, 1);
            } catch (Exception e) {
                // Lookup errors are printed and swallowed, leaving the result null.
                e.printStackTrace();
            }
            return smElement;
        }
    }

    /**
     * Rewrites a repository reference into the namespace/class form that the lookups above expect.
     * For "/AESchemas/ae/Sales.aeschema#class.Order", the namespace runs from just after the
     * 11-character "/AESchemas/" prefix up to ".aeschema#", giving "ae/Sales". The class name is
     * everything after "#class.", giving "Order", so the result is "ae/Sales/Order". Strings
     * containing none of the five markers come back unchanged.
     */
    public static String convertToAEFormat(String tibcoFormat) {
        String aeformat = tibcoFormat;
        // The marker tests run in this order. Each branch assumes the input begins with a prefix
        // of that length and contains ".aeschema#"; the prefix text itself is never checked. If
        // ".aeschema#" is absent, substring throws StringIndexOutOfBoundsException.
        if (tibcoFormat.indexOf("#class") >= 0) {
            // This local AE_NS_PREFIX hides the class field of the same name; only its length is
            // used here, to skip the leading path segment.
            String AE_NS_PREFIX =
                "/AESchemas/"; //$NON-NLS-1$
            String postfix =
                ".aeschema#"; //$NON-NLS-1$
            String ns =
                tibcoFormat.substring(
                    AE_NS_PREFIX.length(),
                    tibcoFormat.indexOf(postfix));
            String cp = "#class."; // $NON-NLS-1$
            String className =
                tibcoFormat.substring(
                    tibcoFormat.indexOf(cp) + cp.length(),
                    tibcoFormat.length());
            aeformat = ns + '/' + className;
        } else if (tibcoFormat.indexOf("#rpcClass") >= 0) { //$NON-NLS-1$
            String AE_NS_PREFIX =
                "/AESchemas/"; //$NON-NLS-1$
            String postfix =
                ".aeschema#"; //$NON-NLS-1$
            String ns =
                tibcoFormat.substring(
                    AE_NS_PREFIX.length(),
                    tibcoFormat.indexOf(postfix));
            String cp = "#rpcClass."; // $NON-NLS-1$
            String className =
                tibcoFormat.substring(
                    tibcoFormat.indexOf(cp) + cp.length(),
                    tibcoFormat.length());
            aeformat = ns + '/' + className;
        } else if (tibcoFormat.indexOf("#sequence") >= 0) { //$NON-NLS-1$
            String AE_NS_PREFIX =
                "/AESchemas/"; //$NON-NLS-1$
            String postfix =
                ".aeschema#"; //$NON-NLS-1$
            String ns =
                tibcoFormat.substring(
                    AE_NS_PREFIX.length(),
                    tibcoFormat.indexOf(postfix));
            String cp = "#sequence."; // $NON-NLS-1$
            String className =
                tibcoFormat.substring(
                    tibcoFormat.indexOf(cp) + cp.length(),
                    tibcoFormat.length());
            aeformat = ns + '/' + className;
        } else if (tibcoFormat.indexOf("#union") >= 0) { //$NON-NLS-1$
            String AE_NS_PREFIX =
                "/AESchemas/"; //$NON-NLS-1$
            String postfix =
                ".aeschema#"; //$NON-NLS-1$
            String ns =
                tibcoFormat.substring(
                    AE_NS_PREFIX.length(),
                    tibcoFormat.indexOf(postfix));
            String cp = "#union."; // $NON-NLS-1$
            String className =
                tibcoFormat.substring(
                    tibcoFormat.indexOf(cp) + cp.length(),
                    tibcoFormat.length());
            aeformat = ns + '/' + className;
        } else if (tibcoFormat.indexOf("#scalar") >= 0) { //$NON-NLS-1$
            String AE_NS_PREFIX =
                "/AESchemas/"; //$NON-NLS-1$
            String postfix =
                ".aeschema#"; //$NON-NLS-1$
            String ns =
                tibcoFormat.substring(
                    AE_NS_PREFIX.length(),
                    tibcoFormat.indexOf(postfix));
            String cp = "#scalar."; // $NON-NLS-1$
            String className =
                tibcoFormat.substring(
                    tibcoFormat.indexOf(cp) + cp.length(),
                    tibcoFormat.length());
            aeformat = ns + '/' + className;
        }
        return aeformat;
    }

    /**
     * Debug helper that prints to standard output every namespace the provider holds and the names
     * of its type components, bracketing each namespace with START and END lines.
     */
    public static void dumpNamespaces(SmNamespaceProvider nsProv) {
        Iterator iter = nsProv.getNamespaces();
        SmNamespace ns;
        SmType comp;
        while (iter.hasNext()) {
            ns = (SmNamespace) iter.next();
            System.out.println("START NAMESPACE:-" + ns.getNamespace());
            // 0 selects the type components
            Iterator compIter = ns.getComponents(0);
            while (compIter.hasNext()) {
                comp = (SmType) compIter.next();
                System.out.println("COMPONENT:-" + comp.getName());
            }
            System.out.println("END NAMESPACE:-" + ns.getNamespace());
        }
    }

    /**
     * Builds the output type of an event source: optional subject and replySubject strings,
     * transport-specific fields, and a nested trackingInfo. Exactly "rvcm" adds
     * certifiedSequenceNumber and certifiedSender. Any value starting with "jms" adds MessageID.
     * Null or any other value adds neither.
     */
    public static MutableType getEventSourceOutputType(
        String transportType,
        XiNode pConfig,
        RepoAgent currentRepoAgent) {
        // Each call builds a new schema, so the returned type shares no schema with types from
        // other calls.
        SmFactory factory = SmFactory.newInstance();
        MutableSchema mSchema = factory.createMutableSchema();
        MutableType mType = MutableSupport.createType(mSchema, "ProcessStartOutput");

        // add subject element
        MutableSupport.addOptionalLocalElement(mType, SUBJECT, XSDL.STRING);

        // add Reply subject
        MutableSupport.addOptionalLocalElement(mType, "replySubject", XSDL.STRING);

        // add SeqNo and sender if transport is rvcm
        if (transportType != null && transportType.equals("rvcm")) {
            MutableSupport.addOptionalLocalElement(mType, "certifiedSequenceNumber", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(mType, "certifiedSender", XSDL.STRING);
        } else if (transportType != null && transportType.startsWith("jms")) {
            // add message id
            MutableSupport.addOptionalLocalElement(mType, "MessageID", XSDL.STRING);
        }

        // add tracking info

        MutableType mTypeTrackingInfo = MutableSupport.createType(mSchema, "trackingInfo");
        // trackingInfo holds an optional id and an optional appInfo; appInfo repeats info elements
        // that each carry an optional item string.
        MutableSupport.addOptionalLocalElement(mTypeTrackingInfo, "id", XSDL.STRING);
        MutableType mAppInfo = MutableSupport.createType(mSchema, "appInfo");
        MutableType mInfo = MutableSupport.createType(mSchema, "info");
        MutableSupport.addOptionalLocalElement(mInfo, "item", XSDL.STRING);
        // info is repeating, so one tracking record can carry several items.
        MutableSupport.addRepeatingLocalElement(mAppInfo, "info", mInfo);
        MutableSupport.addOptionalLocalElement(mTypeTrackingInfo, "appInfo", mAppInfo);
        MutableSupport.addOptionalLocalElement(mType, "trackingInfo", mTypeTrackingInfo);
        return mType;
    }

    /**
     * Builds the publisher's output type: an optional replyDestination plus the same trackingInfo
     * structure as getEventSourceOutputType, in a schema of its own.
     */
    public static MutableType getPublisherOutputType(String transportType) {
        SmFactory factory = SmFactory.newInstance();
        MutableSchema mSchema = factory.createMutableSchema();
        MutableType mType = MutableSupport.createType(mSchema, "PublisherOutput");
        // add Reply Destination
        MutableSupport.addOptionalLocalElement(mType, "replyDestination", XSDL.STRING);
        // add tracking info
        MutableType mTypeTrackingInfo = MutableSupport.createType(mSchema, "trackingInfo");
        MutableSupport.addOptionalLocalElement(mTypeTrackingInfo, "id", XSDL.STRING);
        MutableType mAppInfo = MutableSupport.createType(mSchema, "appInfo");
        MutableType mInfo = MutableSupport.createType(mSchema, "info");
        MutableSupport.addOptionalLocalElement(mInfo, "item", XSDL.STRING);
        MutableSupport.addRepeatingLocalElement(mAppInfo, "info", mInfo);
        MutableSupport.addOptionalLocalElement(mTypeTrackingInfo, "appInfo", mAppInfo);
        MutableSupport.addOptionalLocalElement(mType, "trackingInfo", mTypeTrackingInfo);
        return mType;
    }

    /**
     * Returns reply type 
     * @return MutableType
     */
    public static MutableType getEventSourceReplyType() {
        // Unlike the output types, trackingInfo here is a plain optional string, not the nested id
        // and appInfo structure.
        SmFactory factory = SmFactory.newInstance();
        MutableSchema mSchema = factory.createMutableSchema();
        MutableType mType = MutableSupport.createType(mSchema, "ProcessStartReply");
        // add tracking info
        MutableSupport.addOptionalLocalElement(mType, "trackingInfo", XSDL.STRING);
        return mType;
    }

    /**
     * Appends text to the named child field of the parent node, if present.
     */
    public static void appendField(
        XiNode parentNode,
        String fieldValue,
        ExpandedName fieldName)
        throws Exception {
        // Does nothing when the child is absent, so callers need not check first. When the child
        // is present, the text is appended to what it already holds rather than replacing it.
        XiNode field = XiChild.getChild(parentNode, fieldName);
        if (field != null) {
            field.appendText(fieldValue);
        }
    }

    /**
     * Handle the method getPublisherInputType. *
     */
    public static MutableType getPubInputType(String transportType) {
        // Publisher input has an optional subject, an int requestTimeout, and the strings
        // preRegisterListener, replySubject and businessKey.
        SmFactory factory;
        try {
            factory = SmFactory.newInstance();
            MutableSchema mSchema = factory.createMutableSchema();
            MutableType mType = MutableSupport.createType(mSchema, "PublisherInput");
            MutableSupport.addOptionalLocalElement(mType, SUBJECT, XSDL.STRING);
            // add request timeout
            MutableSupport.addOptionalLocalElement(mType, "requestTimeout", XSDL.INT);
            // add preRegisterListener
            MutableSupport.addOptionalLocalElement(mType, "preRegisterListener", XSDL.STRING);
            // add ReplySubject
            MutableSupport.addOptionalLocalElement(mType, "replySubject", XSDL.STRING);
            // add business key
            MutableSupport.addOptionalLocalElement(mType,"businessKey",XSDL.STRING);
            return mType;
        } catch (Exception e) {
            // Any exception from schema building is rethrown inside the unchecked
            // RuntimeWrapException, so callers need no throws clause.
            throw new RuntimeWrapException(e);
        }

    }
    
    /**
     * Handle the method getRequestInputType.
     */

    public static MutableType getClientRequestInputType(String transportType) {
        // Same as the publisher input without preRegisterListener: subject, int requestTimeout,
        // replySubject and businessKey.
        SmFactory factory;
        try {
            factory = SmFactory.newInstance();
            MutableSchema mSchema = factory.createMutableSchema();
            MutableType mType =
                MutableSupport.createType(mSchema, "aeRequestInputType");
            MutableSupport.addOptionalLocalElement(mType, SUBJECT, XSDL.STRING);
            // add request timeout
            MutableSupport.addOptionalLocalElement(
                mType,
                "requestTimeout",
                XSDL.INT);
            // add ReplySubject
            MutableSupport.addOptionalLocalElement(
                mType,
                "replySubject",
                XSDL.STRING);
            // add business key
            MutableSupport.addOptionalLocalElement(mType,"businessKey",XSDL.STRING);
            return mType;
        } catch (Exception e) {
            throw new RuntimeWrapException(e);
        }
    }

    /**
     * Handle the method getRequestOutputType.
     */

    public static MutableType getServerRequestOutputType(
        String transportType) {
        // Server-side request output has a subject, the same transport-specific fields as
        // getEventSourceOutputType (certified fields for exactly "rvcm", MessageID for a "jms"
        // prefix) and the nested trackingInfo, but no replySubject.
        SmFactory factory;
        try {
            factory = SmFactory.newInstance();
            MutableSchema mSchema = factory.createMutableSchema();
            MutableType mType =
                MutableSupport.createType(mSchema, "aeRequestInputType");
            MutableSupport.addOptionalLocalElement(mType, SUBJECT, XSDL.STRING);
            // add SeqNo and sender if transport is rvcm
            if (transportType != null && transportType.equals("rvcm")) {
                MutableSupport.addOptionalLocalElement(
                    mType,
                    "certifiedSequenceNumber",
                    XSDL.STRING);
                MutableSupport.addOptionalLocalElement(
                    mType,
                    "certifiedSender",
                    XSDL.STRING);

            } else if (transportType != null && transportType.startsWith("jms")) {
                // add message id
                MutableSupport.addOptionalLocalElement(
                    mType,
                    "MessageID",
                    XSDL.STRING);
            }
            // add tracking info
            MutableType mTypeTrackingInfo =
                MutableSupport.createType(mSchema, "trackingInfo");
            MutableSupport.addOptionalLocalElement(
                mTypeTrackingInfo,
                "id",
                XSDL.STRING);
            MutableType mAppInfo =
                MutableSupport.createType(mSchema, "appInfo");
            MutableType mInfo = MutableSupport.createType(mSchema, "info");
            MutableSupport.addOptionalLocalElement(mInfo, "item", XSDL.STRING);
            MutableSupport.addRepeatingLocalElement(mAppInfo, "info", mInfo);
            MutableSupport.addOptionalLocalElement(
                mTypeTrackingInfo,
                "appInfo",
                mAppInfo);
            MutableSupport.addOptionalLocalElement(
                mType,
                "trackingInfo",
                mTypeTrackingInfo);
            return mType;
        } catch (Exception e) {
            throw new RuntimeWrapException(e);
        }
    }

    /**
     * Handle the method getRequestReplyType.
     */

    public static MutableType getClientRequestOutputType(String transportType) {
        // Client-side request output has replyDestination plus the nested trackingInfo, the same
        // content as getPublisherOutputType under a different type name.
        SmFactory factory;
        try {
            factory = SmFactory.newInstance();
            MutableSchema mSchema = factory.createMutableSchema();
            MutableType mType =
                MutableSupport.createType(mSchema, "aeRequestOutputType");
            //add replyDestination element
            MutableSupport.addOptionalLocalElement(
                mType,
                "replyDestination",
                XSDL.STRING);

            // add tracking info
            MutableType mTypeTrackingInfo =
                MutableSupport.createType(mSchema, "trackingInfo");
            MutableSupport.addOptionalLocalElement(
                mTypeTrackingInfo,
                "id",
                XSDL.STRING);
            MutableType mAppInfo =
                MutableSupport.createType(mSchema, "appInfo");
            MutableType mInfo = MutableSupport.createType(mSchema, "info");
            MutableSupport.addOptionalLocalElement(mInfo, "item", XSDL.STRING);
            MutableSupport.addRepeatingLocalElement(mAppInfo, "info", mInfo);
            MutableSupport.addOptionalLocalElement(
                mTypeTrackingInfo,
                "appInfo",
                mAppInfo);
            MutableSupport.addOptionalLocalElement(
                mType,
                "trackingInfo",
                mTypeTrackingInfo);
            return mType;
        } catch (Exception e) {
            throw new RuntimeWrapException(e);
        }
    }
    
    /**
     * Adds an "OtherProperties" element for the JMS custom properties class,
     * if one is configured.
     */
    public static SmElement getUserPropClass(
        XiNode pConfig,
        RepoAgent currentRepoAgent,
        MutableType mType) {
        // Adds an optional OtherProperties element to mType, typed by the custom properties class
        // that JMSEventData finds in the configuration, and returns that element. Returns null
        // when no class is configured or when the lookup throws. The mType passed in is changed in
        // place. When it is null, a new ProcessStartOutput type in a fresh schema receives the
        // element instead.
        MutableElement mElement = null;
        SmFactory factory = SmFactory.newInstance();
        MutableSchema mSchema = factory.createMutableSchema();

        if (mType == null)
            mType = MutableSupport.createType(mSchema, "ProcessStartOutput");

        SmType customPropsClass = null;
        try {
            customPropsClass = JMSEventData.getCustomPropsClass(pConfig, currentRepoAgent);
            if (customPropsClass != null) {
                mElement =
                    MutableSupport.addOptionalLocalElement(
                        mType,
                        "OtherProperties",
                        customPropsClass);
            }
        } catch (Exception e) {
            //do nothing   
        }      
        return mElement;
    }

    /**
     * Handle the method getRequestReplyType.
     *      
     */
    

    public static MutableType getServerReplyInputType(String transportType) {
        // Server reply input carries only an optional businessKey string.
        SmFactory factory;
        try {
            factory = SmFactory.newInstance();
            MutableSchema mSchema = factory.createMutableSchema();
            MutableType mType =
                MutableSupport.createType(mSchema, "aeRequestOutputType");

            MutableSupport.addOptionalLocalElement(
                mType,
                "businessKey",
                XSDL.STRING);
            return mType;
        } catch (Exception e) {
            throw new RuntimeWrapException(e);
        }

    }

    public static MTrackingInfo getTrackingInfo(
        ProcessContext anProcessContext,
        String trackingId) {
        // Delegates to the process context, which produces the tracking info for trackingId.
        return anProcessContext.updateTrackingInfo(trackingId);
    }

    /**
     *  * Get the SmType classes for the various AE function throwable errors.
     * 
     *  
     */
    public static SmElement[] getPubActivityErrorClasses() {
        // The three slots are filled in a fixed order: transport, serialization, timeout. Each
        // element comes from the shared AEPluginExceptionsLoader instance.
        SmElement[] resultErrors = { null, null, null };
        resultErrors[0] =
            AEPluginExceptionsLoader
                .getInstance()
                .getTransportException();
        resultErrors[1] =
            AEPluginExceptionsLoader
                .getInstance()
                .getSerializationException();
        resultErrors[2] =
            AEPluginExceptionsLoader.getInstance().getTimeoutException();
        return resultErrors;
    }

    public static SmElement[] getReplyActivityErrorClasses() {
        // Same shape as the publisher list, with the reply error in the last slot in place of
        // timeout.
        SmElement[] resultErrors = { null, null, null };
        resultErrors[0] =
            AEPluginExceptionsLoader
                .getInstance()
                .getTransportException();
        resultErrors[1] =
            AEPluginExceptionsLoader
                .getInstance()
                .getSerializationException();
        resultErrors[2] =
            AEPluginExceptionsLoader.getInstance().getReplyException();
        return resultErrors;
    }

    public static SmElement[] getSubActivityErrorClasses() {
        // Four slots: the platform's activity-timed-out error first, then the plugin's transport,
        // deserialization and confirmation errors.
        SmElement[] resultErrors = { null, null, null, null };

        resultErrors[0] =
            ActivityExceptionsLoader.getActivityTimedOutException();
        resultErrors[1] =
            AEPluginExceptionsLoader
                .getInstance()
                .getTransportException();
        
        resultErrors[2] =
            AEPluginExceptionsLoader
            .getInstance()
            .getDeSerializationException();
        resultErrors[3] =
            AEPluginExceptionsLoader.getInstance().getConfirmationException();

        return resultErrors;
    }

    public static SmElement[] getRPCRequestReplyActivityErrorClasses() {
        // Five slots covering both directions: transport, serialization, deserialization,
        // confirmation, timeout.
        SmElement[] resultErrors = { null, null, null, null, null };
        resultErrors[0] =
            AEPluginExceptionsLoader
                .getInstance()
                .getTransportException();
        resultErrors[1] =
            AEPluginExceptionsLoader
                .getInstance()
                .getSerializationException();
        resultErrors[2] =
            AEPluginExceptionsLoader
                .getInstance()
                .getDeSerializationException();
        resultErrors[3] =
            AEPluginExceptionsLoader.getInstance().getConfirmationException();
        resultErrors[4] =
            AEPluginExceptionsLoader.getInstance().getTimeoutException();
        return resultErrors;
    }

    /*
     * Checks the fields required by the configured transport:
     *   rv       - the subject
     *   jmsQueue - the queue and the provider URL
     *   jmsTopic - the topic and the provider URL
     * Missing fields are recorded in the error table.
     */
    public static void validate(Hashtable errorTable, XiNode node) {
        // Transport names are compared exactly and case-sensitively; null or any other value, such
        // as "rvcm", adds no errors.
        String transportType = XiChild.getString(node, ExpandedName.makeName("ae.aepalette.sharedProperties.transportType"));
        if ("rv".equals(transportType)) {
            validateRvSubject(errorTable, node);
        } else if ("jmsQueue".equals(transportType)) {
            validateJmsQueueSession(errorTable, node);
        } else if ("jmsTopic".equals(transportType)) {
            validateJmsTopicSession(errorTable, node);
        }
    }

    /**
     * Every check stores its error under the same key, BW-COMMON-100004, so the table keeps one
     * entry for that key and a later missing field replaces an earlier one. The error message
     * names the field by its display name.
     */
    private static void validateRvSubject(Hashtable errorTable, XiNode node) {
        String rvSubject = XiChild.getString(node, ExpandedName.makeName("ae.aepalette.sharedProperties.rvSubject"));
        if (rvSubject == null || rvSubject.equals("")) { 
            errorTable.put("BW-COMMON-100004", ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004",
                getPropertyDisplayName(null,"ae.aepalette.sharedProperties.rvSubject")));
        }
    }
    
    private static void validateJmsTopicSession(Hashtable errorTable, XiNode node) {
      String jmsTopic = XiChild.getString(node, ExpandedName.makeName("ae.aepalette.sharedProperties.jmsTopicSessionTopic"));
      if (jmsTopic == null || jmsTopic.equals("")) { 
          errorTable.put("BW-COMMON-100004", ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004",
              getPropertyDisplayName(null,"ae.aepalette.sharedProperties.jmsTopicSessionTopic")));
      }
      // The provider URL check runs after the topic check, so when both fields are missing, the
      // provider URL error is the one left in the table.
      validateJmsSessionProvider(errorTable, node);
    }
    
    private static void validateJmsQueueSession(Hashtable errorTable, XiNode node) {
      String jmsQueue = XiChild.getString(node, ExpandedName.makeName("ae.aepalette.sharedProperties.jmsQueueSessionQueue"));
      if (jmsQueue == null || jmsQueue.equals("")) { 
          errorTable.put("BW-COMMON-100004", ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004",
              getPropertyDisplayName(null,"ae.aepalette.sharedProperties.jmsQueueSessionQueue")));
      }
      // As with topics, the provider URL check runs second, and its error takes the shared key
      // when both fields are missing.
      validateJmsSessionProvider(errorTable, node);
    }

    private static void validateJmsSessionProvider(Hashtable errorTable, XiNode node) {
        String providerUrl = XiChild.getString(node, ExpandedName.makeName("ae.aepalette.sharedProperties.jmsSessionProviderURL"));
        if (providerUrl == null || providerUrl.equals("")) { 
            errorTable.put("BW-COMMON-100004", ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004",
                getPropertyDisplayName(null,"ae.aepalette.sharedProperties.jmsSessionProviderURL")));
        }
    }

    
    /**
    * Get the error codes list from the Hashtable.
    * @param errorTable
    * @return the errors, or null if there are none
    */
    public static ConfigError[] getConfigErrors(Hashtable errorTable) {
       // A null or empty table yields null, not an empty array, so callers must check for null.
       if (errorTable == null || errorTable.size() <= 0 )
           return null;
       ConfigError[] errorList = new ConfigError[errorTable.size()];
       int i = 0;
       // Values are copied in the Hashtable's iteration order, which need not match the order in
       // which they were put.
       for (Iterator iter = errorTable.entrySet().iterator(); iter.hasNext();) {
           Map.Entry entry = (Map.Entry) iter.next();
           errorList[i++] = (ConfigError)entry.getValue();
       }
       return errorList;
   }

    public static String getPropertyDisplayName(String plugin, String propertyName) {
        // The resource key is the property name plus a suffix:
        // "ae.aepalette.sharedProperties.rvSubject" becomes
        // "ae.aepalette.sharedProperties.rvSubject.property.display.name".
        String key =  propertyName + ".property.display.name";
        return ResourceManager.manager.getString(key);
    }

    
    /**
     * Returns the given configuration node.
     *  
     */
    public static XiNode getConfigNode(XiNode aConfig) {
        return aConfig;
    }

    /**
     * Prints a node, then visits its namespace nodes, attributes and children depth first through
     * recursive calls. The whole subtree therefore reaches standard output in that order, and the
     * recursion depth follows the tree depth.
     */
    public static void displayNode(XmlTreeNode instanceConfig) {
        printNode(instanceConfig);

        Iterator nsNodes = instanceConfig.getNamespaces();

        while (nsNodes.hasNext()) {
            XiNode node = (XiNode) nsNodes.next();
            displayNode(node);
        }

        Iterator attrs = instanceConfig.getAttributes();

        while (attrs.hasNext()) {
            XiNode node = (XiNode) attrs.next();
            displayNode(node);
        }

        Iterator nodes = instanceConfig.getChildren();

        while (nodes.hasNext()) {
            XiNode node = (XiNode) nodes.next();
            displayNode(node);
        }
    }

    /**
     * Writes a blank line and then the node's kind, name, base URI, string value and typed value
     * to standard output, one per line.
     */
    public static void printNode(XmlNode node) {
        System.out.println("");
        System.out.println("dm:node-kind()    : " + node.getNodeKind());
        System.out.println("dm:node-name()    : " + node.getName());
        System.out.println("dm:base-uri()     : " + node.getBaseURI());
        System.out.println("dm:string-value() : " + node.getStringValue());
        System.out.println("dm:typed-value()  : " + node.getTypedValue());
    }

    public static final String ReplaceString(
        String originalString,
        String stringToReplace,
        String ReplaceWithString) {
        // Replaces every occurrence, scanning on after each inserted replacement, so a replacement
        // that contains the search string (for example "a" with "aa") is not searched again. An
        // empty stringToReplace matches nothing and the string comes back unchanged.
        int pos = 0;

        while (true) {
            pos = stringToReplace.length() == 0 ? -1 : originalString.indexOf(stringToReplace, pos);
            if (pos != -1) {
                originalString =
                    originalString.substring(0, pos)
                        + ReplaceWithString
                        + originalString.substring(
                            pos + stringToReplace.length());
                // Trace: for "abc" with "b" replaced by "xx", the string becomes "axxc" and pos
                // moves from 1 to 3. The next search from 3 finds nothing, so the loop ends.
                pos += ReplaceWithString.length();
            }
            if (pos == -1) {
                break;
            }
        }
        return originalString;
    }

    /**
     * True only for strings longer than four characters that start and end with "%%". "%%Port%%"
     * qualifies; "%%%%" does not, because its length is four, and neither does "%%a". The length
     * test requires at least one character between the two markers.
     */
    public static boolean isGlobalVar(String theGlobal) {
        if (theGlobal == null || theGlobal.length() <= 4) {
            return false;
        } else {
            if (theGlobal.startsWith("%%") && theGlobal.endsWith("%%")) {
                return true;
            } else {
                return false;
            }
        }

    }
    
    /**
     * JMS publishers always count as XML. Any other publisher is cast to AEBasePublisher and
     * asked. If it is not one, the ClassCastException is swallowed, as is any exception from the
     * call itself, and the result is false.
     */
    public static boolean isXMLFormat(AEPublisher pub) {
        try {
            return pub instanceof AEJMSPublisher ? true :((AEBasePublisher)pub).isXMLFormat();
        } catch (Exception e) {
        }
        return false;
    }

}
