/*
 * Runs an XSLT transformation as a process activity. setConfigParms reads the input style and
 * engine from the configuration, picks the matching input and output schema terms, and compiles
 * any configured stylesheet into Templates; a failure there is stored as a config error. At run
 * time eval calls transformNode. That method either compiles a stylesheet carried in the input or
 * makes a fresh Transformer from the stored Templates, builds a Source from base64 bytes, text or
 * a copied tree, sets parameters and writes the result back in the same form. eval depends on the
 * style, engine and Templates that setConfigParms stores.
 */
package com.tibco.plugin.xml;

import com.tibco.bw.store.RepoAgent;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.net.mime.Base64Codec;
import com.tibco.objectrepo.NotFoundException;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.nodes.Document;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.transform.trax.DefaultTransformerFactory;
import com.tibco.xml.xdata.bind.RepoResolver;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLTransformActivity extends XmlBaseActivity {

	/**
	 * Lists the fault schemas this activity may raise: transform failure, unsupported encoding and
	 * missing byte count.
	 */
	public SmElement[] getErrorClasses() {
		SmElement[] errorArray = new SmElement[3];
		errorArray[0] = XmlActivityPluginExceptionsLoader.getInstance().getXMLTransformException();
		errorArray[1] = XmlActivityPluginExceptionsLoader.getInstance().getUnsupportedEncodingException();
		errorArray[2] = XmlActivityPluginExceptionsLoader.getInstance().getMissingByteCountExceptionType();
		return errorArray;
	}

	/**
	 * Created lazily by getConfigErrorList; null and empty both count as no errors, so
	 * getConfigErrors returns null in either case.
	 */
	private ArrayList m_configErrorList = null;

	/**
	 * Maximum number of characters detectEncoding reads from the start of text input; an XML
	 * declaration ending beyond this point is not seen.
	 */
	private static final int SNIFF_LIMIT = 250;

	/**
	 * Per-call holder shared by compileTemplates, createInputSource and detectEncoding, so they
	 * can hand back the compiled Templates, the Transformer and the input text's Java encoding
	 * name together.
	 */
	class RetVal {
		String encoding;
		Templates templates;
		Transformer transformer;

		RetVal() {
			encoding = null;
			templates = null;
			transformer = null;
		}
	}

	private XiFactory m_nodeFactory;

	private String m_xsltResourceText;
	/**
	 * "binary" and "text" select byte and string input; any other value selects tree input.
	 */
	private String m_inputStyle;
	/**
	 * "TibcoXML" selects the default transformer factory; any other value selects the Saxon
	 * factory.
	 */
	private String m_engine;

	private SmParticleTerm m_inputTerm;
	private SmParticleTerm m_outputTerm;
	/**
	 * Sizing array for toArray: with exactly one error the list is copied into this shared array
	 * and that array is returned, with more a new array is allocated.
	 */
	private ConfigError[] m_errorReturnType = new ConfigError[1];

	/* compiled stylesheet representation */
	private Templates mTemplate = null;

	/* compiled transformer representation */
	private Transformer mTransformer = null;

	/**
	 * Every exception is caught, so configuration never aborts: a missing resource or compile
	 * error becomes a BW-XML-100001 config error and mTemplate keeps its previous value. The list
	 * is cleared first so re-configuring drops earlier errors.
	 */
	@Override
	public void setConfigParms(XiNode config, RepoAgent loader) throws ActivityException {
		try {
			// always fill in superclass parms, no matter how you throw error
			super.setConfigParms(config, loader);
			getConfigErrorList().clear();
			// may throw error if can't find resource.
			setXsltResourceText(XMLActivityConfigLoader.loadXsltFromConfig(config,loader));
			// parse as text or parse as tree?
			setInputStyle(XiChild.getString(config, XmlTransformActivitySchema.PARSE_AS_TEXT_NAME, "binary"));
			setEngine(XiChild.getString(config, XmlTransformActivitySchema.ENGINE_AS_TEXT_NAME, "TibcoXML"));

			// A missing style defaults to "binary", but an unrecognised value such as "xml" falls
			// through to tree input.
			if ("binary".equals(getInputStyle())) {
				setInputTerm(XmlTransformActivitySchema.XML_BYTES_INPUT_ELEMENT);
				setOutputTerm(XmlTransformActivitySchema.XML_TRANSFORM_OUTPUT_ELEMENT);
			} else if ("text".equals(getInputStyle())) {
				setInputTerm(XmlTransformActivitySchema.XML_TEXT_INPUT_ELEMENT);
				setOutputTerm(XmlTransformActivitySchema.XML_TEXT_ELEMENT);
			} else {
				setInputTerm(XmlTransformActivitySchema.XML_TREE_INPUT_ELEMENT);
				setOutputTerm(XmlTransformActivitySchema.XML_TRANSFORM_TREE_OUTPUT_CONTAINER_ELEMENT);
			}

			/*
			 * The stylesheet is compiled at configuration time
			 * and the object is stored in a member variable
			 */
			String stylesheet = getXsltResourceText();

			// An empty or absent resource compiles nothing, so findStylesheetText then requires a
			// stylesheet in every input. Only Templates are kept here (false) because
			// transformNode makes its own Transformer per call.
			if (stylesheet != null && stylesheet.length() > 0) {
				RetVal retvals = new RetVal();

				compileTemplates(createStreamSource(stylesheet), retvals, false);

				mTemplate = retvals.templates;
				mTransformer = retvals.transformer;
			}

		} catch (NotFoundException fileProblem) {
			setConfigError(ConfigErrorsHelperBW.createConfigError("BW-XML-100001", fileProblem.toString()));
		} catch (Exception compileProblem) {
			setConfigError(ConfigErrorsHelperBW.createConfigError("BW-XML-100001", compileProblem.toString()));
		}
	}

	/**
	 * Returns null rather than an empty array when nothing was recorded.
	 */
	@Override
	public ConfigError[] getConfigErrors() {
		ConfigError[] configErrorArray = null;
		if (hasConfigErrors()) {
			configErrorArray = (ConfigError[]) getConfigErrorList().toArray(m_errorReturnType);
		}
		return configErrorArray;
	}

	/**
	 * The input and output schemas come from the particle terms chosen in setConfigParms, so both
	 * class getters return null.
	 */
	public SmElement getInputClass() {
		return null;
	}

	public SmParticleTerm getInputTerm() {
		return m_inputTerm;
	}

	public SmElement getOutputClass() {
		return null;
	}

	@Override
	public SmParticleTerm getOutputTerm() {
		return m_outputTerm;
	}

	/**
	 * IO, SAX, transformer and any other failure are wrapped as BW-XML-100006 with the cause's
	 * class name and text as message parameters. An XMLTransformException already raised, such as
	 * BW-XML-100007 for a missing stylesheet, is rethrown unchanged because its catch precedes the
	 * general one.
	 */
	public XiNode eval(ProcessContext ctx, XiNode data) throws ActivityException {
		XiNode resultNode = null;
		try {
			resultNode = transformNode(data);
		}
		catch (IOException t) {
			throw new XMLTransformException("BW-XML-100006", t,t.getClass().getName(),t.toString());
		}
		catch (org.xml.sax.SAXException t) {
			throw new XMLTransformException("BW-XML-100006", t,t.getClass().getName(),t.toString());
		} catch (TransformerException t) {
			t.printStackTrace();
			XiNode errElement = buildErrorElement(t, data);
			throw new XMLTransformException("BW-XML-100006", t,t.getClass().getName(),t.toString());
		} catch (XMLTransformException t) {
			throw t;
		}
		catch (Exception e) {
			String msg = e.toString();
			throw new XMLTransformException("BW-XML-100006", e,e.getClass().getName(),msg);
		}
		return resultNode;
	}

	/**
	 * Build an error element holding the message, the location and the
	 * transform parameters of the input
	 *
	 * @return the error element
	 */
	private XiNode buildErrorElement(TransformerException e, XiNode input) {
		// Accepts a document or its root element; a document is replaced by its first child so the
		// parameter lookup below searches the right level.
		if (XmlNodeKind.DOCUMENT == input.getNodeKind())
			input = XiChild.getFirstChild(input);

		XiNode ret = getNodeFactory().createElement(
				XmlTransformActivitySchema.XML_TRANSFORM_ERROR_ELEMENT_NAME);

		String sysErrMsg = e.getLocalizedMessage();
		XiChild.setString(ret,
				XmlTransformActivitySchema.XML_TRANSFORM_ERROR_MESSAGE_ELEMENT_NAME,
				sysErrMsg);

		String locStr = e.getLocationAsString();
		XiChild.setString(ret,
				XmlTransformActivitySchema.XML_TRANSFORM_ERROR_LOCATION_ELEMENT_NAME,
				locStr);

		XiNode xsltParms = XiChild.getChild(
				input, XmlTransformActivitySchema.XML_TRANSFORM_PARAMETER_ELEMENT_NAME);

		// The parameter element is copied and the copy detached from any parent before appending,
		// so the input tree itself is not changed.
		if (xsltParms != null)
		{
			XiNode parms = xsltParms.copy();
			if (parms.getParentNode() != null)
				parms.getParentNode().removeChild(parms);
			ret.appendChild(parms);
		}

		return ret;
	}

	/**
	 * A stylesheet inside the input's first child overrides the configured one and its text is
	 * returned. Null means no such element but a configured stylesheet exists, so the stored
	 * Templates are used. With neither, including when data is null, BW-XML-100007 is thrown.
	 */
	private String findStylesheetText(XiNode data) throws Exception {
		String stylesheetText = null;
		XiNode stylesheetNode = null;

		if (data != null) {
			stylesheetNode = XiChild.getChild(XiChild.getFirstChild(data),
					XmlTransformActivitySchema.XML_TRANSFORM_STYLESHEET_ELEMENT_NAME);
		}
		if (stylesheetNode != null) {
			stylesheetText = stylesheetNode.getStringValue();
		} else if (getXsltResourceText() != null
				&& getXsltResourceText().length() > 0) {
			return null;
		} else {
			throw new XMLTransformException("BW-XML-100007");
		}
		return stylesheetText;
	}

	/**
	 * Only the TibcoXML engine receives a system ID; stylesheet sources for the other engine have
	 * none.
	 */
	private Source createStreamSource(String stylesheet) throws Exception {
		Source source = new StreamSource(new StringReader(stylesheet));

		/*
		 * For the default XSLT engine, provide a dummy System ID to
		 * the stylesheet source.
		 */
		if (getEngine().equals("TibcoXML"))
			source.setSystemId("tibcr://");

		return source;
	}

	/**
	 * For text input this also fills retv.encoding through detectEncoding, and transformNode reads
	 * that value when decoding text output, so this must run before the output is read.
	 */
	private Source createInputSource(XiNode data, RetVal retv) {
		Source src = null;
		InputSource isrc = null;
		StringReader reader = null;

		String inputType = getInputStyle();

		if ("binary".equals(inputType) || "text".equals(inputType)) {
			ByteArrayInputStream bis = null;

			if ("binary".equals(inputType)) {
				// Decode the base 64 byte to a stream
				XiNode bytesNode = XiChild.getChild(data,
						XmlTransformActivitySchema.XML_BYTES_INPUT_NAME);
				// A missing bytes element defaults to an empty string before base64 decoding.
				String byteCount = XiChild
						.getString(
								bytesNode,
								XmlTransformActivitySchema.XML_BYTES_NAME, "");
				bis = new ByteArrayInputStream(Base64Codec
						.decodeBase64(byteCount));
			} else { // "text".equals(inputType) == true
				XiNode textNode = XiChild.getChild(data,
						XmlTransformActivitySchema.XML_TEXT_INPUT_NAME);
				String txtBuf = XiChild.getString(textNode,
						XmlTransformActivitySchema.XML_TEXT_NAME, "");
				reader = new StringReader(txtBuf);
				byte[] txtArray = new byte[] {};
				// The text is re-encoded with the charset its own declaration names, so the
				// parser, which reads that declaration from the bytes, decodes them consistently;
				// text declaring encoding="ISO-8859-1" becomes ISO-8859-1 bytes. With no usable
				// declaration, or a name Java rejects, the platform default charset is used.
				if (detectEncoding(reader, retv)) {
					try {
						txtArray = txtBuf.getBytes(retv.encoding);
					} catch (java.io.UnsupportedEncodingException e) {
						txtArray = txtBuf.getBytes();
					}
				} else {
					txtArray = txtBuf.getBytes();
				}
				bis = new ByteArrayInputStream(txtArray);
			}

			src = new StreamSource(bis);
		} else {
			/*
			 * Create a defensive copy of the input and add it as child to a
			 * document.
			 */
			/* getChild twice - XML_TREE_INPUT_NAME followed by XML_TREE_NAME, then its first child */
			XiNode treeNode = XiChild.getFirstChild(XiChild.getChild(XiChild
					.getChild(data,
							XmlTransformActivitySchema.XML_TREE_INPUT_NAME),
							XmlTransformActivitySchema.XML_TREE_NAME));
			final XiNode copiedTreeNode = treeNode.copy();

			Document document = new Document();
			document.appendChild(copiedTreeNode);
			XMLSDK xmlSDK = new com.tibco.xml.XMLSDK();
			src = xmlSDK.createSource(document);
		}
		// Every input source gets this system ID, whatever its style.
		src.setSystemId("bw:///");

		return src;
	}

	/*
	 * Read the XML declaration of the "Text" input to obtain the encoding
	 */
	private boolean detectEncoding(Reader reader, RetVal retv) {
		boolean result = false;
		int count = 0;
		char[] buffer = new char[] {};

		try {
			BufferedReader br = new BufferedReader(reader);

			// The mark limit equals the read size, so reset can always rewind to the start after
			// reading one buffer.
			br.mark(SNIFF_LIMIT);

			/* get a buffer worth of chars */
			buffer = new char[SNIFF_LIMIT];
			count = br.read(buffer);
			br.reset();
		} catch (IOException io) {
			return result;
		}
		String initData = new String(buffer, 0, count);
		// UTF8 is set before the declaration check, so text without a declaration still reports
		// UTF8 to transformNode although this method returns false; a declaration found below
		// replaces it with whatever parseEncodingDeclaration resolves.
		retv.encoding = "UTF8";

		/*
		 * Read the <?xml..?> declaration to get the encoding.
		 */
		if (false == initData.startsWith("<?xml")) {
			return result;
		} else {
			// For <?xml version="1.0" encoding="UTF-8"?> the search starts after "<?xml" and decl
			// becomes ' version="1.0" encoding="UTF-8"'. Text not beginning exactly with "<?xml",
			// such as text with leading whitespace, counts as having no declaration.
			int decEnd = initData.indexOf("?>", 5);
			if (decEnd > 0) {
				String decl = initData.substring(5, decEnd);
				result = parseEncodingDeclaration(decl, retv);
			}
		}

		return result;
	}

	private boolean parseEncodingDeclaration(String decl, RetVal out) {
		boolean foundEncoding = false;
		String encoding = null;
		try {
			// The encoding pseudo-attribute is mapped to its Java charset name; out.encoding is
			// overwritten even when that name is null, and true is returned only for a non-null
			// name. A StringIndexOutOfBoundsException from malformed declaration text counts as
			// not found.
			encoding = (String) XMLStringUtilities.getNameValuePairs(decl, false).get("encoding");
			// retrieve the java encoding string for this encoding string
			encoding = XMLStreamReader.getJavaEncodingName(encoding);

			out.encoding = encoding;
			if (null != encoding)
				foundEncoding = true;

		} catch (StringIndexOutOfBoundsException se) {
			foundEncoding = false;
		}

		return foundEncoding;
	}

	/**
	 * A per-call stylesheet is compiled on every call; otherwise a new Transformer is made from
	 * the shared Templates, so parameters set for one call never reach another. The returned
	 * document is new and its content follows the input style.
	 */
	private XiNode transformNode(XiNode data) throws Exception {
		/*
		 * The stylesheet is compiled at configuration time and
		 * stored in a member variable.
		 */
		RetVal retv = new RetVal();
		retv.templates = mTemplate;
		String stylesheet = findStylesheetText(data);

		if (stylesheet != null) {
			compileTemplates(createStreamSource(stylesheet), retv, true);
		} else {
			retv.transformer = retv.templates.newTransformer();
		}
		Source source = createInputSource(data, retv);
		XiNode dataContainerNode = XiChild.getFirstChild(data);

		if (dataContainerNode != null) {
			// Each parameter element directly under the input's root sets one XSLT parameter,
			// parsed into a DOM document when its isXmlDoc flag is true and passed as a string
			// otherwise; a repeated name replaces the earlier value.
			for (Iterator i = XiChild.getIterator(dataContainerNode); i
					.hasNext();) {
				XiNode parmsNode = (XiNode) i.next();
				if (XmlTransformActivitySchema.XML_TRANSFORM_PARAMETER_ELEMENT_NAME
						.equals(parmsNode.getName())) {
					final String name = XiChild
							.getString(parmsNode,
									XmlTransformActivitySchema.XML_TRANSFORM_PARAMETER_NAME_ELEMENT_NAME);
					final boolean isXmlDoc = XiChild
							.getBoolean(
									parmsNode,
									XmlTransformActivitySchema.XML_TRANSFORM_PARAMETER_IS_XML_DOC_ELEMENT_NAME,
									false);
					String val = XiChild
							.getString(
									parmsNode,
									XmlTransformActivitySchema.XML_TRANSFORM_PARAMETER_VALUE_ELEMENT_NAME);
					retv.transformer.setParameter(name, parseIfRequested(val,
							isXmlDoc));
				}
			}
		}

		/* allocate a return document */
		XiNode doc = this.getNodeFactory().createDocument();

		if ("binary".equals(m_inputStyle) || "text".equals(m_inputStyle)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			retv.transformer.transform(source, new StreamResult(out));

			if ("binary".equals(m_inputStyle)) {
				/* store the output as base64 encoded bytes */
				XiNode parmNode = doc.appendElement(
								XmlTransformActivitySchema.XML_TRANSFORM_OUTPUT_ELEMENT_NAME);
				XiChild
						.appendString(
								parmNode,
								XmlTransformActivitySchema.XML_TRANSFORM_XML_OUTPUT_ELEMENT_NAME,
								Base64Codec.encodeBase64(out.toByteArray()));
			} else {
				// Output encoding precedence: the xsl:output encoding of the stylesheet in use,
				// then the encoding sniffed from the input text (UTF8 when it had no declaration),
				// then the platform default.
				String xslText = ((stylesheet != null) ? stylesheet
						: getXsltResourceText());
				String outputEncoding = null;
				String encodingValue = null;

				if (xslText != null) {
					outputEncoding = xslText;
					outputEncoding = detectOutputEncoding(outputEncoding);
				}

				/* Return the XML as Text as the result */
				if (outputEncoding != null) {
					String result = out.toString(outputEncoding);
					encodingValue = result;
				} else {
					String result = ((retv.encoding != null) ? out
							.toString(retv.encoding) : out.toString());
					encodingValue = result;
				}
				XiChild
						.appendString(doc,
								XmlTransformActivitySchema.XML_TEXT_NAME,
								encodingValue);
			}
		} else {
			// Tree output is built by an XiBuilder, and only the first child of the built node is
			// moved under the output container.
			XMLSDK xmlsdk = new XMLSDK();
			XiBuilder builder = new XiBuilder();
			Result res = xmlsdk.createResult(builder, null);

			retv.transformer.transform(source, res);
			XiNode outputElem = XiChild.getFirstChild(builder.getNode());
			/* the nodes have to be owned by a document */
			doc.appendElement(XmlTransformActivitySchema.XML_TRANSFORM_TREE_OUTPUT_CONTAINER_ELEMENT_NAME)
					.appendChild(outputElem);
		}
		return doc;
	}

	/**
	 * Scans raw stylesheet text for the first literal "<xsl:output"; another prefix or no such
	 * element gives null, as does any exception. The slice ends one character before the next '>',
	 * dropping the '/' of a self-closing tag: <xsl:output method="xml" encoding="ISO-8859-1"/>
	 * yields ' method="xml" encoding="ISO-8859-1"'.
	 */
	private String detectOutputEncoding(String out) {
		String searchString = "<xsl:output";
		int pos = out.indexOf(searchString);

		/* read the encoding attribute of the xsl:output element */
		if (pos != -1) {
			try {
				int pos21 = pos + searchString.length();
				String encdString = out.substring(pos21, (pos21 + out.substring(pos21)
						.indexOf(">")) - 1);
				String encodingResult = (String) XMLStringUtilities.getNameValuePairs(
						encdString, false).get("encoding");
				return XMLStreamReader.getJavaEncodingName(encodingResult);
			} catch (Exception e) {
				return null;
			}
		}

		return null;
	}

	/**
	 * Both engines resolve URIs through a RepoResolver built from the factory's own resolver and
	 * the repository's file factory; only TibcoXML also gets the repository's external functions.
	 * Both rely on the inherited repoAgent field being set.
	 */
	private void compileTemplates(Source stylesheetSource, RetVal retv,
			boolean createAndSaveTransformer) throws Exception {
		if (getEngine().equals("TibcoXML")) {
			DefaultTransformerFactory factory = new DefaultTransformerFactory();
			factory.setExternalFunctions(repoAgent.getFunctionResolver()
					.getAsFunctionGroup());

			URIResolver uriresovler = factory.getURIResolver();

			factory.setURIResolver(new com.tibco.xml.xdata.bind.RepoResolver(
					uriresovler, repoAgent.getVFileFactory()));
			retv.templates = factory.newTemplates(stylesheetSource);
		} else {
			TransformerFactoryImpl factory = new TransformerFactoryImpl();
			URIResolver uriResolver = factory.getURIResolver();

			factory.setURIResolver(new com.tibco.xml.xdata.bind.RepoResolver(
					uriResolver, repoAgent.getVFileFactory()));
			retv.templates = factory.newTemplates(stylesheetSource);
		}

		/*
		 * Create the transformer object only when requested
		 */
		if (createAndSaveTransformer) {
			retv.transformer = retv.templates.newTransformer();
		}
	}

	/**
	 * Parses namespace-aware, with external general and parameter entities off and entity
	 * references unexpanded, returning a DOM Document; malformed XML throws SAXException, which
	 * eval reports as BW-XML-100006.
	 */
	private Object parseIfRequested(String s, boolean parseAsDoc)
			throws Exception {
		if (parseAsDoc) {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			StringReader reader = new StringReader(s);
			InputSource isrc = new InputSource(reader);
			factory.setNamespaceAware(true);
			// do not resolve external entities of the parameter document
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(isrc);
		}
		return s;
	}

	public void destroy() {
	}

	/**
	 * Created on first use and reused for every result and error document.
	 */
	private XiFactory getNodeFactory() {
		if (m_nodeFactory == null) {
			m_nodeFactory = XiFactoryFactory.newInstance();
		}
		return m_nodeFactory;
	}

	private boolean hasConfigErrors() {
		return (m_configErrorList != null && m_configErrorList.size() > 0);
	}

	private ArrayList getConfigErrorList() {
		if (m_configErrorList == null) {
			m_configErrorList = new ArrayList();
		}
		return m_configErrorList;
	}

	/**
	 * Appends rather than replaces, so errors accumulate until the next setConfigParms clears the
	 * list.
	 */
	public void setConfigError(ConfigError error) {
		getConfigErrorList().add(error);
	}

	public String getXsltResourceText() {
		return m_xsltResourceText;
	}

	public void setXsltResourceText(String resourceText) {
		m_xsltResourceText = resourceText;
	}

	public String getInputStyle() {
		return m_inputStyle;
	}

	public void setInputStyle(String inputStyle) {
		m_inputStyle = inputStyle;
	}

	public String getEngine() {
		return m_engine;
	}

	public void setEngine(String engine) {
		m_engine = engine;
	}

	public void setInputTerm(SmParticleTerm  inputTerm) {
		m_inputTerm = inputTerm;
	}

	public void setOutputTerm(SmParticleTerm outputTerm) {
		m_outputTerm = outputTerm;
	}
}
