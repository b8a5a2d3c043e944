// Stand-in for the host engine's API: a SOAP message written out as text (UTF-8).
package com.tibco.spin.utils;

import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SoapMessageUtils {
    public static String getSoapMessageAsString(SoapMessage message) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SoapMessageHelper.writeMessageBody(message, out, "UTF-8");
        return out.toString("UTF-8");
    }
}
