package com.tibco.plugin.share.http.objFact;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Iterator;

/**
 * Provides useful methods for managing XiNode objects of the HttpConnection, so that we can ensure consistency
 * and reuse code.
 *  
 *  
 * 
 */
public class HttpConnectionXiNodeUtilities implements HttpConnectionConstants {
    
  	static public String getConnectionDescription(XiNode parent){
        return XiChild.getString(parent, ExpandedName.makeName("description"), null);
  	}

  	static public String getConnectionHost(XiNode parent){
        return XiChild.getString(parent, QN_PARAM_HTTP_CONNECTION_HOST);
  	}

   	static public String getConnectionPort(XiNode parent){
        return XiChild.getString(parent, QN_PARAM_HTTP_CONNECTION_PORT);
  	}

  	/**
  	 * Any casing of "true" counts as HTTPS; a missing element or any other text gives false.
  	 */
  	static public boolean getConnectionIsHttps(XiNode parent){
  		boolean isHttps = false;
  	    String isHttpsStr = XiChild.getString(parent, QN_PARAM_IS_HTTPS); 
  	    if ( isHttpsStr != null)
  	    {
  	    	isHttps = (isHttpsStr.toLowerCase().equals("true") ? true :false);
  	    }
  	    return isHttps;
  	}
  	
  	static public boolean getConnectionIsEnableLookups(XiNode parent){
        return XiChild.getBoolean(parent, QN_PARAM_ENABLE_LOOKUPS, false);
  	}
  
  	static public String getServerType(XiNode parent){
        return XiChild.getString(parent, QN_PARAM_HTTPSERVER_TYPE);
  	}

  	/**
  	 * Gets the Maxiumum Post size for Http connection 
  	 * @param parent  - The XINode
  	 * @returns maxPost - Maximum post value as a string 
  	 */
  	static public String getConnectionMaxPostSize(XiNode parent){
  	    // Default is 2097152 bytes (2 * 1024 * 1024) when there are no properties or the value is
  	    // empty.
  	    String maxPost = "";
  	    XiNode connProps;
  	    XiNode row;
  	    XiNode valueNode;
  	    
  	    connProps = null;
  	    row = null;
  	    valueNode = null;
  	    
  	    connProps = XiChild.getChild(parent, QN_HTTP_CONNECTION_PROPERTIES);
  	    if(null == connProps) {
  	    	//No connection properties, use the default
  	    	return ("2097152");
  	    }
  	    
  	    // the first property row holds the maximum post size
  	    row = XiChild.getChild(connProps, QN_HTTP_CONNECTION_PROPERTY_ROW);
  	    // Only the first property row is read here, whatever its name, so row order in the
  	    // configuration matters for this value.
  	    valueNode = XiChild.getChild(row, QN_HTTP_CONNECTION_PROPERTY_VALUE);
        maxPost = valueNode.getStringValue();
        if("".equals(maxPost))
        {
        	maxPost = "2097152";
        }
        return maxPost;
  	}
  	
  	/**
  	 * Gets the maxSavePost size for Http connection 
  	 * @param parent  - The XINode
  	 * @returns maxSavePostSize - maxSavePostSize value as a string 
  	 */
  	static public String getConnectionMaxSavePostSize(XiNode parent){
  	    String            maxSavePostSize = "";
  	    XiNode            connProps;
  	    XiNode            valueNode;
  	    XiNode            nameNode;
	    XiNode            row;
  	    Iterator          rowIter;
  	    
  	    connProps = null;
  	    row = null;
  	    nameNode = null;
  	    
  	    connProps = XiChild.getChild(parent, QN_HTTP_CONNECTION_PROPERTIES);
  	    if(null == connProps) {
  	    	//No connection properties, use the default
  	    	return ("4096");
  	    }
  	    
        // Scans rows for the one named "maxSavePostSize (bytes)", whose label must match exactly,
        // including the unit suffix.
        rowIter = XiChild.getIterator(connProps,  QN_HTTP_CONNECTION_PROPERTY_ROW);
        while (rowIter.hasNext()) {
        	row  = (XiNode) rowIter.next();
        	nameNode = XiChild.getChild(row, QN_HTTP_CONNECTION_PROPERTY_NAME);
        	if(nameNode.getStringValue().equals("maxSavePostSize (bytes)")) {
        		break;
        	}
        }
        // If no row matches, the default is returned instead.
        if(null == nameNode || !nameNode.getStringValue().equals("maxSavePostSize (bytes)")) {
        	return ("4096");
        }
        valueNode = XiChild.getChildAfter(row, nameNode, QN_HTTP_CONNECTION_PROPERTY_VALUE);
        maxSavePostSize = valueNode.getStringValue();
        if("".equals(maxSavePostSize))
        {
        	maxSavePostSize = "4096";
        }
        return maxSavePostSize;
  	}
  	
