/*
 * Turns a stream of XML parse events into a JSON object tree, checking each element and attribute
 * against the schema position kept by XsdBasedHandler. startDocument must run first: it creates
 * the root JSONObject and puts it at the bottom of nodeStack. Each startElement pushes an empty
 * JSONObject and the element's QName. Attributes, namespace declarations and text go into the
 * object on top, with text under XJSON.KEY_NORMAL_TEXT. endElement pops both stacks, reduces the
 * object to a simple value, to its lone text or to itself, and attaches it to the parent, inside
 * an array when the particle allows more than one occurrence.
 */
package com.tibco.plugin.json.render.handler.xsd;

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
import com.tibco.spar.xml.model.NSAttribute;
import com.tibco.spar.xml.model.NamedNode;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsDouble;
import org.genxdm.xs.components.ElementDefinition;

import javax.xml.namespace.QName;

public class CommonRenderHandler extends XsdBasedHandler {
	/**
	 * Root JSON object; the root element's reduced value ends up under its tag here, and
	 * getJDocument returns it.
	 */
	private JDocument doc;
	/**
	 * One JSONObject per open element, above the document object; the top one receives attributes,
	 * namespaces and text.
	 */
	private FastStack nodeStack;
	/**
	 * QNames of the open elements, parallel to nodeStack without the document object; empty means
	 * no element is open.
	 */
	private FastStack tagNameStack;
	/**
	 * Whitespace-only text held back until endElement decides whether it is the element's only
	 * content.
	 */
	private String tmpText;
	/**
	 * Set by startElement and cleared by later events, so non-null means nothing has happened
	 * since the element opened.
	 */
	private QName tmpElemName;
	public void startDocument() throws ContentException {
		doc = new JSONObject();
		tagNameStack = new FastStack();
		nodeStack = new FastStack();
		nodeStack.push(doc);
	}
	
	public void header(String key, String value) throws ContentException {
		
	}

	public void startElement(MutableNamespaceContext nsContext, QName qName)
			throws ContentException {	
		// Only the document object on the stack means this is the root element, which is not
		// drilled into; every nested element must match a child declaration or the parse fails.
		if(nodeStack.size() ==  1 ) {
			// the root element is accepted without drilling into the xsd
		} else {
			if(!super.drillDown(qName)) {
				throw new ContentException("No XSD Type define found for [" + qName + "] or invalid xml with Multiple Root");
			}
		}
		// Marks the element as just opened so that leading whitespace can be held; clearing
		// tmpText drops whitespace that came before this child.
		this.tmpElemName = qName;
		this.tmpText = null;
		tagNameStack.push(qName);
		JSONObject jo = new JSONObject();
		nodeStack.push(jo);
		
	}

	public void namespace(QName qName) throws ContentException {
		if(this.ignoredNamespace) {
			return;
		}
		// Writes the declaration into the current element's object, keyed by its full tag, with
		// the URI stored as text.
		JSONObject parent = (JSONObject)nodeStack.peek();
		String ns = qName.getNamespaceURI();
		ns = XChar.evalValue(ns);
		ns = JChar.evalCommonText(ns);
		parent.entry(NamedNode.getFullTag(qName), new JSONSimpleValue(ns));
	}


	public void attribute(QName qName, String value) throws ContentException {
		String fullTag = null;
		// With namespaces ignored, namespace-related attributes are dropped and only the local
		// part is used as the key.
		if(this.ignoredNamespace) {
			if(NSAttribute.isNSRelatedQName(qName)) {
				return;
			}
			fullTag = qName.getLocalPart();
		} else {
			fullTag = NamedNode.getFullTag(qName);
		}
		fullTag = XChar.evalKey(fullTag, this.ignoredSpecialSign);
		boolean isNSRelated = NSAttribute.isNSRelatedQName(qName);
		// Attributes the schema does not declare are rejected, except namespace-related ones.
		if(!super.hasAttribute(qName) && !isNSRelated) {
			throw new ContentException("No Attribute[" + qName +"] define found!");
		}
		JSONObject parent = (JSONObject)nodeStack.peek();
		if(value == null) {
			// A null value becomes the non-text value null when empty2null is set, and an empty
			// text string otherwise.
			if(empty2null) {
				parent.entry(fullTag, new JSONSimpleValue("null", false));
			} else {
				parent.entry(fullTag, new JSONSimpleValue("", true));
			}
			
			
		} else {
			boolean isText = isNSRelated || this.isAttributeText();
			if(isText) {
				value = XChar.evalValue(value);
				value = JChar.evalCommonText(value);
			} else {
				// Numbers and booleans are parsed only to validate them; the parse result is
				// discarded and the original string is stored with the non-text flag.
				try {
					if (isAttributeBoolean()) { // boolean
						XsBoolean.parseBoolean(value.trim());
					} else {
						XsDouble.parseDouble(value.trim());
					}
				} catch (Exception e) {
					throw new ContentException(e);
				}
				
			}
			
			parent.entry(fullTag, new JSONSimpleValue(value, isText));
			
		}
		
	}

