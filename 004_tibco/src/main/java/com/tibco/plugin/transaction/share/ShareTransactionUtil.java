/*
 * Static helpers for the transaction plugin: building exception schemas and fault nodes, looking
 * up resource strings and config errors, resolving %%name%% global variables, and formatting or
 * printing trace and debug output. The fault builders pair with the schema builders: a fault node
 * is made only for a name in the same list the schema was built from, in the same namespace.
 * Resource lookups go through ResourceManager.manager with dot-joined keys. The trace and report
 * methods write straight to System.out.
 */
package com.tibco.plugin.transaction.share;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.java.JavaExceptionSchema;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

public class ShareTransactionUtil {

    /**
     * Builds one exception element per name in TRANS_GROUP_EXCEPTION_LIST, in list order, all in
     * one schema under the transaction-group namespace, so three names give three elements.
     */
    public static SmElement[] createTransGroupExceptionListSchema() {
        MutableSchema schema =
                SmFactory.newInstance().createMutableSchema();
        schema.setNamespace(ShareTransactionConstants.NS_TRANS_GROUP_EXCEPTIONS);
        int size = ShareTransactionConstants.TRANS_GROUP_EXCEPTION_LIST.length;
        SmElement[] als = new SmElement[size];
        for(int i=0; i < size; i++) {
            als[i] =
                JavaExceptionSchema.createStdJavaExceptionSmElement(
                        schema, ShareTransactionConstants.TRANS_GROUP_EXCEPTION_LIST[i]);
        }
        return als;
    }

    /**
     * Any Throwable raised while building the node is swallowed and null is returned, so callers
     * must accept a null fault.
     */
    public static XiNode createTransGroupExceptionXiNode(ProcessContext context,
            String exceptionName, Throwable exception) {
        XiNode exceptionNode = null;
        try
        {
            exceptionNode =
                JavaExceptionSchema.createStdJavaExceptionXiNode(
                        context, exception,
                        exceptionName, ShareTransactionConstants.NS_TRANS_GROUP_EXCEPTIONS);
        }
        catch (Throwable ignored) {}
        return exceptionNode;
    }

    
    /**
     * Returns a node only when exceptionName equals an entry of exceptionList; a null or empty
     * list or an unmatched name gives null. The loop stops at the first match, and a Throwable
     * from matching or building returns null at once, because exceptionNode is set only after a
     * successful build.
     */
    public static XiNode createStdJavaExceptionXiNode(ProcessContext context, String[] exceptionList,
            String exceptionName,Throwable exception, String namespace) {
        
        boolean foundException = false;
        int size = 0;
        if (exceptionList != null) {
            size = exceptionList.length;
        }

        XiNode exceptionNode = null;
        
        for (int i=0; ((i < size) && !foundException); i++)
        {
            try
            {
                if (exceptionList[i].equals(exceptionName))
                {
                    foundException = true;
                    exceptionNode =
                        JavaExceptionSchema.createStdJavaExceptionXiNode(
                                context, exception,exceptionName, namespace);
                }
            }
            catch (Throwable ignored) {
                return exceptionNode;
            }
                
        }
        return exceptionNode;
    }
    
    /**
     * Wraps one BW-COMMON-100004 error whose parameter is the field's display name, e.g. type
     * ae.activities.TransactionStateActivity and field MethodOptions look up
     * ae.activities.TransactionStateActivity.MethodOptions.property.display.name.
     */
    public static ConfigError[] createEmptyFieldConfigError(String resourceType, String field) {
        ConfigError[] configError = new ConfigError[1];
        configError[0]  = ConfigErrorsHelperBW.createConfigError(
                "BW-COMMON-100004", getPropertyDisplayName(resourceType, field));
        return configError;
    }

    public static String getResourceFileMsg(String resType, String messageCode) {
        // Joins the two parts with a dot, e.g.
        // ae.activities.TransactionStateActivity.NoTransaction.error.message.
        String key = resType + "." + messageCode;
        return ResourceManager.manager.getString( key );
    }

    public static String getPropertyDisplayName(String resourceType, String field) {
        String key = resourceType + "." + field + ".property.display.name";
        return ResourceManager.manager.getString( key );
    }
    
