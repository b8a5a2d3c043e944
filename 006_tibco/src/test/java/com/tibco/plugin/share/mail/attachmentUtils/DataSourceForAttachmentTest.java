package com.tibco.plugin.share.mail.attachmentUtils;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.activation.DataHandler;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * A part built on the data source: the mail library reads it once to choose the transfer encoding
 * and again to write the part.
 */
public class DataSourceForAttachmentTest {

    @Test
    public void writtenPartHoldsTheContentAfterTheEncodingWasChosen() throws Exception {
        MimeMessage message = new MimeMessage((Session) null);
        message.setDataHandler(new DataHandler(new DataSourceForAttachment("text/plain",
                new ByteArrayInputStream("order 42".getBytes(StandardCharsets.UTF_8)))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        message.writeTo(out);
        assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("order 42"));
    }
}
