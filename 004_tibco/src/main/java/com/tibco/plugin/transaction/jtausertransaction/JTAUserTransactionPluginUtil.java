/*
 * Static helpers shared by the plugin: they report designer errors, read child element text, build
 * exception nodes, resolve %%-wrapped global variables, install a JNDI security context on the
 * engine thread, and print trace and debug output. The designer-error path runs from
 * reportDesignerError to reportDesignerErrors to logDesignerError, which adds the error to the
 * global log and then has the resource's document recheck its errors. setJndiSecurityContext
 * relies on createMatchingExceptionNode to attach structured data to NamingException failures, and
 * it rethrows every failure it catches as JTAUserTransactionPluginException.
 */
package com.tibco.plugin.transaction.jtausertransaction;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerError;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.java.JavaExceptionSchema;
import com.tibco.plugin.share.security.jndi.JNDIContextThreadResource;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import javax.naming.NamingException;

public class JTAUserTransactionPluginUtil implements JTAUserTransactionPluginConstants {

    //-------------------------------------------------------------------------
    // Adds the designer errors to the resource error log.
    //-------------------------------------------------------------------------
    static void reportDesignerError(AEResource res, String token, String param, Throwable t) {
        // A single parameter is wrapped in a one-element array; a null parameter means the
        // DesignerError is built from the token alone.
        if (param == null)
            reportDesignerErrors(res, token, null, t);
        else
            reportDesignerErrors(res, token, new String[] { param }, t);
    }

    /**
     * Returns the text of the child named en, or null when that child is missing or its text is
     * null or empty, so callers only have to test for null.
     */
    static String getChildStringValue(XiNode node, ExpandedName en) {
        XiNode child = null;
        String value = null;

        child = XiChild.getChild(node, en);
        if (child != null) {
            value = child.getStringValue();
            if (value == null || value.length() <= 0)
                value = null;
        }
        return value;
    }

    static void reportDesignerErrors(AEResource res, String token, String params[], Throwable t) {
        DesignerError error = null;

        // The constructor is chosen by whether params is null; an empty array still takes the
        // parameter form.
        if (params == null) {
            error = new DesignerError(token);
        } else {
            error = new DesignerError(token, params);
        }
        logDesignerError(res, error);
    }

    static void logDesignerError(AEResource res, DesignerError error) {
        DesignerError.addToErrorLog(error);
        res.getDesignerDocument().checkForErrors();
    }

    /**
     * Scans exceptionList for an entry equal to typeName and, on the first match, builds a Java
     * exception XiNode from t. The result is null when the list is null or empty, when nothing
     * matches, or when the comparison or the build throws. Example: with the list holding only
     * javax.naming.NamingException and that same typeName, the first pass matches and the built
     * node is returned.
     */
    static XiNode createMatchingExceptionNode(ProcessContext pc, String exceptionList[], String typeName, Throwable t, String typeNamespace) {
        int len = 0;
        boolean lookingForMatch = true;
        XiNode exceptionField = null;

        if (exceptionList != null) {
            len = exceptionList.length;
        }
        for (int i = 0; i < len && lookingForMatch; i++) {
            try {
                if (exceptionList[i].equals(typeName)) {
                    lookingForMatch = false;
                    exceptionField = JavaExceptionSchema.createJavaExceptionXiNode(pc, t, typeName, typeNamespace);
                }
            } catch (Throwable ignored) {
                // Any failure ends the search early. The field is still null at this point,
                // because a successful build stops the loop before another comparison can throw.
                return exceptionField;
            }
        }
        return exceptionField;
    }

    /**
     * Resolves a global variable (specified in the "%%" wrapped string format).
     * 
     * @param resource
     *            The resource in which the global variable is defined.
     * @param token
     *            The global variable (in the "%%" wrapped string format) that needs
     *            resolution.
     * @return The global variable value.
     * @throws JTAUserTransactionPluginException
     *             if global variable resolution fails.
     */
    static String resolveGlobalVar(AEResource resource, String token) throws JTAUserTransactionPluginException {
        // The token must be longer than four characters and must start and end with %%, so "%%%%",
        // plain text and null are returned unchanged. "%%Name%%", for example, yields the name
        // Name and that variable's trimmed value.
        String value = null;

        // Check if the token is "%%" wrapped
        if (token != null && token.length() > 4 && token.startsWith("%%") && token.endsWith("%%")) {
            // Nuke the "%%" at the start & end of the token
            String globalVarName = token.substring(2, token.length() - 2);
            String globalVarValue = null;
            try {
                // A null from getGlobalVar makes trim throw, so a missing variable is reported
                // through this catch as BW-COMMON-101007, with the variable name and the cause's
                // message.
                globalVarValue = resource.getDesignerDocument().getResourceStore().getGlobalVar(globalVarName).trim();
            } catch (Throwable t) {
                throw new JTAUserTransactionPluginException(t, "BW-COMMON-101007", globalVarName, t.getMessage());
            }

            if (globalVarValue == null)
                throw new JTAUserTransactionPluginException("BW-COMMON-101008", globalVarName);
            else
                value = globalVarValue;
        } else
            value = token;

        return value;
    }

