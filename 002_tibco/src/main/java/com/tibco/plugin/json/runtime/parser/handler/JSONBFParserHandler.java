/*
 * Maps Badgerfish-style JSON keys onto XML for the parent JSON-to-XML parser handler. Keys
 * starting with "@" become attributes, "@xmlns" entries declare namespaces, "$" carries text, and
 * every other key is an element tag. The strictBadgerfish flag switches the key grammar. In strict
 * mode only an "@xmlns" key with an object value declares namespaces and only "$" is text. In
 * relaxed mode any key starting with "@xmlns", "$" or "$$" matches, and a "#" suffix is cut from
 * tag, attribute and namespace names. getNamespace and loadNamespacesAndKeys clean each namespace
 * URI the same way: validate the text, unescape it as JSON, then turn each run of backslashes
 * before "/" into a plain "/".
 */
package com.tibco.plugin.json.runtime.parser.handler;

import cn.torvinor.datar.json.JSONChar;
import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.json.model.JSONObject;
import cn.torvinor.datar.json.model.JSONValue;
import cn.torvinor.datar.xml.XmlChar;
import cn.torvinor.datar.xml.model.XmlNameNode;
import cn.torvinor.datar.xml.ns.NamespaceContext;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * Badgerfish parser handler to save JSON tree to an XML tree
 *
 */
public class JSONBFParserHandler extends JSONParserHandler {

	/**
	 * Selects the strict key grammar and defaults to true; setLightWeightXmlns also reads it, so
	 * lightWeightXmlns can only be switched on while this is true.
	 */
	private boolean strictBadgerfish = true;

	/**
	 * Consulted only in the strict branch of loadNamespacesAndKeys. When true, every declared
	 * prefix is reported to the handler even if nsContext already defines it; when false,
	 * prefix/URI pairs that are already defined are skipped.
	 */
	private boolean lightWeightXmlns = true;

	public JSONBFParserHandler(SmNamespaceProvider namespaceProvider, SmElement elem) {
		super(namespaceProvider, elem);
	}

