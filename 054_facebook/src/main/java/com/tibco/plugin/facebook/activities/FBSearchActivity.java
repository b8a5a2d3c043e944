/*
 * Runs a Graph API search for users, pages, events, groups or places and returns the hits as XML.
 * At design time setConfigParms picks a result schema from the configured search type and builds
 * an input element named after that type. At run time eval reads that element into a string map,
 * and searchGetNodes turns the map into query parameters and fetches the first result page.
 * fillArray then follows next-page links and marshals each item through JAXB into nodes under one
 * result element. The client created in searchGetNodes is kept in a field because fillArray reuses
 * it to fetch later pages, so searchGetNodes must run first.
 */
package com.tibco.plugin.facebook.activities;

import com.restfb.Connection;
import com.restfb.DefaultFacebookClient;
import com.restfb.DefaultJsonMapper;
import com.restfb.FacebookClient;
import com.restfb.Parameter;
import com.restfb.Version;
import com.restfb.types.Event;
import com.restfb.types.Group;
import com.restfb.types.Page;
import com.restfb.types.Place;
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

/** FBSearchActivity: Plugin Activity class for search query.
 */

public class FBSearchActivity extends FBBaseActivity implements MessageCode{
	/**
	 * Graph API path passed to fetchConnection for every search type.
	 */
	private static final String SEARCH = "search";

	/**
	 * Used both as the name of the element looked up in the result schema and as the name of the
	 * element built in searchGetNodes, so the two must stay equal.
	 */
	static final String SEARCH_RESULT = "result";

	/**
	 * Serves as the map key for the search type and as the Graph query parameter name.
	 */
	private static final String TYPE = "type";

	/**
	 * Used as the input element name, the map key and the Graph parameter name, so input values
	 * pass through unchanged.
	 */
	private static final String CENTER = "center";

	private static final String DISTANCE = "distance";

	private static final String ADDITIONAL_PARAM = "additionalParams";
	/**
	 * Internal map key only; the text itself arrives in the element named by SEARCH_TEXT and is
	 * sent as the q parameter.
	 */
	private static final String SEARCH_TERM = "search_term";

	private static final String SEARCH_TEXT = "searchText";

	private static final long serialVersionUID = -7245110811374995024L;

	/**
	 * Set on every searchGetNodes call and read by fillArray for next-page fetches.
	 */
	private FacebookClient facebookClient;


	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {

		super.setConfigParms(configNode, repoAgent);
		// Holds the value chosen in the SearchType choice field of FBSearchActivityUI, one of
		// User, Page, Event, Group or Place.
		String typeSelectionName = XiChild.getString(configParms,
				ExpandedName.makeName("SearchType"));
		LogUtil.refreshDebugFlag();
		String page_xsd = "sch_page_corrected.xsd";
		String user_xsd = "sch_user_corrected.xsd";
		String event_xsd = "sch_event_corrected.xsd";
		String group_xsd = "sch_group_corrected.xsd";
		String place_xsd = "sch_FB_Place_corrected.xsd";
		String xsdFile = null;
		// Matching ignores case, and a null or unknown selection falls through to the page schema,
		// because equalsIgnoreCase(null) returns false.
		if( FBSearchActivityUI.USER.equalsIgnoreCase(typeSelectionName)) 
			xsdFile = user_xsd;
		else if (FBSearchActivityUI.EVENT.equalsIgnoreCase(typeSelectionName))
			xsdFile = event_xsd;
		else if (FBSearchActivityUI.GROUP.equalsIgnoreCase(typeSelectionName)) 
			xsdFile = group_xsd;
		else if (FBSearchActivityUI.PLACE.equalsIgnoreCase(typeSelectionName)) 
			xsdFile = place_xsd;
		else
			xsdFile = page_xsd;
		
		// The schema is loaded from the classpath by its bare file name, so the XSD must sit at
		// the resource root.
		MutableSchema restfbSchema = readSchema(xsdFile);
		MutableSchema inputschema = SmFactory.newInstance()
				.createMutableSchema();
		inputschema
				.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/facebook");

		// The type and the element created later both take the selection as their name, so the
		// run-time input root's local name is the search type that getFromInputNode stores under
		// TYPE.
		MutableType inputType = MutableSupport.createType(inputschema, typeSelectionName);

		MutableSupport.addRequiredLocalElement(inputType, SEARCH_TEXT, XSDL.STRING);  
		
		// Only if Place is needed to search by Latitude, Longtitude and distance
		if( FBSearchActivityUI.PLACE.equalsIgnoreCase(typeSelectionName)) {
			MutableSupport.addOptionalLocalElement(inputType, CENTER,
				XSDL.STRING);
			MutableSupport.addOptionalLocalElement(inputType, DISTANCE,
				XSDL.STRING);
		}
		// An empty value defaults to one page in searchGetNodes.
		MutableSupport.addOptionalLocalElement(inputType, "maxNumOfPages", XSDL.INTEGER);  // max num of pages
		MutableSupport.addOptionalLocalElement(inputType, "pageSize", XSDL.INTEGER);  // page size
		MutableSupport.addOptionalLocalElement(inputType, ADDITIONAL_PARAM,
				XSDL.STRING);
		
		MutableSupport.addRequiredLocalElement(inputType, "token", XSDL.STRING);

		// component type 1: element
		outputType = (SmElement) restfbSchema.getComponent(
				1, SEARCH_RESULT);

		// Assigned after all elements are added to the type, so the published input element
		// carries the full structure.
		this.inputType = MutableSupport.createElement(inputschema, typeSelectionName, inputType);
		
		// Error output elements go into the same input schema and namespace.
		createErrorOutput(inputschema);
	}

