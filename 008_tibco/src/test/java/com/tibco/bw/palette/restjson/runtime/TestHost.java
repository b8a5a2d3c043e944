/*
 * Plays the engine for activity tests by serving as both the activity context and the process
 * context, on DOM nodes from one genxdm DomContext. Tests set configuration features by name with
 * set and parse their input text with input. They may also set inputType before running the
 * activity; getActivityInputType then reports that definition and otherwise falls back to the
 * interface default. The fixed names and version only answer what the contexts ask for.
 */
package com.tibco.bw.palette.restjson.runtime;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ProcessContext;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.eclipse.emf.ecore.EObject;
import org.genxdm.ProcessingContext;
import org.genxdm.dom.DomContext;
import org.genxdm.xs.components.ElementDefinition;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The engine's part for the activity tests: context of the activity and of its job, on DOM nodes.
 */
class TestHost implements ActivityContext<Node>, ProcessContext<Node> {

	/**
	 * One DomContext serves parsing, writing and the processing context the activity asks for, so
	 * all nodes belong to the same model.
	 */
	private final DomContext xml = new DomContext();

	/**
	 * The activity's input type, when a test gives one.
	 */
	ElementDefinition inputType;

	static void set(EObject config, String feature, Object value) {
		// Looks up the feature by name on the object's EClass and sets it through EMF's reflective
		// eSet.
		config.eSet(config.eClass().getEStructuralFeature(feature), value);
	}

	Node input(String text) throws IOException {
		// Parses the text into a new document and returns its root element, which is the node the
		// tests pass to execute.
		return ((Document) xml.newDocumentHandler().parse(new InputSource(new StringReader(text)), null))
				.getDocumentElement();
	}

	String write(Node node) throws IOException {
		StringWriter out = new StringWriter();
		xml.newDocumentHandler().write(out, node);
		return out.toString();
	}

	/**
	 * Text of the first element of that name below the node.
	 */
	String text(Node node, String name) {
		// If node is not an element, the cast throws ClassCastException. If no descendant has that
		// name, item(0) is null and getTextContent throws NullPointerException.
		return ((org.w3c.dom.Element) node).getElementsByTagName(name).item(0).getTextContent();
	}

	@Override
	public String getActivityName() {
		return "test";
	}

	@Override
	public String getProcessName() {
		return "test";
	}

	@Override
	public String getDeploymentUnitName() {
		return "test";
	}

	@Override
	public String getDeploymentUnitVersion() {
		return "1.0";
	}

	@Override
	public ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}

	@Override
	public ElementDefinition getActivityOutputType() {
		return () -> "urn:test:json";
	}

	@Override
	public ElementDefinition getActivityInputType() {
		// When no test has set inputType, the interface's default method supplies the answer.
		return inputType != null ? inputType : ActivityContext.super.getActivityInputType();
	}

	@Override
	public ProcessingContext<Node> getXMLProcessingContext() {
		return xml;
	}
}
