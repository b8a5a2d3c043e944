/*
 * Round-trip tests for the XML parser: each test parses a resource or an inline string into an
 * XmlDocument, renders it back with toFormatString(0) or toString(), and requires the rendered
 * text to equal a fixed expectation. The four resource tests use the same file as both input and
 * expected output, so any whitespace, indentation or node the formatter changes makes them fail.
 * The inline tests pin entity escaping, slashes in text and whitespace before attributes.
 */
package test.cn.torvinor.datar.xml;

import cn.torvinor.datar.util.Asserts;
import cn.torvinor.datar.util.Strings;
import cn.torvinor.datar.xml.XmlParser;
import cn.torvinor.datar.xml.model.XmlDocument;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.junit.Test;

public class XmlParserTest {

	/**
	 * Test method for {@link cn.torvinor.datar.xml.XmlParser#parse(java.io.Reader)}.
	 */
	@Test
	public void testParse() throws Exception {
		// Both streams start as null so the finally block closes only those that were actually
		// opened, even when a later step throws.
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			// The relative name resolves against this class's package; a missing file makes
			// getResourceAsStream return null, which the InputStreamReader constructor rejects
			// with a NullPointerException.
			inStream = this.getClass().getResourceAsStream("data/parse.xml");
			// A second stream over the same file supplies the expected text, since the parser
			// consumes inStream.
			expectedStream = this.getClass().getResourceAsStream("data/parse.xml");
			
			XmlParser parser = XmlParser.newInstance();
			XmlDocument xdoc = parser.parse(new InputStreamReader(inStream, "UTF-8"));
			
			String expected = Strings.valueOf(expectedStream, "UTF-8");
			// The whole rendering is compared with the raw file text, so parse.xml must already be
			// laid out exactly as toFormatString(0) writes it, line breaks included.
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
	public void testParseMixed() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/parse-mixed.xml");
			expectedStream = this.getClass().getResourceAsStream("data/parse-mixed.xml");
			
			XmlParser parser = XmlParser.newInstance();
			XmlDocument xdoc = parser.parse(new InputStreamReader(inStream, "UTF-8"));
			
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
	public void testParseComments() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/parse-comment.xml");
			expectedStream = this.getClass().getResourceAsStream("data/parse-comment.xml");
			
			XmlParser parser = XmlParser.newInstance();
			XmlDocument xdoc = parser.parse(new InputStreamReader(inStream, "UTF-8"));
			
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
	public void testParseCData() throws Exception {
		InputStream inStream = null;
		InputStream expectedStream = null;
		try {
			inStream = this.getClass().getResourceAsStream("data/parse-cdata.xml");
			expectedStream = this.getClass().getResourceAsStream("data/parse-cdata.xml");
			
			XmlParser parser = XmlParser.newInstance();
			XmlDocument xdoc = parser.parse(new InputStreamReader(inStream, "UTF-8"));
			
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
	public void testXmlEntity() throws Exception {
		// Each predefined entity appears, &quot; twice, and expected equals the input, so each
		// must come back out of toString() as the same entity reference with no whitespace added.
		String xml = "<a>a&quot;b&lt;c&gt;d&quot;e&apos;f&amp;g</a>";
		String expected = "<a>a&quot;b&lt;c&gt;d&quot;e&apos;f&amp;g</a>";
		
		XmlParser parser = XmlParser.newInstance();
		
    	XmlDocument xdoc = parser.parse(new StringReader(xml));
    	
    	Asserts.assertEquals(expected, xdoc.toString());
	}
	
	/**
	 * 测试对斜杠“/”的处理。在字段的值中，斜杠应当照搬，不能被过滤。
	 * @throws Exception
	 */
	@Test
	public void testSlashInText() throws Exception {
		// The text holds a colon followed by a double slash, and expected is the input unchanged,
		// so any character dropped or altered in the text fails the test.
		String xml = "<EST>?,HTTP://TEST</EST>";
		String expected = xml;
		
		XmlParser parser = XmlParser.newInstance();
		
    	XmlDocument xdoc = parser.parse(new StringReader(xml));
    	
    	Asserts.assertEquals(expected, xdoc.toString());
	}

	@Test
	public void testNewlineBeforeFirstAttribute() throws Exception {
		// A newline and a tab sit between the element name and its first attribute; the parser
		// must accept them as a separator, and the rendering uses a single space and keeps the
		// self-closing tag.
		XmlDocument xdoc = XmlParser.newInstance().parse(new StringReader("<a\n\tx=\"1\"/>"));
		Asserts.assertEquals("<a x=\"1\"/>", xdoc.toString());
	}
}
