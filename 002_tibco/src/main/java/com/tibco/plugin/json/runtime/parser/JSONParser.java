/*
 * Turns JSON text into XML by feeding it to the datar JSON parser, which drives a handler that
 * builds the document as it reads. One parse returns XML as a string; the other returns a TIBCO
 * XiNode tree shaped by a schema element, with an optional error check at the end. The badgerfish
 * flag picks the badgerfish variant of a handler in both, and the other flags become validator
 * settings on that handler. The class keeps no state of its own, so the shared instance and fresh
 * ones behave alike.
 */
package com.tibco.plugin.json.runtime.parser;

import cn.torvinor.datar.xml.model.XmlDocument;
import cn.torvinor.datar.xmljson.handler.J2XBFHandler;
import cn.torvinor.datar.xmljson.handler.J2XHandler;

import com.tibco.plugin.json.runtime.JSONXML;
import com.tibco.plugin.json.runtime.parser.handler.JSONBFParserHandler;
import com.tibco.plugin.json.runtime.parser.handler.JSONParserHandler;
import com.tibco.plugin.json.runtime.xsd.model.Cardinality;
import com.tibco.plugin.json.runtime.xsd.model.XsdModel;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;

import java.io.StringReader;

import org.xml.sax.InputSource;

/**
 * JSONParser
 */
public class JSONParser {

	/**
	 * Shared instance, created on first use and set only by getInstance.
	 */
	private static JSONParser INSTANCE;

	/**
	 * JSONParser
	 */
	private JSONParser() {
	}

