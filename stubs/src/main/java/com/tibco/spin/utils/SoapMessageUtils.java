// Stand-in for the host engine's API: a SOAP message written out as text (UTF-8), and read back.
package com.tibco.spin.utils;

import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SoapMessageUtils {
    /** A SOAP message read from its text (an envelope, UTF-8). */
    public static SoapMessage parseHeldSoapMessageFromString(String text) throws org.xml.sax.SAXException, IOException {
        SoapMessage message = new com.tibco.xml.soap.impl.DefaultSoapMessage();
        SoapMessageHelper.parseMessageBody(new java.io.ByteArrayInputStream(text.getBytes("UTF-8")), "UTF-8", message);
        return message;
    }

    public static String getSoapMessageAsString(SoapMessage message) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SoapMessageHelper.writeMessageBody(message, out, "UTF-8");
        return out.toString("UTF-8");
    }
}
