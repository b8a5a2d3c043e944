package com.tibco.plugin;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.AgentContext;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespaceProvider;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives an activity the way the engine does: configuration (with the project folder and the process
 * definition), schemas, init, then eval. The engine's contexts answer with their defaults.
 */
public class Host {
    /** The shared service agents (Java Global Instances) the engine started, by resource name. */
    public static final Map<String, Object> AGENTS = new HashMap<>();

    /**
     * One proxy serves all five contexts. hashCode and equals use identity, so it works as a map
     * key. getEngineContext returns the proxy itself, and a new RepoAgent on the working directory
     * is made per call. Default methods run their own code, which needs Java 16 or later. A
     * namespace provider resolves every namespace to null. Boolean methods answer false and
     * everything else null, so calling a method that returns another primitive type throws
     * NullPointerException.
     */
    private static final Object CONTEXTS = Proxy.newProxyInstance(Host.class.getClassLoader(),
            new Class[] {ActivityContext.class, ProcessContext.class, ProcessDefinitionContext.class, EngineContext.class, AgentContext.class},
            (InvocationHandler) (proxy, method, args) -> method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                    : method.getName().equals("equals") ? proxy == args[0]
                    : method.getName().equals("getEngineContext") ? proxy
                    : method.getName().equals("getServiceAgent") ? AGENTS.get(args[0])
                    : method.getName().equals("getRepoAgent") ? new RepoAgent(new File("."))
                    : method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args)
                    : method.getReturnType() == SmNamespaceProvider.class ? (SmNamespaceProvider) namespace -> null
                    : method.getReturnType() == boolean.class ? Boolean.FALSE : null);

    /** The engine's contexts: activity, process (job), process definition, engine and agent in one. */
    public static Object contexts() {
        return CONTEXTS;
    }

    public static XiNode xml(String text) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new StringReader(text)));
    }

    /** Runs the activity with the children of config and the input document; returns the output element. */
    public static XiNode eval(Activity activity, File project, String config, String input) throws Exception {
        // The children are wrapped in a config element; the first child of the parsed document is
        // that element.
        return eval(activity, project, XiChild.getFirstChild(xml("<config>" + config + "</config>")), input);
    }

    /** The same with the configuration node a designer resource left. */
    public static XiNode eval(Activity activity, File project, XiNode config, String input) throws Exception {
        // The same order as the engine: configuration, then both schemas, then init, then eval.
        // The terms' results are not used; they are called only to take that step.
        activity.setConfigParms(config, new RepoAgent(project), (ProcessDefinitionContext) CONTEXTS);
        activity.getInputTerm();
        activity.getOutputTerm();
        activity.init((ActivityContext) CONTEXTS);
        // eval returns a document; its first child is the output element.
        return XiChild.getFirstChild(activity.eval((ProcessContext) CONTEXTS, xml(input)));
    }

    public static String fileInfo(XiNode output, String name) {
        return XiChild.getString(XiChild.getChild(output, ExpandedName.makeName("fileInfo")), ExpandedName.makeName(name));
    }

    /** The child of the fault's error document. */
    public static String faultValue(ActivityException e, String name) {
        // The fault data is a document whose first child is the error element.
        return XiChild.getString(XiChild.getFirstChild(e.getData()), ExpandedName.makeName(name));
    }
}
