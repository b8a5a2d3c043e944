/*
 * Builds the XML schema for an HTTP event source's configuration and output, and reads and writes
 * the XiNode data trees that follow that schema. The schema methods create types with
 * MutableSupport. getEventSourceOutputType assembles the request fields, an optional file-writing
 * group, declared headers, dynamic properties, parameters, an optional MIME element and a Context
 * element, then wraps them in a ProcessStarterOutput element. The data accessors find children by
 * the qualified names from the two implemented constant interfaces, and most getters fall back to
 * a default when a child is absent. The connection helpers each fetch an HttpConnection from the
 * repository and return one of its properties. The Headers and parameters container elements must
 * be created with the create methods before values are set or added in them.
 */
package com.tibco.bw.service.binding.bwhttp.config.factory;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpReceiveConfiguration;
import com.tibco.bw.service.binding.bwhttp.impl.HttpMessageUtils;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.share.attachments.AttachmentPolicyUtilities;
import com.tibco.plugin.share.attachments.FilePolicyReader;
import com.tibco.plugin.share.attachments.mime.MimeSchemaReader;
import com.tibco.plugin.share.context.ContextLoader;
import com.tibco.plugin.share.http.IHttpConnectionNameProvider;
import com.tibco.plugin.share.http.InlineParametersConstants;
import com.tibco.plugin.share.http.InlineParametersUtilities;
import com.tibco.plugin.share.http.objFact.HttpConnection;
import com.tibco.plugin.share.http.objFact.HttpConnectionUtilities;
import com.tibco.plugin.share.security.context.SecurityContextLoader;
import com.tibco.plugin.share.util.SimpleXiNodeUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implementing the two constant interfaces lets the QN_* names and DEFAULT_EVS_HEADERS be used
 * unqualified; the class has only static methods and no state.
 */
public class HttpEventSourceXiNodeUtilities implements HttpEventSourceConstants, InlineParametersConstants {

