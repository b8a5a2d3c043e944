package com.tibco.plugin.facebook.activities;

import com.restfb.DefaultJsonMapper;
import com.restfb.exception.FacebookJsonMappingException;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.facebook.FBPluginException;
import com.tibco.plugin.facebook.LogUtil;
import com.tibco.plugin.facebook.MessageCode;
import com.tibco.plugin.facebook.api.GraphApiCustomQuery;
import com.tibco.plugin.facebook.util.StringUtil;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Publishing activity: the input schema is built from the connection chosen at design time, and
 * eval sends the request with getMethod().
 */
public class  FBPublishActivity extends FBBaseActivity implements MessageCode {
	
	private static final String PUBLISH_RESULT = "publishResult";

	private static final long serialVersionUID = -6527432285714486967L;
	
	private String connectionDispName;

	/**
	 * HTTP method passed to GraphApiCustomQuery in eval; a subclass can override it to reuse the
	 * same schema and input handling.
	 */
	protected String getMethod() {
                return "POST";
	}
	
	/**
	 * Name of the element holding the connection parameters
	 */
	public static final String PARAMETERS = "parameters";
	
	/**
	 * Charset used to URL-encode each parameter value in the built query string.
	 */
	private String ENCODING_CHARSET = "UTF-8";
	
	/**
	 * @return the parameters configured for the given connection
	 */
	protected List<String> getInputParamTree(String connectionName) {
		// get all object/connection parameters from FBPublishActivityUI class
		return (FBPublishActivityUI.paramMap.get(connectionName));
	}
	
	protected String getOutPutRootName() {
		return PUBLISH_RESULT;
	}
		
	/**
	 * Reads the configured connection and builds the input and output schemas
	 * of this activity.
	 * @param configNode
	 */
	public void setConfigParms(XiNode configNode, RepoAgent ra) throws ActivityException {
		super.setConfigParms(configNode, ra);
		
		// Display names look like "Likes (of an Object)"; the text before " (" becomes the input
		// type name.
		connectionDispName = XiChild.getString(configParms, ExpandedName.makeName("Connection"));
                
		try {
			// create the input type and element
            // defining the input schema for the connector, i.e. the schema of the data
           // that is being sent INTO the connector from the BW process
           // create mutable schema

           MutableSchema schema = SmFactory.newInstance().createMutableSchema();
           // set namespace
           schema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/facebook");

           // create a mutable type in the schema 
           int sIndex = -1;

           // Example: "Likes (of an Object)" gives sIndex 5 and type name "Likes"; a name without
           // " (" is only trimmed; a null name leaves "DefaultInput".
           if (connectionDispName != null) sIndex = connectionDispName.indexOf(" (");

           String inputTypeNodeName = "DefaultInput";

           if (sIndex != -1){
               inputTypeNodeName = connectionDispName.substring(0,sIndex).trim();
           }
           else if (connectionDispName != null){
               inputTypeNodeName = connectionDispName.trim();
           }

           MutableType connectionTypeForInput = MutableSupport.createType(schema, inputTypeNodeName);
           
           // Looked up by the full display name, not the trimmed one. A name that is not a key
           // makes set null; the exception is caught below and no schema is assigned.
           List<String> set = FBPublishActivityUI.paramMap.get(connectionDispName);
           Iterator<String> it = set.iterator();
           
           //type holding the remaining parameters
           MutableType paramType = MutableSupport.createType(schema, PARAMETERS);
           
           // The first item becomes a direct child of the input type; every later item goes under
           // the "parameters" type.
           int i = 0;
           while (it.hasNext()){
           		String item = it.next();
           			//if is first element, then add into the mutable type, as property
           		if (i == 0){
						addInputSchemaElement(connectionTypeForInput, item);
           		} else{
           				//remaining items go under the parameters type
           			addInputSchemaElement(paramType, item);
           		}
           		i++;
           }
           
           //the parameters element is added only when there are items beyond the first
           if (i > 1){
           		MutableSupport.addRequiredLocalElement (connectionTypeForInput, PARAMETERS, paramType);
           }
           //add token those are common for all objects
           MutableSupport.addRequiredLocalElement (connectionTypeForInput,
                   "token",
                   XSDL.STRING);
           
           // The output schema uses the same namespace as the element built in
           // createNewOutputNode.
           MutableSchema outputSchema = SmFactory.newInstance().createMutableSchema();
           outputSchema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/facebook");
           MutableType outputType = MutableSupport.createType(outputSchema, "Output");
           //Likes returns a boolean result, everything else a string
           
           if ("Likes (of an Object)".equals(connectionDispName)){
              // Only the exact display name "Likes (of an Object)" declares a boolean result;
              // every other connection declares a string.
              MutableSupport.addRequiredLocalElement (
                   outputType,
                   PUBLISH_RESULT,
                   XSDL.BOOLEAN);
           } else {
              MutableSupport.addRequiredLocalElement (
                   outputType,
                   PUBLISH_RESULT,
                   XSDL.STRING);
           }
           // create the actual input element top of the structure
           inputType = MutableSupport.createElement(
                   schema, inputTypeNodeName, connectionTypeForInput);

           // inputType and outputType are assigned only if every step above succeeds, because the
           // catch below leaves them unset.
           this.outputType =  MutableSupport.createElement(
        		   outputSchema, "Output", outputType);
          // create the error element tree
          createErrorOutput( outputSchema);

		}catch (Exception e) {
			// schema build errors are logged
			LogUtil.error(BW_FB_400001, e.getMessage());
		}
	}
	
	
	/**
	 * Adds an input schema element for the item to the parent type.
	 * @param parentNode
	 * @param item
	 */
	private void addInputSchemaElement(MutableType parentNode , String item){
		
		// An empty item adds nothing, yet the caller still counts it, so an empty first item
		// leaves no direct element.
		if (StringUtil.isEmpty(item)){
			return ;
		}
		// A trailing "_**_" marks a required string element and is stripped from the name, so
		// "message_**_" becomes required "message".
		if (isRequiredElement(item)){
			MutableSupport.addRequiredLocalElement (
							parentNode,
							removeSuffix(item),
							XSDL.STRING);
		} else
		if (item.equalsIgnoreCase("cover")
							|| item.equalsIgnoreCase("offset_y")){
			// "cover" and "offset_y" are matched ignoring case and typed as integers; all other
			// optional items are strings.
			MutableSupport.addOptionalLocalElement (
					parentNode,
					item, 
					XSDL.INTEGER);
		}else{	
			MutableSupport.addOptionalLocalElement (
					parentNode,
					item, 
					XSDL.STRING);
		}
	}
	