	/**
	 * getInstance
	 * 
	 * @return
	 */
	public static JSONParser getInstance() {
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both saw null from each creating one.
		if (null == INSTANCE) {
			synchronized (JSONParser.class) {
				if (null == INSTANCE) {
					INSTANCE = new JSONParser();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * newInstance
	 * 
	 * @return
	 */
	public static JSONParser newInstance() {
		// Returns a new object every call; with no fields it acts the same as the shared one.
		return new JSONParser();
	}

	/**
	 * parse JSOn to XML
	 * @param json
	 * @param root
	 * @param isBadgerfish
	 * @param isStrictBadgerfish
	 * @param ignoredSpecialSign
	 * @param forwardSlashEscaping
	 * @param prettyPrint
	 * @return
	 * @throws Exception
	 */
	public String parse(String json, String root, boolean isBadgerfish, boolean isStrictBadgerfish,
			boolean ignoredSpecialSign, boolean forwardSlashEscaping, boolean prettyPrint) throws Exception {

		// The badgerfish handler is a J2XHandler, so the settings below apply to whichever is
		// chosen.
		J2XHandler handler = null;
		if (isBadgerfish) {
			J2XBFHandler badgerfishHandler = new J2XBFHandler();
			// 设置严格模式
			badgerfishHandler.setStrictBadgerfish(isStrictBadgerfish);
			handler = badgerfishHandler;
		} else {
			handler = new J2XHandler();
		}
		// The same empty-element setting is applied in the other parse overload.
		handler.setCloseEmptyElement(false);
		handler.setJsonRoot(root);
		handler.getJSONFactory().getValidator().getDefaultValidator().setForwardSlashEscaping(forwardSlashEscaping);
		// Inverted on purpose: ignoredSpecialSign true gives setReplaceInvalid(false), and false
		// gives true.
		handler.getXmlFactory().getValidator().getDefaultValidator().setReplaceInvalid(!ignoredSpecialSign);
		// JSON解析器
		cn.torvinor.datar.json.JSONParser parser = cn.torvinor.datar.json.JSONParser.newInstance();
		// Parsing pushes events into the handler, which builds the XmlDocument read next; parse
		// errors propagate to the caller as exceptions.
		parser.parse(new StringReader(json), handler);
		XmlDocument xdoc = handler.getXmlDocument();
		// prettyPrint picks the formatted output; otherwise the plain toString form is returned.
		if (prettyPrint) {
			return xdoc.toFormatString(0);
		} else {
			return xdoc.toString();
		}
	}

	/**
	 * parse JSON to XML
	 * @param json
	 * @param namespaceProvider
	 * @param elem
	 * @param isBadgerfish
	 * @param isStrictBadgerfish
	 * @param ignoredSpecialSign
	 * @param forwardSlashEscaping
	 * @param validateDocument
	 * @return
	 * @throws Exception
	 */
	public XiNode parse(String json, SmNamespaceProvider namespaceProvider, SmElement elem, boolean isBadgerfish,
			boolean isStrictBadgerfish, boolean ignoredSpecialSign, boolean forwardSlashEscaping,
			boolean validateDocument) throws Exception {
		// Badgerfish input without validation returns from inside this branch. Badgerfish input
		// with validation uses the badgerfish handler set up below.
		if (isBadgerfish && !validateDocument) {
			J2XBFHandler handler = new J2XBFHandler();
			handler.setStrictBadgerfish(isStrictBadgerfish);
			handler.setCloseEmptyElement(false);
			// Wraps the schema element with cardinality ONE; its first child's name becomes the
			// JSON root used by the handler.
			XsdModel model = new XsdModel(elem, null, null, Cardinality.ONE);
			XsdModel rootModel = model.getFirstChild();
			handler.setJsonRoot(rootModel.getName());
			handler.getJSONFactory().getValidator().getDefaultValidator().setForwardSlashEscaping(forwardSlashEscaping);
			handler.getXmlFactory().getValidator().getDefaultValidator().setReplaceInvalid(!ignoredSpecialSign);
			//JSON解析器
			cn.torvinor.datar.json.JSONParser parser = cn.torvinor.datar.json.JSONParser.newInstance();
			parser.parse(new StringReader(json), handler);
			XmlDocument xdoc = handler.getXmlDocument();
			
			// Per-thread factory and parser from JSONXML, so this method builds no new ones.
			XiFactory xiFactory = JSONXML.XIFACTORY.get();
			XiNode xiDoc = xiFactory.createDocument();
			// The result is a document whose root is named after the schema element, holding the
			// first child of the re-parsed XML beneath it.
			XiNode xiRoot = xiFactory.createElement(model.getExpandedName());
			xiDoc.appendChild(xiRoot);
			XiParser xiParser = JSONXML.XIPARSER.get();
			// The badgerfish result goes through a string and a re-parse. This path is taken only
			// when validateDocument is false.
			XiNode resultDoc = xiParser.parse(new InputSource(new StringReader(xdoc.toString())));
			xiRoot.appendChild(XiChild.getFirstChild(resultDoc));
			return  xiDoc;
		}
		// Schema-aware path, taken for all non-badgerfish input and for badgerfish input that is
		// validated.
		JSONParserHandler handler = null;
		if (isBadgerfish) {
			JSONBFParserHandler badgerfishHandler = new JSONBFParserHandler(namespaceProvider, elem);
			badgerfishHandler.setStrictBadgerfish(isStrictBadgerfish);
			handler = badgerfishHandler;
		} else {
			handler = new JSONParserHandler(namespaceProvider, elem);
		}
		// Namespaces are ignored when matching JSON keys to schema elements.
		handler.setNamespaceInsensitive(true);
		handler.setCloseEmptyElement(false);
		// ignoredSpecialSign is given to the handler directly and also, inverted, as the
		// replace-invalid setting.
		handler.setIgnoredSpecialSign(ignoredSpecialSign);
		handler.getJSONFactory().getValidator().getDefaultValidator().setForwardSlashEscaping(forwardSlashEscaping);
		handler.getValidator().getDefaultValidator().setReplaceInvalid(!ignoredSpecialSign);
		// Entity escaping is turned off on this path only.
		handler.getValidator().getDefaultValidator().setNeedEscapeXMLEntity(false);
		// JSON解析器
		cn.torvinor.datar.json.JSONParser parser = cn.torvinor.datar.json.JSONParser.newInstance();
		parser.parse(new StringReader(json), handler);
		// Errors are checked only when validateDocument is true; otherwise the handler's document
		// is returned without that check.
		if (validateDocument) {
			handler.assertNoErrors();
		}
		return handler.getXmlDocument();
		
	}

}
