/*
 * The first test configures the Java event source with an external class and method, then
 * activates and deactivates it against a proxy engine that records each newEvent call. It runs the
 * recorded event's post-processing to get the job's start data and reads the order's fields from
 * that. The second test checks that the code generator puts a given body into the generated
 * onStart method.
 */
package com.tibco.plugin.java;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.Host;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JavaEventSourceTest {
    @Test
    public void starterStartsAJobWithItsObjectAsXml() throws Exception {
        List<Object[]> events = new ArrayList<>();
        // Records the arguments of each newEvent call. Other calls run default methods, answer
        // false for boolean and null otherwise.
        EventSourceContext engine = (EventSourceContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {EventSourceContext.class}, (InvocationHandler) (proxy, method, args) -> {
                    if (method.getName().equals("newEvent")) {
                        events.add(args);
                        return null;
                    }
                    return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args)
                            : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        JavaEventSource source = new JavaEventSource();
        source.setConfigParms(XiChild.getFirstChild(Host.xml("<config><externalClass>true</externalClass>"
                + "<convertOutputObjectToXML>true</convertOutputObjectToXML><SelectorClassName>"
                + "<className>com.tibco.plugin.java.OrderStarter</className><methodName>init</methodName>"
                + "</SelectorClassName></config>")), new RepoAgent(new File(".")), (ProcessDefinitionContext) Host.contexts());
        source.init(engine);
        source.activate();
        // The test reads events.get(0) straight after this, so the event must have been recorded
        // by the time deactivate returns.
        source.deactivate();

        // the engine's part: the event context hands over the job's start data
        EventContext event = (EventContext) events.get(0)[1];
        XiNode data = event.postPostProcessing(event.postProcess((XiNode) events.get(0)[0]), (ProcessContext) Host.contexts());
        // Two levels down: the data's root, then the order element holding id and qty.
        XiNode order = XiChild.getFirstChild(XiChild.getFirstChild(data));
        assertEquals("A-18", XiChild.getString(order, ExpandedName.makeName("id")));
        assertEquals("12", XiChild.getString(order, ExpandedName.makeName("qty")));
    }

    @Test
    public void generatedStarterHoldsTheMethodsCode() {
        // Generates a class named OrderStarter in orders, with the fourth argument as the body of
        // onStart.
        String source = new JavaEventSourceCodeGenerator().generateSourceCode("OrderStarter", "orders",
                null, "\t\tonEvent(\"A-18\");", null, null, null);
        // The whole source is the assertion message, so a failure prints it.
        assertTrue(source, source.contains("public void onStart() throws Exception {\n\t\tonEvent(\"A-18\");\n\t}"));
    }
}
