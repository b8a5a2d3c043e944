// Stand-in for the host engine's API: reports what a SOAP processor hands it on standard output.
package com.tibco.spin.utils;

import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;

public class DebugUtils {
    /** A SOAP message as its envelope's body, anything else as its text. */
    public static void report(Object o) {
        try {
            if (o instanceof SoapMessage) {
                SoapMessageHelper.writeMessageBody((SoapMessage) o, System.out, null);
                System.out.println();
            } else {
                System.out.println(o);
            }
        } catch (Exception e) {
            System.out.println(o);
        }
    }
}
