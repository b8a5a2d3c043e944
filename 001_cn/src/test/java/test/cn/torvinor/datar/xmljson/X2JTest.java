/*
 * Checks the XML-to-JSON conversion by running an XML document through XmlParser with a handler
 * and comparing the JSON the handler built against expected text. Most tests read the same
 * resource, x2j.xml. Each one creates a fresh parser and handler and changes at most a couple of
 * options before calling parse. It then reads the finished document from the handler after parse
 * returns and compares its formatted output with a JSON resource named after that option.
 * X2JHandler tests cover the plain mapping and X2JBFHandler tests cover the Badgerfish mapping.
 * The last two tests parse short inline strings and compare the compact toString output instead.
 */
package test.cn.torvinor.datar.xmljson;

import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.util.Asserts;
import cn.torvinor.datar.util.Strings;
import cn.torvinor.datar.xml.XmlParser;
import cn.torvinor.datar.xmljson.handler.X2JBFHandler;
import cn.torvinor.datar.xmljson.handler.X2JHandler;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.junit.Test;

/**
 * No fields are shared between tests, because each test builds its own parser, handler and
 * streams, so the tests do not depend on the order they run in.
 */
public class X2JTest {

	@Test
	public void testNormal() throws Exception {
		// Both streams start as null so the finally block closes only those that were actually
		// opened; if a resource is missing, getResourceAsStream returns null and the
		// InputStreamReader constructor throws instead of parsing.
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			// A path without a leading slash is resolved by Class.getResourceAsStream relative to
			// this class's package, so the data folder sits beside this class on the test
			// classpath.
			inStream = this.getClass().getResourceAsStream("data/x2j.xml");
			expectedStream = this.getClass().getResourceAsStream("data/x2j-normal-expected.json");
			XmlParser parser = XmlParser.newInstance();
			X2JHandler handler = new X2JHandler();
			// The input is decoded explicitly as UTF-8 rather than with the platform default
			// charset, so non-ASCII text gives the same result on every machine.
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			// The document is read only after parse has returned, which is when the handler has
			// seen the whole input.
			JSONDocument jdoc = handler.getJSONDocument();
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			// Expected and actual are compared as whole strings, so layout differences in the
			// expected file count as mismatches, not just differences in content.
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null)
				inStream.close();
			if (expectedStream != null)
				expectedStream.close();
		}
	}

	@Test
	public void testNormalTagKeyForSingleText() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/x2j.xml");
			expectedStream = this.getClass().getResourceAsStream("data/x2j-normal-tagkeyforsingletext-expected.json");
			XmlParser parser = XmlParser.newInstance();
			X2JHandler handler = new X2JHandler();
			// This test and the ones below it set their handler option before parse, so the option
			// is already in force while the document is built.
			handler.setTagAskeyforSingleText(true);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			JSONDocument jdoc = handler.getJSONDocument();
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null)
				inStream.close();
			if (expectedStream != null)
				expectedStream.close();
		}
	}

	@Test
	public void testNormalIgnoreNS() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/x2j.xml");
			expectedStream = this.getClass().getResourceAsStream("data/x2j-normal-ignoreNS-expected.json");
			XmlParser parser = XmlParser.newInstance();
			X2JHandler handler = new X2JHandler();
			// Only the namespace flag is set here; the next test adds setIgnoredPrefix, so
			// comparing the two expected files isolates the effect of the prefix option.
			handler.setIgnoredNamespace(true);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			JSONDocument jdoc = handler.getJSONDocument();
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null)
				inStream.close();
			if (expectedStream != null)
				expectedStream.close();
		}
	}

	@Test
	public void testNormalIgnoreNSAndPrefix() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/x2j.xml");
			expectedStream = this.getClass().getResourceAsStream("data/x2j-normal-ignoreNSAndPrefix-expected.json");
			XmlParser parser = XmlParser.newInstance();
			X2JHandler handler = new X2JHandler();
			handler.setIgnoredNamespace(true);
			handler.setIgnoredPrefix(true);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			JSONDocument jdoc = handler.getJSONDocument();
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null)
				inStream.close();
			if (expectedStream != null)
				expectedStream.close();
		}
	}

	@Test
	public void testNormalKeepEmptyElem() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/x2j.xml");
			expectedStream = this.getClass().getResourceAsStream("data/x2j-normal-keepemptyelem-expected.json");
			XmlParser parser = XmlParser.newInstance();
			X2JHandler handler = new X2JHandler();
			// Turns on keeping empty elements; compare with the next test, which reaches empty
			// elements through the validator instead of a handler flag.
			handler.setKeepEmptyElement(true);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			JSONDocument jdoc = handler.getJSONDocument();
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null)
				inStream.close();
			if (expectedStream != null)
				expectedStream.close();
		}
	}

	@Test
	public void testNormalKeepEmptyForEmptyElem() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/x2j.xml");
			expectedStream = this.getClass().getResourceAsStream("data/x2j-normal-keepemptyforemptyelem-expected.json");
			XmlParser parser = XmlParser.newInstance();
			X2JHandler handler = new X2JHandler();
			// Changes the default validator of the handler's JSON factory rather than the handler
			// itself, with setKeepNull(false) instead of the default.
			handler.getJSONFactory().getValidator().getDefaultValidator().setKeepNull(false);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			JSONDocument jdoc = handler.getJSONDocument();
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null)
				inStream.close();
			if (expectedStream != null)
				expectedStream.close();
		}
	}

	@Test
	public void testNormalTextKey() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/x2j.xml");
			expectedStream = this.getClass().getResourceAsStream("data/x2j-normal-textkey-expected.json");
			XmlParser parser = XmlParser.newInstance();
			X2JHandler handler = new X2JHandler();
			// The custom key "-content-" replaces the handler's default key for element text, so
			// only the keys that carry text differ from the baseline output.
			handler.setTextKey("-content-");
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			JSONDocument jdoc = handler.getJSONDocument();
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null)
				inStream.close();
			if (expectedStream != null)
				expectedStream.close();
		}
	}
	
	@Test
	public void testNormalEscapeForwardslash() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/x2j.xml");
			expectedStream = this.getClass().getResourceAsStream("data/x2j-normal-escapeforwardslash-expected.json");
			XmlParser parser = XmlParser.newInstance();
			X2JHandler handler = new X2JHandler();
			// Forward-slash escaping is a validator setting on the factory, like keepNull above,
			// so it affects how string values are written rather than the structure of the tree.
			handler.getJSONFactory().getValidator().getDefaultValidator().setForwardSlashEscaping(true);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			JSONDocument jdoc = handler.getJSONDocument();
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null)
				inStream.close();
			if (expectedStream != null)
				expectedStream.close();
		}
	}

	@Test
	public void testBadgerfish() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/x2j.xml");
			expectedStream = this.getClass().getResourceAsStream("data/x2j-BF-expected.json");
			XmlParser parser = XmlParser.newInstance();
			// X2JBFHandler with all defaults; the three Badgerfish variants below each differ from
			// this output by one or two settings.
			X2JBFHandler handler = new X2JBFHandler();
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			JSONDocument jdoc = handler.getJSONDocument();
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null)
				inStream.close();
			if (expectedStream != null)
				expectedStream.close();
		}
	}

	@Test
	public void testBadgerfishIgnoreNS() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/x2j.xml");
			expectedStream = this.getClass().getResourceAsStream("data/x2j-BF-ignoreNS-expected.json");
			XmlParser parser = XmlParser.newInstance();
			X2JBFHandler handler = new X2JBFHandler();
			handler.setIgnoredNamespace(true);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			JSONDocument jdoc = handler.getJSONDocument();
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null)
				inStream.close();
			if (expectedStream != null)
				expectedStream.close();
		}
	}

	@Test
	public void testBadgerfishIgnoreNSAndPrefix() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/x2j.xml");
			expectedStream = this.getClass().getResourceAsStream("data/x2j-BF-ignoreNSAndPrefix-expected.json");
			XmlParser parser = XmlParser.newInstance();
			X2JBFHandler handler = new X2JBFHandler();
			handler.setIgnoredNamespace(true);
			// As in the plain-handler test, setting both flags here and only the namespace flag in
			// the previous test separates the effect of the prefix option.
			handler.setIgnoredPrefix(true);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			JSONDocument jdoc = handler.getJSONDocument();
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null)
				inStream.close();
			if (expectedStream != null)
				expectedStream.close();
		}
	}

	@Test
	public void testBadgerfishLightWeight() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/x2j.xml");
			expectedStream = this.getClass().getResourceAsStream("data/x2j-BF-lightweight-expected.json");
			XmlParser parser = XmlParser.newInstance();
			X2JBFHandler handler = new X2JBFHandler();
			// setLightWeightXmlns is combined with strict mode set to true explicitly, so the
			// expected output does not depend on what strict mode defaults to.
			handler.setStrictBadgerfish(true);
			handler.setLightWeightXmlns(true);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			JSONDocument jdoc = handler.getJSONDocument();
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null)
				inStream.close();
			if (expectedStream != null)
				expectedStream.close();
		}
	}

	@Test
	public void testBadgerfishNoStrict() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/x2j.xml");
			expectedStream = this.getClass().getResourceAsStream("data/x2j-BF-nostrict-expected.json");
			XmlParser parser = XmlParser.newInstance();
			X2JBFHandler handler = new X2JBFHandler();
			// Strict mode is turned off explicitly, and the result is checked against its own
			// expected file separate from the default Badgerfish output.
			handler.setStrictBadgerfish(false);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			JSONDocument jdoc = handler.getJSONDocument();
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = jdoc.toFormatString(0);
			Asserts.assertEquals(expected, actual);
		} finally {
			if (inStream != null)
				inStream.close();
			if (expectedStream != null)
				expectedStream.close();
		}
	}

	@Test
	public void testCDataKeptLiteral() throws Exception {
		X2JHandler handler = new X2JHandler();
		// In XML, CDATA content is literal, so the five characters "&amp;" reach the handler
		// undecoded; the expected value shows they stay "&amp;" rather than becoming "&".
		XmlParser.newInstance().parse(new StringReader("<a><![CDATA[x &amp; y]]></a>"), handler);
		// With the plain handler, an element holding only text becomes a plain string value under
		// its tag name, as in {"a":"x &amp; y"}.
		Asserts.assertEquals("{\"a\":\"x &amp; y\"}", handler.getJSONDocument().toString());
	}

	@Test
	public void testBadgerfishNoNamespaceInScope() throws Exception {
		X2JBFHandler handler = new X2JBFHandler();
		// The input declares no namespaces, so the expected string contains no namespace entries
		// at all.
		XmlParser.newInstance().parse(new StringReader("<a><b/><c>t</c></a>"), handler);
		// Under X2JBFHandler, the empty element b becomes null and the text of c is wrapped in an
		// object under the "$" key, unlike the plain string that X2JHandler produced in the test
		// above.
		Asserts.assertEquals("{\"a\":{\"b\":null,\"c\":{\"$\":\"t\"}}}", handler.getJSONDocument().toString());
	}
}
