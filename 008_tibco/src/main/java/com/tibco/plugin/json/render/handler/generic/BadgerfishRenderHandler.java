/*
 * Builds a Badgerfish-style JSON tree from a stream of XML callbacks. startDocument must run first
 * to create the root; after that each startElement pushes a fresh object, and endElement pops it
 * and stores it in its parent under the element's key. Attributes and namespace declarations
 * become '@'-prefixed entries on the object at the top of nodeStack, and text becomes '$' entries
 * there. The text, cdata, comment and endElement callbacks share tmpElemName and tmpText. Together
 * these keep whitespace that comes straight after a start tag only when the element then closes
 * with nothing else in it. In strict mode endElement also regroups each non-empty object with
 * strictHandle.
 */
package com.tibco.plugin.json.render.handler.generic;

import com.tibco.spar.exception.ContentException;
import com.tibco.spar.json.JChar;
import com.tibco.spar.json.model.JDocument;
import com.tibco.spar.json.model.JSONArray;
import com.tibco.spar.json.model.JSONObject;
import com.tibco.spar.json.model.JSONSimpleValue;
import com.tibco.spar.json.model.JSONValue;
import com.tibco.spar.util.FastStack;
import com.tibco.spar.xjson.Badgerfish;
import com.tibco.spar.xml.XChar;
import com.tibco.spar.xml.model.MutableNamespaceContext;
import com.tibco.spar.xml.model.NSNode;
import com.tibco.spar.xml.model.NamedNode;
import com.tibco.spar.xml.model.NamespaceContextModel;
import com.tibco.spar.xml.token.XMLTokenHandler;

import java.util.List;

import javax.xml.namespace.QName;

public class BadgerfishRenderHandler extends GenericBasedHandler {
	
	/**
	 * Fixed at construction. When true, namespace callbacks are ignored, blank text is dropped,
	 * CDATA goes under '$' instead of '$$', and endElement passes non-empty objects through
	 * strictHandle.
	 */
	private boolean strictBadgerfish;
	
	public BadgerfishRenderHandler(boolean strictBadgerfish){
		this.strictBadgerfish = strictBadgerfish;
	}
	
	/**
	 * Passed to XChar.evalKey for every attribute and element key. It is true unless changed
	 * through the setter.
	 */
	private boolean ignoredSpecialSign = true;
	
	private JDocument doc;
	
	private boolean toPrimitive;
	
	/**
	 * Holds the objects being built, with doc at the bottom; the top is the innermost open
	 * element's object, so this stack is always one deeper than tagNameStack.
	 */
	private FastStack nodeStack;
	
	/**
	 * Holds the QNames of open elements; endElement takes its key from here rather than from its
	 * own qName argument.
	 */
	private FastStack tagNameStack;
	
	/**
	 * Whitespace-only text waiting to be written under '$' if the current element closes next;
	 * null when nothing is pending.
	 */
	private String tmpText;
	
	/**
	 * Non-null only between a start tag and the next callback, so blank text counts as pending
	 * only when it directly follows a start tag.
	 */
	private QName tmpElemName;
	
	private XMLTokenHandler tokenHandler;
	
