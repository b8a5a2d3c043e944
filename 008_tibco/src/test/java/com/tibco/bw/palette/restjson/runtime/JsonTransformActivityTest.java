/*
 * Runs the JSON Transform activity on DOM inputs wrapped in an input element and compares the
 * whitespace-free JSON result. The transform spec comes either as a file path in the configuration
 * or as SpecContent in the input. A truncated JSON input must raise a transform fault whose
 * message starts with its code.
 */
package com.tibco.bw.palette.restjson.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.palette.restjson.model.restjson.JsonTransform;
import com.tibco.bw.palette.restjson.model.restjson.RestjsonFactory;
import com.tibco.bw.palette.restjson.runtime.exceptions.JsonTransformException;

import java.io.File;

import org.junit.Test;
import org.w3c.dom.Node;

public class JsonTransformActivityTest {

	private final TestHost host = new TestHost();

	/**
	 * spec is a file path or null. The null cases in these tests supply the spec as a SpecContent
	 * element next to JsonInput.
	 */
	private String transform(String spec, String input) throws Exception {
		JsonTransform config = RestjsonFactory.eINSTANCE.createJsonTransform();
		TestHost.set(config, "transformSpec", spec);
		JsonTransformActivity<Node> activity = new JsonTransformActivity<Node>();
		activity.activityConfig = config;
		activity.setActivityContext(host);
		activity.init();
		Node output = activity.execute(host.input("<input>" + input + "</input>"), host);
		return output.getTextContent().replaceAll("\\s", "");
	}

	@Test
	public void transformsWithSpecFromConfiguration() throws Exception {
		// The classpath resource is turned into an absolute file path, and that path, not the spec
		// text, is stored as transformSpec.
		String spec = new File(getClass().getResource("/json/shift-spec.json").toURI()).getAbsolutePath();
		assertEquals("{\"buyer\":\"Ann\",\"lines\":[1,2]}",
				transform(spec, "<JsonInput>{\"customer\":{\"name\":\"Ann\"},\"items\":[1,2]}</JsonInput>"));
	}

	@Test
	public void transformsWithSpecFromInput() throws Exception {
		// The shift spec maps order to id, so {"order":5} becomes {"id":5}.
		assertEquals("{\"id\":5}", transform(null, "<JsonInput>{\"order\":5}</JsonInput>"
				+ "<SpecContent>[{\"operation\":\"shift\",\"spec\":{\"order\":\"id\"}}]</SpecContent>"));
	}

	@Test
	public void invalidInputJsonRaisesTransformFault() throws Exception {
		try {
			// The input JSON is cut off after the colon, so the activity must raise
			// JsonTransformException and not produce output.
			transform(null, "<JsonInput>{\"order\":</JsonInput>"
					+ "<SpecContent>[{\"operation\":\"shift\",\"spec\":{\"order\":\"id\"}}]</SpecContent>");
			fail("no fault");
		} catch (JsonTransformException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("BW-RESTJSON-100045"));
		}
	}
}
