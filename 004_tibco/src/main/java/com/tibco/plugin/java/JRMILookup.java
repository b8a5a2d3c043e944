/*
 * Looks up a named remote object in a Java RMI registry and hands it to the running process as a
 * checked-in object reference. setConfigParms reads the host, port, library and default object
 * name from the configuration node, then rebuilds the input and output schema elements. Those
 * elements are static, so every instance of the class shares them. eval resolves the registry
 * through JRMIStarter.getRegistry, so lookups and starters on the same host and port reuse one
 * cached registry. getConfigErrors reports an empty host or port field at design time.
 */
package com.tibco.plugin.java;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.Serializable;
import java.rmi.Remote;
import java.util.ArrayList;

/**
 * <div class="javadoc">
 *      An activity to return a reference to a remote object reference.
 *      If the remote object is not present 
 *		an exception will be thrown
 * </div>
 *
 */
public class JRMILookup extends Activity implements JRMIConstants {

	/**
	 * These defaults hold until setConfigParms runs; port stays -1 until then, and setConfigParms
	 * sets it to 1099 when the configured value cannot be read as an integer.
	 */
	protected String host = "localhost";
	/**
	 * The raw port text is kept apart from the parsed number so getConfigErrors can detect an
	 * empty field.
	 */
	protected String portString = "";
	protected int port = -1;
	/**
	 * Configured object name, which eval uses only when its input supplies none.
	 */
	protected String remoteName = "";
    
    /**
     * Schema element of the output
     */
    protected static SmElement lookupOutputClass = null;
    /**
     * Schema element of the input
     */
    protected static SmElement lookupInputClass = null;

    /**
     * Message code for every empty-field error, with the field's localized display name as its
     * only token.
     */
    protected final static String EMPTY_FIELD_MESSAGE = "BW-COMMON-100004";
    
    /**
     * One factory is shared by all instances and used by eval to build its output nodes.
     */
    protected static XiFactory xiFactory = XiFactoryFactory.newInstance();

    /**
     * @see com.tibco.pe.plugin.Activity#destroy()
     */
    public void destroy() throws Exception {
    }

    /**
     * @see com.tibco.pe.plugin.Activity#wantsAnnotatedInput()
     */
    public boolean wantsAnnotatedInput() {
        return false;
    }

    /**
     * @see com.tibco.pe.plugin.Activity#wantsTypedInput()
     */
    public boolean wantsTypedInput() {
        return true;
    }

    /**
     * @see com.tibco.pe.plugin.Activity#wantsValidatedInput()
     */
    public boolean wantsValidatedInput() {
        return false;
    }

    /**
     * @see com.tibco.pe.plugin.Activity#getInputClass()
     */
    public SmElement getInputClass() {
        return lookupInputClass;
    }

    /**
     * @see com.tibco.pe.plugin.Activity#getOutputClass()
     */
    public SmElement getOutputClass() {
        return lookupOutputClass;
    }

    /**
     * @see com.tibco.pe.plugin.Activity#init(com.tibco.pe.plugin.ActivityContext)
     */
    public void init (ActivityContext ctx) throws ActivityException{
        super.init(ctx);
    }
    
    /**
     *
     * This function will localize the display names.
     * @param pluginName plugin name
     * @param displayName plugin display name
     * @return display name
     */
    protected static String getPropertyDisplayName(String pluginName, String displayName) {
        // Builds the resource key "<plugin>.<field>.property.display.name"; for example
        // ("bw.jrmi.lookup", "port") gives "bw.jrmi.lookup.port.property.display.name".
        String propertyKey = pluginName + "." + displayName + ".property.display.name";
        return (ResourceManager.manager.getString(propertyKey));
    }
    
    /**
     * Returns null rather than an empty array when nothing is missing; otherwise it returns one
     * error per empty field, host first and then port.
     */
    public ConfigError[] getConfigErrors() {
        ArrayList<ConfigError> errors = new ArrayList<ConfigError>();
            
        if (host.equals("")) {
            Object[] tokens = new Object[]{getPropertyDisplayName("bw.jrmi.lookup", "registryHost")};
            // The COMMON bundle is registered before each error is created so the message code can
            // be resolved.
            ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
            ConfigError error = ConfigErrorsHelperBW.createConfigError(EMPTY_FIELD_MESSAGE, tokens);
            errors.add(error);
        }
        
        if (portString.equals("")) {
            Object[] tokens = new Object[]{getPropertyDisplayName("bw.jrmi.lookup", "port")};
            ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
            ConfigError error = ConfigErrorsHelperBW.createConfigError(EMPTY_FIELD_MESSAGE, tokens);
            errors.add(error);
        }
        
        if (errors.size() == 0)
            return null;
        
        return errors.toArray(new ConfigError[errors.size()]);
    }


