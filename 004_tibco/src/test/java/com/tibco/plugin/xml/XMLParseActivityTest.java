/*
 * Evaluates XMLParseActivity through Host.eval with inline configuration and input. One test
 * checks that Base64 bytes are decoded in the encoding their XML declaration names. The other
 * checks that text which is not well-formed raises XMLParseException with the parse error code.
 */
package com.tibco.plugin.xml;

import com.tibco.plugin.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class XMLParseActivityTest {
    /**
     * The schema is an "order" element with a string id and an int qty, wrapped in <term>.
     * XMLRendererActivityTest reuses it.
     */
    static final String ORDER_TERM = "<term><xsd:element xmlns:xsd='http://www.w3.org/2001/XMLSchema' name='order'>"
            + "<xsd:complexType><xsd:sequence><xsd:element name='id' type='xsd:string'/>"
            + "<xsd:element name='qty' type='xsd:int'/></xsd:sequence></xsd:complexType></xsd:element></term>";

    @Test
    public void parsesBytesInTheirDeclaredEncoding() throws Exception {
        // The é characters are single bytes in ISO-8859-1 but two bytes in UTF-8, so the id only
        // comes back as "été" if the declared encoding is honoured.
        byte[] latin1 = "<?xml version='1.0' encoding='ISO-8859-1'?><order><id>\u00e9t\u00e9</id><qty>3</qty></order>"
                .getBytes("ISO-8859-1");

        XiNode order = Host.eval(new XMLParseActivity(), null,
                "<inputStyle>binary</inputStyle><validateOutput>true</validateOutput>" + ORDER_TERM,
                "<xmlBinary><bytes>" + Base64.getEncoder().encodeToString(latin1) + "</bytes></xmlBinary>");

        assertEquals("\u00e9t\u00e9", XiChild.getString(order, ExpandedName.makeName("id")));
    }

    @Test
    public void textThatIsNotWellFormedRaisesXMLParseException() throws Exception {
        try {
            // The escaped text decodes to <order><id>A-17</order>, where <id> is never closed.
            Host.eval(new XMLParseActivity(), null, "<inputStyle>text</inputStyle>" + ORDER_TERM,
                    "<xmlString>&lt;order&gt;&lt;id&gt;A-17&lt;/order&gt;</xmlString>");
            fail("no fault");
        } catch (XMLParseException e) {
            assertEquals(MessageCode.PARSE_ERROR, e.getCode());
        }
    }
}
