/*
 * Tracks the current position in an XML Schema element declaration while a renderer walks a
 * document, and uses it to classify and complete JSON content. setRootElement seeds the cursor
 * (curTerm, curType). drillDown moves it to a named child element found in the current complex
 * type's content model and pushes that particle on particleStack; returnUp pops back and restores
 * the root when the stack empties. Under a wildcard particle the cursor stops moving and anyDepth
 * counts nested levels instead. The type queries read the cursor, and checkEmpty validates a JSON
 * object against it, adds placeholders for missing optional children and reorders its entries to
 * schema order.
 */
package com.tibco.plugin.json.render.handler.xsd;

import com.tibco.plugin.json.render.handler.RenderHandler;
import com.tibco.plugin.json.util.XSDUtils;
import com.tibco.spar.exception.ContentException;
import com.tibco.spar.json.JChar;
import com.tibco.spar.json.model.JSONArray;
import com.tibco.spar.json.model.JSONObject;
import com.tibco.spar.json.model.JSONSimpleValue;
import com.tibco.spar.json.model.JSONValue;
import com.tibco.spar.util.FastStack;
import com.tibco.spar.xml.model.NSAttribute;
import com.tibco.spar.xml.model.NSNode;
import com.tibco.spar.xml.model.NamedNode;
import com.tibco.spar.xml.model.NamespaceContextModel;
import com.tibco.spar.xml.token.XMLTokenHandler;
import com.tibco.spar.xml.xsd.model.XsdType;
import com.tibco.xml.schema.SmElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.genxdm.xs.components.AttributeDefinition;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.components.SchemaWildcard;
import org.genxdm.xs.constraints.AttributeUse;
import org.genxdm.xs.constraints.ModelGroupUse;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.ContentType;
import org.genxdm.xs.types.Type;

public abstract class XsdBasedHandler implements RenderHandler {
	/**
	 * Prefix given to namespaced attribute and placeholder element keys built by checkEmpty, and
	 * declared by each namespaced placeholder object.
	 */
	private static final String NS_PREFIX_EMPTY = "emp";
	protected boolean checkEmptyElement;

	protected ElementDefinition rootElement;
	/**
	 * Particle of the element the cursor is on; null while on the root.
	 */
	protected SchemaParticle curParticle;
	protected ParticleTerm curTerm;
	protected Type curType;
	protected AttributeDefinition curAttributeType;
	protected boolean isAny;
	/**
	 * Number of elements entered below a wildcard; drillDown increments it and returnUp decrements
	 * it instead of moving the cursor.
	 */
	protected int anyDepth;
	protected boolean isAnyAttribute;
	/**
	 * Particles of the elements entered from the root, innermost on top; after drillDown or
	 * returnUp its top matches curParticle.
	 */
	protected FastStack particleStack = new FastStack();
	protected boolean isRoot;
	/**
	 * Source of the namespace context used by getValidQName(QName); it must be set before
	 * checkEmpty resolves a name that has no matching declaration inside the JSON.
	 */
	protected XMLTokenHandler tokenHandler;

	protected boolean ignoreNamespace;
	protected boolean ignorePrefix;
	protected boolean ignoredNamespace = false;
	protected boolean ignoredSpecialSign = true;
	protected boolean empty2null = true;

	public ElementDefinition getRootElement() {
		return rootElement;
	}

	/**
	 * Resets the cursor to the root declaration; the particle stack is left as it is.
	 */
	public void setRootElement(ElementDefinition rootElement) {
		this.rootElement = rootElement;
		curTerm = rootElement;
		curType = ((ElementDefinition) curTerm).getType();
		isRoot = true;
	}

	/**
	 * A process-engine element declaration, walked through its genxdm view.
	 */
	public void setRootElement(SmElement rootElement) {
		setRootElement(XSDUtils.toElementDefinition(rootElement));
	}

	public boolean isElementType() {
		if (curTerm != null && ElementDefinition.class.isInstance(curTerm)) {
			return true;
		}
		return false;
	}

	public boolean isAny() {
		return isAny;
	}

	public boolean isAnyAttribute() {
		return isAnyAttribute;
	}

	/**
	 * Wildcard content and simple types both report false.
	 */
	public boolean isMixed() {
		if (!isAny && curType != null) {
			if (curType instanceof ComplexType) {
				ComplexType complexType = (ComplexType) curType;
				ContentType contentType = complexType.getContentType();
				return contentType.isMixed();
			}
		}
		return false;
	}

