/*
 * Parses JSON text into a JDocument: the datar tokenizer sends its events to a fresh
 * DefaultHandler, which builds the tree, and parse then returns that tree. Any ParserException or
 * RuntimeException thrown while reading comes out as this package's ParseException.
 */
package com.tibco.spar.json.parser;

import cn.torvinor.datar.exception.ParserException;

import com.tibco.spar.exception.ParseException;
import com.tibco.spar.json.handler.DefaultHandler;
import com.tibco.spar.json.model.JDocument;

import java.io.Reader;

/**
 * Reads JSON text into a JDocument, using the tokenizer of cn.torvinor.datar.json.JSONParser.
 */
public class JSONParser {

	private JSONParser() {
	}

	public static JSONParser newInstance() {
		return new JSONParser();
	}

	public JDocument parse(Reader reader) throws ParseException {
		DefaultHandler handler = new DefaultHandler();
		try {
			cn.torvinor.datar.json.JSONParser.newInstance().parse(reader, handler);
		} catch (ParserException e) {
			// Covers the FactoryException that DefaultHandler.endDocument throws, besides errors
			// raised by the tokenizer itself.
			throw new ParseException(e);
		} catch (RuntimeException e) {
			throw new ParseException(e);
		}
		// Input with no JSON value, such as an empty reader, leaves the handler without a document
		// and is reported as a parse error instead of returning null.
		if (handler.getDocument() == null) {
			throw new ParseException("No JSON value found");
		}
		return handler.getDocument();
	}
}
