/*
 * Tests JSON-to-XML conversion: JSONParser.parse drives a handler (J2XHandler or J2XBFHandler)
 * over a UTF-8 resource, getXmlDocument() then yields the XmlDocument, and its toFormatString(0)
 * text must equal an expected resource exactly. Handler options (setIgnoredNamespace,
 * setIgnoredPrefix, setStrictBadgerfish) are set on a fresh handler before parse, and each test
 * builds its own parser and handler, so no state passes between tests. Several tests share one
 * input and differ only in options, or share one expected file across both handler types, which
 * ties their outputs together.
 */
package test.cn.torvinor.datar.xmljson;

import cn.torvinor.datar.json.JSONParser;
import cn.torvinor.datar.util.Asserts;
import cn.torvinor.datar.util.Strings;
import cn.torvinor.datar.xml.model.XmlDocument;
import cn.torvinor.datar.xmljson.handler.J2XBFHandler;
import cn.torvinor.datar.xmljson.handler.J2XHandler;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.junit.Test;

public class J2XTest {

	@Test
	public void testNormal() throws Exception {
		// Both streams start as null so the finally block closes only what was opened, even when
		// loading or parsing throws.
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			// Resource names resolve relative to this class's package; a missing file yields null,
			// which the InputStreamReader constructor rejects with a NullPointerException.
			inStream = this.getClass().getResourceAsStream("data/j2x-normal.json");
			expectedStream = this.getClass().getResourceAsStream("data/j2x-normal-expected.xml");
			
			JSONParser parser = JSONParser.newInstance();
			
			J2XHandler handler = new J2XHandler();
			// getXmlDocument is called only after parse returns; the handler is the only place the
			// converted document is taken from.
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			XmlDocument xdoc = handler.getXmlDocument();
			
			// The expected text is read in full from its own stream and compared as one string, so
			// line breaks and indentation in the expected file must match the formatter's output
			// character for character.
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = xdoc.toFormatString(0);
			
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
	public void testNormalIgnoreNS() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			// Same input as testNormal with only the flag below added, so the gap between
			// j2x-normal-expected.xml and this expected file is exactly what ignoring namespaces
			// changes.
			inStream = this.getClass().getResourceAsStream("data/j2x-normal.json");
			expectedStream = this.getClass().getResourceAsStream("data/j2x-normal-ignoreNS-expected.txt");
			
			JSONParser parser = JSONParser.newInstance();
			
			J2XHandler handler = new J2XHandler();
			handler.setIgnoredNamespace(true);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			XmlDocument xdoc = handler.getXmlDocument();
			
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = xdoc.toFormatString(0);
			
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
	public void testNormalIgnoreNSAndPrefix() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/j2x-normal.json");
			expectedStream = this.getClass().getResourceAsStream("data/j2x-normal-ignoreNSAndPrefix-expected.xml");
			
			JSONParser parser = JSONParser.newInstance();
			
			J2XHandler handler = new J2XHandler();
			// Both flags are set together; prefix removal is only tested in combination with
			// namespace removal, never alone.
			handler.setIgnoredNamespace(true);
			handler.setIgnoredPrefix(true);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			XmlDocument xdoc = handler.getXmlDocument();
			
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = xdoc.toFormatString(0);
			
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
	public void testBadgerfish() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			// The Badgerfish handler gets its own input, j2x-BF.json, and its three tests mirror
			// the three J2XHandler tests above with the same flag combinations.
			inStream = this.getClass().getResourceAsStream("data/j2x-BF.json");
			expectedStream = this.getClass().getResourceAsStream("data/j2x-BF-expected.xml");
			
			JSONParser parser = JSONParser.newInstance();
			
			J2XBFHandler handler = new J2XBFHandler();
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			XmlDocument xdoc = handler.getXmlDocument();
			
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = xdoc.toFormatString(0);
			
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
	public void testBadgerfishIngoreNS() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/j2x-BF.json");
			expectedStream = this.getClass().getResourceAsStream("data/j2x-BF-ignoreNS-expected.txt");
			
			JSONParser parser = JSONParser.newInstance();
			
			J2XBFHandler handler = new J2XBFHandler();
			handler.setIgnoredNamespace(true);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			XmlDocument xdoc = handler.getXmlDocument();
			
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = xdoc.toFormatString(0);
			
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
	public void testBadgerfishIngoreNSAndPrefix() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/j2x-BF.json");
			expectedStream = this.getClass().getResourceAsStream("data/j2x-BF-ignoreNSAndPrefix-expected.xml");
			
			JSONParser parser = JSONParser.newInstance();
			
			J2XBFHandler handler = new J2XBFHandler();
			handler.setIgnoredNamespace(true);
			handler.setIgnoredPrefix(true);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			XmlDocument xdoc = handler.getXmlDocument();
			
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = xdoc.toFormatString(0);
			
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
	public void testBadgerfishNoStrict() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/j2x-BF-nostrict.json");
			expectedStream = this.getClass().getResourceAsStream("data/j2x-BF-nostrict-expected.xml");
			
			JSONParser parser = JSONParser.newInstance();
			
			J2XBFHandler handler = new J2XBFHandler();
			// Strict mode is switched off for this input, while the other tests over j2x-BF.json
			// leave it at its default.
			handler.setStrictBadgerfish(false);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			XmlDocument xdoc = handler.getXmlDocument();
			
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = xdoc.toFormatString(0);
			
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
	public void testNoRootBadgerfishJSON() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			// This input and expected file are also used by testNoRootCommonJSON with J2XHandler,
			// so both handlers must render this JSON to identical text; changing either handler's
			// output for this case breaks both tests together.
			inStream = this.getClass().getResourceAsStream("data/j2x-noroot.json");
			expectedStream = this.getClass().getResourceAsStream("data/j2x-noroot-expected.txt");
			
			JSONParser parser = JSONParser.newInstance();
			
			J2XBFHandler handler = new J2XBFHandler();
			// Strict mode is turned off here, while the J2XHandler counterpart sets no option and
			// must still reach the same expected text.
			handler.setStrictBadgerfish(false);
			
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			XmlDocument xdoc = handler.getXmlDocument();
			
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = xdoc.toFormatString(0);
			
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
	public void testNoRootNestedArrayBadgerfishJSON() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			// Same pairing as the test above, for the nested-array resource;
			// testNoRootNestedArrayCommonJSON checks J2XHandler against this same expected file.
			inStream = this.getClass().getResourceAsStream("data/j2x-noroot-nestedarray.json");
			expectedStream = this.getClass().getResourceAsStream("data/j2x-noroot-nestedarray-expected.txt");
			
			JSONParser parser = JSONParser.newInstance();
			
			J2XBFHandler handler = new J2XBFHandler();
			handler.setStrictBadgerfish(false);
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			XmlDocument xdoc = handler.getXmlDocument();
			
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = xdoc.toFormatString(0);
			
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
	public void testNoRootCommonJSON() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/j2x-noroot.json");
			expectedStream = this.getClass().getResourceAsStream("data/j2x-noroot-expected.txt");
			
			JSONParser parser = JSONParser.newInstance();
			
			// A plain J2XHandler with no options set must produce the same text as the Badgerfish
			// handler with strict mode off in testNoRootBadgerfishJSON.
			J2XHandler handler = new J2XHandler();
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			XmlDocument xdoc = handler.getXmlDocument();
			
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = xdoc.toFormatString(0);
			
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
	public void testNoRootNestedArrayCommonJSON() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/j2x-noroot-nestedarray.json");
			expectedStream = this.getClass().getResourceAsStream("data/j2x-noroot-nestedarray-expected.txt");
			
			JSONParser parser = JSONParser.newInstance();
			
			// Shares input and expected file with testNoRootNestedArrayBadgerfishJSON, so the two
			// handlers' outputs must agree here too.
			J2XHandler handler = new J2XHandler();
			parser.parse(new InputStreamReader(inStream, "UTF-8"), handler);
			XmlDocument xdoc = handler.getXmlDocument();
			
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			String actual = xdoc.toFormatString(0);
			
			Asserts.assertEquals(expected, actual);
		} finally {
			// The InputStreamReader built over inStream is never closed itself; closing the stream
			// underneath releases the resource.
			if (inStream != null) {
				inStream.close();
			}
			if (expectedStream != null) {
				expectedStream.close();
			}
		}
	}

}
