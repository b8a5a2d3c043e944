package com.tibco.plugin.sharepoint.ws.parameters.query;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * This class represents comparison operation.
 */
public class ComparisonOperation implements Operation {

	/**
	 * For IsNull and IsNotNull, fieldValue may be null. For every other operator it is expected to
	 * be set, since toXmlNode writes it.
	 */
	protected QueryEnum.Operator operator;

	protected FieldRef fieldRef;
	
	protected FieldValue fieldValue;

	/**
	 * Constructor of ComparisonOperation.
	 * 
	 * @param _operator
	 *            an operator value defined in QueryEnum.Operator.
	 * @param _fieldName
	 *            field name
	 * @param _fieldType
	 *            field type
	 * @param _fieldValue
	 *            field value
	 */
	public ComparisonOperation(QueryEnum.Operator _operator, String _fieldName,
			String _fieldType, String _fieldValue) {
		// The name and type must both be non-empty. The value may be null, which leaves the Value
		// element without content.
		if (_fieldName == null || _fieldName.length() == 0)
			throw new RuntimeException("argument _fieldName is empty");
		if (_fieldType == null || _fieldType.length() == 0)
			throw new RuntimeException("argument _fieldType is empty");

		this.operator = _operator;
		this.fieldRef = new FieldRef(_fieldName);
		this.fieldValue = new FieldValue(_fieldType, _fieldValue);
	}

	/**
	 * Constructor of ComparisonOperation.
	 * @param _operator
	 * @param field it could not be null
	 * @param value null for IsNull and IsNotNull
	 */
	public ComparisonOperation(QueryEnum.Operator _operator, FieldRef field,
			FieldValue value) {
		if (field == null)
			throw new RuntimeException("argument is null ");
		this.operator = _operator;
		this.fieldRef = field;
		this.fieldValue = value;
	}

	/**
	 * Constructor of ComparisonOperation.
	 * 
	 * @param xmlNode
	 *            xml elemment starting with a operator such as Eq, Contains, etc
	 * @throws DocumentException
	 */
	public ComparisonOperation(Element xmlNode) throws DocumentException {
		if (xmlNode == null)
			throw new RuntimeException("argument [xmlNode] is null");
		// The element name must match an Operator constant exactly, case included, e.g. "Eq" or
		// "BeginsWith".
		String opName = xmlNode.getName();
		QueryEnum.Operator tagOP = QueryEnum.Operator.valueOf(opName);
		if (tagOP == null)
			throw new DocumentException("the operator name[" + opName
					+ "] cannot be resolved ");
		this.operator = tagOP;

		// Only the first FieldRef child and the first Value child are read.
		Element fieldNode = xmlNode.element("FieldRef");
		if (fieldNode == null)
			throw new DocumentException("cannot find FieldRef");
		this.fieldRef = new FieldRef(fieldNode);
		
		Element ValueNode = xmlNode.element("Value");
		if (ValueNode != null) {
			this.fieldValue = new FieldValue(ValueNode);
		} else {//if nothing inside Value element, legal only when operator=IsNull or operator=IsNotNull;
			if (operator.equals(QueryEnum.Operator.IsNull)
					|| operator.equals(QueryEnum.Operator.IsNotNull)){
				//it's okay
			}else
				throw new DocumentException("cannot find FieldValue of " + fieldRef.getName());
		}
	}

	/**
	 * Resolve this operation to Xml text.
	 * 
	 * @return String.
	 */
	@Override
	public String toString() {
		Element xmlNode = toXmlNode();
		return xmlNode.asXML();
	}

	/**
	 * Resolve this operation to Xml node.
	 * 
	 * @return a node of org.dom4j.Element.
	 */
	@Override
	public Element toXmlNode() {
		Document xDoc = DocumentHelper.createDocument();
		// The element is named after the operator and wraps FieldRef, then Value, e.g.
		// <Eq><FieldRef Name="Title"/><Value Type="Text">foo</Value></Eq>.
		Element root = xDoc.addElement(operator.name());
		root.add(fieldRef.toXmlNode());
		if (operator.equals(QueryEnum.Operator.IsNull)
				|| operator.equals(QueryEnum.Operator.IsNotNull)) {
			//do nothing
		} else {
			root.add(fieldValue.toXmlNode());
		}
		// A detached copy is returned so the caller can add it to another document.
		return root.createCopy();
	}

	/**
	 * Check if this operation is valid.
	 */
	public boolean validate() {
		// The null-check operators need no value, so they are valid without one.
		if (operator.equals(QueryEnum.Operator.IsNull)
				|| operator.equals(QueryEnum.Operator.IsNotNull)) {
			return true;
		}
		if (fieldValue == null)
			return false;
		if (fieldValue == null)
			return false;
		return true;
	}
	/**
	 * Get type of this operation. 
	 * @return com.tibco.plugin.sharepoint.ws.parameters.query.QueryEnum.OperationType, which is OperationType.Operation here.
	 */
	@Override
	public QueryEnum.OperationType getOperationType() {
		return QueryEnum.OperationType.Operation;
	}
	/**
	 * A human readable display text.
	 */
	@Override
	public String getDisplayText() {
		// Example: Eq on Title with text foo gives "[Title]", then the operator's character, then
		// "[<Value Type="Text">foo</Value>]".
		String text="["+this.fieldRef.getName()+"]"+QueryEnum.Operator.toCharacter(this.operator);
		if(this.operator !=QueryEnum.Operator.IsNull && this.operator !=QueryEnum.Operator.IsNotNull){
			text+="["+this.fieldValue+"]";
		}
		return text;
	}
	/**
	 * Get children array of this operation.
	 * return a empty array.
	 */
	@Override
	public Operation[] getChildren() {
		// A comparison is a leaf in the operation tree.
		return new Operation[0];
	}

	/*
	 * return field name this operation is containing
	 */
	public String getfieldName() {
		// Returns an empty string rather than null when no FieldRef is set.
		return this.fieldRef==null?"":this.fieldRef.getName();
	}
}
