/*
 * Turns a stream of XML infoset events into a JSON tree built through a JSONFactory. Each
 * startElement pushes a fresh JSON object, and a matching XsdModel when a schema is in scope.
 * Attributes and text are written into the object on top. endElement pops the object and attaches
 * it to its parent under the element's tag key. Namespace declarations reported by prefixMapping
 * are buffered until the next startElement, loaded into a layered NamespaceContext, and unloaded
 * when that element ends. The schema models decide when a value is validated as boolean or
 * numeric, and when a first occurrence is already wrapped in an array.
 */
package com.tibco.plugin.json.runtime.render.handler;

import cn.torvinor.datar.json.JSONChar;
import cn.torvinor.datar.json.factory.OrderedJSONFactory;
import cn.torvinor.datar.json.model.JSONArray;
import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.json.model.JSONFactory;
import cn.torvinor.datar.json.model.JSONObject;
import cn.torvinor.datar.json.model.JSONValue;
import cn.torvinor.datar.util.FastStack;
import cn.torvinor.datar.util.Strings;
import cn.torvinor.datar.xml.XmlChar;
import cn.torvinor.datar.xml.model.XmlNameNode;
import cn.torvinor.datar.xml.ns.NamespaceContext;

import com.tibco.plugin.json.runtime.xsd.model.Cardinality;
import com.tibco.plugin.json.runtime.xsd.model.XsdModel;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class JSONRenderHandler implements XmlContentHandler {

	protected boolean							ignoredNamespace;
	protected boolean							ignoredPrefix;
	/**
	 * Defaults to true, so an element holding only text collapses to its bare value, e.g.
	 * <a>hi</a> becomes "a": "hi".
	 */
	protected boolean							tagAskeyforSingleText	= true;
	protected boolean							keepEmptyElement;
	protected boolean							closedElement2null;

	protected boolean							removeRoot;
	protected boolean							checkEmptyElement;
	/**
	 * Key under which element text and CDATA are stored when an element has other content.
	 */
	private String								textKey					= "_content_";
	/**
	 * Prefix checkEmptyElement gives to placeholder children whose namespace has no prefix in
	 * scope, used only when ignoredEmptyPrefix is false.
	 */
	private String								emptyPrefix				= "emp";
	private boolean								ignoredEmptyPrefix	= true;

	/**
	 * Open elements' JSON objects; the bottom entry is the document root object seeded by the
	 * constructor and is never popped.
	 */
	protected FastStack<JSONDocument>			stack;
	protected NamespaceContext					nsContext;
	/**
	 * Prefix-to-URI declarations collected by prefixMapping since the last startElement, in
	 * arrival order.
	 */
	protected Map<String, String>				tmpNSAttributes;

	/**
	 * Marker entry holding the namespace layer an element opened; endElement removes it after
	 * reading it.
	 */
	protected static final String				NS_LAYER_KEY			= "$NSLAYER$";
	protected JSONFactory						jsonFactory;

	/**
	 * Schema models kept in step with stack, and pushed as null when the element has no known
	 * model.
	 */
	protected FastStack<XsdModel>				models;

	public JSONRenderHandler() {
		this(new OrderedJSONFactory());
	}

	/**
	 * A null factory falls back to an OrderedJSONFactory; the root object pushed here receives the
	 * top-level elements.
	 */
	public JSONRenderHandler(JSONFactory jsonFactory) {
		if (jsonFactory == null) {
			jsonFactory = new OrderedJSONFactory();
		}

		this.jsonFactory = jsonFactory;

		this.stack = new FastStack<JSONDocument>();
		this.stack.push(this.jsonFactory.createObject());

		this.tmpNSAttributes = new LinkedHashMap<String, String>();
		this.nsContext = new NamespaceContext();
		this.models = new FastStack<XsdModel>();
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(ExpandedName name, SmElement element, SmType override) throws SAXException {
		// An element with this local name is not rendered; it only seeds the model stack with its
		// declaration so descendants can be looked up as its children.
		if ("ActivityInputClass".equals(name.getLocalName())) {
			XsdModel xsdmodel = new XsdModel(element, null, null, Cardinality.ONE);
			models.push(xsdmodel);
			return;
		}

		boolean hasIncremented = false;
		// Only the first declaration of this element passes true to loadNamespace; the
		// declarations are still loaded when the buffer holds several.
		if (tmpNSAttributes.size() > 0 && !ignoredNamespace) {
			for (String prefix : tmpNSAttributes.keySet()) {
				String ns = tmpNSAttributes.get(prefix);
				if (Strings.isEmpty(prefix)) {
					nsContext.loadNamespace("xmlns", ns, !hasIncremented);
				} else {
					nsContext.loadNamespace("xmlns:" + prefix, ns, !hasIncremented);
				}
				hasIncremented = true;
			}
		}

		JSONObject jo = jsonFactory.createObject();
		if (hasIncremented) {
			// Records the layer so endElement can pass it to unloadNamespaces when this element
			// closes.
			jsonFactory.objectEntry(jo, NS_LAYER_KEY, nsContext.getCurrentLayer(), false);
		}

		// The child model is found by local name under the parent model; once a level has no
		// model, all its descendants get null too.
		models.push(models.peek() == null ? null : models.peek().getChild(name.getLocalName()));
		stack.push(jo);

		// The buffer is cleared even when namespaces are ignored, so declarations never leak to
		// the next element.
		if (tmpNSAttributes.size() > 0) {
			if (!ignoredNamespace) {
				nsAttributes();
			}
			tmpNSAttributes.clear();
		}
	}

	/**
	 * Writes each buffered declaration into the current element's object as "xmlns" or
	 * "xmlns:prefix" mapped to its URI.
	 */
	protected void nsAttributes() {
		JSONObject parent = (JSONObject) stack.peek();
		for (String prefix : tmpNSAttributes.keySet()) {
			String key = getNamespaceKey(prefix);
			String uri = tmpNSAttributes.get(prefix);
			appendToParent(parent, key, jsonFactory.createValue(uri));
		}
	}

	@Override
	public void attribute(ExpandedName name, String value, SmAttribute declaration) throws SAXException {
	}

	/**
	 * The value is parsed only to validate it against the schema attribute type; the parse result
	 * is discarded and a failure becomes a SAXException naming the type.
	 */
	@Override
	public void attribute(ExpandedName name, XmlTypedValue typval, SmAttribute declaration) throws SAXException {
		if (typval == null) {
			return;
		}

		String value = getValueString(typval);
		if (value == null) {
			return;
		}

		XmlUberType atype = null;
		try {
			XsdModel cur = models.peek();
			if (cur != null) {
				atype = cur.getAttribute(name);
			}
			if (atype != null) {
				if (UT.BOOLEAN.equals(atype)) {
					XsBoolean.parseBoolean(value);

				} else if (atype.isNumeric()) {
					XsDouble.parseDouble(value);
				}
			}
		} catch (Exception e) {
			if (atype == null) {
				throw new SAXException(e);
			} else {
				throw new SAXException("type: " + atype.getName() + ", invalid value:" + value, e);
			}
		}

		// Values typed as numbers or booleans are flagged as non-text when passed to createValue.
		boolean isText = isTextValue(typval);

		JSONObject parent = (JSONObject) stack.peek();
		String key = getAttributeKey(name);
		appendToParent(parent, key, jsonFactory.createValue(value, isText));
	}

	@Override
	public void text(String value, boolean reserved) throws SAXException {
	}

	/**
	 * Whitespace-only untyped text yields null from getValueString and is dropped here, as is an
	 * empty string.
	 */
	@Override
	public void text(XmlTypedValue typval, boolean reserved) throws SAXException {
		if (typval == null) {
			return;
		}

		String value = getValueString(typval);
		if (value == null || value.length() == 0) {
			return;
		}

		XmlUberType atype = null;
		try {
			XsdModel cur = models.peek();
			if (cur != null) {
				atype = cur.getTextType();
				if (atype == null && cur.getType() != null) {
					atype = cur.getType().getAtomicType();
				}
				if (atype != null) {
					if (UT.BOOLEAN.equals(atype)) {
						XsBoolean.parseBoolean(value);

					} else if (atype.isNumeric()) {
						XsDouble.parseDouble(value);
					}
				}
			}

		} catch (Exception e) {
			if (atype == null) {
				throw new SAXException(e);
			} else {
				throw new SAXException("type: " + atype.getName() + ", invalid value:" + value, e);
			}
		}

		// values whose schema type is numeric are not rendered as text
		boolean isText = isTextValue(typval);
		// An untyped value such as "42" is also flagged non-text when the schema types the
		// element's content as numeric.
		if (isText && models.peek() != null) {
			if (models.peek().getTextType() != null) {
				isText = isText && !(models.peek().getTextType().isNumeric());

			} else if (models.peek().getType() != null && models.peek().getType().getAtomicType() != null) {
				isText = isText && !(models.peek().getType().getAtomicType().isNumeric());
			}
		}

		// CDATA goes under getCdatakey, which returns the text key unless a subclass overrides it.
		if (reserved) {
			JSONObject parent = (JSONObject) stack.peek();
			appendToParent(parent, getCdatakey(), jsonFactory.createValue(value, isText));

		} else {
			JSONObject parent = (JSONObject) stack.peek();
			appendToParent(parent, getTextKey(), jsonFactory.createValue(value, isText));
		}
	}

	/**
	 * Pops the element's object and model, collapses it by its size and attaches it to the parent,
	 * then unloads the namespace layer this element opened.
	 */
	@Override
	public void endElement(ExpandedName name, SmElement element, SmType override) throws SAXException {
		if ("ActivityInputClass".equals(name.getLocalName())) {
			models.pop();
			return;
		}

		// With removeRoot, the root element's object is left on the stack instead of attached to
		// the document root object, so getJSONDocument returns it directly.
		if (removeRoot && stack.size() <= 2) {
			JSONObject jo = (JSONObject) stack.peek();
			jo.removeKey(NS_LAYER_KEY);
			return;
		}

		// Guards against an end event with no open element, which would otherwise pop the seeded
		// root object.
		if (stack.size() <= 1) {
			JSONObject jo = (JSONObject) stack.peek();
			jo.removeKey(NS_LAYER_KEY);
			return;
		}

		// Placeholders from checkEmptyElement are added before the size check, so they count
		// towards the size.
		JSONObject jo = (JSONObject) stack.pop();
		if (checkEmptyElement) {
			checkEmptyElement(jo, element, override);
		}

		XsdModel curmodel = models.pop();
		XsdModel parmodel = models.peek();
		JSONObject parent = (JSONObject) stack.peek();
		int size = jo.size();
		String key = getTagKey(name);
		// Both the closedElement2null branch and the default attach a JSON null, while
		// keepEmptyElement keeps the empty object.
		if (size == 0) {
			if (keepEmptyElement) {
				appendToParent(parent, key, jo, curmodel, parmodel);

			} else if (closedElement2null) {
				appendToParent(parent, key, jsonFactory.createValue(null), curmodel, parmodel);

			} else {
				appendToParent(parent, key, jsonFactory.createValue(null), curmodel, parmodel);
			}

		} else if (size == 1) {
			// A single entry is unwrapped only when it is the text entry; a lone attribute keeps
			// the object form.
			Map.Entry<String, JSONDocument> entry = jo.entryIterator().next();
			if (getTextKey().equals(entry.getKey()) && tagAskeyforSingleText) {
				appendToParent(parent, key, entry.getValue(), curmodel, parmodel);
			} else {
				appendToParent(parent, key, jo, curmodel, parmodel);
			}

		} else {
			appendToParent(parent, key, jo, curmodel, parmodel);
		}

		// The marker is removed after attaching, which works because the attached object is the
		// same instance.
		JSONDocument nsLayer = jo.removeKey(NS_LAYER_KEY);
		if (nsLayer != null && nsLayer.isValue()) {
			try {
				// A layer value that does not parse as an int is ignored and leaves the namespaces
				// loaded.
				int layer = Integer.parseInt(((JSONValue) nsLayer).getValue().toString());
				nsContext.unloadNamespaces(layer);
			} catch (NumberFormatException e) {
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// Both fields are nulled, so a later prefixMapping or startElement on this handler would
		// throw a NullPointerException.
		tmpNSAttributes.clear();
		tmpNSAttributes = null;

		nsContext.destory();
		nsContext = null;
	}

	@Override
	public void setDocumentLocator(Locator locator) {

	}

	@Override
	public void ignorableWhitespace(String value, boolean reserved) throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	}

	@Override
	public void comment(String value) throws SAXException {
	}

	/**
	 * A repeated prefix before the same element overwrites the earlier URI.
	 */
	@Override
	public void prefixMapping(String prefix, String uri) throws SAXException {
		tmpNSAttributes.put(prefix, uri);
	}

	@Override
	public void skippedEntity(String name) throws SAXException {

	}

	/**
	 * Adds a placeholder for each schema child that is missing from jo and is either required or
	 * repeatable: an empty array, a null value, or an empty object. Non-complex types and types
	 * without children are left untouched.
	 */
	protected void checkEmptyElement(JSONObject jo, SmElement element, SmType override) {
		if (element == null) {
			return;
		}

		SmType type = element.getType();
		if (!XsdModel.isComplex(type)) {
			return;
		}

		XsdModel model = new XsdModel(type);
		if (!model.hasChildren()) {
			return;
		}

		Map<ExpandedName, XsdModel> children = model.getChildren();
		for (ExpandedName name : children.keySet()) {
			// A non-empty key means the child is already present, in any prefix form.
			String key = getTagKey(name, jo);
			if (!Strings.isEmpty(key)) {
				continue;
			}

			XsdModel child = children.get(name);
			// Optional arrays still get an empty array; only optional non-array children are
			// skipped.
			if (!child.isArrayType() && child.isOptional()) {
				continue;
			}

			key = name.getLocalName();
			// With ignoredEmptyPrefix false and the namespace not in scope, a declaration
			// "xmlns:emp" is written into jo and the placeholder key becomes "emp:name".
			boolean hasDefinedNS = nsContext.hasDefinedNS(name.getNamespaceURI());
			if (!hasDefinedNS) {
				String nsKey = null;
				if (ignoredEmptyPrefix) {
					nsKey = getNamespaceKey(null);
				} else {
					nsKey = getNamespaceKey(emptyPrefix);
					jsonFactory.objectEntry(jo, nsKey, name.getNamespaceURI());
				}
			}

			String tagKey = null;
			if (!hasDefinedNS && !ignoredEmptyPrefix && !Strings.isEmpty(emptyPrefix)) {
				tagKey = emptyPrefix + ":" + key;
			} else {
				tagKey = key;
			}

			if (child.isArrayType()) {
				jsonFactory.objectEntry(jo, tagKey, jsonFactory.createArray());

			} else if (child.isSimpleType()) {
				jsonFactory.objectEntry(jo, tagKey, jsonFactory.createValue(null));
			} else {
				jsonFactory.objectEntry(jo, tagKey, jsonFactory.createObject());
			}
		}
	}

	/**
	 * Joins the atoms of the value: sequences are joined with single spaces, e.g. atoms "a" and
	 * "b" give "a b", and other multi-atom values are concatenated with no separator.
	 */
	protected String getValueString(XmlTypedValue typval) {
		String val = "";
		if (typval instanceof XmlUntypedAtomicValue) {
			val = ((XmlUntypedAtomicValue) typval).castAsString();
			val = XmlChar.trim(val);
			if (Strings.isEmpty(val)) {
				return null;
			}

		} else if (typval instanceof XmlAtomicValue) {
			val = typval.toString();
			
		} else if (typval instanceof AtomSequence) {
			int size = typval.size();
			for (int i = 0; i < size; i++) {
				val = val + typval.getAtom(i).castAsString() + (size == (i + 1) ? "" : " ");
			}

		} else {
			int size = typval.size();
			for (int i = 0; i < size; i++) {
				val = val + typval.getAtom(i).castAsString();
			}
		}
		return val;
	}

	/**
	 * True for everything except XsNumber and XsBoolean instances.
	 */
	private boolean isTextValue(XmlTypedValue typval) {
		if (!XsNumber.class.isInstance(typval) && !XsBoolean.class.isInstance(typval)) {
			return true;
		}
		return false;
	}

	protected void appendToParent(JSONObject parent, String key, JSONDocument value) {
		appendToParent(parent, key, value, true);
	}

	protected void appendToParent(JSONObject parent, String key, JSONDocument value, boolean allowDuplicated) {
		appendToParent(parent, key, value, allowDuplicated, null, null);
	}

	protected void appendToParent(JSONObject parent, String key, JSONDocument value, XsdModel curmodel,
			XsdModel parmodel) {
		appendToParent(parent, key, value, true, curmodel, parmodel);
	}

	/**
	 * The first occurrence of a key is stored as is, or as a one-element array when the schema
	 * marks it repeatable. A later occurrence turns a single value into [old, new] or appends to
	 * an existing array. With allowDuplicated false, later occurrences are dropped.
	 */
	protected void appendToParent(JSONObject parent, String key, JSONDocument value, boolean allowDuplicated,
			XsdModel curmodel, XsdModel parmodel) {
		JSONDocument sibling = parent.getValue(key);
		if (sibling == null) { // first occurrence

			boolean isArray = false;
			// The element's own model wins; without one, the parent model's children are searched
			// by local name, and the last matching child decides.
			if (curmodel != null) {
				isArray = curmodel.isArrayType();

			} else if (parmodel != null) {
				Map<ExpandedName, XsdModel> childs = parmodel.getChildren();
				if (childs != null) {
					for (Iterator<ExpandedName> it = childs.keySet().iterator(); it.hasNext();) {
						ExpandedName en = it.next();
						if (key.equals(en.getLocalName())) {
							XsdModel xsdmodel = childs.get(en);
							if (xsdmodel != null) {
								isArray = xsdmodel.isArrayType();
							}
						}
					}
				}
			}

			if (isArray) {
				JSONArray ja = jsonFactory.createArray();
				jsonFactory.arrayValue(ja, new JSONDocument[] { value });
				jsonFactory.objectEntry(parent, key, ja);

			} else {
				jsonFactory.objectEntry(parent, key, value);
			}

		} else if (allowDuplicated) {
			// A first value that is itself an array (for example a checkEmptyElement placeholder)
			// is extended instead of being wrapped again.
			if (JSONArray.class.isInstance(sibling)) {
				JSONArray ja = (JSONArray) sibling;
				jsonFactory.arrayValue(ja, new JSONDocument[] { value });

			} else {
				JSONArray ja = jsonFactory.createArray();
				jsonFactory.arrayValue(ja, new JSONDocument[] { sibling, value });
				jsonFactory.objectEntry(parent, key, ja);
			}
		}
	}

	/**
	 * Uses the prefix currently bound to the name's namespace, e.g. a URI bound to "p" gives
	 * "p:item", and an unbound or default namespace gives "item".
	 */
	protected String getTagKey(ExpandedName name) {
		if (ignoredPrefix) {
			return name.getLocalName();
		}

		String namespaceuri = name.getNamespaceURI();
		String prefix = nsContext.getPrefix(namespaceuri);
		if (Strings.isEmpty(prefix)) {
			return name.getLocalName();
		}

		return prefix + ':' + name.getLocalName();
	}

	/**
	 * Finds the key in jo that represents the given schema name, or returns null. Keys are split
	 * into prefix and local name, and the prefix is resolved first from declarations inside the
	 * value itself and then from nsContext.
	 */
	private String getTagKey(ExpandedName name, JSONObject jo) {
		if (ignoredPrefix) {
			return jo.getValue(name.getLocalName()) != null ? name.getLocalName() : null;
		}

		for (Iterator<String> iter = jo.keyIterator(); iter.hasNext();) {
			String key = iter.next();
			String elemTag = getElementTag(key);
			Map.Entry<String, String> nameInfo = XmlNameNode.getNameInfo(elemTag);
			if (!name.getLocalName().equals(nameInfo.getValue())) {
				continue;
			}

			// A name without a namespace matches on local name alone.
			if (name.getNamespaceURI() == null) {
				return key;
			}

			// Take format into account (always convert to JSONValue for
			// escaping if necessary)
			String namespaceURI = name.getNamespaceURI();
			// The URI is passed through createValue so that it is formatted the same way as the
			// declarations it is compared with.
			namespaceURI = jsonFactory.createValue(namespaceURI).getValue().toString();

			JSONDocument jdoc = jo.getValue(key);
			// Two empty namespaces also count as a match.
			if (jdoc.isObject()) {
				String ns = getNamespace(nameInfo.getKey(), (JSONObject) jdoc);
				if (ns == null) {
					ns = nsContext.getNamespaceURI(nameInfo.getKey());
					ns = getNamespaceURI(ns);
				}
				if (Strings.isEmpty(namespaceURI) && Strings.isEmpty(ns)) {
					return key;
				} else if (namespaceURI.equals(ns)) {
					return key;
				}
			} else if (jdoc.isArray()) {
				// An array key matches when any of its object or text entries resolves to the
				// wanted namespace.
				JSONArray ja = (JSONArray) jdoc;
				Iterator<JSONDocument> valIter = ja.valueIterator();
				while (valIter.hasNext()) {
					JSONDocument val = valIter.next();
					if (val.isObject()) {
						String ns = getNamespace(nameInfo.getKey(), (JSONObject) val);
						if (ns == null) {
							ns = nsContext.getNamespaceURI(nameInfo.getKey());
							ns = getNamespaceURI(ns);
						}
						if (Strings.isEmpty(namespaceURI) && Strings.isEmpty(ns)) {
							return key;
						} else if (namespaceURI.equals(ns)) {
							return key;
						}
					} else if (val.isTextValue()) {
						String ns = nsContext.getNamespaceURI(nameInfo.getKey());
						ns = getNamespaceURI(ns);
						if (Strings.isEmpty(namespaceURI) && Strings.isEmpty(ns)) {
							return key;
						} else if (namespaceURI.equals(ns)) {
							return key;
						}
					}
				}
			} else {
				// Non-text scalars resolve the prefix through nsContext only.
				String ns = nsContext.getNamespaceURI(nameInfo.getKey());
				ns = getNamespaceURI(ns);
				if (Strings.isEmpty(namespaceURI) && Strings.isEmpty(ns)) {
					return key;
				} else if (namespaceURI.equals(ns)) {
					return key;
				}
			}
		}

		return null;
	}

	/**
	 * Applies forward-slash escaping when the factory's default validator uses it, so URIs taken
	 * from nsContext compare equal to formatted ones.
	 */
	private String getNamespaceURI(String namespace) {
		if (namespace != null
				&& this.jsonFactory.getValidator().getDefaultValidator().isForwardSlashEscaping()) {
			return JSONChar.escape(namespace, true);
		}
		return namespace;
	}

	/**
	 * Hook for subclasses that store element tags under decorated keys; it returns the key
	 * unchanged here.
	 */
	protected String getElementTag(String key) {
		return key;
	}

	/**
	 * Returns the URI declared for the prefix by an "xmlns" entry inside jo, or null when there is
	 * none or the entry is not a scalar.
	 */
	protected String getNamespace(String prefix, JSONObject jo) {
		for (Iterator<String> keyIter = jo.keyIterator(); keyIter.hasNext();) {
			String k = keyIter.next();
			if (XmlNameNode.isNamespaceName(k) && prefix.equals(XmlNameNode.getPrefix(k))) {
				JSONDocument jdoc = jo.getValue(k);
				if (jdoc.isValue()) {
					JSONValue jv = (JSONValue) jdoc;
					return jv.getValue().toString();
				}
			}
		}
		return null;
	}

	protected String getAttributeKey(ExpandedName name) {
		return getTagKey(name);
	}

	/**
	 * A null or empty prefix gives the default "xmlns" key.
	 */
	protected String getNamespaceKey(String prefix) {
		if (Strings.isEmpty(prefix)) {
			return "xmlns";
		}
		return "xmlns:" + prefix;
	}

	/////////////// properties //////////////////////////
	public boolean isIgnoredNamespace() {
		return ignoredNamespace;
	}

	public void setIgnoredNamespace(boolean ignoredNamespace) {
		this.ignoredNamespace = ignoredNamespace;
	}

	public boolean isIgnoredPrefix() {
		return ignoredPrefix;
	}

	public void setIgnoredPrefix(boolean ignoredPrefix) {
		// Takes effect only when namespaces are already ignored, so setIgnoredNamespace(true) must
		// be called first.
		ignoredPrefix = ignoredPrefix && ignoredNamespace;
		this.ignoredPrefix = ignoredPrefix;
	}

	public boolean isTagAskeyforSingleText() {
		return tagAskeyforSingleText;
	}

	public void setTagAskeyforSingleText(boolean tagAskeyforSingleText) {
		this.tagAskeyforSingleText = tagAskeyforSingleText;
	}

	public boolean isKeepEmptyElement() {
		return keepEmptyElement;
	}

	public void setKeepEmptyElement(boolean keepEmptyElement) {
		this.keepEmptyElement = keepEmptyElement;
	}

	/**
	 * @return the jsonFactory
	 */
	public JSONFactory getJSONFactory() {
		return jsonFactory;
	}

	public void setTextKey(String textKey) {
		this.textKey = textKey;
	}

	public String getTextKey() {
		return textKey;
	}

	public String getCdatakey() {
		return getTextKey();
	}

	/**
	 * Top of stack: the document root object once all elements have ended, or the root element's
	 * own object when removeRoot is set.
	 */
	public JSONDocument getJSONDocument() {
		return stack.peek();
	}

	public boolean isRemoveRoot() {
		return removeRoot;
	}

	public void setRemoveRoot(boolean removeRoot) {
		this.removeRoot = removeRoot;
	}

	public boolean isCheckEmptyElement() {
		return checkEmptyElement;
	}

	public void setCheckEmptyElement(boolean checkEmptyElement) {
		this.checkEmptyElement = checkEmptyElement;
	}

	public String getEmptyPrefix() {
		return emptyPrefix;
	}

	public void setEmptyPrefix(String emptyPrefix) {
		this.emptyPrefix = emptyPrefix;
	}

	public boolean isIgnoredEmptyPrefix() {
		return ignoredEmptyPrefix;
	}

	public void setIgnoredEmptyPrefix(boolean ignoredEmptyPrefix) {
		this.ignoredEmptyPrefix = ignoredEmptyPrefix;
	}

	public boolean isClosedElement2null() {
		return closedElement2null;
	}

	public void setClosedElement2null(boolean closedElement2null) {
		// Ignored while keepEmptyElement is set, so setting order matters.
		if (keepEmptyElement) {
			return;
		}
		this.closedElement2null = closedElement2null;
	}
}
