/*
 * Runs an Axis-style attachment reference through the inbound processor and then the outbound
 * processor on one shared message. The body part parsed from axis-body.xml is wrapped in the
 * test's Message. block() reads the node back through its cursor, so each assertion sees what the
 * processor before it changed. Inbound, the file element's href attribute must turn into an href
 * child element with the same cid: value, and the sibling name element must keep its content.
 * Outbound, that child must turn back into the attribute.
 */
package com.tibco.plugin.share.attachments.axisInterop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.xml.sax.InputSource;

import com.tibco.spin.soap.processors.context.MessageContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.impl.data.XinXmlElement;

/**
 * Axis attachment interop: a request body part that names its attachment in an Axis-style href
 * attribute (examples/data/soap/axis-body.xml) comes into the service with the cid: reference as an
 * href element; the service's response goes out with it back in the attribute.
 */
public class AxisInteropTest {

    private static final File DATA = new File("examples/data/soap").isDirectory() ? new File("examples/data/soap") : new File("../examples/data/soap");
    private static final String NS = "http://example.com/upload";
    /**
     * FILE is qualified by the upload namespace, while HREF has no namespace and serves as both
     * the attribute name and the child element name.
     */
    private static final ExpandedName FILE = ExpandedName.makeName(NS, "file");
    private static final ExpandedName HREF = ExpandedName.makeName("href");

    @Test
    public void hrefAttributeBecomesElementInboundAndAttributeAgainOutbound() throws Exception {
        XiNode body = XiParserFactory.newInstance().parse(new InputSource(new File(DATA, "axis-body.xml").toURI().toString()));
        // The parsed document's first child is the body part element that both processors work on.
        Message message = new Message(XiChild.getFirstChild(body));

        // The only difference from the outbound pass is the third MessageContext argument, true
        // here and false there.
        new AxisInBoundProcessor().process(new MessageContext(message, true, true));
        XiNode file = XiChild.getChild(message.block(), FILE);
        assertNull(file.getAttributeStringValue(HREF));
        assertEquals("cid:part1@example.com", XiChild.getChild(file, HREF).getStringValue());
        // The sibling name element keeps its text through the inbound pass.
        assertEquals("report.pdf", XiChild.getChild(message.block(), ExpandedName.makeName(NS, "name")).getStringValue());

        new AxisOutBoundProcessor().process(new MessageContext(message, true, false));
        // file is looked up again from the block instead of reusing the node fetched after the
        // inbound pass.
        file = XiChild.getChild(message.block(), FILE);
        assertEquals("cid:part1@example.com", file.getAttributeStringValue(HREF));
        assertNull(XiChild.getChild(file, HREF));
    }

    /** The SOAP message as the pipeline hands it to its processors: one body block. */
    private static class Message implements SoapMessage {
        /**
         * Holds one body block, the only content the processors see.
         */
        private final List<XmlElement> blocks = new ArrayList<XmlElement>();

        Message(XiNode block) {
            blocks.add(new XinXmlElement(block));
        }

        XiNode block() {
            // Reads the XiNode back through the block's cursor; the cast depends on XinXmlElement
            // handing out an XmlCursor4XiNode.
            return ((XmlCursor4XiNode) blocks.get(0).getXmlCursor()).getNode();
        }

        /**
         * Empty namespace maps and no header blocks, so the body block is all there is.
         */
        public Map getBodyDeclaredNamespaces() {
            return Collections.emptyMap();
        }

        public Map getHeaderDeclaredNamespaces() {
            return Collections.emptyMap();
        }

        public List getSoapBodyBlocks() {
            return blocks;
        }

        public List getSoapHeaderBlocks() {
            return Collections.emptyList();
        }
    }
}
