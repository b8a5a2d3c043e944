/*
 * Checks that the GSON and LinkedIn activity faults build their fault elements as the engine
 * would. buildFault is run on a DomContext, then getData yields the element, which is summarized
 * as namespace, name and child local names. The test also checks the GSON fault's message text
 * from its bundle and that each lifecycle fault returns the code it is given as its message. Every
 * fault is made with a null activity context.
 */
package com.tibco.bw.palette;

import static org.junit.Assert.assertEquals;

import com.tibco.bw.palette.gson.runtime.RuntimeMessageBundle;
import com.tibco.bw.palette.gson.runtime.fault.GSONActivityLifecycleFault;
import com.tibco.bw.palette.gson.runtime.fault.JavaToJsonFault;
import com.tibco.bw.palette.linkedin.runtime.fault.LinkedInActivityLifecycleFault;
import com.tibco.bw.palette.linkedin.runtime.fault.RetrieveFault;
import com.tibco.bw.palette.linkedin.runtime.fault.UpdateFault;
import com.tibco.bw.runtime.ActivityFault;

import org.genxdm.dom.DomContext;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds each activity fault's element the way the engine does when the fault is thrown (buildFault
 * on the engine's XML model, then getData).
 */
public class GsonLinkedInFaultsTest {

    @Test
    public void faultsBuildTheirElementWithItsTwoChildren() {
        DomContext xml = new DomContext();
        // Each fault gets no activity context, the code 500001 and a message from its palette's
        // bundle.
        JavaToJsonFault gson = new JavaToJsonFault(null, 500001, RuntimeMessageBundle.ERROR_OCCURED_INVOKE_EXECUTE_METHOD, null);
        RetrieveFault retrieve = new RetrieveFault(null, 500001,
                com.tibco.bw.palette.linkedin.runtime.RuntimeMessageBundle.ERROR_OCCURED_RETRIEVE_RESULT, null);
        UpdateFault update = new UpdateFault(null, 500001,
                com.tibco.bw.palette.linkedin.runtime.RuntimeMessageBundle.ERROR_OCCURED_INVOKE_EXECUTE_METHOD, null);

        // The GSON fault names its second child errorMsg, while both LinkedIn faults use
        // errorMessage, so the expected strings differ there.
        assertEquals("{http://www.tibco.com/GSON/JavaToJson}JavaToJsonFault[errorCode, errorMsg]", built(gson, () -> gson.buildFault(xml)));
        assertEquals("{http://www.tibco.com/LinkedIn/Retrieve}RetrieveFault[errorCode, errorMessage]", built(retrieve, () -> retrieve.buildFault(xml)));
        assertEquals("{http://www.tibco.com/LinkedIn/Update}UpdateFault[errorCode, errorMessage]", built(update, () -> update.buildFault(xml)));
        // No arguments are given, so the bundle pattern comes back with its {0} and {1}
        // placeholders unfilled.
        assertEquals("Error while running activity {0}: {1}", gson.getMessage());
        assertEquals("BW-GSON-100001", new GSONActivityLifecycleFault("BW-GSON-100001").getMessage());
        assertEquals("BW-LINKEDIN-100001", new LinkedInActivityLifecycleFault("BW-LINKEDIN-100001").getMessage());
    }

    private static String built(ActivityFault fault, Runnable buildFault) {
        // buildFault must run before getData, because it is what hands the element to setData.
        buildFault.run();
        Element element = (Element) fault.getData();
        StringBuilder text = new StringBuilder("{" + element.getNamespaceURI() + "}" + element.getLocalName() + "[");
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            // The first child gets no separator, giving a list like [errorCode, errorMessage]. A
            // text child would show as null, since DOM text nodes have no local name.
            text.append(child == element.getFirstChild() ? "" : ", ").append(child.getLocalName());
        }
        return text.append("]").toString();
    }
}
