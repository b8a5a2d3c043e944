package com.tibco.plugin.tibrv;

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
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespaceProvider;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The engine's part for the Rendezvous tests, as the process-engine runner does it: one project
 * folder, the starters' events (each a job holding its event context), the activities' input typed
 * by their input schema, and a pending eval resumed with what setReady gave, or cancelled when its time runs out.
 */
public class RvEngine {
    final File project;
    public final LinkedBlockingQueue<XiNode> events = new LinkedBlockingQueue<>();
    public final List<String> logged = new ArrayList<>();
    /** The event context of the last event, under the starter's name. */
    public final Map<String, EventContext> eventContexts = new HashMap<>();
    /**
     * These are the closures that setReady gave, taken by eval of a pending activity.
     */
    private final LinkedBlockingQueue<Object> ready = new LinkedBlockingQueue<>();
    /** The resources the job holds (a pending activity's, released when it ends or is cancelled). */
    private final Map<String, Object> held = new java.util.concurrent.ConcurrentHashMap<>();
    /** What the eval on this thread left pending (ms), or -1. */
    private final ThreadLocal<Long> pending = ThreadLocal.withInitial(() -> -1L);
    /** The last starter started: the partner a reply activity names. */
    private EventSource starter;
    private final Object contexts;

    public RvEngine(File project) {
        this.project = project;
        // One proxy plays every context the plugins ask for. A context asked for another one
        // (getEngineContext, getActivityController) returns itself, so all share the same state.
        contexts = Proxy.newProxyInstance(RvEngine.class.getClassLoader(),
                new Class[] {ActivityContext.class, EventSourceContext.class, ProcessContext.class, ProcessDefinitionContext.class,
                        EngineContext.class, ActivityController.class},
                (InvocationHandler) (proxy, method, args) -> {
                    switch (method.getName()) {
                        // Identity hashCode and equals keep the proxy usable as a map key, without
                        // falling through to the default branch.
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "getEngineContext": case "getActivityController": return proxy;
                        // Every starter and invocation is named "Starter": the key newEvent stores
                        // under and the eventSource a reply names.
                        case "getName": case "getInvocationName": return "Starter";
                        case "getEventContext": return eventContexts.get((String) args[0]);
                        case "addToHeldResource": held.put((String) args[0], args[1]); return null;
                        case "getHeldResource": return held.get((String) args[0]);
                        case "getNamedHeldResource": {
                            Object resource = held.get((String) args[0]);
                            // Only a resource of the declared return type is returned; anything
                            // else reads as absent.
                            return method.getReturnType().isInstance(resource) ? resource : null;
                        }
                        case "removeFromHeldResource": {
                            Object resource = held.remove((String) args[0]);
                            return method.getReturnType().isInstance(resource) ? resource : null;
                        }
                        // This answers for the last started starter. It returns null when called
                        // without arguments or before any start.
                        case "getPartnerInfo": return args == null || starter == null ? null : starter.getPartnerInfo();
                        // A LinkedBlockingQueue refuses null, so a null closure travels as "null"
                        // and is turned back in eval.
                        case "setReady": ready.add(args[0] == null ? "null" : args[0]); return null;
                        // This is per thread, so a reply evaluated on another thread leaves the
                        // request's pending value alone.
                        case "setPending": pending.set((Long) args[0]); return null;
                        case "newEvent": newEvent((XiNode) args[0], args[1], (ProcessContext) proxy); return null;
                        case "handleException": logged.add(args[0] + ": " + args[1]); return null;
                        case "logException": logged.add(String.valueOf(args[0])); return null;
                        default:
                            // Default interface methods run their own body. Anything else gets a
                            // namespace provider that resolves nothing, false for boolean, or
                            // null.
                            if (method.isDefault()) {
                                return InvocationHandler.invokeDefault(proxy, method, args);
                            }
                            return method.getReturnType() == SmNamespaceProvider.class ? (SmNamespaceProvider) namespace -> null
                                    : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        // The engine is started over the project folder before any starter or activity is used.
        Engine.start((EngineContext) contexts, new RepoAgent(project));
    }

    private void newEvent(XiNode data, Object context, ProcessContext process) {
        try {
            EventContext e = (EventContext) context;
            // The context is stored before the event is queued, so a thread that took the event
            // finds it.
            eventContexts.put("Starter", e);
            events.add(XiChild.getFirstChild(e.postPostProcessing(e.postProcess(data), process)));
        } catch (Exception ex) {
            logged.add(ex.toString());
        }
    }

    /** Writes a Rendezvous Transport shared resource of the project. */
    public void transport(String name, String config) throws Exception {
        // The file name is the path configs name, without the leading slash: "Req.rvtransport" is
        // "/Req.rvtransport".
        Files.write(new File(project, name).toPath(), ("<BWSharedResource><config>" + config + "</config></BWSharedResource>")
                .getBytes(StandardCharsets.UTF_8));
    }

    public static XiNode xml(String text) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new StringReader(text)));
    }

