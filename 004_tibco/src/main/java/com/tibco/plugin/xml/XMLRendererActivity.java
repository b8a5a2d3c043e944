/*
 * Configures and runs a process activity that serializes an XML input element into either a string
 * or a byte array, wrapping the result in a single output element. setConfigParms must run first:
 * it resolves the content type, picks text or binary mode, and in binary mode builds an envelope
 * input type holding an optional runtime encoding plus the content element. It also reads the
 * validation, encoding, root-prefix and CDATA-section settings that both eval methods later use.
 * One eval streams InputData through a custom content handler; the other serializes an XiNode tree
 * with the default serializer after choosing the encoding and the node to render.
 */
package com.tibco.plugin.xml;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.schema.VFileTNSCache;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.helpers.XiValue;
import com.tibco.xml.nsutils.NamespaceManipulationUtils;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.xdata.InputData;
import com.tibco.xml.xdata.RootPrefixChangingFilter;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Renders a input xml element. Input can be in the form of xml model, or byte
 * stream. Output is rendered in byte stream or text.
 *
 */
public class XMLRendererActivity extends XmlBaseActivity {

	/**
	 * When set, the streaming eval prints the serialized input to standard output before
	 * rendering; being static, it applies to every instance.
	 */
	private static boolean debugTrace = false;

	/**
	 * The type of the rendering input. Either actual input type, or an
	 * envelope type.
	 */
	private SmParticleTerm m_inputTerm;

	/**
	 * The actual content type of the input.
	 */
	private SmParticleTerm m_contentTerm;

	/**
	 * Set from configuration in setConfigParms; true selects an xs:string result and unwrapped
	 * input, false a base64 byte result and the envelope input type.
	 */
	private boolean m_renderAsText = false;

	private boolean m_writeXsiTypes;

	private boolean m_validateInput;

	/**
	 * The JVM's default charset name as reported by an InputStreamReader; binary rendering falls
	 * back to it when the input carries no encoding element.
	 */
	private static final String defaultEncoding = new InputStreamReader(System.in).getEncoding();

	private XiFactory m_factory;

	private ConfigError m_configError;

	private boolean m_indent = true;

	private String m_indentChars = "    ";

	/**
	 * Stays null when the configuration has no CDATA sections element; otherwise holds one
	 * ExpandedName per configured element.
	 */
	private ArrayList m_cdataSections;

	/**
	 * When true, the streaming eval places a RootPrefixChangingFilter in front of the renderer.
	 */
	private boolean m_renderRootDefaultNsPrefix;