	/**
	 * Handle object values by extract text value from associated key "$"
	 */
	@Override
	protected void handleText(Object val) throws SAXException {
		// For an object value, only members under text keys are passed on as text and all other
		// members are ignored here. In relaxed mode keys such as "$1" and "$$" both count, so
		// several text parts can be emitted in key iteration order.
		if (JSONObject.class.isInstance(val)) {
			JSONObject jo = (JSONObject) val;
			java.util.Iterator<String> keyIter = jo.keyIterator();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				if (isTextKey(key)) {
					JSONDocument jdoc = jo.getValue(key);
					if (isTextKey(key)) {
						super.handleText(jdoc);
					}
				}
			}
			return;
		}
		super.handleText(val);
	}

	@Override
	protected String getNamespace(String prefix, JSONObject jo) {
		// Returns the URI that jo itself declares for prefix, or null if no declaration matches;
		// the first match wins. Strict form: {"@xmlns":{"a":"urn:x"}}, where the inner key "a" is
		// rewritten to "xmlns:a" and "$" to "xmlns" before its prefix is compared. Relaxed form: a
		// key such as "@xmlns:a" is rewritten and compared directly. Only scalar values are used.
		java.util.Iterator<String> keyIter = jo.keyIterator();
		while (keyIter.hasNext()) {
			String k = keyIter.next();
			JSONDocument jdoc = jo.getValue(k);
			if (this.isNamespaceKey(k)) {
				if (this.strictBadgerfish) {
					if (jdoc.isObject()) {
						JSONObject subJo = (JSONObject) jdoc;
						java.util.Iterator<String> kIter = subJo.keyIterator();
						while (kIter.hasNext()) {
							String nsK = kIter.next();
							JSONDocument nsJdoc = subJo.getValue(nsK);
							nsK = this.getNamespaceKey(nsK);
							if (prefix.equals(XmlNameNode.getPrefix(nsK)) && nsJdoc.isValue()) {
								JSONValue jv = (JSONValue) nsJdoc;
								String ns = XmlChar.validateText(jv.getValue().toString(),
										validator.getDefaultValidator().isReplaceInvalid());
								ns = JSONChar.unescape(ns, true);
								ns = ns.replaceAll("\\\\+/", "/");
								return ns;
							}
						}
					}
				} else {
					k = this.getNamespaceKey(k);
					if (prefix.equals(XmlNameNode.getPrefix(k)) && jdoc.isValue()) {
						JSONValue jv = (JSONValue) jdoc;
						String ns = XmlChar.validateText(jv.getValue().toString(),
								validator.getDefaultValidator().isReplaceInvalid());
						ns = JSONChar.unescape(ns, true);
						ns = ns.replaceAll("\\\\+/", "/");
						return ns;
					}
				}
			}
		}
		return null;
	}

	@Override
	protected int loadNamespacesAndKeys(JSONObject jo, List<String> keys, NamespaceContext nsContext)
			throws SAXException {
		// Splits jo's keys. Namespace keys declare prefix mappings on both the handler and
		// nsContext, and all other keys are appended to keys, when keys is non-null, in iteration
		// order. Only the first loadNamespace call for this object passes true. The result is
		// nsContext's current layer if anything was loaded, and -1 otherwise.
		java.util.Iterator<String> iter = jo.keyIterator();
		boolean hasIncremented = false;
		while (iter.hasNext()) {
			String k = iter.next();
			if (this.isNamespaceKey(k)) {
				JSONDocument jdoc = jo.getValue(k);
				if (this.strictBadgerfish) {
					if (jdoc.isObject()) {
						JSONObject subJo = (JSONObject) jdoc;
						java.util.Iterator<String> kIter = subJo.keyIterator();
						while (kIter.hasNext()) {
							String nsK = kIter.next();
							JSONDocument nsJdoc = subJo.getValue(nsK);
							nsK = this.getNamespaceKey(nsK);
							if (nsJdoc.isValue()) {
								String prefix = XmlNameNode.getPrefix(nsK);
								JSONValue jv = (JSONValue) nsJdoc;
								String ns = XmlChar.validateText(jv.getValue().toString(),
										validator.getDefaultValidator().isReplaceInvalid());
								ns = JSONChar.unescape(ns, true);
								ns = ns.replaceAll("\\\\+/", "/");
								// Pairs skipped because nsContext already defines them do not set
								// hasIncremented, so an object that only repeats known
								// declarations returns -1.
								if (this.lightWeightXmlns) {
									super.handler.prefixMapping(prefix, ns);
									nsContext.loadNamespace(nsK, ns, !hasIncremented);
									hasIncremented = true;
								} else {
									if (!nsContext.hasDefinedNS(prefix, ns)) {
										super.handler.prefixMapping(prefix, ns);
										nsContext.loadNamespace(nsK, ns, !hasIncremented);
										hasIncremented = true;
									}
								}
							}
						}
					}
				} else {
					// Relaxed mode takes only scalar values; a namespace key holding an object or
					// array is dropped without adding a mapping.
					if (jdoc.isValue()) {
						k = this.getNamespaceKey(k);
						JSONValue jv = (JSONValue) jdoc;
						String prefix = XmlNameNode.getPrefix(k);
						Object val = jv.getValue();
						String ns = XmlChar.validateText(val.toString(), validator.getDefaultValidator().isReplaceInvalid());
						ns = JSONChar.unescape(ns, true);
						ns = ns.replaceAll("\\\\+/", "/");
						super.handler.prefixMapping(prefix, ns);
						nsContext.loadNamespace(k, ns, !hasIncremented);
						hasIncremented = true;
					}
				}
			} else if (keys != null) {
				keys.add(k);
			}
		}
		return hasIncremented ? nsContext.getCurrentLayer() : -1;
	}

	@Override
	protected boolean isElementTag(String key) {
		// Only attribute and text keys are excluded, so a "$$" CDATA key, which is also a text
		// key, is not treated as a tag.
		return !this.isAttributeKey(key) && !this.isTextKey(key);
	}

	@Override
	protected String getElementTag(String key) {
		if (this.strictBadgerfish) {
			return key;
		}
		// Relaxed mode drops everything from the first "#", for example "item#2" becomes "item".
		int index = key.indexOf("#");
		if (index == -1) {
			return key;
		}
		return key.substring(0, index);
	}

	@Override
	protected boolean isNamespaceKey(String key) {
		if (key == null) {
			return false;
		}
		if (this.strictBadgerfish) {
			return "@xmlns".equals(key);
		}
		return key.startsWith("@xmlns");
	}

	@Override
	protected String getNamespaceKey(String key) {
		// Strict mode receives an inner key of the "@xmlns" object: "$" maps to "xmlns" and "a"
		// maps to "xmlns:a". Relaxed mode receives the full key: "@xmlns:a#1" becomes "xmlns:a".
		if (key == null) {
			return "xmlns";
		}
		if (this.strictBadgerfish) {
			if ("$".equals(key)) {
				return "xmlns";
			}
			return new StringBuilder("xmlns:").append(key).toString();
		}
		int index = key.indexOf("#");
		if (index == -1) {
			return key.substring("@".length());
		}
		return key.substring("@".length(), index);
	}

	@Override
	protected boolean isAttributeKey(String key) {
		return key.startsWith("@");
	}

	@Override
	protected String getAttributeKey(String key) {
		// Strict mode keeps any "#": "@id#1" becomes "id#1", whereas relaxed mode yields "id".
		if (this.strictBadgerfish) {
			return key.substring("@".length());
		}
		int index = key.indexOf("#");
		if (index == -1) {
			return key.substring("@".length());
		}
		return key.substring("@".length(), index);
	}

	@Override
	protected boolean isTextKey(String key) {
		if (this.strictBadgerfish) {
			return key.equals("$");
		}
		// Any "$"-prefixed key counts, so "$$" CDATA keys also match here in relaxed mode.
		return key.startsWith("$");
	}

	@Override
	protected boolean isCDataKey(String key) {
		// CDATA keys exist only in relaxed mode.
		if (this.strictBadgerfish) {
			return false;
		}
		return key.startsWith("$$");
	}

	public boolean isStrictBadgerfish() {
		return this.strictBadgerfish;
	}

	/**
	 * lightWeightXmlns is not reset here, so call order matters: switching strict off after
	 * setLightWeightXmlns(true) leaves that flag true, although only the strict branch reads it.
	 */
	public void setStrictBadgerfish(boolean strictBadgerfish) {
		this.strictBadgerfish = strictBadgerfish;
	}

	public boolean isLightWeightXmlns() {
		return lightWeightXmlns;
	}

	public void setLightWeightXmlns(boolean lightWeightXmlns) {
		lightWeightXmlns &= this.strictBadgerfish; // no lightWeightXmlns when
													// this.strictBadgerfish
													// is false
		this.lightWeightXmlns = lightWeightXmlns;
	}
}