	/**
	 * Skipped only when ignoreNamespace is set; it is compared case-insensitively after the
	 * attribute key has been evaluated and escaped.
	 */
	private final String xsiTag="xsi:schemaLocation";

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#startDocument()
	 */
	@Override
	public void startDocument() throws ContentException {
		doc = new JSONObject(); 
		tagNameStack = new FastStack();
		nodeStack = new FastStack();
		// Every later callback peeks or pushes nodeStack, so this must run before any of them.
		nodeStack.push(doc);
	}

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#header(java.lang.String, java.lang.String)
	 */
	@Override
	public void header(String key, String value) throws ContentException {
		
	}

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#startElement(com.tibco.spar.xml.model.MutableNamespaceContext, javax.xml.namespace.QName)
	 */
	@Override
	public void startElement(MutableNamespaceContext nsContext, QName qName)
			throws ContentException {		
		if(ignorePrefix){
			// The prefix is replaced by an empty one while the namespace URI is kept, so
			// endElement builds the key without a prefix.
			qName =  new QName(qName.getNamespaceURI(), qName.getLocalPart(), "");
		}
		tmpElemName = qName;
		tmpText = null;
		tagNameStack.push(qName);
		JSONObject jo = new JSONObject();
		nodeStack.push(jo);	
	}

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#namespace(javax.xml.namespace.QName)
	 */
	@Override
	public void namespace(QName qName) throws ContentException {	
		// In strict mode declarations are not written here; instead strictHandle writes all known
		// namespaces under '@xmlns' when the element closes.
		if(strictBadgerfish){
			return;
		}
		JSONObject parent = (JSONObject)nodeStack.peek();		
		String fullTag = NamedNode.getFullTag(qName);

    	String ns = qName.getNamespaceURI();
    	ns = JChar.escapeValue(ns);
    	ns = XChar.evalValue(ns);
    	if(!ignoreNamespace){
    		parent.entry("@"+fullTag, new JSONSimpleValue(ns));
    	}
		
	}

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#attribute(javax.xml.namespace.QName, java.lang.String)
	 */
	@Override
	public void attribute(QName qName, String value) throws ContentException {		
		JSONObject parent = (JSONObject)nodeStack.peek();    	
    	String fullTag = NamedNode.getFullTag(qName);
    	value = JChar.escapeValue(value);
		fullTag = XChar.evalKey(fullTag, ignoredSpecialSign);
		fullTag = JChar.escapeValue(fullTag);
    	if(fullTag != null){
    		// The schema location attribute is dropped only when namespaces are also ignored;
    		// every other attribute is kept.
    		if(!(fullTag.equalsIgnoreCase(xsiTag)&&ignoreNamespace)){
				if(value==null){
	    			// A null value skips evalValue and is stored as null with the false flag, the
	    			// same flag CommonRenderHandler uses for parsed numbers.
	    			parent.entry("@"+fullTag, new JSONSimpleValue("null",false));
	    		}
	    		else{
	    			value = XChar.evalValue(value);
	    			parent.entry("@"+fullTag, new JSONSimpleValue(value));
	    		}
    		}
    	}		
	}

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#text(java.lang.String)
	 */
	@Override
	public void text(String text) throws ContentException {
		// Text outside any element is ignored.
		if(tagNameStack.size()==0) {
			return;
		}
		if("".equals(text.trim())) {
			// blank text -> candidate white spaces
			if(tmpElemName == null){
				tmpText = null;
				return;
			}
			
			// Strict mode drops blank text and leaves tmpText unset, so an element holding only
			// whitespace closes empty and becomes "".
			if(strictBadgerfish){
				return;
			}

			// For <a>  </a> the two spaces are held here and endElement writes them under '$'.
			// Clearing tmpElemName means a second blank piece in a row clears tmpText instead of
			// adding to it.
			tmpText = text;
  			tmpElemName = null;
			return;
		} 
		
		// Real text cancels any pending whitespace, so blank runs next to it are never stored.
		tmpText = null;
		tmpElemName = null;

		JSONObject parent = (JSONObject)nodeStack.peek();    	
		text = JChar.escapeValue(text);
    	text = XChar.evalValue(text);
		parent.entry(Badgerfish.getBadgerfishKey(parent, "$"), new JSONSimpleValue(text));
		
	}

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#cdata(java.lang.String)
	 */
	@Override
	public void cdata(String cdata) throws ContentException {	
		// CDATA, even when blank, cancels pending whitespace.
		tmpElemName = null;
		tmpText = null;
		if(tagNameStack.size() == 0) {
			return;
		}
		
		if(strictBadgerfish){
			//.. candidate white spaces
	        if("".equals(cdata.trim()))   {
	            return;
	        }
	        
		    JSONObject parent = (JSONObject)nodeStack.peek();    	
		    cdata = JChar.escapeValue(cdata);
		    parent.entry(Badgerfish.getBadgerfishKey(parent, "$"), new JSONSimpleValue(cdata));
		    return;
		}
		
	    JSONObject parent = (JSONObject)nodeStack.peek();    	
	    cdata = JChar.escapeValue(cdata);
	    // Outside strict mode CDATA keeps its whitespace and goes under '$$'; unlike text, it is
	    // not passed through XChar.evalValue.
	    parent.entry(Badgerfish.getBadgerfishKey(parent, "$$"), new JSONSimpleValue(cdata));
		
	}