	public void text(String text) throws ContentException {
		// Text outside any element is ignored.
		if (tagNameStack.size() == 0) { // ignore
			return;
		}
		// Whitespace is kept only if it directly follows the element's start, e.g. <a> </a> keeps
		// " "; after a child's end, or as a second chunk, it finds tmpElemName null and discards
		// any held text.
		if("".equals(text.trim())) {
			if(this.tmpElemName == null) {
				tmpText = null;
				return;
			}
			this.tmpText = text;
			this.tmpElemName = null;
			return;
		}
		// Real text cancels held whitespace and ends the just-opened state.
		tmpText = null;
		tmpElemName = null;
		// now only check if isText
		boolean isText = isText();
		if(isText) {
			text = XChar.evalValue(text);
			text = JChar.evalCommonText(text);
		} else {
			try {
				String tt =  text.trim();
				if (isTextBoolean()) { // boolean
					XsBoolean.parseBoolean(tt);
				} else {
					XsDouble.parseDouble(tt);
				}
			} catch (Exception e) {
				throw new ContentException(e);
			}
			
		}
		// Example: <n>5</n> with a numeric type stores "5" as non-text, while <n>x</n> fails
		// XsDouble parsing and raises ContentException.
		appendNormalText(text, isText, (JSONObject)nodeStack.peek());
	}

	

	public void cdata(String cdata) throws ContentException {
		tmpElemName = null;
		tmpText = null;
		if(tagNameStack.size() == 0) { //ignore
			return;
		}
		// CDATA is always stored as text and skips the XChar and JChar processing that character
		// text gets.
		appendNormalText(cdata, true, (JSONObject)nodeStack.peek());
	}

	/**
	 * Comments produce no JSON; they only cancel held whitespace and the just-opened state.
	 */
	public void comment(String comment) throws ContentException {
		tmpElemName = null;
		tmpText = null;
	}

	

