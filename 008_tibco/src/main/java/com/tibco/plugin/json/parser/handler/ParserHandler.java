/*
 * Converts a finished JSON tree into an XML document. When parsing ends, endJDocument picks a root
 * name and validateJSONRoot may wrap the tree in a synthetic root object. recursiveXMLHandling
 * then walks each object's entries and sends element, text, CDATA, attribute and namespace events
 * to an XML DefaultHandler, whose built Document is kept for getXMLDocument. Keys follow either a
 * plain convention or the Badgerfish one, where "@" marks attributes and "$"/"$$" mark text and
 * CDATA. A shared NamespaceContextModel scopes namespaces: every emitted element sits between
 * elementStart and elementEnd, with declarations pushed in between so tag-name resolution can see
 * them.
 */
package com.tibco.plugin.json.parser.handler;

import com.tibco.spar.exception.ContentException;
import com.tibco.spar.json.JChar;
import com.tibco.spar.json.handler.DefaultHandler;
import com.tibco.spar.json.model.JDocument;
import com.tibco.spar.json.model.JSONArray;
import com.tibco.spar.json.model.JSONObject;
import com.tibco.spar.json.model.JSONSimpleValue;
import com.tibco.spar.json.model.JSONValue;
import com.tibco.spar.xjson.Badgerfish;
import com.tibco.spar.xjson.XJSON;
import com.tibco.spar.xml.XChar;
import com.tibco.spar.xml.model.Document;
import com.tibco.spar.xml.model.NSAttribute;
import com.tibco.spar.xml.model.NSNode;
import com.tibco.spar.xml.model.NamespaceContextModel;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

public class ParserHandler extends DefaultHandler {
	
	/**
	 * Receives every XML event produced here; its finished document is copied into doc by
	 * XMLHandling.
	 */
	private com.tibco.spar.xml.handler.DefaultHandler xmlHandler;
	/**
	 * Chooses the Badgerfish key convention over the plain one for the whole conversion.
	 */
	private boolean isBadgerfish ;
	private boolean strictBadgerfish;
	/**
	 * Name of the synthetic root element; a null value is replaced with "JSON" in endJDocument.
	 */
	private String defaultJSONRoot;
	/**
	 * Passed to XChar.evalXMLTag for every tag and attribute name.
	 */
	private boolean ignoredSpecialSign = true;
	/**
	 * Tracks element depth and namespace scopes across all recursive calls, so every elementStart
	 * must be matched by an elementEnd.
	 */
	private NamespaceContextModel nsContextModel;
	/**
	 * When true, validateJSONRoot throws instead of adding a synthetic root.
	 */
	private boolean strict;
	/**
	 * Result of the conversion; stays null until endJDocument has run.
	 */
	private Document doc;
	
	
	/**
	 * strict and strictBadgerfish default to false and ignoredSpecialSign to true until the
	 * setters change them.
	 */
	public ParserHandler(boolean isBadgerfish) {
		
		this.isBadgerfish = isBadgerfish;
		this.xmlHandler = new com.tibco.spar.xml.handler.DefaultHandler();
		this.nsContextModel = new NamespaceContextModel();
		
	}
	
	/**
	 * super.endJDocument must run first so that getDocument in validateJSONRoot returns the
	 * completed JSON tree. The default root name is only filled in here, so setDefaultJSONRoot
	 * must be called before parsing ends.
	 */
	public void endJDocument() throws ContentException {
		
		super.endJDocument();
		if (defaultJSONRoot == null) {
			defaultJSONRoot = "JSON";
		}
		XMLHandling();
		
	}


	/**
	 * startDocument must come before any element event, and endDocument before getDocument, or the
	 * built document would be incomplete.
	 */
	private void XMLHandling() throws ContentException{
		
		this.xmlHandler.startDocument();
		JSONObject root = validateJSONRoot();
		recursiveXMLHandling(root);
		this.xmlHandler.endDocument();
		this.doc = this.xmlHandler.getDocument();
		
	}	
		
