/*
 * Process starter that publishes a remote server object in an RMI registry and starts one process
 * instance for each incoming call. setConfigParms reads the host, port, object name and library,
 * and builds the output schema, optionally adding a data element copied from a configured schema.
 * activate binds a JRMIRequestHandler under the object name, and deactivate unbinds it. Calls
 * reach start through that handler, which raises an event carrying the request and the remote
 * object. The static getRegistry caches registries by host and port, and JRMILookup uses the same
 * cache.
 */
package com.tibco.plugin.java;

import com.tibco.bw.store.RepoAgent;
import com.tibco.im.jrmi.Request;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.util.ResourceManager;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.xdata.UtilitySchema;

import java.rmi.AlreadyBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * <div class="javadoc">
 *      A plugin to receive RMI calls from outside BW 
 *		and start processes as a result of the RMI call<br> 
 * <div>
 */
public class JRMIStarter extends EventSource implements JRMIConstants {
	/**
	 * Created on the first activation and then reused, so a later activation binds the same
	 * exported object again.
	 */
	protected JRMIRequestHandler handler = null;
	protected final static String EMPTY_FIELD_MESSAGE = "BW-COMMON-100004";
	protected String host = "localhost";
	protected String portString = "";
	protected int port = -1;
	protected String remoteName = "";
	/**
	 * Static cache keyed "host:port", for example "localhost:1099"; nothing in this class ever
	 * removes an entry.
	 */
	protected static Hashtable registries = new Hashtable();
	/**
	 * True only between a successful activate and the next deactivate.
	 */
	protected boolean active = false;
	
    /**
     * Schema element of the starter output
     */
    protected SmElement starterOutputClass = null;
    /**
     * Stays null unless the configured data schema resolves to an element that has a content
     * model.
     */
    protected SmElement dataElement = null;

    public SmParticleTerm getOutputTerm() {
        return starterOutputClass;
    }
    
	/**
	 * For the literal host "localhost" it first tries to create a registry in this JVM; if that
	 * export fails, for example because a registry already uses the port, it connects to the
	 * existing one instead. Any other host, including an IP address, is only connected to.
	 */
	public static Registry getRegistry(String host, int port) throws ActivityException {
		Registry registry = (Registry)registries.get(host + ":" + port);
		if (registry == null) {
			try {
				if (host.equals("localhost")) registry = LocateRegistry.createRegistry(port);
				else registry = LocateRegistry.getRegistry(host, port);
	        } catch (ExportException e) {
				try {
					if (host.equals("localhost")) registry = LocateRegistry.getRegistry(port);
					else registry = LocateRegistry.getRegistry(host, port);
				} catch (RemoteException re) {
					throw new JavaPluginException(re, "BW-JAVA-000015");
				}
			} catch (RemoteException e) {
				throw new JavaPluginException(e, "BW-JAVA-000015");
	        }
	       	// A null registry counts as a failure, so nothing null is ever cached.
	       	if (registry == null) throw new JavaPluginException("BW-JAVA-000015");
	       	registries.put(host + ":" + port, registry);
		}
		return registry;
	}

	public boolean isActive() {
		return this.active;
	}

    /**
     *
     * This function will localize the display names.
     * @param pluginName plugin name
     * @param displayName plugin display name
     * @return display name
     */
    protected static String getPropertyDisplayName(String pluginName, String displayName) {
        String propertyKey = pluginName + "." + displayName + ".property.display.name";
        return (ResourceManager.manager.getString(propertyKey));
    }
	
