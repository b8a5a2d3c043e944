/*
 * Tracks the current position in an XML Schema while a renderer walks a document, and uses that
 * position to decide how values are rendered and to check JSON objects against the schema.
 * drillDown and returnUp move a cursor made of curParticle, curTerm and curType down and up
 * through a particle stack. When a name matches only a wildcard, the cursor enters a wildcard mode
 * that counts depth instead of pushing particles. Queries such as isText, isTextBoolean,
 * hasAttribute and isAttributeText read the cursor to tell subclasses whether a value is text,
 * boolean or neither. checkEmpty validates a JSON object against the current type, adds empty
 * values for missing optional elements and reorders entries into schema order. setRootElement must
 * be called before the cursor is used, and getValidQName can fall back to the namespace list of
 * tokenHandler.
 */
package com.tibco.plugin.json.render.handler.xsd;

import com.tibco.plugin.json.render.handler.RenderHandler;
import com.tibco.plugin.json.util.XSDUtils;
import com.tibco.plugin.json.util.XiNodeUtils;
import com.tibco.spar.exception.ContentException;
import com.tibco.spar.json.JChar;
import com.tibco.spar.json.model.JSONArray;
import com.tibco.spar.json.model.JSONObject;
import com.tibco.spar.json.model.JSONSimpleValue;
import com.tibco.spar.json.model.JSONValue;
import com.tibco.spar.util.FastStack;
import com.tibco.spar.xml.XChar;
import com.tibco.spar.xml.model.NSAttribute;
import com.tibco.spar.xml.model.NSNode;
import com.tibco.spar.xml.model.NamedNode;
import com.tibco.spar.xml.model.NamespaceContextModel;
import com.tibco.spar.xml.token.XMLTokenHandler;
import com.tibco.spar.xml.xsd.model.XsdType;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.impl.DefaultAttribute;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.schema.parse.xsd.XSDLSchema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public abstract  class XsdBasedHandler implements RenderHandler{

    /**
     * Prefix given to namespaced attribute and element names when checkEmpty rebuilds their keys
     * for the ordering map and for generated xmlns declarations.
     */
    private static final String NS_PREFIX_EMPTY = "emp";
	protected boolean checkEmptyElement;
	/**
	 * When true, keys are built from the local part only, and namespace-related names stop the
	 * empty checks.
	 */
	protected boolean ignoredNamespace = false;
	/**
	 * Passed to XChar.evalKey each time a JSON key is built from a schema name.
	 */
	protected boolean ignoredSpecialSign = true;
	protected boolean empty2null = true;
	protected SmElement rootElement;
	/**
	 * Cursor state: the particle, term and type of the element currently being rendered, replaced
	 * by drillDown and restored by returnUp.
	 */
	protected SmParticle curParticle;
	protected SmParticleTerm curTerm;
	protected SmType curType;
	/**
	 * Type of the attribute found by the last successful hasAttribute lookup.
	 */
	protected SmType curAttributeType;
	protected boolean isAny;
	/**
	 * Number of elements entered below a wildcard; returnUp unwinds this count before it leaves
	 * wildcard mode.
	 */
	protected int anyDepth;
	protected boolean isAnyAttribute;
	/**
	 * Particles from the root down to the current element; the root itself is never pushed, so an
	 * empty stack means the cursor is at the root.
	 */
	protected FastStack particleStack;
	protected boolean isRoot;
	protected XMLTokenHandler tokenHandler;	
	
	public XsdBasedHandler()
	{
		particleStack = new FastStack();
	}
	
	public SmElement getRootElement()
	{
		return rootElement;
	}

	/**
	 * Resets the cursor to the root element, so it has to run before drillDown or hasAttribute,
	 * which both read curTerm.
	 */
	public void setRootElement(SmElement rootElement) {
		this.rootElement = rootElement;
		this.curTerm = rootElement;
		this.curType = ((SmElement) curTerm).getType();
		isRoot = true;

	}
	
	public boolean isElementType() {

		if (curTerm == null || !(SmElement.class.isInstance(curTerm)))
			return false;

		return true;
	}
	
	public boolean isAny() {
		return isAny;
	}

	public boolean isAnyAttribute() {
		return isAnyAttribute;
	}
	
	public boolean isMixed() {
		if (isAny || curType == null)
			return false;
		return curType.isMixedContent();
	}

	/**
	 * Inside wildcard content every attribute is accepted. isAnyAttribute is cleared on each call,
	 * so getCurAttributeType reflects only the latest lookup, and only complex element types with
	 * an attribute model are searched.
	 */
	protected boolean hasAttribute(QName qname) {
		if (isAny())
			return true;

		isAnyAttribute = false;
		if (!isElementType())
			return false;

		SmElement curElem = (SmElement) curTerm;
		SmType type = curElem.getType();
		if (!XSDUtils.isComplex(type))
			return false;
		SmAttributeGroup attrGroup = type.getAttributeModel();
		if (attrGroup == null)
			return false;
		return hasAttribute(qname, attrGroup);
	}

	/**
	 * Walks schema component kinds 0 through 6 for a top-level attribute declaration with the same
	 * local name, ignoring namespace, and records the current base type of the first match as
	 * curAttributeType.
	 */
	private  boolean getTypeFromOtherFragment(QName qname, SmModelGroup attrGroup) {
		XSDLSchema schema = (XSDLSchema) attrGroup.getSchema();
		for (int i = 0; i < 7; i++) {
			Iterator it = schema.getComponents(i);
			while (it.hasNext()) {
				Object component = it.next();
				if ((component instanceof DefaultAttribute)) {
					if (qname.getLocalPart() != null && qname.getLocalPart().equals(((DefaultAttribute)component).getName())) {
						DefaultAttribute attribute= (DefaultAttribute)component;
						DefaultType attributeType=(DefaultType)attribute.getType();
						curAttributeType = attributeType.getCurrentBaseType();
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * An explicit attribute match returns at once with its type recorded. A wildcard first tries
	 * the schema-wide lookup; otherwise it sets isAnyAttribute and scanning continues, so a later
	 * explicit declaration still wins and the wildcard only decides the result if nothing else
	 * matches.
	 */
	private boolean hasAttribute(QName qname, SmModelGroup attrGroup) {
		Iterator particles = attrGroup.getParticles();
		if (particles == null)
			return false;

		while (particles.hasNext()) {
			SmParticle particle = (SmParticle) particles.next();
			SmParticleTerm term = particle.getTerm();
			if (SmAttribute.class.isInstance(term)) {
				if (XiNodeUtils.isQNameEquals(qname, term
						.getExpandedName())) {
					SmAttribute attr = (SmAttribute) term;
					curAttributeType = attr.getType();
					return true;
				}

			} else if (SmWildcard.class.isInstance(term)) {
                    if(getTypeFromOtherFragment(qname,attrGroup)){
                    	return true;
                    }
					isAnyAttribute = true;
            } 
			else if (SmModelGroup.class.isInstance(term) && hasAttribute(qname, (SmModelGroup) term) && !isAnyAttribute)
				return true;
		}
		return isAnyAttribute;
	}
	public SmType getCurType(){
		if(isAny)return null;
		return curType;
	}
	public SmType getCurAttributeType(){
		if(isAnyAttribute)return null;
		return curAttributeType;
	}
	public boolean isComplex() {

		if (!isElementType())
			return false;

		if (curType == null)
			return false;

		return XSDUtils.isComplex(curType);
	}
	/**
	 * Decides whether the current value is rendered as text: true with no type, inside wildcard
	 * content, for mixed content or for a complex type with a content model. Otherwise an
	 * anonymous type falls back to its base type name, and a name that XsdType classes as numeric
	 * or boolean gives false, for example a restriction of xs:int gives false and xs:string gives
	 * true.
	 */
	protected  boolean isText() {
		if (curType == null)
			return true;
		if (isAny())
			return true;
		
		if (isMixed())
			return true;

		if (isComplex() && curType.getContentModel() != null) {
			return true;
		} else if (!isElementType()) {
			return false;
		} 
		else {
			String type = curType.getName();
			if (type == null) {
				SmType baseType = curType.getBaseType();
				if (baseType == null)
					return true;
				type = baseType.getName();
			}
			return isText(type);
		}
	}

	/**
	 * Returns true outside element terms and for wildcard attributes; otherwise curAttributeType
	 * from the last hasAttribute lookup decides.
	 */
	protected boolean isAttributeText() {

		if (!isElementType())
			return true;

		if (isAnyAttribute)
			return true;

		return isText(curAttributeType.getName());

	}

	private boolean isText(String type) {
		
		if (!XsdType.isNumeric(type) && !XsdType.isBoolean(type))
			return true;
		return false;
	}

	/**
	 * Prefers the attribute type from the last lookup and falls back to the element type when no
	 * attribute type is recorded.
	 */
	protected boolean isAttributeBoolean() {
		
		boolean res = false;
		
		if (curAttributeType != null)
			res = XsdType.isBoolean(curAttributeType.getName());
		else if (curType != null)
			res = XsdType.isBoolean(curType.getName());

		return res;
		
	}
	protected boolean isTextBoolean(){
		boolean res = false;
		
		// Anonymous types have no name, so their value type name is tested instead.
		if (curType != null)
		{
			String name = curType.getName();
			if (name != null)
			{
				res = XsdType.isBoolean(curType.getName());
			}
			else
			{
				if (curType.getValueType() != null)
					res = XsdType.isBoolean(curType.getValueType());

			}			
		}
		
		return res;
	}
	public boolean drillDown(QName qname) {
		// Below a wildcard every child is accepted; the depth count lets returnUp match each
		// drillDown.
		if (isAny())
        {
            anyDepth++;
            return true;
        }
		isAny = false;
		if (!isElementType())
			return false;
		SmElement curElement = (SmElement) curTerm;
		SmType type = curElement.getType();
		if (type == null)
			return false;
		SmModelGroup contents = type.getContentModel();
		if (contents == null)
			return false;
		return drillDown(qname, contents);
	}
	/**
	 * Scans the content model in order. A wildcard is pushed as a tentative match and the scan
	 * goes on, so an explicit element declared later replaces it; the result is true when either
	 * kind matched.
	 */
	private boolean drillDown(QName qname, SmModelGroup contents){
		Iterator particles = contents.getParticles();
		if (particles == null)
			return false;
		while (particles.hasNext()) {
			SmParticle particle = (SmParticle) particles.next();
			SmParticleTerm term = particle.getTerm();
			if (term == null)
				continue;
			if (SmElement.class.isInstance(term)) {
				ExpandedName name = term.getExpandedName();
				if (XiNodeUtils.isQNameEquals(qname, name)) {
					// Drops the tentative wildcard pushed earlier in this scan so the explicit
					// element takes its place on the stack.
					if (isAny) {
						particleStack.popSilently();
						isAny = false;
					}
					curParticle = particle;
				    particleStack.push(curParticle);
					curTerm = term;
					curType = ((SmElement) term).getType();
					return true;
				}
			} 
			// Only the first wildcard is recorded; later ones are skipped while isAny is set.
			if (SmWildcard.class.isInstance(term) && !isAny) {
				this.curParticle = particle;
				particleStack.push(curParticle);
				this.curTerm = term;
				this.isAny = true;
			}
			// component type 3: a nested model group; a wildcard match inside it does not end the scan
			if (!contents.getMetaForeignAttributes().hasNext() && 
				3 == term.getComponentType() && drillDown(qname, (SmModelGroup) term) && !isAny){
					return true;
				}
			
		}
		return isAny;
		
	}

	/**
	 * Inside a wildcard it only unwinds anyDepth until depth 0 is reached. Emptying the stack
	 * resets the state to the root element and returns false.
	 */
	public boolean returnUp() {
		if (isAny() && anyDepth > 0) {
			anyDepth--;
			return true;
		}
		// Leaving wildcard mode at depth 0 also pops the wildcard particle that drillDown pushed.
		isAny = false;
		if (particleStack.size() == 0)
			return false;
		particleStack.popSilently();
		if (particleStack.size() == 0) {
			this.curTerm = rootElement;
			this.curType = ((SmElement) curTerm).getType();
			this.curParticle = null;
			return false;
		}
		// The new top of the stack is the parent element, whose term and type become the cursor
		// again.
		this.curParticle = (SmParticle) particleStack.peek();
		this.curTerm = curParticle.getTerm();
		this.curType = ((SmElement) curTerm).getType();
		return true;

	}
	
	public void setTokenHandler(XMLTokenHandler tokenHandler) {
		this.tokenHandler = tokenHandler;
	}	
	/**
	 * Builds an ordering map in schema order: namespace declarations first, then attributes, then
	 * content elements, including empty values added for optional missing elements. Missing
	 * required attributes or elements raise ContentException. Entries are reordered only when the
	 * type has a content model.
	 */
	protected void checkEmpty(JSONObject jo,boolean isBadgerfish) throws ContentException {
		if (isAny())
			return;
		if (curType == null)
			return;
		
		SmModelGroup attrGroup = curType.getAttributeModel();
		SmModelGroup group = curType.getContentModel();
		if (attrGroup == null && group == null)
			return;
		LinkedHashMap<String, JSONValue> orderMap = new LinkedHashMap<String, JSONValue>();
		
		for (String key : jo.entries().keySet()) {
			
			String k = key;
			// In Badgerfish form the "@" is stripped only for the namespace test; the original key
			// is stored.
			if(isBadgerfish&&k.startsWith("@"))
				k = k.substring("@".length());
			if (NSAttribute.isNSDefine(k)) {
				
				orderMap.put(key, jo.findValue(key));
			}
		}
			
		if (attrGroup != null) {
			checkEmptyAttributeGroup(jo, orderMap, attrGroup,isBadgerfish);
		} 
		
		if(group!=null){
			recursiveCheckEmpty(jo, orderMap, group,isBadgerfish);
			mergeMapByOrder(jo.entries(),orderMap);
		}
		orderMap.clear(); 
	}
	
	/**
	 * Rebuilds the entries in the merged key order; a key takes its existing value when present,
	 * otherwise the value from the ordering map, so generated empty values are inserted at their
	 * schema position.
	 */
	private void mergeMapByOrder(Map<String,JSONValue> entries,Map<String,JSONValue> order){

		ArrayList<String> orgKeyList=new ArrayList<String>();
		LinkedList<String> orderKeyList=new LinkedList<String>();
		for (String k:entries.keySet()) {
			orgKeyList.add(k);
		}
		for(String k:order.keySet()){
			orderKeyList.add(k);
		}
		
		mergeListByOrder(orgKeyList, orderKeyList);
		
		LinkedHashMap<String,JSONValue> temp=new LinkedHashMap<String,JSONValue>();
		JSONValue jv=null;
		for(String key:orderKeyList){
			jv=null;
			jv=entries.get(key);
			if(jv!=null){
				temp.put(key, jv);
				continue;
			}
			jv=order.get(key);
			if(jv!=null){
				temp.put(key, jv);
			}
		}
			
		entries.clear();			
		entries.putAll(temp);
		temp.clear();
	}
	
	/**
	 * Inserts keys that are not in the schema order just before the next schema key that follows
	 * them in the original order, and appends any leftover keys at the end. Example: original [a,
	 * x, b] and order [b, a]; a is found at i=0, then x at i=1 is skipped until b, and x is
	 * inserted before b, giving [x, b, a].
	 */
	public void mergeListByOrder(ArrayList<String> orgKeyList,
			LinkedList<String> orderKeyList) {
		for (int i = 0; i < orgKeyList.size(); i++) {
			for (int j = i; j < orgKeyList.size(); j++) {
				int index = 0;
				String key = orgKeyList.get(j);
				if ((index = orderKeyList.indexOf(key)) == -1)
					continue;
				if (j == i)
					break;
				else {
					// Inserting from j-1 down to i at the same index keeps those keys in their
					// original order.
					for (int k = j - 1; k >= i; k--) {
						orderKeyList.add(index, orgKeyList.get(k));
					}
					// Resumes after the schema key just used, because the loop then increments i.
					i = j;
					break;
				}
			}
		}
		for (int i = 0; i < orgKeyList.size(); i++) {
			String key = orgKeyList.get(i);
			if (orderKeyList.indexOf(key) != -1)
				continue;
			else
				orderKeyList.add(key);
		}

	}
	
	private void checkEmptyAttributeGroup(JSONObject jo,
			LinkedHashMap<String, JSONValue> temp, SmModelGroup attrGroup,boolean isBadgerfish)
			throws ContentException {
		Iterator particles = attrGroup.getParticles();
		if (particles == null)
			return;
		while (particles.hasNext()) {
			SmParticle particle = (SmParticle) particles.next();
			SmParticleTerm term = particle.getTerm();
			if (SmAttribute.class.isInstance(term) ){
				QName	qname =getValidQName(jo, term
							.getExpandedName(),isBadgerfish);
					// Builds the key the attribute would have in the object, adding "@" for
					// Badgerfish, then looks it up.
					String fullName = null;
					if (ignoredNamespace) {
						if (NSAttribute.isNSRelatedQName(qname))
							return;
						fullName = qname.getLocalPart();
					} else {
						fullName = NamedNode.getFullTag(qname);
					}
					fullName=XChar.evalKey(fullName,ignoredSpecialSign);
					if(isBadgerfish){
						fullName="@"+fullName;
					}
					JSONValue jv = jo.findValue(fullName);
					if (jv == null) {
						if (particle.getMinOccurrence() != 0)
							throw new ContentException("No Attribute ["
									+ qname + "] found");
					} else {
						// A present namespaced attribute is recorded under a key rebuilt with the
						// NS_PREFIX_EMPTY prefix, not under the key found in the object.
						if(qname.getNamespaceURI()!=null&&!"".equals(qname.getNamespaceURI())){
							qname=new QName(qname.getNamespaceURI(),qname.getLocalPart(),XsdBasedHandler.NS_PREFIX_EMPTY);
							
							if (ignoredNamespace) {
								if (NSAttribute.isNSRelatedQName(qname))
									return;
								fullName = qname.getLocalPart();
							} else {
								fullName = NamedNode.getFullTag(qname);
							}
							fullName=XChar.evalKey(fullName,ignoredSpecialSign);
						}
						temp.put(fullName, jv);
					}
				}
			else if (SmModelGroup.class.isInstance(term))
				checkEmptyAttributeGroup(jo,temp, (SmModelGroup) term,isBadgerfish);
		}
	}

	/**
	 * Walks the content model in order and records each present element in temp. A missing element
	 * with minOccurs 0 gets an empty value, and any other missing element throws.
	 */
	private void recursiveCheckEmpty(JSONObject jo,
			LinkedHashMap<String, JSONValue> temp, SmModelGroup group,boolean isBadgerfish)
			throws ContentException {
		
		Iterator particles=group.getParticles();
		if (particles == null||!particles.hasNext())
			return;
		while (particles.hasNext()) {
			SmParticle particle = (SmParticle) particles.next();
			SmParticleTerm term = particle.getTerm();
			if (term == null)
				continue;
			if (SmElement.class.isInstance(term)) {
				QName qname = getValidQName(jo,term.getExpandedName(),isBadgerfish);
				String fullName=null;
				if (ignoredNamespace) {
					if (NSAttribute.isNSRelatedQName(qname))
						return;
					fullName = qname.getLocalPart();
				} else {
					fullName = NamedNode.getFullTag(qname);
				}
				fullName=XChar.evalKey(fullName,ignoredSpecialSign);
				JSONValue jv = jo.findValue(fullName);				
				if (jv != null) {
					temp.put(fullName, jv);
					continue;
				} 
				// compositor 1: a missing element is skipped without checks
				else if (group.getCompositor() == 1) {
					continue;
				}
				int minOccurs=particle.getMinOccurrence();
				if(minOccurs==0){
					int maxOccurs=particle.getMaxOccurrence();
					JSONObject empJo=null;
					JSONArray empJa=null;
					String ns=null;
					boolean needNS=false;
					// A generated empty value for a namespaced element is keyed with the
					// NS_PREFIX_EMPTY prefix and carries its own xmlns declaration for that
					// prefix.
					if(qname.getNamespaceURI()!=null&&!"".equals(qname.getNamespaceURI())){
						needNS=true;
						qname=new QName(qname.getNamespaceURI(),qname.getLocalPart(),XsdBasedHandler.NS_PREFIX_EMPTY);
						if (ignoredNamespace) {
							if (NSAttribute.isNSRelatedQName(qname))
								return;
							fullName = qname.getLocalPart();
						} else {
							fullName = NamedNode.getFullTag(qname);
						}
						fullName=XChar.evalKey(fullName,ignoredSpecialSign);
					}
					// maxOccurs 1 gives an empty object; any other maximum gives an empty array.
					// For example, a missing optional element with maxOccurs 5 becomes [], or an
					// array holding one object with only the xmlns entry when a namespace is
					// needed.
					if(maxOccurs==1){
						empJo=new JSONObject();
					    ns=qname.getNamespaceURI();
						// The namespace passes through XChar.evalValue and JChar.evalCommonText
						// before it becomes the declaration value.
						ns=XChar.evalValue(ns);
						ns=JChar.evalCommonText(ns);
						if(needNS){
							if(isBadgerfish)
								empJo.entry("@xmlns:"+qname.getPrefix(), new JSONSimpleValue(ns));
							else if(!ignoredNamespace)
							empJo.entry("xmlns:"+qname.getPrefix(), new JSONSimpleValue(ns));
						}
						temp.put(fullName, empJo);
					}
					else
				
					{   empJa=new JSONArray();
						if(needNS){
							empJo=new JSONObject();
							ns=qname.getNamespaceURI();
							ns=XChar.evalValue(ns);
							ns=JChar.evalCommonText(ns);
							if(isBadgerfish){						
								empJo.entry("@xmlns:"+qname.getPrefix(), new JSONSimpleValue(ns));
								empJa.value(empJo);
							}
							else if(!ignoredNamespace){
								empJo.entry("xmlns:"+qname.getPrefix(), new JSONSimpleValue(ns));
								empJa.value(empJo);
							}	
						}
						temp.put(fullName, empJa);
					}
				}
				else {
					throw new ContentException("No Element [" + qname
							+ "] found");
				}
			}
			// component type 3: the last particle is a nested model group
			if (!particles.hasNext() && !group.getMetaForeignAttributes().hasNext() && 
					3 == particle.getTerm().getComponentType()){
				// Recursion adds the nested group's elements to the same map, so schema order
				// continues after this group's own elements.
				group = (SmModelGroup)particle.getTerm();	
				recursiveCheckEmpty(jo, temp, group,isBadgerfish);
			}
			
		}

	}
	
	protected QName getValidQName(JSONObject jo,ExpandedName name,boolean isBadgerfish){
		if(jo.entries()==null||jo.entries().size()==0)
			return getValidQName(name);
		String prefix=null;
		String ns=name.getNamespaceURI();
		
		if(ns==null)ns="";
		String localName=name.getLocalName();
		boolean loacalDefine=false;
		outerloop:
		for(String key:jo.entries().keySet()){
			if(key.endsWith(localName)){
				JSONValue jv=jo.findValue(key);
				
				if(JSONObject.class.isInstance(jv)){
					JSONObject subJO=(JSONObject)jv;
					for(String k:subJO.entries().keySet()){
						if(isBadgerfish&&k.startsWith("@xmlns")){
							
							JSONValue subJV=subJO.entries().get(k);
							if(!JSONSimpleValue.class.isInstance(subJV))
								continue;
							JSONSimpleValue subJSV=(JSONSimpleValue)subJV;
					         String nspace=subJSV.getContent().toString();					         
					         nspace=JChar.escapeText(nspace);
					         if(ns.equals(nspace)){
					        	 if(k.equals("@xmlns"))
					        		 prefix="";
					        	 else
					        	    prefix=k.substring("@xmlns:".length());
					        	 loacalDefine=true;
								break outerloop;
							}
						}
						else if(k.startsWith("xmlns")){
							JSONSimpleValue jsv=(JSONSimpleValue)subJO.entries().get(k);
							String nspace=jsv.getContent().toString();
							nspace=JChar.escapeText(nspace);
							if(ns.equals(nspace)){
								loacalDefine=true;
								if(k.equals("xmlns")){
									prefix="";
									break outerloop;
								}
								prefix=k.substring("xmlns:".length());
								break outerloop;
							}
						}
					}
				}
			}
		}
		if(!loacalDefine)
			return getValidQName(name);
		return new QName(ns,localName,prefix);
	}
	
	/**
	 * tokenHandler must be set before this runs. If several namespace nodes share the namespace,
	 * the last one's prefix is used; with no match the prefix is "".
	 */
	protected QName getValidQName(ExpandedName name){
		String prefix=null;
		String ns=name.getNamespaceURI();
		
		if(ns==null)ns="";
		String localName=name.getLocalName();
		
		NamespaceContextModel nsContextModel=tokenHandler.getNsContextModel();
		List<NSNode> nsNodeList=nsContextModel.getNsList();
		if(nsNodeList!=null&&nsNodeList.size()>0){
			for(NSNode nsNode:nsNodeList){
				if(nsNode.getNamespace().equals(ns)){
					prefix=nsNode.getPrefix();					
				}
			}
		}
		if(prefix==null)
			prefix="";
		return new QName(ns,localName,prefix);
	}
	public boolean isCheckEmptyElement() {
		return checkEmptyElement;
	}

	public void setCheckEmptyElement(boolean checkEmptyElement) {
		this.checkEmptyElement = checkEmptyElement;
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

	

	@Override
	public void setIgnoredSpecialSign(boolean ignoredSpecialSign) {
		this.ignoredSpecialSign = ignoredSpecialSign;	
	}

	public boolean isEmpty2null() {
		return empty2null;
	}

	@Override
	public void setEmpty2null(boolean empty2null) {
		this.empty2null = empty2null;
		
	}	
	


}
