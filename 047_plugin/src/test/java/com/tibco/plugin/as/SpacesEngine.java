/*
 * Drives plugin activities and event sources in sequence through one dynamic proxy that serves as
 * activity, process, definition and engine context. run parses each named run file, builds the
 * activity class it names, then configures, initializes and evaluates it against the shared
 * process, whose held-resource map carries state from one file to the next. start builds an event
 * source; for each event it runs the starter's job activities in a fresh proxy process holding the
 * event context under the starter's name, then queues the event. stop tears down every started
 * source.
 */
package com.tibco.plugin.as;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.util.ReminderQueue;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespaceProvider;
import org.xml.sax.InputSource;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The engine's part for the data-grid tests, as the process-engine runner does it: runs the run files of
 * examples/data/spaces in one process (its held resources: the transaction and lock contexts), and starts
 * their starters, each event starting a job that runs the starter's job activities with the event's
 * context under the starter's name; an input text "$name/element" takes that element of the event.
 */
class SpacesEngine {
    /**
     * Uses the folder under the working directory when it exists, else the one a level up, so
     * tests work from either the module or its parent.
     */
    final File examples = new File("examples/data/spaces").isDirectory() ? new File("examples/data/spaces") : new File("../examples/data/spaces");
    final RepoAgent repo = new RepoAgent(examples);
    /**
     * The shared process; its held map lasts as long as the engine, so a resource one run file
     * adds is seen by the next.
     */
    final Object process = process(new HashMap<>());
    private final ReminderQueue reminders = new ReminderQueue("SpacesEngine");
    /**
     * Sources started so far, kept so stop can tear each one down.
     */
    private final List<EventSource> sources = new ArrayList<>();

    SpacesEngine() {
        // The engine is started with the shared proxy and repository before any activity runs.
        Engine.start((EngineContext) process, repo);
    }

    /** A process: activity, process, definition and engine contexts with its held resources and event contexts. */
    private Object process(Map<String, Object> held) {
        // One handler answers all four context interfaces, so the same object can be cast to
        // whichever one the plugin API asks for.
        return Proxy.newProxyInstance(SpacesEngine.class.getClassLoader(),
                new Class[] {ActivityContext.class, ProcessContext.class, ProcessDefinitionContext.class, EngineContext.class},
                (InvocationHandler) (proxy, method, args) -> {
                    switch (method.getName()) {
                        // hashCode and equals go by identity; falling to the default branch would
                        // return null, which fails for their primitive return types.
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "getEngineContext": return proxy;
                        case "getReminderQueue": return reminders;
                        case "getProcessModelName": case "getName": return "SpacesEngine";
                        case "getHeldResource": return held.get((String) args[0]);
                        // With no argument this answers null. With a key it reads the held map,
                        // where newEvent stores the event context under the starter's name.
                        case "getEventContext": return args == null ? null : held.get((String) args[0]);
                        // Both store into the same map; null fits their void return.
                        case "addToHeldResource": case "setEventContext": held.put((String) args[0], args[1]); return null;
                        case "removeFromHeldResource": return held.remove((String) args[0]);
                        // Each key maps to itself.
                        case "getContextKey": return args[0];
                        case "isTracing": return Boolean.FALSE;
                        default:
                            // Default interface methods keep their own body.
                            if (method.isDefault()) {
                                return InvocationHandler.invokeDefault(proxy, method, args);
                            }
                            // Any other method answers null, except one returning
                            // SmNamespaceProvider. That gets a provider resolving every namespace
                            // to null, so callers receive an object.
                            return method.getReturnType() == SmNamespaceProvider.class ? (SmNamespaceProvider) namespace -> null : null;
                    }
                });
    }

