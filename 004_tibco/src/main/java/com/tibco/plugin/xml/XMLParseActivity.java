/*
 * Runs the XML parse activity: configuration names an output element type, an input style and
 * whether to validate, and at run time the activity turns XML text or bytes from its input into a
 * node tree. setConfigParms must run first, because it fills the fields that getInputTerm,
 * getOutputTerm and eval read, or records a config error and stops early. eval picks text, binary
 * or dynamic parsing by input style and parses with a per-thread parser whose entity resolution is
 * replaced. It then optionally validates the result against the output term, and failures surface
 * as the package's exception types with message codes.
 */
package com.tibco.plugin.xml;

import com.tibco.bw.store.RepoAgent;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.sax.EmptyEntityResolver;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiValue;
import com.tibco.xml.datamodel.parse.DefaultXiParser;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.xdata.bind.BindingRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This file contains the implementation of the XMLParse activity.
 */
public class XMLParseActivity extends XmlBaseActivity {
    /**
     * Resolved output element; it stays null if resolution failed in setConfigParms.
     */
    private SmParticleTerm m_outputTerm;
    /**
     * At most one config error is kept; getConfigErrors returns null when none is set.
     */
    private ConfigError m_configError;
    /**
     * Compared with text and binary; any other value, null included, selects the dynamic style.
     */
    private String m_inputStyle;
    private boolean m_isXML1999Style;
    private boolean m_validateOutput;

    public static final String XSD_STYLE_DEFAULT = "default";
    public static final String XSD_STYLE_1999 = "xsd1999";

    /**
     * Each thread builds its own parser on its first get, so parsers are reused across calls on
     * one thread but never shared between threads.
     */
    private static ThreadLocal parserThreadLocal = new ThreadLocal() {
        protected Object initialValue() {
            return new DefaultXiParser();
        }
    };

    public void setConfigParms(XiNode configTerm, RepoAgent repoAgent) throws ActivityException {
        TypeReference outputElemQName = new TypeReference(
                XiChild.getChild(configTerm,
                        XmlParseActivitySchema.TERM));

        try {
            // procDef comes from the base class; any exception during resolution becomes a config
            // error instead of propagating.
            setOutputTerm(outputElemQName.resolveTerm(repoAgent, procDef.getNamespaceMapper(), procDef.getProcessScopeProvider(), procDef.getProcessScopeWsNsProvider()));
        }
        catch (Exception ex) {
            setConfigError(
            	    ConfigErrorsHelperBW.createConfigError(
                            MessageCode.ACTIVITY_CONFIG_ERROR, ex.toString()));
            // Returning here leaves input style, XSD style and validation at their field defaults
            // (null, false, false), so a later eval would use the dynamic style without
            // validation.
            return;
        }

        //set whether we will parse the text as string or binary input style
        setInputStyle(XiChild.getString(configTerm, XmlParseActivitySchema.XML_PARSE_INPUT_STYLE));

        // determine whether the 1999 version of the XSD schema is used
        setXML1999Style(XSD_STYLE_1999.equals(XiChild.getString(configTerm, XmlParseActivitySchema.XML_PARSE_XSD_VERSION)));

        // Output is validated unless a validate element is present and reads as false; a value
        // that cannot be cast to boolean is ignored and the default true is kept.
        boolean validateOutputValue = true; // default
        XiNode validate = XiChild.getChild(configTerm,
                XmlParseActivitySchema.XML_VALIDATE_OUTPUT_NAME);
        if (validate != null) {
            try {
                validateOutputValue =  XiValue.getBoolean(validate);
            }
            catch(XmlAtomicValueCastException e) {
            }
        }
        setValidateOutput(validateOutputValue);
    }

    public ConfigError[] getConfigErrors() {
        if (m_configError == null) {
            return null;
        } else {
            return new ConfigError[]{m_configError};
        }
    }

    public SmParticleTerm getInputTerm() {
        SmParticleTerm term = null;

        // Example: input style "text" gives the string input element, "binary" the base64 octets
        // element, and anything else, including null, the dynamic element that may hold either
        // child.
        if (XMLActivitiesSchema.DATA_VALUE_TEXT.equals(getInputStyle())) {
            term = XmlParseActivitySchema.XML_TEXT_INPUT_ELEMENT;
        }
        else if (XMLActivitiesSchema.DATA_VALUE_BINARY.equals(getInputStyle())) {
            term = XmlParseActivitySchema.XML_BINARY_INPUT_ELEMENT;
        }
        else {
            term = XmlParseActivitySchema.XML_DYNAMIC_INPUT_STYLE_ELEMENT;
        }

        return term;
    }

