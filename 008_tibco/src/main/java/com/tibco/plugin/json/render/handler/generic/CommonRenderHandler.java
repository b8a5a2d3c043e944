/*
 * Converts XML callbacks into a plain JSON tree built on a stack of objects. Attributes and
 * namespace declarations become ordinary keys, and text is collected under XJSON.KEY_NORMAL_TEXT.
 * Repeated keys are merged into arrays by appendToParent and appendNormalText. An element whose
 * only entry is a single text value is collapsed to that value, so <a>hi</a> becomes "a":"hi".
 * When the system property com.tibco.bw.rest.renderjson.generic.parseDataTypes is "true", numeric
 * text is stored as numbers.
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
import com.tibco.spar.xjson.XJSON;
import com.tibco.spar.xml.XChar;
import com.tibco.spar.xml.model.MutableNamespaceContext;
import com.tibco.spar.xml.model.NamedNode;

import javax.xml.namespace.QName;

public class CommonRenderHandler extends GenericBasedHandler {
	
	private JDocument doc;
	
	private boolean toPrimitive;
	
	/**
	 * Passed to XChar.evalKey for attribute and element keys; true unless changed through the
	 * setter.
	 */
	private boolean ignoredSpecialSign = true;
	
	/**
	 * Holds the objects under construction with doc at the bottom; it is always one deeper than
	 * tagNameStack.
	 */
	private FastStack nodeStack;
	
	private FastStack tagNameStack;
	
	private String tmpText;
	
	private QName tmpElemName;

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#startDocument()
	 */
	@Override
	public void startDocument() throws ContentException {
		doc = new JSONObject(); 
		tagNameStack = new FastStack();
		nodeStack = new FastStack();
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
		// Lets text() tell that blank text comes straight after this start tag.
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
		// Namespace keys get no '@' and are written whatever ignoreNamespace or ignorePrefix is
		// set to, since this class reads neither flag.
		JSONObject parent = (JSONObject)nodeStack.peek();		

    	String ns = qName.getNamespaceURI();
    	ns = JChar.escapeValue(ns);
    	ns = XChar.evalValue(ns);
		parent.entry(NamedNode.getFullTag(qName), new JSONSimpleValue(ns));
		
	}

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#attribute(javax.xml.namespace.QName, java.lang.String)
	 */
	@Override
	public void attribute(QName qName, String value) throws ContentException {		
		JSONObject parent = (JSONObject)nodeStack.peek();    	
    	value = JChar.escapeValue(value);
		value = XChar.evalValue(value);
		String fullTag = NamedNode.getFullTag(qName);
		fullTag = XChar.evalKey(fullTag, ignoredSpecialSign);
		fullTag = JChar.escapeValue(fullTag);
    	// Attribute keys share the object with child keys, so an attribute and a later child of
    	// the same name end up in one array through appendToParent.
    	if(value==null){
    		parent.entry(fullTag, new JSONSimpleValue("null",false));
    	}
    	else{
    		parent.entry(fullTag, new JSONSimpleValue(value));
    	}
	}

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#text(java.lang.String)
	 */
	@Override
	public void text(String text) throws ContentException {
		if(tagNameStack.size()==0) {
			return;
		}

		// Whitespace is held only when it directly follows a start tag; otherwise it is dropped.
		if("".equals(text.trim())) {
			if(tmpElemName == null){
				tmpText = null;
				return;
			}
			
			tmpText = text;
  			// Clearing tmpElemName means a second blank piece in a row discards the first instead
  			// of adding to it.
  			tmpElemName = null;
			return;
		} 
		
		tmpText = null;
		tmpElemName = null;
		
		text = JChar.escapeValue(text);
    	text = XChar.evalValue(text);	
		appendNormalText(text, (JSONObject)nodeStack.peek());		
	}

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#cdata(java.lang.String)
	 */
	@Override
	public void cdata(String cdata) throws ContentException {	
		tmpElemName = null;
		tmpText = null;
		if(tagNameStack.size() == 0) {
			return;
		}

		// CDATA is always stored, even when blank, and it is not passed through XChar.evalValue.
		cdata = JChar.escapeValue(cdata);
	    appendNormalText(cdata, (JSONObject)nodeStack.peek()); 
		
	}

	@Override
	public void comment(String comment) throws ContentException {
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
		// Pending whitespace goes into the closing element, so <a> </a> ends up as "a":" " through
		// the single-text case below.
		if(tmpText != null){
			tmpText = JChar.escapeValue(tmpText);
			tmpText= XChar.evalValue(tmpText);
    		appendNormalText(tmpText, (JSONObject)nodeStack.peek());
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
			// Null with the false flag for an empty tag, "" for a start and end tag with nothing
			// between them.
			if(emptyElem){
				this.appendToParent(fullTag, new JSONSimpleValue("null",false) , parent);
			}else{
				this.appendToParent(fullTag, new JSONSimpleValue("") , parent);
			}
		}	else if(jo.size()==1){
			// A lone text value is lifted out. If the text key holds an array, as with
			// <a>x<!--c-->y</a>, the whole object is kept, and the same happens when the one entry
			// is an attribute or a child.
			JSONValue textVal = jo.findValue(XJSON.KEY_NORMAL_TEXT);
			if(textVal!=null){
				if(JSONArray.class.isInstance(textVal)){
					this.appendToParent(fullTag, jo, parent);
				} else{
					this.appendToParent(fullTag, textVal, parent);
				}
			} else{
				this.appendToParent(fullTag, jo ,parent);
			}
		} else{
			this.appendToParent(fullTag, jo, parent);
		}
			
	}
	
	/**
	 * The first value under a key is stored as it is, the second turns the entry into an array of
	 * both, and later values are appended. For example, three <b> children give "b":[v1,v2,v3],
	 * while a single child is never wrapped in an array.
	 */
	private void appendToParent(String fullTag, JSONValue jo, JSONObject parent){
		JSONValue value = parent.findValue(fullTag);
		if(value == null){
    		parent.entry(fullTag, jo);
    		}
    		else {
    			if(JSONArray.class.isInstance(value)){
    				JSONArray ja = (JSONArray)value;
    				ja.value(jo);
    			}
    			else{
    				parent.entries().remove(fullTag);
    				JSONArray ja = new JSONArray();
    				ja.value(value);
    				ja.value(jo);
    				parent.entry(fullTag, ja);
    			}
    		}		
	}

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#endDocument()
	 */
	@Override
	public void endDocument() throws ContentException {
	
		
	}
	
	public boolean isNumeric(String str){
		// Matches an optional minus, digits and an optional fraction: "-12" and "3.50" match,
		// while "+1", ".5", "5." and "1e5" do not and stay strings.
		return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
	}

	
	public void appendNormalText(String text, JSONObject parent) throws ContentException{

		JSONValue textVal = new JSONSimpleValue(text);
		// The property is read on every call, so changing it affects later text without recreating
		// the handler.
		if(text!=null&&"true".equalsIgnoreCase(System.getProperty("com.tibco.bw.rest.renderjson.generic.parseDataTypes"))){
			if(isNumeric(text)){
				if(text.contains(".")){
					double numVal = Double.parseDouble(text);
					// "3.50" becomes the double 3.5, stored with the false flag that is also used
					// for null values.
					textVal = new JSONSimpleValue(Double.valueOf(numVal),false);
				}
				else{
					// A run of digits too long for a long makes parseLong throw
					// NumberFormatException; the text then stays a string.
					try{
						long numVal = Long.parseLong(text);
						textVal = new JSONSimpleValue(Long.valueOf(numVal),false);
					}
					catch(NumberFormatException e){
						textVal = new JSONSimpleValue(text);
					}
				}			
			}
			
		} 
		// Text pieces in one element follow the same scheme as appendToParent: a single value at
		// first, then an array once a second piece arrives.
		JSONValue value = parent.findValue(XJSON.KEY_NORMAL_TEXT);
		if(value == null){
			parent.entry(XJSON.KEY_NORMAL_TEXT,textVal) ;
		}
		else {
			if(JSONArray.class.isInstance(value)){
				JSONArray ja = (JSONArray)value;
				ja.value(textVal);
			}
			else{
				parent.entries().remove(XJSON.KEY_NORMAL_TEXT);
				JSONArray ja = new JSONArray();
				ja.value(value);
				ja.value(textVal);
				parent.entry(XJSON.KEY_NORMAL_TEXT, ja);
			}
		}
	}
	
    public boolean isToPrimitive() {
        return toPrimitive;
    }

    public void setToPrimitive(boolean toPrimitive) {
        this.toPrimitive = toPrimitive;
    }

	/* (non-Javadoc)
	 * @see com.tibco.plugin.json.render.handler.RenderHandler#getJDocument()
	 */
	@Override
	public JDocument getJDocument() {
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