	@Override
	public SmElement getInputClass() {
		return inputType;
	}

	@Override
	public SmElement getOutputClass() {
		return outputType;
	}

	/**
	 * Unwraps the input, builds the parameter map, runs the search and returns the result
	 * document, logging entry and exit under debug codes.
	 */
	public XiNode eval(ProcessContext context, XiNode input)
			throws ActivityException {

		LogUtil.debug("BW-FB-100000", new String[0]);

		LogUtil.debug("BW-FB-100001", new String[] { "Search",
				String.valueOf(context.getId()), context.getName() });

		// Reread here so a debug-level change takes effect on the next execution without
		// reconfiguring.
		LogUtil.refreshDebugFlag();
		
		Map<String, String> inputParamsMap = getFromInputNode(getInputNode(input));
		XiNode resultDoc = searchGetNodes(inputParamsMap);

		LogUtil.debug("BW-FB-100004", new String[] { resultDoc.toString() });
		LogUtil.debug("BW-FB-100002", new String[] { "Search" });
		LogUtil.debug("BW-FB-100000", new String[0]);
		return resultDoc;
	}

	/**
	 * Builds the Graph client and parameters from the map, dispatches on the type, and returns a
	 * document whose single child is the result element.
	 */
	private XiNode searchGetNodes(Map<String, String> inputParamsMap)
			throws FBPluginException, FBOauthException  {
		String accessToken = null;

			LogUtil.debug("BW-FB-100004", new String[] { "access_token=****"
					+ " \n nodeType=" + inputParamsMap.get(TYPE) });
	
			accessToken = inputParamsMap.get("token");
			// Graph API version is fixed here for every request made by this client.
			Version version = Version.VERSION_2_2;
	
			// HTTP traffic goes through ProxyWebRequestor rather than the library's default
			// requestor.
			facebookClient = new DefaultFacebookClient(accessToken,
					null, new ProxyWebRequestor(), new DefaultJsonMapper(), version);
	
			String nodeType = inputParamsMap.get(TYPE);
	
			// Without maxNumOfPages only the first page is returned; a non-numeric value stops the
			// search with an FBPluginException before any request is sent.
			int paging_limit = 1;
			String sPagingLimit = inputParamsMap.get("maxNumOfPages");
			if(sPagingLimit !=null && sPagingLimit.length()>0){
				try{
					paging_limit = Integer.parseInt(sPagingLimit );
				}catch (NumberFormatException e){
					LogUtil.error( "BW-FB-200001",  e.getMessage() );
					throw new FBPluginException("BW-FB-200001", "Number format exception in reading page_parameter:" +
							sPagingLimit + "." + e.getMessage());
				}
				// A negative value means a cap of 1023 pages. Zero is kept, and fillArray then
				// treats it like 1, returning only the first page.
				if(paging_limit< 0)
					paging_limit = 1023;
			}
			
			XiFactory xiFactory = XiFactoryFactory.newInstance();
			XiNode rd = xiFactory.createDocument();
			XiNode resultArray = xiFactory.createElement(ExpandedName
					.makeName(SEARCH_RESULT));
	
			List<Parameter> paramList = new ArrayList<Parameter>();
			// Each optional value below is sent only when it is present and non-empty, so absent
			// input elements add no parameter.
			paramList.add(Parameter.with("q", inputParamsMap.get(SEARCH_TERM)));

			paramList.add(Parameter.with(TYPE, nodeType));    // search query

			// Adding "limit" parameter for paging
			String sPageSize = inputParamsMap.get("pageSize");
			if(sPageSize !=null && sPageSize.length()>0){
				// The page size is passed as given, without numeric checks, and Graph validates
				// it.
				paramList.add(Parameter.with("limit",  sPageSize ));
			}

			// Adding offset parameter
			String sRecOffset = inputParamsMap.get("recordOffset");
			if(sRecOffset !=null && sRecOffset.length()>0)
				paramList.add(Parameter.with("offset",  sRecOffset));

			String sSince = inputParamsMap.get("since");
			if(sSince !=null && sSince.length()>0)
				paramList.add(Parameter.with("since",  sSince ));
			String sUntil= inputParamsMap.get("until");
			if(sUntil !=null && sUntil.length()>0)
				paramList.add(Parameter.with("until",  sUntil ));
			
			String sCenter= inputParamsMap.get(CENTER);
			if(sCenter !=null && sCenter.length()>0)
				paramList.add(Parameter.with(CENTER,  sCenter));

			String sDistance= inputParamsMap.get(DISTANCE);
			if(sDistance !=null && sDistance.length()>0)
				paramList.add(Parameter.with(DISTANCE,  sDistance));

			// Optional input
			String sAdditionalParam = inputParamsMap.get(ADDITIONAL_PARAM);
			// Extra parameters are parsed by StringUtil and appended after the fixed ones; any
			// parse failure stops the search, and a null list adds nothing.
			if (sAdditionalParam != null && sAdditionalParam.length() > 0) {
				try {
					List<Parameter> listParam = StringUtil
							.parseStringToParametersList(sAdditionalParam);
					if (listParam != null) {
						paramList.addAll(listParam);
					}
	
				} catch (Exception e) {
	            	LogUtil.error( "BW-FB-200001",  e.getMessage() );	
					throw new FBPluginException("BW-FB-100003", e.getMessage());
				}
			}
	
			// fetchConnection takes Parameter varargs, so the list is copied to an array.
			Parameter[] dynamicParameterList = new Parameter[paramList.size()];
			paramList.toArray(dynamicParameterList);
			
			
			// With debug off, the library client and request loggers are silenced; with debug on,
			// their levels are left as they are.
			if(!LogUtil.getDebugFlag()){
				Logger client_Logger =  Logger.getLogger( facebookClient.getClass().getName() );
				Logger requester_Logger =  Logger.getLogger( "com.restfb.DefaultWebRequestor");
				client_Logger.setLevel(Level.OFF );
				requester_Logger.setLevel(Level.OFF);
			}
			
			//construct result
			try{
				// Matching ignores case; if no branch matches, the result element is returned with
				// no children.
				if(FBSearchActivityUI.PAGE.equalsIgnoreCase(nodeType)) {
					Connection<Page> publicSearch = facebookClient
					.fetchConnection( SEARCH, Page.class, dynamicParameterList);			
					resultArray = fillArray(publicSearch, Page.class, resultArray, paging_limit );
				}else if(FBSearchActivityUI.USER.equalsIgnoreCase(nodeType)) {
					Connection<User> publicSearch = facebookClient
					.fetchConnection( SEARCH, User.class, dynamicParameterList);		
					resultArray = fillArray(publicSearch, User.class, resultArray,  paging_limit );
				}else if(FBSearchActivityUI.EVENT.equalsIgnoreCase(nodeType)) {
					Connection<Event> publicSearch = facebookClient
					.fetchConnection( SEARCH, Event.class, dynamicParameterList);			
					resultArray = fillArray(publicSearch, Event.class, resultArray ,paging_limit);
				}else if(FBSearchActivityUI.GROUP.equalsIgnoreCase(nodeType)) {
					Connection<Group> publicSearch = facebookClient
					.fetchConnection( SEARCH, Group.class, dynamicParameterList);			
					resultArray = fillArray(publicSearch, Group.class, resultArray, paging_limit );			
				}else if(FBSearchActivityUI.PLACE.equalsIgnoreCase(nodeType)) {
					Connection<Place> publicSearch = facebookClient
					.fetchConnection( SEARCH, Place.class, dynamicParameterList);			
					resultArray = fillArray(publicSearch, Place.class, resultArray, paging_limit  );			
				}
			}catch (Exception e){
				// Any exception from fetching or converting, including one thrown by fillArray, is
				// logged and rethrown with code BW-FB-200001 and only the message kept.
				LogUtil.error( "BW-FB-200001",  e.getMessage() );
				throw new FBPluginException( "BW-FB-200001",  e.getMessage());
			}
			
			rd.appendChild(resultArray);
	
			return rd;
	}

