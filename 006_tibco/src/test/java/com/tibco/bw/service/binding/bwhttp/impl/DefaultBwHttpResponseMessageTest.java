package com.tibco.bw.service.binding.bwhttp.impl;

import static org.junit.Assert.assertEquals;

import com.tibco.bw.service.binding.bwhttp.config.factory.HttpResponseActivityXiNodeUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import org.junit.Test;

/** The Send HTTP Response input as the reply handler reads it, here with a raw header block. */
public class DefaultBwHttpResponseMessageTest {

    /** The header's charset is read once and the content type keeps it once. */
    @Test
    public void headerCharsetIsNotRepeatedInTheContentType() throws Exception {
        XiNode payload = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("ResponseActivityInput"));
        HttpResponseActivityXiNodeUtilities.setHeaderInHttpServiceOutput(payload,
                "HTTP/1.1 200 OK\r\nContent-Type:text/html; charset=ISO-8859-1\r\n");
        DefaultBwHttpResponseMessage message = new DefaultBwHttpResponseMessage(payload);
        assertEquals("ISO-8859-1", message.getCharset());
        assertEquals("text/html; charset=ISO-8859-1", message.getContentType());
    }
}
