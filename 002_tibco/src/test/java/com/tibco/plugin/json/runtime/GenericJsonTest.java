/*
 * Checks JSONParser and JSONRender without a schema, each obtained through newInstance. Plain and
 * Badgerfish JSON parse to XML, and one XML document renders to both JSON forms. With no schema to
 * type it, id renders as the string "7".
 */
package com.tibco.plugin.json.runtime;

import static org.junit.Assert.assertEquals;

import com.tibco.plugin.json.runtime.parser.JSONParser;
import com.tibco.plugin.json.runtime.render.JSONRender;

import org.junit.Test;

/**
 * The library calls without a schema: JSON to XML and back, with and without Badgerfish.
 */
public class GenericJsonTest {

	/**
	 * Input of both render tests. parseBadgerfish expects it back exactly, while plain parse turns
	 * currency into a child element.
	 */
	private static final String XML = "<order currency=\"EUR\"><id>7</id><item>pen</item><item>ink</item></order>";

	@Test
	public void parse() throws Exception {
		// The "root" argument appears nowhere in the expected XML; the single top-level key,
		// order, becomes the root element.
		assertEquals("<order><currency>EUR</currency><id>7</id><item>pen</item><item>ink</item></order>",
				JSONParser.newInstance().parse("{\"order\":{\"currency\":\"EUR\",\"id\":7,\"item\":[\"pen\",\"ink\"]}}",
						"root", false, false, true, false, false));
	}

	@Test
	public void parseBadgerfish() throws Exception {
		// Only the first flag differs from parse, and "@currency" comes back as an attribute.
		assertEquals(XML, JSONParser.newInstance().parse("{\"order\":{\"@currency\":\"EUR\",\"id\":{\"$\":7},"
				+ "\"item\":[{\"$\":\"pen\"},{\"$\":\"ink\"}]}}", "root", true, false, true, false, false));
	}

	@Test
	public void render() throws Exception {
		assertEquals("{\"order\":{\"currency\":\"EUR\",\"id\":\"7\",\"item\":[\"pen\",\"ink\"]}}",
				JSONRender.newInstance().render(XML, false, false, false, false, false, true, false, false));
	}

	@Test
	public void renderBadgerfish() throws Exception {
		assertEquals("{\"order\":{\"@currency\":\"EUR\",\"id\":{\"$\":\"7\"},\"item\":[{\"$\":\"pen\"},{\"$\":\"ink\"}]}}",
				JSONRender.newInstance().render(XML, false, true, false, false, false, false, false, false));
	}
}