    /**
     * Returns null when no field is empty; otherwise it returns up to three errors, in the order
     * object name, host, port.
     */
    public ConfigError[] getConfigErrors() {
        ArrayList<ConfigError> errors = new ArrayList<ConfigError>();
            
        if (remoteName.equals("")) {
            Object[] tokens = new Object[]{getPropertyDisplayName("bw.jrmi.lookup", "remoteObjectName")};
            ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
            ConfigError error = ConfigErrorsHelperBW.createConfigError(EMPTY_FIELD_MESSAGE, tokens);
            errors.add(error);
        }
        
        if (host.equals("")) {
            Object[] tokens = new Object[]{getPropertyDisplayName("bw.jrmi.starter", "registryHost")};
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
     * @see com.tibco.pe.plugin.EventSource#setConfigParms(com.tibco.xml.datamodel.XiNode,
     *      com.tibco.bw.store.RepoAgent)
     */
    public void setConfigParms(XiNode xiNode,
                               RepoAgent agent,
                               ProcessDefinitionContext processDefinitionContext) throws ActivityException {
        super.setConfigParms(xiNode, agent);
                
		try {
        	// The library is loaded into the shared class loader only at run time, so the classes
        	// of incoming arguments can be resolved.
        	if (agent.isRuntime())
            	SharedClassLoader.updateClassLoader(agent, XiChild.getString(xiNode, LIBRARY_FIELD));
            host = XiChild.getString(xiNode, HOST_FIELD);
            if (host == null) host = "localhost";
            portString = XiChild.getString(xiNode, PORT_FIELD);
            // A null port text becomes "" so getConfigErrors can report it; the port number is
            // then left unchanged, which is -1 on first configuration.
            if (portString == null) portString = "";
            if (!portString.equals(""))
                port = XiChild.getInt(xiNode, PORT_FIELD);
            remoteName = XiChild.getString(xiNode, REMOTE_NAME_FIELD);
		} catch (Exception e) {
			// Any failure while reading the configuration is wrapped as BW-JAVA-100012, and the
			// output schema is then not rebuilt.
			throw new JavaPluginException(e, "BW-JAVA-100012");
		}
    	
        // The output schema is rebuilt on every configuration call, with optional request and
        // reply object references.
        MutableSchema model = SmFactory.newInstance().createMutableSchema();
        
        MutableType outputType = MutableSupport.createType(
                    model, "RMIOutputClass");
        starterOutputClass = MutableSupport.createElement(model,
                "RMIOutputClass", outputType);

        MutableSupport.addOptionalLocalElement(outputType,
                "request", UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);
        MutableSupport.addOptionalLocalElement(outputType,
                "reply", UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);

        XiNode child = XiChild.getChild(xiNode, DATA_SCHEMA_FIELD);
        // Reset first so that a removed or unresolvable data schema leaves no element from an
        // earlier configuration.
        dataElement = null;
        if (child != null) {
            try {
                TypeReference inType = new TypeReference(child);
                // The type reference is resolved against the process's namespace mapper and scope
                // providers.
                SmParticleTerm inputTerm = inType.resolveTerm(
                        agent,
                        processDefinitionContext.getNamespaceMapper(),
                        processDefinitionContext.getProcessScopeProvider(),
                        processDefinitionContext.getProcessScopeWsNsProvider());
            
                // Only an element is used; any other kind of term leaves dataElement null with no
                // error.
                if (inputTerm instanceof SmElement) {
                    MutableType inputType = MutableSupport.createType(model, "Data");

                    SmElement e = (SmElement)inputTerm;
                    SmModelGroup mg = e.getType().getContentModel();
                
                    if (mg != null) {
                        // Copies each top-level particle of the configured element, with its
                        // minimum and maximum occurrence, into the local Data type, so the
                        // output's data element has that element's children but not its name.
                        for (Iterator it = mg.getParticles(); it.hasNext();) {
                            SmParticle p = (SmParticle)it.next();
                            MutableSupport.addParticleTerm(inputType, p.getTerm(), p.getMinOccurrence(), p.getMaxOccurrence());
                        }
                        dataElement = MutableSupport.addOptionalLocalElement(outputType, "data", inputType);
                    }
                }
            } catch (Exception e) {
                throw new JavaPluginException(e, "BW-JAVA-100012");
            }
        }       
    }

	/**
	 * Binds the request handler in the RMI registry
	 */
	public synchronized void activate() throws ActivityException {
      	try {
	       	if (handler == null) {
				// The class-loader property is set before the handler is created, and creating the
				// handler exports it; this property applies to the whole JVM.
				System.setProperty("java.rmi.server.RMIClassLoaderSpi", "com.tibco.pe.plugin.SharedClassLoaderSpi");
   				handler = new JRMIRequestHandler(this);
   			}
   			try {
				// bind throws AlreadyBoundException when the name is already taken, for example by
				// an earlier activation; rebind then replaces that binding with this handler.
				getRegistry(host, port).bind(remoteName, handler);
			} catch (AlreadyBoundException e) {
				getRegistry(host, port).rebind(remoteName, handler);
			}
		} catch (RemoteException e) {
			// On a registry failure active stays false; it becomes true only after bind or rebind
			// returns.
			active = false;
			throw new JavaPluginException(e, "BW-JAVA-000015", e.getLocalizedMessage());
		}
		active = true;
	}
	
	/**
	 * Unbinds the request handler from the RMI registry
	 */
	public synchronized void deactivate() {
		if (active) {
			try {
				// Unbind failures are only printed, and active is cleared anyway so that a later
				// activate binds again.
				getRegistry(host, port).unbind(remoteName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			active = false;
		}
	}

	/**
	 * Called by the request handler for each incoming RMI call
	 */
	public void start(Request serverRequest, Remote remoteObject) throws RemoteException {
		// Each call raises a separate event through the inherited context; a null request or
		// remote object is passed on unchanged.
		context.newEvent(null, new JRMIEventContext(repoAgent, starterOutputClass, dataElement, serverRequest, remoteObject));
	}
}
