/*
 * Runs a plugin activity that queries the Facebook Graph API through restfb and returns the
 * results as XML. At configuration time, setConfigParms picks an output XSD resource from the
 * configured connection or object name and builds an input schema element named after that
 * selection. At run time, eval flattens the input into a string map with getFromInputNode and
 * passes it to graphQueryGetNodes. That method builds request parameters and fetches either one
 * object or a paged connection, then turns each restfb bean into XML by JAXB marshalling and
 * reparsing, retrying through an escaping writer when the parser rejects a character.
 * setConfigParms must run before eval, because connectionSelectionName and the schema types it
 * sets drive both the input element name and the choice of fetch path.
 */
package com.tibco.plugin.facebook.activities;

import com.restfb.Connection;
import com.restfb.DefaultFacebookClient;
import com.restfb.DefaultJsonMapper;
import com.restfb.FacebookClient;
import com.restfb.Parameter;
import com.restfb.Version;
import com.restfb.types.Account;
import com.restfb.types.Album;
import com.restfb.types.Comment;
import com.restfb.types.Event;
import com.restfb.types.Friends;
import com.restfb.types.Group;
import com.restfb.types.Link;
import com.restfb.types.Notification;
import com.restfb.types.Page;
import com.restfb.types.Photo;
import com.restfb.types.Place;
import com.restfb.types.Post;
import com.restfb.types.Tab;
import com.restfb.types.User;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.facebook.FBOauthException;
import com.tibco.plugin.facebook.FBPluginException;
import com.tibco.plugin.facebook.LogUtil;
import com.tibco.plugin.facebook.MessageCode;
import com.tibco.plugin.facebook.api.ProxyWebRequestor;
import com.tibco.plugin.facebook.util.EscapingXMLStreamWriter;
import com.tibco.plugin.facebook.util.StringUtil;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.parse.DefaultXiParser;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.parse.SmParseSupport;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The configParms, inputType and outputType fields used here come from FBBaseActivity.
 * setConfigParms fills inputType and outputType, eval consumes the input they describe, and
 * getOutputClass hands outputType back to the engine.
 */
public class FBGraphActivity extends FBBaseActivity implements MessageCode {
	
	private static final long serialVersionUID = 6350069523276134261L;
	/**
	 * Local name shared by the output component looked up in the parsed XSD and by the wrapper
	 * element built in graphQueryGetNodes, so the produced document matches the declared output
	 * type.
	 */
	private static final String RESULT = "result";
	public static final String TOTAL_COUNT = "totalCount";
	/**
	 * Element appended only on the Friends connection path, ahead of the user items, carrying the
	 * connection's total count as a decimal string.
	 */
	public static final ExpandedName TOTAL_COUNT_EN = ExpandedName.makeName(TOTAL_COUNT);
	
	/**
	 * Key checked in the parameter map; graphQueryGetNodes forwards a request parameter under this
	 * name only when the map holds a non-empty value for it.
	 */
	private static final String Q_PARAM 		 = "q";
	private static final String ADDITIONAL_PARAM = "additionalParams";
	/**
	 * Charset name for String.getBytes before reparsing marshalled XML. UTF8 is a Java alias for
	 * UTF-8, so the bytes agree with the encoding the marshaller declares.
	 */
	private static final String ENCODING = "UTF8";

	/**
	 * Selected name from configuration: the connection name when QueryConnection is true,
	 * otherwise replaced by the object name. It names the input element, and in connection mode it
	 * is lowercased into the request path by getFromInputNode.
	 */
	private String connectionSelectionName;
	
