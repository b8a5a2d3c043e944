/*
 * Represents an And or Or node with exactly two child operations, and converts between that node
 * and dom4j elements. The static parse method picks a class by element name: And and Or come back
 * here recursively, known comparison names go to ComparisonOperation, and any other name fails.
 * toXmlNode rebuilds the element tree recursively.
 */
package com.tibco.plugin.sharepoint.ws.parameters.query;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * And or Or of two operations.
 */
public class LogicalOperation implements Operation {

	protected QueryEnum.LogicalOperator operator;
	protected Operation operation1;
	protected Operation operation2;

	public LogicalOperation(QueryEnum.LogicalOperator _operator, Operation _operation1, Operation _operation2) {
		// Rejecting null operands here lets toXmlNode recurse into both children without checks.
		if (_operation1 == null || _operation2 == null)
			throw new RuntimeException("argument is null ");
		this.operator = _operator;
		this.operation1 = _operation1;
		this.operation2 = _operation2;
	}

	/** Reads an And or Or element with its two operations. */
	public LogicalOperation(Element xmlNode) throws DocumentException {
		// valueOf requires the element name to be exactly And or Or. parse only calls this
		// constructor for those two names.
		this.operator = QueryEnum.LogicalOperator.valueOf(xmlNode.getName());
		java.util.List<Element> children = xmlNode.elements();
		// A CAML And or Or takes exactly two operands, so three conditions must be nested, as in
		// And(a, And(b, c)).
		if (children.size() != 2)
			throw new DocumentException(xmlNode.getName() + " needs two operations");
		this.operation1 = parse(children.get(0));
		this.operation2 = parse(children.get(1));
	}

	/** The operation of a CAML element. */
	static Operation parse(Element xmlNode) throws DocumentException {
		String name = xmlNode.getName();
		if (name.equals("And") || name.equals("Or")) {
			return new LogicalOperation(xmlNode);
		}
		try {
			// Only checks the name; the result is discarded. "Contains" passes, while an unknown
			// name such as "Like" becomes a DocumentException.
			QueryEnum.Operator.valueOf(name);
		} catch (IllegalArgumentException e) {
			throw new DocumentException("the operator name[" + name + "] cannot be resolved ");
		}
		return new ComparisonOperation(xmlNode);
	}

	@Override
	public Element toXmlNode() {
		Element root = DocumentHelper.createElement(operator.name());
		root.add(operation1.toXmlNode());
		root.add(operation2.toXmlNode());
		return root;
	}

	@Override
	public String toString() {
		// An And over two Eq nodes comes out as <And><Eq>…</Eq><Eq>…</Eq></And>.
		return toXmlNode().asXML();
	}

	@Override
	public QueryEnum.OperationType getOperationType() {
		return QueryEnum.OperationType.LogicalOperation;
	}

	@Override
	public String getDisplayText() {
		return operator.name();
	}

	@Override
	public Operation[] getChildren() {
		return new Operation[] { operation1, operation2 };
	}
}
