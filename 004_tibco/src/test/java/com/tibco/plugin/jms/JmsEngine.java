package com.tibco.plugin.jms;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.transaction.LocalTransactionResource;
import com.tibco.pe.plugin.transaction.TransactionTypeResource;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespaceProvider;
import org.xml.sax.InputSource;
import stubs.server.jms.Broker;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The engine's part for the JMS tests, as the process-engine runner does it: a project folder whose
 * JMSConnection.sharedjmscon points at an embedded broker, the starters' events (each with its event
 * context under the starter's name), the activities' input typed by their input schema, a pending eval
 * resumed with what setReady gave, and a JMS local transaction group.
 */
class JmsEngine {
    static final String NS = "http://www.tibco.com/namespaces/tnt/plugins/jms";
    final File project;
    final Broker broker;
    final LinkedBlockingQueue<XiNode> events = new LinkedBlockingQueue<>();
    /** The event context of the last event, under the starter's name. */
    final Map<String, EventContext> eventContexts = new HashMap<>();
    private final LinkedBlockingQueue<Object> ready = new LinkedBlockingQueue<>();
    private final Map<String, Object> held = new HashMap<>();
    final Map<String, Object> transactionResources = new LinkedHashMap<>();
    String transaction;
    /** What the eval on this thread left pending (ms), or -1. */
    private final ThreadLocal<Long> pending = ThreadLocal.withInitial(() -> -1L);
    private final Object contexts;

    JmsEngine(File project) throws Exception {
        this.project = project;
        broker = Broker.start(0);
        connection("JMSConnection.sharedjmscon", "<NamingEnvironment><UseJNDI>false</UseJNDI><ProviderURL>" + broker.getUrl()
                + "</ProviderURL><TopicFactoryName>TopicConnectionFactory</TopicFactoryName><QueueFactoryName>QueueConnectionFactory"
                + "</QueueFactoryName></NamingEnvironment><ConnectionAttributes><autoGenClientID>true</autoGenClientID></ConnectionAttributes>");
        contexts = Proxy.newProxyInstance(JmsEngine.class.getClassLoader(),
                new Class[] {ActivityContext.class, EventSourceContext.class, ProcessContext.class, ProcessDefinitionContext.class,
                        EngineContext.class, ActivityController.class},
                (InvocationHandler) (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "getEngineContext": case "getActivityController": return proxy;
                        case "getName": case "getInvocationName": return "Starter";
                        case "getEventContext": return eventContexts.get((String) args[0]);
                        case "setPending": pending.set((Long) args[0]); return null;
                        case "setReady": ready.add(args[0] == null ? "null" : args[0]); return null;
                        case "newEvent": newEvent((XiNode) args[0], args[1], (ProcessContext) proxy); return null;
                        case "getHeldResource": return held.get((String) args[0]);
                        case "getTransactionId":
                            String kind = (String) args[0];
                            return transaction == null ? null : transaction + kind.substring("BWTransaction".length());
                        case "getTransactionResource": return transactionResources.get((String) args[0]);
                        case "addTransactionResource": transactionResources.put((String) args[0], args[1]); return null;
                        default:
                            if (method.isDefault()) {
                                return InvocationHandler.invokeDefault(proxy, method, args);
                            }
                            return method.getReturnType() == SmNamespaceProvider.class ? (SmNamespaceProvider) namespace -> null
                                    : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        Engine.start((EngineContext) contexts, new RepoAgent(project));
    }

    void stop() throws Exception {
        broker.stop();
    }

    /** Writes a JMS Connection shared resource of the project. */
    void connection(String name, String config) throws Exception {
        Files.write(new File(project, name).toPath(), ("<BWSharedResource><config>" + config + "</config></BWSharedResource>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private void newEvent(XiNode data, Object context, ProcessContext process) {
        try {
            EventContext e = (EventContext) context;
            eventContexts.put("Starter", e);
            events.add(XiChild.getFirstChild(e.postPostProcessing(e.postProcess(data), process)));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    static XiNode xml(String text) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new StringReader(text)));
    }

    /** Configures and starts a starter. */
    EventSource start(EventSource source, String config) throws Exception {
        source.setConfigParms(XiChild.getFirstChild(xml("<config>" + config + "</config>")), new RepoAgent(project),
                (ProcessDefinitionContext) contexts);
        source.getOutputClass();
        source.init((EventSourceContext) contexts);
        source.activate();
        return source;
    }

    /** Configures an activity, types its input as the engine's mapper does, and evals it (resuming it when it went pending). */
    XiNode eval(Activity activity, String config, String input) throws Exception {
        activity.setConfigParms(XiChild.getFirstChild(xml("<config>" + config + "</config>")), new RepoAgent(project),
                (ProcessDefinitionContext) contexts);
        activity.getInputClass();
        activity.getOutputClass();
        activity.init((ActivityContext) contexts);
        XiNode in = xml("<jms:ActivityInput xmlns:jms='" + NS + "'>" + input + "</jms:ActivityInput>");
        Engine.typeInput(in, activity.getInputTerm());
        pending.set(-1L);
        XiNode out = activity.eval((ProcessContext) contexts, in);
        if (pending.get() >= 0) {
            Object closure = ready.poll(pending.get() + 5000, TimeUnit.MILLISECONDS);
            out = activity.postEval((ProcessContext) contexts, "null".equals(closure) ? null : closure);
        }
        return XiChild.getFirstChild(out);
    }

    /** Runs the activities of a JMS local transaction group: commit when all end well, else roll back. */
    interface Step {
        void run() throws Exception;
    }

    void transaction(Step... activities) throws Exception {
        transaction = "transaction1";
        held.put(transaction + "TransactionType", new TransactionTypeResource(TransactionTypeResource.JMS));
        boolean done = false;
        try {
            for (Step a : activities) {
                a.run();
            }
            done = true;
        } finally {
            for (Object r : transactionResources.values()) {
                if (done) {
                    ((LocalTransactionResource) r).commit();
                } else {
                    ((LocalTransactionResource) r).rollback();
                }
            }
            transactionResources.clear();
            held.clear();
            transaction = null;
        }
    }

    XiNode nextEvent() throws InterruptedException {
        return events.poll(30, TimeUnit.SECONDS);
    }

    /** The child's text of the ActivityOutput's part (JMSHeaders, Body, ...). */
    static String value(XiNode output, String part, String child) {
        XiNode p = XiChild.getChild(output, com.tibco.xml.data.primitive.ExpandedName.makeName(part));
        return child == null ? (p == null ? null : p.getStringValue())
                : XiChild.getString(p, com.tibco.xml.data.primitive.ExpandedName.makeName(NS, child));
    }
}
