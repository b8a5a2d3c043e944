/*
 * Converts an XML string into JSON text by running a state-machine tokenizer over it and passing
 * its tokens to a render handler that builds a JSON document. Each public render overload loads
 * the XML state definitions and builds a StateContext that starts at the first "<" in the "tag"
 * status. It connects an XMLTokenHandler to a handler from one of two factory methods, one needing
 * no schema and one driven by an ElementDefinition, then runs the parse and serializes the
 * resulting object, optionally unwrapping its single root entry. Every call builds its own context
 * and handlers, and every failure is rethrown wrapped in a "Parsing error!" message.
 */
package com.tibco.plugin.json.render;

import com.tibco.plugin.json.Logger;
import com.tibco.plugin.json.render.handler.RenderHandler;
import com.tibco.plugin.json.render.handler.generic.BadgerfishRenderHandler;
import com.tibco.plugin.json.render.handler.generic.CommonRenderHandler;
import com.tibco.plugin.json.render.handler.generic.GenericBasedHandler;
import com.tibco.plugin.json.render.handler.xsd.XsdBasedHandler;
import com.tibco.spar.json.model.JDocument;
import com.tibco.spar.json.model.JSONObject;
import com.tibco.spar.json.model.JSONValue;
import com.tibco.spar.state.StateContext;
import com.tibco.spar.util.LogUtils;
import com.tibco.spar.util.PropertyUtils;
import com.tibco.spar.xml.XML;
import com.tibco.spar.xml.token.XMLTokenHandler;
import com.tibco.spar.xml.util.XMLReader;

import java.io.StringReader;
import java.util.Properties;

import org.genxdm.xs.components.ElementDefinition;

/**
 * Has no fields, so one instance can serve any number of calls; instances come only from
 * newInstance because the constructor is private.
 */
public class JSONRender {

    private JSONRender() {

    }

    public static JSONRender newInstance() {
        return new JSONRender();
    }

    public String render(String xmlString, boolean removeRoot, boolean isBadgerfish, boolean toPrimitive)
            throws Exception {
        // Delegates with formatting set to false.
        return render(xmlString, removeRoot, isBadgerfish, toPrimitive, false);
    }

    public String render(String xmlString, boolean removeRoot, boolean isBadgerfish, boolean toPrimitive,
            boolean isFormat) throws Exception {
        // Maps onto the seven-argument form with strictBadgerfish false, the caller's isFormat as
        // outputFormat and ignoredSpecialSign true.
        return render(xmlString, removeRoot, isBadgerfish, false, toPrimitive, isFormat, true);
    }

