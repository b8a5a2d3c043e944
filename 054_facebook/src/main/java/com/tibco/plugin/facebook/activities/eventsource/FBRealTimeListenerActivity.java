/*
 * Runs a Facebook real-time listener as a process starter. setConfigParms reads the designer
 * settings into host, port, SSL, keystore and callback data, and builds the output and error
 * schemas. init creates the HTTP listener and client and registers this source in FBDomain under
 * the trimmed process path. activate validates the settings and starts the listener, while
 * deactivate and destroy stop and unregister it. Received notifications come back through
 * newEvent, which hands them to the engine context, and the mbActive flag keeps activate and
 * deactivate from acting twice.
 */
package com.tibco.plugin.facebook.activities.eventsource;

import com.tibco.ae.designerapi.util.ObfuscationUtils;
import com.tibco.bw.service.serviceAgent.GlobalResources;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.facebook.FBPluginException;
import com.tibco.plugin.facebook.FBPluginExceptionsLoader;
import com.tibco.plugin.facebook.LogUtil;
import com.tibco.plugin.facebook.MessageCode;
import com.tibco.plugin.facebook.api.RealTimeListenerClient;
import com.tibco.plugin.facebook.util.KeyTools;
import com.tibco.plugin.facebook.util.Pair;
import com.tibco.plugin.facebook.util.StringUtil;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.util.NameUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.security.SecureRandom;

