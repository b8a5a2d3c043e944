package com.tibco.plugin.soap.util;

import com.tibco.net.mime.MimeCodec;
import com.tibco.plugin.share.soap.MimeParserConstants;
import com.tibco.plugin.share.soap.errors.InvalidXMLException;
import com.tibco.plugin.share.soap.errors.MimeParseException;
import com.tibco.plugin.share.soap.errors.StrictValidationMessages;
import com.tibco.plugin.share.soap.errors.XOPParseException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.attachments.Attachments;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMException;
import org.apache.axiom.om.impl.builder.StAXBuilder;
import org.apache.axiom.om.util.StAXUtils;
import org.apache.axiom.soap.impl.builder.MTOMStAXSOAPModelBuilder;
import org.apache.axiom.soap.impl.builder.StAXSOAPModelBuilder;

/**
 * Instances keep state between calls: paramName and paramValue are shared buffers, and charset and
 * startInfo are written by checkHeader. A parser should serve one stream at a time.
 */
public class MimeParser implements MimeParserConstants{
	private Boolean strictParsing = false;
	private StringBuffer paramName = new StringBuffer();
	private StringBuffer paramValue = new StringBuffer();
	private String startInfo;
	private String outputStyle;
	private List errors;
	/**
	 * Used when the root part has neither a charset parameter nor a byte order mark.
	 */
	private String charset = "us-ascii";
	
	/**
	 * Constructor
	 * @param isStrictParsing
	 */
	public MimeParser(Boolean isStrictParsing){
		this.strictParsing = isStrictParsing;
		errors = new ArrayList();
	}


