package com.tibco.examples.runner;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ActivityRuntimeException;
import com.tibco.pe.plugin.AgentContext;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.NamedProcessResource;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.pe.plugin.ServiceAgentBaseClass;
import com.tibco.pe.plugin.StarterEventContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.plugin.transaction.LocalTransactionResource;
import com.tibco.pe.plugin.transaction.TransactionTypeResource;
import com.tibco.pe.util.ReminderQueue;
import com.tibco.pe.waitnotify.Waker;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmNamespaceProvider;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the process engine's part for one activity, as a run file describes it:
 * <pre>
 * &lt;run activity="com.tibco.plugin.file.FileReadActivity" trace="true"&gt;
 *   &lt;config&gt;...&lt;/config&gt;  &lt;input&gt;&lt;ReadActivityInputClass&gt;...&lt;/ReadActivityInputClass&gt;&lt;/input&gt;
 * &lt;/run&gt;
 * &lt;run eventSource="com.tibco.plugin.file.FileEventSource" events="1" timeout="10"&gt;&lt;config&gt;...&lt;/config&gt;&lt;/run&gt;
 * &lt;run signalIn="com.tibco.plugin.file.FileSignalIn" events="1" timeout="10"&gt;&lt;config&gt;...&lt;/config&gt;&lt;/run&gt;
 * &lt;run serviceAgent="com.tibco.plugin.java.JavaGlobalServiceAgent" resource="prices.serviceagent"/&gt;
 * &lt;run eventSource="..." name="Starter" events="1"&gt;&lt;config&gt;...&lt;/config&gt;&lt;job&gt;&lt;run activity="..."&gt;...&lt;/run&gt;&lt;/job&gt;&lt;/run&gt;
 * </pre>
 * File names in config and input are the activity's own: relative ones resolve against the working
 * directory. Shared-resource paths resolve to files in the run file's folder (the repo agent), which is
 * also the process definition's scope (its WSDLs and schemas); a run's namespaces="prefix uri ..."
 * declares the process definition's prefixes (qualified names in config, e.g. a SOAP service's port type).
 * A starter's job runs, for each event and on a worker thread, the activities its job element holds, in a process whose event
 * context under the starter's name is the event's (a reply activity names the starter); a job's &lt;end&gt; (the process's
 * End) holds its output, mapped as an input, which the event context takes (a service's reply).
 * Usage: ProcessEngineRunner run-file.xml... (several files share one engine, e.g. a notify and a wait)
 *    or: ProcessEngineRunner --panel designer-resource-class [file] (opens its configuration form in a window,
 *        starting from a run file's config or a shared resource's; references resolve in the file's folder)
 */
public class ProcessEngineRunner extends com.tibco.pe.model.ProcessReport implements ActivityContext, EventSourceContext, EngineContext, ProcessContext,
        ProcessDefinitionContext, AgentContext {
    private final Map<String, ServiceAgentBaseClass> agents;
    /** The starters by name: a reply activity's partner. */
    private final Map<String, EventSource> partners;
    /** The activities deployed so far, by their run element (a job's is deployed once, for all its jobs): the engine destroys them when it stops. */
    private final Map<XiNode, com.tibco.pe.plugin.Activity> deployed;
    private RepoAgent agentRepo;
    private final WaitNotifyService notifications;
    private final Map<String, ProcessResource> held = new HashMap<>();
    private final Map<String, EventContext> eventContexts = new HashMap<>();
    private JobController job;
    private String invocation;
    private final boolean tracing;
    private final ReminderQueue reminders;
    private final CountDownLatch events;
    /** A starter's name, its job's activities and their folder; null outside a starter. */
    private String starter;
    /** Whether the engine has stopped this starter. */
    private boolean stopped;
    private XiNode jobRuns;
    private RepoAgent jobRepo;
    /** The outputs of the runs named so far (a job's start data under its starter's name): a later input's "$name/element". */
    private Map<String, XiNode> outputs = new HashMap<>();
    /** The process definition's scope: the project's schemas and WSDLs (the run file's folder), and the
     *  prefixes the run file declares in its namespaces attribute ("tns uri ..."). */
    private RepoAgent scope;
    private com.tibco.xml.nsutils.NamespaceImporter prefixes = new com.tibco.xml.nsutils.NamespaceImporter();

    ProcessEngineRunner(boolean tracing, int events) {
        this.tracing = tracing;
        this.events = new CountDownLatch(events);
        agents = new HashMap<>();
        partners = new HashMap<>();
        // Jobs deploy their activities from worker threads, hence the synchronized map; its
        // insertion order is the order main destroys them in.
        deployed = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
        notifications = new WaitNotifyService();
        reminders = new ReminderQueue("ProcessEngineRunner");
    }

    /** Another context of the same engine: a starter's, or a job's process. */
    private ProcessEngineRunner(ProcessEngineRunner engine) {
        tracing = engine.tracing;
        events = engine.events;
        agents = engine.agents;
        partners = engine.partners;
        deployed = engine.deployed;
        agentRepo = engine.agentRepo;
        notifications = engine.notifications;
        reminders = engine.reminders;
        // A copy: outputs a job names, and its start data, stay in that job and never reach the
        // host or other jobs, while the job still sees what the host had named before it.
        outputs = new HashMap<>(engine.outputs);
        scope = engine.scope;
        prefixes = engine.prefixes;
        setProcessModel(engine.getProcessModel());
    }

    /** The scope of the process a run file's activity or starter is configured in. */
    private void scope(XiNode run, RepoAgent repo) {
        scope = repo;
        // Each call starts from empty prefixes, so a run declares only its own namespaces.
        prefixes = new com.tibco.xml.nsutils.NamespaceImporter();
        // Read as prefix and URI pairs: "tns urn:a ns2 urn:b" declares two; an odd trailing token
        // is ignored and an empty attribute declares nothing.
        String[] declared = attr(run, "namespaces", "").trim().split("\\s+");
        for (int i = 0; i + 1 < declared.length; i += 2) {
            prefixes.getOrAddPrefixForNamespaceURI(declared[i + 1], declared[i]);
        }
        // the partners the process declares: <partner name="..." portType="prefix:name" location="resource#partner"/>
        com.tibco.pe.model.ProcessModel model = new com.tibco.pe.model.ProcessModel(getName());
        for (Iterator<XiNode> partners = XiChild.getIterator(run, ExpandedName.makeName("partner")); partners.hasNext();) {
            XiNode partner = partners.next();
            String portType = attr(partner, "portType", "");
            // Example: "tns:Prices" gives prefix "tns" and local name "Prices"; with no colon,
            // colon is -1, so the prefix is "" and the whole string is the local name.
            int colon = portType.indexOf(':');
            model.addPartner(new com.tibco.bwpd.configuration.impl.DefaultBWPartner(attr(partner, "name", null),
                    ExpandedName.makeName(prefixes.getNamespaceURIForPrefix(portType.substring(0, Math.max(colon, 0))), portType.substring(colon + 1)),
                    attr(partner, "location", null)));
        }
        setProcessModel(model);
    }

    /** The operation of a declared partner's port type, from the process's WSDLs. */
    public com.tibco.xml.ws.wsdl.WsOperation getPartnerOperation(String partnerName, String operationName) {
        // Null when the run declared no such partner or no scope has been set.
        Object partner = getProcessModel() == null ? null : getProcessModel().getPartner(partnerName);
        if (!(partner instanceof com.tibco.bwpd.configuration.impl.DefaultBWPartner) || scope == null) {
            return null;
        }
        ExpandedName portType = ((com.tibco.bwpd.configuration.impl.DefaultBWPartner) partner).getPortTypeName();
        com.tibco.xml.ws.wsdl.WsNamespace ns = scope.getWsNamespaceProvider().getNamespace(portType.getNamespaceURI());
        com.tibco.xml.ws.wsdl.WsPortType type = ns == null ? null : ns.getPortType(portType.getLocalName());
        // The operation's name is qualified with the port type's namespace.
        return type == null ? null : type.getOperation(ExpandedName.makeName(portType.getNamespaceURI(), operationName));
    }

    public static void main(String[] args) throws Exception {
        // Only "--panel class" or "--panel class file" opens the form; any other arguments are all
        // read as run files.
        if ((args.length == 2 || args.length == 3) && "--panel".equals(args[0])) {
            PanelWindow.open(args[1], args.length == 3 ? args[2] : null);
            return;
        }
        // the engine has its palettes' texts, and their messages (a SOAP service's HTTP driver logs before the HTTP palette registers its own)
        PanelWindow.texts();
        com.tibco.share.log.MessageBundleManager.addResourceBundle("HTTPPLUGIN", "com.tibco.plugin.share.http.exceptions.MessageCode");
        // several run files share one engine: event sources are started, activities run, in the
        // files' order; then the runner waits for the event sources' events
        XiNode[] runs = new XiNode[args.length];
        boolean tracing = false;
        int events = 0;
        for (int i = 0; i < args.length; i++) {
            try (InputStream in = new FileInputStream(args[i])) {
                // The document's first child is the root element, a run or a transaction.
                runs[i] = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(in)));
            }
            // Tracing is on for the whole engine if any run file asks for it.
            tracing |= "true".equals(attr(runs[i], "trace", "false"));
            // Only starters (event sources and signal-ins) count toward the latch, each with its
            // events attribute, default 1: two starters with events="1" and events="2" make main
            // wait for 3 jobs.
            events += attr(runs[i], "activity", null) == null && attr(runs[i], "serviceAgent", null) == null
                    && !"transaction".equals(runs[i].getName().getLocalName())
                    ? Integer.parseInt(attr(runs[i], "events", "1")) : 0;
        }
        ProcessEngineRunner host = new ProcessEngineRunner(tracing, events);
        Map<EventSource, ProcessEngineRunner> sources = new java.util.LinkedHashMap<>();
        long timeout = 0;
        try {
            for (int i = 0; i < args.length; i++) {
                XiNode run = runs[i];
                XiNode config = XiChild.getChild(run, ExpandedName.makeName("config"));
                // the engine's repository agent over the run file's folder (engine code casts to it)
                com.tibco.objectrepo.vfile.VFileFactory files = new com.tibco.objectrepo.vfile.VFileFactory(
                        new File(args[i]).getAbsoluteFile().getParentFile().toURI().toString());
                RepoAgent repo = new com.tibco.pe.core.RepoAgentImpl(new com.tibco.objectrepo.object.ObjectProvider(files), files, true);
                // the running engine and its project, for the callers that ask the engine (shared resources)
                com.tibco.pe.core.Engine.start(host, repo);
                String activityClass = attr(run, "activity", null);
                String agentClass = attr(run, "serviceAgent", null);
                if ("transaction".equals(run.getName().getLocalName())) {
                    host.runTransaction(run, repo);
                } else if (agentClass != null) {
                    // the engine starts a shared service agent (e.g. a Java Global Instance) once, from its
                    // resource's configuration, and hands it to the activities that name the resource
                    String resource = attr(run, "resource", null);
                    // an agent of the engine's own (BRP) has no resource: it builds its configuration from the engine's properties
                    XiNode resourceRoot = resource == null ? null : XiChild.getFirstChild(XiParserFactory.newInstance().parse(
                            new InputSource(new File(new File(args[i]).getAbsoluteFile().getParentFile(), resource).getPath())));
                    ServiceAgentBaseClass agent = (ServiceAgentBaseClass) Class.forName(agentClass).getDeclaredConstructor().newInstance();
                    // getRepoAgent answers with this, so the last agent started sets the host's
                    // repository; contexts made after copy it.
                    host.agentRepo = repo;
                    agent.init(resourceRoot == null ? null : XiChild.getChild(resourceRoot, ExpandedName.makeName("config")), host);
                    agent.activate();
                    // Activities find the agent by the resource path with a leading slash, e.g.
                    // "/prices.serviceagent".
                    host.agents.put("/" + resource, agent);
                } else if (activityClass != null) {
                    host.run(run, repo);
                } else {
                    String starter = attr(run, "eventSource", null);
                    // a signal-in activity waits within the job for its event source's first event
                    EventSource source = starter != null ? (EventSource) Class.forName(starter).getDeclaredConstructor().newInstance()
                            : ((com.tibco.pe.core.SignalInActivity) Class.forName(attr(run, "signalIn", null)).getDeclaredConstructor()
                                    .newInstance()).getEventSource();
                    ProcessEngineRunner context = new ProcessEngineRunner(host);
                    context.starter = attr(run, "name", source.getClass().getSimpleName());
                    context.invocation = context.starter;
                    context.jobRuns = XiChild.getChild(run, ExpandedName.makeName("job"));
                    context.jobRepo = repo;
                    host.partners.put(context.starter, source);
                    context.scope(run, repo);
                    source.setConfigParms(config, repo, context);
                    // A configuration error throws out of the loop, so no later run file is
                    // started; activities deployed so far are still destroyed below.
                    checkConfig(source.getConfigErrors());
                    host.trace("output " + source.getOutputClass());
                    source.init(context);
                    source.activate();
                    sources.put(source, context);
                    // The runner waits as long as the longest starter timeout, in seconds, default
                    // 10.
                    timeout = Math.max(timeout, Long.parseLong(attr(run, "timeout", "10")));
                }
            }
            if (!sources.isEmpty()) {
                // False when the timeout passed before every counted job ended; the starters are
                // stopped either way.
                boolean all = host.events.await(timeout, TimeUnit.SECONDS);
                for (EventSource source : sources.keySet()) {
                    // once its running job has ended; a stopped starter starts no more jobs
                    synchronized (sources.get(source)) {
                        source.deactivate();
                        sources.get(source).stopped = true;
                    }
                    source.destroy();
                }
                System.out.println(all ? "done: " + events + " event(s)" : "timeout before " + events + " event(s)");
            }
        } catch (Exception e) {
            printFault(e);
        }
        // the engine stops: it destroys the activities it deployed
        for (com.tibco.pe.plugin.Activity activity : host.deployed.values()) {
            try {
                activity.destroy();
            } catch (Exception e) {
                printFault(e);
            }
        }
        // the engine's process ends here; threads the jobs left (an RMI registry) don't keep it
        System.exit(0);
    }

    /** Runs one activity of a run file in this process and prints its output. */
    private void run(XiNode run, RepoAgent repo) throws Exception {
        // Outside a transaction group an activity is reused by its run element, so a job's
        // activities are deployed once for all events; inside a group each run gets a new
        // instance, because the group destroys its activities when it ends.
        com.tibco.pe.plugin.Activity activity = transaction == null ? deployed.get(run) : null;
        // Set on every run, also for a reused activity, so the prefixes and partners are the ones
        // this run element declares.
        scope(run, repo);
        if (activity == null) {
            activity = (com.tibco.pe.plugin.Activity) Class.forName(attr(run, "activity", null)).getDeclaredConstructor().newInstance();
            activity.setConfigParms(XiChild.getChild(run, ExpandedName.makeName("config")), repo, this);
            checkConfig(activity.getConfigErrors());
            // the engine asks for the schemas it maps input and output with before the first eval
            trace("input " + activity.getInputClass() + ", output " + activity.getOutputClass());
            activity.init(this);
        }
        // With no input element the activity evaluates an empty document, and no mapping is done.
        XiNode input = XiFactoryFactory.newInstance().createDocument();
        XiNode inputElement = XiChild.getFirstChild(XiChild.getChild(run, ExpandedName.makeName("input")));
        if (inputElement != null) {
            input.appendChild(inputElement.copy());
            mapOutputs(input);
        }
        if ("true".equals(attr(run, "validate", "false"))) {
            // the engine's mapper hands the input typed by the activity's input schema
            com.tibco.pe.core.Engine.typeInput(input, activity.getInputTerm());
        }
        // Each run gets a controller of its own over the shared wait and notify service.
        job = new JobController(notifications);
        invocation = activity.getClass().getSimpleName();
        try {
            XiNode output = job.resume(activity, this, activity.eval(this, input));
            // Recorded only after eval succeeds, so a faulting run leaves no output to map.
            if (attr(run, "name", null) != null) {
                outputs.put(attr(run, "name", null), output);
            }
            print(output);
        } finally {
            // within a transaction group the activity's connection lives until the group ends
            if (transaction != null) {
                groupActivities.add(activity);
            } else {
                deployed.put(run, activity);
            }
        }
    }

    /** The engine starts no process whose activity or starter has configuration errors: it shows them. */
    private static void checkConfig(com.tibco.pe.plugin.ConfigError[] errors) throws ActivityException {
        // A null or empty array passes.
        if (errors != null && errors.length > 0) {
            for (com.tibco.pe.plugin.ConfigError error : errors) {
                System.out.println("configuration error " + error.getCode() + ": " + error.getMessage());
            }
            throw new ActivityException("configuration errors: nothing started");
        }
    }

    /**
     * The engine's mapping of earlier outputs: an input element whose text is "$name/element" gets the text
     * of the first such element in the output of the run named name (in a job, the starter's name: its start data).
     */
    private void mapOutputs(XiNode node) {
        for (Iterator<XiNode> children = node.getChildren(); children.hasNext();) {
            XiNode child = children.next();
            if (child.getNodeType() != XiNode.ELEMENT) {
                continue;
            }
            // Only elements without element children are candidates: "$Starter/fileName" needs an
            // output named Starter and takes the text of the first fileName element in it. A slash
            // at index 1, as in "$/x", means an empty name and is not mapped.
            String text = find(child, null) == null ? child.getStringValue() : null;
            int slash = text == null ? -1 : text.indexOf('/');
            if (text != null && text.startsWith("$") && slash > 1 && outputs.containsKey(text.substring(1, slash))) {
                XiNode value = find(outputs.get(text.substring(1, slash)), text.substring(slash + 1));
                // A named output without that element leaves the input element's text cleared.
                child.setStringValue(value == null ? null : value.getStringValue());
            } else {
                mapOutputs(child);
            }
        }
    }

    /** The first element of that local name under node (any element when null). */
    private static XiNode find(XiNode node, String localName) {
        for (Iterator<XiNode> children = node.getChildren(); children.hasNext();) {
            XiNode child = children.next();
            if (child.getNodeType() == XiNode.ELEMENT) {
                // Pre-order: a child's descendants are searched before its later siblings; a null
                // name returns the first element child.
                XiNode found = localName == null || localName.equals(child.getName().getLocalName()) ? child : find(child, localName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String attr(XiNode node, String name, String dflt) {
        String v = node.getAttributeStringValue(ExpandedName.makeName(name));
        return v == null ? dflt : v;
    }

    private static void printFault(Exception e) {
        // the engine shows a fault's code with its message (a fault may have only the code, e.g. SOAPPLUGIN-100023)
        String code = e instanceof ActivityException ? ((ActivityException) e).getCode() : null;
        System.out.println("fault: " + e.getClass().getName() + ": "
                + (code == null || String.valueOf(e.getMessage()).contains(code) ? e.getMessage() : (code + " " + e.getMessage()).trim()));
        XiNode data = e instanceof ActivityException ? ((ActivityException) e).getData()
                : e instanceof ActivityRuntimeException ? ((ActivityRuntimeException) e).getData() : null;
        if (data != null) {
            try {
                print(data);
            } catch (Exception ignored) {
                // the message is printed already
            }
        }
    }

    private static void print(XiNode node) throws Exception {
        if (node == null) {
            System.out.println("(no output)");
            return;
        }
        XiSerializer.serialize(node, System.out, "UTF-8", true);
        System.out.println();
    }

    public boolean isTracing() {
        return tracing;
    }

    public void trace(String message) {
        if (tracing) {
            System.err.println("[trace] " + message);
        }
    }

    /** An activity's and a service agent's trace message alike. */
    public void trace(com.tibco.pe.plugin.TraceMessageBW message) {
        trace(message.toString());
    }

    public EngineContext getEngineContext() {
        return this;
    }

    public RepoAgent getRepoAgent() {
        return agentRepo;
    }

    /** What the named starter tells the activities that answer it (e.g. its configuration). */
    public Object getPartnerInfo(String partnerName) {
        EventSource partner = partners.get(partnerName);
        return partner == null ? null : partner.getPartnerInfo();
    }

    public Object getServiceAgent(String resourceName) {
        return agents.get(resourceName);
    }

    /**
     * Synchronized on this starter's context, so its events run one job at a time, and main's
     * deactivation waits for the running one.
     */
    public synchronized void newEvent(XiNode eventData, Object eventContext) {
        if (stopped) {
            return;
        }
        // When the caller is already an engine worker thread the job runs on it directly instead
        // of on a new worker.
        if (Thread.currentThread() instanceof com.tibco.pe.core.ThreadLocalVariables) {
            runJob(eventData, eventContext);
            return;
        }
        // the engine runs each job on a worker thread of its own, which keeps the job's thread-local
        // variables (e.g. the SOAP/JMS reply's session cache); the starter's thread waits for the job
        Thread worker = new com.tibco.pe.core.EngineWorkerThread(() -> runJob(eventData, eventContext));
        worker.start();
        try {
            // An interrupt ends only the wait: the flag is restored and the worker keeps running
            // the job.
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void runJob(XiNode eventData, Object eventContext) {
        System.out.println("event:");
        // each event starts a job: a process of its own, holding the starter's event context
        ProcessEngineRunner process = new ProcessEngineRunner(this);
        try {
            // an event context of the engine's kind builds the job's start data from the event
            if (eventContext instanceof EventContext) {
                // Stored under the starter's name, the key by which the job's activities and its
                // end find the event context.
                process.eventContexts.put(starter, (EventContext) eventContext);
                eventData = ((EventContext) eventContext).postPostProcessing(((EventContext) eventContext).postProcess(eventData), process);
            }
            print(eventData);
            process.outputs.put(starter, eventData);
        } catch (Exception e) {
            // A failing event context ends the job here, before events.countDown, so that event is
            // not counted and main waits until its timeout.
            throw new IllegalStateException(e);
        }
        if (jobRuns != null) {
            // <job confirm="true">: the engine's Confirm after the job's activities end well (else the
            // message is released); confirm="false": released, so it comes back
            String confirm = attr(jobRuns, "confirm", null);
            boolean done = false;
            try {
                for (Iterator<XiNode> runs = jobRuns.getChildren(); runs.hasNext();) {
                    XiNode run = runs.next();
                    if (run.getNodeType() == XiNode.ELEMENT) {
                        if ("transaction".equals(run.getName().getLocalName())) {
                            process.runTransaction(run, jobRepo);
                        } else if ("end".equals(run.getName().getLocalName())) {
                            // the process's End: its input, mapped as an activity's, is the job's output (a service's reply)
                            XiNode output = XiFactoryFactory.newInstance().createDocument();
                            // The end element's first child is the output's root; it is mapped
                            // like an input before the event context takes it.
                            output.appendChild(XiChild.getFirstChild(run).copy());
                            process.mapOutputs(output);
                            process.eventContexts.get(starter).finished(output);
                        } else {
                            process.run(run, jobRepo);
                        }
                    }
                }
                // Set only when every run of the job ended without fault.
                done = true;
            } catch (Exception e) {
                printFault(e);
            }
            // Confirm or release happen only when the job element has a confirm attribute and the
            // event context is a StarterEventContext; confirm="true" confirms only if every run
            // ended without fault, and every other case releases.
            if (confirm != null && process.eventContexts.get(starter) instanceof StarterEventContext) {
                try {
                    StarterEventContext started = (StarterEventContext) process.eventContexts.get(starter);
                    if (done && "true".equals(confirm)) {
                        started.confirm();
                        System.out.println("confirmed");
                    } else {
                        started.release();
                        System.out.println("released");
                    }
                } catch (Exception e) {
                    printFault(e);
                }
            }
        }
        // Reached whether or not the job's activities faulted, since their faults are printed
        // above; each finished job counts one of the events main waits for.
        events.countDown();
    }

    /**
     * A transaction group (<transaction type="JMS"><run activity=.../>...</transaction>): its activities join
     * one transaction, which commits when all end well and rolls back at a fault. JMS: a JMS local transaction
     * (the JMS sessions); JDBC: the engine's JDBC transaction (the activities of a JDBC Connection share one
     * connection); XA and JTA (manager="/X.sharedxatmconfig" or a JTA UserTransaction resource): a transaction
     * of the manager its resource's TMClass names, begun before the activities and held as their BWTransaction.
     */
    void runTransaction(XiNode group, RepoAgent repo) throws Exception {
        // The counter is static and atomic, so groups in concurrent jobs get distinct ids:
        // "transaction1", "transaction2", and so on.
        transaction = "transaction" + TRANSACTIONS.incrementAndGet();
        transactionType = attr(group, "type", "JMS");
        // The type defaults to JMS; any value other than JMS, JDBC or JTA is taken as XA.
        held.put(getTransactionId("BWTransactionTransactionType"), new TransactionTypeResource("JMS".equals(transactionType)
                ? TransactionTypeResource.JMS : "JDBC".equals(transactionType) ? TransactionTypeResource.JDBC
                : "JTA".equals(transactionType) ? TransactionTypeResource.JTA : TransactionTypeResource.XA));
        com.tibco.pe.plugin.transaction.BWTransactionManager manager = null;
        boolean done = false;
        try {
            if ("XA".equals(transactionType) || "JTA".equals(transactionType)) {
                manager = startTransactionManager(attr(group, "manager", null), repo);
                manager.begin(this);
                com.tibco.pe.plugin.transaction.BWTransaction tx = manager.getTransaction(this);
                tx.setTransactionId(transaction);
                // Stored under getTransactionId("BWTransaction"), which is the bare group id.
                transactionResources.put(getTransactionId("BWTransaction"), tx);
            }
            for (Iterator<XiNode> runs = group.getChildren(); runs.hasNext();) {
                XiNode run = runs.next();
                if (run.getNodeType() == XiNode.ELEMENT) {
                    run(run, repo);
                }
            }
            done = true;
        } finally {
            boolean committed = false;
            try {
                // Resources end in the order they joined, since the map keeps insertion order; if
                // one commit throws, the rest are not ended, committed stays false and the fault
                // propagates after the cleanup below.
                for (Object resource : transactionResources.values()) {
                    if (resource instanceof LocalTransactionResource) {
                        if (done) {
                            ((LocalTransactionResource) resource).commit();
                        } else {
                            ((LocalTransactionResource) resource).rollback();
                        }
                    } else if (resource instanceof com.tibco.pe.plugin.TransactionResource) {
                        if (done) {
                            ((com.tibco.pe.plugin.TransactionResource) resource).commit(this);
                        } else {
                            ((com.tibco.pe.plugin.TransactionResource) resource).rollback(this);
                        }
                    }
                }
                committed = done;
            } finally {
                if (manager instanceof com.tibco.plugin.transaction.amx.AMXTransactionManagerWrapper) {
                    // the AMX container takes its ended transaction off the thread
                    manager.suspend();
                }
                // Runs after the commits or rollbacks even when one of them threw, and after the
                // AMX suspend.
                if (manager != null) {
                    manager.term();
                }
                // a commit that fails rolls the transaction back (its fault follows)
                System.out.println(committed ? "transaction committed" : "transaction rolled back");
                // Runs on success and on fault alike, so the next group starts with no leftover
                // activities, resources or id.
                endTransaction();
            }
        }
    }

    /** The group's activities end and its transaction is gone. */
    private void endTransaction() throws Exception {
        for (com.tibco.pe.plugin.Activity activity : groupActivities) {
            activity.destroy();
        }
        groupActivities.clear();
        // The transaction type resource put at the group's start is removed with it.
        held.remove(getTransactionId("BWTransactionTransactionType"));
        transactionResources.clear();
        transaction = null;
    }

    private static final java.util.concurrent.atomic.AtomicInteger TRANSACTIONS = new java.util.concurrent.atomic.AtomicInteger();
    /** The running transaction group's id and the resources its activities joined to it. */
    private String transaction;
    /** The running group's type: JMS, JDBC, XA or JTA. */
    private String transactionType;
    private final Map<String, Object> transactionResources = new java.util.LinkedHashMap<>();
    private final List<com.tibco.pe.plugin.Activity> groupActivities = new ArrayList<>();

    /**
     * Example for group "transaction3" of type JDBC: kind "BWTransaction" gives "transaction3",
     * "BWTransactionTransactionType" gives "transaction3TransactionType", any other kind K gives
     * "transaction3K". For JMS only kinds starting with BWTransaction get an id, others null;
     * outside a group every kind gets null.
     */
    public String getTransactionId(String kind) {
        if (transaction != null && !"JMS".equals(transactionType)) {
            // the group's transaction, and its part of each JDBC Connection resource
            return kind.startsWith("BWTransaction") ? transaction + kind.substring("BWTransaction".length()) : transaction + kind;
        }
        return transaction == null || !kind.startsWith("BWTransaction") ? null : transaction + kind.substring("BWTransaction".length());
    }

    /**
     * Starts the transaction manager of an XA Transaction Manager or JTA UserTransaction resource as the
     * engine does: the class its TMClass names, initialized with the resource's configuration.
     */
    private com.tibco.pe.plugin.transaction.BWTransactionManager startTransactionManager(String resource, RepoAgent repo) throws Exception {
        com.tibco.objectrepo.object.ObjectProvider provider = repo.getObjectProvider();
        // The resource file's extension, e.g. "sharedxatmconfig" for "/X.sharedxatmconfig"; its
        // XiNode factory is registered once per object provider.
        String extension = resource.substring(resource.lastIndexOf('.') + 1);
        if (provider.getFactory(XiNode.class, extension) == null) {
            provider.registerFactory(extension, XiNode.class.getName(), new com.tibco.pe.load.SharedResourceObjectFactory(), false);
        }
        XiNode config = XiChild.getChild((XiNode) provider.getObject(repo.getRepoURI(resource), XiNode.class, false),
                ExpandedName.makeName("config"));
        // The class name is the className attribute of the config's TMClass element.
        String tmClass = XiChild.getString(XiChild.getChild(config, ExpandedName.makeName("TMClass")), ExpandedName.makeName("className"));
        com.tibco.pe.plugin.transaction.BWTransactionManager manager = (com.tibco.pe.plugin.transaction.BWTransactionManager)
                Class.forName(tmClass).getDeclaredConstructor().newInstance();
        if (manager instanceof com.tibco.plugin.transaction.amx.AMXTransactionManagerWrapper) {
            // the AMX container hands the wrapper its transaction manager: Narayana's here
            ((com.tibco.plugin.transaction.amx.AMXTransactionManagerWrapper) manager).setTransactionManager(
                    com.arjuna.ats.jta.TransactionManager.transactionManager());
        }
        // The anonymous context below traces and answers through this engine.
        ProcessEngineRunner engine = this;
        manager.init(new com.tibco.pe.plugin.transaction.BWTransactionManagerContext() {
            public String getName() {
                return resource;
            }

            public boolean isTracing() {
                return engine.isTracing();
            }

            public void trace(String message) {
                engine.trace(message);
            }

            // The process context is not used: all trace goes to the engine.
            public void trace(String message, ProcessContext context) {
                engine.trace(message);
            }

            public void trace(TraceMessageBW message) {
                engine.trace(String.valueOf(message));
            }

            public EngineContext getEngineContext() {
                return engine;
            }
        }, config, repo);
        return manager;
    }

    public Object getTransactionResource(String id) {
        return transactionResources.get(id);
    }

    public void addTransactionResource(String id, Object resource) {
        transactionResources.put(id, resource);
    }

    public String getContextKey(String name) {
        return name;
    }

    public EventContext getEventContext(String key) {
        return eventContexts.get(key);
    }

    public void setEventContext(String key, EventContext context) {
        eventContexts.put(key, context);
    }

    public ReminderQueue getReminderQueue() {
        return reminders;
    }

    public void handleException(String message, Throwable e) {
        System.err.println(e == null ? message : message + ": " + e);
    }

    public NamedProcessResource getNamedHeldResource(String name) {
        return null;
    }

    public void trace(String message, ProcessContext process) {
        trace(message);
    }

    public void useSeparateThread(String threadName, int priority, long timeoutMillis) {
        // evals run one at a time on the runner's thread
    }

    public String getProcessModelName() {
        return "ProcessEngineRunner";
    }

    public void logException(TraceMessageBW message, Throwable e) {
        handleException(String.valueOf(message), e);
    }

    public void wakeUp(String group, String key, long timeout, Serializable data) {
        notifications.wakeUp(group, key, timeout, data);
    }

    public void setWaiting(String group, String key, long timeout, Waker waker) {
        notifications.setWaiting(group, key, waker);
    }

    public void cancelWaiting(String group, String key, Waker waker) {
        notifications.cancelWaiting(group, key, waker);
    }

    public ActivityController getActivityController() {
        // Null until this context's first activity runs; each run replaces it.
        return job;
    }

    public String getInvocationName() {
        return invocation;
    }

    /** The runner's one process and its one activity share the activity's name. */
    public String getName() {
        return invocation;
    }

    /**
     * Every context reports the same id.
     */
    public long getId() {
        return 1;
    }

    public Object getHeldResource(String name) {
        return held.get(name);
    }

    public void addToHeldResource(String name, ProcessResource resource) {
        held.put(name, resource);
    }

    public ProcessResource removeFromHeldResource(String name) {
        return held.remove(name);
    }

    public SmNamespaceProvider getProcessScopeProvider() {
        // A provider that resolves nothing rather than null, so callers get a provider even before
        // any scope is set.
        return scope == null ? namespace -> null : scope.getSmNamespaceProvider();
    }

    public com.tibco.xml.ws.wsdl.WsNamespaceProvider getProcessScopeWsNsProvider() {
        return scope == null ? null : scope.getWsNamespaceProvider();
    }

    public com.tibco.xml.nsutils.NamespaceImporter getNamespaceMapper() {
        return prefixes;
    }

    /** The starter's and the process definition's description: none. */
    public String getDescription() {
        return null;
    }
}
