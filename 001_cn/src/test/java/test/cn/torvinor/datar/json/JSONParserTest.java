/*
 * Round-trip tests for JSONParser. Each test parses a JSON resource read as UTF-8, formats the
 * resulting document with toFormatString(0) and compares the text with an expected resource. Three
 * tests use the same file as input and expectation, so formatting must reproduce the source text
 * exactly. testEscaping compares against a separate expected file. Resources are looked up
 * relative to the test class's package and closed in finally blocks.
 */
package test.cn.torvinor.datar.json;

import cn.torvinor.datar.json.JSONParser;
import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.util.Asserts;
import cn.torvinor.datar.util.Strings;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.junit.Test;

public class JSONParserTest {

	@Test
	public void testParse_nullempty() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			// The same resource is opened twice because the parser consumes one stream while the
			// other supplies the expected text.
			inStream = this.getClass().getResourceAsStream("data/nullempty.json");
			expectedStream = this.getClass().getResourceAsStream("data/nullempty.json");

			JSONParser parser = JSONParser.newInstance();
			JSONDocument jdoc = parser.parse(new InputStreamReader(inStream, "UTF-8"));

			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			// The null checks are needed because getResourceAsStream returns null for a missing
			// resource, and the try may fail before both streams are opened.
			if (inStream != null) {
				inStream.close();
			}
			if (expectedStream != null) {
				expectedStream.close();
			}
		}
	}

	@Test
	public void testParse() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/parse.json");
			expectedStream = this.getClass().getResourceAsStream("data/parse.json");

			JSONParser parser = JSONParser.newInstance();
			JSONDocument jdoc = parser.parse(new InputStreamReader(inStream, "UTF-8"));

			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null) {
				inStream.close();
			}
			if (expectedStream != null) {
				expectedStream.close();
			}
		}
	}

	@Test
	public void testParse0() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/parse0.json");
			expectedStream = this.getClass().getResourceAsStream("data/parse0.json");

			JSONParser parser = JSONParser.newInstance();
			JSONDocument jdoc = parser.parse(new InputStreamReader(inStream, "UTF-8"));

			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null) {
				inStream.close();
			}
			if (expectedStream != null) {
				expectedStream.close();
			}
		}
	}

	@Test
	public void testEscaping() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/escaping.json");
			// The input and expected files differ here, so parsing and formatting are expected to
			// rewrite escape sequences rather than echo them.
			expectedStream = this.getClass().getResourceAsStream("data/escaping-expected.json");

			JSONParser parser = JSONParser.newInstance();
			JSONDocument jdoc = parser.parse(new InputStreamReader(inStream, "UTF-8"));

			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null) {
				inStream.close();
			}
			if (expectedStream != null) {
				expectedStream.close();
			}
		}
	}
}