    public static String getGlobalVariable(AEResource m_resource, String input)
            throws ShareTransactionException {
        
        // Only values longer than four characters that start and end with %% are variable
        // references; null, plain text and "%%%%" are returned unchanged.
        if ((input == null) || !((input.length() > 4) && 
                input.startsWith("%%") && input.endsWith("%%"))){
            return input;
        }
            
        // Drops both markers, so %%Port%% looks up Port.
        String var = input.substring(2, input.length()-2);
        String value = null;
        // A failure anywhere in reaching the store, reading the variable or trimming it is
        // reported as BW-COMMON-101007 with the name and the cause's message.
        try {
            value = m_resource.getDesignerDocument().getResourceStore().getGlobalVar(var).trim();
        }
        catch (Throwable t) {
            throw new ShareTransactionException(t, "BW-COMMON-101007", var, t.getMessage());
        }

        if (value == null) {
            throw new ShareTransactionException("BW-COMMON-101008", var);
        }
        return value;
    }

    static void traceEntry(long hashCode, String className, String methodName)
    {
        trace(hashCode, className, methodName, null);
    }

    public static void trace(long hashCode, String className, String methodName,String msg) {
        String openParen = "";
        // Adds "()" when the name has no parenthesis after its first character, so setConfigParms
        // prints as setConfigParms() while getStatus() prints as is.
        if (methodName.indexOf("(") <= 0) {
            openParen += "()";
        }
        if (msg == null) {
            System.out.println("In [" + hashCode + "] " + className + "." + methodName
                    + openParen);
        } else {
            System.out.println("In [" + hashCode + "] " + className + "." + methodName
                    + openParen + " :" + msg);
        }
    }
    
    public static String buildTraceMsg(String className, String operation) {
        return buildTraceMsg (className, operation, null) ; 
    }
    
    /**
     * Gives e.g. "In Foo.eval() " or, with a message, "In Foo.eval() :Start"; "()" is always
     * appended to the operation.
     */
    public static String buildTraceMsg(String className, String operation,
            String msg){
        
        if (msg == null) {        
            return new String ("In " + className + "." + operation + "() " ); 
        }
        else {
                return new String (
                        "In " + className + "." + operation + "() " + ":" + msg  ) ; 
        }
    
    }

    
    public static String buildTraceMsg(Thread thread,  String className, String operation) {
        return buildTraceMsg (thread, className, operation, null);
    }
    
    /**
     * Adds the thread name so lines from several threads can be told apart, e.g. "In Foo.eval()
     * [ThreadId=main]  : Start".
     */
    public static String buildTraceMsg(Thread thread, String className, String operation,
            String msg){
        String threadId =  " [ThreadId=" + thread.getName() + "] ";
        if (msg == null) {        
            return new String ("In " + className + "." + operation + "() " + threadId); 
        }
        else {
                return new String (
                        "In " + className + "." + operation + "() " + threadId + " : " + msg  ) ; 
        }
    
    }

    /**
     * Gathers the imported namespaces with a NamespaceCounter visit first, so the XSD writer can
     * declare them when it prints the element's whole schema.
     */
    public static void report(SmElement ele) {
        try {
            if (ele == null) {
                System.out.println("\n Schema => null\n ");
            } else {
                SmSchema smSchema = ele.getSchema();
                NamespaceCounter counter = new NamespaceCounter();
                smSchema.accept(counter);
                StringWriter sw = new StringWriter();    
                XSDWriter writer = new XSDWriter();
                writer.write(smSchema, sw, counter.getImportedNamespaces());
                System.out.println("Schema => \n " + sw.toString());
            }
        }
        catch (Exception e) {
            System.out.println("Unable to write schema for " + ele.getName());
            e.printStackTrace();
        }
    }
    
    /**
     * Serializes as UTF-8 XML; if that fails, the error is printed and the final line still
     * prints, with null in place of the XML.
     */
    public static void reportXiNode(XiNode node) {
        String xmlStr = null;
        if (node == null) {
            System.out.println("\nXiNode => null ");
        } else {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                XiSerializer.serialize(node, bos, "UTF-8", true);
                xmlStr = bos.toString();
            } catch (Exception e) {
                System.out.println("Unable to write XiNode: " + e.getMessage());
                e.printStackTrace();
            }
            System.out.println("XiNode => \n " + xmlStr);
        }
    }

}
