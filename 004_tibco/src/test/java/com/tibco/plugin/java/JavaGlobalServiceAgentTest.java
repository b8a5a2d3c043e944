/*
 * Checks that a Java Method activity can call a method on an instance held by a running global
 * service agent. The test reads the agent configuration from a test resource, initialises and
 * activates the agent, and registers it in Host.AGENTS under the path that the activity's
 * JavaGlobalInstance names. It then asks for PriceList.price with parameter 4, and finally removes
 * and destroys the agent.
 */
package com.tibco.plugin.java;

import com.tibco.pe.plugin.AgentContext;
import com.tibco.plugin.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.File;

import static org.junit.Assert.assertEquals;

public class JavaGlobalServiceAgentTest {
    @Test
    public void javaMethodCallsTheSharedInstance() throws Exception {
        File resource = new File(getClass().getResource("/java-project/prices.serviceagent").getPath());
        // The parsed document's root element holds the agent's config element.
        XiNode config = XiChild.getChild(XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(resource.getPath()))),
                ExpandedName.makeName("config"));
        JavaGlobalServiceAgent agent = new JavaGlobalServiceAgent();
        agent.init(config, (AgentContext) Host.contexts());
        agent.activate();
        // This key must equal the JavaGlobalInstance value in the activity configuration below.
        Host.AGENTS.put("/prices.serviceagent", agent);
        try {
            XiNode out = Host.eval(new JavaMethodActivity(), resource.getParentFile(),
                    "<JavaGlobalInstance>/prices.serviceagent</JavaGlobalInstance><MethodInfo>"
                            + "<className>com.tibco.plugin.java.PriceList</className><methodName>price</methodName>"
                            + "<parameterType>int</parameterType></MethodInfo>",
                    "<in:JavaMethodActivityInput xmlns:in='www.tibco.com/plugin/java/JavaMethodActivityInput'>"
                            + "<MethodParameters><Parameter1>4</Parameter1></MethodParameters></in:JavaMethodActivityInput>");

            // price returns 4 times the shared instance's unit price as a double, and the output
            // field shows it in double form.
            assertEquals("10.0", XiChild.getString(out, ExpandedName.makeName("MethodReturnValue")));
        } finally {
            // The agent is removed from the shared map and destroyed even on failure, so other
            // tests do not see it.
            Host.AGENTS.remove("/prices.serviceagent");
            agent.destroy();
        }
    }
}