    /**
     * Adds a global httpConfig type and element to the given schema. The schema must already
     * declare a type named customType, because that type is looked up and reused as the type of
     * the repeating customField element. Every other child is optional.
     */
    public static void addEventSourceConfigType (MutableSchema schema) {
    	MutableType customTypeType = (MutableType)schema.getComponent(0,"customType");
        MutableType type = MutableSupport.createType(schema, "httpConfig");
        MutableSupport.addOptionalLocalElement(type, "sharedChannel", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(type, "parsePostData", XSDL.BOOLEAN);
        MutableSupport.addOptionalLocalElement(type, "Headers", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(type, "useHTTPAuthentication", XSDL.BOOLEAN);
        MutableSupport.addOptionalLocalElement(type, "exposeSecurityContext", XSDL.BOOLEAN);
        MutableSupport.addRepeatingLocalElement(type, "customField", customTypeType);
        MutableSupport.createElement(schema,"httpConfig", type);
    }
    
    /**
     * Reads the httpConfig element from the shared HTTP schema held by HttpConfigClass and throws
     * IllegalStateException if that schema has not been created. It relies on an httpConfig
     * element having been added to that schema, as addEventSourceConfigType does.
     */
    public static SmElement getEventSourceConfigType() {
        SmSchema schema = HttpConfigClass.getHttpSchema();
        if (schema == null) {
            throw new IllegalStateException("The HTTP schema is not created");
        }
        return (SmElement)schema.getComponent(1,"httpConfig");
    }

    /**
     * Each call builds a fresh schema, so the returned types never share components. Children come
     * in a fixed order: Method, RequestURI, HTTPVersion, the body, then Command, QueryString,
     * Header, Protocol, Port. Only the exact, case-sensitive outputStyle "String" gives a text
     * PostData body; any other value gives base64 BinaryContent, and a null outputStyle throws
     * NullPointerException. Example: writingToFile=false, outputStyle="Binary" yields Method,
     * RequestURI, HTTPVersion, BinaryContent, Command and so on.
     */
    public static MutableType getEventSourceOutputType(String name, String outputStyle, boolean writingToFile, long limit) {
        MutableSchema schema =  SmFactory.newInstance().createMutableSchema();         
        MutableType type = MutableSupport.createType(schema, "EventSourceOutput");
        MutableSupport.addOptionalLocalElement(type, "Method", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(type, "RequestURI", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(type, "HTTPVersion", XSDL.STRING);
        // Without file writing, the body is a single optional element placed directly in the type.
        if(!writingToFile) {
        	if(outputStyle.equals("String")) {
        		MutableSupport.addOptionalLocalElement(type, "PostData", XSDL.STRING);
        	} else {
        		MutableSupport.addOptionalLocalElement(type, "BinaryContent", XSDL.BASE64_BINARY);
        	}

        }else {
            // optional sequence of the file name and the content
            MutableModelGroup modelGroup = (MutableModelGroup)MutableSupport.createComponent(schema, 3);
            modelGroup.setCompositor(1);                    
            // Each particle made by createParticle is itself optional, so inside the group
            // FileName and the body can each be absent. FileName is added first, so it always
            // comes before the content.
            SmParticle p1 = createParticle(schema,"FileName", XSDL.STRING); 
            modelGroup.addParticle(p1);
            if(outputStyle.equals("String")) {
        		SmParticle p2 = createParticle(schema,"PostData", XSDL.STRING); 
        		modelGroup.addParticle(p2);
        	} else {
        		SmParticle p3 = createParticle(schema,"BinaryContent", XSDL.BASE64_BINARY);
        		modelGroup.addParticle(p3);
        	}
            // The group is attached as one particle term, which keeps FileName and the body
            // together as a unit in the sequence.
            MutableSupport.addParticleTerm(type, modelGroup, 0, 1);
        }
        // These fields follow the body in both branches, so their position does not depend on
        // writingToFile.
        MutableSupport.addOptionalLocalElement(type, "Command", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(type, "QueryString", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(type, "Header", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(type, "Protocol", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(type, "Port", XSDL.STRING);
        
        return type;
    }
    
    /**
     * Wraps a new local element of the given name and type in a particle that occurs zero or one
     * time. Both components are created in the caller's schema, so they belong to the type being
     * built there.
     */
    private static SmParticle createParticle(MutableSchema schema, String name, SmType type)
    {
    	MutableParticle p1 = (MutableParticle)MutableSupport.createComponent(schema, 9);
    	MutableElement e1 = (MutableElement)MutableSupport.createComponent(schema, 1);
    	e1.setExpandedName(ExpandedName.makeName(name));
    	e1.setType(type);
    	p1.setTerm(e1);
    	p1.setMaxOccurrence(1);
    	p1.setMinOccurrence(0);  
    	return p1;
    }
    
    /**
     * Builds the process starter's output element from the receive configuration. The input
     * configuration must be a BwHttpReceiveConfiguration. Any exception, including a failed cast
     * or a failed header type resolution, is printed and turned into a null return, so callers
     * must check for null.
     */
    public static SmElement getEventSourceOutputType(String name,
            OperationConfiguration configuration, RepoAgent agent,
            ProcessDefinitionContext context, boolean addContextEnabled, boolean getHostNameEnabled) {
        
        try {
        	BwHttpReceiveConfiguration rc = (BwHttpReceiveConfiguration) configuration.getInputConfiguration();
        	String outputStyle = rc.getOutputStyle();
        	boolean writingToFile = rc.isWritingToFile();
        	long limit = rc.getWriteToFileLimit();
        	boolean newMimeEnabled = rc.isNewMimeSupportEnabled();
        	MutableType type = getEventSourceOutputType(name, outputStyle, writingToFile, limit);
        	// Only when headers were declared: the header type reference is resolved against the
        	// repository and the process's namespace and scope providers. If the resolution
        	// returns null, the Headers element is left out and no error is raised.
        	if (rc.hadDefinedInputHeaders()) {
        		XiNode headers = rc.getInputHeaders();
        		TypeReference headersTypeRef = new TypeReference(headers);
        		SmElement evsHeadersElement = (SmElement) headersTypeRef.resolveTerm(agent, context.getNamespaceMapper(),
        				context.getProcessScopeProvider(), context.getProcessScopeWsNsProvider());
        		if (evsHeadersElement != null) {
        			MutableSupport.addOptionalLocalElement(type, "Headers", evsHeadersElement
        					.getType());
        		}
        	}
            // Dynamic properties go into the same output type, after the request fields and any
            // declared Headers.
            HttpMessageUtils.addDynamicProperties(type);
            // The parameters type is created in the output type's own schema, so it is part of the
            // schema that gets locked below. It is passed with the output type to
            // InlineParametersUtilities, together with the raw configuration node.
            MutableType parametersType = MutableSupport.createType(
                    (MutableSchema)type.getSchema(), "parameters");
            InlineParametersUtilities.addParametersElement(((BwHttpReceiveConfiguration)configuration.getInputConfiguration()).getConfiguration(), agent, parametersType, type);
            // The MIME element is added only when new MIME support is enabled, and null is passed
            // to getMimeElement.
            if (newMimeEnabled) {
            	MutableSupport.addOptionalElement(type, MimeSchemaReader.getInstance().getMimeElement(null));
            }
            
            // Context lives in a separate schema under the fixed context namespace, so its element
            // name is qualified differently from the output fields.
            MutableSchema contextSchema= SmFactory.newInstance().createMutableSchema();
            contextSchema.setNamespace("http://xmlns.tibco.com/bw/plugin-api/messages/context");
            MutableType contextType = MutableSupport.createType(contextSchema, "ContextType");            
            MutableElement contextElem = MutableSupport.createElement(contextSchema, "Context",contextType);
            
             // The security context element is added first, and only when addContextEnabled is
             // set. So the context children are: security context if enabled, REMOTE_ADDR always,
             // then REMOTE_HOST only when getHostNameEnabled.
             if ( addContextEnabled){
             MutableSupport.addElement(contextType,SecurityContextLoader.getSecurityContextInstance().getSecurityContext(),1,1);
            }
            MutableSupport.addLocalElement(contextType, ContextLoader.REMOTE_ADDR, XSDL.STRING, 1, 1);
            if ( getHostNameEnabled){
            MutableSupport.addLocalElement(contextType, ContextLoader.REMOTE_HOST, XSDL.STRING, 1, 1);
            }            
            
            // Context is appended after every other output element, so it is always the last child
            // of the output type.
            MutableSupport.addElement(type, contextElem,1,1);
           // The top-level element is created in the output type's schema, and that schema is
           // locked only after every addition above. Any new element must therefore be added
           // before this point.
           SmElement res = MutableSupport.createElement((MutableSchema)type.getSchema(), "ProcessStarterOutput", type);
            ((MutableSchema)res.getSchema()).lock();
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * True exactly when evsDefinedInputHeaders finds a Headers child in the configuration.
     */
    public static boolean evsHasDefinedInputHeaders(XiNode evsConfig) {
        return evsDefinedInputHeaders(evsConfig) != null;
    }
            
    /**
     * Returns the Headers child of the event-source configuration, or null when there is none.
     */
    public static XiNode evsDefinedInputHeaders(XiNode evsConfig) {
        return XiChild.getChild(evsConfig, QN_PARAM_HEADERS);
    }
    
    /**
     * A configuration with no parse-post-data element counts as false.
     */
    public static boolean getParsePostRequests(XiNode evsConfig) {
        return XiChild.getBoolean(evsConfig, QN_PARAM_PARSE_POST_DATA, false);
    }
    
    /**
     * Looks up the HttpConnection named through cfg and returns its host, or null when no
     * connection is found. Repository errors propagate as ObjectRepoException. Each of the
     * connection getters below performs its own fetch, so reading several settings means several
     * lookups.
     */
    public static String getServerHostInEvsCfg(RepoAgent agent, IHttpConnectionNameProvider cfg) throws ObjectRepoException {
    	String host = null;
    	HttpConnection connection = HttpConnectionUtilities.fetchHttpConnection(agent,cfg);
    	if(connection != null){
    		host = connection.getHost();
    	}
    	
    	
    	
    	return host;    	
    }
    
    /**
     * Port is returned as the connection stores it, a String; null when no connection is found.
     */
    public static String getServerPortInEvsCfg(RepoAgent agent,IHttpConnectionNameProvider cfg) throws ObjectRepoException {
    	String port = null;
    	
    	HttpConnection connection = HttpConnectionUtilities.fetchHttpConnection(agent,cfg);
    	
    	if(connection!=null){
    		port = connection.getPort();
    	}
    	
    	
    	return port;
    }
    
    /**
     * Maximum post size as a String, or null when the connection cannot be fetched.
     */
    public static String getMaxPostSizeInEvsCfg(RepoAgent agent,IHttpConnectionNameProvider cfg) throws ObjectRepoException {
    	String maxPostSize = null;
    	
    	HttpConnection connection = HttpConnectionUtilities.fetchHttpConnection(agent,cfg);
    	
    	if(connection!=null){
    		maxPostSize = connection.getMaxPostSize();
    	}
    	
    	
    	return maxPostSize;
    }
    
    /**
     * Maximum saved post size as a String, or null without a connection.
     */
    public static String getMaxSavePostSizeInEvsCfg(RepoAgent agent,IHttpConnectionNameProvider cfg) throws ObjectRepoException {
    	String maxSavePostSize = null;
    	
    	
    	HttpConnection connection = HttpConnectionUtilities.fetchHttpConnection(agent,cfg);
    	
    	if(connection!=null){
    		maxSavePostSize = connection.getMaxSavePostSize();
    	}    	
    	
    	return maxSavePostSize;
    }
    
    /**
     * Accept count as a String, or null without a connection.
     */
    public static String getAcceptCountInEvsCfg(RepoAgent agent,IHttpConnectionNameProvider cfg) throws ObjectRepoException {
    	String acceptCount = null;
    	    	
    	HttpConnection connection = HttpConnectionUtilities.fetchHttpConnection(agent,cfg);
    	
    	if(connection!=null){
    		acceptCount = connection.getAcceptCount();
    	}
    	
    	return acceptCount;
    }
    
    /**
     * Compressible MIME types as the connection stores them, or null without a connection.
     */
    public static String getCompressableMimeTypeInEvsCfg(RepoAgent agent,IHttpConnectionNameProvider cfg) throws ObjectRepoException {
    	String compressableMimeType = null;
    	
    	HttpConnection connection = HttpConnectionUtilities.fetchHttpConnection(agent,cfg);
    	
    	if(connection != null){
    		compressableMimeType = connection.getCompressableMimeType();
    	}
    	
    	return compressableMimeType;
    }
    
    /**
     * Compression setting as a String, or null without a connection.
     */
    public static String getCompressionInEvsCfg(RepoAgent agent,IHttpConnectionNameProvider cfg) throws ObjectRepoException {
    	String compression = null;


    	HttpConnection connection = HttpConnectionUtilities.fetchHttpConnection(agent,cfg);
    	
    	if(connection!=null){
    		compression = connection.getCompression();
    	}    	
    	
    	return compression;
    }
    
    /**
     * Connection timeout as a String, or null without a connection.
     */
    public static String getConnectionTimeOutInEvsCfg(RepoAgent agent,IHttpConnectionNameProvider cfg) throws ObjectRepoException {
    	String connectionTimeOut = null;
   
    	HttpConnection connection = HttpConnectionUtilities.fetchHttpConnection(agent,cfg);
    	
    	if(connection!=null){
    		connectionTimeOut = connection.getConnectionTimeOut();
    	}
    	
    	return connectionTimeOut;
    }
    
    /**
     * URI encoding, or null without a connection.
     */
    public static String getUriEncodingInEvsCfg(RepoAgent agent,IHttpConnectionNameProvider cfg) throws ObjectRepoException {
    	String uriEncoding = null;


    	HttpConnection connection = HttpConnectionUtilities.fetchHttpConnection(agent,cfg);
    	
    	if(connection!=null){
    		uriEncoding = connection.getUriEncoding();
    	}    	

    	
    	return uriEncoding;
    }
    
    /**
     * A missing connection reads as plain HTTP (false), not as an error.
     */
    public static boolean getIsHTTPSFlagInEvsCfg(RepoAgent agent,IHttpConnectionNameProvider cfg) throws ObjectRepoException { 
    	boolean isHTTPSFlag = false;
    	
    	HttpConnection connection = HttpConnectionUtilities.fetchHttpConnection(agent,cfg);   	
    	
        if(connection != null){
    		isHTTPSFlag = connection.isHttps();
    	}    
    	
    	
    	return isHTTPSFlag;
    }
    
    /**
     * A missing connection reads as lookups disabled (false).
     */
    public static boolean isEnableLookups(RepoAgent agent, IHttpConnectionNameProvider cfg) throws ObjectRepoException {
    	boolean enableLookup = false;
    	
    	HttpConnection connection = HttpConnectionUtilities.fetchHttpConnection(agent,cfg); 
    	
    	if(connection != null){
    		enableLookup = connection.isEnableLookups();
    	}
    	
    	return enableLookup;
    }
    
    /**
     * Server type of the connection, or null when none is found.
     */
    public static String  getHttpServerType(RepoAgent agent,IHttpConnectionNameProvider cfg) throws ObjectRepoException {
    	String httpServerType = null;

    	HttpConnection connection = HttpConnectionUtilities.fetchHttpConnection(agent,cfg);
    	
    	if(connection != null){
    		httpServerType = connection.getServerType();
    	}
    	
    	return httpServerType;
    }


    /**
     * Returns the parameters child of the output data, or null when it has not been created.
     */
    public static XiNode getParametersXiNode(XiNode evsOutput) {
        return XiChild.getChild(evsOutput, QN_PARAMETERS);
    }

    /**
     * The parameter name is used as an element name inside the parameters child. A missing value
     * yields the null default.
     */
    public static String getParameterValueInHttpServiceInput(XiNode httpServiceInput, String parameterName) {
        XiNode parametersXiNode = getParametersXiNode(httpServiceInput);
        return XiChild.getString(parametersXiNode, ExpandedName.makeName(parameterName), null);
    }
    
    /**
     * Appends a new empty Headers element without checking for an existing one, so calling it
     * twice leaves two Headers children.
     */
    public static void createHeadersElementInHttpServiceInput(XiNode httpServiceInput) {
        XiNode headersXiNode = httpServiceInput.getNodeFactory().createElement(QN_PARAM_HEADERS);
        httpServiceInput.appendChild(headersXiNode);
    }
    
    /**
     * Appends an empty dynamic-headers element; like the other create methods, repeated calls add
     * more than one.
     */
    public static void createDynamicHeadersElementInHttpServiceInput(XiNode httpServiceInput) {
        XiNode dynHeadersXiNode = httpServiceInput.getNodeFactory().createElement(HttpConstants.QN_PARAM_DYNAMIC_HEADERS);
        httpServiceInput.appendChild(dynHeadersXiNode);
    }

    /**
     * Must run before addParameterValueInHttpServiceInput, which assumes the parameters element is
     * present.
     */
    public static void createParametersElementInHttpServiceInput(XiNode httpServiceInput) {
        XiNode paramsXiNode = httpServiceInput.getNodeFactory().createElement(QN_PARAMETERS);
        httpServiceInput.appendChild(paramsXiNode);
    }

    
    /**
     * Gives header name pairs for the event source; a null input type falls back to the
     * event-source defaults.
     */
    public static String[][] getDefinedInputHeaderNames(SmElement inputType) {   
        return getHeaderNames(inputType, true);
    }
    
	/**
	 * Finds the element named Headers within the input type's content. The null argument is passed
	 * through to SmSupport unchanged.
	 */
	public static SmElement getHeadersElement(SmElement inputType) {
		return SmSupport.getElementInContext(inputType.getType(), null,
				"Headers");

	}

    /**
     * With no input type, the built-in defaults are used and isEvs chooses which list. Otherwise
     * the names come from the element's content model through HttpActivityUtilities.
     */
    private static String[][] getHeaderNames(SmElement inputType, boolean isEvs) {
        String[][] headerNames = null;
        if(inputType == null){
            headerNames = getDefaultHeaderNames(isEvs);
        }else{
            headerNames = HttpActivityUtilities.getElementNamesInContentModelInLC(inputType);
        }
        return headerNames;
    }

    /**
     * Pairs each default header name in lower case with its original form.
     */
    private static String[][] getDefaultHeaderNames(boolean isEvs) {
        String[][] defHeaderNames = null;

        // isEvs picks the event-source header list; otherwise the response activity's default
        // headers are used. Example: an entry "Content-Type" becomes the pair {"content-type",
        // "Content-Type"}. The lower-casing uses the default locale.
        String[] defaultHeaderNames = isEvs ? DEFAULT_EVS_HEADERS: HttpResponseActivityConstants.DEFAULT_HEADERS;
        defHeaderNames = new String[defaultHeaderNames.length][2];
        for(int i = 0 ; i < defaultHeaderNames.length ; i++){
            defHeaderNames[i][0] = defaultHeaderNames[i].toLowerCase();
            defHeaderNames[i][1] = defaultHeaderNames[i];
        }
        return defHeaderNames;
    }

    /**
     * True only for the value "true" in any letter case: "TRUE" gives true, while "yes", an empty
     * value or a missing element give false.
     */
    public static boolean evsUseBasicHttpAuth(XiNode evsConfig) {
        String useBasic = XiChild.getString(evsConfig, QN_PARAM_USE_HTTP_AUTH);
        return useBasic != null && useBasic.toLowerCase().equals("true");
    }
    
    /**
     * Uses the same case-insensitive "true" rule as evsUseBasicHttpAuth, applied to the
     * expose-security-context element.
     */
    public static boolean evsExposeSecurityContext(XiNode evsConfig) {
        String useBasic = XiChild.getString(evsConfig, QN_PARAM_EXPOSE_SECURITY_CONTEXT);
        return useBasic != null && useBasic.toLowerCase().equals("true");
    }
    
    /**
     * Defaults to "String" when no mode is set. That is the exact value that
     * getEventSourceOutputType treats as text output.
     */
    public static String getEvsOutputStyle(XiNode evsOutput) {
        String style = XiChild.getString(evsOutput, QN_PARAM_OUTPUT_MODE, "String");        
        return style;
    }


    /**
     * Uses the incoming attachment policy node when the service has one; otherwise it returns a
     * default-constructed reader. The three getters below each build a new reader on every call.
     */
    public static FilePolicyReader getFilePolicyReader(XiNode httpService) {
    	XiNode policyNode = getAttachmentPolicyNode(httpService);
    	if(policyNode != null) {
    		return new FilePolicyReader(policyNode);
    	}
    	return new FilePolicyReader();
    }
    public static boolean getIsWritingToFile(XiNode httpService) {
    	return getFilePolicyReader(httpService).isWriteToFileEnabled();
	}

	public static String getWriteToFileDir(XiNode httpService) {
    	return getFilePolicyReader(httpService).getWriteToFileDir();
	}

	public static long getWriteToFileLimit(XiNode httpService) {
    	return getFilePolicyReader(httpService).getWriteToFileLimit();
	}
    
    /**
     * The new MIME support flag is off unless it is set explicitly.
     */
    public static boolean isNewMimeSupportEnabled(XiNode httpService) { 
    	return XiChild.getBoolean(httpService, QN_HTTP_NEW_MIME_SUPPORT,false);
	}

	/**
	 * Falls back to "ISO8859_1" when the service declares no default encoding.
	 */
	public static String getDefaultEncoding(XiNode httpService) {
		return XiChild.getString(httpService, QN_PARAM_DEFAULT_ENCODING_PARAM, "ISO8859_1");
	}

	/**
	 * Returns null when the Method child is absent; the getters below follow the same null-default
	 * rule.
	 */
	public static String getMethodInHttpServiceInput(XiNode httpServiceInput) {
        return XiChild.getString(httpServiceInput, QN_PARAM_METHOD, null);
    }
	
    public static String getRequestURIInHttpServiceInput(XiNode httpServiceInput) {
        return XiChild.getString(httpServiceInput, QN_PARAM_REQUEST_URI, null);
    }
    
    public static String getHttpVersionInHttpServiceInput(XiNode httpServiceInput) {
        return XiChild.getString(httpServiceInput, QN_PARAM_HTTP_VERSION, null);
    }
    
    public static String getCommandInHttpServiceInput(XiNode httpServiceInput) {
        return XiChild.getString(httpServiceInput, QN_PARAM_COMMAND, null);
    }

	/**
	 * Collects the local name of each child of Headers in iteration order, dropping namespaces.
	 * The result is an empty iterator when there is no Headers element, and each call builds a new
	 * list.
	 */
	public static Iterator getHeaderNamesInHttpServiceInput(XiNode httpServiceInput) {
    	ArrayList names = new ArrayList();
        XiNode headersXiNode = getHeadersXiNode(httpServiceInput);
        if(headersXiNode != null){
            Iterator it = XiChild.getIterator(headersXiNode);
            while(it.hasNext()){
                XiNode headerNode = (XiNode)it.next();
                String headerName = headerNode.getName().getLocalName();
                names.add(headerName);
            }
        }
		return names.iterator();
	}
	
    public static XiNode getHeadersXiNode(XiNode httpServiceInput) {
        return XiChild.getChild(httpServiceInput, QN_PARAM_HEADERS);
    }
    
    /**
     * If Headers is missing, it prints a warning and returns null. An absent header also returns
     * null, so the return value alone cannot tell these two cases apart. The header name is used
     * as the child element's name.
     */
    public static String getHeaderValueInHttpServiceInput(XiNode httpServiceInput, String headerName) {
        XiNode headersXiNode = getHeadersXiNode(httpServiceInput);
        if(headersXiNode == null){
            warnEmptyHeaders();
            return null;
        }
        return XiChild.getString(headersXiNode, ExpandedName.makeName(headerName), null);
    }
    
    public static String getQueryStringInHttpServiceInput(XiNode httpServiceInput) {
        return XiChild.getString(httpServiceInput, QN_PARAM_QUERY_STRING, null);
    }
    
    public static String getPostDataInHttpServiceInput(XiNode httpServiceInput) {
        return XiChild.getString(httpServiceInput, QN_PARAM_POST_DATA, null);
    }
    
    /**
     * Throws XmlAtomicValueCastException when the BinaryContent text cannot be read as bytes.
     */
    public static byte[] getBinaryContentInHttpServiceInput(XiNode httpServiceInput) throws XmlAtomicValueCastException {
        return XiChild.getBytes(httpServiceInput, QN_PARAM_BINARY_CONTENT, false);
    }
    
    /**
     * Reads the single Header element, which is separate from the Headers container used by the
     * header-value methods.
     */
    public static String getHeaderInHttpServiceInput(XiNode httpServiceInput) {
        return XiChild.getString(httpServiceInput, QN_PARAM_HEADER, null);
    }
    
    private static String getSharedChannel(XiNode evsConfig) {
        return XiChild.getString(evsConfig, QN_PARAM_SHARED_CHANNEL);
    }

    /**
     * Writes the value into the configuration's Headers child, the same element
     * evsDefinedInputHeaders looks for.
     */
    public static void setHeadersInEvsConfiguration(XiNode evsConfig, String value){
        XiChild.setString(evsConfig, QN_PARAM_HEADERS, value);
    }

    /**
     * The parameters element must already exist. Each call appends a new child even when the name
     * repeats, so repeated parameters become sibling elements. The value is set on the node
     * returned by appendChild.
     */
    public static void addParameterValueInHttpServiceInput(XiNode httpServiceInput, String parameterName, String parameterValue) {
        XiNode parametersXiNode = getParametersXiNode(httpServiceInput);
        XiNode newNode = parametersXiNode.getNodeFactory().createElement(ExpandedName.makeName(parameterName));
        newNode = parametersXiNode.appendChild(newNode);
        newNode.setStringValue(parameterValue);
    }

    /**
     * The scalar setters below all delegate to SimpleXiNodeUtilities, each using its own qualified
     * name.
     */
    public static void setMethodInHttpServiceInput(XiNode httpServiceInput, String methodName) {
        SimpleXiNodeUtilities.setStringInData(httpServiceInput, QN_PARAM_METHOD, methodName);
    }
    
    public static void setRequestURIInHttpServiceInput(XiNode httpServiceInput, String uri) {
        SimpleXiNodeUtilities.setStringInData(httpServiceInput, QN_PARAM_REQUEST_URI, uri);
    }

    public static void setVersionInHttpServiceInput(XiNode httpServiceInput, String version) {
        SimpleXiNodeUtilities.setStringInData(httpServiceInput, QN_PARAM_HTTP_VERSION, version);
    }

    public static void setCommandInHttpServiceInput(XiNode httpServiceInput, String command) {
        SimpleXiNodeUtilities.setStringInData(httpServiceInput, QN_PARAM_COMMAND, command);
    }

    public static void setQueryStringInHttpServiceInput(XiNode httpServiceInput, String queryString) {
        SimpleXiNodeUtilities.setStringInData(httpServiceInput, QN_PARAM_QUERY_STRING, queryString);
    }

	/**
	 * Uses the write-to-file directory name rather than a QN_PARAM constant.
	 */
	public static void setWriteToFileDir(XiNode httpServiceInput, String writeToFileDir) {
    	SimpleXiNodeUtilities.setStringInData(httpServiceInput, EXPANDED_NAME_WRITE_TO_FILE_DIR, writeToFileDir);
	}
	
    public static void setPostDataInHttpServiceInput(XiNode httpServiceInput, String postData) {
        SimpleXiNodeUtilities.setStringInData(httpServiceInput, QN_PARAM_POST_DATA, postData);
    }
    
    /**
     * Stores the bytes as base64 binary under BinaryContent, the element that
     * getBinaryContentInHttpServiceInput reads.
     */
    public static void setBinaryContentInHttpServiceInput(XiNode httpServiceInput, byte[] data) {
        SimpleXiNodeUtilities.setBase64Binary(httpServiceInput, QN_PARAM_BINARY_CONTENT, data);
    }
    
    public static void setProtocolInHttpServiceInput(XiNode httpServiceInput,String protocol) {
        SimpleXiNodeUtilities.setStringInData(httpServiceInput, QN_PARAM_PROTOCOL, protocol);
    }
    
    public static void setPortInHttpServiceInput(XiNode httpServiceInput,String port) {
        SimpleXiNodeUtilities.setStringInData(httpServiceInput, QN_PARAM_PORT, port);
    }

    /**
     * Writes the server port into the event-source output under the server-port name, not the
     * request Port element.
     */
    public static void setHostPortInEvSCfgParms(XiNode evsOutput,String serverPort){
        SimpleXiNodeUtilities.setStringInData(evsOutput,QN_PARAM_SERVER_PORT,serverPort);
    }

    /**
     * Writes the parse flag under the same name that getParsePostRequests reads.
     */
    public static void setParseFlag(XiNode evsOutput,boolean parsePostRequests){
        SimpleXiNodeUtilities.setBooleanInData(evsOutput,QN_PARAM_PARSE_POST_DATA,parsePostRequests);
    }
    
    public static void setHeaderInHttpServiceInput(XiNode httpServiceInput, String headerName) {
        SimpleXiNodeUtilities.setStringInData(httpServiceInput, QN_PARAM_HEADER, headerName);
    }

    /**
     * If Headers is missing, it warns and sets nothing. Otherwise it always appends a new element,
     * so calling it twice with one name gives two sibling headers, one for each value.
     */
    public static void setHeaderValueInHttpServiceInput(XiNode httpServiceInput, String headerName, String headerValue) {
        XiNode headersXiNode = getHeadersXiNode(httpServiceInput);
        if(headersXiNode == null){
            warnEmptyHeaders();
            return;
        }
        ExpandedName headerEN = ExpandedName.makeName(headerName);
        XiNode headerXiNode = headersXiNode.getNodeFactory().createElement(headerEN);
        headerXiNode = headersXiNode.appendChild(headerXiNode);
        headerXiNode.setStringValue(headerValue);
    }
    
    /**
     * The warning goes to standard output.
     */
    private static void warnEmptyHeaders() {
		System.out.println("Warning: The headers element inside the output data of the Http Event Source is empty");
	}
    
    /**
     * FileName is the element that getEventSourceOutputType adds only when writing to file.
     */
    public static void setFileNameInHttpServiceInput(XiNode httpServiceInput,String filename){
        SimpleXiNodeUtilities.setStringInData(httpServiceInput,QN_PARAM_FILE_NAME,filename);
    }

    public static String getFileNameInHttpServiceInput(XiNode httpServiceInput){
        return XiChild.getString(httpServiceInput, QN_PARAM_FILE_NAME, null);
    }
    
	/**
	 * Looks two levels down, first the policies child and then the incoming attachment policy
	 * inside it, and returns null if either level is missing.
	 */
	public static XiNode getAttachmentPolicyNode(XiNode httpServiceXiNode) {
		XiNode attachPolicyNode = null;

		XiNode policiesNode = XiChild.getChild(httpServiceXiNode,
				AttachmentPolicyUtilities.POLICIES_EN);
		if (policiesNode != null) {
			attachPolicyNode = XiChild.getChild(policiesNode,
					AttachmentPolicyUtilities.INCOMING_ATTACHMENT_POLICY_EN);
		}

		return attachPolicyNode;
	}
}
