/*
 * Converts the JSON model built by the parent JSONHandler into an XML node tree shaped by a schema
 * element. When parsing ends, endDocument takes the finished document, wraps it under the schema
 * root name if needed, and walks it recursively through handleXml. handleXml sends values to text,
 * objects to handleObject and arrays to repeated elements. For each object, handleObject registers
 * xmlns keys in a layered NamespaceContext and collects the other keys in a list, and each later
 * stage removes the keys it consumes from that list. Every event goes through one XmlCursorBuilder
 * feeding a Builder; errors that are not rethrown are stored in a BindingRemarkHandler and
 * surfaced by assertNoErrors.
 */
package com.tibco.plugin.json.runtime.parser.handler;

import cn.torvinor.datar.exception.ValidationException;
import cn.torvinor.datar.json.JSONChar;
import cn.torvinor.datar.json.handler.JSONHandler;
import cn.torvinor.datar.json.model.JSONArray;
import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.json.model.JSONObject;
import cn.torvinor.datar.json.model.JSONValue;
import cn.torvinor.datar.util.Reflections;
import cn.torvinor.datar.util.Strings;
import cn.torvinor.datar.xml.XmlChar;
import cn.torvinor.datar.xml.model.XmlNameNode;
import cn.torvinor.datar.xml.ns.NamespaceContext;
import cn.torvinor.datar.xml.validator.ValidatorChain;

import com.tibco.plugin.json.runtime.xsd.model.Cardinality;
import com.tibco.plugin.json.runtime.xsd.model.XsdModel;
import com.tibco.xml.data.cursor.helpers.XmlCursorBuilder;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Builder;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.xdata.bind.BindingRemarkHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Turns the parsed JSONDocument model into an XML model guided by the schema element.
 */
public class JSONParserHandler extends JSONHandler {

	/**
	 * When true, element and attribute keys match schema names by local name alone;
	 * isExpandedNameKey and getAttributeKey return before any namespace check.
	 */
	protected boolean namespaceInsensitive = true;
	
	/**
	 * JSON key whose value becomes the current element's text instead of a child element;
	 * isTextKey compares it by exact equality.
	 */
	protected String textKey = "_content_";
	
	/**
	 * When the element is close tag and the value of the tag equals to this value,
	 * the value will not output to the XML result.<br>
	 * 
	 * the default value is null, in this case, only the type is not text will be treated as close-tag, and not output </br>
	 * 
	 */
	protected String closeTagValue = null;
	
	/**
	 * Read and written only through isCloseEmptyElement and setCloseEmptyElement here; no
	 * conversion step consults it.
	 */
	protected boolean closeEmptyElement = true;
	
	/**
	 * if create element for array, default is true:
	 * 
	 * 1. when true, json<br>
	 * 
	 * "address":["Town Square", "Beijing"]<br>
	 * 
	 * will be converted to<br>
	 * 
	 * <address>Town Square</address><br>
	 * <address>Beijing</address><br>
	 * 
	 * 2. when false, json<br>
	 * 
	 * "address":["Town Square", "Beijing"]<br>
	 * 
	 * will be converted to<br>
	 * 
	 * <address>Town Square<br>Beijing</address><br>
	 * 
	 */
	protected boolean createElementForArray = true;
	
	/**
	 * whether ignore some special signs(@, $, etc) in JSON name
	 */
	protected boolean ignoredSpecialSign = false;
	
	/**
	 * Validates attribute values and text; the replace-invalid flag of its default validator also
	 * governs how namespace URI strings are cleaned.
	 */
	protected ValidatorChain validator;
	
	/**
	 * Receives every start, end, attribute, text and prefix-mapping event; the constructor points
	 * its content handler at builder.
	 */
	protected XmlCursorBuilder handler;
	/**
	 * Collects the XML tree that getXmlDocument returns.
	 */
	private Builder builder;

	/**
	 * Holds the errors that endDocument records instead of throwing; assertNoErrors reports them.
	 */
	private BindingRemarkHandler bindingRemarkHandler = new BindingRemarkHandler();
	
	/**
	 * Schema tree rooted at the constructor's element with cardinality ONE; refineJSONRoot reads
	 * its first child as the expected root name.
	 */
	protected XsdModel model;
	