	/**
	 * Every attribute is accepted inside a wildcard element. Otherwise a declared attribute
	 * records its definition in curAttributeType, and an undeclared one is accepted only when the
	 * element's complex type has an attribute wildcard, which sets isAnyAttribute; simple-typed
	 * and non-element cursors reject it.
	 */
	protected boolean hasAttribute(QName qname) {
		if (isAny()) {
			return true;
		}
		// Cleared on every lookup so that isAttributeText and getCurAttributeType describe only
		// this attribute.
		isAnyAttribute = false;

		if (!isElementType()) {
			return false;
		}

		ElementDefinition curElem = (ElementDefinition) curTerm;
		Type type = curElem.getType();
		if (type instanceof ComplexType) {
			ComplexType complexType = (ComplexType) type;
			Map<QName, AttributeUse> map = complexType.getAttributeUses();
			AttributeUse attributeUse = map.get(qname);
			if (attributeUse == null) {
				// any attribute
				SchemaWildcard wildcard = complexType.getAttributeWildcard();
				if (wildcard != null) {
					isAnyAttribute = true;
					return true;
				} else {
					return false;
				}
			} else {
				curAttributeType = attributeUse.getAttribute();
				return true;
			}
		}
		return isAnyAttribute;
	}

	/**
	 * Null under a wildcard, where no declaration applies.
	 */
	public Type getCurType() {
		if (isAny) {
			return null;
		}
		return curType;
	}

	public AttributeDefinition getCurAttributeType() {
		if (isAnyAttribute) {
			return null;
		}
		return curAttributeType;
	}

	public boolean isComplex() {
		if (!isElementType()) {
			return false;
		}

		if (curType == null) {
			return false;
		}
		return XSDUtils.isComplex(curType);
	}

	/**
	 * Decides whether the current element's value is written as a string: true when the type is
	 * unknown, under a wildcard, mixed, or complex with a content model. Otherwise the value is
	 * text unless the type name, or an anonymous type's base type name, is numeric or boolean; for
	 * example xs:int gives false and xs:string gives true.
	 */
	protected boolean isText() {
		if (curType == null) {
			return true;
		}
		if (isAny()) {
			return true;
		}
		if (isMixed()) {
			return true;
		}
		if (isComplex()) {
			ComplexType complexType = (ComplexType) curType;
			ContentType contentType = complexType.getContentType();
			if (contentType.isComplex()) {
				ModelGroupUse modelGroupUse = contentType.getContentModel();
				if (modelGroupUse != null) {
					return true;
				}
			}
		}
		if (!isElementType()) {
			return false;
		}

		// Anonymous types have no local name, so the base type decides; without a base type the
		// value stays text.
		String type = curType.getLocalName();
		if (type == null) {
			Type baseType = curType.getBaseType();
			if (baseType == null) {
				return true;
			}
			type = baseType.getLocalName();
		}

		return isText(type);
	}

	/**
	 * Relies on curAttributeType from the last hasAttribute call that found a declared attribute.
	 */
	protected boolean isAttributeText() {
		if (!isElementType()) {
			return true;
		}
		if (isAnyAttribute) {
			return true;
		}

		return isText(curAttributeType.getType().getLocalName());
	}

	/**
	 * Text is anything XsdType does not class as numeric and that is not exactly "boolean".
	 */
	private boolean isText(String type) {
		if (!XsdType.isNumeric(type) && !type.equals("boolean")) {
			return true;
		}
		return false;
	}

	/**
	 * Prefers the attribute declaration recorded by hasAttribute, falling back to the current
	 * element type.
	 */
	protected boolean isAttributeBoolean() {
		boolean res = false;
		if (curAttributeType != null)
			res = XsdType.isBoolean(curAttributeType.getType().getLocalName());
		else if (curType != null)
			res = XsdType.isBoolean(curType.getLocalName());
		return res;
	}

	/**
	 * An anonymous type is boolean when its base type is.
	 */
	protected boolean isTextBoolean() {
		boolean res = false;
		if (curType != null) {
			String name = curType.getLocalName();
			if (name != null) {
				res = XsdType.isBoolean(name);
			} else if (curType.getBaseType() != null) {
				res = XsdType.isBoolean(curType.getBaseType().getLocalName());
			}
		}
		return res;
	}

