/*
 * Turns a stream of XML parse events into a Badgerfish-style JSON tree, checking each element and
 * attribute against the XSD position tracked by the parent handler. startDocument must run first:
 * it creates the root object and the two stacks that every later event reads. startElement pushes
 * a new object and its name, and attribute, namespace, text and cdata events add "@" or "$"
 * entries to the object on top. endElement pops that object and hangs it on its parent, either
 * under one key or in a JSONArray when the schema particle allows repeats. Whitespace-only text is
 * held in tmpText until the element closes or other content arrives.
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
import com.tibco.spar.xml.model.NSNode;
import com.tibco.spar.xml.model.NamedNode;
import com.tibco.spar.xml.model.NamespaceContextModel;
import com.tibco.xml.schema.SmElement;

import java.util.List;

import javax.xml.namespace.QName;

public class BadgerfishRenderHandler extends XsdBasedHandler {

	/**
	 * When true, namespace events are dropped, whitespace-only text and CDATA are discarded, and
	 * non-empty element objects are regrouped by strictHandle.
	 */
	private boolean strictBadgerfish;

	private boolean ignoredSpecialSign = true;

	private JDocument doc;

	private boolean toPrimitive;

	/**
	 * Holds the root document at the bottom and one JSONObject per open element above it.
	 */
	private FastStack nodeStack;

	/**
	 * Holds one QName per open element, so its size is always one less than nodeStack's.
	 */
	private FastStack tagNameStack;

	/**
	 * Whitespace-only text seen right after a start tag, kept in non-strict mode and written as
	 * "$" by endElement if nothing else follows.
	 */
	private String tmpText;

	/**
	 * Set by startElement and cleared by any later content, so text can tell whether whitespace
	 * came directly after a start tag.
	 */
	private QName tmpElemName;

	private final String xsiTag = "xsi:schemaLocation";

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
		// A size of 1 means only the root document is open, so the outermost element skips the
		// schema lookup; every nested element must be found by drillDown.
		if (nodeStack.size() != 1 && !(super.drillDown(qName))) {
			throw new ContentException(new StringBuilder(
					"No XSD Type define found for [")
					.append(qName).append("] or invalid xml with Multiple Root")
					.toString());
		}
		// Drops the prefix but keeps the namespace URI and local part.
		if (ignorePrefix) {
			qName = new QName(qName.getNamespaceURI(), qName.getLocalPart(), "");
		}
		this.tmpElemName = qName;
		this.tmpText = null;
		tagNameStack.push(qName);
		JSONObject jo = new JSONObject();
		nodeStack.push(jo);
	}

	public void namespace(QName qName) throws ContentException {
		if (this.strictBadgerfish)
			return;
		JSONObject parent = (JSONObject) nodeStack.peek();
		String fullTag = NamedNode.getFullTag(qName);
		String ns = qName.getNamespaceURI();
		ns = JChar.escapeValue(ns);
		ns = XChar.evalValue(ns);
		if (!ignoreNamespace)
			parent.entry(new StringBuilder("@").append(fullTag).toString(), new JSONSimpleValue(ns));
	}

	public void attribute(QName qName, String value) throws ContentException {
		if (!super.hasAttribute(qName)) {
			throw new ContentException(
					new StringBuilder("No Attribute[").append(qName)
							.append("] define found!").toString());
		}
		JSONObject parent = (JSONObject) nodeStack.peek();
		String fullTag = NamedNode.getFullTag(qName);
		value = JChar.escapeValue(value);
		fullTag = XChar.evalKey(fullTag, this.ignoredSpecialSign);
		fullTag = JChar.escapeValue(fullTag);
		// The schema-location attribute is left out only when namespaces are ignored.
		if (fullTag != null && !(fullTag.equalsIgnoreCase(xsiTag) && this.ignoreNamespace)){
			if (value == null) {
				parent.entry(new StringBuilder("@").append(fullTag)
						.toString(), new JSONSimpleValue("null", false));
			} else{
				boolean isText = this.isAttributeText();
				value = XChar.evalValue(value);
				parent.entry(new StringBuilder("@").append(fullTag)
						.toString(), new JSONSimpleValue(value, isText));
			}
		}
	}

	public void text(String text) throws ContentException {
		if (tagNameStack.size() == 0)
			return;
		// Whitespace is kept only if it follows a start tag directly; for <a> <b/> </a> the first
		// run is stored, then cleared when <b> starts.
		if ("".equals(text.trim())) {
			if (this.tmpElemName == null) {
				this.tmpText = null;
				return;
			}
			if (this.strictBadgerfish)
				return;
			this.tmpText = text;
			this.tmpElemName = null;
			return;
		}
		this.tmpText = null;
		this.tmpElemName = null;
		JSONObject parent = (JSONObject) nodeStack.peek();
		// Only values the schema marks as text are escaped and evaluated; other values go in
		// unchanged.
		boolean isText = isText();
		if (isText){
			text = JChar.escapeValue(text);
			text = XChar.evalValue(text);
		}
		parent.entry(Badgerfish.getBadgerfishKey(parent, "$"), new JSONSimpleValue(text, isText));
	}

	public void cdata(String cdata) throws ContentException {
		this.tmpElemName = null;
		this.tmpText = null;
		if (tagNameStack.size() == 0)
			return;
		// Strict mode stores non-blank CDATA under "$", while non-strict mode keeps all CDATA
		// under "$$", unevaluated.
		if (this.strictBadgerfish) {
			if (!"".equals(cdata.trim())) {
				JSONObject parent = (JSONObject) nodeStack.peek();
				cdata = JChar.escapeValue(cdata);
				parent.entry(Badgerfish.getBadgerfishKey(parent, "$"), new JSONSimpleValue(cdata));
			}
			return;
		}
		JSONObject parent = (JSONObject) nodeStack.peek();
		cdata = JChar.escapeValue(cdata);
		parent.entry(Badgerfish.getBadgerfishKey(parent, "$$"), new JSONSimpleValue(cdata));
	}

	public void comment(String comment) throws ContentException {
		this.tmpElemName = null;
		this.tmpText = null;
	}

	public void endElement(QName qName, boolean emptyElem) throws ContentException {
		this.tmpElemName = null;
		// Flushes whitespace held since the start tag, so <a>  </a> gives "$":"  " in non-strict
		// mode.
		if (this.tmpText != null) {
			JSONObject parent = (JSONObject) this.nodeStack.peek();
			this.tmpText = JChar.escapeValue(this.tmpText);
			this.tmpText = XChar.evalValue(this.tmpText);
			parent.entry(Badgerfish.getBadgerfishKey(parent, "$"), new JSONSimpleValue(this.tmpText));
			this.tmpText = null;
		}
		QName elemName = (QName) tagNameStack.pop();
		String fullTag = NamedNode.getFullTag(elemName);
		fullTag = XChar.evalKey(fullTag, this.ignoredSpecialSign);
		fullTag = JChar.escapeValue(fullTag);
		JSONObject jo = (JSONObject) nodeStack.pop();
		if (super.checkEmptyElement)
			checkEmpty(jo, true);
		JSONObject parent = (JSONObject) nodeStack.peek();
		// Single-key branch: no particle, a wildcard, or a particle with maxOccurs of at most 1.
		if (curParticle == null || super.isAny() || (!(curParticle.isMaxOccursUnbounded()) && !(curParticle.getMaxOccurs() > 1))) {
			if (parent.findValue(fullTag) != null && !super.isAny()) {
				throw new ContentException(new StringBuilder(
						"Unique Element[").append(qName).append("] required!").toString());
			}
			// An empty object becomes a non-text null for <a/> and an empty string for <a></a>.
			if (jo.size() == 0) {
				if (emptyElem)
					parent.entry(Badgerfish.getBadgerfishKey(parent, fullTag), new JSONSimpleValue("null", false));
				else
					parent.entry(Badgerfish.getBadgerfishKey(parent, fullTag), new JSONSimpleValue(""));
			} else {
				if (this.strictBadgerfish)
					strictHandle(jo);
				parent.entry(Badgerfish.getBadgerfishKey(parent, fullTag), jo);
			}
		} else {
			// Repeatable elements collect into an array under the exact tag, created on first use;
			// for two <i> items holding 1 and 2, the result is "i":["1","2"].
			JSONArray ja = (JSONArray) parent.findValue(fullTag);
			if (ja == null) {
				ja = new JSONArray();
				parent.entry(fullTag, ja);
			}
			if (jo.size() == 0) {
				if (emptyElem)
					ja.value(new JSONSimpleValue("null", false));
				else
					ja.value(new JSONSimpleValue(""));
			} else if (jo.size() == 1) {
				// If the only entry is the plain text key, the text alone goes into the array; an
				// array of text chunks is allowed only for mixed-content types.
				JSONValue textVal = jo.findValue(XJSON.KEY_NORMAL_TEXT);
				if (textVal != null) {
					if (JSONArray.class.isInstance(textVal)) {
						if (SmElement.class.isInstance(curTerm)) {
							SmElement curElem = (SmElement) curTerm;
							if (!curElem.getType().isMixedContent()) {
								throw new ContentException(
										new StringBuilder(
												"Element[")
												.append(qName)
												.append("] is not a mixed type!").toString());
							}
						}
						ja.value(jo);
					} else {
                        // Normal Text Node
						ja.value(textVal);
					}
				} else {
					ja.value(jo);
				}
			} else {
				ja.value(jo);
			}

		}		
		// Moves the schema position back up, matching the drillDown done at the element's start.
		super.returnUp();
	}

	private void strictHandle(JSONObject jo) {
		JSONObject newJo = new JSONObject();
		for (String key : jo.entries().keySet()) {
			JSONValue jv = jo.findValue(key);
			int index;
			if ((index = key.indexOf("#")) != -1) {
				key = key.substring(0, index);
			}
			int keyCount = Badgerfish.keySize(jo, key);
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
				newJo.entry(key, jv);
			}
		}

		NamespaceContextModel nsContextModel = tokenHandler.getNsContextModel();
		List<NSNode> nsNodeList = nsContextModel.getNsList();
		if (nsNodeList != null && nsNodeList.size() > 0) {
			JSONObject nsJo = new JSONObject();
			for (NSNode nsNode : nsNodeList) {
				String prefix = nsNode.getPrefix();
				if ("".equals(prefix)) {
					if (nsNode.isTargetNamespace()) {
						prefix = "targetNamespace";
					} else {
						prefix = "$";
					}
				}
				JSONSimpleValue jsv = new JSONSimpleValue(nsNode.getNamespace());
				nsJo.entry(prefix, jsv);
			}
			newJo.entry("@xmlns", nsJo);
		}

		// Clearing and refilling keeps the caller's object rather than returning a new one.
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

	/**
	 * Returns the root built by startDocument; it is complete only after the last endElement.
	 */
	@Override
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
