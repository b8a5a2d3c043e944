/*
 * Runs JsonParserActivity end to end: each test makes a JsonParser configuration through the
 * factory, sets its schema type and Badgerfish flag, initialises the activity against a TestHost,
 * and executes it on an input document whose jsonString holds the JSON. Cases cover plain and
 * Badgerfish conversion in Generic mode, Badgerfish into the output element in Xsd mode, and a
 * fault on truncated JSON.
 */
package com.tibco.bw.palette.restjson.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.palette.restjson.model.restjson.JsonParser;
import com.tibco.bw.palette.restjson.model.restjson.RestjsonFactory;
import com.tibco.bw.palette.restjson.runtime.exceptions.JsonParserException;

import org.junit.Test;
import org.w3c.dom.Node;

public class JsonParserActivityTest {

	private final TestHost host = new TestHost();

	private Node parse(boolean badgerfish, String json) throws Exception {
		return parse("Generic", badgerfish, json);
	}

	private Node parse(String schemaType, boolean badgerfish, String json) throws Exception {
		JsonParser config = RestjsonFactory.eINSTANCE.createJsonParser();
		TestHost.set(config, "schemaType", schemaType);
		TestHost.set(config, "bagerfish", badgerfish);
		JsonParserActivity<Node> activity = new JsonParserActivity<Node>();
		activity.activityConfig = config;
		activity.setActivityContext(host);
		activity.init();
		// The CDATA section keeps the JSON's quotes and braces from being read as XML markup.
		return activity.execute(host.input("<input><jsonString><![CDATA[" + json + "]]></jsonString></input>"), host);
	}

	@Test
	public void parsesJsonToXml() throws Exception {
		Node output = parse(false, "{\"order\":{\"id\":7,\"item\":[\"a\",\"b\"]}}");
		assertEquals("output", output.getLocalName());
		// In Generic mode the XML comes back as the text content of output; a JSON array becomes
		// repeated elements of one name.
		assertEquals("<order><id>7</id><item>a</item><item>b</item></order>", output.getTextContent().trim());
	}

	@Test
	public void parsesBadgerfishToXml() throws Exception {
		Node output = parse(true, "{\"order\":{\"@id\":\"7\",\"$\":\"text\"}}");
		// "@id" becomes an attribute and "$" the element's text.
		assertEquals("<order id=\"7\">text</order>", output.getTextContent().trim());
	}

	@Test
	public void parsesBadgerfishIntoOutputElement() throws Exception {
		Node output = parse("Xsd", true, "{\"order\":{\"@id\":\"7\",\"item\":{\"$\":\"a\"}}}");
		// In Xsd mode the root key's content fills output itself, in namespace urn:test:json,
		// while item is in no namespace. Whitespace between tags is removed before comparing.
		assertEquals("<output xmlns=\"urn:test:json\" id=\"7\"><item xmlns=\"\">a</item></output>",
				host.write(output).replaceAll(">\\s+<", "><").trim());
	}

	@Test
	public void malformedJsonRaisesParseFault() throws Exception {
		try {
			parse(false, "{\"order\":");
			fail("no fault");
		} catch (JsonParserException e) {
			// Only the fault code at the start of the message is checked.
			assertTrue(e.getMessage(), e.getMessage().startsWith("BW-RESTJSON-100016"));
		}
	}
}