	/**
	 * Wires the namespace provider, root particle, content handler and remark handler into the
	 * cursor builder, so events can be sent as soon as conversion starts.
	 */
	public JSONParserHandler(SmNamespaceProvider namespaceProvider, SmElement elem) {
		
		validator = new ValidatorChain();
		handler = new XmlCursorBuilder();
		builder = new Builder();
		handler.setNamespaceProvider(namespaceProvider);
		handler.setRootSmParticleTerm(elem);
		handler.setXmlContentHandler(builder);
		handler.setXmlRemarkHandler(bindingRemarkHandler);
		model = new XsdModel(elem, null/*parent*/, null/*xsdNode*/, Cardinality.ONE);
	}

	@Override
	public void endDocument() {
		// Called first so that getDocument returns the complete JSON tree.
		super.endDocument();
		try
		{		
			JSONDocument jdoc = super.getDocument();
			handler.startDocument();
			/** if no top-level key matches the schema root name, wrap the root object under that name */
			jdoc = refineJSONRoot(jdoc);
			// Layer -1 means no namespace layer has been opened yet, and the root starts with an
			// empty context.
			handleXml(model, jdoc, -1, new NamespaceContext());
		}
		catch (Exception e) 
		{
			// An "Invalid tag name" SAXException from startElement is unwrapped, and its
			// RuntimeException cause is thrown to the caller; ValidationExceptions about invalid
			// XML characters are rethrown as they are.
			if(e instanceof SAXException){
				SAXException se = (SAXException)e;
				if("Invalid tag name".equals(((SAXException) e).getMessage())){
					throw (RuntimeException)se.getException();
				}
			}else if((Object)e instanceof ValidationException) {
				if(((ValidationException)(Object)e).getMessage().startsWith("An invalid XML character")) {
					throw (ValidationException)(Object)e;
				}
			}
			// Every other failure is recorded rather than thrown, so callers only learn of it
			// through assertNoErrors.
			bindingRemarkHandler.error(new TransformerException(e));
		}
	}
	
	/**
	 * Compares the local part of each top-level key with the name of the schema's first child.
	 * With root "order", {"p:order":{...}} is returned unchanged, while {"id":1} becomes
	 * {"order":{"id":1}}. Arrays and plain values pass through unwrapped.
	 */
	private JSONDocument refineJSONRoot(JSONDocument jdoc) {
		if(model != null && jdoc instanceof JSONObject){
			JSONObject jo = (JSONObject)jdoc;
			XsdModel first = model.getFirstChild();
			String name = first.getName(); 
			Iterator<String> it = jo.keyIterator();
			while(it.hasNext()){
				String key = it.next();
				key = XmlNameNode.getLocalPart(key);
				
				if(name.equals(key)){
					return jdoc;
				}
			}
			
			JSONObject newo = jsonFactory.createObject();
			jsonFactory.objectEntry(newo, name, jdoc);
			return newo;
		}
		return jdoc;
	}

	/**
	 * Recursive dispatcher. A null document with a model goes to handleObject, which writes the
	 * schema element with no content. A value produces text only, because callers have already
	 * opened its element. Objects go to handleObject, and array items are each converted against
	 * the same model.
	 */
	protected void handleXml(XsdModel model, JSONDocument jdoc, int nsLayer, NamespaceContext nsContext) throws Exception {
		if (jdoc == null) {
			if(model == null) return;
			handleObject(model, null, nsLayer, nsContext);
			return;
		}

		if (jdoc.isValue()) {
			JSONValue jv = (JSONValue) jdoc;
			if (!isEquals2CloseTagValue(jv)) {
				handleText(jv.getValue());
			}
		}
		else if (jdoc.isObject()) {
			handleObject(model, (JSONObject) jdoc, nsLayer, nsContext);
		}
		else if (jdoc.isArray()) {
			JSONArray ja = (JSONArray) jdoc;
			Iterator<JSONDocument> iter = ja.valueIterator();	
			// For example, "tags":[] with a model for tags yields a single <tags/>, so the element
			// still appears.
			if(ja.size() == 0) {
				if(model == null) return;
				//create an empty tag for a JSONArray with size=0
				this.startElement(model.getExpandedName(), nsContext);
				this.endElement(model.getExpandedName(), nsContext);
				return;
			}
			// Object items get their tags from handleObject; value items get tags of their own
			// only when enableElementTag allows it, and otherwise their text is written with no
			// tags of its own.
			while(iter.hasNext()) {
				JSONDocument jd = iter.next();
				if(this.enableElementTag(model, jd)) {
					this.startElement(model.getExpandedName(), nsContext);
				}
				handleXml(model, jd, nsLayer, nsContext);
				if(this.enableElementTag(model, jd)) {
					this.endElement(model.getExpandedName(), nsContext);
				}
			}
			
		}
	}
	