	/**
	 * Collects up to paging_limit pages of items, then marshals each item to XML and appends its
	 * element to resultArray, which is returned.
	 */
	private <T> XiNode fillArray(Connection<T> publicSearch, Class<T> clazz, XiNode resultArray, int paging_limit) throws FBPluginException {
		List<T>  l;
		
		java.util.List<T> lp = new ArrayList<T>();
		// The first page is always included, whatever the limit.
		lp.addAll(publicSearch.getData());
		Connection<T> nextPage = null; 
		// k counts pages taken. With a limit of 3: page 1 gives k=1, page 2 is fetched and k=2,
		// the loop adds page 2 and fetches page 3 with k=3, then adds page 3 with k=4 and stops.
		// The loop also stops on a missing, null or empty page.
		int k = 1;

		if(paging_limit >1 ){
			// catenating all result together, then box to node
			String nextPageUrl = publicSearch.getNextPageUrl();
			if ( nextPageUrl != null ) {
				nextPage = facebookClient.fetchConnectionPage ( nextPageUrl, clazz ) ;
				k++;
			}
		}
		// premature return would either occur when paging_limit==1 or when last page is null
		while( nextPage != null 
			&& (l =nextPage.getData())!=null 
			&& k<=paging_limit
			&& !l.isEmpty()
		) {
			lp.addAll(l);
			String nextUrl = nextPage.getNextPageUrl();
			// A null next URL ends paging by leaving nextPage null.
			nextPage = nextUrl != null ? facebookClient.fetchConnectionPage ( nextUrl, clazz ) : null;
			k++;
		}
		
		for (int i = 0; i<lp.size(); i++) {
			T item = lp.get(i);

			StringWriter w = null;
			try {
 				// A new context is made for each item from the element class.
 				JAXBContext jaxbcontext = JAXBContext.newInstance(clazz);
	            Marshaller m = jaxbcontext.createMarshaller();
	            m.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
	            m.setProperty( Marshaller.JAXB_ENCODING, "UTF-8");

	            w = new StringWriter();
	            // The root element name comes from the class's simple name through
	            // StringUtil.convertFirstCharToLowercase.
	            m.marshal( new JAXBElement<T>(new QName(StringUtil.convertFirstCharToLowercase(clazz.getSimpleName())), clazz, item) , w);
	            w.toString();
				
			} catch (JAXBException e) {
				LogUtil.error( "BW-FB-200001",  e.getMessage() );
				throw new FBPluginException("BW-FB-200001", "JAXB convertion error for class:" +
						clazz.getName() + e.getMessage());
			} catch (FactoryConfigurationError e) {
			}

			XiParser xp = new DefaultXiParser();
			XiNode resultNode = null;
			try {
				// The marshalled text is reparsed as UTF-8 into a TIBCO XiNode document.
				ByteArrayInputStream in = new ByteArrayInputStream(
						w.toString().getBytes("UTF8"));
				InputSource inputXML = new InputSource(in);
				resultNode = xp.parse(inputXML);
			} catch (SAXException e) {
				// Only parse failures caused by characters illegal in XML are retried; any other
				// SAX error stops the search.
				if( e.getMessage().contains("invalid XML character")){
					
					LogUtil.debug("BW-FB-100004", new String[] { ">>! invalid XML character exception caught ! Element="+i+" . ErrMsg=" + e.getMessage() 
							+ "\n <<<<>>>> Force to retry with new filter ...\n" });
					
					try{
						// The item is marshalled again through an escaping stream writer, and a
						// failure there also ends the search.
						resultNode = regenerateWithXMLCharFiltering(item, JAXBContext.newInstance(clazz) );
					}catch (Exception e1){
						LogUtil.error( "BW-FB-200001",  e1.getMessage() );
						throw new FBPluginException("BW-FB-200001", "Exception in re-parsing XML." + e.getMessage());
					}
				}else {
					LogUtil.error( "BW-FB-200001",  e.getMessage() );
            		throw new FBPluginException("BW-FB-200001", "SAX Exception." + e.getMessage());
				}
		
			} catch (IOException e) {
				LogUtil.error( "BW-FB-200001",  e.getMessage() );
        		throw new FBPluginException("BW-FB-200001", "IO Exception in parsing XML" + e.getMessage());
			}

			// parse returns a document node, so its first child, the marshalled item element, is
			// what goes into the result.
			resultArray.appendChild(resultNode.getFirstChild());

		}   // end of for-statement
		
		
		return resultArray;
	}