    /** Configures and starts a starter. */
    public EventSource start(EventSource source, String config) throws Exception {
        source.setConfigParms(XiChild.getFirstChild(xml("<config>" + config + "</config>")), new RepoAgent(project),
                (ProcessDefinitionContext) contexts);
        source.init((EventSourceContext) contexts);
        source.activate();
        starter = source;
        return source;
    }

    /** Configures an activity, types its input as the engine's mapper does, and evals it (resuming it when it goes pending). */
    public XiNode eval(Activity activity, String config, String input) throws Exception {
        activity.setConfigParms(XiChild.getFirstChild(xml("<config>" + config + "</config>")), new RepoAgent(project),
                (ProcessDefinitionContext) contexts);
        activity.init((ActivityContext) contexts);
        XiNode in = xml(input);
        Engine.typeInput(in, activity.getInputTerm());
        // This reset keeps a pending value left by an earlier eval on this thread from being taken
        // for this one.
        pending.set(-1L);
        XiNode out = activity.eval((ProcessContext) contexts, in);
        if (pending.get() >= 0) {
            // A pending time of 0 sets no limit of its own, so the wait is 5000 ms. A timeout of
            // 300 waits 300 ms.
            Object closure = ready.poll(pending.get() > 0 ? pending.get() : 5000, TimeUnit.MILLISECONDS);
            if (closure == null) {
                // the time ran out: the activity lets go of what it waited with (its fault is the job's)
                activity.cancelled((ProcessContext) contexts);
                if (timedOutFaults && declaresTimedOut(activity)) {
                    // as the runner's job: an activity that declares the timed-out fault gets it
                    throw new com.tibco.pe.plugin.ActivityException("ActivityTimedOut", "timed out", null);
                }
            }
            // After a timeout without the fault, closure is null and postEval gets null.
            out = activity.postEval((ProcessContext) contexts, "null".equals(closure) ? null : closure);
        }
        return XiChild.getFirstChild(out);
    }

    /** When set, a pending activity whose time runs out and that declares ActivityTimedOutException gets that fault (as in the runner). */
    public boolean timedOutFaults;

    /**
     * Errors are matched by expanded name only. Null entries are skipped, and a null array
     * declares nothing.
     */
    private static boolean declaresTimedOut(Activity activity) {
        com.tibco.xml.schema.SmElement timedOut = com.tibco.pe.plugin.ActivityExceptionsLoader.getActivityTimedOutException();
        com.tibco.xml.schema.SmElement[] errors = activity.getErrorClasses();
        for (int i = 0; errors != null && i < errors.length; i++) {
            if (errors[i] != null && errors[i].getExpandedName().equals(timedOut.getExpandedName())) {
                return true;
            }
        }
        return false;
    }

    public XiNode nextEvent() throws InterruptedException {
        return events.poll(30, TimeUnit.SECONDS);
    }
}
