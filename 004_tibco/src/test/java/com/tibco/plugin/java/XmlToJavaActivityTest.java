/*
 * Tests the XML to Java activity and supplies the helper that the other Java palette tests use to
 * get an object reference. orderReference turns XML for an OrderBean (id A-17, qty 3) into a
 * reference string read from the activity's output, and the test resolves that reference back into
 * the object.
 */
package com.tibco.plugin.java;

import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class XmlToJavaActivityTest {
    /**
     * Shared with JavaToXmlActivityTest: one non-repeating OrderBean that is not described by a
     * Java schema.
     */
    static final String CLASS_CONFIG = "<UseJavaSchema>false</UseJavaSchema><Repeatable>false</Repeatable>"
            + "<SchemaClassName>com.tibco.plugin.java.OrderBean</SchemaClassName>"
            + "<SelectorClassName><className>com.tibco.plugin.java.OrderBean</className></SelectorClassName>";

    /** The job's reference to an OrderBean made from XML. */
    static String orderReference() throws Exception {
        XiNode out = Host.eval(new XmlToJavaActivity(), null, CLASS_CONFIG,
                "<in:XmlToJavaActivityInput xmlns:in='www.tibco.com/plugin/java/XmlToJavaActivityInput'>"
                        + "<OrderBean><id>A-17</id><qty>3</qty></OrderBean></in:XmlToJavaActivityInput>");
        // The reference is the text of the output element named after the class, in the output
        // namespace.
        return XiChild.getString(out, ExpandedName.makeName("www.tibco.com/plugin/java/XmlToJavaActivityOutput",
                "com.tibco.plugin.java.OrderBean"));
    }

    @Test
    public void makesTheJavaObjectFromTheXml() throws Exception {
        // The reference is resolved back into the object through the ProcessContext returned by
        // Host.contexts().
        OrderBean order = (OrderBean) ((ProcessContext) Host.contexts()).getCheckedObject(orderReference());

        assertEquals("A-17", order.getId());
        assertEquals(3, order.getQty());
    }
}