	public void endElement(QName qName, boolean emptyElem) throws ContentException {
		tmpElemName = null;
		// Flushes whitespace held since the start, so an element containing only whitespace keeps
		// it as text.
		if(tmpText != null) {
			tmpText = XChar.evalValue(tmpText);
			tmpText = JChar.evalCommonText(tmpText);
			appendNormalText(tmpText, true, (JSONObject)nodeStack.peek());
			tmpText = null;
		}
		QName elemName = (QName) tagNameStack.pop();
		String fullTag = null;
		if(this.ignoredNamespace) {
			fullTag = elemName.getLocalPart();
		} else {
			fullTag = NamedNode.getFullTag(elemName);
		}	
		fullTag = XChar.evalKey(fullTag, this.ignoredSpecialSign);
		JSONObject jo = (JSONObject) nodeStack.pop();
		//do not allow empty case
		if(super.checkEmptyElement) {
			checkEmpty(jo, false); // if do not has any subelement and empty check needed, it is error;
		}
		
		// curParticle and the type flags still describe the closing element here; returnUp at the
		// end moves them back to the parent, so it must stay last.
		JSONObject parent = (JSONObject)nodeStack.peek();
		// Repeatable particle: values collect in an array under the tag, created on the first
		// occurrence; e.g. maxOccurs 3 and <i>1</i><i>2</i> give i: [1, 2], each item reduced to
		// its lone text.
		if(curParticle != null && !super.isAny() && (this.curParticle.isMaxOccursUnbounded() || this.curParticle.getMaxOccurs() > 1)) {
			JSONArray ja = (JSONArray) parent.findValue(fullTag);
			if(ja == null) {
				ja = new JSONArray();
				parent.entry(fullTag, ja);
			}
			// Empty content: <x/> gives null (empty2null) or "" as text, while <x></x> gives an
			// empty string value.
			if(jo.size() == 0) {
				if(emptyElem) {
					if(empty2null) {
						ja.value(new JSONSimpleValue("null", false));
					} else {
						ja.value(new JSONSimpleValue("", true));
					}
				} else {
					ja.value(new JSONSimpleValue(""));
				}
				
			} else if(jo.size() == 1) {
				// Several text chunks form an array, which only mixed types may have; the whole
				// object is then kept so the array stays under its text key.
				JSONValue textVal = jo.findValue(XJSON.KEY_NORMAL_TEXT);
				if(textVal != null) {
					if(JSONArray.class.isInstance(textVal)) {
						if(ElementDefinition.class.isInstance(curTerm)) {
							if(isMixed()) {
								//do nothing
							} else { //not allow ....
								throw new ContentException("Element[" +qName+ "] is not a mixed type!");
							}
						} 
						ja.value(jo);
					} else {
						ja.value(textVal);
					}
					
				} else {
					ja.value(jo);
				}
			} else {
				ja.value(jo);
			}
		} else {
			// Non-repeating particle: a second occurrence is an error unless the content is a
			// wildcard, so appendToParent only merges existing keys for wildcard content.
			if(parent.findValue(fullTag) != null && !super.isAny()) {
				throw new ContentException("Unique Element[" + qName +"] required!");
			}
			if(jo.size() == 0) {
				if(emptyElem) {
					if(empty2null) {
						appendToParent(fullTag, new JSONSimpleValue("null", false), parent);	
					} else {
						appendToParent(fullTag, new JSONSimpleValue("", true), parent);
					}
				} else {
					appendToParent(fullTag, new JSONSimpleValue(""), parent);
				}					
			} else if(jo.size() == 1) {
				JSONValue textVal = jo.findValue(XJSON.KEY_NORMAL_TEXT);
				if(textVal != null) {
					if(JSONArray.class.isInstance(textVal)) {
						if(isMixed()) {
							appendToParent(fullTag, jo, parent);
						} else {
							throw new ContentException("Element[" + qName +"] is not a mixed type!");
						}						
					} else {
						appendToParent(fullTag, textVal, parent);
					}						
				} else {
					appendToParent(fullTag, jo, parent);
				}
			} else {
				appendToParent(fullTag, jo, parent);
			}
		}
		
		super.returnUp();
	}
	/**
	 * The first value goes in directly, a second turns the entry into an array of both, and later
	 * ones are appended; a, b, c give [a, b, c].
	 */
	private void  appendToParent(String fullTag, JSONValue jo, JSONObject parent) {
		JSONValue value = parent.findValue(fullTag);
		if(value == null) {
			parent.entry(fullTag, jo);
		} else if(JSONArray.class.isInstance(value)) {
			JSONArray ja = (JSONArray) value;
			ja.value(jo);
		} else {
			parent.entries().remove(fullTag);
			JSONArray ja = new JSONArray();
			ja.value(value);
			ja.value(jo);
			parent.entry(fullTag, ja);
		}
	}

	public void endDocument() throws ContentException {
		
	}

	
	/**
	 * Same merging as appendToParent, keyed by XJSON.KEY_NORMAL_TEXT, so text split by children or
	 * CDATA becomes an array: "x" then CDATA "y" give ["x", "y"].
	 */
	public void appendNormalText(String text, boolean isText, JSONObject parent) throws ContentException {
		JSONValue textVal = new JSONSimpleValue(text, isText);
		
		JSONValue value = parent.findValue(XJSON.KEY_NORMAL_TEXT);
		if(value == null) {
			parent.entry(XJSON.KEY_NORMAL_TEXT,textVal);
		} else if(JSONArray.class.isInstance(value)) {
			JSONArray ja = (JSONArray) value;
			ja.value(textVal);
		} else {
			parent.entries().remove(XJSON.KEY_NORMAL_TEXT);
			JSONArray ja = new JSONArray();
			ja.value(value);
			ja.value(textVal);
			parent.entry(XJSON.KEY_NORMAL_TEXT, ja);
		}
	}
	public JDocument getJDocument() {
		return doc;
	}

	

}