	public FBGraphActivity() {
	}

	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {
		// Runs before any read of configParms below; this class never assigns configParms itself.
		super.setConfigParms(configNode, repoAgent);
		
		boolean isQueryingConnection = false;  
		LogUtil.refreshDebugFlag();
		// Read in both modes, but in object mode the value is replaced by the Object setting
		// further down.
		connectionSelectionName = XiChild.getString(configParms, ExpandedName.makeName("CollectionName"));
		
		isQueryingConnection = Boolean.parseBoolean(XiChild.getString(configParms, ExpandedName.makeName("QueryConnection")));

		String post_xsd = "sch_post_corrected.xsd";
		String page_xsd = "sch_page_corrected.xsd";
		String event_xsd = "sch_event_corrected.xsd";
		String group_xsd = "sch_group_corrected.xsd";
		String place_xsd = "sch_FB_Place_corrected.xsd";
		String user_xsd = "sch_user_corrected.xsd";
		String comment_xsd = "sch_comment_corrected.xsd";
		String link_xsd = "sch_link_corrected.xsd";
		String album_xsd = "sch_album_corrected.xsd";
		String photo_xsd = "sch_photo_corrected.xsd";
		String accounts_xsd = "sch_accounts_corrected.xsd";
		String tabs_xsd = "sch_tabs_corrected.xsd";
		String notifications_xsd = "sch_notifications_corrected.xsd";
		String friends_xsd = "sch_friends_corrected.xsd";

		String xsdFile = null;
		
		// Connection mode maps the connection name to an XSD resource, ignoring case. For example
		// "Feed" and "Posts" both select the post schema, and "Attending", "Likes" and "Tags"
		// select the user schema.
		if(isQueryingConnection)
		{
			// call Graph API with connection
			if(("Posts".equalsIgnoreCase(connectionSelectionName))||
			   ("Feed".equalsIgnoreCase(connectionSelectionName))) { 
				xsdFile = post_xsd; 
				
			   }else if("Events".equalsIgnoreCase(connectionSelectionName)) {
				   xsdFile = event_xsd;
				   
			   }else if("Groups".equalsIgnoreCase(connectionSelectionName)) {
				   xsdFile = group_xsd;

			   }else if("Places".equalsIgnoreCase(connectionSelectionName)) {
				   xsdFile = place_xsd;
					
			   }else if("invited".equalsIgnoreCase(connectionSelectionName)||
					    "attending".equalsIgnoreCase(connectionSelectionName)||
					    "Declined".equalsIgnoreCase(connectionSelectionName)||
					    "Noreply".equalsIgnoreCase(connectionSelectionName)||
					    "Blocked".equalsIgnoreCase(connectionSelectionName)) {
				   xsdFile = user_xsd;
				   
			   }else if("Friends".equalsIgnoreCase(connectionSelectionName)) {
				   xsdFile = friends_xsd;
				   
			   }else if(("Likes".equalsIgnoreCase(connectionSelectionName))||
						("Tags".equalsIgnoreCase(connectionSelectionName))) {
				   xsdFile = user_xsd;
			   }
			   else if("Comments".equalsIgnoreCase(connectionSelectionName)) {
				   xsdFile = comment_xsd;
				   
			   }else if("Pages".equalsIgnoreCase(connectionSelectionName)) {
				   xsdFile = page_xsd;
				   
			   }else if("Links".equalsIgnoreCase(connectionSelectionName)) {
				   xsdFile = link_xsd;
				  
			   }else if("Photos".equalsIgnoreCase(connectionSelectionName)) {
				   xsdFile = photo_xsd;
				   
			   }else if("Albums".equalsIgnoreCase(connectionSelectionName)) {
				   xsdFile = album_xsd;
				   
			   }else if("Accounts".equalsIgnoreCase(connectionSelectionName)) {
				   xsdFile = accounts_xsd;
				   
			   }else if("Tabs".equalsIgnoreCase(connectionSelectionName)) {
				   xsdFile = tabs_xsd;
				   
			   }else if("Notifications".equalsIgnoreCase(connectionSelectionName)) {
				   xsdFile = notifications_xsd;
				   
			   }else if((connectionSelectionName != null)&&(connectionSelectionName.length() != 0)) {				   				   
				   xsdFile = user_xsd;				   				   
			   }				
		}else 
		{
			// call Graph API with Object ID 
			String objectSelectionName = XiChild.getString(configParms, ExpandedName.makeName("Object"));
			if("Post".equalsIgnoreCase(objectSelectionName))  {
				xsdFile = post_xsd;
				
			}else if("Event".equalsIgnoreCase(objectSelectionName)) {
				xsdFile = event_xsd;
				
			}else if("Group".equalsIgnoreCase(objectSelectionName)) {
				xsdFile = group_xsd;
				
			}else if("Place".equalsIgnoreCase(objectSelectionName)) {
				xsdFile = place_xsd;
				
			}else if("Link".equalsIgnoreCase(objectSelectionName)) {
				   xsdFile = link_xsd;
				   
			}else if("Comment".equalsIgnoreCase(objectSelectionName)) {
				xsdFile = comment_xsd;
				
			}else if("Page".equalsIgnoreCase(objectSelectionName)) {
				xsdFile = page_xsd;
				
			}else if("Photo".equalsIgnoreCase(objectSelectionName)) {
				xsdFile = photo_xsd;
								
			}else if("Album".equalsIgnoreCase(objectSelectionName)) {
				xsdFile = album_xsd;
				
			}else if(objectSelectionName != null && objectSelectionName.length() != 0){
				xsdFile = user_xsd;
			}
			// The object name overwrites the field so the input element is named after it. eval
			// later reads that element name back as "type" to pick the object fetch branch.
			connectionSelectionName = objectSelectionName;
		}
		
		
		MutableSchema tschema = null;

		try {
			// The XSD is loaded from the classpath by its bare name through this class's loader
			// and parsed into a mutable schema. Each parse failure is logged and rethrown as
			// FBPluginException naming the file.
			InputStream fileStream = this.getClass().getClassLoader().getResourceAsStream(xsdFile);
			InputSource xsdSource = new InputSource(fileStream);
			tschema = (MutableSchema) SmParseSupport.parseSchema(xsdSource);
		}  catch (FileNotFoundException e) {
				LogUtil.error("BW-FB-600001", e.getMessage());
				throw new FBPluginException("BW-FB-600001", "Plugin schema error -- file:"+xsdFile+" not found.");
		} catch (SAXException e) {
			LogUtil.error("BW-FB-600001", e.getMessage());
			throw new FBPluginException("BW-FB-600001", "Plugin schema SAXException in file:"+xsdFile+" .");
		} catch (IOException e) {
			LogUtil.error("BW-FB-600001", e.getMessage());
			throw new FBPluginException("BW-FB-600001", "I/O exception in reading file:"+xsdFile+".");
		}
		
		// The input schema is built in code rather than read from a file. It holds one element
		// named after the selection, with graphObjectID and token required and the paging,
		// time-window, delay and extra-parameter fields optional.
		MutableSchema inputschema = SmFactory.newInstance().createMutableSchema();
		inputschema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/facebook");
		MutableType inputType = MutableSupport.createType(inputschema,
				connectionSelectionName);

		MutableSupport.addRequiredLocalElement(inputType, "graphObjectID",
				XSDL.STRING);
		MutableSupport.addOptionalLocalElement(inputType, "maxNumOfPages",
				XSDL.INTEGER);
		MutableSupport.addOptionalLocalElement(inputType, "pageSize",
				XSDL.INTEGER);
		MutableSupport.addOptionalLocalElement(inputType, "recordOffset",
				XSDL.INTEGER);
		MutableSupport.addOptionalLocalElement(inputType, "since",
				XSDL.STRING);
		MutableSupport.addOptionalLocalElement(inputType, "until",
				XSDL.STRING);
		MutableSupport.addOptionalLocalElement(inputType, "BuiltInDelay",
				XSDL.INTEGER);		
		MutableSupport.addOptionalLocalElement(inputType, "additionalParams",
				XSDL.STRING);
		MutableSupport.addRequiredLocalElement(inputType, "token",
				XSDL.STRING);
		
		// Because the element carries the selection name, the root node's local name at eval time
		// recovers the object type, for example "Page".
		this.inputType = MutableSupport.createElement(inputschema,
				connectionSelectionName, inputType);

		// The output type is the component named "result" in the parsed XSD, matching the wrapper
		// element graphQueryGetNodes builds.
		outputType = (SmElement) tschema.getComponent(1, RESULT); 
		createErrorOutput(inputschema);
	}