	/**
	 * Each entry of the object becomes XML according to its value type: objects become nested
	 * elements through recursion, and arrays and simple values go to the convention-specific
	 * handler. Elements are emitted in the order the entries map iterates.
	 */
	protected void recursiveXMLHandling(JSONObject root)
			throws ContentException {
		
		
		
		for ( Iterator<String> elemKeysIt = root.entries().keySet().iterator(); elemKeysIt.hasNext();) {
			
			String key = elemKeysIt.next();
			JSONValue valObj = (JSONValue) root.entries().get(key);
			
			
			if(JSONObject.class.isInstance(valObj)) {
				
				JSONObject jo = (JSONObject) valObj;
				
				// In strict Badgerfish, a non-empty "@xmlns" object is emitted as namespace
				// declarations. The loop then moves on to the next key in this object.
				if (this.isBadgerfish) {
					if ("@xmlns".equals(key) && this.strictBadgerfish && jo.size() != 0) {
						this.strictBadgerfishHandling(key, jo);
						continue;
					}
					// Strips the Badgerfish marker from the key before it is used as an element
					// name.
					key = Badgerfish.getNormalKey(key);
				}
				
				// The scope opens before handleNamespaces so that the child's own namespace keys
				// are scoped to it and visible when getTagName resolves its prefixed name.
				nsContextModel.elementStart();
				handleNamespaces(jo);
				
				String fullTag = JChar.escapeText(key);
				fullTag = XChar.evalXMLTag(fullTag,this.ignoredSpecialSign);
				
				// evalXMLTag may drop characters, depending on ignoredSpecialSign, so a key made
				// only of such characters or blanks can produce an empty tag, which is rejected.
				if( "".equals( fullTag.trim() ) ) {
					throw new ContentException("XML Tag should not be empty!Please check if the corresponding JSON Key is correct or the mean of conversion is correct!");
				}
				
				QName qName = this.nsContextModel.getTagName(fullTag);
				
				this.xmlHandler.startElement(nsContextModel.createNSContext(),qName);
					recursiveXMLHandling(jo);
				// The flag passed here is the one that normalHandling computes as isEmptyElem; an
				// element built from an object key is never flagged this way.
				this.xmlHandler.endElement(qName, false);
					
				nsContextModel.elementEnd();
				
			}
			else if(JSONArray.class.isInstance(valObj)) {
				
				if(this.isBadgerfish) {
					badgerfishHandling(key, valObj);
				}
				else {
					normalHandling(key, valObj);
				}
			}		
			else{ //Simple Value
				
				if(this.isBadgerfish) {
					
					if (this.strictBadgerfish) {
						// In strict mode, text under "$" keys is trimmed in the JSON model itself
						// before emission, so " a " is written as "a".
						if ( key.startsWith("$") ) {
							JSONSimpleValue jsv = (JSONSimpleValue) valObj;
							String value = jsv.getContent().toString();
							jsv.setContent(value.trim());
							badgerfishHandling(key, jsv);
						}
						else {
							badgerfishHandling(key, valObj);
						}
					}
					else {
						badgerfishHandling(key, valObj);
					}
					
				}else {
					normalHandling(key, valObj);
				}
			}
		}

	}

	/**
	 * Only pushes the namespace declarations found among an object's own keys into the current
	 * scope; it emits no events. The namespace events come later, when those keys are met again as
	 * values. Values that are not simple values are skipped.
	 */
	private void handleNamespaces(JSONObject jo) throws ContentException {
		
		for ( Iterator<String> iter = jo.entries().keySet().iterator(); iter.hasNext();) {
			
			String key = iter.next();
			
			if(this.isBadgerfish) {
				
				if ( key.startsWith("@") ) {
				
					String attrKey =  key.substring( "@".length() );
					
					if ( NSAttribute.isNSDefine(attrKey) ) {
						
						if (this.strictBadgerfish) {
							
							// In strict Badgerfish mode the "@xmlns"-style value is cast to an
							// object whose entries map prefixes to namespace URIs.
							JSONObject nsObj = (JSONObject) jo.findValue(key);
							
							for ( Iterator<String> nsIter = nsObj.entries().keySet().iterator(); nsIter.hasNext();) {
								
								String prefix = nsIter.next();
								JSONValue value = nsObj.findValue(prefix);
								
								if (!JSONSimpleValue.class.isInstance(value)) {
									continue;
								}
								
								JSONSimpleValue jsv = (JSONSimpleValue) value;
								String namespace = jsv.getContent().toString();
								namespace = JChar.escapeText(namespace);
								namespace = XChar.evalXMLText(namespace);
								
								QName nsName = null;
								
								// "targetNamespace" gets a QName with an empty local part and
								// "targetNamespace" as its prefix. Any other entry uses the
								// two-argument QName, with the URI as namespace and the prefix as
								// local part.
								if ("targetNamespace".equals(prefix)) {
									nsName = new QName(namespace, "", prefix);
								}
								else {
									nsName = new QName(namespace, prefix);
								}
								
								nsContextModel.pushNS(nsName);
								
							}
							
						}
						else {
							
							JSONValue value = jo.findValue(key);
							
							if ( !JSONSimpleValue.class.isInstance(value) ) {
								continue;
							}
							
							JSONSimpleValue jsv = (JSONSimpleValue) value;
							String namespace = jsv.getContent().toString();
							namespace = JChar.escapeText(namespace);
							namespace = XChar.evalXMLText(namespace);
							// In the other modes the attribute key itself, such as "xmlns:p",
							// carries the prefix, and NSAttribute builds the name from it and the
							// URI.
							QName nsName = NSAttribute.getNSName(attrKey, namespace);
							nsContextModel.pushNS(nsName);
						}
						
					}
					
				}
					
			}
			else {
				
				if ( NSAttribute.isNSDefine(key) ) {
					    
					JSONValue value = jo.findValue(key);
				
					if ( !JSONSimpleValue.class.isInstance(value) ) {
						continue;
					}
					
					JSONSimpleValue jsv = (JSONSimpleValue) value;
					String namespace = jsv.getContent().toString();
					namespace = JChar.escapeText(namespace);
					namespace = XChar.evalXMLText(namespace);
				
					QName nsName = NSAttribute.getNSName(key,namespace);
					nsContextModel.pushNS(nsName);
				}
			}
			
		}
			
	}
	
	
	
