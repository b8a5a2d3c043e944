/*
 * Drives the Render JSON activity end to end against a test host. Each test builds an EMF
 * configuration, initializes a fresh activity on it, runs it on a DOM input, and compares the JSON
 * text of the output node with all whitespace removed. The cases cover the generic path from an
 * embedded XML string, Badgerfish notation with and without the root, numeric parsing switched on
 * by a system property, rendering against a schema input type set on the host, and the fault
 * raised for malformed XML.
 */
package com.tibco.bw.palette.restjson.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.palette.restjson.model.restjson.JsonRender;
import com.tibco.bw.palette.restjson.model.restjson.RestjsonFactory;
import com.tibco.bw.palette.restjson.runtime.exceptions.JsonRenderException;

import org.junit.Test;
import org.w3c.dom.Node;

public class JsonRenderActivityTest {

	private final TestHost host = new TestHost();

	/**
	 * Wraps the XML in a CDATA section inside input/xmlString, so it reaches the activity as one
	 * string rather than as child elements, and picks the Generic schema type.
	 */
	private String render(boolean badgerfish, boolean removeRoot, String xml) throws Exception {
		return render("Generic", badgerfish, removeRoot, "<input><xmlString><![CDATA[" + xml + "]]></xmlString></input>");
	}

	private String render(String schemaType, boolean badgerfish, boolean removeRoot, String input) throws Exception {
		JsonRender config = RestjsonFactory.eINSTANCE.createJsonRender();
		TestHost.set(config, "schemaType", schemaType);
		// The feature is looked up by this exact name in the configuration's EClass, so the string
		// must match the model's feature name as it stands.
		TestHost.set(config, "bagerfish", badgerfish);
		TestHost.set(config, "removeRoot", removeRoot);
		JsonRenderActivity<Node> activity = new JsonRenderActivity<Node>();
		// Configuration and context are both in place before init is called, and init runs before
		// execute, for every case.
		activity.activityConfig = config;
		activity.setActivityContext(host);
		activity.init();
		Node output = activity.execute(host.input(input), host);
		// Stripping whitespace makes the comparison ignore formatting, but it also removes any
		// spaces inside string values.
		return output.getTextContent().replaceAll("\\s", "");
	}

	@Test
	public void rendersXmlToJson() throws Exception {
		assertEquals("{\"order\":{\"id\":\"7\",\"item\":[\"a\",\"b\"]}}",
				render(false, false, "<order><id>7</id><item>a</item><item>b</item></order>"));
	}

	@Test
	public void rendersBadgerfishWithoutRoot() throws Exception {
		assertEquals("{\"@id\":\"7\",\"$\":\"text\"}", render(true, true, "<order id=\"7\">text</order>"));
	}

	@Test
	public void rendersDigitsTooLongForALongAsText() throws Exception {
		// The property is cleared in finally so that later tests in the same JVM render with the
		// default. The 20-digit id is larger than Long.MAX_VALUE (19 digits), so it stays a
		// string, while qty 3 becomes a number.
		System.setProperty("com.tibco.bw.rest.renderjson.generic.parseDataTypes", "true");
		try {
			assertEquals("{\"order\":{\"id\":\"12345678901234567890\",\"qty\":3}}",
					render(false, false, "<order><id>12345678901234567890</id><qty>3</qty></order>"));
		} finally {
			System.clearProperty("com.tibco.bw.rest.renderjson.generic.parseDataTypes");
		}
	}

	@Test
	public void rendersAgainstSchemaTypes() throws Exception {
		// With inputType set, the host reports this schema as the input type. As a result, id
		// comes out as the number 7 and item as an array even though it occurs once. The XML here
		// sits in CDATA directly under input.
		host.inputType = OrderSchema.order();
		assertEquals("{\"order\":{\"id\":7,\"item\":[\"a\"]}}",
				render("jsonSchema", false, false, "<input><![CDATA[<order><id>7</id><item>a</item></order>]]></input>"));
	}

	@Test
	public void rendersBadgerfishAgainstSchemaTypes() throws Exception {
		host.inputType = OrderSchema.order();
		assertEquals("{\"order\":{\"id\":{\"$\":7},\"item\":[{\"$\":\"a\"}]}}",
				render("Xsd", true, false, "<order><id>7</id><item>a</item></order>"));
	}

	@Test
	public void rendersRepeatedWildcardElementsWithChildren() throws Exception {
		// order(true) adds an unbounded wildcard after item. Both ext elements match it, and the
		// expected output keys the second one as ext#1, with its child a nested inside.
		host.inputType = OrderSchema.order(true);
		assertEquals("{\"order\":{\"id\":{\"$\":7},\"item\":[{\"$\":\"a\"}],\"ext\":{\"$\":\"x\"},\"ext#1\":{\"a\":{\"$\":\"1\"}}}}",
				render("Xsd", true, false, "<order><id>7</id><item>a</item><ext>x</ext><ext><a>1</a></ext></order>"));
	}

	@Test
	public void malformedXmlRaisesRenderFault() throws Exception {
		try {
			// The id element is never closed, so the parse fails and the activity must throw
			// JsonRenderException, not return output.
			render(false, false, "<order><id>7</order>");
			fail("no fault");
		} catch (JsonRenderException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("does not match"));
		}
	}
}