    /**
     * @see com.tibco.pe.plugin.Activity#setConfigParms(com.tibco.xml.datamodel.XiNode,
     *      com.tibco.bw.store.RepoAgent)
     */
    public void setConfigParms(XiNode xiNode,
                               RepoAgent agent,
                               ProcessDefinitionContext processDefinitionContext)
                            throws ActivityException{
        super.setConfigParms(xiNode, agent);
                 
        try {
            // The configured library is loaded into the shared class loader only at run time, so
            // the classes of looked-up objects can be found.
            if (agent.isRuntime())
	            SharedClassLoader.updateClassLoader(agent, XiChild.getString(xiNode, LIBRARY_FIELD));
	            
	        host = XiChild.getString(xiNode, HOST_FIELD);
	        if (host==null) host = "localhost";
	        
	        portString = XiChild.getString(xiNode, PORT_FIELD);
			// If getInt throws, for example on an empty or non-numeric field, the exception is
			// dropped and 1099 stays as the port.
			port = 1099;
			try {port = XiChild.getInt(xiNode, PORT_FIELD);}
			catch (Exception e) {}    
	        remoteName = XiChild.getString(xiNode, REMOTE_NAME_FIELD);
        } catch (Exception e) {
            // Any failure while reading configuration, including the class loader update, is
            // wrapped as BW-JAVA-100011, and the schema below is then not rebuilt.
            throw new JavaPluginException(e, "BW-JAVA-100011");
    	}
    	
        // A fresh schema is built on each call; because lookupInputClass and lookupOutputClass are
        // static, the most recently configured instance sets them for all instances.
        MutableSchema model = SmFactory.newInstance().createMutableSchema();

        /*
         * Create input/output type definition
         */
        MutableType inputType =
            MutableSupport.createType(model, "RMILookupInputClass");
        MutableType outputType =
            MutableSupport.createType(model, "RMILookupOutputClass");
        lookupInputClass = MutableSupport.createElement(model,
                "RMILookupInputClass", inputType);
        // The single optional input field lets a caller override the configured object name on
        // each call.
        MutableSupport.addOptionalLocalElement(inputType,
                "remoteObjectName", XSDL.STRING);

        lookupOutputClass = MutableSupport.createElement(model,
                "RMILookupOutputClass", outputType);
        // The output holds only the key of the checked-in object, not the object itself.
        MutableSupport.addOptionalLocalElement(outputType,
                "object", UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);

    }
	
	/**
     * @see com.tibco.pe.plugin.Activity#eval(com.tibco.pe.plugin.ProcessContext,
     *      com.tibco.xml.datamodel.XiNode)
     */
    public XiNode eval(ProcessContext ctx, XiNode xiNode)
            throws ActivityException {
            
        XiNode result = xiFactory.createElement(
                lookupOutputClass.getExpandedName());
        // The result element is wrapped in a document node, and eval returns that document.
        XiNode pNode = xiFactory.createDocument();
        pNode.appendChild(result);
 
		// the input values are under the first child
        XiNode in = XiChild.getFirstChild(xiNode);
		// A missing input field reads as "", so the configured name is used; for example, input
		// "Orders" overrides a configured "Billing", while input "" keeps "Billing".
		String remoteOb = XiChild.getString(in, REMOTE_NAME_FIELD, "");
		String lookupName = remoteName;
		if (!remoteOb.equals("")) lookupName = remoteOb;
        // Null, empty and whitespace-only names all fail here before the registry is contacted.
        if (lookupName == null || lookupName.trim().equals("")) 
			throw new JavaPluginException("BW-JAVA-000015", getPropertyDisplayName("bw.jrmi.lookup", "remoteObjectName"));
		try {
			// Registry.lookup throws for an unbound name, so a missing object ends in the catch
			// below rather than in a null result.
			Remote ob = JRMIStarter.getRegistry(host, port).lookup(lookupName);
		    if (ob != null) {
                // The found object must be Serializable; if it is not, the cast fails and the
                // catch below reports it. The key returned by the check-in becomes the text of the
                // object field.
                String key = ctx.checkinObject((Serializable) ob);
                XiNode ref = xiFactory.createElement(OBJECT_FIELD, key);
                result.appendChild(ref);
			}
		}
		catch (Exception e) {
			// Every failure in this block, including exceptions already raised by getRegistry, is
			// wrapped again with its localized message.
			throw new JavaPluginException(e, "BW-JAVA-000015", e.getLocalizedMessage());
		}

        return pNode;
    }

}
