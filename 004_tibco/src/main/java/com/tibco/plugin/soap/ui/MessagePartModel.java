/*
 * Keeps the message part configuration of a SOAP activity as an XiNode fragment: a parts element
 * holds one partDetails child per part. Each partDetails carries string children in NAMESPACE,
 * such as partName, partSchema, partElement and partUse. The model is either built empty or loaded
 * with setModelData, then edited in place by add, modify, rename and remove, all of which find
 * parts through get. A separate list of names sets the order in which getModeldata copies parts
 * out. Static helpers turn a WSDL message or saved data into this form, and buildPartConfigList
 * turns stored parts into SoapPartConfig entries resolved through a namespace provider.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.plugin.share.soap.util.NamespaceUtils;
import com.tibco.spin.config.PartConfigList;
import com.tibco.spin.config.SoapPartConfig;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.util.EmptyIterator;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiFragment;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;

import java.util.ArrayList;
import java.util.Iterator;

public class MessagePartModel implements MessagePartConstants {

	/**
	 * Shared by every instance and by the static helpers to create fragments and elements.
	 */
	private static XiFactory xiFactory = XiFactoryFactory.newInstance();
	/**
	 * Fragment whose parts child holds the partDetails elements; null until a setModelData
	 * overload runs, and add and buildPartConfigList throw IllegalArgumentException while it is
	 * null or lacks that child.
	 */
	private XiNode modelNode;
	private ArrayList partNames;// only
									// message
									// part
									// names
	
	public void setModelData() {
		// Starts an empty model: a fragment with an empty parts element, plus a fresh empty order
		// list.
		this.modelNode = xiFactory.createFragment();
		XiNode partNodes = xiFactory.createElement(getQName("parts"));
		modelNode.appendChild(partNodes);
		partNames = new ArrayList();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes by either side are
	 * shared; getModeldata copies only the parts named here.
	 */
	public void setOrder(ArrayList partNames) {
		this.partNames = partNames;
	}
	
	public ArrayList getOrder() {
		return partNames;
	}

	/**
	 * Points the model at the given node without copying it, so later edits change the caller's
	 * tree, and rebuilds the order from the partName of each partDetails child in document order.
	 */
	public void setModelData(XiNode node) throws IllegalArgumentException {
		this.modelNode = node;
		Iterator partIter = getPartIterator();
		// The existing list is cleared rather than replaced, so a list handed in through setOrder
		// is emptied and refilled as well.
		if (partNames != null) {// erase old data and prepare to load new
								// stuff
			partNames.clear();
		} else
			partNames = new ArrayList(); // first time use of order, since we
											// are
											// here
		while (partIter.hasNext()) {
			XiNode part = (XiNode) partIter.next();
			String partName = XiChild.getString(part, getQName("partName"));
			if (partName != null)
				partNames.add(partName);
			else {
				// A part lacking a partName child aborts the load, leaving the order list holding
				// only the names read before it.
				throw new IllegalArgumentException("Null part name found");
			}
		}
	}

	/**
	 * Builds a new fragment with a fresh parts element and copies of the parts in the order of the
	 * name list, so the result is detached from the model's own nodes.
	 */
	public XiNode getModeldata() throws IllegalArgumentException {
		XiNode rootNode = xiFactory.createFragment();
		XiNode partsNode = xiFactory.createElement(getQName("parts"));
		rootNode.appendChild(partsNode);
		XiNode[] partNodes = getPartNodes();
		for (int nIdx = 0; nIdx < partNodes.length; nIdx++) {
			partsNode.appendChild(partNodes[nIdx].copy());
		}
		return rootNode;
	}

	/**
	 * Resolves each name in the order list through get; a name with no matching part throws, and a
	 * null list yields an empty array. Parts whose names are not in the list are left out, so
	 * after add, rename or remove the list must match the current names, or the part is missing or
	 * the lookup throws.
	 */
	private XiNode[] getPartNodes() throws IllegalArgumentException {
		ArrayList partsList = new ArrayList();
		
		if (partNames!=null){
		Iterator partNameIter = partNames.iterator();// first find order
		// in the partNames
		while (partNameIter.hasNext()) {
			String eachPartName = (String) partNameIter.next();
			XiNode partNode = get(eachPartName);
			if (partNode != null)
				partsList.add(partNode);
			else
				throw new IllegalArgumentException("Part name is null");
		}
		// then just maintain the order of stuff in the vector
		}
		return (XiNode[]) partsList.toArray(new XiNode[0]);
	}

	/**
	 * Linear scan of partDetails children comparing partName strings exactly. The scan returns
	 * null as soon as the searched name is null or it reaches a part without a partName child, so
	 * later parts are not examined.
	 */
	public XiNode get(String partName) throws IllegalArgumentException {
		Iterator partIter = getPartIterator();
		while (partIter.hasNext()) {
			XiNode part = (XiNode) partIter.next();
			String eachPartName = XiChild
					.getString(part, getQName("partName"));
			if (partName != null && eachPartName != null) {
				if (partName.equals(eachPartName))
					return part;
			} else
				return null;
		}
		return null;
	}

	/**
	 * Rejects null and empty names and names with a space after the first character; for example
	 * "my part" fails while "myPart" passes.
	 */
	public boolean isValidName(String name) {
		if (name == null || name.equals("") || name.indexOf (" ") > 0)
			return false;
		return true;
	}

	private String emptyIfNull(String str) {
		if (str == null)
			return "";
		return str;
	}
	
	private boolean isEmptyString(String str){
		if (str == null || str.length() == 0)
			return true;
		return false;
	}
	
	private boolean isNonEmptyNotFalse(String str){
		if (isEmptyString (str) || str.equals("false"))
			return false;
		return true;
	}
	
	/**
	 * Reports true for an unknown name. A found part is invalid when its partName is empty, or
	 * when partSchema is set but partElement is empty; for example schema "a.xsd" with no element
	 * gives false.
	 */
	public boolean isValid (String partName){
		XiNode partNode = get (partName);
		if(partNode==null)return true;
		if (isEmptyString (XiChild.getString(partNode, getQName("partName"))))
			return false;
		if(!isEmptyString (XiChild.getString(partNode, getQName("partSchema"))) && 
			isEmptyString ( XiChild.getString(partNode, getQName("partElement"))))
			return false;
		return true;
	}

	/**
	 * A null name never counts as a duplicate, since get returns null for it.
	 */
	public boolean isDuplicate (String partName){
		return get (partName)!=null;
	}
	
	/**
	 * Validates the name, then appends a new partDetails element at the end of the parts element.
	 * Null arguments are stored as empty strings, partIsInline is set to "false", and partIsType,
	 * partNamespace and partUse are left empty. No duplicate check is made and the order list is
	 * not touched; isDuplicate and setOrder cover those.
	 */
	public void add(String partName, String partSchema,
			String partElementNameSpace, String partElement)
			throws IllegalArgumentException {
		if(!isValidName (partName))
			throw new IllegalArgumentException ("Part name is invalid");
		
		XiNode part = xiFactory.createElement(getQName("partDetails"));

		XiChild.appendString(part, getQName("partName"), partName);
		
		partSchema=partSchema==null?"":partSchema;
		partElement=partElement==null?"":partElement;
		partElementNameSpace=partElementNameSpace==null?"":partElementNameSpace;
		
		
		
		XiChild.appendString(part, getQName("partSchema"), partSchema);
		XiChild.appendString(part, getQName("partElement"), partElement);
		XiChild.appendString(part, getQName("partElementNamespace"), partElementNameSpace);
		
// start to fill in empty attributes defaults too
		XiChild.appendString(part, getQName("partIsType"),emptyIfNull(null) );
		XiChild.appendString(part, getQName("partIsInline"),"false" );
		XiChild.appendString(part, getQName("partNamespace"),emptyIfNull(null) );
		XiChild.appendString(part, getQName("partUse"),emptyIfNull(null) );
		getPartsNode().appendChild(part);
	}

	/**
	 * Removes the first part with that name from the parts element; the order list still holds the
	 * name, so getModeldata throws until the list is updated.
	 */
	public void remove(String partName) throws IllegalArgumentException { 
		XiNode node = get(partName);
		if (node == null)
			throw new IllegalArgumentException("Unable to find part name : "
					+ partName);
		getPartsNode().removeChild(node);
	}

	/**
	 * Only the partName child changes; newPartName is not validated or checked for duplicates, and
	 * the order list still holds the old name.
	 */
	public void rename(String partName, String newPartName)
			throws IllegalArgumentException {
		XiNode part = get(partName);
		if (part == null)
			throw new IllegalArgumentException("Unable to find part name : "
					+ partName);
		XiChild.setString(part, getQName("partName"), newPartName);
	}

	/**
	 * Each null argument leaves that field untouched, so callers pass null for fields they do not
	 * change, while an empty string clears the field.
	 */
	public void modify(String partName, String partSchema,
			String partElementNameSpace, String partElement,
			String partNamespace, String partUse, String partIsType) throws IllegalArgumentException {
		XiNode part = get(partName);
		if (part == null)
			throw new IllegalArgumentException("Unable to find part name : "
					+ partName);
		if (partSchema != null)
			XiChild.setString(part, getQName("partSchema"), partSchema);
		if (partElementNameSpace != null)
			XiChild.setString(part, getQName("partElementNamespace"),
					partElementNameSpace);
		if (partElement != null)
			XiChild.setString(part, getQName("partElement"), partElement);
		if (partNamespace != null)
			XiChild.setString(part, getQName("partNamespace"), partNamespace);
		if (partUse != null)
			XiChild.setString(part, getQName("partUse"), partUse);
		if (partIsType != null)
			XiChild.setString(part, getQName("partIsType"), partIsType);
	}

	/**
	 * Switches a part to an inline schema only when the source is non-empty; a null or empty
	 * source leaves the part as it was, including any earlier inline setting.
	 */
	public void modify(String partName, String partInlineSchemaSource)
			throws IllegalArgumentException {
		XiNode part = get(partName);
		if (part == null)
			throw new IllegalArgumentException("Part name not found : "
					+ partName);
		if (partInlineSchemaSource != null &&
				partInlineSchemaSource.length() > 0 ){
			XiChild.setString(part, getQName("partIsInline"),"true");
			XiChild.setString(part, getQName("partInlineSchemaSource"),partInlineSchemaSource);
		}
	}

	/**
	 * Yields the partDetails children of the parts element, or an empty iterator when no model is
	 * loaded or it has no parts child, so lookups on an empty model return null instead of
	 * throwing.
	 */
	private Iterator getPartIterator() throws IllegalArgumentException {
		XiNode partNode = (modelNode != null) ? XiChild.getChild(modelNode,
				getQName("parts")) : null;

		if (partNode == null)
			return EmptyIterator.EMPTY_ITERATOR;

		Iterator partDetailsIter = XiChild.getIterator(partNode,
				getQName("partDetails"));
		return partDetailsIter;
	}

	private XiNode getPartsNode() throws IllegalArgumentException {
		return findPartsNode(modelNode);
	}

	/**
	 * Unlike getPartIterator, this throws IllegalArgumentException for a missing model or a
	 * missing parts child, so methods that write the tree fail at once.
	 */
	private XiNode findPartsNode(XiNode node) throws IllegalArgumentException {
		if (node == null)
			throw new IllegalArgumentException(
					"Invalid model for messagePartConfigField");
		XiNode nodePartsConfig = XiChild.getChild(node, getQName("parts"));
		if (nodePartsConfig == null)
			throw new IllegalArgumentException(
					"Invalid root for messagePartConfigField");
		return nodePartsConfig;
	}

	public String toString(String partName, String partSchema,
			String partElementNameSpace, String partElement) {
		return buildPartXml(partName, partSchema, partElementNameSpace,
				partElement, null);
	}

	public String toString(String partName, String partInlineSchemaSource) {
		return buildPartXml(partName, null, null, null,
				partInlineSchemaSource);
	}

	/**
	 * Writes an XML document with one partDetails element whose xmlns='' puts its children in no
	 * namespace, while the outer parts element is in NAMESPACE. partIsType is always false. With
	 * an inline source, partSchema and partElement stay empty and partIsInline is true; without
	 * one, partInlineSchemaSource is an empty element. Values are appended as given.
	 */
	private String buildPartXml(String partName, String partSchema,
			String partElementNameSpace, String partElement,
			String partInlineSchemaSource) {
		StringBuffer partXml = new StringBuffer();
		partXml.append("<?xml version='1.0' encoding='UTF-8'?>");
		partXml
				.append("<parts xmlns='" + NAMESPACE
						+ "' xmlns:xsi='"
						+ "http://www.w3.org/2001/XMLSchema-instance" + "'>");
		partXml.append("<partDetails xmlns=''><partName>");
		partXml.append(partName);
		partXml.append("</partName><partSchema>");
		if (partInlineSchemaSource == null)
			partXml.append(partSchema);
		partXml.append("</partSchema><partIsType>false</partIsType><partElement>");
		if (partInlineSchemaSource == null)
			partXml.append(partElement);
		partXml.append("</partElement><partElementNamespace>");
		if (partElementNameSpace != null)
			partXml.append(partElementNameSpace);
		if (partInlineSchemaSource == null)
			partXml.append("</partElementNamespace><partIsInline>false</partIsInline><partInlineSchemaSource/>");
		else {
			partXml.append("</partElementNamespace><partIsInline>true</partIsInline><partInlineSchemaSource>");
			partXml.append(partInlineSchemaSource);
			partXml.append("</partInlineSchemaSource>");
		}
		partXml.append("</partDetails>");
		partXml.append("</parts>");
		return partXml.toString();
	}

	/**
	 * Converts each part of a WSDL message into a partDetails element; a null message yields a
	 * fragment with an empty parts element. A part named by type gets partIsType "true", a part
	 * named by element gets "false", and the local name, namespace and schema location come from
	 * that type or element.
	 */
	public XiNode wsdlToXiFrag(WsMessage message) {
		XiNode frag = xiFactory.createFragment();
		XiNode partsNode = xiFactory.createElement(getQName("parts"));
		frag.appendChild(partsNode);
		SmSchema schema = null;
		if (message == null) {
			return frag;
		}
		// Declared outside the loop, so a part matching neither case below, or whose type or
		// element has no schema, keeps the values set for the previous part.
		String isType = "";
		String schemaLocation = "";
		String elementName = "";
		String elementNameSpace = "";
		Iterator WsMessagePartIter = message.getMessageParts();

		while (WsMessagePartIter.hasNext()) {
			WsMessagePart part = (WsMessagePart) WsMessagePartIter.next();
			XiNode partNode = xiFactory.createElement(getQName("partDetails"));

			if (part.getElementName() == null && part.getTypeName() != null) {
				isType = "true";
				elementName = part.getTypeName().getLocalName();
				elementNameSpace = part.getTypeName().getNamespaceURI();
				if (part.getType() != null) {
					schema = part.getType().getSchema();
				}
			}
			if (part.getElementName() != null && part.getTypeName() == null) {
				isType = "false";
				elementName = part.getElementName().getLocalName();
				elementNameSpace = part.getElementName().getNamespaceURI();
				if (part.getElement() != null) {
					schema = part.getElement().getSchema();
				}
			}
			
			if(schema!=null)
				schemaLocation = schema.getLocation();

			XiChild.appendString(partNode, getQName("partName"), part
					.getLocalName());
			XiChild.appendString(partNode, getQName("partIsType"), emptyIfNull(isType));
			XiChild.appendString(partNode, getQName("partIsInline"), "false");//always will be external
			XiChild.appendString(partNode, getQName("partSchema"), emptyIfNull(schemaLocation));

			XiChild.appendString(partNode, getQName("partElement"), emptyIfNull(elementName));
			XiChild.appendString(partNode, getQName("partElementNamespace"), emptyIfNull(elementNameSpace));
			XiChild.appendString(partNode, getQName("partNamespace"), emptyIfNull(null));
			XiChild.appendString(partNode, getQName("partUse"), emptyIfNull(null));
			partsNode.appendChild(partNode);
		}
		return frag;
	}

	/**
	 * Every child element of the model is named in NAMESPACE, so all lookups and writes build
	 * their names here.
	 */
	public ExpandedName getQName(String name) {
		return ExpandedName.makeName(NAMESPACE, name);
	}
	
	/**
	 * Looks up namespace theNS through the provider and asks it for the component named theName,
	 * using kind 0 when theIsElement is true and 1 otherwise; an unknown namespace gives null.
	 */
	private SmComponent findComponent (SmNamespaceProvider provider, String theLoc, 
			String theNS, String theName, boolean theIsElement){
		SmNamespace misNS=NamespaceUtils.getSmNamespace(provider,theNS);
		if (misNS==null)
			return null;
		else
			return misNS.getComponent(theIsElement ? 0 : 1, theName);
	}

	/**
	 * Turns each stored part into a SoapPartConfig in document order, skipping parts whose name
	 * fails isValidName. The component comes from partElementNamespace and partElement, with the
	 * element flag true exactly when partIsType is "true", and is null when the namespace is
	 * unknown. A part is marked encoded when partUse equals the string of WsSoapUse.ENCODED, and
	 * partNamespace is copied even when null.
	 */
	private PartConfigList buildPartConfigList(SmNamespaceProvider provider) {
		PartConfigList partConfigList = PartConfigList.create();
		// getPartsNode throws when there is no parts child, so missing data surfaces as
		// IllegalArgumentException rather than an empty list.
		XiNode partsNode = getPartsNode();
		if (partsNode == null)
			return partConfigList;
		Iterator partDetailsIter = XiChild.getIterator(partsNode,
				getQName("partDetails"));
		while (partDetailsIter.hasNext()) {
			XiNode part = (XiNode) partDetailsIter.next();
			String partName = XiChild.getString(part, getQName("partName"));
			String partSchema = XiChild.getString(part, getQName("partSchema"));
			String partElement = XiChild.getString(part, getQName("partElement"));
			String partElementNameSpace = XiChild.getString(part, getQName("partElementNamespace"));

			String partNamespace = XiChild.getString(part, getQName("partNamespace"));
			String partUse = XiChild.getString(part, getQName("partUse"));
			String partIsType = XiChild.getString(part, getQName("partIsType"));
			if (!isValidName(partName)) // part name is mandatory check
				continue;
			
			boolean isElement=false;
			if(partIsType !=null && partIsType.equals("true"))
				isElement=true;
			SmComponent resource = findComponent (provider, partSchema, partElementNameSpace, 
					partElement, isElement);
			
			
			SoapPartConfig partConfig = new SoapPartConfig(null,
					partName, resource);
			
			if (partUse !=null && WsSoapUse.ENCODED.toString().equals(partUse))
				partConfig.setEncoded();
			partConfig.setNamespace(partNamespace);

			partConfigList.add(partConfig);
		}

		return partConfigList;
	}

	/**
	 * Loads the fragment returned by getFrag into a fresh model and builds the config list from
	 * it. Data without a parts child gives an empty fragment, for which buildPartConfigList throws
	 * IllegalArgumentException.
	 */
	public static PartConfigList getParts(SmNamespaceProvider provider,XiNode theData) {
		XiNode partsNode = getFrag(theData);
		MessagePartModel model = new com.tibco.plugin.soap.ui.MessagePartModel();
		model.setModelData(partsNode);
		return model.buildPartConfigList(provider);
	}

	/**
	 * Returns the parts child of theData passed through XiFragment.copyAsFragment, or a new empty
	 * fragment when theData has no such child.
	 */
	public static XiNode getFrag(XiNode theData) {
		XiNode partsNode = XiChild.getChild(theData, ExpandedName
				.makeName(NAMESPACE, "parts"));
		if (partsNode == null) {
			partsNode = XiFactoryFactory.newInstance().createFragment();
			return partsNode;
		}
		return XiFragment.copyAsFragment(partsNode);
	}

	/**
	 * Reads the message attribute of the model node through XiDataHelper.
	 */
	public static String getMessageQName(XiNode model) {
		return XiDataHelper.getAttribute(model, "message");
	}
}
