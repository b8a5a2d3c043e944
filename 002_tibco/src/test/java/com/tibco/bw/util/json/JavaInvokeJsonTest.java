/*
 * Runs the ParseJSON and RenderJSON helpers end to end against the Purchase schema. Plain and
 * Badgerfish JSON must both parse to one fixed XML document. That document must render back to
 * both JSON forms, and truncated input of either kind must fail.
 */
package com.tibco.bw.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.palette.shared.java.BWActivityContext;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ModuleResource;
import com.tibco.bw.util.json.parse.ParseJSON;
import com.tibco.bw.util.json.render.RenderJSON;

import java.lang.reflect.Method;

import org.genxdm.ProcessingContext;
import org.genxdm.xs.components.ElementDefinition;
import org.junit.Test;

import cn.torvinor.datar.exception.ParserException;

/**
 * The Invoke-Java helpers, joined the way the engine joins them: the activity context goes in
 * through the method marked @BWActivityContext, then the helper method is called. The module's
 * files are the test resources under json-module.
 */
public class JavaInvokeJsonTest {

	/**
	 * A module path, resolved under /json-module by the module resource that join builds.
	 */
	private static final String SCHEMA = "/Schemas/Purchase.xsd";

	/**
	 * Serves both directions: it is the expected output of each parse test and the input of each
	 * render test. The currency is an attribute and item is repeated twice.
	 */
	private static final String XML = "<purchase><order currency=\"EUR\"><id>7</id><paid>true</paid>"
			+ "<item>pen</item><item>ink</item></order></purchase>";

	static <T> T join(T helper) throws Exception {
		ActivityContext<Object> context = new ActivityContext<Object>() {
			public String getActivityName() {
				return "Invoke";
			}

			public String getProcessName() {
				return "test";
			}

			public String getDeploymentUnitName() {
				return "test";
			}

			public String getDeploymentUnitVersion() {
				return "1.0";
			}

			public ClassLoader getClassLoader() {
				return helper.getClass().getClassLoader();
			}

			public ElementDefinition getActivityOutputType() {
				return null;
			}

			public ProcessingContext<Object> getXMLProcessingContext() {
				return null;
			}

			public ModuleResource<Object> getModuleResource() {
				// Maps "/Schemas/Purchase.xsd" to the test resource
				// "/json-module/Schemas/Purchase.xsd"; Class.getResource gives null when no such
				// resource exists.
				return path -> JavaInvokeJsonTest.class.getResource("/json-module" + path);
			}
		};
		for (Method m : helper.getClass().getMethods()) {
			if (m.isAnnotationPresent(BWActivityContext.class)) {
				m.invoke(helper, context);
			}
		}
		return helper;
	}

	@Test
	public void parseAgainstSchema() throws Exception {
		String xml = join(new ParseJSON()).parse(
				"{\"order\":{\"currency\":\"EUR\",\"id\":7,\"paid\":true,\"item\":[\"pen\",\"ink\"]}}", SCHEMA,
				"purchase", false, false, false);
		assertEquals(XML, xml);
	}

	@Test
	public void parseBadgerfish() throws Exception {
		// The same order in Badgerfish form: "@" marks the attribute and "$" holds each element's
		// text. Only the fourth argument differs from parseAgainstSchema.
		String xml = join(new ParseJSON()).parse("{\"order\":{\"@currency\":\"EUR\",\"id\":{\"$\":7},"
				+ "\"paid\":{\"$\":true},\"item\":[{\"$\":\"pen\"},{\"$\":\"ink\"}]}}", SCHEMA, "purchase", true,
				false, false);
		assertEquals(XML, xml);
	}

	@Test(expected = ParserException.class)
	public void malformedJsonFails() throws Exception {
		// The input stops after "id":, so parse must throw the checked ParserException.
		join(new ParseJSON()).parse("{\"order\":{\"id\":", SCHEMA, "purchase", false, false, false);
	}

	/**
	 * With the first flag set, the expected JSON has no purchase key: the root element is left
	 * out.
	 */
	@Test
	public void renderAgainstSchemaWithoutRoot() throws Exception {
		String json = join(new RenderJSON()).render(XML, SCHEMA, "purchase", true, false, false, false);
		// id and paid come out as a number and a boolean, as the schema types them
		assertEquals("{\"order\":{\"currency\":\"EUR\",\"id\":7,\"paid\":true,\"item\":[\"pen\",\"ink\"]}}", json);
	}

	@Test
	public void renderBadgerfish() throws Exception {
		// The first two flags are swapped, so the root is kept and the output is Badgerfish, with
		// "@currency" and each text under "$".
		String json = join(new RenderJSON()).render(XML, SCHEMA, "purchase", false, true, false, false);
		assertEquals("{\"purchase\":{\"order\":{\"@currency\":\"EUR\",\"id\":{\"$\":7},\"paid\":{\"$\":true},"
				+ "\"item\":[{\"$\":\"pen\"},{\"$\":\"ink\"}]}}}", json);
	}

	@Test
	public void malformedXmlFails() throws Exception {
		// fail throws an AssertionError, which is not an Exception, so the catch below cannot
		// swallow it; only an exception thrown by render reaches the message check.
		try {
			join(new RenderJSON()).render("<purchase><order>", SCHEMA, "purchase", false, false, false, false);
			fail("rendered an unclosed document");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Parsing error!"));
		}
	}
}