    /**
     * Schema-free conversion with namespace and prefix handling left off; otherwise it follows the
     * same steps as the nine-argument form below.
     */
    public String render(String xml, boolean removeRoot, boolean isBadgerfish, boolean strictBadgerfish,
            boolean toPrimitive, boolean outputFormat, boolean ignoredSpecialSign) throws Exception {

        StateContext context = null;
        try {
            Logger.trace("BW-RESTJSON-100034");
            Logger.debug("BW-RESTJSON-100035", xml);

            // Fixed at true, so both branches below take the toFormatString(0) path, with
            // indentation starting at depth 0.
            boolean isFormat = true;

            // The state definitions are looked up through the XML class, and each call builds a
            // fresh context from them.
            Properties p = PropertyUtils.loadStateDefinitons(XML.class);
            context = new StateContext(p);
            // Start regex and first status make the tokenizer begin at the first "<" and read it
            // as a tag; any text before it is not treated as markup.
            context.getStartState().setStartRegex("<");
            context.getStartState().setFirstStatus("tag");

            XMLTokenHandler tokenHandler = new XMLTokenHandler();
            // strictBadgerfish reaches the factory as its isPreserveNames argument.
            RenderHandler jsonHandler = createGenericRenderHandler(isBadgerfish, strictBadgerfish, tokenHandler,
                    false, false);

            // The handler chain must be wired before start, because tokens flow from the context
            // to the token handler and then into jsonHandler.
            tokenHandler.setContentHandler(jsonHandler);
            context.setTokenHandler(tokenHandler);

            // The document is read right after start returns, so the code relies on start running
            // the whole parse before it returns.
            context.start(new XMLReader(new StringReader(xml)));

            JDocument jdoc = jsonHandler.getJDocument();
            // A null result, or a top-level value that is not a JSON object, is rejected with the
            // same message as a malformed input.
            if ((jdoc == null) || (!JSONObject.class.isInstance(jdoc))) {
                throw new Exception("Illegal XML format");
            }
            String jsonMsg = null;
            if (removeRoot) {
                JSONObject jo = (JSONObject) jdoc;
                // Unwrapping needs exactly one top-level entry: {"order":{"id":1}} renders as
                // {"id":1}, while an object with zero or two entries throws.
                if (jo.size() != 1) {
                    throw new Exception("Illegal XML format");
                }
                if (isFormat) {
                    jsonMsg = ((JSONValue) jo.entries().values().iterator().next()).toFormatString(0);
                } else {
                    jsonMsg = ((JSONValue) jo.entries().values().iterator().next()).toString();
                }

            } else {
                if (isFormat)
                    jsonMsg = jdoc.toFormatString(0);
                else {
                    jsonMsg = jdoc.toString();
                }
            }

            Logger.debug("BW-RESTJSON-100036", jsonMsg);

            return jsonMsg;
        } catch (Exception e) {
            // The context is null only when loading the definitions or constructing it failed;
            // otherwise LogUtils adds the context's error details to the message, and the original
            // exception is kept as the cause.
            if (context == null) {
                throw new Exception("Parsing error!Msg[" + e.getMessage() + "]", e);
            } else {
                throw new Exception(LogUtils.formatErrorInfo("Parsing error!Msg[" + e.getMessage() + "]", context), e);
            }
        }

    }
    
    /**
     * Same steps as the seven-argument form, but the caller's ignoreNs and ignorePrefix flags
     * reach the handler.
     */
    public String render(String xml, boolean removeRoot, boolean isBadgerfish, boolean strictBadgerfish,
            boolean toPrimitive, boolean outputFormat, boolean ignoredSpecialSign, boolean ignoreNs, boolean ignorePrefix) throws Exception {

        StateContext context = null;
        try {
            Logger.trace("BW-RESTJSON-100034");
            Logger.debug("BW-RESTJSON-100035", xml);

            boolean isFormat = true;

            Properties p = PropertyUtils.loadStateDefinitons(XML.class);
            context = new StateContext(p);
            context.getStartState().setStartRegex("<");
            context.getStartState().setFirstStatus("tag");

            XMLTokenHandler tokenHandler = new XMLTokenHandler();
            RenderHandler jsonHandler = createGenericRenderHandler(isBadgerfish, strictBadgerfish, tokenHandler,
                    ignoreNs, ignorePrefix);

            tokenHandler.setContentHandler(jsonHandler);
            context.setTokenHandler(tokenHandler);

            context.start(new XMLReader(new StringReader(xml)));

            JDocument jdoc = jsonHandler.getJDocument();
            if ((jdoc == null) || (!JSONObject.class.isInstance(jdoc))) {
                throw new Exception("Illegal XML format");
            }
            String jsonMsg = null;
            if (removeRoot) {
                JSONObject jo = (JSONObject) jdoc;
                if (jo.size() != 1) {
                    throw new Exception("Illegal XML format");
                }
                if (isFormat) {
                    jsonMsg = ((JSONValue) jo.entries().values().iterator().next()).toFormatString(0);
                } else {
                    jsonMsg = ((JSONValue) jo.entries().values().iterator().next()).toString();
                }

            } else {
                if (isFormat)
                    jsonMsg = jdoc.toFormatString(0);
                else {
                    jsonMsg = jdoc.toString();
                }
            }

            Logger.debug("BW-RESTJSON-100036", jsonMsg);

            return jsonMsg;
        } catch (Exception e) {
            if (context == null) {
                throw new Exception("Parsing error!Msg[" + e.getMessage() + "]", e);
            } else {
                throw new Exception(LogUtils.formatErrorInfo("Parsing error!Msg[" + e.getMessage() + "]", context), e);
            }
        }

    }