	/**
	 * Unwraps the input document to its root element, flattens that element into a string map and
	 * runs the Graph query. Any exception from the query, including FBOauthException, is logged
	 * and rethrown as FBPluginException carrying only the original message.
	 */
	public XiNode eval(ProcessContext context, XiNode nodeInput)
			throws ActivityException {
		LogUtil.debug("BW-FB-100000");
		LogUtil.debug("BW-FB-100001", "GraphQuery" , String.valueOf(context
				.getId()), context.getName());

		LogUtil.refreshDebugFlag();
		XiNode inputRootNode = getInputNode(nodeInput);

		Map<String, String> inputParamsMap =  getFromInputNode(inputRootNode);
		
		XiNode resultDoc;
		
		try {
			// call Graph API to get the nodes
			resultDoc = graphQueryGetNodes(inputParamsMap);
			LogUtil.debug("BW-FB-100004", resultDoc.toString());
			
		} catch (Exception e) {
			LogUtil.error("BW-FB-600001", e.getMessage());
			throw new FBPluginException("BW-FB-600001",e.getMessage());
		}
		
		LogUtil.debug("BW-FB-100002", "GraphQuery");
		LogUtil.debug("BW-FB-100000");
		
		return resultDoc;
	}
	
	/**
	 * Reads each listed child as a string. "type" is the root element's local name, and
	 * "connection" decides the path in graphQueryGetNodes. For example, with QueryConnection true
	 * and selection "Posts", connection becomes "posts"; with it false and object "Page", type is
	 * "Page" and connection is the empty string.
	 */
	protected Map<String, String> getFromInputNode(XiNode inputRootNode){
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("graph_object_id", getNodeByName(inputRootNode, "graphObjectID"));
        inputParams.put("type", inputRootNode.getName().localName);
        inputParams.put("friendID", getNodeByName(inputRootNode, "friendID"));
        inputParams.put("token", getNodeByName(inputRootNode, "token"));
        inputParams.put("maxNumOfPages", getNodeByName(inputRootNode, "maxNumOfPages"));
        inputParams.put("pageSize", getNodeByName(inputRootNode, "pageSize"));
        inputParams.put("recordOffset", getNodeByName(inputRootNode, "recordOffset"));
        inputParams.put("since", getNodeByName(inputRootNode, "since"));
        inputParams.put("until", getNodeByName(inputRootNode, "until"));
        inputParams.put("additionalParams", getNodeByName(inputRootNode, "additionalParams"));
        inputParams.put("BuiltInDelay", getNodeByName(inputRootNode, "BuiltInDelay"));
        inputParams.put("RateLimitExceptionDelay", getNodeByName(inputRootNode, "RateLimitExceptionDelay"));
        
		boolean isQueryingConnection = false; 
		
		// A failure while reading the flag leaves it false, which sends the request down the
		// object path. Boolean.parseBoolean returns true only for "true" in any case.
		try
		{
			isQueryingConnection = Boolean.parseBoolean(XiChild.getString(configParms, ExpandedName.makeName("QueryConnection")));			
		}catch(Exception e)	{						
		}
		
		if(isQueryingConnection){
            // Lowercasing matters because connectionType is appended to the request path, so
            // "Likes" is sent as "likes". The branch comparisons downstream ignore case, so they
            // still match.
            inputParams.put("connection", this.connectionSelectionName.toLowerCase());
        }else{
            LogUtil.debug("BW-FB-600002", "No connections .TYPE="
                        + inputRootNode.getName().localName);
            inputParams.put("connection", "");
        }
        return inputParams;
    }

	@Override
	public SmElement getOutputClass() {
		return outputType;
	}
	