  	/**
  	 * Gets the uriEncoding from the HttpConnection 
  	 * @param parent  - The XINode
  	 * @returns uriEncoding - The Uri Encoding value as a string 
  	 */
  	static public String getConnectionUriEncoding(XiNode parent){
  	    String            uriEncoding = "";
  	    XiNode            connProps;
  	    XiNode            valueNode;
  	    XiNode            nameNode;
	    XiNode            row;
  	    Iterator          rowIter;
  	    
  	    connProps = null;
  	    row = null;
  	    nameNode = null;
  	    
  	    connProps = XiChild.getChild(parent, QN_HTTP_CONNECTION_PROPERTIES);
  	    if(null == connProps) {
  	    	//No connection properties, use the default
  	    	return ("");
  	    }
  	    
        // Same lookup pattern as the other properties, keyed on the row name "uriEncoding"; with
        // no properties the result is the empty string.
        rowIter = XiChild.getIterator(connProps,  QN_HTTP_CONNECTION_PROPERTY_ROW);
        while (rowIter.hasNext()) {
        	row  = (XiNode) rowIter.next();
        	nameNode = XiChild.getChild(row, QN_HTTP_CONNECTION_PROPERTY_NAME);
        	if(nameNode.getStringValue().equals("uriEncoding")) {
        		break;
        	}
        }
        if(null == nameNode || !nameNode.getStringValue().equals("uriEncoding")) {
        	return ("");
        }
        valueNode = XiChild.getChildAfter(row, nameNode, QN_HTTP_CONNECTION_PROPERTY_VALUE);
        uriEncoding = valueNode.getStringValue();
        // This compares references, not contents; either way an empty value stays empty.
        if(uriEncoding == "")
        {
        	uriEncoding = "";
        }
        return uriEncoding;
  	}

  	/**
  	 * Gets the acceptCount from the HttpConnection 
  	 * @param parent  - The XINode
  	 * @returns acceptCount - The acceptCount value as a string 
  	 */
  	static public String getConnectionAcceptCount(XiNode parent){
  	    String            acceptCount = "";
  	    XiNode            connProps;
  	    XiNode            valueNode;
  	    XiNode            nameNode;
	    XiNode            row;
  	    Iterator          rowIter;
  	    
  	    connProps = null;
  	    row = null;
  	    nameNode = null;
  	    
  	    connProps = XiChild.getChild(parent, QN_HTTP_CONNECTION_PROPERTIES);
  	    // A default of "-1" is returned when no properties exist or the value is empty.
  	    if(null == connProps) {
  	    	//No connection properties, use the default
  	    	return ("-1");
  	    }
  	    
        rowIter = XiChild.getIterator(connProps,  QN_HTTP_CONNECTION_PROPERTY_ROW);
        while (rowIter.hasNext()) {
        	row  = (XiNode) rowIter.next();
        	nameNode = XiChild.getChild(row, QN_HTTP_CONNECTION_PROPERTY_NAME);
        	if(nameNode.getStringValue().equals("acceptCount")) {
        		break;
        	}
        }
        if(null == nameNode || !nameNode.getStringValue().equals("acceptCount")) {
        	return ("-1");
        }
        valueNode = XiChild.getChildAfter(row, nameNode, QN_HTTP_CONNECTION_PROPERTY_VALUE);
        acceptCount = valueNode.getStringValue();
        if("".equals(acceptCount))
        {
        	acceptCount = "-1";
        }
        return acceptCount;
  	}
  	
  	
  	/**
  	 * Gets the compressableMimeType Type from the HttpConnection 
  	 * @param parent - The XINode
  	 * @returns compressableMimeType - The compressableMimeType value as a string 
  	 */
  	static public String getConnectionCompressableMimeType(XiNode parent){
  	    String            compressType = "";
  	    XiNode            connProps;
  	    XiNode            valueNode;
  	    XiNode            nameNode;
	    XiNode            row;
  	    Iterator          rowIter;
  	    
  	    connProps = null;
  	    row = null;
  	    nameNode = null;
  	    
  	    connProps = XiChild.getChild(parent, QN_HTTP_CONNECTION_PROPERTIES);
  	    // The default list is comma-separated with no spaces.
  	    if(null == connProps) {
  	    	//No connection properties, use the default
  	    	return ("text/html,text/xml,text/plain");
  	    }
  	    
        rowIter = XiChild.getIterator(connProps,  QN_HTTP_CONNECTION_PROPERTY_ROW);
        while (rowIter.hasNext()) {
        	row  = (XiNode) rowIter.next();
        	nameNode = XiChild.getChild(row, QN_HTTP_CONNECTION_PROPERTY_NAME);
        	if(nameNode.getStringValue().equals("compressableMimeType")) {
        		break;
        	}
        }
        if(null == nameNode || !nameNode.getStringValue().equals("compressableMimeType")) {
        	return ("text/html,text/xml,text/plain");
        }
        valueNode = XiChild.getChildAfter(row, nameNode, QN_HTTP_CONNECTION_PROPERTY_VALUE);
        compressType = valueNode.getStringValue();
        if("".equals(compressType))
        {
        	compressType = "text/html,text/xml,text/plain";
        }
        return compressType;
  	}

