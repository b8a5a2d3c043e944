/*
 * Checks the SOAP element types that SoapTypeUtilities builds for getOrder, the operation that
 * OrderBinding binds in the example orders.wsdl. The operation is found through the repository's
 * WSDL namespace and one utilities instance builds both message kinds. The output type must wrap a
 * Body element with a single order child. The input type, built with a hand-made
 * attachment-binding element, must list only the bound attachment part. The names helper collects
 * an element's local child names in order.
 */
package com.tibco.plugin.share;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.tibco.bw.store.RepoAgent;
import com.tibco.spin.wsdl.SoapBindingHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperationReference;

/**
 * The SOAP types of a bound operation's messages (getOrder of orders.wsdl's OrderBinding): the
 * output message (its body parts), the input's context (an attachment part of the configuration).
 */
public class SoapTypeUtilitiesTest {

    private static final File DATA = new File("examples/data/soap").isDirectory() ? new File("examples/data/soap") : new File("../examples/data/soap");
    private static final String NS = "http://example.com/orders";

    @Test
    public void typesOfTheMessagesOfABoundOperation() {
        RepoAgent agent = new RepoAgent(DATA);
        // getOperationReference takes the binding found by name in the orders namespace, so the
        // operation comes with its SOAP binding details.
        WsOperationReference getOrder = SoapBindingHelper.getOperationReference(
                agent.getWsNamespaceProvider().getNamespace(NS).getBinding("OrderBinding"), "getOrder");
        SoapTypeUtilities types = new SoapTypeUtilities("document", null, agent.getWsNamespaceProvider(), null);

        SmElement output = types.createSoapType(getOrder, WsMessageKind.OUTPUT, null, null, false, null, null);
        assertEquals("outputMessage", output.getName());
        // The first local child of outputMessage must be the Body wrapper, and the cast depends on
        // the built type being a MutableType.
        SmElement body = ((MutableType) output.getType()).getLocalElements().get(0);
        assertEquals("Body", body.getName());
        assertEquals("[order]", names(body).toString());

        // Builds inputAttachmentBindings with one binding child whose part is invoice and whose
        // type is application/pdf, the shape of a configuration's attachment settings.
        XiNode attachments = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("inputAttachmentBindings"));
        XiNode binding = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("binding"));
        XiChild.setString(binding, ExpandedName.makeName("part"), "invoice");
        XiChild.setString(binding, ExpandedName.makeName("type"), "application/pdf");
        attachments.appendChild(binding);
        SmElement input = types.createSoapType(getOrder, WsMessageKind.INPUT, attachments, null, false, null, null);
        assertEquals("inputContext", input.getName());
        // The input context lists only the attachment part, so its names come out as "[invoice]".
        assertEquals("[invoice]", names(input).toString());
    }

    /**
     * Lists the local element names of an element's type in order; a type that is not a
     * MutableType throws ClassCastException.
     */
    private static List<String> names(SmElement element) {
        List<String> names = new ArrayList<String>();
        for (SmElement e : ((MutableType) element.getType()).getLocalElements()) {
            names.add(e.getName());
        }
        return names;
    }
}