	/**
	 * Builds the restfb client and the query parameters, then fetches either one object or a
	 * connection with follow-up pages. It appends the XML for each item under a "result" element
	 * in a new document. Timing per request is kept in time_statistics and summed into a debug log
	 * line at the end.
	 */
	@SuppressWarnings("unused")
	private XiNode graphQueryGetNodes(Map<String, String> paramsMap) throws FBPluginException {
		
		Version version = Version.VERSION_2_2;
		
		// The client is pinned to the VERSION_2_2 constant, uses the input token, and routes HTTP
		// through ProxyWebRequestor. The second argument, the app secret position in this restfb
		// constructor, is null.
		FacebookClient facebookClient = new DefaultFacebookClient(
						paramsMap.get("token"),
						null,
						new ProxyWebRequestor(), 
						new DefaultJsonMapper(),
						version); 

		String objectType = paramsMap.get("type");
		String connectionType = paramsMap.get("connection");
		
		XiFactory xiFactory = XiFactoryFactory.newInstance();
		
		// rd is the returned document. resultArray is its single "result" child and is attached
		// only at the end, after all items are appended.
		XiNode rd = xiFactory.createDocument(); 
		XiNode resultArray = xiFactory.createElement(ExpandedName.makeName(RESULT));
		
		List<Parameter> paramList = new ArrayList<Parameter>();
		
		// Each optional value is added only when non-empty: pageSize is sent as limit and
		// recordOffset as offset, while since and until keep their names. Additional parameters
		// are appended after these.
		String sPageSize = paramsMap.get("pageSize");
		if((sPageSize != null)&&(sPageSize.length() > 0)){
			paramList.add(Parameter.with("limit",sPageSize));
		}
		String sRecOffset = paramsMap.get("recordOffset");
		if((sRecOffset != null)&&(sRecOffset.length() > 0)){
			paramList.add(Parameter.with("offset",sRecOffset));
		}
		String sSince = paramsMap.get("since");
		if((sSince != null)&&(sSince.length() > 0)){
			paramList.add(Parameter.with("since",sSince));
		}
		String sUntil = paramsMap.get("until");
		if((sUntil != null)&&(sUntil.length() > 0)){
			paramList.add(Parameter.with("until",sUntil));
		}
		String sQ_Param = paramsMap.get(Q_PARAM);
		if((sQ_Param != null)&&(sQ_Param.length() > 0)){
			paramList.add(Parameter.with(Q_PARAM,sQ_Param));
		}
				
		// By default only the first response is read unless maxNumOfPages is set.
		int paging_limit = 1;
		
		String sPagingLimit = paramsMap.get("maxNumOfPages");  
		if((sPagingLimit != null)&&(sPagingLimit.length() > 0))
		{
			try {
				paging_limit  = Integer.parseInt(sPagingLimit);
			} catch (NumberFormatException e) {
				LogUtil.error("BW-FB-600001", e.getMessage());
				throw new FBPluginException("BW-FB-600001", "Number format exception in reading page_parameter:"+sPagingLimit+"."+e.getMessage());
			}
			// A negative value becomes 1023 pages; zero stays zero. With zero, fillArray reads
			// only the first page because its paging needs a limit above one, and the summary loop
			// counts no requests.
			if(paging_limit < 0)
			{
				paging_limit = 1023; 
			}			
		}
		
		// One timing slot per allowed page plus one. Slot 0 is for the initial request and slots
		// from 1 up are filled by fillArray for follow-up pages. The metrics constructor's -1
		// marks slots never used.
		metrics time_statistics[] = new metrics[paging_limit+1]; 
		for (int i=0;i<(paging_limit+1);i++){
			time_statistics[i] = new metrics();
		}
				
		
		// The free-form string is parsed by StringUtil into parameters appended after the standard
		// ones. An encoding failure aborts with code BW-FB-100003.
		String sAdditionalParam = paramsMap.get(ADDITIONAL_PARAM);
		if((sAdditionalParam != null)&&(sAdditionalParam.length() > 0)){  
			try {				
				List<Parameter> listParam = StringUtil
						.parseStringToParametersList(sAdditionalParam); 
				
				if (listParam != null) {
					paramList.addAll(listParam);
				}
				
			} catch (UnsupportedEncodingException e) {
				LogUtil.error("BW-FB-600001", e.getMessage());
				throw new FBPluginException("BW-FB-100003",e.getMessage());
			}
		}		
		
		// Converted to an array because the restfb fetch methods take Parameter varargs.
		Parameter[] dynamicParameterList = new Parameter[paramList.size()];
		paramList.toArray(dynamicParameterList);
		
		// When plugin debug is off, the JUL loggers for the restfb client and DefaultWebRequestor
		// are set to OFF. These levels are process-wide Logger state, not per activity.
		if (!LogUtil.getDebugFlag()){
			Logger client_Logger = Logger.getLogger(facebookClient.getClass().getName());
			Logger requester_Logger = Logger.getLogger("com.restfb.DefaultWebRequestor");
			client_Logger.setLevel(Level.OFF);
			requester_Logger.setLevel(Level.OFF);
		}
		// Taken before the built-in delay, so elapsed times measured from it include that delay.
		long startTime = System.currentTimeMillis();
				
		int BuiltInDelay = 0;		
		String sBIDelay = paramsMap.get("BuiltInDelay");
		if((sBIDelay != null)&&(sBIDelay.length() > 0)){ 
			// Parsed without a catch, unlike maxNumOfPages, so a non-numeric value throws
			// NumberFormatException out of this method, and eval rewraps it.
			// RateLimitExceptionDelay below behaves the same way.
			BuiltInDelay  = Integer.parseInt(sBIDelay);
		}

		int RateLimitExceptionDelay = 0;
		String sRLEDelay = paramsMap.get("RateLimitExceptionDelay"); 
		if((sRLEDelay != null)&&(sRLEDelay.length() > 0)){  
			RateLimitExceptionDelay  = Integer.parseInt(sRLEDelay);
		}
			
		// If an object delay is set, activity will be executed at least after this delay 
		if(BuiltInDelay > 0){
			try {
				Thread.sleep(BuiltInDelay);
			} catch (InterruptedException e) {				
			}
		}
		
		// Slot 0 is preset to the delay. The object path and the Posts/Feed and Pages branches
		// overwrite it with elapsed time, while the other connection branches keep this value.
		time_statistics[0].req_exec_time = BuiltInDelay;
		
		try{
			// An empty connection string, set by getFromInputNode in object mode, selects a
			// single-object fetch. A null value goes to the connection branch, where no name
			// matches and the result stays empty.
			if((connectionType != null)&&(connectionType.length() == 0)) {
				// get data from object, not connection
				LogUtil.debug("BW-FB-100004", "In object get: objTYPE=" + objectType);
				
				// The object type picks the restfb bean class, and "Feed" is also read as a Post.
				// The Event, Group and Link fetches send no parameters, while the others send the
				// built list. Unlisted types leave resultArray empty.
				if (("Post".equalsIgnoreCase(objectType))||
					("Feed".equalsIgnoreCase(objectType))){

					Post fetched = facebookClient.fetchObject(
							paramsMap.get("graph_object_id"), 
							Post.class,
							dynamicParameterList);
					resultArray = fillResultWithObject(fetched, Post.class, resultArray);
															
				}else if("User".equalsIgnoreCase(objectType)){
					User fetched = facebookClient.fetchObject(
							paramsMap.get("graph_object_id"), 
							User.class,
							dynamicParameterList);
					resultArray = fillResultWithObject(fetched, User.class, resultArray);
					
				}else if("Event".equalsIgnoreCase(objectType)){	
					Event fetched = facebookClient.fetchObject(
							paramsMap.get("graph_object_id"),
							Event.class, 
							new Parameter[] { });
					resultArray = fillResultWithObject(fetched, Event.class, resultArray);
					
				}else if("Group".equalsIgnoreCase(objectType)){	
					Group fetched = facebookClient.fetchObject(
							paramsMap.get("graph_object_id"),
							Group.class, 
							new Parameter[] { });
					resultArray = fillResultWithObject(fetched, Group.class, resultArray);
					
				}else if("Place".equalsIgnoreCase(objectType)){	
					Place fetched = facebookClient.fetchObject(
							paramsMap.get("graph_object_id"),
							Place.class, 
							dynamicParameterList);
					resultArray = fillResultWithObject(fetched, Place.class, resultArray);
					
				}else if("Link".equalsIgnoreCase(objectType)){	
					Link fetched = facebookClient.fetchObject(
							paramsMap.get("graph_object_id"),
							Link.class, 
							new Parameter[] { });
					resultArray = fillResultWithObject(fetched, Link.class, resultArray);
					
				}else if("Comment".equalsIgnoreCase(objectType)){	
					Comment fetched = facebookClient.fetchObject(
							paramsMap.get("graph_object_id"),
							Comment.class, 
							dynamicParameterList);
					resultArray = fillResultWithObject(fetched, Comment.class, resultArray);
					
				}else if("Page".equalsIgnoreCase(objectType)){	
					Page fetched = facebookClient.fetchObject(
							paramsMap.get("graph_object_id"),
							Page.class, 
							dynamicParameterList);
					resultArray = fillResultWithObject(fetched, Page.class, resultArray);
					
				}else if("Photo".equalsIgnoreCase(objectType)){	
					Photo fetched = facebookClient.fetchObject(
							paramsMap.get("graph_object_id"),
							Photo.class, 
							dynamicParameterList);
					resultArray = fillResultWithObject(fetched, Photo.class, resultArray);
					
				}else if("Album".equalsIgnoreCase(objectType)){	
					Album fetched = facebookClient.fetchObject(
							paramsMap.get("graph_object_id"),
							Album.class, 
							dynamicParameterList);
					resultArray = fillResultWithObject(fetched, Album.class, resultArray);
					
				}else if(objectType != null && objectType.length() == 0){
					
				}
						
				// Slot 0 records time from startTime, so for an object fetch it covers the delay
				// plus the request.
				long stopTime = System.currentTimeMillis();
			    long runTime = stopTime - startTime;
			    time_statistics[0].req_exec_time = runTime;
			    
			} else {
				// get data from connections
				LogUtil.debug("BW-FB-100004", "In connection fetch: connectionType=" + connectionType);
				
				// Connection requests use the path "<graph_object_id>/<connection>", for example
				// id 123 with connection posts gives "123/posts". Each branch passes the first
				// page to fillArray, which follows further pages.
				if (("Posts".equalsIgnoreCase(connectionType))||
					("Feed".equalsIgnoreCase(connectionType))){
					
					Connection<Post> feedSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							Post.class,
							dynamicParameterList);
					long stopTime = System.currentTimeMillis();
				    long runTime = stopTime - startTime;
				    time_statistics[0].req_exec_time = runTime;
					resultArray = fillArray(facebookClient, feedSearch, paging_limit, Post.class, resultArray,
								BuiltInDelay, RateLimitExceptionDelay, time_statistics);	

				}else if("Pages".equalsIgnoreCase(connectionType)){
					Connection<Page> feedSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							Page.class,
							dynamicParameterList);
					long stopTime = System.currentTimeMillis();
				    long runTime = stopTime - startTime;
				    time_statistics[0].req_exec_time = runTime;
					resultArray = fillArray(facebookClient, feedSearch, paging_limit, Page.class, resultArray,
								BuiltInDelay, RateLimitExceptionDelay, time_statistics);
					
				}else if("Events".equalsIgnoreCase(connectionType)){
					Connection<Event> publicSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							Event.class,
							dynamicParameterList);
					resultArray = fillArray(facebookClient, publicSearch, paging_limit, Event.class, resultArray,
								BuiltInDelay, RateLimitExceptionDelay, time_statistics);
					
				}else if("Groups".equalsIgnoreCase(connectionType)){
					Connection<Group> publicSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							Group.class,
							dynamicParameterList);
					resultArray = fillArray(facebookClient, publicSearch, paging_limit, Group.class, resultArray,
								BuiltInDelay, RateLimitExceptionDelay, time_statistics);
					
				}else if("Declined".equalsIgnoreCase(connectionType)
						||"Noreply".equalsIgnoreCase(connectionType)
						||"invited".equalsIgnoreCase(connectionType)
						||"Attending".equalsIgnoreCase(connectionType)
						||"Tags".equalsIgnoreCase(connectionType)
						||"Blocked".equalsIgnoreCase(connectionType)){
					
					Connection<User> feedSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							User.class,
							dynamicParameterList);
					resultArray = fillArray(facebookClient, feedSearch, paging_limit, User.class, resultArray,
							BuiltInDelay, RateLimitExceptionDelay, time_statistics);
					
				}else if("Friends".equalsIgnoreCase(connectionType)){
					
					// Friends is fetched twice. The first fetch, as Friends beans, is used only
					// for its total count, written as a totalCount element before any items. The
					// second, as User beans, supplies the items and their paging.
					Connection<Friends> feedSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							Friends.class,
							dynamicParameterList);
					
					Long totalCount = feedSearch.getTotalCount();
					resultArray.appendElement(TOTAL_COUNT_EN, Long.toString(totalCount));

					Connection<User> feedSearch1 = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							User.class,
							dynamicParameterList);
					resultArray = fillArray(facebookClient, feedSearch1, paging_limit, User.class, resultArray,
							BuiltInDelay, RateLimitExceptionDelay, time_statistics);
					
				}else if("Likes".equalsIgnoreCase(connectionType)){

					// Uses the literal "likes", which equals the lowercased connectionType that
					// reaches this branch.
					Connection<User> feedSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+"likes",
							User.class,
							dynamicParameterList);
					resultArray = fillArray(facebookClient, feedSearch, paging_limit, User.class, resultArray,
										BuiltInDelay, RateLimitExceptionDelay, time_statistics);
					
				}else if("Links".equalsIgnoreCase(connectionType)){					
					Connection<Link> publicSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							Link.class,
							dynamicParameterList);
					resultArray = fillArray(facebookClient, publicSearch, paging_limit, Link.class, resultArray,
							BuiltInDelay, RateLimitExceptionDelay, time_statistics);
					
				}else if("Comments".equalsIgnoreCase(connectionType)){
											
					Connection<Comment> publicSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							Comment.class,
							dynamicParameterList);
					
					resultArray = fillArray(facebookClient, publicSearch, paging_limit, Comment.class, resultArray,
							BuiltInDelay, RateLimitExceptionDelay, time_statistics);

				}else if("photos".equalsIgnoreCase(connectionType)){
					
					Connection<Photo> publicSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							Photo.class,
							dynamicParameterList);
					resultArray = fillArray(facebookClient, publicSearch, paging_limit, Photo.class, resultArray,
							BuiltInDelay, RateLimitExceptionDelay, time_statistics);
					
				}else if("albums".equalsIgnoreCase(connectionType)){
					
					Connection<Album> publicSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							Album.class,
							dynamicParameterList);
					resultArray = fillArray(facebookClient, publicSearch, paging_limit, Album.class, resultArray,
							BuiltInDelay, RateLimitExceptionDelay, time_statistics);
					
				}else if("accounts".equalsIgnoreCase(connectionType)){				
					Connection<Account> publicSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							Account.class,
							dynamicParameterList);
					resultArray = fillArray(facebookClient, publicSearch, paging_limit, Account.class, resultArray,
							BuiltInDelay, RateLimitExceptionDelay, time_statistics);
					
				}else if("tabs".equalsIgnoreCase(connectionType)){			
					Connection<Tab> publicSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							Tab.class,
							dynamicParameterList);
					resultArray = fillArray(facebookClient, publicSearch, paging_limit, Tab.class, resultArray,
							BuiltInDelay, RateLimitExceptionDelay, time_statistics);


				}else if("notifications".equalsIgnoreCase(connectionType)){
					Connection<Notification> publicSearch = facebookClient.fetchConnection(
							paramsMap.get("graph_object_id")+"/"+connectionType,
							Notification.class,
							dynamicParameterList);
					resultArray = fillArray(facebookClient, publicSearch, paging_limit, Notification.class, resultArray,
							BuiltInDelay, RateLimitExceptionDelay, time_statistics);
				}
			} 
		}catch (IllegalArgumentException e) {
			LogUtil.error("BW-FB-600001", e.getMessage());
			throw new FBOauthException("BW-FB-600001","Facebook return false with no result -- Can not get result from facebook. Please check permission.");
        }
		
		// Counts consecutive used slots from 0 up to paging_limit minus one and stops at the first
		// -1. Example: with paging_limit 3 and only the first two requests timed, slots 0 and 1
		// count and slot 2 ends the loop, giving 2.
		int totalNumOfRequests = 0; 
		long totalResponseTime = 0;
		for(int i = 0; i < paging_limit; i++){
			if(time_statistics[i].req_exec_time != -1){
				totalNumOfRequests++; 
				totalResponseTime = totalResponseTime + time_statistics[i].req_exec_time;
			}else{
				break;
			}
		}
		
		LogUtil.debug("BW-FB-100004", "Stat: totalNumOfRequests=" + totalNumOfRequests +
						" , totalResponseTime="+totalResponseTime);
        
		if(resultArray!=null){
			rd.appendChild(resultArray);
		}
		return rd;
	}
	
	/**
	 * Gathers the first page's items and any follow-up pages into lp, then marshals each item with
	 * JAXB, parses the XML and appends its root element to resultArray. The same node passed in is
	 * returned.
	 */
	private <T> XiNode fillArray(FacebookClient facebookClient, Connection<T> publicSearch, int paging_limit, Class<T> clazz,
									XiNode resultArray, int BuiltInDelay, int RateLimitExceptionDelay, metrics time_statistics[]) throws FBPluginException {
		
		List<T> lp = new ArrayList<T>();
		lp.addAll(publicSearch.getData());
		
		List<T> l = null;
		
		int k = 0;
		String nextPageURL = publicSearch.getNextPageUrl();
		Connection<T> nextPage;
		long startTime;
		// Paging happens only when a next URL exists and more than one page is allowed. k counts
		// pages fetched and indexes time_statistics. Example with paging_limit 3: page two is
		// timed in slot 1, then the loop appends pages two and three, timing later fetches in
		// slots 2 and 3, and exits once k reaches 4.
		if(nextPageURL != null && paging_limit > 1){
			k = 1;
			startTime = System.currentTimeMillis();
			if(BuiltInDelay > 0){
				try {
					Thread.sleep(BuiltInDelay);// If an object delay is set, activity will be executed at least after this delay 
				} catch (InterruptedException e) {						
				}
			}
			nextPage = facebookClient.fetchConnectionPage(nextPageURL, clazz);
			long runtime = System.currentTimeMillis() - startTime;
			time_statistics[k].req_exec_time = runtime;
			k++;
			// The loop stops on a null page, null or empty data, or k passing paging_limit. It
			// also breaks after appending a page that has no next URL.
			while((nextPage!=null)&&((l=nextPage.getData())!=null)&& k <= paging_limit && (!l.isEmpty())){
				// append the data to the main list of the page						
				lp.addAll(l);
				nextPageURL = nextPage.getNextPageUrl();
				if(nextPageURL == null){
					break;
				}
				startTime = System.currentTimeMillis();
				if(BuiltInDelay > 0){
					try {
						Thread.sleep(BuiltInDelay);// If an object delay is set, activity will be executed at least after this delay 
					} catch (InterruptedException e) {						
					}
				}
				nextPage = facebookClient.fetchConnectionPage(nextPageURL, clazz);
				runtime = System.currentTimeMillis() - startTime;
				time_statistics[k].req_exec_time = runtime;
				k++;
			}
		}
		
		// Conversion stops at the first null item, so items after it are not added.
		for(int i = 0; i < lp.size(); i++){
			T item = lp.get(i);
			
			if (item == null){
				break;
			}
			StringWriter w = null;
			try {
				JAXBContext jaxbcontext = JAXBContext
						.newInstance(clazz);
				
				Marshaller m = jaxbcontext.createMarshaller();
				m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
				m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
				w = new StringWriter();
				
				// The root element name is the class's simple name with its first letter
				// lowercased, for example Post becomes "post", with no namespace.
				m.marshal(new JAXBElement<T>(new QName(StringUtil.convertFirstCharToLowercase(clazz.getSimpleName())), clazz, item), w); //produce XML
				
			} catch (JAXBException e) {
				LogUtil.error("BW-FB-600001", e.getMessage());
				throw new FBPluginException("BW-FB-600001", "JAXB convertion error for class:"+clazz.getName()+e.getMessage());
			}
			
			XiParser xp = new DefaultXiParser();
			XiNode resultNode = null;
			
			try {  
				// The string is encoded as UTF-8 bytes so the bytes fed to the parser match the
				// UTF-8 encoding declared in the marshalled prolog.
				ByteArrayInputStream in = new ByteArrayInputStream(w.toString().getBytes(ENCODING));
	            //init InputSource from an InputStream:
	            InputSource inputXML = new InputSource(in);
				resultNode = xp.parse(inputXML);
			} catch (SAXException e) {
				// Only parse errors whose message contains "invalid XML character" trigger a
				// re-marshal through regenerateWithXMLCharFiltering. Other SAX errors, and any
				// failure of that retry, become FBPluginException.
				if (e.getMessage().contains("invalid XML character")){
					LogUtil.debug("BW-FB-100004", ">>! invalid XML character exception caught ! Element=" + i +
							" . ErrMsg="+e.getMessage()+"\n <<<<>>>> Force to retry with new filter ...\n");
					
					try {						
						resultNode = regenerateWithXMLCharFiltering(item, JAXBContext.newInstance(clazz));						
					} catch (Exception e1) {
						LogUtil.error("BW-FB-600001", e1.getMessage());
						throw new FBPluginException("BW-FB-600001", "Exception in re-parsing XML."+e.getMessage());
					}
				}else{
					LogUtil.error("BW-FB-600001", e.getMessage());
					throw new FBPluginException("BW-FB-600001", "SAX Exception."+e.getMessage());
				}
			}catch (IOException e) {
				
			}
			// The parsed document's first child is appended under result.
			resultArray.appendChild(resultNode.getFirstChild());
		}
		return resultArray;
	}
	
	/**
	 * Marshals the object through an EscapingXMLStreamWriter that wraps a StAX writer over a
	 * StringWriter, then reparses the text. The element name and declared type come from the
	 * object's runtime class. All failures propagate to the caller, which wraps them.
	 */
	protected XiNode regenerateWithXMLCharFiltering(Object object, JAXBContext jaxbcontext) 
			throws XMLStreamException, FactoryConfigurationError, JAXBException, SAXException, IOException
	{
		StringWriter tempSW_XML =new StringWriter();

		XMLStreamWriter xmlStreamWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(tempSW_XML);  
		EscapingXMLStreamWriter filter  = new EscapingXMLStreamWriter(xmlStreamWriter);

		Marshaller m = jaxbcontext.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");

		m.marshal(new JAXBElement(new QName(StringUtil.convertFirstCharToLowercase(object.getClass().getSimpleName())), object.getClass(), object), filter);

		ByteArrayInputStream in = new ByteArrayInputStream(tempSW_XML.toString().getBytes(ENCODING));
		//init InputSource from an InputStream:
		InputSource inputXML = new InputSource(in);
		
		XiParser xp = new DefaultXiParser();
		return xp.parse(inputXML);
	}	
		
	/**
	 * Single-object version of fillArray's conversion. A null fetch result is reported as
	 * FBOauthException before any marshalling, and otherwise the same marshal, parse and
	 * invalid-character retry applies.
	 */
	private <T> XiNode fillResultWithObject(T fetched, Class<T> clazz, XiNode resultArray) 
																			throws FBPluginException {
		if (fetched == null) {
        	throw new FBOauthException("Facebook return false with no result -- Can not get result from facebook. Please check permission.");
        }
        
		StringWriter w;
		try {
			JAXBContext jaxbcontext = JAXBContext.newInstance(clazz);
			
            Marshaller m = jaxbcontext.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            
            w = new StringWriter();
            m.marshal(new JAXBElement<T>(new QName(StringUtil.convertFirstCharToLowercase(clazz.getSimpleName())), clazz, fetched), w); //produce XML

		} catch (JAXBException e) {
			LogUtil.error("BW-FB-600001", e.getMessage());
			throw new FBPluginException("BW-FB-600001", "JAXB convertion error for class:"+clazz.getName()+e.getMessage());

		}
        
		XiParser xp = new DefaultXiParser();
		XiNode resultNode = null;
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(w.toString().getBytes(ENCODING));
			//init InputSource from an InputStream:
			InputSource inputXML = new InputSource(in);
														
			resultNode = xp.parse(inputXML);
		} catch (SAXException e) {			
			if (e.getMessage().contains("invalid XML character")){
				
				LogUtil.debug("BW-FB-100004", ">>! invalid XML character exception caught !"+e.getMessage()+"\n <<<<>>>> Force to retry with new filter ...\n");
				try {
					resultNode = regenerateWithXMLCharFiltering(fetched, JAXBContext.newInstance(clazz));
				} catch (Exception e1) {
					LogUtil.error("BW-FB-600001", e1.getMessage());
					throw new FBPluginException("BW-FB-600001", "Exception in re-parsing XML."+e.getMessage());
				}
			}else{
				LogUtil.error("BW-FB-600001", e.getMessage());
				throw new FBPluginException("BW-FB-600001", "SAX Exception."+e.getMessage());
			}
		}catch (IOException e) {
			// should never be here
		}
		resultArray.appendChild(resultNode.getFirstChild());
    	return resultArray;
	}

	/**
	 * The first child of the input document is the root element named after the configured
	 * selection.
	 */
	private XiNode getInputNode(XiNode input) {
		return XiChild.getFirstChild(input);
	}

	/**
	 * Returns the text of the child of rootNode with the given unqualified name.
	 */
	private String getNodeByName(XiNode rootNode, String nodeName) {
		return XiChild.getString(rootNode, ExpandedName.makeName(nodeName));
	}

	/**
	 * Timing record for one request. A req_exec_time of -1 means no request was recorded in that
	 * slot, which is what ends the summary loop in graphQueryGetNodes.
	 */
	class metrics{
		
		long req_exec_time;
		boolean isRetryRequest;
		String exceptionText;
		
		metrics(){
			req_exec_time = -1;
			isRetryRequest = false;
		}	
	}
}