  	/**
  	 * Gets the compression Type from the HttpConnection 
  	 * @param parent  - The XINode
  	 * @returns compression - The compression value as a string 
  	 */
  	static public String getConnectionCompression(XiNode parent){
  	    String            compressType = "";
  	    XiNode            connProps;
  	    XiNode            valueNode;
  	    XiNode            nameNode;
	    XiNode            row;
  	    Iterator          rowIter;
  	    
  	    connProps = null;
  	    row = null;
  	    nameNode = null;
  	    
  	    connProps = XiChild.getChild(parent, QN_HTTP_CONNECTION_PROPERTIES);
  	    if(null == connProps) {
  	    	//No connection properties, use the default
  	    	return ("off");
  	    }
  	    
        rowIter = XiChild.getIterator(connProps,  QN_HTTP_CONNECTION_PROPERTY_ROW);
        while (rowIter.hasNext()) {
        	row  = (XiNode) rowIter.next();
        	nameNode = XiChild.getChild(row, QN_HTTP_CONNECTION_PROPERTY_NAME);
        	if(nameNode.getStringValue().equals("compression")) {
        		break;
        	}
        }
        if(null == nameNode || !nameNode.getStringValue().equals("compression")) {
        	return ("off");
        }
        valueNode = XiChild.getChildAfter(row, nameNode, QN_HTTP_CONNECTION_PROPERTY_VALUE);
        compressType = valueNode.getStringValue();
        if("".equals(compressType))
        {
        	compressType = "off";
        }
        return compressType;
  	}
  	
  	/**
  	 * Gets the connectionTimeOut from the HttpConnection 
  	 * @param parent  - The XINode
  	 * @returns connectionTimeOut - The connectionTimeOut value as a string 
  	 */
  	static public String getConnectionConnectionTimeOut(XiNode parent){
  	    String            timeOut = "";
  	    XiNode            connProps;
  	    XiNode            valueNode;
  	    XiNode            nameNode;
	    XiNode            row;
  	    Iterator          rowIter;
  	    
  	    connProps = null;
  	    row = null;
  	    nameNode = null;
  	    
  	    connProps = XiChild.getChild(parent, QN_HTTP_CONNECTION_PROPERTIES);
  	    if(null == connProps) {
  	    	//No connection properties, use the default
  	    	return ("60000");
  	    }
  	    
        rowIter = XiChild.getIterator(connProps,  QN_HTTP_CONNECTION_PROPERTY_ROW);
        while (rowIter.hasNext()) {
        	row  = (XiNode) rowIter.next();
        	nameNode = XiChild.getChild(row, QN_HTTP_CONNECTION_PROPERTY_NAME);
        	// The row label includes the unit suffix; the default is 60000 ms, that is 60 seconds.
        	if(nameNode.getStringValue().equals("connectionTimeOut (ms)")) {
        		break;
        	}
        }
        if(null == nameNode || !nameNode.getStringValue().equals("connectionTimeOut (ms)")) {
        	return ("60000");
        }
        valueNode = XiChild.getChildAfter(row, nameNode, QN_HTTP_CONNECTION_PROPERTY_VALUE);
        timeOut = valueNode.getStringValue();
        if("".equals(timeOut))
        {
        	timeOut = "60000";
        }
        return timeOut;
  	}

}
