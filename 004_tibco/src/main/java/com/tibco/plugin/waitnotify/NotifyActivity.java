/*
 * Sets up and runs an activity that wakes tasks waiting on a wait/notify group. setConfigParms
 * reads the sharedConfig reference and turns it into the group name. It also builds the input
 * schema: an optional key and timeout, plus a required payload element when getDataElement can
 * resolve one from the shared resource's xsdString. Any problems found while configuring are
 * gathered in configError and returned by getConfigErrors, and init refuses to run without a
 * reference. eval reads key, timeout and payload from the input and passes them with the group to
 * engine.wakeUp.
 */
package com.tibco.plugin.waitnotify;

import com.tibco.bw.store.RepoAgent;
import com.tibco.bw.util.QNameLoadSaveUtils;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.waitnotify.WaitNotifier;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.LocationSieveFromImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.nsutils.WsLocationSieveFromImportRegistry;
import com.tibco.xml.nsutils.XiNodeImportRegistry;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.SmNamespaceProviderLocationSifted;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceProviderLocationSifted;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;
import com.tibco.xml.xdata.xpath.Variable;

import java.util.ArrayList;

/**
 * Notify activity: wakes up the tasks waiting on the wait/notify group named by
 * its shared configuration, optionally handing them a payload.
 */
public class NotifyActivity extends Activity {
    
    /**
     * Unqualified element names used to read the activity configuration and the shared resource.
     */
    static final ExpandedName sharedConfigName;
    static final ExpandedName configName;
    static final ExpandedName xsdStringName;
    static final ExpandedName keyName;
    static final ExpandedName timeoutName;
    static final ExpandedName localOnlyName;
    
    static {
    	try {
			MessageBundleManager.addResourceBundle(WaitNotifyPluginException.WAITNOTIFY_PLUGIN_MSG, WaitNotifyPluginException.WAITNOTIFY_PACKAGE);
		}catch(Exception e) {
			// A failure to register the message bundle is only printed, so the class still loads.
			e.printStackTrace();
		}

        sharedConfigName = ExpandedName.makeName("sharedConfig");
        configName = ExpandedName.makeName("config");
        xsdStringName = ExpandedName.makeName("xsdString");
        keyName = ExpandedName.makeName("key");
        timeoutName = ExpandedName.makeName("timeout");
        localOnlyName = ExpandedName.makeName("localOnly");
    }
    
    /**
     * Built anew on each setConfigParms call and returned by getInputClass; it is null before
     * configuration.
     */
    private SmElement inputType;
    protected ArrayList configError = new ArrayList();
    

    /**
     * The wait/notify "group" of this activity instance, derived from the
     * shared configuration reference.
     */
    protected String group;
    
    /**
     * The repository URI of the notifySharedConfig that defines the wait/notify
     * group of this activity.
     */
    protected String repoRef;
    
    /**
     * Name of the payload element, if there is one.
     */
    protected ExpandedName payloadName = null;
    
    /**
     * If true, the payload exists (and payloadName names it.)
     */
    protected boolean payload = false;
    
    @Override
	public void setConfigParms(XiNode config, RepoAgent worker, ProcessDefinitionContext defContext) throws ActivityException {
        super.setConfigParms(config, worker);
        
        // Errors from an earlier configuration are cleared, so only the current ones are reported.
        configError.clear();
        
        repoRef = XiChild.getString(config,sharedConfigName);
        
        this.group = convertGroupName(repoRef); 
        
        // build the InputClass
        SmFactory smFactory = SmFactory.newInstance();
        // Each configuration builds a fresh schema that holds the notifyInput type and the input
        // element.
        MutableSchema ms = smFactory.createMutableSchema();
        MutableType mt = MutableSupport.createType(ms, "notifyInput");
        MutableSupport.addOptionalLocalElement(mt, "key", XSDL.STRING);
        // Both elements are optional; eval falls back to "" and 0 when they are absent.
        MutableSupport.addOptionalLocalElement(mt, "timeout", XSDL.LONG);
        
        // add the payload element from the shared configuration, if any
        SmParticleTerm pData = getDataElement(repoRef,worker,defContext,this.configError);
        if (pData != null) {
            
           payload = true;
           payloadName = pData.getExpandedName();
            // The payload term appears exactly once (min 1, max 1), so it is required whenever it
            // is configured.
            MutableSupport.addParticleTerm(mt, pData, 1, 1);
            }
        
        inputType = MutableSupport.createElement(ms, "input", mt);       
        
        try {
            // If locking the schema fails, a config error is added, but inputType has already been
            // assigned.
            ms.lock(new DefaultSchemaErrorHandler());
        } catch (SmException e) {
            configError.add(ConfigErrorsHelperBW.createConfigError(
                    2,
                    TraceMessageBW.build("BW-GENERAL-100003"),
                    e.getMessage()));
        }
    }
    
