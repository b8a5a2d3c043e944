/*
 * Prints a binding tree as indented XML to standard output for debugging; a null binding prints
 * nothing.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.xml.serialization.DefaultXmlContentIndenter;
import com.tibco.xml.serialization.impl.XmlContentWriter;
import com.tibco.xml.xdata.bind.Binding;

import java.io.UnsupportedEncodingException;

import org.xml.sax.SAXException;

public class BindingMigrationDebugHelper {

    public static void dumpBinding(Binding inputBind) {
        if (inputBind == null) {
            return;
        }
        System.out.println("writing input binds");
        try {
            // The two checked serialization failures are printed as stack traces instead of
            // thrown, so callers need no handling.
            inputBind.format(new DefaultXmlContentIndenter(new XmlContentWriter(System.out, null)));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