	/**
	 * Described in the ProcessActivity interface.
	 *
	 * @param resourceConfig
	 *            xml configuration of this activity.
	 * @param agent
	 *            repository agent to enable lookups into the repository
	 * @param context
	 *            process configuration context
	 */
	@Override
	public void setConfigParms(XiNode resourceConfig, RepoAgent agent,
                               ProcessDefinitionContext context) throws ActivityException {
		super.setConfigParms(resourceConfig, agent);

		// The content type comes from the configured term reference; resolution needs the process
		// namespace mapper and scope providers from the definition context.
		XiNode termNode = XiChild.getChild(resourceConfig,
				XmlRenderActivitySchema.TERM_NAME);
		TypeReference tref = new TypeReference(termNode);
		try {
			m_contentTerm = tref
                    .resolveTerm(agent, context.getNamespaceMapper(), context
                            .getProcessScopeProvider(), context
                            .getProcessScopeWsNsProvider()); // throws Exception
		} catch (Exception e) {
			// A resolution failure does not abort configuration: it is recorded as a config error
			// reported by getConfigErrors, and the content term is left null.
			setConfigError(ConfigErrorsHelperBW.createConfigError(
                            "BW-XML-100001", e.toString()));
			m_contentTerm = null;
		}

		// Any value other than exactly "text", including a missing setting, gives binary mode.
		String renderAs = XiChild.getString(resourceConfig,
				XmlRenderActivitySchema.RENDER_AS_TEXT_NAME, "binary");
		setRenderAsText("text".equals(renderAs));

		// Text mode takes the content element as its input directly, so no envelope is built.
		if (isRenderAsText()) {
			setInputTerm(m_contentTerm);
		} else {
			if (m_contentTerm != null) {
				SmFactory factory = SmFactory.newInstance();
				MutableSchema mutableSchema = factory.createMutableSchema();
				// Binary input is wrapped in an envelope from a fixed namespace so a per-call
				// encoding can travel with the content.
				mutableSchema.setNamespace("http://xmlns.tibco.com/bw/activity/xml/render/bytesEnvelope/2003/05");

				MutableType envelopeType = MutableSupport.createType(mutableSchema, "envelopeType", 0);

				MutableSupport.addOptionalLocalElement(envelopeType,
						XmlRenderActivitySchema.ENCODING_RUNTIME_ELEMENT.getExpandedName().getLocalName(),
						XSDL.STRING);

				// The content term follows the optional encoding element with occurrence bounds 1
				// and 1, so the envelope reads as xmlInput holding an optional encoding and then
				// the content element.
				MutableSupport.addParticleTerm(envelopeType,
						m_contentTerm, 
                        1, 
                        1);


				SmElement xmlInputElement = MutableSupport.createElement(mutableSchema,
						"xmlInput",  envelopeType);

				setInputTerm(xmlInputElement);


			} else {
				// Without a resolved content type there is nothing to wrap, so the input term is
				// left null.
				setInputTerm((SmParticleTerm) null);
			}

		}

		// validate input?
		setWriteXsiTypes(XiChild.getBoolean(resourceConfig,
				XmlRenderActivitySchema.WRITE_XSI_TYPES_NAME, false));
		// Validation defaults to on; it stays on when the element is absent or its value cannot be
		// read as a boolean.
		boolean validateInput = true;
		XiNode validateInputElement = XiChild.getChild(resourceConfig,
                XmlRenderActivitySchema.XML_VALIDATE_INPUT_NAME);
		if (validateInputElement != null) {
			try {
				validateInput = XiValue.getBoolean(validateInputElement);
			} catch (XmlAtomicValueCastException e) {
			}
		}
		setValidateInput(validateInput);
		// validateEncoding sees the configured encoding before it is stored as the text encoding
		// style used by text rendering and by the streaming renderer.
		String encoding = XiChild.getString(resourceConfig,
				XmlRenderActivitySchema.ENCODING_CONFIG_ELEMENT.getExpandedName(), null);
		validateEncoding(encoding);
		setTextEncodingStyle(encoding);

		m_renderRootDefaultNsPrefix = XiChild.getBoolean(resourceConfig,
				XmlRenderActivitySchema.RENDER_ROOT_DEFAULT_PREFIX, false);

		// Run last so that every other setting is read before the CDATA list is replaced.
		setCDATASections(resourceConfig);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.tibco.pe.plugin.ProcessActivity#getInputClass()
	 */
	public SmElement getInputClass() {
		return null;
	}

	/**
	 * Retrieve the particle representing the type of input. Default behavior
	 * simply retrieves what was set in the setConfigParms method.
	 *
	 * @return SmParticleTerm representing the type of input
	 */
	public SmParticleTerm getInputTerm() {
		return this.m_inputTerm;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.tibco.pe.plugin.ProcessActivity#getOutputClass()
	 */
	public SmElement getOutputClass() {
		if (isRenderAsText())
			return XmlRenderActivitySchema.XML_TEXT_ELEMENT;
		return XmlRenderActivitySchema.XML_BYTES_ELEMENT;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.tibco.pe.plugin.ProcessActivity#getErrorClasses()
	 */
	public SmElement[] getErrorClasses() {
		SmElement[] result = new SmElement[3];
		XmlActivityPluginExceptionsLoader loader = XmlActivityPluginExceptionsLoader
				.getInstance();
		result[0] = loader.getXMLRenderException();
		result[1] = loader.getUnsupportedEncodingException();
		result[2] = loader.getMissingByteCountExceptionType();
		return result;
	}

	/**
	 * Retrieve the particle representing the type of output. Default behavior
	 * simply retrieves what was set in the setConfigParms method.
	 *
	 * @return SmParticleTerm representing the type of output
	 */
	@Override
	public SmParticleTerm getOutputTerm() {
		return super.getOutputTerm();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.tibco.pe.plugin.ProcessActivity#getConfigErrors()
	 */
	@Override
	public ConfigError[] getConfigErrors() {
		// Returns null rather than an empty array when no error was recorded, and at most one
		// error otherwise.
		if (getConfigError() == null) {
			return null;
		}
		return new ConfigError[] { getConfigError() };
	}

	/**
	 * Whether the activity wants its input validated.
	 *
	 * @return the configured validate-input flag
	 */
	public boolean wantsValidatedInput() {
		return m_validateInput;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.tibco.pe.plugin.ProcessActivity#wantsTypedInput()
	 */
	public boolean wantsTypedInput() {
		// Typed input is requested exactly when validated input is.
		return wantsValidatedInput();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.tibco.pe.plugin.ProcessActivity#wantsAnnotatedInput()
	 */
	public boolean wantsAnnotatedInput() {
		return wantsValidatedInput();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.tibco.pe.plugin.ProcessActivity#eval(com.tibco.pe.plugin.ProcessContext,
	 *      com.tibco.xml.data.xdata.InputData)
	 */
	public XiNode eval(ProcessContext processContext, InputData inputData)
	throws com.tibco.pe.plugin.ActivityException {
		if (debugTrace) {
			try {
				System.out.println("XMLRenderActivity.eval()"
						+ "inputData.getXiNode() =>"
						+ XiSerializer.serialize(inputData.getXiNode()));
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}
		// The renderer gets the content element name so it can tell the rendered content apart
		// from any envelope around it.
		XmlRendererContentHandler renderer = new XmlRendererContentHandler(
				isRenderAsText(), isIndent(), getTextEncodingStyle(), m_contentTerm
				.getExpandedName(), this.context, getCDATASections());
		XmlContentHandler contentHandler;
		// The filter sits before the renderer, so every event passes through it when the
		// root-prefix option is on.
		if (m_renderRootDefaultNsPrefix) {
			contentHandler = new RootPrefixChangingFilter(renderer);
		} else {
			contentHandler = renderer;
		}

		// Any failure while streaming is reported as a render exception, and no output document
		// is built.
		try {
			inputData.stream(contentHandler);
		} catch (IllegalStateException ise) {
			// An IllegalStateException raised while streaming is wrapped in a SAXException so
			// callers see the same render exception type as for parse failures.
			throw new XMLRenderException(new SAXException(ise), ise.getMessage());
		} catch (SAXException e) {
			String msg;
			// A nested exception's message is preferred because it usually names the underlying
			// cause rather than the wrapper.
			if (e.getException() == null) {
				msg = e.getMessage();
			} else {
				msg = e.getException().getMessage();
			}
			throw new XMLRenderException(e, msg);
		}

		// The output document holds one element: xmlText with the string in text mode, or the
		// bytes element with base64 content in binary mode.
		XiNode result = getFactory().createDocument();
		ExpandedName outputElementName = null;
		XmlTypedValue outputContent = null;
		if (isRenderAsText()) {
			outputElementName = XmlRenderActivitySchema.XML_TEXT_ELEMENT.getExpandedName();
			outputContent = new XsString(renderer.getTextResult());
		} else {
			outputElementName = XmlRenderActivitySchema.XML_BYTES_ELEMENT.getExpandedName();
			outputContent = new XsBase64Binary(renderer.getBinaryResult());
		}
		result.appendElement(outputElementName, outputContent);
		return result;
	}

	public XiNode eval(ProcessContext ctxt, XiNode aNodeToStream)
	throws ActivityException {
		XiNode result = getFactory().createDocument();
		// Resolved outside the try so the UnsupportedEncodingException handler can report which
		// encoding name failed.
		final String encoding = resolveEncoding(aNodeToStream);
		StringWriter stringWriter = null;
		Writer oStreamWriter = null;
		try {
			// In binary mode this strips the envelope; in text mode the input node is rendered as
			// given.
			XiNode contentNode = selectContentNode(aNodeToStream);
			ByteArrayOutputStream byteStream = null;
			byteStream = new ByteArrayOutputStream();
			if (isRenderAsText()) {
				stringWriter = new StringWriter();
				oStreamWriter = stringWriter;
			} else {
				// In binary mode the encoding names the charset for the byte output; an unknown
				// name raises java.io.UnsupportedEncodingException, which is mapped to the plugin
				// exception below.
				oStreamWriter = new BufferedWriter(new OutputStreamWriter(
						byteStream, encoding));
			}
			DefaultXmlContentSerializer renderer = new DefaultXmlContentSerializer(
					oStreamWriter, encoding);
			// Only the indent flag is applied to this serializer.
			configureSerializer(renderer);

			serializeDocument(renderer, contentNode);

			ExpandedName outputElementName = null;
			XmlTypedValue outputContent = null;
			if (isRenderAsText()) {
				outputElementName = XmlRenderActivitySchema.XML_TEXT_ELEMENT
				.getExpandedName();
				outputContent = new XsString(stringWriter.toString());
			} else {
				outputElementName = XmlRenderActivitySchema.XML_BYTES_ELEMENT
				.getExpandedName();
				// closing flushes the buffered writer into the byte stream
				try {
					// The byte array is read only after close, because before that buffered
					// characters may not yet have reached the byte stream.
					oStreamWriter.close();
				} catch (IOException e) {
				}
				outputContent = new XsBase64Binary(byteStream.toByteArray());
			}

			result.appendElement(outputElementName, outputContent);
		} catch (SAXException ex) {
			String msg;
			if (ex.getException() == null) {
				msg = ex.getMessage();
			} else {
				msg = ex.getException().getMessage();
			}
			throw new XMLRenderException(ex, msg);
		} catch (java.io.UnsupportedEncodingException ex) {
			// The plugin's own UnsupportedEncodingException, carrying the encoding name that
			// failed.
			throw new UnsupportedEncodingException(ex, encoding);
		} catch (IOException ex) {
			throw new XMLRenderException(ex, ex);
		}
		return result;
	}

	private void configureSerializer(XmlContentSerializer cs) {
		cs.setIndent(this.isIndent() ? Boolean.TRUE : Boolean.FALSE);
	}

	private void serializeDocument(XmlContentHandler handler, XiNode n)
	throws SAXException {
		// The content handler needs the document start and end events around the node's own events
		// to produce a complete document.
		handler.startDocument();

		n.serialize(handler);

		handler.endDocument();
	}

	private XiNode selectContentNode(XiNode in) {
		if (isRenderAsText())
			return in;

		// The first child is the envelope element; the content element is looked up inside it by
		// the content term's name.
		XiNode nodeWithnsDeclarations = XiChild.getFirstChild(in);
		XiNode contentNode = XiChild.getChild(nodeWithnsDeclarations, m_contentTerm
				.getExpandedName());
		// Copying the envelope's prefix declarations onto the content node keeps prefixes declared
		// on the envelope resolvable once the content is serialized alone.
		NamespaceManipulationUtils.copyNamespacePrefixDeclarations(nodeWithnsDeclarations,
				contentNode);
		return contentNode;
	}

	private String resolveEncoding(XiNode in) {
		// Text mode ignores the input and uses the configured encoding, or UTF-8 when none was
		// configured.
		if (isRenderAsText()) {
			//if we are doing text, the default enconding is
			//the style sheet encoding
			String encoding = getTextEncodingStyle();
			if (encoding == null) {
				encoding = "UTF-8"; //reasonable default if nothing found
			}
			return encoding;
		}
		// Binary mode reads the encoding from the envelope's encoding element, and uses
		// defaultEncoding when there is no envelope or no such element.
		XiNode envelopeNode = XiChild.getFirstChild(in);
		if (envelopeNode == null) {
			return defaultEncoding;
		}

		XiNode encodingNode = XiChild.getChild(envelopeNode,
                XmlRenderActivitySchema.ENCODING_RUNTIME_ELEMENT.getExpandedName());

		if (encodingNode != null)
			return encodingNode.getStringValue();

		return defaultEncoding;
	}

	public void destroy() {
	}

	private XiFactory getFactory() {
		// Created lazily on first use and reused by later eval calls.
		if (m_factory == null) {
			m_factory = XiFactoryFactory.newInstance();
		}
		return m_factory;
	}

	public ConfigError getConfigError() {
		return m_configError;
	}

	public void setConfigError(ConfigError configError) {
		m_configError = configError;
	}

	public boolean isRenderAsText() {
		return m_renderAsText;
	}

	public void setRenderAsText(boolean renderAsText) {
		m_renderAsText = renderAsText;
	}

	public void setCDATASections(XiNode resourceConfig) {
		XiNode cdataSectionsNode = XiChild.getChild(resourceConfig,
				XmlRenderActivitySchema.CDATA_SECTIONS_NAME);
		// With no CDATA sections element the list is left as it was, null unless set by an earlier
		// call.
		if (cdataSectionsNode == null) {
			return;
		}
		Iterator iterator = cdataSectionsNode.getChildren();
		m_cdataSections = new ArrayList();
		while (iterator.hasNext()) {
			XiNode cdataSectionNode = (XiNode) iterator.next();
			// Each entry stores its element name as the string value of its first attribute,
			// parsed into an ExpandedName.
			String name = cdataSectionNode.getFirstAttribute().getStringValue();
			ExpandedName expandedName = ExpandedName.parse(name);

			// map the no-target-namespace marker to an unqualified name
			if (VFileTNSCache.isNoTargetNamespaceNamespace(expandedName
                            .getNamespaceURI()))
				expandedName = ExpandedName.makeName(expandedName.getLocalName());

			m_cdataSections.add(expandedName);
		}
	}

	public List getCDATASections() {
		return m_cdataSections;
	}

	public boolean isWriteXsiTypes() {
		return m_writeXsiTypes;
	}

	public void setWriteXsiTypes(boolean writeXsiTypes) {
		m_writeXsiTypes = writeXsiTypes;
	}

	public boolean isValidateInput() {
		return m_validateInput;
	}

	public void setValidateInput(boolean validateInput) {
		m_validateInput = validateInput;
	}

	private void setInputTerm(SmParticleTerm term) {
		m_inputTerm = term;
	}


	public boolean isIndent() {
		return m_indent;
	}

	public void setIndent(boolean indent) {
		m_indent = indent;
	}

	public String getIndentChars() {
		return m_indentChars;
	}

	public void setIndentChars(String indentChars) {
		m_indentChars = indentChars;
	}

}