public class FBRealTimeListenerActivity extends EventSource implements
        PluginConstants, MessageCode {

    private static final long serialVersionUID                = 1L;
    public static final String OUTBOUND_MSG_METHOD = "notifications";

    protected SmElement inputClass = null;

    protected SmElement outputClass = null;

    protected SmElement[] errorClass = null;

    protected String projectName = null;

    /**
     * True between a successful activate and the next deactivate; isActive reports it.
     */
    protected boolean mbActive = false;


    /**
     * Created in initOutboundListener during init, so it is null before init has run.
     */
    protected FBRealTimeListener  outboundListener = null;

    protected RealTimeListenerClient postClient = null;

    /**
     * Keystore file and password are filled only when SSL is enabled; the password holds the
     * decrypted value.
     */
    protected String keyStoreFile = null;

    protected String keyStorePass = null;

    private String host;

    private int port;

    private boolean ssl;

    private String processURL;

    /**
     * Built from ssl, host, port and processURL; its toString becomes the callback URL in
     * PostParams, and destroy takes a non-null value as proof that setConfigParms got this far.
     */
    private Address address;

    private PostParams postParams;
    
    /**
     * Raw text of the chkJsonOutput setting: createOutput needs exactly "true", while isJsonOutput
     * accepts "true" in any case.
     */
    private String jsonOutput;

    @SuppressWarnings("deprecation")
    public void setConfigParms(XiNode configParms, RepoAgent repoAgent,
            ProcessDefinitionContext procDef) throws ActivityException {
        super.setConfigParms(configParms, repoAgent);

        projectName = KeyTools.getProjectName(repoAgent);
        // The process name becomes a service path, and trimProcessURL then drops its extension and
        // spaces; the result is the key this source is registered under in FBDomain.
        processURL = trimProcessURL(NameUtils.getServicePath(procDef.getName()));
        String objectType = XiChild.getString(configParms,
                ExpandedName.makeName("listenerObjectType"));
        String fields = XiChild.getString(configParms,
                ExpandedName.makeName("listenerFields"));
        jsonOutput = XiChild.getString(configParms,
                ExpandedName.makeName("chkJsonOutput"));
        
        try {
            // parseBoolean yields false for null or any text other than "true" in any case, so a
            // missing setting means plain HTTP.
            ssl = Boolean.parseBoolean(XiChild.getString(configParms, ExpandedName.makeName("enableSSL")));
        } catch (Exception e) {
            ssl = false;
        }

        // Host
        String dmzHost = System.getProperty("com.tibco.plugin.facebook.realtimelistener.proxy.host");
        // A non-empty system property takes precedence over the configured bwIPAddress; an empty
        // property counts as unset.
        if (dmzHost != null && !dmzHost.equals("")) {
            host = dmzHost;
        } else {
            // No DMZ set
            host = XiChild.getString(configParms, ExpandedName.makeName("bwIPAddress"));
        }

        String dmzPort = System.getProperty("com.tibco.plugin.facebook.realtimelistener.proxy.port");
        if (dmzPort != null && !dmzPort.equals("")) {
            // A non-numeric property value throws NumberFormatException out of setConfigParms.
            port = new Integer(dmzPort);
        } else {
            // No DMZ set
            try {
                port = XiChild.getInt(configParms, ExpandedName.makeName("bwPort"));
            } catch (XmlAtomicValueCastException e) {
                e.printStackTrace();
            }
        }
        // The address is captured here, before host and port are read again below, so the callback
        // URL keeps the property values when those are set.
        address = new Address(ssl, host, port, processURL);

        // Must come after address is assigned, because the PostParams constructor reads address
        // for callback_url.
        postParams = new PostParams(configParms, repoAgent);
        if (ssl) { //init the keystore file and password if this eventsource enable the ssl access mode
            keyStoreFile = XiChild.getString(configParms, ExpandedName.makeName("listenerKeyStoreFile"), null);
            // Null becomes empty and whitespace is trimmed, so validConfig can detect a missing
            // keystore by comparing with "".
            keyStoreFile = keyStoreFile == null ? "" :keyStoreFile.trim();
            keyStorePass = XiChild.getString(configParms, ExpandedName.makeName("listenerKeyStorePwd"), null);
            keyStorePass = keyStorePass == null ? "" :keyStorePass.trim();
            keyStorePass = ObfuscationUtils.decrypt(keyStorePass);

        }
        
        // From here on, getHost, getPort and validConfig see the configured host and port; a port
        // that is not an integer falls back to 80.
        host = XiChild.getString(configParms,
                ExpandedName.makeName("bwIPAddress"));
        try {
            port = XiChild.getInt(configParms,
                    ExpandedName.makeName("bwPort"));
        } catch (XmlAtomicValueCastException e) {
            port = 80;
        } 
        
        createOutput(objectType, fields, jsonOutput);
        createError();
    }

    @Override
    public void init(EventSourceContext context) throws ActivityException {
        super.init(context);
        GlobalResources.init(repoAgent);
        initOutboundListener();
        // Registration happens only after the listener exists, under the same processURL that
        // destroy removes.
        FBDomain.getInstance().addEventSource(processURL,this);
    }

    private void initOutboundListener() {
        postClient = new RealTimeListenerClient();
        outboundListener = new FBRealTimeListener(this);
        outboundListener.init();
    }

    @Override
    public void activate() throws ActivityException {
        LogUtil.debug("BW-FB-100000", new String[0]);
        LogUtil.debug("BW-FB-100001", new String[]{"RealTimeListener"});
        // A second activate while already running does nothing.
        if (mbActive) {
            return;
        }

        // Fails before anything starts, so a bad configuration leaves mbActive false.
        validConfig();

        LogUtil.debug("BW-FB-100004",new String[]{"Listener host is: [" +host +"]," +
                "port is:[" +port +"]\n The call back url is: " + postParams.callback_url});
        try {
            outboundListener.activate();
        } catch (Exception e) {
            LogUtil.error("BW-FB-700001",  e.getMessage());
            // Any start failure is rethrown as FBPluginException and mbActive stays false, so a
            // later activate tries again.
            throw new FBPluginException("BW-FB-700001", "Exception in starting tomcat.", e.getMessage());
        
        }

        mbActive = true;
    }


    private void validConfig() throws ActivityException {
        // An empty host or a port of 0 stops activation.
        if ("".equals(host) || port == 0){
            throw new ActivityException("BW-FB-700001",
                    "The host or port is empty!", configParms);
        }
        // With SSL on, both the keystore file and the password must be non-empty; with SSL off
        // they are not checked.
        if (isSSL() && ("".equals(keyStoreFile) || "".equals(keyStorePass))){
            throw new ActivityException("BW-FB-700001", 
                    "No key store file or key store password", configParms);
        }
    }

    /**
     * Example: "Processes/My Listener.process" becomes "Processes/MyListener". Only the text from
     * the last dot on is cut, and only when some dot sits past index 0; all spaces are then
     * removed. Input that StringUtil.isEmpty accepts is returned unchanged.
     */
    private String trimProcessURL(String processURL) {
        if(StringUtil.isEmpty(processURL)){
            return processURL;
        }
        String afterTrim = processURL;
        if (processURL.indexOf(".")>0){
            afterTrim = processURL.substring(0,processURL.lastIndexOf('.'));
        }
        afterTrim = afterTrim.replaceAll(" ", "");
        return afterTrim;
    }

    @Override
    public void deactivate() {
        if (mbActive) {
            outboundListener.deactivate();
            mbActive = false;
        }
    }

    @Override
    public void destroy() {
        // Unregisters only when address was set; the listener is destroyed in every case, so
        // destroy expects init to have created it.
        if (address!=null){
            FBDomain.getInstance().removeEventSource(processURL);
        }
        outboundListener.destroy();
    }

    @Override
    public SmElement getOutputClass() {
        return outputClass;
    }

    @Override
    public SmParticleTerm getOutputTerm() {
        return outputClass;
    }

    @Override
    public SmParticleTerm[] getErrorTerms() {
        return errorClass;
    }

    public RepoAgent getRepoAgent() {
        return this.repoAgent;
    }

    /*
    * Passes a received notification on to the process engine.
    */
    void newEvent(XiNode data, FBEventContext eventContext) {
        // A null context throws IllegalStateException instead of dropping the message.
        if (context != null) {
            LogUtil.debug("BW-FB-100004", new String[]{"Received a new message for this Facebook"});
           context.newEvent(data, eventContext);
        } else {
            throw new IllegalStateException("The context for "
                    + this.toString() + " is null");
        }
    }

    /**
     * If jsonChk is exactly "true", Output holds one required jsonString. Otherwise it holds a
     * required object and repeating entry elements with optional uid, id and time. Each entry also
     * gets repeating changed_fields for "User" (any case) or changes for any other object type.
     */
    private void createOutput(String objectName, String fieldsStr, String jsonChk) {
        MutableSchema schema = SmFactory.newInstance().createMutableSchema();

        MutableType type = MutableSupport.createType(schema, "outputType");
        
        if("true".equals(jsonChk)){
            MutableSupport.addRequiredLocalElement(type, "jsonString",
                    XSDL.STRING);

            outputClass = MutableSupport.createElement(schema, "Output", type);
        } else {
            MutableType entryType = MutableSupport.createType(schema, "entryType");
            MutableSupport.addOptionalLocalElement(entryType, "uid", XSDL.STRING);
            MutableSupport.addOptionalLocalElement(entryType, "id", XSDL.STRING);
            if(objectName.equalsIgnoreCase("User")){
                MutableSupport.addRepeatingLocalElement(entryType, "changed_fields", XSDL.STRING);
            } else {
                MutableSupport.addRepeatingLocalElement(entryType, "changes", XSDL.STRING);
            }
            MutableSupport.addOptionalLocalElement(entryType, "time", XSDL.STRING);
            MutableSupport.addRequiredLocalElement(type, "object", XSDL.STRING);
            MutableSupport.addRepeatingLocalElement(type, "entry", entryType);
            outputClass = MutableSupport.createElement(schema, "Output", type);
        }
    }

    @Override
    public boolean isActive() {
        return mbActive;
    }

    @Override
    public boolean wantsOutputValidated() {
        return false;
    }
    
    private void createError() {
        FBPluginExceptionsLoader loader = FBPluginExceptionsLoader
                .getInstance();
        // Order is fixed as plugin, connection, then OAuth; getErrorTerms returns this array
        // itself.
        errorClass = new SmElement[3];
        errorClass[0] = loader.getFBPluginException();
        errorClass[1] = loader.getFBConnectionException();
        errorClass[2] = loader.getFBOauthException();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isSSL() {
        return ssl;
    }

    public String getServiceKey() {
        // Always returns null.
        return null;
    }

    public Object getAddress() {
        return address;
    }

    public FBRealTimeListener getOutboundListener() {
        return outboundListener;
    }

    public PostParams getPostParam() {
        return postParams;
    }

    public RealTimeListenerClient getPostClient() {
        return postClient;
    }
    
    public boolean isJsonOutput() {
        return "true".equalsIgnoreCase(jsonOutput);
    }

    public String getKeyStoreFile() {
        return keyStoreFile;
    }

    public void setKeyStoreFile(String keyStoreFile) {
        this.keyStoreFile = keyStoreFile;
    }

    public String getKeyStorePass() {
        return keyStorePass;
    }

    public void setKeyStorePass(String keyStorePass) {
        this.keyStorePass = keyStorePass;
    }

    /**
     * A non-static inner class, so each instance belongs to one activity and reads that activity's
     * address.
     */
    public class PostParams {

        public String objectType;

        public String fields;

        public String callback_url;

        public String access_token;

        public String verify_token;

        public String appId;

        public int port;


        public PostParams(XiNode configParms, RepoAgent repoAgent) {
            objectType = XiChild.getString(configParms,
                    ExpandedName.makeName("listenerObjectType"));
            fields = XiChild.getString(configParms,
                    ExpandedName.makeName("listenerFields"));
            appId = XiChild.getString(configParms,
                    ExpandedName.makeName("fbAppID"));
            access_token = XiChild.getString(configParms,
                    ExpandedName.makeName("fbAccessToken"));
            // A random number paired with the project name through Pair.toKey gives a verify token
            // that changes with every construction.
            String randomStr = new Integer(Math.abs(new SecureRandom().nextInt())).toString();
            verify_token = new Pair<String, String>(KeyTools.getProjectName(repoAgent), randomStr).toKey();
            callback_url = address.toString();

        }
    }
}