	/**
	 * Identify required element or not.
	 * @param param
	 * @return true if the param ends with the required suffix
	 */
	private boolean isRequiredElement(String param){
		// The suffix match is exact and case-sensitive.
		if (param.endsWith("_**_")){	
			return true;	
		}
		return false;
	}
	
	/**
	 * Remove the 'required' suffix from param
	 * @param param
	 * @return param without the suffix
	 */
	private String removeSuffix(String param){
		//remove suffix "_**_"
		int pos = param.lastIndexOf("_**_");
		// Called only after isRequiredElement succeeded, so pos is never -1; lastIndexOf strips
		// only the final suffix.
		return param.substring(0, pos);
	}
	
	/**
	 * The process context calls this method when it's time to do work.
	 * the return value is the XML to pass on to the next activity
	 */
	public XiNode eval(ProcessContext context, XiNode input)  throws ActivityException {
		LogUtil.debug(BW_FB_100000, new String[] {});
		LogUtil.debug(BW_FB_100001, new String[] {"Publish", String.valueOf(context.getId()), context.getName()});
		
		try {
			// getInputNode returns input unchanged. If it has no child element, the map is null,
			// and the NullPointerException on the next line surfaces as BW_FB_400001.
			Map<String, String> inputParamsMap = getFromInputNode(getInputNode(input));
			
			String resultString = null;
			
			// execute query
			GraphApiCustomQuery gcq = new GraphApiCustomQuery();
			gcq.setQuery(inputParamsMap.get("queryString"));

			gcq.setID(inputParamsMap.get("id"));
			gcq.setAccessToken(inputParamsMap.get("access_token"));
			// create the connection
			gcq.setMethod(getMethod());
			
			gcq.setParamterList(inputParamsMap);
			
		    //Parse JSON Object
		    DefaultJsonMapper jsonMapper = new DefaultJsonMapper();
			// do the actual query
                        if((!gcq.getParamterList().containsKey("source_filename")) && (gcq.getQuery().indexOf("source_filename") <= 0)) { 
			   // Plain request path, taken when neither the parameter map nor the query mentions
			   // "source_filename"; otherwise the upload call below is used.
			   resultString = gcq.executeMethod3(null);
			   
			   // if the result can not be mapped, the error is logged
			   // and the raw result is kept
			   try{
				   // If mapping fails, the error is logged and the raw response text becomes the
				   // output.
				   JsonResult jResult = jsonMapper.toJavaObject(resultString, JsonResult.class);
				   		//for Blocked page, case is different
				   		if (inputParamsMap.get("queryString").contains("Blocked") && resultString.contains("true")){
				   			// For Blocked queries, any response that contains "true" is reduced to
				   			// the literal "true".
				   			resultString = "true";
				   		} else if ( resultString.contains("success")){
						   // These are substring checks on the raw JSON, not field lookups.
						   resultString = jResult.getSuccess();   
					   } else {
						   resultString = jResult.getId();
					   }

			   } catch (com.restfb.exception.FacebookJsonMappingException JsonEx){
				   LogUtil.error(BW_FB_400001, JsonEx.getMessage());
			   }
                        }  else {
                                   // The upload result is returned as-is, without JSON mapping.
                                   resultString = gcq.RestFBClientUpload(inputParamsMap, inputParamsMap.get("id"), inputParamsMap.get("queryString"));
                        }
			
			XiNode output = createNewOutputNode(resultString);
			
			LogUtil.debug(BW_FB_100002, new String[] {"Publish"});
			LogUtil.debug(BW_FB_100000, new String[] {});
			
			return output;
		} catch (FileNotFoundException e) {
			// Exception mapping: a missing file gives BW_FB_400002, an unsupported charset
			// BW_FB_100003, and anything else BW_FB_400001.
			LogUtil.error(BW_FB_400001, e.getMessage());
			throw new FBPluginException(BW_FB_400002, e.getMessage());
		} catch (UnsupportedEncodingException e) {
			LogUtil.error(BW_FB_400001, e.getMessage());
			throw new FBPluginException(BW_FB_100003, e.getMessage());
		} catch (Exception e) {
			LogUtil.error(BW_FB_400001, e.getMessage());
			throw new FBPluginException(BW_FB_400001, e.getMessage());
		}
	}
	