	/**
	 * Plain-convention output for one key. An array gives one element per item, each named after
	 * the key. A simple value gives text for the text key, a namespace event for a namespace
	 * definition, an attribute for a namespace-related key, and otherwise a child element holding
	 * the value.
	 */
	private void normalHandling(String key, JSONValue valObj)
			throws ContentException {
		
		if(JSONArray.class.isInstance(valObj)) {
			
			JSONArray ja = (JSONArray) valObj;
			
			// An empty array still produces one empty element, so "a": [] yields a single element
			// a with no content.
			if ( ja.size() == 0 ) {
				
				nsContextModel.elementStart();
				String fullTag = JChar.escapeText(key);
				fullTag = XChar.evalXMLTag(fullTag,this.ignoredSpecialSign);
				
				if( "".equals( fullTag.trim() ) ) {
					throw new ContentException("XML Tag should not be empty!Please check if the corresponding JSON Key is correct or the mean of conversion is correct!");
				}
				
				QName qName = this.nsContextModel.getTagName(fullTag);
				
				this.xmlHandler.startElement(nsContextModel.createNSContext(),qName);
				
				this.xmlHandler.endElement(qName, false);
					
				nsContextModel.elementEnd();
				
				return;
			}
			
			
			for ( Iterator<JSONValue> jcIt = ja.values().iterator(); jcIt.hasNext();) {
				
				JSONValue jv = jcIt.next();
				
				// Under the text key every array item is appended as text to the element currently
				// open; the items are cast as simple values.
				if ( XJSON.KEY_NORMAL_TEXT.equals(key) ) {
					
					String value = ((JSONSimpleValue)jv).getContent().toString();
					value = JChar.escapeText(value);
					value = XChar.evalXMLText(value);
					this.xmlHandler.text(value);
					
				
				}
				else if( JSONObject.class.isInstance(jv) ) {
					
					JSONObject jo = (JSONObject) jv;
					
					nsContextModel.elementStart();
					handleNamespaces(jo);
					
					int nsCount = NSDefineCount(jo);
					// An object is flagged empty only when it has entries and all of them are
					// namespace definitions: {"xmlns:p":"u"} has size 1 and count 1, giving true,
					// while {} has size 0, giving false.
					boolean isEmptyElem = ( jo.size() != 0 && jo.size() == nsCount ) ? true : false;
					String fullTag = JChar.escapeText(key);
					fullTag = XChar.evalXMLTag(fullTag,this.ignoredSpecialSign);
					
					if( "".equals( fullTag.trim() ) ) {
						throw new ContentException("XML Tag should not be empty!Please check if the corresponding JSON Key is correct or the mean of conversion is correct!");
					}
					
					QName qName = this.nsContextModel.getTagName(fullTag);
					
					this.xmlHandler.startElement(nsContextModel.createNSContext(), qName);
						recursiveXMLHandling(jo);
					this.xmlHandler.endElement(qName, isEmptyElem);
						
					
					nsContextModel.elementEnd();
				}
				else if ( JSONArray.class.isInstance(jv) ) {
					
					// A nested array gets a wrapper element named after the key, and the recursion
					// reuses that key, so "a":[[1,2]] yields a containing two a children.
					nsContextModel.elementStart();
					
					String fullTag = JChar.escapeText(key);
					fullTag = XChar.evalXMLTag(fullTag,this.ignoredSpecialSign);
					
					if( "".equals( fullTag.trim() ) ) {
						throw new ContentException("XML Tag should not be empty!Please check if the corresponding JSON Key is correct or the mean of conversion is correct!");
					}
					
					QName qName = this.nsContextModel.getTagName(fullTag);
					
					this.xmlHandler.startElement(nsContextModel.createNSContext(), qName);
						normalHandling(key, jv);
					this.xmlHandler.endElement(qName, false);
					
					nsContextModel.elementEnd();
				
					
				}
				else {
					
					JSONSimpleValue jsv = (JSONSimpleValue) jv;
					String value = jsv.getContent().toString();
					
					nsContextModel.elementStart();
					String fullTag = JChar.escapeText(key);
					fullTag = XChar.evalXMLTag(fullTag,this.ignoredSpecialSign);
					
					if( "".equals( fullTag.trim() ) ) {
						throw new ContentException("XML Tag should not be empty!Please check if the corresponding JSON Key is correct or the mean of conversion is correct!");
					}
					
					QName qName = this.nsContextModel.getTagName(fullTag);
					
					this.xmlHandler.startElement(nsContextModel.createNSContext(), qName);
						
					// Content "null" flagged as text is written as the literal text "null".
					// Otherwise the element is closed with the true flag and no text.
					if( "null".equals(value) ) {
						if ( jsv.isText() ) {
							this.xmlHandler.text("null");
							this.xmlHandler.endElement(qName, false);
						} else {
							this.xmlHandler.endElement(qName, true);
						}
					}else {
						value = JChar.escapeText(value);
						value = XChar.evalXMLText(value);
						this.xmlHandler.text(value);
						this.xmlHandler.endElement(qName, false);
					}
					
					nsContextModel.elementEnd();
					
				}	
				
			}
			
		}
		else {
			
			JSONSimpleValue jsv = (JSONSimpleValue) valObj;
			String value = jsv.getContent().toString();
			
			if ( XJSON.KEY_NORMAL_TEXT.equals(key) ) {
				
				value = JChar.escapeText(value);
				value = XChar.evalXMLText(value);
				this.xmlHandler.text(value);
			
			}
			else if ( NSAttribute.isNSDefine(key) ) {
				String namespace = JChar.escapeText(value);
				namespace = XChar.evalXMLText(namespace);
				QName nsName = NSAttribute.getNSName(key,namespace);
				
				this.xmlHandler.namespace(nsName);
				
			}else if (NSAttribute.isNSRelatedTag(key) ) {
				value = JChar.escapeText(value);
				value = XChar.evalXMLText(value);
				// getKeyName resolves the attribute's prefix against the namespaces in scope.
				QName keyName = this.nsContextModel.getKeyName(key);
				this.xmlHandler.attribute(keyName, value);
			}
			else {
				
				nsContextModel.elementStart();
				String fullTag = JChar.escapeText(key);
				fullTag = XChar.evalXMLTag(fullTag,this.ignoredSpecialSign);
				
				if( "".equals( fullTag.trim() ) ) {
					throw new ContentException("XML Tag should not be empty!Please check if the corresponding JSON Key is correct or the mean of conversion is correct!");
				}
				
				QName qName = this.nsContextModel.getTagName(fullTag);
				
				this.xmlHandler.startElement(nsContextModel.createNSContext(), qName);
							
				if( "null".equals(value) ) {
					if ( jsv.isText() ) {
						this.xmlHandler.text("null");
						this.xmlHandler.endElement(qName, false);
					} else {
						this.xmlHandler.endElement(qName, true);
					}
				}else {
					value = JChar.escapeText(value);
					value = XChar.evalXMLText(value);
					this.xmlHandler.text(value);
					this.xmlHandler.endElement(qName, false);
				}
				
				nsContextModel.elementEnd();
			
			}
			
		}
		
		
	}

		
	private void badgerfishHandling(String key, JSONValue valObj)
			throws ContentException {
		
		if(JSONArray.class.isInstance(valObj)) {
			
			if ( !"@xmlns".equals(key) ) {
				
				JSONArray ja = (JSONArray) valObj;
				
				if ( ja.size() == 0 ) {
					
					nsContextModel.elementStart();
					String fullTag = JChar.escapeText(key);
					fullTag = XChar.evalXMLTag(fullTag,this.ignoredSpecialSign);
					
					if( "".equals( fullTag.trim() ) ) {
						throw new ContentException("XML Tag should not be empty!Please check if the corresponding JSON Key is correct or the mean of conversion is correct!");
					}
					
					QName qName = this.nsContextModel.getTagName(fullTag);
					
					this.xmlHandler.startElement(nsContextModel.createNSContext(), qName);
					
					this.xmlHandler.endElement(qName, false);
						
					nsContextModel.elementEnd();
					
					return;
				}
				
	
				
				for ( Iterator<JSONValue> jcIt = ja.values().iterator(); jcIt.hasNext();) {
					
					JSONValue jv = jcIt.next();
					
					
					// Every item of a "$" array is appended as text and every item of a "$$" array
					// as CDATA to the element currently open.
					if ( "$".equals(key) ) {
						
						String value = ((JSONSimpleValue)jv).getContent().toString();
						value = JChar.escapeText(value);
						value = XChar.evalXMLText(value);
						this.xmlHandler.text(value);
						
					}else if( "$$".equals(key) ) {
						
						String value = ((JSONSimpleValue)jv).getContent().toString();
						value = JChar.escapeText(value);
						value = XChar.evalXMLText(value);
						this.xmlHandler.cdata(value);
						
					}
					else if( JSONObject.class.isInstance(jv) ) {
						
						JSONObject jo = (JSONObject) jv;
						
						nsContextModel.elementStart();
						handleNamespaces(jo);
						
						int nsCount = NSDefineCount(jo);
						boolean isEmptyElem = ( jo.size() != 0 && jo.size() == nsCount ) ? true : false;
						String fullTag = JChar.escapeText(key);
						fullTag = XChar.evalXMLTag(fullTag,this.ignoredSpecialSign);
						
						if( "".equals( fullTag.trim() ) ) {
							throw new ContentException("XML Tag should not be empty!Please check if the corresponding JSON Key is correct or the mean of conversion is correct!");
						}
						
						QName qName = this.nsContextModel.getTagName(fullTag);
						
						this.xmlHandler.startElement(nsContextModel.createNSContext(), qName);
							recursiveXMLHandling(jo);
						this.xmlHandler.endElement(qName, isEmptyElem);
							
						
						nsContextModel.elementEnd();
					}
					else if ( JSONArray.class.isInstance(jv) ) {
						
						nsContextModel.elementStart();
						
						String fullTag = JChar.escapeText(key);
						fullTag = XChar.evalXMLTag(fullTag,this.ignoredSpecialSign);
						
						if( "".equals( fullTag.trim() ) ) {
							throw new ContentException("XML Tag should not be empty!Please check if the corresponding JSON Key is correct or the mean of conversion is correct!");
						}
						
						QName qName = this.nsContextModel.getTagName(fullTag);
						
						this.xmlHandler.startElement(nsContextModel.createNSContext(), qName);
							// As in normalHandling, the inner array repeats the same key, so its
							// items become children named after it.
							badgerfishHandling(key, jv);
						this.xmlHandler.endElement(qName, false);
						 
						
						nsContextModel.elementEnd();
						
					}
					else {
						
						JSONSimpleValue jsv = (JSONSimpleValue) jv;
						String value = jsv.getContent().toString();
						
						nsContextModel.elementStart();
						String fullTag = JChar.escapeText(key);
						fullTag = XChar.evalXMLTag(fullTag,this.ignoredSpecialSign);
						
						if( "".equals( fullTag.trim() ) ) {
							throw new ContentException("XML Tag should not be empty!Please check if the corresponding JSON Key is correct or the mean of conversion is correct!");
						}
						
						QName qName = this.nsContextModel.getTagName(fullTag);
						
						this.xmlHandler.startElement(nsContextModel.createNSContext(), qName);
							
						if( "null".equals(value) ) {
							if ( jsv.isText() ) {
								this.xmlHandler.text("null");
								this.xmlHandler.endElement(qName, false);
							} else {
								this.xmlHandler.endElement(qName, true);
							}
						}else {
							value = JChar.escapeText(value);
							value = XChar.evalXMLText(value);
							this.xmlHandler.text(value);
							this.xmlHandler.endElement(qName, false);
						}
						
						nsContextModel.elementEnd();
					}	
					
				}
					
			}
			else {
				this.strictBadgerfishHandling(key, valObj);
			}
			
		}
		else {
			
			JSONSimpleValue jsv = (JSONSimpleValue) valObj;
			String value = jsv.getContent().toString();
			
			// "@" keys are stripped of their marker. A namespace definition becomes a namespace
			// event on the open element, and anything else becomes an attribute after the same
			// empty-name check used for tags.
			if ( key.startsWith("@") ) {
				
				String fullTag = Badgerfish.getNormalKey(key);
				
				if ( NSAttribute.isNSDefine(fullTag) ) {
					String namespace = JChar.escapeText(value);
					namespace = XChar.evalXMLText(namespace);
					QName nsName = NSAttribute.getNSName(fullTag,namespace);
					this.xmlHandler.namespace(nsName);
				}else {
					fullTag = JChar.escapeText(fullTag);
					fullTag = XChar.evalXMLTag(fullTag,this.ignoredSpecialSign);
					
					if( "".equals( fullTag.trim() ) ) {
						throw new ContentException("XML Tag should not be empty!Please check if the corresponding JSON Key is correct or the mean of conversion is correct!");
					}
					
					value = JChar.escapeText(value);
					value = XChar.evalXMLText(value);
					QName keyName = this.nsContextModel.getKeyName(fullTag);
					this.xmlHandler.attribute(keyName, value);
				}
				
			}
			else if ( key.startsWith("$$") ) {
				
				value = JChar.escapeText(value);
				this.xmlHandler.cdata(value);
			
			}
			else if ( key.startsWith("$") ) {
				
				value = JChar.escapeText(value);
				value = XChar.evalXMLText(value);
				this.xmlHandler.text(value);
			
			}
			else {
				
				// Any other key opens a child element whose name has the Badgerfish marker
				// stripped.
				String fullTag = Badgerfish.getNormalKey(key);
				
				nsContextModel.elementStart();
				fullTag = JChar.escapeText(fullTag);
				fullTag = XChar.evalXMLTag(fullTag,this.ignoredSpecialSign);
				
				if( "".equals( fullTag.trim() ) ) {
					throw new ContentException("XML Tag should not be empty!Please check if the corresponding JSON Key is correct or the mean of conversion is correct!");
				}
				
				QName qName = this.nsContextModel.getTagName(fullTag);
				
				this.xmlHandler.startElement(nsContextModel.createNSContext(), qName);
								
				if( "null".equals(value) ) {
					if ( jsv.isText() ) {
						this.xmlHandler.text("null");
						this.xmlHandler.endElement(qName, false);
					} else {
						this.xmlHandler.endElement(qName, true);
					}
				}else {
					value = JChar.escapeText(value);
					value = XChar.evalXMLText(value);
					this.xmlHandler.text(value);
					this.xmlHandler.endElement(qName, false);
				}
				
				nsContextModel.elementEnd();
			}
		}
	}