	/**
	 * Moves the cursor to the child element named qname. Under a wildcard it only deepens anyDepth
	 * and accepts anything; otherwise the current element needs a complex type with a content
	 * model, which drillDown(QName, ModelGroup) searches. On false the cursor is left where it
	 * was.
	 */
	public boolean drillDown(QName qname) {
		if (isAny()) {
			anyDepth++;
			return true;
		}
		isAny = false;

		if (!isElementType()) {
			return false;
		}

		ElementDefinition curElement = (ElementDefinition) curTerm;
		Type type = curElement.getType();
		if (type == null) {
			return false;
		}
		if (type instanceof ComplexType) {
			ComplexType complexType = (ComplexType) type;
			ContentType contentType = complexType.getContentType();
			if (contentType.isComplex()) {
				ModelGroupUse modelGroupUse = contentType.getContentModel();
				if (modelGroupUse == null) {
					return false;
				}
				ModelGroup modelGroup = modelGroupUse.getTerm();
				return drillDown(qname, modelGroup);
			}
		}
		return false;
	}

	/**
	 * Searches particles depth-first in declaration order: a matching element declaration or the
	 * first wildcard met wins, and nested groups are searched in place. With a sequence (a, any),
	 * qname a matches the element while b falls to the wildcard and sets isAny. A particle with no
	 * term ends the search with true without moving the cursor.
	 */
	private boolean drillDown(QName qname, ModelGroup contents) {
		List<SchemaParticle> particles = contents.getParticles();
		if (particles == null) {
			return false;
		}
		if (particles.isEmpty()) {
			return false;
		}
		Iterator<SchemaParticle> iter = particles.iterator();
		SchemaParticle particle;
		ParticleTerm particleTerm;
		while (iter.hasNext()) {
			particle = iter.next();
			particleTerm = particle.getTerm();
			if (particleTerm == null) {
				return true;
			}

			if (particleTerm instanceof ElementDefinition) {
				ElementDefinition elem = (ElementDefinition) particleTerm;
				if (elem.getName().equals(qname)) {
					curParticle = particle;
					particleStack.push(curParticle);
					curTerm = elem;
					curType = elem.getType();
					return true;
				}
			}
			if (particleTerm instanceof ModelGroup) {
				ModelGroup modelGroup = (ModelGroup) particleTerm;
				// Drill down to find it
				boolean found = drillDown(qname, modelGroup);
				if (found) {
					return true;
				}
			}
			if (SchemaWildcard.class.isInstance(particleTerm)) {
				// any
				curParticle = particle;
				particleStack.push(curParticle);
				curTerm = particleTerm;
				isAny = true;
				return true;
			}
		}
		// isAny is still false here when nothing matched, because every path that sets it returns
		// true at once, so this yields false.
		return isAny;
	}

	/**
	 * Leaves the current element: levels under a wildcard are unwound first through anyDepth, then
	 * the top particle is popped and the cursor moves to the new top element or, when the stack
	 * empties, back to the root. Returns false when it lands on the root or there was nothing to
	 * pop.
	 */
	public boolean returnUp() {
		if (isAny() && anyDepth > 0) {
			anyDepth--;
			return true;
		}
		isAny = false;

		if (particleStack.size() == 0) {
			return false;
		}
		particleStack.popSilently();
		if (particleStack.size() == 0) {
			curTerm = rootElement;
			curType = ((ElementDefinition) curTerm).getType();
			curParticle = null;
			return false;
		}
		curParticle = (SchemaParticle) particleStack.peek();
		curTerm = curParticle.getTerm();
		curType = ((ElementDefinition) curTerm).getType();
		return true;
	}

	public void setTokenHandler(XMLTokenHandler tokenHandler) {
		this.tokenHandler = tokenHandler;
	}