	/**
	 * Marshals obj through an EscapingXMLStreamWriter layered on a StAX writer into a string, then
	 * parses that string into a document node, as fillArray does on its normal path.
	 */
	protected XiNode regenerateWithXMLCharFiltering(Object  obj, JAXBContext jaxbcontext) throws XMLStreamException, FactoryConfigurationError, JAXBException, SAXException, IOException{

		// call JAXB to marshal to internal XML format
		StringWriter tempSW_XML = new StringWriter();
	    XMLStreamWriter xmlStreamWriter = XMLOutputFactory.newInstance().createXMLStreamWriter( tempSW_XML );
	    EscapingXMLStreamWriter filter = new EscapingXMLStreamWriter( xmlStreamWriter );
	    Marshaller m = jaxbcontext.createMarshaller();
        m.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        m.setProperty( Marshaller.JAXB_ENCODING, "UTF-8");
	    
        // The element name and declared type come from obj's runtime class, not from the class
        // fillArray was given.
        m.marshal( new JAXBElement(new QName(StringUtil.convertFirstCharToLowercase(obj.getClass().getSimpleName())), obj.getClass(), obj) , filter);

		ByteArrayInputStream in = new ByteArrayInputStream((tempSW_XML).toString().getBytes("UTF8"));
		InputSource inputXML = new InputSource(in);
	    XiParser xp = new DefaultXiParser();
	    return xp.parse(inputXML);

	}
	