	/**
	 * True only for a value item when createElementForArray is set and the schema allows more than
	 * one occurrence. For example, maxOccurs 5 and ["a","b"] give <n>a</n><n>b</n>; nested objects
	 * and arrays always return false.
	 */
	private boolean enableElementTag(XsdModel model, JSONDocument jd) {
		//json-array indicates multiple same name element
		//so every JSONValue(text or close-tag)have to put inside one element tag(the JSONArray should be nil under normal rules)
		if(createElementForArray && (jd instanceof JSONValue) && model != null && model.getCardinality().maximum > 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Keeps or strips special signs according to ignoredSpecialSign, then throws if the result is
	 * still not a valid XML name. The "Invalid tag name" message is the exact text that
	 * endDocument matches to rethrow the cause. Names with no local part are passed on unchanged.
	 */
	private void startElement(ExpandedName expandedName, NamespaceContext nsContext) throws SAXException {
		if(expandedName != null && expandedName.getLocalName() != null) {
			String name = expandedName.getLocalName();
			/** optionally ignores special signs @,~,$ */
			name = XmlChar.validateName(name, !ignoredSpecialSign);
			if(!XmlChar.isValidName(name)) {
				throw new SAXException("Invalid tag name", 
						new RuntimeException("Invalid tag name:" + name));
			}
			
			handler.startElement(ExpandedName.makeName(expandedName.getNamespaceURI(), name), null, null);
		}else{
			handler.startElement(expandedName, null, null);
		}
		
		
	}
	
	/**
	 * Applies the same name transform as startElement, so the end tag matches its start tag; the
	 * validity check already happened at the start.
	 */
	private void endElement(ExpandedName expandedName, NamespaceContext nsContext) throws SAXException {
		if(expandedName != null && expandedName.getLocalName() != null) {
			String name = expandedName.getLocalName();
			/** optionally ignores special signs @,~,$ */
			name = XmlChar.validateName(name, !ignoredSpecialSign);
			handler.endElement(ExpandedName.makeName(expandedName.getNamespaceURI(), name), null, null);
			
		}else{
			handler.endElement(expandedName, null, null);
		}
	}

	/**
	 * Namespaces are loaded first so that prefix lookups for attributes and children can see them.
	 * Without a model, the keys are written by handleAny inside an element the caller has already
	 * opened. With a model, attributes and location attributes come straight after the start tag
	 * and before any child. Children, leftover keys and possible any-content follow, then the end
	 * tag.
	 */
	private void handleObject(XsdModel model, JSONObject jo, int nsLayer, NamespaceContext nsContext) throws SAXException, NamespaceToPrefixResolver.NamespaceNotFoundException, Exception, PrefixToNamespaceResolver.PrefixNotFoundException {
		if(model == null && jo == null){
			return;
		}
		
		List<String> keys = new ArrayList<String>();
		
		int namespaceLayer = -1;
		if(jo != null){
			namespaceLayer = loadNamespacesAndKeys(jo, keys, nsContext);
			if (namespaceLayer != -1){
				//if new namespace context inherits outer context, then per layer index should refer to outer namespace layer
				nsLayer = namespaceLayer;
			}	
		}
		
		if(model == null){
			handleAny(model, jo, nsLayer, nsContext, keys);
			return;
		}
		
		this.startElement(model.getExpandedName(), nsContext);
		
		if(model.hasAttributes())
			handleAttributes(model, jo, nsContext, keys);
		
		handleXsdLocation(model, jo, nsContext, keys);
		
		if(model.hasChildren()) {
			handleSubElements(model, jo, nsLayer, nsContext, keys);
		}
		
		if(keys.size() > 0) {
			handleRemainedKeys(model, jo, nsLayer, nsContext, keys);
		}
		
		// Leftover keys are written as free-form content only when none of them equals a schema
		// child's local name. For example, with children {a,b}, leftover [x] is written, but [a,x]
		// is not. A prefixed key such as "p:a" does not count as a match here.
		if(model.hasChildren() && keys.size()>0){
			boolean bo = false;
			Iterator<ExpandedName> it = model.getChildren().keySet().iterator();
			while(it.hasNext()){
				ExpandedName en = it.next();
				String k = en.getLocalName();
				if(keys.contains(k)){
					bo = true;
					break;
				}
			}
			if(!bo && keys.size()>0 && !"ActivityOutputClass".equals(model.getName())){
				handleAny(null, jo, nsLayer, nsContext, keys);
			}
		}
		
		
		this.endElement(model.getExpandedName(), nsContext);
		
		// Drops this object's prefixes so that sibling elements do not resolve them.
		if(namespaceLayer != -1){
			nsContext.unloadNamespaces(namespaceLayer);
		}
		
		keys.clear();
		keys = null;

	}

	/**
	 * Text-key values and arrays are converted against the given model, usually null, so they
	 * become plain text. Because isElementTag accepts every key here, all other keys become
	 * sub-elements, and the attribute branch is reached only when an override rejects a key. A
	 * text key holding an object is skipped.
	 */
	protected void handleAny(XsdModel model, JSONObject jo, int nsLayer, NamespaceContext nsContext, List<String> keys) throws Exception, SAXException {
		for(String key : keys) {
			if(isTextKey(key)) {
				JSONDocument jdoc = jo.getValue(key);
				if(jdoc.isValue()) {
					handleXml(model, jdoc, nsLayer, nsContext);
				}else if(jdoc.isArray()){
					handleXml(model, jdoc, nsLayer, nsContext);
				}
				continue;
			}
			if(isElementTag(key)) {
				JSONDocument subJo = jo.getValue(key);
				handleAny_subElement(key, subJo, nsLayer, nsContext);
				continue;				
			}
			if(isAttributeKey(key)) {
				JSONDocument attrJo = jo.getValue(key);
				ExpandedName attrName = this.getExpandedName(attrJo, key, nsContext);
				if(attrJo != null && attrJo.isValue()) {
					JSONValue jv = (JSONValue) attrJo;
					this.handleAttribute(attrName, jv.getValue(), null);
				}
			}
		}
	}
	
	/**
	 * The name comes from the key, and an object's own xmlns declarations take part in resolving
	 * it. A value becomes an element with text, an object becomes an element whose content is
	 * converted without a model, and an array produces one element per item or a single empty
	 * element when it is empty.
	 */
	protected void handleAny_subElement(String key, JSONDocument jdoc, int nsLayer, NamespaceContext nsContext) throws Exception {
		if(jdoc == null && key == null) {
			return;
		}
		
		ExpandedName name = this.getExpandedName(jdoc, key, nsContext);
		
		if(jdoc.isValue() || jdoc.isObject()) {
			this.startElement(name, nsContext);
			if(jdoc.isValue()) {
				JSONValue jv = (JSONValue) jdoc;
				if (!isEquals2CloseTagValue(jv)) {
					handleText(jv.getValue());
				}
			}
			else {
				handleObject(null, (JSONObject) jdoc, nsLayer, nsContext);
			}
			this.endElement(name, nsContext);
			
		}else if(jdoc.isArray()) {
			JSONArray ja = (JSONArray) jdoc;
			if(ja.size() == 0) {
				//create an empty tag for a JSONArray with size=0
				this.startElement(name, nsContext);
				this.endElement(name, nsContext);
			}
			Iterator<JSONDocument> iter = ja.valueIterator();
			
			iter = ja.valueIterator();
			while(iter.hasNext()) {
				JSONDocument jd = iter.next();
				this.startElement(name, nsContext);
				handleXml(null, jd, nsLayer, nsContext);
				this.endElement(name, nsContext);
			}
		}
	}

	/**
	 * Keys that isNSRelatedQName accepts become attributes named exactly as the key. Their values
	 * are validated, unescaped, and each run of backslashes before a slash is collapsed, so
	 * "a\\/b" becomes "a/b". Each such key is removed even when its value is not a plain value, so
	 * later stages never see it.
	 */
	protected void handleXsdLocation(XsdModel model, JSONObject jo, NamespaceContext nsContext, List<String> keys) throws SAXException {
		Iterator<String> it = keys.iterator();
		while(it.hasNext()){
			String key = it.next();
			if(XmlNameNode.isNSRelatedQName(key)){
				JSONDocument jdoc = jo.getValue(key);
				if(jdoc.isValue()){
					JSONValue jv = (JSONValue) jdoc;
					Object val = jv.getValue();
					String ns = XmlChar.validateText(val.toString(), validator.getDefaultValidator().isReplaceInvalid());
		            ns = JSONChar.unescape(ns, true);
		            ns = ns.replaceAll("\\\\+/", "/");
					handler.attribute(ExpandedName.makeName(key), ns, null);
				}
				//json elements are distinct,ok to remove from list
				it.remove();
			}
		}
	}

	/**
	 * Walks the schema's attributes rather than the JSON keys and writes each matching plain value
	 * with its schema type, consuming the key. Object or array values, and attributes with no
	 * matching key, are left out, and their keys stay in the list.
	 */
	protected void handleAttributes(XsdModel model, JSONObject jo, NamespaceContext nsContext, List<String> keys) throws NamespaceToPrefixResolver.NamespaceNotFoundException, SAXException {
		Map<ExpandedName, XmlUberType> attributes = model.getAttributes(); 
		if(jo == null){
			return;
		}
		
		for(ExpandedName attrName : attributes.keySet()) {
			String attrKey = this.getAttributeKey(attrName, jo, nsContext);
			JSONDocument attrJo = jo.getValue(attrKey);
			if(attrJo != null && attrJo.isValue()) {
				JSONValue jv = (JSONValue) attrJo;
				this.handleAttribute(attrName, jv.getValue(), attributes.get(attrName));
				keys.remove(attrKey);
			}
		}
	}

	/**
	 * Handles keys left after attributes and known children. Text keys become text. If the schema
	 * has an any particle, each other key becomes an element converted without a model; otherwise,
	 * if it has an any-attribute particle, plain values become attributes. Keys not consumed stay
	 * for the check in handleObject.
	 */
	protected void handleRemainedKeys(XsdModel model, JSONObject jo, int nsLayer, NamespaceContext nsContext, List<String> keys) throws Exception, SAXException {
		
		Iterator<String> it = keys.iterator();
		while(it.hasNext()){
			String key = it.next();
			if(isTextKey(key)) {
				JSONDocument jdoc = jo.getValue(key);
				if(jdoc.isValue()) {
					handleXml(model, jdoc, nsLayer, nsContext);
					it.remove();
				}else if(jdoc.isArray()){
					handleXml(model, jdoc, nsLayer, nsContext);
					it.remove();
				}
				continue;
			}
			
			if(model.getAnyParticle() != null){
				JSONDocument subJo = jo.getValue(key);
				ExpandedName name = this.getExpandedName(subJo, key, nsContext);
				this.startElement(name, nsContext);
				handleXml(null, subJo, nsLayer, nsContext);
				it.remove();
				this.endElement(name, nsContext);
			}else if(model.getAnyAttributeParticle() != null){
				JSONDocument attrJo = jo.getValue(key);
				ExpandedName attrName = this.getExpandedName(attrJo, key, nsContext);
				if(attrJo != null && attrJo.isValue()) {
					JSONValue jv = (JSONValue) attrJo;
					this.handleAttribute(attrName, jv.getValue(), null);
					it.remove();
				}
			}
		}
	}
	

	
	/**
	 * With no JSON object, only required children are produced. For example, a child with
	 * minOccurs 1 is written as an empty element, which recurses into its own required children,
	 * while a child with minOccurs 0 is omitted.
	 */
	protected void handleSubElements(XsdModel model, JSONObject jo, int nsLayer, NamespaceContext nsContext, List<String> keys) throws Exception, NamespaceToPrefixResolver.NamespaceNotFoundException, SAXException {
		if(jo == null){
			Map<ExpandedName, XsdModel> children = model.getChildren();
			//elements missing from the json doc are still created when the schema requires them (minOccurs > 0)
			Iterator<ExpandedName> it = children.keySet().iterator();
			while(it.hasNext()){
				ExpandedName name = it.next();
				XsdModel subModel = children.get(name);
				Cardinality card = subModel.getCardinality();
				if(card.minimum > 0){
					handleXml(subModel, null, nsLayer, nsContext);
				}
			}
			
			return;
		}
		
		// An empty object, or one with no keys left, writes nothing here, unlike the null case
		// above, which fills in required children.
		if(jo.size() == 0 || Reflections.isEmpty(keys)) {
			return;
		}

		
		//impl changes for activity
		if("ActivityOutputClass".equals(model.getName())){
			model = model.getFirstChild();
			JSONDocument jdoc = null;
			Iterator<String> keyIter = keys.iterator();
			while(keyIter.hasNext()){
				String key = keyIter.next();
				if(isElementTag(key) && isExpandedNameKey(key, jo.getValue(key), model.getExpandedName(), nsContext)){
					jdoc = jo.getValue(key);
					this.handleSubElement(jdoc, model, nsLayer, nsContext);
					keyIter.remove();
					break;
				}
			}
			if(jdoc == null){
				this.handleSubElement(jo, model, nsLayer, nsContext);
			}
			return;
		}
		// impl ends
		
		Map<ExpandedName, XsdModel> children = model.getChildren();
		// Keys are walked in JSON order, so output order follows the JSON and not the schema. The
		// first schema child whose name matches consumes the key, and keys with no match stay in
		// the list.
		Iterator<String> keyIter = keys.iterator();
		while(keyIter.hasNext()){
			String key = keyIter.next();
			
			JSONDocument jdoc = jo.getValue(key);
	
		    if(isElementTag(key)) {
		    	Iterator<ExpandedName> it = children.keySet().iterator();
				while(it.hasNext()){
					ExpandedName name = it.next();
					if(!isExpandedNameKey(key, jdoc, name, nsContext)){
						continue;
					}
					
					XsdModel subModel = children.get(name);
					this.handleSubElement(jdoc, subModel, nsLayer, nsContext);
					keyIter.remove();
					break;
				}
			}else if(isTextKey(key)) {
				if(jdoc.isValue()) {
					if (!isEquals2CloseTagValue((JSONValue)jdoc)) {
						// Passes the JSONValue itself; handleText unwraps it.
						handleText(jdoc);
					}
					keyIter.remove();
				}else if(jdoc.isArray()){
					handleXml(model, jdoc, nsLayer, nsContext);
					keyIter.remove();
				}
			}
		}
		
		
	}
	
	/**
	 * Values get their tags here because handleXml writes only text for a value; objects and
	 * arrays get their tags from handleObject or the array handling.
	 */
	protected void handleSubElement(JSONDocument jdoc, XsdModel subModel, int nsLayer, NamespaceContext nsContext) throws SAXException, Exception {
		if(jdoc.isValue()){
			this.startElement(subModel.getExpandedName(), nsContext);
			JSONValue jv = (JSONValue) jdoc;
			if (!isEquals2CloseTagValue(jv)) {
				handleText(jv.getValue());
			}
			this.endElement(subModel.getExpandedName(), nsContext);
		}else{
			handleXml(subModel, jdoc, nsLayer, nsContext);
		}
	}
	
	/**
	 * Splits the key into prefix and local name. For an object, a matching xmlns declaration
	 * inside that object takes precedence over the inherited context.
	 */
	protected ExpandedName getExpandedName(JSONDocument jdoc, String key, NamespaceContext nsContext) {
		Map.Entry<String, String> nameInfo = XmlNameNode.getNameInfo(key);
		ExpandedName name = null;
		if(jdoc.isObject()) {
			JSONObject jo = (JSONObject) jdoc;
			String ns = this.getNamespace(nameInfo.getKey(), jo);
			if(ns == null) {
				ns = nsContext.getNamespaceURI(nameInfo.getKey());
			}
			name = ExpandedName.makeName(ns, nameInfo.getValue());
		}
		else {
			String ns = nsContext.getNamespaceURI(nameInfo.getKey());
			name = ExpandedName.makeName(ns, nameInfo.getValue());
			
		}
		return name;
	}
	
	/**
	 * Returns the first plain-valued namespace declaration whose prefix matches, cleaned the same
	 * way as in handleXsdLocation, or null so that callers fall back to the context.
	 */
	protected String getNamespace(String prefix, JSONObject jo) {
		Iterator<String> keyIter = jo.keyIterator();
		while(keyIter.hasNext()) {
			String k = keyIter.next();
			if(this.isNamespaceKey(k)) {
				k = this.getNamespaceKey(k);
				if(prefix.equals(XmlNameNode.getPrefix(k))) {
					JSONDocument jdoc = jo.getValue(k);
					if(jdoc.isValue()) {
						JSONValue jv = (JSONValue) jdoc;
						String ns = XmlChar.validateText(jv.getValue().toString(), validator.getDefaultValidator().isReplaceInvalid());
			            ns = JSONChar.unescape(ns, true);
			            ns = ns.replaceAll("\\\\+/", "/");
			            return ns;
					}
					
				}
			}
		}
		return null;
	}

	/**
	 * The first plain-valued xmlns key opens a new context layer (the third argument is true only
	 * once), and later declarations join that layer. Namespace keys with non-value values are
	 * neither loaded nor listed. The returned layer, or -1 if none was opened, tells handleObject
	 * whether to unload it.
	 */
	protected int loadNamespacesAndKeys(JSONObject jo, List<String> keys, NamespaceContext nsContext) throws SAXException {
		Iterator<String> iter = jo.keyIterator();
		boolean hasIncremented = false;
		while(iter.hasNext()) {
			String k = iter.next();
			JSONDocument jdoc = jo.getValue(k);
			k = this.getAttributeKey(k);
			if(this.isNamespaceKey(k)) {
				if(jdoc.isValue()){
					k = this.getNamespaceKey(k);
					
					JSONValue jv = (JSONValue) jdoc;
					String prefix = XmlNameNode.getPrefix(k);
					Object  val = jv.getValue();
					String ns = XmlChar.validateText(val.toString(), validator.getDefaultValidator().isReplaceInvalid());
		            ns = JSONChar.unescape(ns, true);
		            ns = ns.replaceAll("\\\\+/", "/");
					handler.prefixMapping(prefix, ns);
					nsContext.loadNamespace(k, ns, !hasIncremented);
					hasIncremented = true;
				}
			}
			else{
				keys.add(k);
			}
		}
		return hasIncremented ? nsContext.getCurrentLayer() : -1;
	}
	
	
	/**
	 * Hook for overrides; here a namespace key is used as it stands.
	 */
	protected String getNamespaceKey(String key) {
		return key;
	}
	
	/**
	 * JSON escapes are undone before validation, so the validator checks the final characters.
	 */
	protected void handleAttribute(ExpandedName attrName, Object val, XmlUberType type) throws SAXException {
        val = JSONChar.unescape(val.toString(), true);
		val = validator.validateText(val);
		handler.attribute(attrName, val.toString(), null);
	}
	
	/**
	 * Accepts either a JSONValue or a raw value, and cleans it the same way as handleAttribute
	 * before writing it.
	 */
	protected void handleText(Object val) throws SAXException {
		if(JSONValue.class.isInstance(val)) {
			val = ((JSONValue)val).getValue();
		}
        val = JSONChar.unescape(val.toString(), true);
		val = validator.validateText(val);
		handler.text(val.toString(), true);
	}
	
	/**
	 * Returns the first attribute key whose local part equals the schema attribute's local name.
	 * For example, schema attribute "id" and key "x:id" match when namespace-insensitive.
	 * Otherwise, and only when the attribute has a namespace, the key's prefix is resolved through
	 * the context and must give an equal URI, or both must be empty. Returns null when nothing
	 * matches.
	 */
	private String getAttributeKey(ExpandedName attrName, JSONObject jo, NamespaceContext nsContext) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		Iterator<String> iter = jo.keyIterator();
		while(iter.hasNext()) {
			String key = iter.next();
			if(! this.isAttributeKey(key)) {
				continue;
			}
			String k = this.getAttributeKey(key);
			Map.Entry<String, String> nameInfo = XmlNameNode.getNameInfo(k);
			if(!attrName.getLocalName().equals(nameInfo.getValue())) {
				continue;
			}
			if(namespaceInsensitive) {
				return key;
			}
			if(attrName.getNamespaceURI() == null) {
				return key;
			}
			JSONDocument jdoc = jo.getValue(key);
			if(!jdoc.isValue()) {
				continue;
			}
			
			String ns = nsContext.getNamespaceURI(nameInfo.getKey());
			if(Strings.isEmpty(attrName.getNamespaceURI()) && Strings.isEmpty(ns)) {
				return key;
			}
			if(ns.equals(attrName.getNamespaceURI())) {
				return key;
			}
		}
		return null;
	}
	
	/**
	 * Identity here; overrides can strip an attribute marker before name matching.
	 */
	protected String getAttributeKey(String key) {
		return key;
	}
	
	protected boolean isAttributeKey(String key) {
		return true;
	}

	
	/**
	 * Compares local names first. When namespaces count, an object is checked against its own
	 * declarations and then the context. An array matches only if one of its object items resolves
	 * to the schema namespace, so arrays of plain values never match there. A plain value is
	 * checked against the context alone.
	 */
	private boolean isExpandedNameKey(String key, JSONDocument jdoc, ExpandedName name, NamespaceContext nsContext) {
		if(! this.isElementTag(key)) {
			return false;
		}
		String k = this.getElementTag(key);
		Map.Entry<String, String> nameInfo = XmlNameNode.getNameInfo(k);
		if(!name.getLocalName().equals(nameInfo.getValue())) {
			return false;
		}
		if(namespaceInsensitive) {
			return true;
		}
		if(name.getNamespaceURI() == null) {
			return true;
		}
		if(jdoc.isObject()) {
			String ns = this.getNamespace(nameInfo.getKey(), (JSONObject)jdoc);
			if(ns == null) {
				ns = nsContext.getNamespaceURI(nameInfo.getKey());
			}
			if(Strings.isEmpty(name.getNamespaceURI()) && Strings.isEmpty(ns)) {
				return true;
			}
			if(name.getNamespaceURI().equals(ns)) {
				return true;
			}
		
			/**
			 * an object whose namespace differs is still treated as a match
			 */
			return true;
		}
		else if(jdoc.isArray()) {
			JSONArray ja = (JSONArray) jdoc;
			Iterator<JSONDocument> valIter = ja.valueIterator();
			while(valIter.hasNext()) {
				JSONDocument val = valIter.next();
				if(val.isObject()) {
					String ns = this.getNamespace(nameInfo.getKey(), (JSONObject)val);
					if(ns == null) {
						ns = nsContext.getNamespaceURI(nameInfo.getKey());
					}
					if(Strings.isEmpty(name.getNamespaceURI()) && Strings.isEmpty(ns)) {
						return true;
					}
					if(name.getNamespaceURI().equals(ns)) {
						return true;
					}
				}
			}
			return false;
		}else{
			String ns = nsContext.getNamespaceURI(nameInfo.getKey());
			if(Strings.isEmpty(name.getNamespaceURI()) && Strings.isEmpty(ns)) {
				return true;
			}
			if(name.getNamespaceURI().equals(ns)) {
				return true;
			}
		}
		return false;
	}
	
	protected String getElementTag(String key) {
		return key;
	}
	
	/**
	 * Accepts every key; overrides narrow which keys are treated as elements.
	 */
	protected boolean isElementTag(String key) {
		return true;
	}

	
	/**
	 * Call after parsing; throws if endDocument recorded any error.
	 */
	public void assertNoErrors() throws SAXException {
		bindingRemarkHandler.assertNoErrors();
	}

	/**
	 * Returns the tree built by the conversion; it is filled in only after endDocument runs.
	 */
	public XiNode getXmlDocument() {
		return builder.getNode();
	}
	
	/**
	 * Matches both "xmlns" and "xmlns:p", and any other key beginning with those letters.
	 */
	protected boolean isNamespaceKey(String key) {
		return key.startsWith("xmlns");
	}
	
	protected boolean isTextKey(String key) {
		return key.equals(textKey);
	}
	
	protected boolean isCDataKey(String key) {
		return false;
	}

	public boolean isNamespaceInsensitive() {
		return namespaceInsensitive;
	}

	public void setNamespaceInsensitive(boolean namespaceInsensitive) {
		this.namespaceInsensitive = namespaceInsensitive;
	}

	public String getTextKey() {
		return textKey;
	}

	public void setTextKey(String textKey) {
		this.textKey = textKey;
	}

	public String getCloseTagValue() {
		return closeTagValue;
	}

	public void setCloseTagValue(String closeTagValue) {
		this.closeTagValue = closeTagValue;
	}

	/**
	 * With no closeTagValue, only non-text values that are null or equal "null" are suppressed, so
	 * JSON null gives an empty element while the string "null" is written. With closeTagValue "-",
	 * only values equal to "-" are suppressed.
	 */
	protected boolean isEquals2CloseTagValue(JSONValue value) {
		return closeTagValue == null ? 
				(value.isText() ? false : (value.getValue()==null||value.getValue().equals("null")))
				: (closeTagValue.equals(value.getValue()));
	}
	
	public boolean isCloseEmptyElement() {
		return closeEmptyElement;
	}

	public void setCloseEmptyElement(boolean closeEmptyElement) {
		this.closeEmptyElement = closeEmptyElement;
	}
	
	public boolean isCreateElementForArray() {
		return createElementForArray;
	}

	public void setCreateElementForArray(boolean createElementForArray) {
		this.createElementForArray = createElementForArray;
	}

	public ValidatorChain getValidator() {
		return validator;
	}
	
	public boolean isIgnoredSpecialSign() {
		return ignoredSpecialSign;
	}

	public void setIgnoredSpecialSign(boolean ignoredSpecialSign) {
		this.ignoredSpecialSign = ignoredSpecialSign;
	}
	
}
