package com.tibco.plugin.share.attachments.mime;

public class MimeHeadersHelper {

    public final static String MULTIPART_RELATED = "multipart/related";
    
    //$example
    //Content-Type: multipart/related; 
    //  boundary="----=_Part_4_13596751.1152939602137"; 
    //  type="text/xml"; 
    //  start="<start-part-id>"
    private final static String PARAMETER_SEPARATOR = "; ";

    private final static String START_PARAM = "start";

    private final static String CHARSET_PARAM = "charset";

    private final static String CHARSET_VALUE = "utf-8";
    
    private static final String XOP_CONTENT_TYPE = "application/xop+xml";
    
    /**
     * Transport names compared case-insensitively; an empty or null transport counts as http.
     */
    public interface TransportsConstants {
		public static final String TRANSPORT_HTTP = "http";

		public static final String TRANSPORT_JMS = "jms";
    	
    }
    
    /**
     * SOAP version names compared case-insensitively; an empty or null version counts as soap11.
     */
    public interface SOAPVersions {
		public static final String SOAP_11 = "soap11";

		public static final String SOAP_12 = "soap12";
    }
    
    /**
     * This method returns the content-type string depending on the input Envelopes Type 
     * @param transport
     * @param soapVersion
     * @param containsMIME
     * @return the Content-Type String
     */
    public static String getContentType(
    		String transport, 
    		String soapVersion, 
    		boolean containsMIME)
	{
		return getContentType(transport, soapVersion, containsMIME, false, false, false);
	}
    
    
    /**
     * This method returns the content-type string depending on the input Envelopes Type 
     * @param transport
     * @param soapVersion
     * @param containsMIME
     * @param includeBoundary
     * @param includeStart
     * @return the Content-Type String
     */
    public static String getContentType(
		String transport,
		String soapVersion, 
		boolean containsMIME,
		boolean includeBoundary,
		boolean includeStart)
	{
		return getContentType(transport, soapVersion, containsMIME, includeBoundary, includeStart, false);
	}
    

    /**
     * This method returns the content-type string depending on the input Envelopes Type 
     * @param transport
     * @param soapVersion
     *            SOAP 1.1 or 1.2
     * @param containsMIME
     * @param includeBoundary
     * @param includeStart
     * @param includeXop
     * @return the Content-Type String
     */
    public static String getContentType(
    		String transport, 
    		String soapVersion, 
    		boolean containsMIME,
            boolean includeBoundary, 
            boolean includeStart,
            boolean includeXop) {
        // For an unknown transport or version the base type stays empty and only parameters are
        // appended.
        StringBuffer sbMessageType = new StringBuffer();       
        
        if (transport == null || transport.length() <= 0)
        	transport = TransportsConstants.TRANSPORT_HTTP;
        
        if (soapVersion == null || soapVersion.length() <= 0)
        	soapVersion = SOAPVersions.SOAP_11;
        
        transport = transport.toLowerCase();
        soapVersion = soapVersion.toLowerCase();
        
		if (TransportsConstants.TRANSPORT_HTTP.equals(transport)) {
		
			if (SOAPVersions.SOAP_11.equals(soapVersion)) {
				sbMessageType.append("text/xml");
			} else if (SOAPVersions.SOAP_12.equals(soapVersion)) {
				if (includeXop)
					sbMessageType.append(XOP_CONTENT_TYPE);
				else
					sbMessageType.append("application/soap+xml");
			} 
		} 

		else if (TransportsConstants.TRANSPORT_JMS.equals(transport)) {
			if (SOAPVersions.SOAP_11.equals(soapVersion)) {
				sbMessageType.append("text/xml");
			} else if (SOAPVersions.SOAP_12.equals(soapVersion)) {
				if (includeXop)
					sbMessageType.append(XOP_CONTENT_TYPE);
				else
					sbMessageType.append("application/soap+xml");
			} 
		} 		        

        // With MIME the base type moves into the type parameter of multipart/related; for example
        // http, soap12, no XOP gives multipart/related; type="application/soap+xml".
        if (containsMIME) {
            String message_type = sbMessageType.toString();
            sbMessageType = new StringBuffer();
            sbMessageType.append(MULTIPART_RELATED);
            sbMessageType.append(getParameterListSeparator());
            sbMessageType.append("type=");
            sbMessageType.append("\"");
            sbMessageType.append(message_type);
            sbMessageType.append("\"");
            // XOP adds the SOAP 1.2 type under both startinfo and start-info spellings.
            if (includeXop) {
                sbMessageType.append(getParameterListSeparator());
                sbMessageType.append("startinfo=");
                sbMessageType.append("\"");
                sbMessageType.append("application/soap+xml");
                sbMessageType.append("\"");
                sbMessageType.append(getParameterListSeparator());
                sbMessageType.append("start-info=");
                sbMessageType.append("\"");
                sbMessageType.append("application/soap+xml");
                sbMessageType.append("\"");
            }
        }
        // append Boundary if necessary
        if (!containsMIME || includeBoundary) {
            if (containsMIME) {
                sbMessageType.append(getParameterListSeparator());
                sbMessageType.append("boundary");
                sbMessageType.append("=");
                // The boundary value is written unquoted.
                sbMessageType.append(MimeSchemaReader.BOUNDARY_CONSTANT);
            }
        }
        // append Start part if necessary
        if (containsMIME && includeStart) {
            sbMessageType.append(getParameterListSeparator());
            sbMessageType.append(START_PARAM);
            sbMessageType.append("=");
            sbMessageType.append("\"");
            sbMessageType.append("<TIBCO_START_PART>");
            sbMessageType.append("\"");
        }
        // Adding charset="utf-8"
        sbMessageType.append(getParameterListSeparator());
        sbMessageType.append(CHARSET_PARAM);
        sbMessageType.append("=");
        sbMessageType.append("\"");
        sbMessageType.append(CHARSET_VALUE);
        sbMessageType.append("\"");

        return sbMessageType.toString();
    }
    
    
    /**
     * It is used to seperate parameter list.
     * E.g. in "multipart/mixed; boundary=xyz", "; " is the parameter list 
     * seperator.
     * @return HTTP parameter list seperator
     */
    public static String getParameterListSeparator() {
        return PARAMETER_SEPARATOR;
    }

}
