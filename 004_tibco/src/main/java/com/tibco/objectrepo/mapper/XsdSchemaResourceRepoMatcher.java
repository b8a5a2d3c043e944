/*
 * Decides whether a repository association that holds a shared file resource carries XML schema
 * text. The constructor hands the base matcher the file resource type, and extendedMatch adds the
 * content check in isXSD. isXSD fetches the "configuration" child and its "SharedSchemaText"
 * string, then SAX-parses that text with a Handler that records whether the first element is
 * locally named "schema". Missing data or a reader that cannot be created counts as a match.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class XsdSchemaResourceRepoMatcher extends BWBasicRepoMatcher
{
	public XsdSchemaResourceRepoMatcher() {
		super("ae.shared.FileSharedResource");
	}
	
	@Override
	public boolean extendedMatch(Assoc assoc) {
		return isXSD(assoc);
	}
	
	/**
	 * @return true if the schema text has a root "schema" element, or if no
	 *         schema text is available.
	 */
	public static boolean isXSD(Assoc assoc) {
		if (assoc==null) return true;
		Assoc config = BWMigrationAssocUtils.getAssocAssoc(assoc, "configuration");
		if (config==null) return true;
		String text = BWMigrationAssocUtils.getAssocString(config, "SharedSchemaText");
		if (text==null) return true;

		XMLReader reader;
		try {
			reader = XMLReaderFactory.createXMLReader();
		} 
		catch (SAXException e) {
			e.printStackTrace(System.err);
			return true;
		}

		// this handler records whether the root element is "schema"
		Handler setup = new Handler();
		reader.setContentHandler(setup);
		// Warnings and recoverable errors are ignored; a fatal error is rethrown, which stops the
		// parse.
		reader.setErrorHandler(new ErrorHandler() {
			@Override public void warning(SAXParseException exception) throws SAXException {}
			@Override public void error(SAXParseException exception) throws SAXException {}
			@Override public void fatalError(SAXParseException exception) throws SAXException { throw exception; }
		});
		// Parse failures are swallowed, so the result reflects only the elements reported before
		// the abort: for "<xs:schema><broken" the root start tag has already been seen, and the
		// answer is still true.
		try {
			reader.parse(new InputSource(new StringReader(text)));
		} catch (IOException | SAXException e) {
		}

		return setup.isXSD();
	}
	
	/**
	 * Tracks element nesting so that only the root element is tested; the namespace is not
	 * checked, so a root named "schema" in any namespace counts.
	 */
	static class Handler extends DefaultHandler {
		/**
		 * Incremented on each start tag and decremented on each end tag, so it is zero only before
		 * the root opens.
		 */
		private int depth = 0;
		private boolean schemaFound;
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (depth==0 && localName.equals("schema"))
				schemaFound = true;
			depth++;
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			depth--;
		}

		public boolean isXSD() {
			return schemaFound;
		}
	}
}