	private void strictBadgerfishHandling(String key, JSONValue valObj) throws ContentException {
		
		List<NSNode> nsNodeList = this.nsContextModel.getNsList();
		
		// Without a namespace list nothing is emitted.
		if (nsNodeList == null) {
			return;
		}
		
		JSONObject jo = (JSONObject) valObj;
		
		for ( Iterator<String> iter = jo.entries().keySet().iterator(); iter.hasNext();) {
			
			String prefix = iter.next();
			JSONValue value = (JSONValue) jo.entries().get(prefix);
			
			if (!JSONSimpleValue.class.isInstance(value)) {
				continue;
			}
			
			JSONSimpleValue jsv = (JSONSimpleValue) value;
			String namespace = jsv.getContent().toString();
			namespace = JChar.escapeText(namespace);
			namespace = XChar.evalXMLText(namespace);
			
			// The "targetNamespace" entry is compared under the empty prefix.
			if ("targetNamespace".equals(prefix)) {
				prefix = "";
			}
			
			for (Iterator<NSNode> nsIter = nsNodeList.iterator(); nsIter
					.hasNext();) {
				NSNode nsNode = nsIter.next();
				
				if ( nsNode.getPrefix().equals(prefix) && nsNode.getNamespace().equals(namespace)
						&& nsNode.getDepth() == this.nsContextModel.getDepth() ) {
					
					QName nsName = null;
					
					if (nsNode.isTargetNamespace()) {
						nsName = new QName(namespace, "", "targetNamespace");
					}
					else {
						String str = null;
						
						if ("$".equals(prefix)) {
							str = "xmlns";
						}
						else {
							str = new StringBuilder().append("xmlns:").append(prefix).toString();
						}
						
						nsName = NSAttribute.getNSName(str, namespace);
					}
					
					
					this.xmlHandler.namespace(nsName);
					
				}
			}
			
		}

	}
	