    /**
     * Strips the "/tibco/public/designer/" prefix and the underscore that starts
     * the last path segment; other names are returned unchanged.
     */
    public static String convertGroupName(String n) {
        // Null and empty names are returned as they are.
        if (n == null || n.length() < 1)
            return n;
        if (n.startsWith("/tibco/public/designer/")) {
            String nLocal = n.substring("/tibco/public/designer/".length());
            // Only the last "/_" is changed. "/tibco/public/designer/a/_b" becomes "a/b",
            // "/tibco/public/designer/_x" becomes "x", and "a/_b/_c" after the prefix becomes
            // "a/_b/c".
            int ind = nLocal.lastIndexOf("/_");
            if (ind < 0) {
                if (nLocal.startsWith("_")) {
                    nLocal = nLocal.substring(1);
                }
            } else {
                nLocal = nLocal.substring(0, ind + 1) + nLocal.substring(ind + 2);
            }
            n = nLocal;
        }
        return n;
    }
    
    /**
     * Returns the payload term described by the shared configuration, or null.
     * Problems are added to configError.
     */
    public static synchronized SmParticleTerm getDataElement(String repoRef,RepoAgent worker, ProcessDefinitionContext defContext,ArrayList configError) throws ActivityException {
        // Loads the shared resource through the repository's object provider and reads its config
        // child. If an xsdString node is present, it resolves it into a schema term, taking
        // namespaces and xsd:import entries into account. The method returns null when the
        // reference is empty, the load fails, there is no xsdString, or resolution throws. Being
        // static and synchronized, it runs one call at a time across all instances.
        XiNode data = null;
        
        SmParticleTerm xsdType = null;
        
        if (repoRef == null || repoRef.length() <= 0)
            return null;
        
        // The repository URI is used both for the object lookup and as the base for resolving
        // import locations.
        String repoRef2 = worker.getRepoURI(repoRef);
        
        ObjectProvider oprov = null;
               
        try {
             oprov = worker.getObjectProvider();
                
            // register a factory that can create the Object
             String CLASS = XiNode.class.getName();
     	     String TYPE = "sharednotify";
     	    
     	     try {
     	    	 // Registering this factory is what lets getObject build an XiNode for the
     	    	 // "sharednotify" type. A NotAllowedException is swallowed and the lookup still
     	    	 // goes ahead.
     	    	 oprov.registerFactory(TYPE, CLASS, new SharedResourceObjectFactory(), false);
     	     } catch(NotAllowedException e) {
     	    	 // ignored
     	     }
             
             data = (XiNode) oprov.getObject(repoRef2, XiNode.class, false);
        }  catch (Exception ex) {
            
            // Any failure to reach or load the resource is recorded with repoRef. data stays null,
            // so the method returns null.
            configError.add(ConfigErrorsHelperBW.createConfigError(
                    2,
                    TraceMessageBW.build("BW-GENERAL-100005", repoRef),
                    ex.getMessage()));      
        } 
        
        if (data!=null) {
            try {
                XiNode dataConfig = XiChild.getChild(data, configName);
                // localOnly defaults to false when it is absent.
                boolean localOnly = XiChild.getBoolean(dataConfig, localOnlyName,
                        false);
             	// Only at runtime is the WaitNotifier property "Implementation." plus the
             	// unconverted repoRef set to "false".
             	if (worker.isRuntime() && localOnly) {
                     WaitNotifier.props.setProperty("Implementation." + repoRef, "false");
                }
                     
                XiNode xsdNode = XiChild.getChild(dataConfig, xsdStringName);
    
                // Prefixes come from the shared resource document, and the XML Schema namespace is
                // made sure to have a prefix.
                NamespaceImporter resolver = QNameLoadSaveUtils.readNamespaces(data);
                resolver.getOrAddPrefixForNamespaceURI("http://www.w3.org/2001/XMLSchema","xsd");
    
                if (xsdNode != null) {
                    // The xsd:import children of the config node feed the location sieves, which
                    // resolve against the designer root and repoRef2.
                    XiNodeImportRegistry importRegistry = new XiNodeImportRegistry(dataConfig, ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","import"));
    
                    String designerRoot = worker.getVFileFactory().getRootDirectory().getFullURI(); 
                    SmNamespaceProviderLocationSifted sns = new SmNamespaceProviderLocationSifted(defContext.getProcessScopeProvider(), 
                            new LocationSieveFromImportRegistry(designerRoot, repoRef2, importRegistry));
    
                    WsNamespaceProviderLocationSifted wsns = new WsNamespaceProviderLocationSifted(defContext.getProcessScopeWsNsProvider(), 
                            new WsLocationSieveFromImportRegistry(designerRoot, repoRef2, importRegistry));
    
                    xsdType = new TypeReference(xsdNode).resolveTerm(worker, resolver, sns, wsns);
                }
                
            }catch (Exception e1) {
                // Any exception while reading or resolving is recorded, and the method returns
                // whatever xsdType held, normally null.
                configError.add(ConfigErrorsHelperBW.createConfigError(
                        2,
                        TraceMessageBW.build("BW-GENERAL-100004"),
                        e1.getMessage()));      
            }       
        }
            
        return xsdType;
        
    }
    
    
    @Override
	public void init(ActivityContext actContext) throws ActivityException {
        
        super.init(actContext);
        
        // Checked after super.init, so an activity with no shared reference fails at
        // initialization.
        if (repoRef == null || repoRef.length() < 1) {
            throw new WaitNotifyPluginException("BW-GENERAL-100001");
        }
        
        
    }

    
    
    public SmElement getInputClass() {
        return inputType;
    }

    
    /**
     * The activity produces no output.
     */
    public SmElement getOutputClass() {
        return null;
    }

    @Override
	public com.tibco.pe.plugin.ConfigError[] getConfigErrors()
    {
        
        // A missing reference is reported as the only error, and any errors already collected are
        // ignored.
        if (repoRef == null || repoRef.length() < 1)
            return new com.tibco.pe.plugin.ConfigError[] {ConfigErrorsHelperBW.createConfigError(2, 
                TraceMessageBW.build("BW-GENERAL-100001"), null)};
        
        // When there are no errors, the method returns null, not an empty array.
        if ((configError == null) || (configError.isEmpty()))
            return null;
        
        com.tibco.pe.plugin.ConfigError[] errors = new com.tibco.pe.plugin.ConfigError[configError.size()];
        for (int i = 0; i < configError.size(); i++) {
            errors[i] = (com.tibco.pe.plugin.ConfigError) configError.get(i);
        }
        return errors;
        
    }
    
	public void destroy() {}

    /**
     * Wakes up the tasks of this activity's group waiting on the given key,
     * passing a copy of the payload if one is configured. Always returns null.
     */
	public XiNode eval(ProcessContext pContext, XiNode activityInput)
            throws ActivityException
    {
               
        // The first child of the input node is the input element; without it, key stays "" and
        // timeout stays 0.
        XiNode waker_input = XiChild.getFirstChild(activityInput);
        String key = "";
        long timeout = 0;
        if (waker_input != null) {
            key = XiChild.getString(waker_input, keyName, "");
            timeout = XiChild.getLong(waker_input, timeoutName, 0);
        }
        
        Variable indata = null;
        
        if (payload) {
            XiNode mdl = XiChild.getChild(waker_input, payloadName);
            // The payload is copied into a new document so that the Variable does not share nodes
            // with the activity input.
            XiNode docNode = XiFactoryFactory.newInstance().copyNode(mdl);
            XiNode docRoot = XiFactoryFactory.newInstance().createDocument();
            docRoot.appendChild(docNode);
            indata = new Variable(docRoot);
        }
        

        // Without a payload, indata is null.
        engine.wakeUp(group, key, timeout, indata);
        
        
        // Always returns null, which matches getOutputClass returning null.
        return null;
               
        
    }
    
    
}
