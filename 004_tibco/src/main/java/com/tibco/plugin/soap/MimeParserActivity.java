package com.tibco.plugin.soap;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.share.soap.MimeParserConstants;
import com.tibco.plugin.share.soap.errors.MimeParseExceptionsLoader;
import com.tibco.plugin.soap.util.MimeParser;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.io.ByteArrayInputStream;

/**
 * Activity that parses a MIME/XOP binary payload into a SOAP message string and emits it as text
 * or base64. Under strict parsing it also emits the parser's error strings.
 */
public class MimeParserActivity extends Activity
		implements
			MimeParserConstants {
	protected static XiFactory xiFactory = XiFactoryFactory.newInstance();

	protected Boolean strictParsing = Boolean.FALSE;
	protected String outputStyle;
	protected SmElement outputClass = MimeParserData.getSoapMessageOutput();

	public void destroy() throws Exception {

	}

	public MimeParserActivity() {
		super();
	}

	@Override
	public void setConfigParms(XiNode config, RepoAgent repo)
			throws ActivityException {

		super.setConfigParms(config, repo);
	}

	public SmElement getInputClass() {
		return MimeParserData.getXOPParserInput();
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	@Override
	public void setConfigParms(XiNode config, RepoAgent repo,
			ProcessDefinitionContext context) throws ActivityException {

		super.setConfigParms(config, repo);

		try {
			// When the config value cannot be cast to a boolean, the exception is traced and
			// strictParsing keeps its default of FALSE or the value from an earlier call.
			strictParsing = XiChild.getBoolean(config, QN_STRICT_PARSING);
		} catch (XmlAtomicValueCastException e) {
			// On failure strictParsing keeps its current value
			if (this.context.isTracing()) {
				this.context.trace(e.getMessage());
			}
		}	
		
		
		outputStyle = XiChild.getString(config, QN_OUTPUT_STYLE);
		// Only "BINARY" and "TEXT" rebuild this activity's output schema, so any other style leaves
		// the previously built SoapOutput element in place. The strict flag read just above decides
		// whether that schema gains the error list.
		if(outputStyle.equals("BINARY")){
		   outputClass = MimeParserData.modifyOutputStyle("BINARY", strictParsing);
		}else if(outputStyle.equals("TEXT")){
		   outputClass = MimeParserData.modifyOutputStyle("TEXT", strictParsing);
		}
		
	}

	public XiNode eval(ProcessContext context, XiNode input)
			throws ActivityException {

		
		String soapMessage = "";
		XiNode Inputbinary = input.getFirstChild();
		XiNode errorsXml = null; 
		
		byte[] binaryData;
		try {
			binaryData = XiChild.getBytes(Inputbinary, QN_BINARY_INPUT);
			// When no binary input is present, soapMessage stays the empty string and the output
			// still carries an empty soapMessage element.
			if (binaryData != null){
	 
				ByteArrayInputStream inputStream = new ByteArrayInputStream(binaryData);
				MimeParser mimeParser = new MimeParser(strictParsing);
				soapMessage = mimeParser.parseStream(inputStream);
				
				// Now handle the potential errors, if this is strict parsing
				if (strictParsing) {
					// The error container is built only under strict parsing and takes its name
					// from the element that MimeParserData.modifyOutputStyle registered. The
					// output below appends this same node whenever strictParsing is set.
					errorsXml = XiFactoryFactory.newInstance().createElement(MimeParserData.getMErrorRows().getExpandedName());
					for (int i = 0; i < mimeParser.getErrors().size(); i++) {
						errorsXml.appendChild(XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("ErrorString"), (String) mimeParser.getErrors().get(i)));	
					}
				}
			}
		} catch (XmlAtomicValueCastException e) {
			//Best effort is to carry on. 
			if (this.context.isTracing()) {
				this.context.trace(e.getMessage());
			}
		}
		
		// The output element name comes from getOutputClass(), the schema modifyOutputStyle built
		// for this activity.
		XiNode outputNode = xiFactory.createElement(getOutputClass().getExpandedName());	
		if(outputStyle.equals("BINARY")){
			// BINARY output re-encodes the parsed text with the platform default charset before
			// base64 wrapping, so the bytes can differ from the original input encoding.
			outputNode.appendChild(xiFactory.createElement(QN_SOAP_MESSAGE,new XsBase64Binary(soapMessage.getBytes())));
		}else if(outputStyle.equals("TEXT")){
			outputNode.appendChild(xiFactory.createElement(QN_SOAP_MESSAGE,new XsString(soapMessage)));
		}
		
		// This append must follow the soapMessage element so the output matches the schema order,
		// where StrictValidationErrors comes after soapMessage.
		if (strictParsing) {
			// Add the errors that we created up above onto the output
			if (errorsXml == null) {
				errorsXml = XiFactoryFactory.newInstance().createElement(MimeParserData.getMErrorRows().getExpandedName());
			}
			outputNode.appendChild(errorsXml);			
		}
		
		XiNode outputDoc = xiFactory.createDocument();
		outputDoc.appendChild(outputNode);		
		return outputDoc;
	}

	/**
	 * Returns the elements describing the exceptions this activity may throw.
	 */
	public SmElement[] getErrorClasses() {

		// Order fixed here: XOP parse, MIME parse, invalid XML.
		SmElement[] ret = new SmElement[3];

		ret[0] = MimeParseExceptionsLoader.getInstance()
				.getXopParseException();
		ret[1] = MimeParseExceptionsLoader.getInstance()
				.getMimeParseException();
		ret[2] = MimeParseExceptionsLoader.getInstance()
				.getInvalidXmlException();

		return ret;

	}

}