	/**
	 * Makes sure the conversion starts from one object whose entries are emitted as top-level
	 * elements. The tree is wrapped under defaultJSONRoot when the top level is not an object,
	 * when the object has more than one key and not all keys are namespace definitions, or when
	 * any top-level array has more than one item. Strict mode throws for the first two cases only.
	 */
	protected JSONObject validateJSONRoot() throws ContentException{
		
		boolean isMockRoot = false;
		
		JDocument jdoc = super.getDocument();
		if( !JSONObject.class.isInstance(jdoc) ) {
			
			if ( strict ) {
				throw new ContentException("JSON has no root!");
			}
			
			JSONObject parent = new JSONObject();
			parent.entry(defaultJSONRoot, jdoc);
			jdoc = parent;
		}
		
		JSONObject root = (JSONObject) jdoc;
		// For example, {"a":1,"b":2} becomes {"JSON":{"a":1,"b":2}}, so the XML has a single
		// document element.
		if( root.size() > 1 && NSDefineCount(root) != root.size() ) {
			if ( strict ) {
				throw new ContentException("JSON has no root!");
			}
			JSONObject parent = new JSONObject();
			parent.entry(defaultJSONRoot, jdoc);
			root = parent;
		}
		
		for ( Iterator<JSONValue> vIt = root.entries().values().iterator(); vIt.hasNext();) {
			JSONValue jv = vIt.next();
			
			if ( JSONArray.class.isInstance(jv) ) {
				JSONArray ja = (JSONArray) jv;
				// {"a":[1,2]} would emit two sibling a elements at the top, so the tree is wrapped
				// to give them a common parent.
				if ( ja.size() > 1 ) {
					isMockRoot = true;
					break;
				}
			}	
		}
		
		if(isMockRoot) {
			JSONObject parent = new JSONObject();
			// This wraps jdoc and not root, so an object already wrapped by the second check is
			// not wrapped a second time.
			parent.entry(defaultJSONRoot, jdoc);
			root = parent;
		}
		
		return root;
	}
	
