/*
 * Builds a Badgerfish-style JSON tree from XML parse events and checks each element and attribute
 * against the schema position tracked by the XsdBasedHandler base. startDocument must come first,
 * since it creates the root object and both stacks. Each startElement pushes a fresh JSONObject,
 * which attributes, namespaces, text and CDATA then fill. endElement pops that object and attaches
 * it to its parent: as an array entry for repeatable particles, otherwise as a single key. The
 * finished tree is read through getJDocument.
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
import com.tibco.spar.xjson.Badgerfish;
import com.tibco.spar.xjson.XJSON;
import com.tibco.spar.xml.XChar;
import com.tibco.spar.xml.model.MutableNamespaceContext;
import com.tibco.spar.xml.model.NSAttribute;
import com.tibco.spar.xml.model.NSNode;
import com.tibco.spar.xml.model.NamedNode;
import com.tibco.spar.xml.model.NamespaceContextModel;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.SmElement;

import java.util.List;

import javax.xml.namespace.QName;

public class BadgerfishRenderHandler extends XsdBasedHandler {
	/**
	 * When true, namespace declarations are not emitted, whitespace-only text and blank CDATA are
	 * dropped, and each finished element object is reshaped by strictHandle.
	 */
	private boolean strictBadgerfish;
	private boolean ignoredSpecialSign = true;
	private JDocument doc;
	private boolean toPrimitive;
	/**
	 * Its bottom entry is doc and its top is the innermost open element's object, so between
	 * events it holds one more entry than tagNameStack.
	 */
	private FastStack nodeStack;
	private FastStack tagNameStack;
	/**
	 * Holds whitespace that directly follows a start tag. It is written as "$" text only if the
	 * element then ends with no other event in between.
	 */
	private String tmpText;
	private QName tmpElemName;

	public BadgerfishRenderHandler(boolean strictBadgerfish) {
		this.strictBadgerfish = strictBadgerfish;
	}

	public void startDocument() throws ContentException {
		doc = new JSONObject();
		tagNameStack = new FastStack();
		nodeStack = new FastStack();
		nodeStack.push(doc);
	}

	public void header(String key, String value) throws ContentException {
	}

	public void startElement(MutableNamespaceContext nsContext, QName qName) throws ContentException {

		// A stack size of one means only doc is open, so the root element skips the drillDown
		// check. Every other element must be found by drillDown, or the event fails.
		if (!(nodeStack.size() == 1) && !super.drillDown(qName)) {
			throw new ContentException("No XSD Type define found for [" + qName + "]" + " or invalid xml with Multiple Root");
		}
		tmpElemName = qName;
		tmpText = null;
		tagNameStack.push(qName);
		JSONObject jo = new JSONObject();
		nodeStack.push(jo);
	}

	public void namespace(QName qName) throws ContentException {
		if (strictBadgerfish)
			return;
		if (ignoredNamespace)
			return;
		JSONObject parent = (JSONObject) nodeStack.peek();
		String fullTag = NamedNode.getFullTag(qName);
		String ns = qName.getNamespaceURI();
		ns = XChar.evalValue(ns);
		ns = JChar.evalCommonText(ns);
		parent.entry(("@" + fullTag), new JSONSimpleValue(ns));

	}

	public void attribute(QName qName, String value) throws ContentException {
		String fullTag = null;
		if (ignoredNamespace) {
			if (NSAttribute.isNSRelatedQName(qName))
				return;
			fullTag = qName.getLocalPart();
		} else {
			fullTag = NamedNode.getFullTag(qName);
		}
		boolean isNSRelated = NSAttribute.isNSRelatedQName(qName);
		// Namespace-related attributes skip the schema check. Any other attribute must be declared
		// for the current element.
		if (!super.hasAttribute(qName) && !isNSRelated) {
			throw new ContentException("No Attribute[" + qName + "] define found!");
		}
		JSONObject parent = (JSONObject) nodeStack.peek();
		value = XChar.evalValue(value);
		value = JChar.evalCommonText(value);
		fullTag = XChar.evalKey(fullTag, ignoredSpecialSign);

		// A value that evaluates to null becomes a raw null when empty2null is set, and otherwise
		// an empty text value.
		if (value == null) {
			if (empty2null)
				parent.entry(("@" + fullTag), new JSONSimpleValue("null", false));
			else
				parent.entry(("@" + fullTag), new JSONSimpleValue("", true));
		} else {
			// Non-text attributes must parse, once trimmed, as a boolean or a double, and a parse
			// failure is rethrown as ContentException. The stored value is still the untrimmed
			// string with the text flag false, so " 42 " is kept as " 42 ".
			boolean isText = isNSRelated || isAttributeText();
			if (!isText) {
				try {
					if (isAttributeBoolean()) {
						XsBoolean.parseBoolean(value.trim());
					} else {
						XsDouble.parseDouble(value.trim());
					}
				} catch (Exception e) {
					throw new ContentException(e);
				}
			}
			parent.entry(("@" + fullTag), new JSONSimpleValue(value, isText));
		}
	}

	public void text(String text) throws ContentException {
		if (tagNameStack.size() == 0)
			return;
		// Whitespace-only text is held in tmpText only when it comes right after a start tag and
		// strict mode is off. Clearing tmpElemName makes any later whitespace discard it.
		if ("".equals(text.trim())) {
			if (tmpElemName == null) {
				tmpText = null;
				return;
			}
			if (strictBadgerfish)
				return;
			tmpText = text;
			tmpElemName = null;
			return;
		}
		tmpText = null;
		tmpElemName = null;
		JSONObject parent = (JSONObject) nodeStack.peek();
		// Text-typed content is escaped. Other content must parse as a boolean or a double and is
		// stored unescaped and untrimmed, with the text flag false.
		boolean isText = isText();
		if (isText) {
			text = XChar.evalValue(text);
			text = JChar.evalCommonText(text);
		} else {
			try {
				String tt = text.trim();
				if (isTextBoolean()) {
					XsBoolean.parseBoolean(tt);
				} else {
					XsDouble.parseDouble(tt);
				}
			} catch (Exception e) {
				throw new ContentException(e);
			}
		}
		parent.entry(Badgerfish.getBadgerfishKey(parent, "$"), new JSONSimpleValue(text, isText));
	}

	public void cdata(String cdata) throws ContentException {
		tmpElemName = null;
		tmpText = null;
		if (tagNameStack.size() == 0)
			return;
		// Strict mode writes non-blank CDATA as ordinary "$" text. Otherwise every CDATA section
		// goes under "$$", blank ones included.
		if (strictBadgerfish) {
			if (!"".equals(cdata.trim())) {
				JSONObject parent = (JSONObject) nodeStack.peek();
				parent.entry(Badgerfish.getBadgerfishKey(parent, "$"), new JSONSimpleValue(cdata));
			}
			return;
		}
		JSONObject parent = (JSONObject) nodeStack.peek();
		parent.entry(Badgerfish.getBadgerfishKey(parent, "$$"), new JSONSimpleValue(cdata));
	}

	public void comment(String comment) throws ContentException {
		tmpElemName = null;
		tmpText = null;
	}

	public void endElement(QName qName, boolean emptyElem) throws ContentException {
		tmpElemName = null;
		// Pending whitespace goes onto this element's own object, which is still on top of
		// nodeStack.
		if (tmpText != null) {
			JSONObject parent = (JSONObject) nodeStack.peek();
			parent.entry(Badgerfish.getBadgerfishKey(parent, "$"), new JSONSimpleValue(tmpText));
			tmpText = null;
		}
		QName elemName = (QName) tagNameStack.pop();
		String fullTag = null;
		if (ignoredNamespace) {
			fullTag = elemName.getLocalPart();
		} else {
			fullTag = NamedNode.getFullTag(elemName);
		}
		fullTag = XChar.evalKey(fullTag, ignoredSpecialSign);
		JSONObject jo = (JSONObject) nodeStack.pop();
		if (super.checkEmptyElement)
			checkEmpty(jo, true);
		JSONObject parent = (JSONObject) nodeStack.peek();

		// Elements whose particle allows more than one occurrence, wildcard matches excepted,
		// collect in a JSONArray under the plain tag, created on the first occurrence.
		if (this.curParticle != null && !super.isAny() && this.curParticle.getMaxOccurrence() > 1) {
			JSONArray ja = (JSONArray) parent.findValue(fullTag);
			if (ja == null) {
				ja = new JSONArray();
				parent.entry(fullTag, ja);
			}
			// With no entries, a self-closed (emptyElem) element adds null or an empty text value
			// depending on empty2null. Otherwise it adds an empty value from the one-argument
			// constructor.
			if (jo.size() == 0) {
				if (emptyElem) {
					if (empty2null)
						ja.value(new JSONSimpleValue("null", false));
					else
						ja.value(new JSONSimpleValue("", true));
				} else {
					ja.value(new JSONSimpleValue(""));
				}
			} else if ((jo.size() == 1)) {
				JSONValue textVal = jo.findValue(XJSON.KEY_NORMAL_TEXT);
				if (textVal != null) {
					if (JSONArray.class.isInstance(textVal)) {
						if (SmElement.class.isInstance(this.curTerm)) {
							SmElement curElem = (SmElement) this.curTerm;
							if (!curElem.getType().isMixedContent()) {
								throw new ContentException("Element[" + qName + "] is not a mixed type!");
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
			// A non-repeating element may appear once per parent unless it matched a wildcard. A
			// second occurrence throws.
			if (parent.findValue(fullTag) == null || super.isAny()) {
				if (jo.size() == 0) {
					if (emptyElem) {
						if (empty2null)
							parent.entry(Badgerfish.getBadgerfishKey(parent, fullTag), new JSONSimpleValue("null", false));
						else
							parent.entry(Badgerfish.getBadgerfishKey(parent, fullTag), new JSONSimpleValue("", true));
					} else {
						parent.entry(Badgerfish.getBadgerfishKey(parent, fullTag), new JSONSimpleValue(""));
					}
				} else {
					if (strictBadgerfish)
						strictHandle(jo);
					parent.entry(Badgerfish.getBadgerfishKey(parent, fullTag), jo);
				}

			} else
				throw new ContentException("Unique Element[" + qName + "] required!");
		}

		// curParticle and isAny are read above, before returnUp is called for this element.
		super.returnUp();
	}

	// Groups repeated keys into arrays and adds the in-scope namespaces under "@xmlns".
	private void strictHandle(JSONObject jo) {
		// The reshaped entries are built in a separate object and copied back into jo, so the
		// caller's reference to jo stays valid.
		JSONObject newJo = new JSONObject();
		for (String key : jo.entries().keySet()) {
			JSONValue jv = (JSONValue) jo.findValue(key);
			int index;
			// Everything from "#" onward is cut off, so "item#2" and "item" share the base key
			// "item".
			if ((index = key.indexOf("#")) != -1)
				key = key.substring(0, index);
			int keyCount = Badgerfish.keySize(jo, key);
			// Base keys that Badgerfish.keySize counts more than once collect their values in one
			// JSONArray. Other keys are copied as they are.
			if (keyCount > 1) {
				JSONValue newJv = newJo.findValue(key);
				if (newJv == null) {
					JSONArray ja = new JSONArray();
					ja.value(jv);
					newJo.entry(key, ja);
				} else {
					if (JSONArray.class.isInstance(newJv)) {
						JSONArray ja = (JSONArray) newJv;
						ja.value(jv);
					}
				}

			} else {
				JSONValue newJv = jv;
				newJo.entry(key, newJv);
			}
		}
		// Namespaces come from the tokenHandler's context. An empty prefix is stored under
		// "targetNamespace" for the target namespace and under "$" otherwise, and URIs are escaped
		// like other values.
		NamespaceContextModel nsContextModel =  tokenHandler.getNsContextModel();
		List<NSNode> nsNodeList = nsContextModel.getNsList();
		if (nsNodeList != null && nsNodeList.size() > 0) {
			JSONObject nsJo = new JSONObject();
			for (NSNode nsNode : nsNodeList) {
				String prefix = nsNode.getPrefix();
				if("".equals(prefix)) {
					if(nsNode.isTargetNamespace())
						prefix = "targetNamespace";
					else
						prefix = "$";
				}
				String ns = nsNode.getNamespace();
				ns = XChar.evalValue(ns);
				ns = JChar.evalCommonText(ns);
				JSONValue jsv = new JSONSimpleValue(ns);
				nsJo.entry(prefix, jsv);
			}
			newJo.entry("@xmlns", nsJo);
		}
		jo.entries().clear();
		jo.entries().putAll(newJo.entries());
	}

	public void endDocument() throws ContentException {
	}

	public boolean isToPrimitive() {
		return toPrimitive;
	}

	public void setToPrimitive(boolean toPrimitive) {
		this.toPrimitive = toPrimitive;
	}

	public JDocument getJDocument() {
		return doc;
	}

	public boolean isIgnoredSpecialSign() {
		return ignoredSpecialSign;
	}

	public void setIgnoredSpecialSign(boolean ignoredSpecialSign) {
		this.ignoredSpecialSign = ignoredSpecialSign;
	}
}