	/**
	 * Parses a MIME package and returns the SOAP envelope of its root part as a string.
	 */
	public String parseStream(InputStream inputStream) throws InvalidXMLException, MimeParseException{
		BufferedInputStream mimeInputStream = new BufferedInputStream(inputStream);
		Map headers = null;
		
		try {
			// A read failure is only printed; headers then stays null and the empty-headers check
			// below raises BW-Mime-100008.
			headers = MimeCodec.extractHeaders(mimeInputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		//If in the input stream no header was found, throw a MimeParse exception
		if (headers ==null || headers.isEmpty()){
    		throw new MimeParseException("BW-Mime-100008");
    	}
		// The package header is checked before the root part, because the PACKAGE check sets
		// startInfo, which the ROOTPART check compares against.
		checkHeader((String) headers.get("content-type"),HeaderType.PACKAGE);
		
		StAXBuilder mtomStAXBuilder = null;		
		Attachments attachments = new Attachments(mimeInputStream,(String) headers.get("content-type"));
		// This check may replace charset with the root part's charset parameter before the reader
		// is created.
		checkHeader(attachments.getSOAPPartContentType(), HeaderType.ROOTPART);
		XMLStreamReader xmlReader = null;
		try {
			xmlReader = StAXUtils.createXMLStreamReader(createCharsetReader(attachments.getSOAPPartInputStream(),charset));
		} catch (IOException e) {
			throw new InvalidXMLException(e,"BW-Mime-100007");
		}catch(OMException e){
			throw new InvalidXMLException(e.getMessage());
		}catch(XMLStreamException e){
			throw new InvalidXMLException(e.getMessage());
		}	
		String namespaceURI = "http://www.w3.org/2003/05/soap-envelope";
		
		// The xop+xml spec type gets an MTOM builder; the text/xml and application/soap+xml spec
		// types get a plain SOAP builder.
		if(attachments.getAttachmentSpecType().equals("application/xop+xml") & null != namespaceURI)
		{
		  try{		
			mtomStAXBuilder = new MTOMStAXSOAPModelBuilder(xmlReader, attachments, namespaceURI);
		  }catch(OMException omException){
			if((omException.getMessage()).indexOf("com.ctc.wstx.exc.WstxUnexpectedCharException: Unexpected character 'a' (code 97) in prolog; expected '<'")!= -1)
				throw new MimeParseException("BW-Mime-100002");
			else
				throw new MimeParseException("BW-Mime-100006");
		  }	
		}
		else if((attachments.getAttachmentSpecType().equals("text/xml") || attachments.getAttachmentSpecType().equals("application/soap+xml")) & null != namespaceURI) 
		{
		  mtomStAXBuilder = new StAXSOAPModelBuilder(xmlReader,namespaceURI);
		}	
		OMElement omElement = null;
		String elementString = "";
		try {
			omElement = mtomStAXBuilder.getDocumentElement();
			elementString = String.valueOf(omElement);
 		}
		catch (OMException erl) {
			// OMException messages are matched by text to pick the XOP error code; anything
			// unrecognised becomes BW-Mime-100006.
			if (erl.getMessage().indexOf("Two MIME parts with the same Content-ID not allowed") != -1) {  
				 throw new XOPParseException ("BW-Mime-100021");		
            } else if (erl.getMessage().indexOf("Href attribute not found in XOP:Include element") != -1) {
            	 throw new XOPParseException ("BW-Mime-100020");
            } else if (erl.getMessage().indexOf("Part content ID cannot be blank for non root MIME parts") != -1){
            	 throw new XOPParseException ("BW-Mime-100013");
            } else throw new MimeParseException("BW-Mime-100006");
          }
		return elementString;
	}

	/**
	 * Returns a reader for the stream, using the charset of its byte order mark if it has one
	 * and the given default charset otherwise.
	 */
	private Reader createCharsetReader(InputStream inputStream, String defaultCharset) throws IOException {
		// Four bytes cover the longest byte order mark, the UTF-32 one.
		int size = 4;
		int offset = 0;
		PushbackInputStream pustStream = new PushbackInputStream(inputStream, size);
		byte[] byteArray = new byte[size];
		String charset;
		// Fewer than four bytes may come back, and bytesRead is -1 on an empty stream.
		int bytesRead = pustStream.read(byteArray, 0, byteArray.length);

		// If we found a BOM we need to indicate the encoding, and skip over it.
		// The size of the BOM depends on the type of encoding. Right now, we recognize three types of UTFs.
		if ((byteArray[ 0 ] == (byte) 0xef) && (byteArray[ 1 ] == (byte) 0xbb) && (byteArray[ 2 ] == (byte) 0xbf)) {
			// Code for UTF 8
			charset = "UTF-8";
			offset = 3;
		} else if ((byteArray[ 0 ] == (byte) 0xfe) && (byteArray[ 1 ] == (byte) 0xff)) {
			// Code for UTF 16 BE
			charset = "UTF-16BE";
			offset = 2;
		} else if ((byteArray[ 0 ] == (byte) 0xff) && (byteArray[ 1 ] == (byte) 0xfe)) {
			// Code for UTF 16 LE
			charset = "UTF-16LE";
			offset = 2;
		} else if (((byteArray[ 0 ] == (byte) 0x00) && (byteArray[ 1 ] == (byte) 0x00) && (byteArray[ 2 ] == (byte) 0xfe) && (byteArray[ 3 ] == (byte) 0xff))) {
			// UTF 32 character set encoding for Big Endian
			charset = "UTF-32BE";
			offset = 4;
		} else if (((byteArray[ 0 ] == (byte) 0xff) && (byteArray[ 1 ] == (byte) 0xfe) && (byteArray[ 2 ] == (byte) 0x00) && (byteArray[ 3 ] == (byte) 0x00))) {
			// UTF 32 character set encoding for little endian
			charset = "UTF-32LE";
			offset = 4;
		} else {
			// Not encoded with any of the UTF fomats. Default encoding mentioned in the mime will be used.
			charset = defaultCharset;
		}
		
		//Push back the bytes read after the BOM (all of them when there is no BOM)
		bytesRead = bytesRead - offset;
		if (bytesRead > 0) {
			pustStream.unread(byteArray, offset, bytesRead);
		}
		
		//Returns reader  if the encoding is mentioned, it should be the same as the one in the BOM.
		return new BufferedReader(new InputStreamReader(pustStream, charset));		
	}
	
	/**
	 * Checks a Content-Type header value of the package or of the root part.
	 * @param headerValue
	 * @param headerType
	 * @throws MimeParseException
	 */
	private void checkHeader(String headerValue,HeaderType headerType) throws MimeParseException {

		//If header is having a Null value
    	if(null == headerValue || "".equals(headerValue)){
    		throw new MimeParseException("BW-Mime-100010");
    	}
    	// The result of trim() is discarded, so headerValue keeps its surrounding spaces.
    	headerValue.trim();
		//Every parameter value is associated with a corresponding name.
    	HashMap headerNameAndValue = parseContentType(headerValue);
        
        switch (headerType) {
            case PACKAGE:
                
            	//If the value in the Content-Type header does not begin with "multipart" and case, the conditional 
            	//will not be true and an exception would be thrown.
                if (((String)headerNameAndValue.get("mediaType")).regionMatches(true, 0, "multipart", 0, "multipart".length())) {
                	
                    // In PACKAGE mode a missing boundary is fatal, but strict start-info problems
                    // are only recorded in errors.
                    if (!headerNameAndValue.containsKey("boundary")) {//Content-Type header does not contain boundary parameter
                        throw new MimeParseException("BW-Mime-100012");
                    }
                    if(this.strictParsing) {
                    	if(!headerNameAndValue.containsKey("start-info")) {
                    		this.errors.add(new StrictValidationMessages("BW-Mime-100015").getMessage());
                    	}
                    	this.startInfo = ((String)headerNameAndValue.get("start-info"));
                    	if(null != startInfo && !(startInfo.startsWith("application/soap+xml")))
                    		this.errors.add(new StrictValidationMessages("BW-Mime-100016").getMessage());
                    }
                } else {
                    throw new MimeParseException("Invalid Content Type Field in the Mime Message");
                }
                break;

            case ROOTPART:
            		
            	// The root part's charset parameter replaces the default for the reader created
            	// later in parseStream.
            	if(null!= ((String)headerNameAndValue.get("charset"))) 
            		charset =((String)headerNameAndValue.get("charset"));
            		
				// Strict ROOTPART findings are only recorded, never thrown.
				if(this.strictParsing) {
					// If the value specified for mediaType does not match "application/xop+xml" an error is recorded.  
					if(!"application/xop+xml".equalsIgnoreCase(((String)headerNameAndValue.get("mediaType")).trim())) 
						this.errors.add(new StrictValidationMessages("BW-Mime-100011").getMessage());
					
					if(null == (String)headerNameAndValue.get("type"))
						this.errors.add(new StrictValidationMessages("BW-Mime-100019").getMessage());
					else{
						if(null != startInfo && !startInfo.equalsIgnoreCase((String)headerNameAndValue.get("type")))
							this.errors.add(new StrictValidationMessages("BW-Mime-100017").getMessage());
						
					}
				}
            	break;
        }
	}

	  
	/** 
	 * Parse the Content-Type header into different headers.
	 * @param contentType
	 */
	private HashMap parseContentType(String contentType) {
		//change contentType to headers	
		StringBuffer mediaType = new StringBuffer();
		HashMap headerNameAndValue = new HashMap();
		char[] contentTypeChars = contentType.toCharArray();
    	
       	int contentTypeCharsLength = contentTypeChars.length;
       	// Without a semicolon, startPos stays at the length, so the parameter loop does not run.
       	int startPos = contentTypeCharsLength;
       	
       	// Everything before the first semicolon, untrimmed, becomes "mediaType".
       	for(int index = 0;index <= contentTypeCharsLength-1;index++){
        	if(contentTypeChars[index] != ';'){
        		mediaType.append(contentTypeChars[index]);
        	}else {
        		startPos = index;
        	break;//Encountered a semicolon
        	}
        }
		headerNameAndValue.put("mediaType",mediaType.toString());
		
		// Each pass reads name=value and moves past the following separator. For "a=1;b=2" the map
		// gets a->1 and b->2. Repeated names keep the last value.
		for(int currentPos = startPos+1;currentPos <= contentTypeCharsLength-1;){
			//Return the index of the parameter value
			currentPos = readParamValue(contentTypeChars,readParamName(contentTypeChars,currentPos));
			// Names are case-sensitive keys, so "Boundary" does not satisfy the boundary check.
			headerNameAndValue.put(paramName.toString().trim(),paramValue.toString().trim());
		}
        return headerNameAndValue;
	}
	
	/**
	 * Reads a parameter value, quoted or not, into paramValue.
	 * @param contentTypeChars
	 * @param index
	 * @return the position after the value and its separator
	 */
	private int readParamValue(char[] contentTypeChars, int index) {
		paramValue.delete(0, paramValue.length());
		char prevChar = '\\';
		int currentPos = index;

		if (currentPos < contentTypeChars.length && contentTypeChars[ currentPos ] == '\"') {
			// its a quoted string
			currentPos++;
			while (currentPos < contentTypeChars.length) {
				if (contentTypeChars[ currentPos ] == '\"') {
					// A quote preceded by a backslash stays in the value together with the
					// backslash, because escapes are not removed.
					if (prevChar != '\\') {
						break;
					}
				}
				prevChar = contentTypeChars[ currentPos ];
				paramValue.append(contentTypeChars[ currentPos ]);
				currentPos++;
			}
			// This steps past the closing quote; the increment after the block then steps past the
			// semicolon that follows.
			currentPos++;
		} else {
			while (currentPos < contentTypeChars.length) {
				if (contentTypeChars[ currentPos ] != ';') {
					paramValue.append(contentTypeChars[ currentPos ]);
					currentPos++;
				} else {
					//Semicolon
					break;
				}
			}
		}
		currentPos++;
		return currentPos;
	}	

    /**
	 * Reads a parameter name up to the equal sign into paramName.
	 * @param contentTypeChars
	 * @param index
	 * @return the position after the equal sign
	 */
	private int readParamName(char[] contentTypeChars, int index) {
		paramName.delete(0, paramName.length());
		int currentPos = index;

		while (currentPos < contentTypeChars.length) {
			//Check for an equal character
			if (contentTypeChars[ currentPos ] != '=') {
				paramName.append(contentTypeChars[ currentPos ]);
				currentPos++;
			} else break;
		}
		// This skips the '='. With no '=' the position passes the end, and the value read there is
		// empty.
		currentPos++;
		return currentPos;
	}		

	public Boolean getIsStrictParsing() {
		return strictParsing;
	}


	public void setIsStrictParsing(Boolean isStrictParsing) {
		this.strictParsing = isStrictParsing;
	}


	public List getErrors() {
		return errors;
	}


	public void setErrors(List errors) {
		this.errors = errors;
	}


	public String getOutputStyle() {
		return outputStyle;
	}


	public void setOutputStyle(String outputStyle) {
		this.outputStyle = outputStyle;
	}

}
//END OF FILE MimeParser.java