	/**
	 * Counts the keys that are namespace definitions. In Badgerfish mode the first character, the
	 * "@" marker, is dropped before the test.
	 */
	private int NSDefineCount(JSONObject root) {
		
		int i = 0;
		
		for ( Iterator<String> iter = root.entries().keySet().iterator(); iter.hasNext();) {
			
			String key = iter.next();
			
			if (this.isBadgerfish) {
				key = key.substring(1);
			}
				
			if ( NSAttribute.isNSDefine(key) ) {
				i++;
			}
			
		}
		
		return i;
	}

	/**
	 * Returns null if called before endJDocument has run.
	 */
	public Document getXMLDocument() {
	      return doc;
	}

	public boolean isStrict() {
		return strict;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	public String getDefaultJSONRoot() {
		return defaultJSONRoot;
	}

	/**
	 * Leaving this null yields the root name "JSON".
	 */
	public void setDefaultJSONRoot(String defaultJSONRoot) {
		this.defaultJSONRoot = defaultJSONRoot;
	}

	public boolean isStrictBadgerfish() {
		return strictBadgerfish;
	}

	public void setStrictBadgerfish(boolean strictBadgerfish) {
		this.strictBadgerfish = strictBadgerfish;
	}

	public boolean isIgnoredSpecialSign() {
		return ignoredSpecialSign;
	}

	/**
	 * Changes how evalXMLTag cleans every later tag and attribute name.
	 */
	public void setIgnoredSpecialSign(boolean ignoredSpecialSign) {
		this.ignoredSpecialSign = ignoredSpecialSign;
	}
	
}