    /**
     * Chooses the Badgerfish handler or the common handler; only the Badgerfish one receives a
     * reference to the token handler. The namespace and prefix flags are applied to whichever
     * handler is built.
     */
    private GenericBasedHandler createGenericRenderHandler(boolean isBadgerfish, boolean isPreserveNames,
            XMLTokenHandler tokenHandler, boolean ignoreNs, boolean ignorePrefix) {
        GenericBasedHandler jsonHandler;
        if (isBadgerfish) {
            jsonHandler = new BadgerfishRenderHandler(isPreserveNames);
            ((BadgerfishRenderHandler) jsonHandler).setTokenHandler(tokenHandler);
        } else {
            jsonHandler = new CommonRenderHandler();
        }
        jsonHandler.setIgnoreNamespace(ignoreNs);
        jsonHandler.setIgnorePrefix(ignorePrefix);
        return jsonHandler;
    }

    /**
     * Schema-driven conversion: the handler gets rootElement, and unwrapping also requires the
     * single top-level key to match the root element's local name. Namespace and prefix handling
     * are left off.
     */
    public String render(String xmlString, ElementDefinition rootElement, boolean removeRoot, boolean isBadgerfish,
            boolean strictBadgerfish, boolean ignoredSpecialSign, boolean checkEmptyElement) throws Exception {

        // Fixed at true, so output is always produced by toFormatString(0).
        boolean isFormat = true;
        StateContext context = null;
        try {
            Logger.trace("BW-RESTJSON-100034");
            Logger.debug("BW-RESTJSON-100035", xmlString);
           
            
            Properties p = PropertyUtils.loadStateDefinitons(XML.class);
            context = new StateContext(p);
            context.getStartState().setStartRegex("<");
            context.getStartState().setFirstStatus("tag");

            XMLTokenHandler tokenHandler = new XMLTokenHandler();
            // strictBadgerfish reaches the factory as its toPrimitive argument, which is then
            // passed to the Badgerfish handler's constructor.
            RenderHandler jsonHandler = createXsdBasedHandler(rootElement, isBadgerfish, strictBadgerfish, tokenHandler,
                    checkEmptyElement, false, false);

            tokenHandler.setContentHandler(jsonHandler);
            context.setTokenHandler(tokenHandler);

            context.start(new XMLReader(new StringReader(xmlString)));

            JDocument jdoc = jsonHandler.getJDocument();
            if ((jdoc == null) || (!JSONObject.class.isInstance(jdoc))) {
                throw new Exception("Illegal XML format");
            }
            String jsonMsg = null;
            if (removeRoot) {
                JSONObject jo = (JSONObject) jdoc;
                if (jo.size() != 1) {
                    throw new Exception("Illegal XML format");
                }
                // Takes the single entry's key, which may carry a prefix.
                String key = (String) jo.entries().keySet().iterator().next();
                String localName = key;
                int index = -1;
                // Drops everything up to the first colon: "ns0:order" becomes "order", and a key
                // with no colon is compared unchanged.
                if ((index = key.indexOf(':')) != -1) {
                    localName = key.substring(index + 1);
                }
                // With removeRoot set, a null rootElement always fails here, as does a local-name
                // mismatch such as "item" against a root element named "order".
                if (rootElement == null || !localName.equals(rootElement.getLocalName())) {
                    throw new Exception("Can not remove root node!");
                } else {
                    if (isFormat) {
                        // The value is fetched by the same key that was compared, so the prefixed
                        // form is used for the lookup.
                        jsonMsg = jo.findValue(key).toFormatString(0);
                    } else {
                        jsonMsg = jo.<JSONValue> findValue(key).toString();
                    }
                }

            } else {
                if (isFormat)
                    jsonMsg = jdoc.toFormatString(0);
                else {
                    jsonMsg = jdoc.toString();
                }
            }

            Logger.debug("BW-RESTJSON-100036", jsonMsg);
            return jsonMsg;
        } catch (Exception e) {
            // Wraps the failure the same way as the schema-free overloads, adding context details
            // only once the context exists.
            if (context == null) {
                throw new Exception("Parsing error!Msg[" + e.getMessage() + "]", e);
            } else {
                throw new Exception(LogUtils.formatErrorInfo("Parsing error!Msg[" + e.getMessage() + "]", context), e);
            }
        }

    }
    
