/*
 * Runs the MIME parser activity through Host.eval on a multipart/related message built in memory
 * and Base64-encoded into its binary input, then reads the XML output. The parse helper puts a
 * fixed XOP root part and any extra parts between the outer header and the closing boundary. Each
 * test can then vary only the start-info parameter, the extra parts and the strict-parsing flag.
 * The tests cover inlining an attachment, the strict error list, a duplicate Content-ID fault,
 * keeping each instance's own output schema, and a SOAP 1.2 package without XOP.
 */
package com.tibco.plugin.soap;

import com.tibco.plugin.Host;
import com.tibco.plugin.share.soap.errors.XOPParseException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MimeParserActivityTest {

    /**
     * Root part: its envelope holds an xop:Include whose href cid:pic@x names the Content-ID of
     * PICTURE, so the parser has a reference to resolve.
     */
    private static final String ROOT = "--B\r\nContent-Type: application/xop+xml; charset=UTF-8; type=\"application/soap+xml\"\r\n"
            + "Content-ID: <root@x>\r\n\r\n"
            + "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xop=\"http://www.w3.org/2004/08/xop/include\">"
            + "<s:Body><data><xop:Include href=\"cid:pic@x\"/></data></s:Body></s:Envelope>\r\n";
    /**
     * The attachment body is the three bytes PNG, which the first test expects Base64-encoded in
     * place of the Include.
     */
    private static final String PICTURE = "--B\r\nContent-Type: image/png\r\nContent-ID: <pic@x>\r\n\r\nPNG\r\n";

    /**
     * startInfo is pasted straight after the outer Content-Type parameters, so a non-empty value
     * must begin with "; ", and an empty string leaves start-info out.
     */
    private static XiNode parse(String startInfo, String parts, boolean strict) throws Exception {
        // Each extra part must begin with "--B" and end with CRLF. The root part always comes
        // first, and "--B--" closes the package after the extras.
        String mime = "Content-Type: multipart/related; boundary=B; type=\"application/xop+xml\"" + startInfo + "\r\n\r\n"
                + ROOT + parts + "--B--\r\n";
        // The config sets TEXT output and the strict flag; the input is the Base64 of the
        // message's UTF-8 bytes.
        return Host.eval(new MimeParserActivity(), null,
                "<OutputStyle>TEXT</OutputStyle><GenerateStrictParsingErrors>" + strict + "</GenerateStrictParsingErrors>",
                "<MimeBinaryData><binaryInput>" + Base64.getEncoder().encodeToString(mime.getBytes(StandardCharsets.UTF_8))
                        + "</binaryInput></MimeBinaryData>");
    }

    @Test
    public void xopPackageBecomesTheSoapMessageWithTheAttachmentInline() throws Exception {
        String message = XiChild.getString(parse("; start-info=\"application/soap+xml\"", PICTURE, false), ExpandedName.makeName("soapMessage"));
        // Example: "PNG" encodes to UE5H, so the body must contain <data>UE5H</data> where the
        // Include stood.
        assertTrue(message, message.contains("<data>" + Base64.getEncoder().encodeToString("PNG".getBytes()) + "</data>"));
    }

    @Test
    public void strictParsingListsAMissingStartInfo() throws Exception {
        // With an empty startInfo the header has no start-info, and strict mode reports this as an
        // ErrorString instead of failing.
        XiNode errors = XiChild.getChild(parse("", PICTURE, true), ExpandedName.makeName("StrictValidationErrors"));
        assertEquals("The start-info parameter is missing.", XiChild.getString(errors, ExpandedName.makeName("ErrorString")));
    }

    @Test
    public void twoPartsWithOneContentIdRaiseXopParseException() throws Exception {
        // Two parts sharing Content-ID <n@x> come before the picture, and parsing must throw even
        // with strict mode off.
        String note = "--B\r\nContent-Type: text/plain\r\nContent-ID: <n@x>\r\n\r\nn\r\n";
        try {
            parse("", note + note + PICTURE, false);
            fail("no fault");
        } catch (XOPParseException e) {
            // The fault's msgCode value identifies which parse error was raised.
            assertEquals("BW-Mime-100021", Host.faultValue(e, "msgCode"));
        }
    }

    @Test
    public void strictParsingWithoutBinaryInputGivesAnEmptyErrorList() throws Exception {
        // MimeBinaryData has no binaryInput child at all.
        XiNode out = Host.eval(new MimeParserActivity(), null,
                "<OutputStyle>TEXT</OutputStyle><GenerateStrictParsingErrors>true</GenerateStrictParsingErrors>", "<MimeBinaryData/>");
        XiNode errors = XiChild.getChild(out, ExpandedName.makeName("StrictValidationErrors"));
        // The error element must be present but hold no ErrorString.
        assertTrue(errors != null && XiChild.getChild(errors, ExpandedName.makeName("ErrorString")) == null);
    }

    @Test
    public void anotherParserLeavesThisOnesOutputSchema() throws Exception {
        MimeParserActivity text = new MimeParserActivity();
        Host.eval(text, null, "<OutputStyle>TEXT</OutputStyle><GenerateStrictParsingErrors>false</GenerateStrictParsingErrors>", "<MimeBinaryData/>");
        // The first instance's output schema is captured and later compared by identity.
        // Evaluating a second instance with BINARY output and strict errors must not replace the
        // object this one returns.
        SmElement output = text.getOutputClass();
        Host.eval(new MimeParserActivity(), null,
                "<OutputStyle>BINARY</OutputStyle><GenerateStrictParsingErrors>true</GenerateStrictParsingErrors>", "<MimeBinaryData/>");
        assertSame(output, text.getOutputClass());
    }

    @Test
    public void soap12AttachmentPackageBecomesTheSoapMessage() throws Exception {
        // The package type is plain application/soap+xml, with no XOP root or Include, so the
        // picture stays a separate attachment and the body text passes through unchanged.
        String mime = "Content-Type: multipart/related; boundary=B; type=\"application/soap+xml\"\r\n\r\n"
                + "--B\r\nContent-Type: application/soap+xml; charset=UTF-8\r\nContent-ID: <root@x>\r\n\r\n"
                + "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body><data>hi</data></s:Body></s:Envelope>\r\n"
                + PICTURE + "--B--\r\n";
        XiNode out = Host.eval(new MimeParserActivity(), null,
                "<OutputStyle>TEXT</OutputStyle><GenerateStrictParsingErrors>false</GenerateStrictParsingErrors>",
                "<MimeBinaryData><binaryInput>" + Base64.getEncoder().encodeToString(mime.getBytes(StandardCharsets.UTF_8))
                        + "</binaryInput></MimeBinaryData>");
        String message = XiChild.getString(out, ExpandedName.makeName("soapMessage"));
        assertTrue(message, message.contains("<data>hi</data>"));
    }
}