    public SmParticleTerm getOutputTerm() {
        return m_outputTerm;
    }

    public SmElement[] getErrorClasses() {
        // The order of the four loader lookups is the array order callers receive; the size must
        // grow if a type is added.
        SmElement[] out = new SmElement[4];
        out[0] = XmlActivityPluginExceptionsLoader.getInstance().getXMLParseException();
        out[1] = XmlActivityPluginExceptionsLoader.getInstance().getUnsupportedEncodingException();
        out[2] = XmlActivityPluginExceptionsLoader.getInstance().getMissingByteCountExceptionType();
        out[3] = XmlActivityPluginExceptionsLoader.getInstance().getValidationExceptionType();

        return out;
    }

    /**
     * return <code>true</code> if this activity wants activity contract
     * framework to perform both input and output Xml validation.
     *
     * @return <code>false</code> as activity internally validates the output
     */
    public boolean wantsOutputValidated() {
        return false;
    }

    public XiNode eval(ProcessContext ctx, XiNode input)
            throws ActivityException {
        XiNode result = null;
        // Only the first child of the input is read; a missing child fails with
        // EMPTY_ENCODED_CONTENT_ERROR before any style is considered.
        XiNode binaryEl = input.getFirstChild();

        if (binaryEl == null) {
            throw new XmlActivityPluginException(MessageCode.EMPTY_ENCODED_CONTENT_ERROR);
        }

        // parse according to the configured input style - text, binary or dynamic
        if (XMLActivitiesSchema.DATA_VALUE_TEXT.equals(getInputStyle())) {
            result = parseTextInput(binaryEl);
        }
        else if (XMLActivitiesSchema.DATA_VALUE_BINARY.equals(getInputStyle())) {
            result = parseBinaryInput(binaryEl);
        }
        else { // dynamic input style
            result = parseDynamicInput(binaryEl);
        }

        // Validation uses the output term resolved at config time, and the validated node replaces
        // the parsed one as the result.
        if (isValidateOutput()) {
            try {
                result = BindingRunner.validate(result,
                        procDef.getProcessScopeProvider(), getOutputTerm());
            }
            catch (SAXException ex) {
                // The wrapped cause's message is preferred over the SAXException's own, but the
                // SAXException itself stays the chained cause.
                Exception inner = ex.getException();
                String errorMessage = inner == null ? ex.getMessage() : inner.getMessage();
                throw new ValidationException(ex, errorMessage);
            }

        }

        return result;
    }

    /**
     * We check if the input data is from the String text element
     * or the Base64Binary octets element, then call parseTextInput()
     * or parseBinaryInput() respectively.
     *
     * @throws ActivityException
     */
    private XiNode parseDynamicInput(XiNode input) throws ActivityException {
        XiNode dataEl = null;
        XiNode result = null;

        // String text element
        dataEl = XiChild.getChild(input, XmlParseActivitySchema.
                XML_TEXT_INPUT_ELEMENT.getExpandedName());
        // The text child wins when both are present; the binary child is looked at only when no
        // text child exists.
        if (dataEl != null) {
            result = parseTextInput(dataEl);
            return result;
        }

        // Base64Binary octets element
        dataEl = XiChild.getChild(input, XmlParseActivitySchema.
                XML_BINARY_INPUT_ELEMENT.getExpandedName());
        if (dataEl != null) {
            result = parseBinaryInput(dataEl);
        }
        else { // neither element for text or binary data was specified
            // Having neither child gives the same empty-content code as an input with no children
            // at all.
            throw new XmlActivityPluginException(MessageCode.EMPTY_ENCODED_CONTENT_ERROR);
        }

        return result;
    }