	/**
	 * Validates jo against the current complex type, throwing ContentException for a missing
	 * required attribute or required element. When the type has a content model it also rewrites
	 * jo's entries in schema order (namespace declarations, declared attributes, child elements),
	 * with empty placeholders for absent optional children. It does nothing under a wildcard, for
	 * an unknown type, or for a complex type with neither complex content nor attributes.
	 */
	protected void checkEmpty(JSONObject jo, boolean isBadgerfish)
			throws ContentException {
		if (isAny()) {
			return;
		}

		if (curType == null) {
			return;
		}
		if (curType instanceof ComplexType) {
			ComplexType complexType = (ComplexType) curType;
			Map<QName, AttributeUse> map = complexType.getAttributeUses();
			ContentType contentType = complexType.getContentType();
			// Declared attributes alone are enough to need checking, even without complex content.
			if (contentType.isComplex() || (map != null && map.size() != 0)) {
				LinkedHashMap<String, JSONValue> orderMap = new LinkedHashMap<String, JSONValue>();
				// clone the in json namespaces
				for (String key : jo.entries().keySet()) {
					String k = key;
					// In Badgerfish form declarations carry a leading @, which is stripped only
					// for the test; orderMap keeps the original key.
					if (isBadgerfish) {
						if (k.startsWith("@"))
							k = k.substring("@".length());
					}
					if (NSAttribute.isNSDefine(k)) {
						orderMap.put(key, jo.findValue(key));
					}
				}

				// checkEmptyAttributeGroup()
				if (map != null && map.size() != 0) {
					checkEmptyAttributeGroup(jo, orderMap, map, isBadgerfish);
				}

				if (contentType.isComplex()) {
					ModelGroupUse modelGroupUse = contentType.getContentModel();
					if (modelGroupUse != null) {
						ModelGroup modelGroup = modelGroupUse.getTerm();
						// normal check
						recursiveCheckEmpty(jo, orderMap, modelGroup,
								isBadgerfish);
						// get current input json entry set
						Map<String, JSONValue> entries = jo.entries();
						// merge entry set to orderMap by orderMap order
						mergeMapByOrder(entries, orderMap);
					}
				}
				orderMap.clear();
			}
		}
	}

	/**
	 * Rebuilds entries in the order produced by mergeListByOrder, taking each value from entries
	 * when it is there and otherwise from order, so existing values win over placeholders. The
	 * given map is cleared and refilled in place.
	 */
	private void mergeMapByOrder(Map<String, JSONValue> entries,
			Map<String, JSONValue> order) {
		ArrayList<String> orgKeyList = new ArrayList<String>();
		LinkedList<String> orderKeyList = new LinkedList<String>();
		for (String k : entries.keySet()) {
			orgKeyList.add(k);
		}
		for (String k : order.keySet()) {
			orderKeyList.add(k);
		}

		mergeListByOrder(orgKeyList, orderKeyList);

		LinkedHashMap<String, JSONValue> temp = new LinkedHashMap<String, JSONValue>();
		for (String key : orderKeyList) {
			JSONValue jv = null;
			jv = entries.get(key);
			if (jv != null) {
				temp.put(key, jv);
				continue;
			}
			jv = order.get(key);
			if (jv != null) {
				temp.put(key, jv);
			}
		}
		entries.clear();
		entries.putAll(temp);
		temp.clear();
	}

	/**
	 * Merges the original keys into the schema order in place: each run of original keys not yet
	 * in orderKeyList is inserted just before the next original key that is, keeping the run's
	 * order, and keys with no known key after them are appended. For example, org [x, b, a] with
	 * order [a, b] gives [a, x, b].
	 */
	public void mergeListByOrder(ArrayList<String> orgKeyList,
			LinkedList<String> orderKeyList) {

		for (int i = 0; i < orgKeyList.size(); i++) {
			int j = i;
			while (j < orgKeyList.size()) {
				int index = 0;
				String key = orgKeyList.get(j);

				if ((index = orderKeyList.indexOf(key)) != -1) {
					if (j != i) {
						// Inserting from j-1 down to i at the same index leaves the run in its
						// original order.
						for (int k = j - 1; k >= i; k--) {
							orderKeyList.add(index, orgKeyList.get(k));
						}
						// Continues after the matched key; the loop's increment steps past it.
						i = j;
					}
					break;
				}
				j++;
			}
		}
		for (int i = 0; i < orgKeyList.size(); i++) {
			String key = orgKeyList.get(i);
			if (orderKeyList.indexOf(key) == -1)
				orderKeyList.add(key);
		}
	}

	/**
	 * Copies each declared attribute found in jo into temp, looked up by its resolved prefixed
	 * name, with @ added in Badgerfish form; a missing required attribute throws and a missing
	 * optional one is skipped.
	 */
	private void checkEmptyAttributeGroup(JSONObject jo,
			LinkedHashMap<String, JSONValue> temp, Map<QName, AttributeUse> map,
			boolean isBadgerfish) throws ContentException {
		for (QName qname : map.keySet()) {
			AttributeUse attrUse = map.get(qname);
			QName qn = getValidQName(jo, qname, isBadgerfish);
			String fullName = NamedNode.getFullTag(qn);
			if (isBadgerfish) {
				fullName = "@" + fullName;
			}
			JSONValue jv = jo.findValue(fullName);
			if (jv == null) {
				if (attrUse.isRequired()) {
					throw new ContentException("No Attribute [" + qname
							+ "] found");
				} else {
					continue;
				}
			}
			// A namespaced attribute is stored under a key rebuilt from the fixed prefix instead
			// of the one used in jo.
			if (qname.getNamespaceURI() != null
					&& !"".equals(qname.getNamespaceURI())) {
				qname = new QName(qname.getNamespaceURI(), qname.getLocalPart(),
						NS_PREFIX_EMPTY);
				fullName = NamedNode.getFullTag(qname);
			}
			temp.put(fullName, jv);
		}
	}