	/**
	 * Create output node from the content that is a primitive or string.
	 * @param outputContent
	 * @return
	 */
	private XiNode createNewOutputNode(String outputContent){
	    // Result shape: a document containing Output in the plugin namespace, with one child named
	    // getOutPutRootName() in no namespace.
	    XiFactory xiFactory = XiFactoryFactory.newInstance();
	    // create
	    XiNode newActivityOutputNode = xiFactory.createElement(ExpandedName
	                                        .makeName("http://www.tibco.com/namespaces/tnt/plugins/facebook",
	                                                  "Output"));
	    
	    //The element name vary by operation
	    XiNode content = xiFactory.createElement(ExpandedName.makeName(
				getOutPutRootName()), outputContent);
	    newActivityOutputNode.appendChild(content);
	    
	    //make XI node here.
	    XiNode newOutputNode = xiFactory.createDocument();
	    newOutputNode.appendChild(newActivityOutputNode);
	    
	    return newOutputNode;
	}
	
	
	/**
	 * Get parameters and query string from inputNode
	 * 
	 * @param inputRootNode
	 * @return Map with key: queryString and access_token
	 * @throws UnsupportedEncodingException 
	 */
	protected Map<String, String> getFromInputNode(XiNode inputRootNode) throws UnsupportedEncodingException {
				
		Map<String, String> inputParams = new HashMap<String, String>(); 
		int sIndex = -1;
	           // Must derive the same type name as setConfigParms so the query path matches the
	           // input element the schema declared.
	           if (connectionDispName != null) sIndex = connectionDispName.indexOf(" (");

	           String inputTypeNodeName = "DefaultInput";

	           if (sIndex != -1){
	               inputTypeNodeName = connectionDispName.substring(0,sIndex).trim();
	           }
	           else if (connectionDispName != null){
	               inputTypeNodeName = connectionDispName.trim();
	           }
		
		List<String> params = getInputParamTree(connectionDispName);
		
		XiNode currentNode = inputRootNode.getFirstChild();
		// Input without a root element yields null instead of a map.
		if (currentNode == null) {
			return null;
		} else {
			
			inputParams.put("connection", inputTypeNodeName);
		
			// Base path, e.g. "/Likes?"; for "Properties" the path is left out and only "?"
			// remains.
			String dynamicBuiltQueryString = "/"+inputTypeNodeName+"?";
			if ("Properties".equalsIgnoreCase(inputTypeNodeName)){
				dynamicBuiltQueryString = "?";
			}

			XiNode paramtersNode = null;
			XiNode bodyNode = inputRootNode.getFirstChild();
			Iterator it = bodyNode.getChildren();
			
			XiNode childNode = null; 
			
			while (it.hasNext()){
				childNode = (XiNode) it.next();
				// Children are matched by local name only; "parameters" and "token" are checked
				// before the id test.
				String nodeName = childNode.getName().localName;
				
				if (PARAMETERS.equals(nodeName)){
					paramtersNode = childNode;
				} else if ("token".equals(nodeName)){
					inputParams.put("access_token", childNode.getStringValue());
				} else if ("source".equals(nodeName)) {
				   inputParams.put("source_binary",  childNode.getStringValue() );
                                } else if (nodeName != null && (nodeName.indexOf("ID") != -1 
						//may be sub object contains ID
						|| nodeName.indexOf("id") != -1
						) 
						//add first non-null id into inputPrams
                                )
				{
						// Any name containing "ID" or "id", e.g. "post_id", matches; only the
						// first such value is kept as "id".
						LogUtil.debug(BW_FB_100004, new String[] {"ID found, Name=" + nodeName +"; Value:"  + childNode.getStringValue()});
						if (inputParams.get("id") == null){
							inputParams.put("id", childNode.getStringValue());
						}
				}
			}
			
			// For "Friends" neither queryString nor the token fallback is set here; only what the
			// loop above found is returned.
			if (!inputTypeNodeName.equals("Friends")){
				// If no parameters are provided, nothing will be added. 
				if (paramtersNode != null && paramtersNode.getFirstChild() != null) {
					XiNode siblingNode = paramtersNode.getFirstChild();
					// The first parameter is added without a leading "&"; two values "hi there"
					// and "x" give "/Feed?message=hi+there&link=x".
					String paramNameFChild = siblingNode.getName().localName;   
	
	                // The unencoded value is also stored under its own name, so it reaches
	                // GraphApiCustomQuery through the parameter list as well.
	                inputParams.put(paramNameFChild, siblingNode.getStringValue());
	                dynamicBuiltQueryString
	                	= dynamicBuiltQueryString 
	                		+ paramNameFChild + "="
	                		+URLEncoder.encode(siblingNode.getStringValue(), ENCODING_CHARSET);
	                	
					while (siblingNode.hasNextSibling()) {
						siblingNode = siblingNode.getNextSibling();
						String paramName = siblingNode.getName().localName;
						inputParams.put(paramName, siblingNode.getStringValue());
	                    dynamicBuiltQueryString
                			= dynamicBuiltQueryString
                				+ "&" + paramName + "="
                				+URLEncoder.encode(siblingNode.getStringValue(), ENCODING_CHARSET);
					}//end while
					
	                LogUtil.debug(BW_FB_100004, new String[] {"dynamicBuiltQueryString="+dynamicBuiltQueryString});
	                String access_token = inputParams.get("access_token");
	                // If no usable token was found in the loop, it is read again directly from the
	                // body element.
	                if (access_token==null || "".equals(access_token)){
	                	access_token = XiChild.getString(currentNode, ExpandedName.makeName("token"));
	                	inputParams.put("access_token", access_token);
	                }
	                inputParams.put("queryString", dynamicBuiltQueryString);
				} else {//custom connection
					// With no "parameters" element, a non-empty query_string child replaces the
					// built path; otherwise the bare base path such as "/Likes?" is used.
					String customQueryString = XiChild.getString(currentNode, ExpandedName.makeName("query_string"));
					if (customQueryString!=null && customQueryString.length()>0){
						inputParams.put("queryString", customQueryString);
					} else {
						inputParams.put("queryString", dynamicBuiltQueryString);
					}
					 inputParams.put("access_token", XiChild.getString(currentNode, ExpandedName.makeName("token")));
				}
			}
		}
		
		return inputParams;
	
	}

	
	/**
	 * Returns the input node itself.
	 * @param input
	 * @return
	 */
	private XiNode getInputNode(XiNode input) {
		// Returns input unchanged; getFromInputNode steps to the first child itself.
		XiNode firstChild = input.getFirstChild();
		firstChild.getChildren();
		firstChild.getFirstChild();
		
		return input;
	}

}
