/*
 * Turns an OrderBean reference, made by XmlToJavaActivityTest from id A-17 and qty 3, back into
 * XML and reads the order's fields from the output.
 */
package com.tibco.plugin.java;

import com.tibco.plugin.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JavaToXmlActivityTest {
    @Test
    public void writesTheJavaObjectAsXml() throws Exception {
        String reference = XmlToJavaActivityTest.orderReference();

        // Uses the same class configuration that created the object.
        XiNode out = Host.eval(new JavaToXmlActivity(), null, XmlToJavaActivityTest.CLASS_CONFIG,
                "<in:JavaToXmlActivityInput xmlns:in='www.tibco.com/plugin/java/JavaToXmlActivityInput'>"
                        + "<OrderBean>" + reference + "</OrderBean></in:JavaToXmlActivityInput>");

        // The output's first child is the order element that carries id and qty.
        XiNode order = XiChild.getFirstChild(out);
        assertEquals("A-17", XiChild.getString(order, ExpandedName.makeName("id")));
        assertEquals("3", XiChild.getString(order, ExpandedName.makeName("qty")));
    }
}