	/**
	 * Walks one model group and copies present child elements into temp in declaration order. A
	 * missing element is allowed in a choice, rejected when minOccurs is nonzero, and otherwise
	 * replaced by an empty object when maxOccurs is 1 or an empty array otherwise; wildcard
	 * particles are passed over.
	 */
	private void recursiveCheckEmpty(JSONObject jo,
			LinkedHashMap<String, JSONValue> temp, ModelGroup modelGroup,
			boolean isBadgerfish) throws ContentException {
		List<SchemaParticle> particles = modelGroup.getParticles();
		ModelGroup.SmCompositor compositor = modelGroup.getCompositor();

		if (particles == null) {
			return;
		}
		if (particles.isEmpty()) {
			return;
		}
		Iterator<SchemaParticle> iter = particles.iterator();
		SchemaParticle particle;
		ParticleTerm term;
		while (iter.hasNext()) {
			particle = iter.next();
			term = particle.getTerm();

			if (term == null) {
				continue;
			}
			if (ElementDefinition.class.isInstance(term)) {
				ElementDefinition elem = (ElementDefinition) term;
				QName qname = getValidQName(jo, elem.getName(), isBadgerfish);

				// if element has value, continue
				String fullName = NamedNode.getFullTag(qname);
				JSONValue jv = jo.findValue(fullName);
				if (jv != null) {
					temp.put(fullName, jv);
					continue;
				}
				// In a choice only one branch is expected, so an absent branch is neither required
				// nor padded.
				if (compositor.isChoice()) {
					continue;
				}
				int minOccurs = particle.getMinOccurs();
				if (minOccurs != 0) {
					throw new ContentException("No Element [" + qname
							+ "] found");
				}
				int maxOccurs = particle.getMaxOccurs();
				// optional element: add an empty placeholder
				boolean needNS = false;
				// Namespaced placeholders get the fixed prefix, and each declares it for its
				// namespace (xmlns:, with @ in Badgerfish form) so the placeholder name stays
				// resolvable.
				if (qname.getNamespaceURI() != null
						&& !"".equals(qname.getNamespaceURI())) {
					needNS = true;
					qname = new QName(qname.getNamespaceURI(),
							qname.getLocalPart(), NS_PREFIX_EMPTY);
					fullName = NamedNode.getFullTag(qname);
				}

				if (maxOccurs == 1) {
					JSONObject empJo = new JSONObject();

					if (needNS) {
						if (isBadgerfish) {
							empJo.entry("@xmlns:" + qname.getPrefix(),
									new JSONSimpleValue(JChar
											.escapeValue(qname
													.getNamespaceURI())));
						} else {
							empJo.entry("xmlns:" + qname.getPrefix(),
									new JSONSimpleValue(JChar
											.escapeValue((qname
													.getNamespaceURI()))));
						}
					}
					temp.put(fullName, empJo);
				} else {
					// For a repeating element the declaration sits in a single object inside the
					// array; without a namespace the array stays empty.
					JSONArray empJa = new JSONArray();
					if (needNS) {
						JSONObject empJo = new JSONObject();
						if (isBadgerfish) {
							empJo.entry("@xmlns:" + qname.getPrefix(),
									new JSONSimpleValue(JChar
											.escapeValue(qname
													.getNamespaceURI())));
						} else {
							empJo.entry("xmlns:" + qname.getPrefix(),
									new JSONSimpleValue(JChar
											.escapeValue(qname
													.getNamespaceURI())));
						}
						empJa.value(empJo);
					}
					temp.put(fullName, empJa);// include namespace
				}
				continue;
			}
			// Tests the particle's term, so nested groups are checked recursively; an optional
			// group, or a branch of a choice, may be absent as a whole and is not checked.
			if (term instanceof ModelGroup && particle.getMinOccurs() != 0 && !compositor.isChoice()) {
				ModelGroup group = (ModelGroup) term;
				recursiveCheckEmpty(jo, temp, group, isBadgerfish);
			}
		}
	}