    XiNode file(String name) throws Exception {
        // Parses the file under the examples folder and returns the document's first child, the
        // run element.
        return XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new File(examples, name).getPath())));
    }

    /** Runs the run files' activities in this process, in turn; the last one's output element. */
    XiNode run(String... names) throws Exception {
        // Stays null when no names are given.
        XiNode output = null;
        for (String name : names) {
            // Each file runs in the shared process with no event. Outputs before the last are
            // dropped.
            output = run(file(name), process, null);
        }
        return output;
    }

    /** One activity as the runner runs it: configured, its schemas asked for, initialized, its input typed, evaluated. */
    private XiNode run(XiNode run, Object process, XiNode event) throws Exception {
        // The activity attribute names the class, built through its no-argument constructor.
        Activity activity = (Activity) Class.forName(run.getAttributeStringValue(ExpandedName.makeName("activity")))
                .getDeclaredConstructor().newInstance();
        activity.setConfigParms(XiChild.getChild(run, ExpandedName.makeName("config")), repo, (ProcessDefinitionContext) process);
        activity.getOutputClass();
        activity.init((ActivityContext) process);
        // The input element goes into a fresh document as a copy, so mapping event values never
        // changes the parsed run file.
        XiNode input = XiFactoryFactory.newInstance().createDocument();
        XiNode element = XiChild.getFirstChild(XiChild.getChild(run, ExpandedName.makeName("input")));
        // With no input element, the activity is evaluated on the empty document.
        if (element != null) {
            input.appendChild(element.copy());
            map(input, event);
            // The input is typed against the activity's input term only when validate is "true".
            if ("true".equals(run.getAttributeStringValue(ExpandedName.makeName("validate")))) {
                Engine.typeInput(input, activity.getInputTerm());
            }
        }
        try {
            return XiChild.getFirstChild(activity.eval((ProcessContext) process, input));
        } finally {
            // destroy runs even when eval throws; each call builds its own activity instance.
            activity.destroy();
        }
    }

    /** "$name/element": the text of that element of the event that started the job. */
    private static void map(XiNode node, XiNode event) {
        // Walks the tree depth-first. Nodes with children are recursed into; leaves are checked
        // for the "$name/element" form.
        for (Iterator<XiNode> children = XiChild.getIterator(node); children.hasNext();) {
            XiNode child = children.next();
            String text = XiChild.getFirstChild(child) == null ? child.getStringValue() : null;
            // indexOf('/') > 1 needs a name between "$" and the slash. Everything after the first
            // slash is looked up as one local name. For example, "$Start/value" with an event
            // holding value ACME becomes ACME, and a missing element sets null. Without an event,
            // nothing is replaced.
            if (event != null && text != null && text.startsWith("$") && text.indexOf('/') > 1) {
                XiNode value = find(event, text.substring(text.indexOf('/') + 1));
                child.setStringValue(value == null ? null : value.getStringValue());
            } else {
                map(child, event);
            }
        }
    }

    /** The first element of that local name under node. */
    static XiNode find(XiNode node, String localName) {
        for (Iterator<XiNode> children = XiChild.getIterator(node); children.hasNext();) {
            XiNode child = children.next();
            // A matching child wins before its descendants and its later siblings, so the first
            // match in document order is returned; namespaces are ignored.
            XiNode found = localName.equals(child.getName().getLocalName()) ? child : find(child, localName);
            if (found != null) {
                return found;
            }
        }
        // Null when nothing matches, including for a node without children.
        return null;
    }

    /**
     * Starts the run file's starter (configured, initialized, activated); each event runs its job in a process of
     * its own and then lands in the queue returned.
     */
    LinkedBlockingQueue<XiNode> start(String name) throws Exception {
        XiNode run = file(name);
        // The starter's name is the key for the event context in each job's held map.
        String starter = run.getAttributeStringValue(ExpandedName.makeName("name"));
        // May be null; events are then queued with no job run.
        XiNode job = XiChild.getChild(run, ExpandedName.makeName("job"));
        LinkedBlockingQueue<XiNode> events = new LinkedBlockingQueue<>();
        EventSource source = (EventSource) Class.forName(run.getAttributeStringValue(ExpandedName.makeName("eventSource")))
                .getDeclaredConstructor().newInstance();
        source.setConfigParms(XiChild.getChild(run, ExpandedName.makeName("config")), repo);
        source.getOutputClass();
        source.init(new EventSourceContext() {
            public EngineContext getEngineContext() {
                return (EngineContext) process;
            }

            // Synchronized, so events run their jobs one at a time and queue in the order they
            // finish.
            public synchronized void newEvent(XiNode eventData, Object eventContext) {
                Map<String, Object> held = new HashMap<>();
                held.put(starter, (EventContext) eventContext);
                // A new proxy with a fresh held map per event: job activities see this event's
                // context, not the shared process's resources.
                Object jobProcess = process(held);
                try {
                    for (Iterator<XiNode> runs = job == null ? null : XiChild.getIterator(job); runs != null && runs.hasNext();) {
                        run(runs.next(), jobProcess, eventData);
                    }
                } catch (Exception e) {
                    // newEvent declares no checked exceptions, so failures are wrapped; the event
                    // is then not queued.
                    throw new IllegalStateException(e);
                }
                // Queued only after the job has run, so a test reading the event knows the job's
                // activities have finished.
                events.add(XiChild.getFirstChild(eventData));
            }

            public boolean isTracing() {
                return false;
            }

            public void trace(String message) {
            }
        });
        source.activate();
        sources.add(source);
        return events;
    }

    /** The starters stop (deactivated, destroyed). */
    void stop() {
        // Each source is deactivated, then destroyed. Clearing the list lets stop run twice, as in
        // a test that stops explicitly before @After.
        for (EventSource source : sources) {
            source.deactivate();
            source.destroy();
        }
        sources.clear();
    }

    static XiNode next(LinkedBlockingQueue<XiNode> events) throws InterruptedException {
        // Waits up to ten seconds; null when no event arrives in time.
        return events.poll(10, TimeUnit.SECONDS);
    }

    static String text(XiNode node, String localName) {
        // Null when the node holds no element of that local name.
        XiNode found = find(node, localName);
        return found == null ? null : found.getStringValue();
    }
}
