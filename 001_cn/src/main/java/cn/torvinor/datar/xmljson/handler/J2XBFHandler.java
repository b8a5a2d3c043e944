/*
 * Converts JSON to XML using Badgerfish key markers by overriding the J2XHandler hooks that
 * classify keys and handle namespaces. In strict mode, the default, only the exact key "@xmlns"
 * declares namespaces: its "$" entry gives the default namespace and any other entry x gives
 * "xmlns:x". Strict mode also keeps "#" suffixes in tag names. Otherwise key tests match on
 * prefixes, suffixes are cut off, and namespace work goes to the base class. loadNamespaces loads
 * the declarations into the NamespaceContext and returns a layer number, or -1; handleNamespace
 * takes such a layer and writes only the prefixes found in it as attributes.
 */
package cn.torvinor.datar.xmljson.handler;

import cn.torvinor.datar.json.JSONChar;
import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.json.model.JSONObject;
import cn.torvinor.datar.json.model.JSONValue;
import cn.torvinor.datar.util.Strings;
import cn.torvinor.datar.xml.XmlChar;
import cn.torvinor.datar.xml.model.XmlElement;
import cn.torvinor.datar.xml.model.XmlFactory;
import cn.torvinor.datar.xml.model.XmlNameNode;
import cn.torvinor.datar.xml.ns.NamespaceContext;
import cn.torvinor.datar.xmljson.Badgerfish;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class J2XBFHandler extends J2XHandler {
	private boolean strictBadgerfish = true;
	/**
	 * Writes every declared namespace as an attribute, even one already bound; it can only be
	 * switched on while strict mode is on.
	 */
	private boolean lightWeightXmlns;
	
	public J2XBFHandler(){
		this(null);
	}

	public J2XBFHandler(XmlFactory xmlFactory){
		super(xmlFactory);
	}
	
	@Override
	protected int loadNamespaces(JSONObject jo, NamespaceContext nsContext){
		if(strictBadgerfish){
			Iterator<Map.Entry<String, JSONDocument>> iter = jo.entryIterator();
			while(iter.hasNext()){
				Map.Entry<String, JSONDocument> entry = iter.next();
				// Only the first namespace key in the object is handled, because the method
				// returns right after it.
				if(isNamespaceKey(entry.getKey())){
					// Passed negated to loadNamespace, so only the first call for this object gets
					// true; it also decides whether a layer number or -1 is returned.
					boolean hasIncremented = false;
					if(JSONObject.class.isInstance(entry.getValue())){
						JSONObject subJO = (JSONObject)entry.getValue();
						Iterator<Map.Entry<String, JSONDocument>> nsIter = subJO.entryIterator();
						while(nsIter.hasNext()){
							Map.Entry<String, JSONDocument> e = nsIter.next();
							if(JSONValue.class.isInstance(e.getValue())){
								JSONValue jv = (JSONValue)e.getValue();
								String nsKey = getNamespaceKey(e.getKey());
								String ns = XmlChar.validateText(jv.getValue().toString(), 
										xmlFactory.getValidator().getDefaultValidator().isReplaceInvalid());
								ns = JSONChar.unescape(ns, true);
								ns = ns.replaceAll("\\\\+/", "/");
								String prefix = XmlNameNode.getPrefix(nsKey);
								if(lightWeightXmlns){
									nsContext.loadNamespace(nsKey, ns, !hasIncremented);
									hasIncremented = true;
								}else{
									// Outside lightweight mode, a prefix already bound to the same
									// URI is skipped, so no duplicate declaration is loaded.
									if(!nsContext.hasDefinedNS(prefix, ns)){
										nsContext.loadNamespace(nsKey, ns, !hasIncremented);
										hasIncremented = true;
									}
								}
							}
						}
					}
					
					return hasIncremented ? nsContext.getCurrentLayer() : -1;
				}
			}
			return -1;
		}
		
		return super.loadNamespaces(jo, nsContext);
	}
	
	@Override
	protected void handleNamespace(String key, JSONDocument jdoc, XmlElement elem, int nsLayer, NamespaceContext nsContext){
		if(strictBadgerfish){
			if(JSONObject.class.isInstance(jdoc)){
				JSONObject jo = (JSONObject)jdoc;
				Iterator<Map.Entry<String, JSONDocument>> iter = jo.entryIterator();
				while(iter.hasNext()){
					Map.Entry<String, JSONDocument> entry = iter.next();
					if(JSONValue.class.isInstance(entry.getValue())){
						JSONValue jv = (JSONValue)entry.getValue();
						String nsKey = this.getNamespaceKey(entry.getKey());
						String ns = XmlChar.validateText(jv.getValue().toString(), 
								xmlFactory.getValidator().getDefaultValidator().isReplaceInvalid());
						ns = JSONChar.unescape(ns, true);
						ns = ns.replaceAll("\\\\+/", "/");
						if(lightWeightXmlns){
							QName name = nsContext.getQName(nsKey);
							xmlFactory.attribute(elem, name, ns);
						}else{
							// With -1 nothing is written; otherwise only prefixes present in that
							// layer, i.e. those loadNamespaces actually loaded, become xmlns
							// attributes.
							if(nsLayer != -1){
								Map<String, String> nsMap = nsContext.getNamespaces(nsLayer);
								String prefix = XmlNameNode.getPrefix(nsKey);
								if(nsMap.containsKey(prefix)){
									QName name = nsContext.getQName(nsKey);
									xmlFactory.attribute(elem, name, ns);
								}
							}
						}
					}
				}
			}
		}else{
			super.handleNamespace(key, jdoc, elem, nsLayer, nsContext);
		}
	}
	
	@Override
	protected boolean isElementTag(String key) {
		// CDATA keys are not tested here; in non-strict mode "$$" keys start with "$" and so count
		// as text.
		if(!isAttributeKey(key) && !isTextKey(key)){
			return true;
		}
		return false;
	}

	@Override
	protected String getElementTag(String key) {
		if(strictBadgerfish){
			return key;
		}else{
			// E.g. "item#2" gives the tag "item".
			int index = key.indexOf("#");
			if(index == -1){
				return key;
			}else{
				return key.substring(0, index);
			}
		}
	}

	@Override
	protected boolean isNamespaceKey(String key) {
		if(Strings.isEmpty(key)){
			return false;
		}
		if(strictBadgerfish){
			return Badgerfish.KEY_XMLNS.equals(key);
		}else{
			return key.startsWith(Badgerfish.KEY_XMLNS);
		}
	}

	@Override
	protected String getNamespaceKey(String key) {
		if(Strings.isEmpty(key)){
			// An empty key stands for the default namespace.
			return "xmlns";
		}
		if(strictBadgerfish){
			if(Badgerfish.KEY_TEXT.equals(key)){
				return "xmlns";
			}else{
				// E.g. the entry "x" inside the @xmlns object gives "xmlns:x"; "$" gives plain
				// "xmlns".
				return new StringBuilder("xmlns:").append(key).toString();
			}
		}else{
			// Drops the "@" and any "#n" suffix, so "@xmlns:x#1" gives "xmlns:x".
			int index = key.indexOf(Badgerfish.KEY_PREFIX_ORDER);
			if(index == -1){
				return key.substring(Badgerfish.KEY_PREFIX_ATTRIBUTE.length());
			}
			return key.substring(Badgerfish.KEY_PREFIX_ATTRIBUTE.length(), index);
		}
	}

	@Override
	protected boolean isAttributeKey(String key) {
		return key.startsWith(Badgerfish.KEY_PREFIX_ATTRIBUTE);
	}

	@Override
	protected String getAttributeKey(String key) {
		if(strictBadgerfish){
			return key.substring(Badgerfish.KEY_PREFIX_ATTRIBUTE.length());
		}else{
			int index = key.indexOf(Badgerfish.KEY_PREFIX_ORDER);
			if(index == -1){
				return key.substring(Badgerfish.KEY_PREFIX_ATTRIBUTE.length());
			}
			return key.substring(Badgerfish.KEY_PREFIX_ATTRIBUTE.length(), index);
		}
	}
	
	@Override
	protected boolean isTextKey(String key) {
		// Keys the base handler sees as text stay text in both modes.
		if(super.isTextKey(key)){
			return true;
		}
		if(strictBadgerfish){
			return key.equals(Badgerfish.KEY_TEXT);
		}
		return key.startsWith(Badgerfish.KEY_TEXT);
	}

	@Override
	protected boolean isCDataKey(String key) {
		// Strict mode has no CDATA key, so "$$" is judged by the other key tests instead.
		if(strictBadgerfish){
			return false;
		}
		return key.startsWith(Badgerfish.KEY_CDATA);
	}

	public boolean isStrictBadgerfish() {
		return strictBadgerfish;
	}

	public void setStrictBadgerfish(boolean strictBadgerfish) {
		this.strictBadgerfish = strictBadgerfish;
	}

	public boolean isLightWeightXmlns() {
		return lightWeightXmlns;
	}

	public void setLightWeightXmlns(boolean lightWeightXmlns) {
		// Strict mode being off forces this to false; turning strict mode off later keeps the
		// flag, but only strict branches ever read it.
		lightWeightXmlns &= strictBadgerfish;
		this.lightWeightXmlns = lightWeightXmlns;
	}
}