    //-------------------------------------------------------------------------
    // Sets the JNDISecurityContext thread local variable inside the AE Engine to the
    // context specified in the JNDI connection info. If a JNDISecurityContext has
    // already been set with a different context key, a new context is created in it.
    //-------------------------------------------------------------------------
    static void setJndiSecurityContext(ProcessContext pc, JTAUserTransactionPluginJNDIConnectionInfo info) throws JTAUserTransactionPluginException {
        JNDIContextThreadResource localSecurityContext = null;

        // Attempt to retrieve the SecurityContext (Plugin specific) from the AE ThreadLocal.
        try {
            // The cast assumes anything stored under "SecurityContext" is a
            // JNDIContextThreadResource; a ClassCastException is an Exception, so it is reported
            // as BW-COMMON-101005 like an engine failure.
            localSecurityContext = (JNDIContextThreadResource) Engine.getEngineContext().getThreadLocalVariable("SecurityContext");
        } catch (Exception ex) {
            throw new JTAUserTransactionPluginException(ex, "BW-COMMON-101005",
                    "com.tibco.plugin.transaction.jtausertransaction.JTAUserTransactionPluginUtil", "setJNDISecurityContext",
                    "Method com.tibco.pe.core.Engine.getThreadLocalVariable() raised exception. Exception: " + ex.toString());
        }

        if (localSecurityContext == null) {
            try {
                // Only info.jndiProperties and the context key are passed; the separate URL and
                // credential fields of info are not read here.
                localSecurityContext = new JNDIContextThreadResource(info.jndiProperties, info.getContextKey());
            } catch (NamingException ne) {
                // Without a ProcessContext no exception node can be built, so the error carries
                // only the NamingException text.
                if (pc != null) {
                    XiNode exceptionField = createMatchingExceptionNode(pc, JTA_TRANS_GROUP_EXCEPTION_LIST, JAVAX_NAMING_NAMING_EXCEPTION, ne,
                            NS_JTA_TRANS_GROUP_EXCEPTIONS);
                    throw new JTAUserTransactionPluginException(exceptionField, "BW-JTATM-100018", ne.toString());
                } else {
                    throw new JTAUserTransactionPluginException("BW-JTATM-100018", ne.toString());

                }
            } catch (Throwable t) {
                // Catches anything else the constructor throws. NamingException is handled above
                // because Java picks the first matching catch clause.
                throw new JTAUserTransactionPluginException(t, "BW-JTATM-100019", t.getClass().getName(), t.toString());
            }
            // No security context is present in the Engine Local Scope, hence we'll
            // create one here.
            try {
                // Storing the resource makes later calls on the same engine thread find it and
                // take the key-comparison branch instead of building another.
                Engine.getEngineContext().setThreadLocalVariable(localSecurityContext, "SecurityContext");
            } catch (Exception ex) {
                throw new JTAUserTransactionPluginException(ex, "BW-COMMON-101005",
                        "com.tibco.plugin.transaction.jtausertransaction.JTAUserTransactionPluginUtil", "setJNDISecurityContext",
                        "Method com.tibco.pe.core.Engine.setThreadLocalVariable() raised exception. Exception: " + ex.toString());
            }
        } else {
            // Context is found. Check if it is the same as the context being specified
            // in the Configuration information.
            if (localSecurityContext.getContextKey().equals(info.getContextKey())) {
                // SecurityContext Key matches, all is well return successfully
                return;
            } else {
                // SecurityContext Key does NOT match, Hence we need to set a new Context.
                try {
                    // The existing resource object is reused and given a new context for the new
                    // key; the thread-local is not reset, so this same object is what later calls
                    // compare against.
                    localSecurityContext.createContext(info.jndiProperties, info.getContextKey());
                } catch (NamingException ne) {
                    if (pc != null) {
                        XiNode exceptionField = createMatchingExceptionNode(pc, JTA_TRANS_GROUP_EXCEPTION_LIST, JAVAX_NAMING_NAMING_EXCEPTION, ne,
                                NS_JTA_TRANS_GROUP_EXCEPTIONS);
                        throw new JTAUserTransactionPluginException(exceptionField, "BW-JTATM-100018", ne.toString());
                    } else {
                        throw new JTAUserTransactionPluginException("BW-JTATM-100018", ne.toString());

                    }
                } catch (Throwable t) {
                    throw new JTAUserTransactionPluginException(t, "BW-JTATM-100019", t.getClass().getName(), t.toString());
                }
                return;
            }
        }
    }

    static void traceMethod(long nanoTime, String className, String methodName) {
        traceMethodMessage(nanoTime, className, methodName, null);
    }

    /**
     * Prints to standard output whatever the debug switch says, so checking DUBUG_TRACING_ON is up
     * to the caller. Example: traceMethod(42L, "A", "run") prints "In [42] A.run() ".
     */
    static void traceMethodMessage(long nanoTime, String className, String methodName, String traceMessage) {
        if (traceMessage == null)
            System.out.println("In [" + nanoTime + "] " + className + "." + methodName + "() ");
        else
            System.out.println("In [" + nanoTime + "] " + className + "." + methodName + "() :" + traceMessage);
    }

    //For debugging
    static void printSchema(SmElement element) { // For debugging
        try {
            SmSchema schema = element.getSchema();
            // this visitor collects imported namespaces
            NamespaceCounter visitor = new NamespaceCounter();
            schema.accept(visitor);

            StringWriter sw = new StringWriter();
            new XSDWriter().write(schema, sw, visitor.getImportedNamespaces());
            System.out.println("Schema => \n " + sw.toString());
        } catch (Exception e) {
            System.out.println("Unable to write schema for " + element.getName());
            e.printStackTrace();
        }
    }

    //For debugging
    static void printXiNode(XiNode xiNode) {
        ByteArrayOutputStream baos = null;
        String valueString = null;

        try {
            baos = new ByteArrayOutputStream();
            // If serialization throws, valueString stays null and the final line prints "null"
            // after the error message.
            XiSerializer.serialize(xiNode, baos, "UTF-8", true);
            valueString = baos.toString();
        } catch (Exception ex) {
            System.out.println("Unable to write XiNode: " + ex.getMessage());
            ex.printStackTrace();
        }
        System.out.println("XiNode => \n " + valueString);
    }

}