	@Override
	public void comment(String comment) throws ContentException {
		// A comment also cancels pending whitespace, so <a> <!--c--> </a> closes with no '$' entry
		// and becomes "".
		tmpElemName = null;
		tmpText = null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#endElement(javax.xml.namespace.QName, boolean)
	 */
	@Override
	public void endElement(QName qName, boolean emptyElem)
			throws ContentException {
		tmpElemName = null;
		// Pending whitespace is written into the closing element's own object before it is popped,
		// so the size check below sees it.
		if(tmpText != null){
			JSONObject parent = (JSONObject)nodeStack.peek();    	
			tmpText = JChar.escapeValue(tmpText);
			tmpText= XChar.evalValue(tmpText);
			parent.entry(Badgerfish.getBadgerfishKey(parent, "$"), new JSONSimpleValue(tmpText));
			tmpText = null;
		}	
	
		QName elemName = (QName) tagNameStack.pop();
		String fullTag = NamedNode.getFullTag(elemName);
		fullTag = XChar.evalKey(fullTag, ignoredSpecialSign);
		fullTag = JChar.escapeValue(fullTag);
		JSONObject jo = (JSONObject)nodeStack.pop();
		JSONObject parent = (JSONObject)nodeStack.peek();
		//.. Got the parent node to be add this node together
		if(jo.size() == 0){
			// An element with no attributes, text or children becomes null with the false flag
			// when emptyElem is set, and "" otherwise.
			if(emptyElem){
				parent.entry(Badgerfish.getBadgerfishKey(parent, fullTag), new JSONSimpleValue("null",false));
			}else{
				parent.entry(Badgerfish.getBadgerfishKey(parent, fullTag), new JSONSimpleValue(""));
			}
		}	else {
			if(strictBadgerfish){
				// The object is rewritten in place before it is attached to its parent.
				strictHandle(jo);
			}
			parent.entry(Badgerfish.getBadgerfishKey(parent, fullTag), jo);
		}
		
	}
		
    private void strictHandle(JSONObject jo){
    	JSONObject newJo = new JSONObject();
    	for(String key: jo.entries().keySet()){
    		JSONValue jv = jo.findValue(key);
    		
    		//.. remove # since it will concat multiple children into one array
    		int index = -1;
    		if((index=key.indexOf("#"))!=-1){
    			key = key.substring(0,index);
    		}
    		
    		int keyCount = Badgerfish.keySize(jo, key);
    		if(keyCount>1){
    			JSONValue newJv = newJo.findValue(key);
    			if(newJv==null){
    				JSONArray ja = new JSONArray();
    				ja.value(jv);
    				newJo.entry(key, ja);
    			}else if(JSONArray.class.isInstance(newJv)){
    				JSONArray ja = (JSONArray)newJv;
    				ja.value(jv);
    			}
    		}else{
    			newJo.entry(key, jv);
    		}
    	}
    	
    	//.. for case:namespace -> default
    	NamespaceContextModel nsContextModel =  tokenHandler.getNsContextModel();
    	List<NSNode> nsNodeList = nsContextModel.getNsList();
    	if(nsNodeList!=null&&nsNodeList.size()>0){
    		JSONObject nsJo = new JSONObject();
    		for(NSNode nsNode : nsNodeList){
    			String prefix = nsNode.getPrefix();
    			if("".equals(prefix)){
    				if(nsNode.isTargetNamespace()){
    					prefix = "targetNamespace";
    				}else{    					
    					prefix = "$";
    				}
    			}
    			String ns = nsNode.getNamespace();
    	    	ns = JChar.escapeValue(ns);
    	    	ns = XChar.evalValue(ns);
    			JSONSimpleValue jsv = new JSONSimpleValue(ns);
    			nsJo.entry(prefix, jsv);
    		}
    		newJo.entry("@xmlns", nsJo);
    	}
    	
    	// jo is only read during the loop and is refilled afterwards, so the parent keeps the same
    	// object and the key set is never changed while it is being iterated.
    	jo.entries().clear();
    	jo.entries().putAll(newJo.entries());

    }

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#endDocument()
	 */
	@Override
	public void endDocument() throws ContentException {
	
		
	}
	
    public boolean isToPrimitive() {
        return toPrimitive;
    }

    public void setToPrimitive(boolean toPrimitive) {
        this.toPrimitive = toPrimitive;
    }
    
    public void setTokenHandler(XMLTokenHandler tokenHandler) {
		this.tokenHandler = tokenHandler;
	}

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#getJDocument()
	 */
	@Override
	public JDocument getJDocument() {
		// Returns the root built since the last startDocument; it is null before the first call.
		return doc;
	}

	/**
	 * @return the ignoredSpecialSign
	 */
	public boolean isIgnoredSpecialSign() {
		return ignoredSpecialSign;
	}

	/**
	 * @param ignoredSpecialSign the ignoredSpecialSign to set
	 */
	public void setIgnoredSpecialSign(boolean ignoredSpecialSign) {
		this.ignoredSpecialSign = ignoredSpecialSign;
	}
		
}
