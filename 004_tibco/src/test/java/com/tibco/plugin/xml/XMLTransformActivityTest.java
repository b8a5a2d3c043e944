/*
 * Tests the XML transform activity end to end, and XSLTFormulaTransformer's rewriting of
 * stylesheet text. The first test finds the xml-project test resource folder through the
 * classpath. It evaluates the activity with Host.eval using a tree input, the Saxon engine, the
 * project stylesheet and one named parameter. The other tests pass small stylesheets straight to
 * transformXSLT and search the returned string for escapes and namespace declarations.
 */
package com.tibco.plugin.xml;

import com.tibco.plugin.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class XMLTransformActivityTest {
    @Test
    public void transformsATreeWithTheProjectStylesheetAndAParameter() throws Exception {
        // The stylesheet's parent folder becomes the project root, so /order-to-html.xsl in the
        // config resolves inside it.
        File project = new File(getClass().getResource("/xml-project/order-to-html.xsl").getPath()).getParentFile();

        XiNode out = Host.eval(new XMLTransformActivity(), project,
                "<inputStyle>tree</inputStyle><engine>Saxon</engine><stylesheet>/order-to-html.xsl</stylesheet>",
                "<treeInput><xmlTree><order><id>a-17</id><qty>3</qty></order></xmlTree>"
                        + "<parameter><name>customer</name><value>ACME</value></parameter></treeInput>");

        XiNode summary = XiChild.getFirstChild(out);
        // The customer attribute comes from the parameter; line joins id and qty (a-17 and 3 give
        // a-17 x 3), and upper is the id in capitals.
        assertEquals("ACME", summary.getAttributeStringValue(ExpandedName.makeName("customer")));
        assertEquals("a-17 x 3", XiChild.getString(summary, ExpandedName.makeName("line")));
        assertEquals("A-17", XiChild.getString(summary, ExpandedName.makeName("upper")));
    }

    @Test
    public void formulaTransformerKeepsEscapedCharactersInAttributes() throws Exception {
        String xslt = XSLTFormulaTransformer.transformXSLT("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:if test=\"qty &lt; 3\"><a title=\"R&amp;D\"/></xsl:if></xsl:stylesheet>", null, null);

        // &lt; has to stay escaped inside an attribute value, where a bare < makes the XML
        // ill-formed.
        assertTrue(xslt, xslt.contains("test=\"qty &lt; 3\""));
        assertTrue(xslt, xslt.contains("title=\"R&amp;D\""));
    }

    @Test
    public void formulaTransformerKeepsEscapedCharactersInText() throws Exception {
        String xslt = XSLTFormulaTransformer.transformXSLT("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:text>&lt;b&gt; R&amp;D</xsl:text></xsl:stylesheet>", null, null);

        // In text, &lt; stays escaped while > may come out bare: the expected string holds &lt;b>
        // rather than &lt;b&gt;.
        assertTrue(xslt, xslt.contains("<xsl:text>&lt;b> R&amp;D</xsl:text>"));
    }

    @Test
    public void formulaTransformerKeepsNamespaceDeclarations() throws Exception {
        String xslt = XSLTFormulaTransformer.transformXSLT("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\""
                + " xmlns:tns=\"urn:orders\"><xsl:template match=\"/\"><tns:summary/></xsl:template></xsl:stylesheet>", null, null);

        assertTrue(xslt, xslt.contains("xmlns:tns=\"urn:orders\""));
        // Splitting on xmlns:xsl= and subtracting one counts its occurrences; exactly one means
        // the xsl declaration is not duplicated while tns is kept.
        assertEquals(xslt, 1, xslt.split("xmlns:xsl=").length - 1);
    }
}