    /**
     * Schema-driven variant that also forwards ignoreNs and ignorePrefix to the handler; the rest
     * matches the seven-argument schema form.
     */
    public String render(String xmlString, ElementDefinition rootElement, boolean removeRoot, boolean isBadgerfish,
            boolean strictBadgerfish, boolean ignoredSpecialSign, boolean checkEmptyElement, boolean ignoreNs, boolean ignorePrefix) throws Exception {

        boolean isFormat = true;
        StateContext context = null;
        try {
            Logger.trace("BW-RESTJSON-100034");
            Logger.debug("BW-RESTJSON-100035", xmlString);
           
            
            Properties p = PropertyUtils.loadStateDefinitons(XML.class);
            context = new StateContext(p);
            context.getStartState().setStartRegex("<");
            context.getStartState().setFirstStatus("tag");

            XMLTokenHandler tokenHandler = new XMLTokenHandler();
            RenderHandler jsonHandler = createXsdBasedHandler(rootElement, isBadgerfish, strictBadgerfish, tokenHandler,
                    checkEmptyElement, ignoreNs, ignorePrefix);

            tokenHandler.setContentHandler(jsonHandler);
            context.setTokenHandler(tokenHandler);

            context.start(new XMLReader(new StringReader(xmlString)));

            JDocument jdoc = jsonHandler.getJDocument();
            if ((jdoc == null) || (!JSONObject.class.isInstance(jdoc))) {
                throw new Exception("Illegal XML format");
            }
            String jsonMsg = null;
            if (removeRoot) {
                JSONObject jo = (JSONObject) jdoc;
                if (jo.size() != 1) {
                    throw new Exception("Illegal XML format");
                }
                String key = (String) jo.entries().keySet().iterator().next();
                String localName = key;
                int index = -1;
                if ((index = key.indexOf(':')) != -1) {
                    localName = key.substring(index + 1);
                }
                // The local name is compared with the prefix stripped, so "a:order" and "b:order"
                // both match a root named "order".
                if (rootElement == null || !localName.equals(rootElement.getLocalName())) {
                    throw new Exception("Can not remove root node!");
                } else {
                    if (isFormat) {
                        jsonMsg = jo.findValue(key).toFormatString(0);
                    } else {
                        jsonMsg = jo.<JSONValue> findValue(key).toString();
                    }
                }

            } else {
                if (isFormat)
                    jsonMsg = jdoc.toFormatString(0);
                else {
                    jsonMsg = jdoc.toString();
                }
            }

            Logger.debug("BW-RESTJSON-100036", jsonMsg);
            return jsonMsg;
        } catch (Exception e) {
            if (context == null) {
                throw new Exception("Parsing error!Msg[" + e.getMessage() + "]", e);
            } else {
                throw new Exception(LogUtils.formatErrorInfo("Parsing error!Msg[" + e.getMessage() + "]", context), e);
            }
        }

    }
    

    /**
     * Builds the schema-driven Badgerfish or common handler and then applies every setting to both
     * kinds alike. Unlike the generic factory, it gives the token handler to either kind of
     * handler.
     */
    private XsdBasedHandler createXsdBasedHandler(ElementDefinition rootElement, boolean isBadgerfish,
            boolean toPrimitive, XMLTokenHandler tokenHandler, boolean checkEmptyElement, boolean ignoreNs, boolean ignorePrefix) {
        XsdBasedHandler jsonHandler = null;
        if (isBadgerfish) {
            jsonHandler = new com.tibco.plugin.json.render.handler.xsd.BadgerfishRenderHandler(toPrimitive);
        } else {
            jsonHandler = new com.tibco.plugin.json.render.handler.xsd.CommonRenderHandler();
        }
        // The empty-element check, token handler, root element and namespace and prefix flags are
        // all set before the handler is returned and wired into the parse.
        jsonHandler.setCheckEmptyElement(checkEmptyElement);
        jsonHandler.setTokenHandler(tokenHandler);
        jsonHandler.setRootElement(rootElement);
        jsonHandler.setIgnoreNamespace(ignoreNs);
        jsonHandler.setIgnorePrefix(ignorePrefix);
        return jsonHandler;
    }

}