	/**
	 * Reads every expected child of the input root as a string, keyed by the names searchGetNodes
	 * looks up; the search type is the root element's own name.
	 */
	protected Map<String, String> getFromInputNode(
			XiNode inputRootNode) {
		Map<String, String> inputParams = new HashMap<String, String>();
		inputParams.put(SEARCH_TERM, getSearchTerm(inputRootNode));
		inputParams.put(TYPE, inputRootNode.getName().localName);
		LogUtil.debug("BW-FB-100004", new String[] { ">>>  SearchType="+inputParams.get(TYPE) +" <<<" });
		inputParams.put("token", getNodeByName(inputRootNode, "token"));
		inputParams.put("maxNumOfPages", getNodeByName(inputRootNode, "maxNumOfPages"));  
		inputParams.put("pageSize", getNodeByName(inputRootNode, "pageSize"));  
		// recordOffset, since and until are read here as well, and searchGetNodes adds each one
		// only if it is non-empty.
		inputParams.put("recordOffset" , getNodeByName(inputRootNode, "recordOffset" ));  
		inputParams.put( "since", getNodeByName(inputRootNode, "since"));
		inputParams.put(  "until", getNodeByName(inputRootNode, "until"));
		inputParams.put(CENTER, getNodeByName(inputRootNode, CENTER));
		inputParams.put(DISTANCE, getNodeByName(inputRootNode, DISTANCE));
		inputParams.put(ADDITIONAL_PARAM, getNodeByName(inputRootNode,
				ADDITIONAL_PARAM));

		return inputParams;
	}

	/**
	 * The activity input wraps one element named after the search type, and that element is
	 * returned.
	 */
	private XiNode getInputNode(XiNode input) {
		return XiChild.getFirstChild(input);
	}

	private String getSearchTerm(XiNode rootNode) {
		return XiChild.getString(rootNode, ExpandedName
				.makeName(SEARCH_TEXT));
	}

	private String getNodeByName(XiNode rootNode, String nodeName) {
		return XiChild.getString(rootNode, ExpandedName
				.makeName(nodeName));
	}

	/**
	 * Parses a plugin XSD from the classpath into a mutable schema, turning load and parse errors
	 * into FBPluginException with the file name in the message.
	 */
	private MutableSchema readSchema(String fileName) throws FBPluginException  {
		MutableSchema tschema = null;
		try {
			InputStream fileStream = this.getClass()
					.getClassLoader().getResourceAsStream(fileName);
			InputSource xsdSource = new InputSource(fileStream);
			tschema = (MutableSchema) SmParseSupport.parseSchema(xsdSource);
			return tschema;
		} catch (FileNotFoundException e) {
			LogUtil.error( "BW-FB-200001",  e.getMessage() );
			throw new FBPluginException("BW-FB-200001", "Plugin schema error -- file:"+fileName+" not found.");
		} catch (SAXException e) {
			LogUtil.error( "BW-FB-200001",  e.getMessage() );
			throw new FBPluginException("BW-FB-200001", "Plugin schema SAXException in file:"+fileName+" .");
		} catch (IOException e) {
			LogUtil.error( "BW-FB-200001",  e.getMessage() );
			throw new FBPluginException("BW-FB-200001", "I/O exception in reading file:"+fileName+".");
		}
	}
}
