/*
 * Converts repository locations between full URIs, project-relative designer paths and hidden
 * component paths, and sorts locations by scheme. makeDesignerLocation is the core step: it strips
 * the project root's full name from a location. makeHiddenLocation builds on it by appending the
 * names of a WSDL component's ancestors, and breakHiddenLocation and reQName read the last segment
 * back out of such a path.
 */
package com.tibco.plugin.share.soap.util;

import com.tibco.bw.store.RepoAgent;
import com.tibco.io.uri.URI;
import com.tibco.io.uri.URISchemeAdapter;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsWsdl;

public class LocationUtils implements CommonConstants{

     /**
     * Given a fully qualified location, make a designer-formatted location (i.e. removing
     * the leading project qualification).
     * @param agent provides repository context
     */
    public static String makeDesignerLocation(RepoAgent agent, String location) 
    throws IllegalArgumentException 
    {
    	if (location != null) {
    		// A schema embedded in a WSDL is addressed with this fragment; dropping it leaves the
    		// WSDL document's own location.
    		if (location.endsWith("#types/schema")) {
    			location = location.substring(0, location.length() - ("#types/schema".length()));
    		}
    		String projUrl = agent.getVFileFactory().getRootDirectory().getFullURI();
    		String projectBase = (new URI(projUrl)).getFullName();
    		location = (new URI(location)).getFullName();
    		// Both sides go through getFullName so the prefix test compares like forms; e.g. with
    		// base "/p", a location "/p/svc/a.wsdl" returns "/svc/a.wsdl".
    		if (location.startsWith(projectBase)) {
    			return location.substring(projectBase.length());
    		}
    	}
    	// Null locations also reach this line, so callers get the exception rather than a null
    	// result.
    	throw new IllegalArgumentException("Location [ " + location + " ] does not start with project base");
    }

    
    public static String makeHiddenLocation(RepoAgent agent, WsComponent comp) {
        return makeHiddenLocation(agent, comp, false);
    }

    /**
     * Makes a hidden location by appending a component local name to the parent location URI
     */
    public static String makeHiddenLocation(RepoAgent agent, WsComponent comp, boolean designerIsWise) {
    	String hiddenLocation = null;
    	String ns_name = "";
    	if(comp == null ||
    			comp.getWsdl().getLocation() == null){
    		return hiddenLocation;
    	}    	
    	// In this mode the result is only the WSDL's designer location, with no component names
    	// added.
    	if(designerIsWise){
    		hiddenLocation = makeDesignerLocation(agent, comp.getWsdl().getLocation());
    	}else{
	    	WsComponent p = comp.getParent();
	    	// Names are appended nearest ancestor first, so a component whose parent is A and
	    	// grandparent B yields ".../A/B/name"; the walk stops at the enclosing WSDL, whose
	    	// name is not added.
	    	while(p != null && !(p instanceof WsWsdl)){
	    		ns_name += "/" + p.getLocalName();
	    		p = p.getParent();
	    	} 
	    	hiddenLocation = makeDesignerLocation(agent, comp.getWsdl().getLocation())
	    			+ ns_name + "/" + comp.getLocalName();
    	}
    	// Unescaping after concatenation turns escapes from both the location and the component
    	// names into plain characters.
    	hiddenLocation = URISchemeAdapter.unescape(hiddenLocation);
    	return hiddenLocation;
    }

    public static String breakHiddenLocation(RepoAgent agent, String hiddenLocString){
    	String name = null;
    	// Returns the text after the last slash, e.g. "/a.wsdl/PT/op" gives "op"; null input or a
    	// string without a slash gives null.
    	int index = hiddenLocString != null ? hiddenLocString.lastIndexOf("/") : -1;
    	if(hiddenLocString != null &&
    			index > -1 &&
    			hiddenLocString.length() > index){
    		name = hiddenLocString.substring(index + 1);
    	}
    	return name;
    }
    
    public static String reQName(RepoAgent agent, String qname, String hidden){
    	QName q = QName.parse(qname);
    	// A name that fails to parse is returned unchanged; otherwise the prefix is kept and the
    	// local name becomes the last segment of the hidden path.
    	if(q == null || q.getLocalName() == null){
    		return qname;
    	}
    	return new QName(q.getPrefix(),
    			breakHiddenLocation(agent,hidden)).toString();
    }
    
    /**
     * Checkes whether the resource represented by given location is in a project or not.
     */
    public static boolean isInProject(RepoAgent agent, String location){
    	String projUrl = agent.getVFileFactory().getRootDirectory().getFullURI();
    	String projectBase = (new URI(projUrl)).getFullName();
    	String curLoc =  (new URI(location)).getFullName();
    	// Same prefix test as makeDesignerLocation, but answers false instead of throwing.
    	return curLoc.startsWith(projectBase)?true:false;
    }
    
    public static boolean isHttpOrHttps(String location) {
    	return isHttp(location) || isHttps(location) ;
    }

    public static boolean isHttp(String location) {
    	if ((location != null) && (location.length() > 0) 
    			&& (location.startsWith("http://"))) {
    		return true;
    	} 
    	return false;
    }

    public static boolean isHttps(String location) {
    	if ((location != null) && (location.length() > 0) &&
    			(location.startsWith("https://"))) {
    		return true;
    	}
    	return false;
    }
    
}