	protected QName getValidQName(JSONObject jo, QName name,
			boolean isBadgerfish) {
		if (jo.entries() == null || jo.entries().size() == 0) {
			return getValidQName(name);
		}

		String prefix = null;
		String ns = name.getNamespaceURI();
		if (ns == null) {
			ns = "";
		}
		String localName = name.getLocalPart();
		boolean loacalDefine = false;

		for (String key : jo.entries().keySet()) {
			// Suffix test, so keys such as p:item and item both match the local name item.
			if (key.endsWith(localName)) {
				JSONValue jv = jo.findValue(key);
				if (JSONObject.class.isInstance(jv)) {
					JSONObject subJO = (JSONObject) jv;
					for (String k : subJO.entries().keySet()) {
						if (isBadgerfish && k.startsWith("@xmlns")) {

							JSONValue subJV = subJO.entries().get(k);

							if (!JSONSimpleValue.class.isInstance(subJV)) {
								continue;
							}
							JSONSimpleValue subJSV = (JSONSimpleValue) subJV;
							String nspace = subJSV.getContent().toString();
							// Declared URIs are compared with the schema namespace after
							// JChar.escapeText.
							nspace = JChar.escapeText(nspace);
							if (ns.equals(nspace)) {
								if (k.equals("@xmlns")) {
									prefix = "";
								} else {
									prefix = k.substring("@xmlns:".length());
								}
								loacalDefine = true;
								break;
							}
						} else if (k.startsWith("xmlns")) {

							JSONSimpleValue jsv = (JSONSimpleValue) subJO
									.entries().get(k);
							String nspace = jsv.getContent().toString();
							nspace = JChar.escapeText(nspace);
							if (ns.equals(nspace)) {
								loacalDefine = true;
								if (k.equals("xmlns")) {
									prefix = "";
									break;
								} else {

									prefix = k.substring("xmlns:".length());
								}
								break;
							}
						}
					}
					if (loacalDefine == true)
						break;
				}
			}
		}
		if (!loacalDefine) {
			return getValidQName(name);
		}
		return new QName(ns, localName, prefix);
	}

	/**
	 * Looks the namespace up in the token handler's namespace context; when several nodes share
	 * it, the last one's prefix wins, and no match gives the empty prefix. A null namespace is
	 * treated as empty.
	 */
	protected QName getValidQName(QName name) {
		String prefix = null;
		String ns = name.getNamespaceURI();
		if (ns == null) {
			ns = "";
		}
		String localName = name.getLocalPart();
		NamespaceContextModel nsContextModel = tokenHandler
				.getNsContextModel();
		List<NSNode> nsNodeList = nsContextModel.getNsList();
		if (nsNodeList != null && nsNodeList.size() > 0) {
			for (NSNode nsNode : nsNodeList) {
				if (nsNode.getNamespace().equals(ns)) {
					prefix = nsNode.getPrefix();
				}
			}
		}
		if (prefix == null) {
			prefix = "";
		}
		return new QName(ns, localName, prefix);
	}

	public boolean isCheckEmptyElement() {
		return checkEmptyElement;
	}

	public void setCheckEmptyElement(boolean checkEmptyElement) {
		this.checkEmptyElement = checkEmptyElement;
	}

	public boolean isIgnorePrefix() {
		return ignorePrefix;
	}

	public void setIgnorePrefix(boolean ignorePrefix) {
		this.ignorePrefix = ignorePrefix;
	}

	public boolean isIgnoreNamespace() {
		return ignoreNamespace;
	}

	public void setIgnoreNamespace(boolean ignoreNamespace) {
		this.ignoreNamespace = ignoreNamespace;
	}

	public boolean isIgnoredNamespace() {
		return ignoredNamespace;
	}

	public void setIgnoredNamespace(boolean ignoredNamespace) {
		this.ignoredNamespace = ignoredNamespace;
	}

	public boolean isIgnoredSpecialSign() {
		return ignoredSpecialSign;
	}

	public void setIgnoredSpecialSign(boolean ignoredSpecialSign) {
		this.ignoredSpecialSign = ignoredSpecialSign;
	}

	public boolean isEmpty2null() {
		return empty2null;
	}

	public void setEmpty2null(boolean empty2null) {
		this.empty2null = empty2null;
	}
}