    private XiNode parseBinaryInput(XiNode input) throws ActivityException {
        byte[] binary;
        try {
            // A value that cannot be read as bytes maps to ENCODING_ERROR; a missing bytes value
            // maps to EMPTY_ENCODED_CONTENT_ERROR.
            binary = XiChild.getBytes(input,
                    XmlParseActivitySchema.XML_BINARY_BYTES, false);
        }
        catch (XmlAtomicValueCastException ex) {
            throw new XmlActivityPluginException(ex,
                    MessageCode.ENCODING_ERROR);
        }
        if (binary==null)
            throw new XmlActivityPluginException(MessageCode.EMPTY_ENCODED_CONTENT_ERROR);

        ByteArrayInputStream in = new ByteArrayInputStream(binary);

        // determine reader
        Reader r = null;

        // A non-empty forced encoding decodes the bytes with that charset name; otherwise the byte
        // stream is handed to XMLStreamReader.
        String forceEncoding = XiChild.getString(input, XmlParseActivitySchema.XML_BINARY_FORCE_ENCODING);
        if (forceEncoding!=null && forceEncoding.length()>0) {
            try {
                r = new InputStreamReader(in, forceEncoding);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new XmlActivityPluginException(e,
                        MessageCode.ENCODING_ERROR);
            }
        } else {
            r = new XMLStreamReader(in);
        }

        XiNode newInput;
        // The parser is this thread's own instance, and its handlers are set again on every call
        // before parsing.
        XiParser parser = (XiParser)parserThreadLocal.get();

        // Disable entity resolution to protect against malicious files
        parser.setParserHandlers(entityResolver, null);

        try {
            InputSource src = new InputSource(r);

            newInput = parser.parse(src);
        }
        catch (SAXException ex) {
            // try to get a better error message
            Exception ex2 = ex.getException();
            // Same message choice as in eval: the wrapped cause's message if there is one, else
            // the SAXException's.
            String msg = ex2 == null ? ex.getMessage() : ex2.getMessage();
            throw new XMLParseException(ex, msg);
        }
        catch (IOException ex) {
            throw new XMLParseException(ex, ex.getMessage());
        }
        finally {
            // The reader is closed on every path; a close failure is only printed, so it neither
            // replaces the result nor hides an exception already thrown.
            try {
                r.close();
            }
            catch (IOException ignore) {
                ignore.printStackTrace();
            }
        }

        return newInput;
    }

    /**
     * One static resolver instance is set on the parser before every parse, in both the text and
     * the binary path.
     */
    private static final EntityResolver entityResolver = new EmptyEntityResolver();

    private XiNode parseTextInput(XiNode input) throws ActivityException {
        XiNode newInput = null;
        Reader textInputReader = null;

        // String text element
        String textInput = input.getStringValue();

        try {
            textInputReader = new StringReader(textInput);
            
            InputSource src = new InputSource(textInputReader);
            XiParser parser = (XiParser)parserThreadLocal.get();

            // Disable entity resolution to protect against malicious files
            parser.setParserHandlers(entityResolver, null);

            newInput = parser.parse(src);
        }
        catch (IOException ex) {
            throw new XMLParseException(ex, ex.getMessage());
        }
        catch (SAXException ex) {
            // try to get a better error message
            final Exception cause = ex.getException();
            String msg = null != cause ? cause.getMessage() : ex.getMessage();
            throw new XMLParseException(ex, msg);
        }
        finally {
            // The null check covers a failure before the reader is built; close failures here are
            // dropped without printing, unlike the binary path.
            if (null != textInputReader) {
                try {
                    textInputReader.close();
                }
                catch (IOException ignore) {
                }
            }
        }

        return newInput;
    }

    /**
     * Nothing to release: the parsers live in the static ThreadLocal, not in the instance.
     */
    public void destroy() {
    }

    public ConfigError getConfigError() {
        return m_configError;
    }

    public void setConfigError(ConfigError configError) {
        m_configError = configError;
    }

    public void setOutputTerm(SmParticleTerm outputTerm) {
        m_outputTerm = outputTerm;
    }

    public String getInputStyle() {
        return m_inputStyle;
    }

    public void setInputStyle(String inputStyle) {
        this.m_inputStyle = inputStyle;
    }

    public boolean isXML1999Style() {
        return m_isXML1999Style;
    }

    public void setXML1999Style(boolean isXML1999Style) {
        this.m_isXML1999Style = isXML1999Style;
    }

    public boolean isValidateOutput() {
        return m_validateOutput;
    }

    public void setValidateOutput(boolean validateOutput) {
        this.m_validateOutput = validateOutput;
    }

}
