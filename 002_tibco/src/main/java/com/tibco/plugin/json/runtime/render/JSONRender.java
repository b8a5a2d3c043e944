/*
 * Converts an XML string to JSON text in one of two ways. The first render parses with XmlParser
 * into an X2JHandler, or its Badgerfish subclass, configured from the flags. The second render
 * drives a state-machine tokenizer whose tokens pass through an XMLTokenHandler into an XSD-aware
 * RenderHandler built by createXsdBasedHandler, and can then strip the single root key. Both
 * methods return compact text or indented text starting at level 0.
 */
package com.tibco.plugin.json.runtime.render;

import cn.torvinor.datar.json.model.JSONDocument;
import cn.torvinor.datar.xml.XmlParser;
import cn.torvinor.datar.xmljson.handler.X2JBFHandler;
import cn.torvinor.datar.xmljson.handler.X2JHandler;

import com.tibco.plugin.json.render.handler.RenderHandler;
import com.tibco.plugin.json.render.handler.xsd.BadgerfishRenderHandler;
import com.tibco.plugin.json.render.handler.xsd.CommonRenderHandler;
import com.tibco.plugin.json.render.handler.xsd.XsdBasedHandler;
import com.tibco.spar.json.model.JDocument;
import com.tibco.spar.json.model.JSONObject;
import com.tibco.spar.state.StateContext;
import com.tibco.spar.util.PropertyUtils;
import com.tibco.spar.xml.XML;
import com.tibco.spar.xml.token.XMLTokenHandler;
import com.tibco.spar.xml.util.XMLReader;
import com.tibco.xml.schema.SmElement;

import java.io.StringReader;
import java.util.Properties;

public class JSONRender {
	/**
	 * Lazily created shared instance that getInstance builds under a class lock with a double null
	 * check. newInstance returns a separate object, and since the class keeps no other fields both
	 * behave alike.
	 */
	private static JSONRender INSTANCE;

	private JSONRender() {
	}

	public static JSONRender getInstance() {
		if (INSTANCE == null) {
			synchronized (JSONRender.class) {
				if (INSTANCE == null) {
					INSTANCE = new JSONRender();
				}
			}
		}

		return INSTANCE;
	}

	public static JSONRender newInstance() {
		return new JSONRender();
	}

	public String render(String xml, boolean removeRoot, boolean isBadgerfish, boolean strictBadgerfish,
			boolean ignoredSpecialSign, boolean forwardSlashEscaping, boolean ignoredNamespace, boolean empty2null,
			boolean prettyJSONPrint) throws Exception {
		X2JHandler handler = null;

		if (isBadgerfish) {
			X2JBFHandler badgerfishHandler = new X2JBFHandler();
			badgerfishHandler.setStrictBadgerfish(strictBadgerfish);
			handler = badgerfishHandler;
		} else {
			handler = new X2JHandler();
		}
		// Switches the default validator's json2xml flag off for this XML-to-JSON pass.
		handler.getJSONFactory().getValidator().getDefaultValidator().setjson2xml(false);
		handler.setIgnoredNamespace(ignoredNamespace);
		// ignoredNamespace drives both namespace and prefix ignoring.
		handler.setIgnoredPrefix(ignoredNamespace);
		handler.setClosedElement2null(empty2null);
		handler.setTagAskeyforSingleText(true);
		handler.setRemoveRoot(removeRoot);
		handler.getJSONFactory().getValidator().getDefaultValidator().setForwardSlashEscaping(forwardSlashEscaping);
		XmlParser parser = XmlParser.newInstance();
		parser.parse(new StringReader(xml), handler);
		String jsonMsg = null;
		JSONDocument jdoc = handler.getJSONDocument();
		if (prettyJSONPrint) {
			jsonMsg = jdoc.toFormatString(0);
		} else {
			jsonMsg = jdoc.toString();
		}

		return jsonMsg;
	}

	public String render(String xmlString, SmElement rootElement, boolean removeRoot, boolean isBadgerfish,
			boolean strictBadgerfish, boolean ignoredSpecialSign, boolean ignoredNamespace, boolean empty2null,
			boolean checkEmptyElement, boolean prettyJSONPrint) throws Exception {
		try {

			// Loads the tokenizer's state definitions from the properties tied to the XML class,
			// and starts scanning at the first "<" in the "tag" status.
			Properties props = PropertyUtils.loadStateDefinitons(XML.class);
			StateContext context = new StateContext(props);
			context.getStartState().setStartRegex("<");
			context.getStartState().setFirstStatus("tag");

			XMLTokenHandler tokenHandler = new XMLTokenHandler();
			RenderHandler renderHandler = this.createXsdBasedHandler(rootElement, isBadgerfish, strictBadgerfish,
					tokenHandler, ignoredSpecialSign, ignoredNamespace, checkEmptyElement);
			// Wiring must finish before context.start, because the token handler forwards every
			// token to renderHandler; the document is read back only after start returns.
			tokenHandler.setContentHandler(renderHandler);
			renderHandler.setEmpty2null(empty2null);
			context.setTokenHandler(tokenHandler);
			context.start(new XMLReader(new StringReader(xmlString)));

			JDocument jdoc = renderHandler.getJDocument();

			String jsonMsg = null;
			// Any root that is not a JSON object is rejected.
			if (jdoc == null || !JSONObject.class.isInstance(jdoc)) {
				throw new Exception("Illegal XML format");
			}
			// Removing the root requires exactly one top-level key whose local name, the text
			// after the first ':', equals rootElement's local name. For example, key "ns:Order"
			// with root Order outputs only the value of "ns:Order", and any mismatch throws.
			if (removeRoot) {
				JSONObject jo = (JSONObject) jdoc;
				if (jo.size() != 1) {
					throw new Exception("Illegal XML format");
				}
				String key = (String) jo.entries().keySet().iterator().next();
				String localName = key;
				int index;
				if ((index = key.indexOf(':')) != -1) {
					localName = key.substring(index + 1);
				}
				if (rootElement == null || !localName.equals(rootElement.getExpandedName().getLocalName())) {
					throw new Exception("Can not remove root node!");
				}
				if (prettyJSONPrint) {
					jsonMsg = jo.findValue(key).toFormatString(0);
				} else {
					jsonMsg = jo.findValue(key).toString();
				}
			} else {
				if (prettyJSONPrint) {
					jsonMsg = jdoc.toFormatString(0);
				} else {
					jsonMsg = jdoc.toString();
				}
			}

			return jsonMsg;
		} catch (Exception e) {
			throw new Exception(
					new StringBuilder("Parsing error!").append("Msg[").append(e.getMessage()).append("]").toString());
		}
	}

	private XsdBasedHandler createXsdBasedHandler(SmElement rootElement, boolean isBadgerfish, boolean strictBadgerfish,
			XMLTokenHandler tokenHandler, boolean ignoredSpecialSign, boolean ignoredNamespace,
			boolean checkEmptyElement) {
		// The Badgerfish handler takes the strict flag in its constructor, while the remaining
		// settings apply to either handler type.
		XsdBasedHandler renderHandler = null;
		if (isBadgerfish) {
			renderHandler = new BadgerfishRenderHandler(strictBadgerfish);
		} else {
			renderHandler = new CommonRenderHandler();
		}
		renderHandler.setIgnoredNamespace(ignoredNamespace);
		renderHandler.setIgnoredSpecialSign(ignoredSpecialSign);
		renderHandler.setCheckEmptyElement(checkEmptyElement);
		renderHandler.setTokenHandler(tokenHandler);
		renderHandler.setRootElement(rootElement);
		return renderHandler;
	}
}
