package com.tibco.examples.runner;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.runtime.ActivityResource;
import com.tibco.bw.runtime.AsyncActivity;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SerializableActivityResource;
import com.tibco.bw.runtime.SyncActivity;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.sharedresource.runtime.ResourceDependencyDescriptor;
import com.tibco.bw.sharedresource.runtime.ResourceReference;
import com.tibco.bw.sharedresource.runtime.ResourceReferenceDescriptor;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceFactory;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceLifeCycleFault;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.genxdm.ProcessingContext;
import org.genxdm.dom.DomContext;
import org.genxdm.xs.components.ElementDefinition;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

/**
 * Does the runtime engine's part for one activity: loads the activity's EMF configuration from an
 * XMI file into its @Property field, calls init(), then execute() with the input XML, and prints
 * the output XML or the fault. Relative file names resolve against the working directory.
 * Usage: RuntimeEngineRunner [--resource key file]... activity-class config.xmi input.xml [input.xml...]
 *        (several inputs run one after another in one job; --resource keeps the file's content, as an
 *        InputStream, with the job under the key, as a claim check)
 *    or: RuntimeEngineRunner --starter events event-source-class config.xmi [activity-class config.xmi input.xml]...
 *        (the event source and its job's activities; stops after that many events)
 *    or: RuntimeEngineRunner --section section-class config.xmi (opens the designer's property section,
 *        or a shared resource's section, on the configuration in a window; closing it prints the
 *        configuration as the section left it)
 * A named @Property field gets its shared resource: the configuration's attribute of that name (or,
 * unset, the name itself) names a file beside the configuration; name.properties is handed to the
 * field type's Properties constructor, name.xmi (a shared resource's model) to its factory.
 */
public class RuntimeEngineRunner implements ActivityContext<Node>, ProcessContext<Node> {
    private final Class<?> activityClass;
    /** The input and output elements from config.xsd beside the configuration, when there is one. */
    private ElementDefinition inputType;
    private ElementDefinition outputType;
    private final DomContext xml = new DomContext();
    /** The job's resources (claim checks, saved state), by name. */
    private final Map<String, ActivityResource> jobResources = new HashMap<String, ActivityResource>();

    RuntimeEngineRunner(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public static void main(String[] args) throws Exception {
        try {
            run(args);
        } catch (Throwable fault) {
            // A fault no run prints (an asynchronous run's timeout, a failed init): the shared
            // resources' threads are not daemons, so the run ends here too.
            fault.printStackTrace();
            System.exit(1);
        }
    }

    @SuppressWarnings("unchecked")
    private static void run(String[] args) throws Exception {
        if (args.length == 3 && "--section".equals(args[0])) {
            showSection(Class.forName(args[1]), new File(args[2]));
            return;
        }
        if (args.length >= 4 && "--starter".equals(args[0])) {
            runStarter(args);
            return;
        }
        Map<String, File> claimChecks = new LinkedHashMap<String, File>();
        int first = 0;
        // Options are read only at the start, and only while a key and a file follow. The first
        // other argument starts the positional part.
        while (args.length > first + 2 && "--resource".equals(args[first])) {
            claimChecks.put(args[first + 1], new File(args[first + 2]));
            first += 3;
        }
        // The activity class, its configuration and at least one input must remain.
        if (args.length - first < 3) {
            System.err.println("Usage: RuntimeEngineRunner [--resource <key> <file>]... <activity class> <config.xmi> <input.xml> [<input.xml>...]");
            System.err.println("   or: RuntimeEngineRunner --section <section class> <config.xmi>");
            // Status 2 marks a usage error; 1 marks a fault.
            System.exit(2);
        }
        String[] runArgs = java.util.Arrays.copyOfRange(args, first, args.length);
        Class<?> activityClass = Class.forName(runArgs[0]);
        RuntimeEngineRunner host = new RuntimeEngineRunner(activityClass);
        // Files are read now, before the activity is built. A key given twice keeps the last file.
        for (Map.Entry<String, File> claimCheck : claimChecks.entrySet()) {
            host.keepStream(claimCheck.getKey(), claimCheck.getValue());
        }
        // Anything that is not an AsyncActivity must be a SyncActivity, or the cast below fails.
        if (AsyncActivity.class.isAssignableFrom(activityClass)) {
            runAsync(activityClass, runArgs, host);
            return;
        }
        SyncActivity<Node> activity = (SyncActivity<Node>) activityClass.getDeclaredConstructor().newInstance();
        File xmi = new File(runArgs[1]);
        Field config = propertyField(activityClass);
        // The configuration goes in before bindSharedResources(), which reads it to resolve
        // resource names, and before init().
        config.set(activity, loadConfiguration(config.getType(), xmi));
        host.loadTypes(xmi);
        bindSharedResources(activity, xmi);

        activity.setActivityContext(host);
        activity.init();
        int status = 0;
        try {
            // A fault stops the run: later inputs are skipped and the exit status is 1.
            for (int i = 2; i < runArgs.length && status == 0; i++) {
                try {
                    Node output = activity.execute(host.parseInput(runArgs[i]), host);
                    // Not auto-flushing and never closed, since closing it would close System.out;
                    // hence the flush below.
                    PrintWriter out = new PrintWriter(System.out);
                    if (output == null) {
                        out.println("(no output)");
                    } else {
                        host.xml.newDocumentHandler().write(out, output);
                    }
                    out.println();
                    out.flush();
                } catch (ActivityFault | RuntimeException fault) {
                    System.out.println("Fault " + fault.getClass().getSimpleName() + ": " + fault.getMessage());
                    status = 1;
                }
            }
        } finally {
            // destroy() runs even after a fault, and before exit.
            activity.destroy();
        }
        // A shared resource's threads (e.g. a JMS connection's) are not daemons; the run ends here.
        System.exit(status);
    }

    /**
     * An event source and the activities of its job: starts the event source (name.xmi, its output
     * element from name.xsd; the event source is named after the file, name) and, for each event it
     * emits, prints the output, runs the activities one after another in a job that keeps the event's
     * context under the event source's name, then confirms the event. Stops after the given number of
     * events (a fault from the event source counts as one).
     */
    @SuppressWarnings("unchecked")
    private static void runStarter(String[] args) throws Exception {
        // 0 starts and stops the source without waiting for any event.
        int events = Integer.parseInt(args[1]);
        Class<?> sourceClass = Class.forName(args[2]);
        File xmi = new File(args[3]);
        // orders.xmi gives orders. A file not ending in .xmi keeps its whole name.
        String name = xmi.getName().replaceAll("\\.xmi$", "");
        com.tibco.bw.runtime.EventSource<Node> source = (com.tibco.bw.runtime.EventSource<Node>) sourceClass.getDeclaredConstructor().newInstance();
        propertyField(sourceClass).set(source, loadConfiguration(propertyField(sourceClass).getType(), xmi));
        RuntimeEngineRunner starter = new RuntimeEngineRunner(sourceClass);
        starter.loadTypes(xmi);
        bindSharedResources(source, xmi);
        // Hands events from the source's threads to this one: {output, context} for an event,
        // {fault} for a fault. The array length below tells the two apart.
        java.util.concurrent.BlockingQueue<Object[]> emitted = new java.util.concurrent.LinkedBlockingQueue<Object[]>();
        source.setEventSourceContext(new com.tibco.bw.runtime.EventSourceContext<Node>() {
            public ProcessingContext<Node> getXMLProcessingContext() { return starter.xml; }
            public String getEventSourceName() { return name; }
            public String getProcessName() { return starter.getProcessName(); }
            public ElementDefinition getEventSourceOutputType() {
                // A starter schema without an ...Output element has its element stored as the
                // input, so that element serves as the output.
                return starter.outputType != null ? starter.outputType : starter.inputType;
            }
            public void newEvent(Node output, com.tibco.bw.runtime.EventContext<Node> context) { emitted.add(new Object[] {output, context}); }
            public void newEvent(com.tibco.bw.runtime.EventSourceFault fault) { emitted.add(new Object[] {fault}); }
            public void registerModuleProperty(String property) { }
            // There are no module properties here, so every lookup fails.
            public String getModuleProperty(String property) throws com.tibco.bw.runtime.ModulePropertyNotFoundException {
                throw new com.tibco.bw.runtime.ModulePropertyNotFoundException(property);
            }
        }, new ActivityLogger(name));
        List<Object[]> activities = new ArrayList<Object[]>();
        // Activities come in triples of class, configuration and input, and an incomplete last
        // group is ignored. For example, 10 arguments give two activities, at indices 4-6 and 7-9.
        for (int i = 4; i + 2 < args.length; i += 3) {
            Class<?> activityClass = Class.forName(args[i]);
            com.tibco.bw.runtime.Activity<Node> activity = (com.tibco.bw.runtime.Activity<Node>) activityClass.getDeclaredConstructor().newInstance();
            File config = new File(args[i + 1]);
            propertyField(activityClass).set(activity, loadConfiguration(propertyField(activityClass).getType(), config));
            // Each activity gets its own host, so job resources set by one activity are not seen
            // by the next.
            RuntimeEngineRunner host = new RuntimeEngineRunner(activityClass);
            host.loadTypes(config);
            bindSharedResources(activity, config);
            if (activity instanceof AsyncActivity) {
                ((AsyncActivity<Node>) activity).setActivityContext(host);
            } else {
                ((SyncActivity<Node>) activity).setActivityContext(host);
            }
            // Activities are initialised before the source starts, so the first event finds them
            // ready.
            activity.init();
            activities.add(new Object[] {activity, host, args[i + 2]});
        }
        source.init(com.tibco.bw.runtime.EventSource.EventSourceKind.PROCESS_STARTER);
        source.start();
        System.out.println(name + " started");
        // Flushes on println, so each event is printed before the next blocking take().
        PrintWriter out = new PrintWriter(System.out, true);
        int status = 0;
        for (int n = 0; n < events; n++) {
            // Blocks until the source emits; fewer events than asked for keep the run waiting.
            Object[] event = emitted.take();
            if (event.length == 1) {
                // A fault counts as one of the events. With no context, there is nothing to
                // confirm or release.
                System.out.println("Fault " + event[0].getClass().getSimpleName() + ": " + ((Exception) event[0]).getMessage());
                status = 1;
                continue;
            }
            com.tibco.bw.runtime.EventContext<Node> context = (com.tibco.bw.runtime.EventContext<Node>) event[1];
            out.println("Event " + name + ":");
            starter.xml.newDocumentHandler().write(out, (Node) event[0]);
            out.println();
            // Cleared by the first fault, which also skips the remaining activities.
            boolean done = true;
            for (Object[] run : activities) {
                RuntimeEngineRunner host = (RuntimeEngineRunner) run[1];
                // Set before each run so getEventContext(name) returns this event's context,
                // replacing the previous one.
                host.eventContexts.put(name, context);
                try {
                    Node output;
                    if (run[0] instanceof AsyncActivity) {
                        CompletableFuture<Serializable> result = new CompletableFuture<Serializable>();
                        long[] wait = new long[1];
                        ((AsyncActivity<Node>) run[0]).execute(host.parseInput((String) run[2]), host, timeout -> {
                            wait[0] = timeout;
                            return result::complete;
                        });
                        // The activity has to ask for its notifier before execute() returns,
                        // because wait[0] is read right here. While it is still 0, a result not
                        // yet complete makes get() throw TimeoutException. That exception is
                        // checked, is not caught below, and so ends the run through main with
                        // status 1.
                        output = ((AsyncActivity<Node>) run[0]).postExecute(result.get(wait[0], TimeUnit.MILLISECONDS), host);
                    } else {
                        // The same input file is parsed again for every event.
                        output = ((SyncActivity<Node>) run[0]).execute(host.parseInput((String) run[2]), host);
                    }
                    out.println(host.getActivityName() + ":");
                    if (output == null) {
                        out.println("(no output)");
                    } else {
                        host.xml.newDocumentHandler().write(out, output);
                        out.println();
                    }
                } catch (ActivityFault | RuntimeException fault) {
                    out.println("Fault " + fault.getClass().getSimpleName() + ": " + fault.getMessage());
                    status = 1;
                    done = false;
                    break;
                }
            }
            // Confirmed only when every activity succeeded; released in either case.
            if (done) {
                context.confirm();
                out.println("Confirmed " + name + " event");
            }
            context.release();
        }
        source.stop();
        source.destroy();
        for (Object[] run : activities) {
            ((com.tibco.bw.runtime.Activity<Node>) run[0]).destroy();
        }
        // The shared resources' threads are not daemons; the run ends here.
        System.exit(status);
    }

    /** The contexts of the events that started the job, by event source name. */
    private final Map<String, com.tibco.bw.runtime.EventContext<Node>> eventContexts = new HashMap<String, com.tibco.bw.runtime.EventContext<Node>>();

    @Override
    public com.tibco.bw.runtime.EventContext<Node> getEventContext(String name) {
        return eventContexts.get(name);
    }

    private Node parseInput(String file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The root element of the parsed document is the activity's input.
            return ((Document) xml.newDocumentHandler().parse(new InputSource(in), null)).getDocumentElement();
        }
    }

    /** Keeps the file's content with the job under the key, as the InputStream a claim check names. */
    void keepStream(String key, File file) throws IOException {
        // Read once, now. Each getResource() call returns a fresh stream from the start, so one
        // input reading it does not use it up for the next.
        final byte[] content = Files.readAllBytes(file.toPath());
        setProcessResource(key, new SerializableActivityResource() {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getResource() {
                return new java.io.ByteArrayInputStream(content);
            }

            @Override
            public void release(boolean force) {
            }
        });
    }

    /**
     * An asynchronous activity: execute() leaves the job pending and hands its result to the
     * notifier, postExecute() turns the result into the output. Several inputs run one after
     * another in the same job.
     */
    @SuppressWarnings("unchecked")
    private static void runAsync(Class<?> activityClass, String[] args, RuntimeEngineRunner host) throws Exception {
        AsyncActivity<Node> activity = (AsyncActivity<Node>) activityClass.getDeclaredConstructor().newInstance();
        File xmi = new File(args[1]);
        Field config = propertyField(activityClass);
        config.set(activity, loadConfiguration(config.getType(), xmi));
        host.loadTypes(xmi);
        int status = 0;
        try {
            bindSharedResources(activity, xmi);
            activity.setActivityContext(host);
            activity.init();
        } catch (SharedResourceLifeCycleFault | com.tibco.bw.runtime.ActivityLifecycleFault fault) {
            System.out.println("Fault " + fault.getClass().getSimpleName() + ": " + fault.getMessage());
            // A fault in binding or init() ends the run before any input is read.
            System.exit(1);
        }
        try {
            for (int i = 2; i < args.length && status == 0; i++) {
                CompletableFuture<Serializable> result = new CompletableFuture<Serializable>();
                long[] wait = new long[1];
                try {
                    activity.execute(host.parseInput(args[i]), host, timeout -> {
                        wait[0] = timeout;
                        return result::complete;
                    });
                    // As in the starter, the timeout is the one the activity asked for during
                    // execute(). A late or missing result throws TimeoutException, which the catch
                    // below does not take, so the run ends in main.
                    Node output = activity.postExecute(result.get(wait[0], TimeUnit.MILLISECONDS), host);
                    PrintWriter out = new PrintWriter(System.out);
                    host.xml.newDocumentHandler().write(out, output);
                    out.println();
                    out.flush();
                } catch (ActivityFault | RuntimeException fault) {
                    // the engine faults the job on an unchecked exception from the activity too
                    System.out.println("Fault " + fault.getClass().getSimpleName() + ": " + fault.getMessage());
                    status = 1;
                }
            }
        } finally {
            activity.destroy();
        }
        // The activity's worker threads are not daemons; the run ends here.
        System.exit(status);
    }

    /**
     * Sets each named @Property field to its shared resource: the configuration's attribute of the
     * property's name (unset: the name itself) names it; name.properties beside the configuration
     * goes to the field type's Properties constructor, name.xmi to the shared resource's factory.
     */
    static void bindSharedResources(Object activity, File xmi) throws Exception {
        File folder = xmi.getAbsoluteFile().getParentFile();
        // This reads the configuration field, so that field must be set before the call. A null
        // configuration leaves every property's name as it is.
        EObject config = (EObject) propertyField(activity.getClass()).get(activity);
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Property property = field.getAnnotation(Property.class);
                // Skips fields without @Property and the unnamed @Property field, which holds the
                // configuration itself.
                if (property == null || property.name().isEmpty()) {
                    continue;
                }
                String name = property.name();
                EStructuralFeature named = config == null ? null : config.eClass().getEStructuralFeature(name);
                // Only a non-empty String attribute renames the resource. For example,
                // @Property(name = "connection") with connection="orders" in the configuration
                // looks for orders.properties, then orders.xmi. If the attribute is unset or
                // empty, it looks for connection.properties instead.
                if (named != null && config.eGet(named) instanceof String && !((String) config.eGet(named)).isEmpty()) {
                    name = (String) config.eGet(named);
                }
                field.setAccessible(true);
                File props = new File(folder, name + ".properties");
                if (props.isFile()) {
                    Properties values = new Properties();
                    try (InputStream in = new FileInputStream(props)) {
                        values.load(in);
                    }
                    // The field's type needs a public constructor taking Properties. A .properties
                    // file wins over an .xmi of the same name and is never cached.
                    field.set(activity, field.getType().getConstructor(Properties.class).newInstance(values));
                } else {
                    // one instance of a shared resource for all that name it (a starter and its job's activities)
                    File key = new File(folder, name);
                    if (!sharedResources.containsKey(key)) {
                        sharedResources.put(key, buildSharedResource(name, field.getType(), folder));
                    }
                    field.set(activity, sharedResources.get(key));
                }
            }
        }
    }

    private static final Map<File, Object> sharedResources = new HashMap<File, Object>();

    /**
     * The engine's part for a shared resource: loads its model from name.xmi in the folder, finds
     * its factory (the resource type's name + "Factory", else the model class's name +
     * "ResourceFactory" in the "runtime" package beside its "model" package), hands it the model's
     * attributes (plus ".name" and ".bundle.id") and binds the resources its descriptor depends on,
     * each named by its target filter "(.name=...)" and built the same way.
     */
    public static Object buildSharedResource(String name, Class<?> resourceType, File folder) throws Exception {
        // A name.sslClientResource file wins over name.xmi and over any designer resource file.
        File sslClient = new File(folder, name + ".sslClientResource");
        if (sslClient.isFile()) {
            return sslClientResource(sslClient);
        }
        File modelFile = new File(folder, name + ".xmi");
        // name.xmi is tried first, then the designer's name.<type>Resource. With neither present,
        // loading name.xmi fails.
        EObject model = loadXmi(modelFile.isFile() ? modelFile : resourceFile(folder, name));
        if (model instanceof com.tibco.amf.model.sharedresource.jndi.NamedResource) {
            // a resource file as the designer keeps it (name.<type>Resource): its named resource holds the model
            model = ((com.tibco.amf.model.sharedresource.jndi.NamedResource) model).getConfiguration();
        }
        // Activators start before any factory is loaded, and only once per process. Their bundle
        // looks for files in the folder of the first shared resource built.
        startBundleActivators(folder);
        Class<?> factoryClass = null;
        if (resourceType != null && resourceType != Object.class) {
            try {
                // For example, a field of type com.example.jms.JmsConnection looks for
                // com.example.jms.JmsConnectionFactory in the type's own class loader.
                // Dependencies pass null and skip this.
                factoryClass = Class.forName(resourceType.getName() + "Factory", true, resourceType.getClassLoader());
            } catch (ClassNotFoundException e) {
                // named after the model instead
            }
        }
        if (factoryClass == null) {
            String modelPackage = model.eClass().getInstanceClass().getPackage().getName();
            // For example, a model class in com.example.jms.model with EClass JMSConnection gives
            // com.example.jms.runtime.JMSConnectionResourceFactory. A package without ".model"
            // throws StringIndexOutOfBoundsException.
            String runtimePackage = modelPackage.substring(0, modelPackage.lastIndexOf(".model")) + ".runtime";
            factoryClass = Class.forName(runtimePackage + "." + model.eClass().getName() + "ResourceFactory");
        }
        SharedResourceFactory factory = (SharedResourceFactory) factoryClass.getDeclaredConstructor().newInstance();
        Map<String, Object> configuration = configurationOf(model);
        configuration.put(".name", name);
        // .bundle.id is always 0 here.
        configuration.put(".bundle.id", Long.valueOf(0));
        configuration.put(".identityReferences", identityReferences(new File(folder, name + ".references"), folder));
        // name.resourcerefs beside it (reference=attribute, the resource-reference properties of its
        // type): the attribute's value, the resource it refers to, goes in as .resourceref.REFERENCE.value
        File resourceRefs = new File(folder, name + ".resourcerefs");
        if (resourceRefs.isFile()) {
            Properties refs = new Properties();
            try (InputStream in = new FileInputStream(resourceRefs)) {
                refs.load(in);
            }
            // For example, a line JNDIConnection=jndiName, with jndiName="jndi1" in the model,
            // adds .resourceref.JNDIConnection.value = "jndi1". A missing or empty attribute adds
            // nothing.
            for (String ref : refs.stringPropertyNames()) {
                Object target = configuration.get(refs.getProperty(ref));
                if (target != null && !target.toString().isEmpty()) {
                    configuration.put(".resourceref." + ref + ".value", target);
                }
            }
        }
        // Order matters here. create() gives the descriptor, and the instance is put on the
        // context before start(), so the factory can fetch it there through
        // getSharedResourceInstance(). Before this point that call returns null.
        SharedResourceRunContext context = new SharedResourceRunContext(name, configuration);
        ResourceReferenceDescriptor descriptor = factory.create(context).getResourceReferenceDescriptor();
        context.instance = descriptor.getResource();
        factory.start(context);
        // Dependencies are built and bound only after start(). Each one goes through
        // buildSharedResource() again with no resource type, so its factory comes from its model.
        // It is not kept in sharedResources, so two resources naming the same target get two
        // instances.
        for (ResourceDependencyDescriptor dependency : descriptor.getReferences()) {
            String filter = dependency.getTargetFilter();
            // For example, "(.name=jndi1)" gives "jndi1": everything from after the first '=' to
            // the last ')'. A filter with no ')' throws StringIndexOutOfBoundsException.
            String target = filter.substring(filter.indexOf('=') + 1, filter.lastIndexOf(')'));
            Object bound = buildSharedResource(target, null, folder);
            for (Method bind : descriptor.getResource().getClass().getMethods()) {
                // Every public method with the bind method's name and one parameter is called,
                // overloads included. A parameter of exactly ResourceReference gets the resource
                // wrapped; any other parameter type gets it as is.
                if (bind.getName().equals(dependency.getBindMethod()) && bind.getParameterCount() == 1) {
                    bind.invoke(descriptor.getResource(),
                            bind.getParameterTypes()[0] == ResourceReference.class ? new ResourceReference(bound) : bound);
                }
            }
        }
        return descriptor.getResource();
    }

    /**
     * A model as its factory reads it: its attributes by name, each contained object as a map of
     * the same kind (a list of them for a many-valued containment, null for none).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> configurationOf(EObject model) {
        Map<String, Object> configuration = new HashMap<String, Object>();
        // Includes inherited attributes; an unset attribute goes in with eGet's default.
        for (EAttribute attribute : model.eClass().getEAllAttributes()) {
            configuration.put(attribute.getName(), model.eGet(attribute));
        }
        for (org.eclipse.emf.ecore.EReference reference : model.eClass().getEAllContainments()) {
            Object value = model.eGet(reference);
            if (reference.isMany()) {
                List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
                for (EObject child : (List<EObject>) value) {
                    maps.add(configurationOf(child));
                }
                configuration.put(reference.getName(), maps);
            } else {
                // An unset single containment goes in as null.
                configuration.put(reference.getName(), value == null ? null : configurationOf((EObject) value));
            }
        }
        return configuration;
    }

    /** The file name.<type>Resource in the folder, as the designer keeps a shared resource; name.xmi when there is none. */
    private static File resourceFile(File folder, String name) {
        // The first dot must come right after the name, so "jms.jmsConnectionResource" matches the
        // name "jms", and a name that itself contains a dot never matches. Among several matches,
        // the first that listFiles() returns is taken, in no set order.
        File[] files = folder.listFiles((dir, file) -> file.startsWith(name + ".") && file.endsWith("Resource")
                && file.indexOf('.') == name.length());
        // listFiles() gives null when the folder is not a directory.
        return files != null && files.length > 0 ? files[0] : new File(folder, name + ".xmi");
    }

    private static final String SSL_CLIENT_TYPE =
            "{http://xsd.tns.tibco.com/bw/sharedresource/trinity/models/sslclient}SSLClientConfiguration";

    /**
     * The identity resources a shared resource refers to (name.references beside it, one resource
     * name a line), as {type, name} pairs; a name with a name.sslClientResource file is an SSL
     * Client. None: an empty list.
     */
    private static ArrayList<String[]> identityReferences(File references, File folder) throws IOException {
        ArrayList<String[]> identities = new ArrayList<String[]>();
        if (references.isFile()) {
            for (String line : Files.readAllLines(references.toPath())) {
                String target = line.trim();
                // A line with no name.sslClientResource file beside it is dropped, so only SSL
                // Client identities are passed on.
                if (new File(folder, target + ".sslClientResource").isFile()) {
                    identities.add(new String[] {SSL_CLIENT_TYPE, target});
                }
            }
        }
        return identities;
    }

    /**
     * An SSL Client resource from its name.sslClientResource properties: trustStore,
     * trustStorePassword, trustStoreType (keystore files relative to the working directory),
     * optional identityStore and identityStorePassword, verifyHostName (default true).
     */
    private static Object sslClientResource(File file) throws Exception {
        Properties ssl = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            ssl.load(in);
        }
        // A missing trust store password becomes an empty array, while a missing identity password
        // stays null. Only the exact text "false" turns host name checking off.
        String identityPassword = ssl.getProperty("identityStorePassword");
        return new com.tibco.bw.sharedresource.trinity.ssl.client.runtime.SSLClientResource(
                new com.tibco.trinity.runtime.base.provider.identity.IdentityTrust(ssl.getProperty("trustStore"),
                        ssl.getProperty("trustStorePassword", "").toCharArray(), ssl.getProperty("identityStore"),
                        identityPassword == null ? null : identityPassword.toCharArray(), ssl.getProperty("trustStoreType"),
                        !"false".equals(ssl.getProperty("verifyHostName"))));
    }

    /** What the engine tells a shared-resource factory: the configuration and its name. */
    static class SharedResourceRunContext implements SharedResourceContext {
        private final String name;
        private final Map<String, Object> configuration;
        private Object instance;

        SharedResourceRunContext(String name, Map<String, Object> configuration) {
            this.name = name;
            this.configuration = configuration;
        }

        @Override
        public Map<String, Object> getSharedResourceConfiguration() {
            return configuration;
        }

        @Override
        public String getSharedResourceName() {
            return name;
        }

        @Override
        public ActivityLogger getSharedResourceLogger() {
            // A new logger is made on every call.
            return new ActivityLogger(name);
        }

        /** An obfuscated value fails: the engine's decoding is not here. */
        @Override
        public String getDecryptedPasswordValue(String value) {
            // null and values without the encryption prefix come back unchanged. A value that
            // fails to decrypt surfaces as IllegalArgumentException.
            if (value == null || !ObfuscationEngine.hasEncryptionPrefix(value)) {
                return value;
            }
            try {
                return String.valueOf(ObfuscationEngine.decrypt(value));
            } catch (AXSecurityException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }

        @Override
        public Object getSharedResourceInstance() {
            return instance;
        }
    }

    private static boolean activatorsStarted;

    /**
     * Starts the bundle activators of the plug-ins (classes named *BundleActivator under
     * com/tibco) with a bundle context whose bundles find their files in the folder.
     */
    private static synchronized void startBundleActivators(File folder) throws Exception {
        // Once set, later calls return at once, whatever folder they pass.
        if (activatorsStarted) {
            return;
        }
        activatorsStarted = true;
        // getBundle() always answers with the folder's bundle, whatever its arguments. Every other
        // call gets the return type's default, which is null for objects.
        BundleContext context = (BundleContext) Proxy.newProxyInstance(RuntimeEngineRunner.class.getClassLoader(),
                new Class<?>[] {BundleContext.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getBundle")) {
                        return folderBundle(folder);
                    }
                    return defaultValue(method.getReturnType());
                });
        for (String className : classNames("com/tibco", "BundleActivator.class")) {
            Class<?> c = Class.forName(className);
            if (BundleActivator.class.isAssignableFrom(c) && !c.isInterface()) {
                ((BundleActivator) c.getDeclaredConstructor().newInstance()).start(context);
            }
        }
    }

    private static Bundle folderBundle(File folder) {
        return (Bundle) Proxy.newProxyInstance(RuntimeEngineRunner.class.getClassLoader(), new Class<?>[] {Bundle.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getResource")) {
                        File file = new File((String) args[0]);
                        // Relative paths resolve against the folder and absolute ones are kept. A
                        // path that is not a file gives null.
                        file = file.isAbsolute() ? file : new File(folder, (String) args[0]);
                        return file.isFile() ? file.toURI().toURL() : null;
                    }
                    return defaultValue(method.getReturnType());
                });
    }

    /**
     * boolean gets false, long gets 0L, int gets 0. byte, char, float and double get null, which a
     * proxy call with that return type turns into NullPointerException.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class || type == long.class || type == short.class) {
            return type == long.class ? (Object) 0L : (Object) 0;
        }
        return null;
    }

    /** The classes under a package path (directories or jars on the class path) whose file name ends so. */
    private static List<String> classNames(String root, String ending) throws IOException {
        List<String> names = new ArrayList<String>();
        Enumeration<URL> roots = RuntimeEngineRunner.class.getClassLoader().getResources(root);
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            URLConnection connection = url.openConnection();
            if (connection instanceof JarURLConnection) {
                Enumeration<JarEntry> entries = ((JarURLConnection) connection).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String entry = entries.nextElement().getName();
                    if (entry.startsWith(root) && entry.endsWith(ending)) {
                        // Drops ".class", six characters, so com/tibco/a/B.class gives
                        // com.tibco.a.B.
                        names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                    }
                }
            } else if ("file".equals(url.getProtocol())) {
                Path base;
                try {
                    base = Paths.get(url.toURI());
                } catch (java.net.URISyntaxException e) {
                    // A root whose URL is not a valid URI is skipped.
                    continue;
                }
                Path top = base;
                // Climbs one level per segment of root. For "com/tibco", .../classes/com/tibco
                // goes up two levels to .../classes, so relativize() gives the package path.
                for (int i = root.split("/").length; i > 0; i--) {
                    top = top.getParent();
                }
                final Path classesRoot = top;
                try (Stream<Path> files = Files.walk(base)) {
                    files.filter(f -> f.toString().endsWith(ending)).forEach(f -> names.add(classesRoot
                            .relativize(f).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "")));
                }
            }
        }
        return names;
    }

    /**
     * The designer's part for a property section: makes its controls in a window, then hands it the
     * activity's configuration (an object of the section's model class) as input. Closing the window
     * prints the configuration as XMI.
     */
    private static void showSection(Class<?> sectionClass, File xmi) throws Exception {
        AbstractBWTransactionalSection section = (AbstractBWTransactionalSection) sectionClass.getDeclaredConstructor().newInstance();
        // getModelClass() is looked up on the base class, where it is declared, and made
        // accessible. invoke() still runs the section's own override.
        Method modelClass = AbstractBWTransactionalSection.class.getDeclaredMethod("getModelClass");
        modelClass.setAccessible(true);
        Class<?> modelType = (Class<?>) modelClass.invoke(section);
        // a shared resource's section takes any model: the file says which
        EObject config = modelType == EObject.class ? loadXmi(xmi) : (EObject) loadConfiguration(modelType, xmi);
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText(sectionClass.getSimpleName());
        shell.setLayout(new FillLayout());
        // The controls exist before setInput(), which fills them from the configuration.
        section.createControls(shell);
        section.setInput(config);
        shell.pack();
        shell.open();
        // Runs the event loop until the window is closed; only then is the configuration printed.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
        // Saves to standard output the whole resource the configuration came from, as the section
        // left it. The display is disposed by now, but the model is not.
        config.eResource().save(System.out, null);
        System.out.println();
    }

    static Field propertyField(Class<?> activityClass) {
        for (Class<?> c = activityClass; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // The configuration is the @Property field with no name. The class's own fields
                // are searched before its superclasses', and the first match is used.
                if (field.isAnnotationPresent(Property.class) && field.getAnnotation(Property.class).name().isEmpty()) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(activityClass.getName() + " has no @Property field");
    }

    /**
     * Registers the model's EPackage, found by EMF's naming (package "pdf" gives PdfPackage beside
     * the configuration interface), then reads the first object of the XMI file.
     */
    private static Object loadConfiguration(Class<?> configType, File xmi) throws Exception {
        String pkg = configType.getPackage().getName();
        String last = pkg.substring(pkg.lastIndexOf('.') + 1);
        // The name is the package's last segment with its first letter upper-cased. A package with
        // no such interface fails with ClassNotFoundException.
        EPackage model = (EPackage) Class.forName(pkg + "." + Character.toUpperCase(last.charAt(0)) + last.substring(1) + "Package")
                .getField("eINSTANCE").get(null);
        return loadXmi(xmi, model);
    }

    /**
     * Reads the first object of an XMI file. A namespace not registered yet is looked up among the
     * EMF model packages on the class path (interfaces *Package in a "model" package under
     * com/tibco); the given package wins for its own namespace.
     */
    static EObject loadXmi(File xmi, EPackage... first) {
        ResourceSet resources = new ResourceSetImpl();
        // Every extension parses as XMI, so name.<type>Resource files load too.
        resources.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
        resources.setPackageRegistry(new EPackageRegistryImpl(EPackage.Registry.INSTANCE) {
            private static final long serialVersionUID = 1L;

            @Override
            public EPackage getEPackage(String nsURI) {
                EPackage found = super.getEPackage(nsURI);
                // A namespace missing from the global registry scans the class path each time it
                // is asked for.
                return found != null ? found : findModelPackage(nsURI);
            }
        });
        // The given packages go into this resource set's own registry, so they win over the global
        // one for their namespaces.
        for (EPackage model : first) {
            resources.getPackageRegistry().put(model.getNsURI(), model);
        }
        Resource resource = resources.getResource(URI.createFileURI(xmi.getAbsolutePath()), true);
        // Only the first root object is returned. A resource with no contents throws
        // IndexOutOfBoundsException.
        return resource.getContents().get(0);
    }

    private static EPackage findModelPackage(String nsURI) {
        try {
            for (String className : classNames("com/tibco", "Package.class")) {
                // Only interfaces in a ".model." package count, and ".impl." classes are skipped
                // before loading.
                if (!className.contains(".model.") || className.contains(".impl.")) {
                    continue;
                }
                try {
                    Class<?> c = Class.forName(className);
                    if (c.isInterface() && EPackage.class.isAssignableFrom(c)
                            && nsURI.equals(c.getField("eNS_URI").get(null))) {
                        return (EPackage) c.getField("eINSTANCE").get(null);
                    }
                } catch (ReflectiveOperationException | LinkageError e) {
                    // not a model package that loads here
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    // ActivityContext

    @Override
    public String getActivityName() {
        // Also the label printed before each activity's output in a starter run.
        return activityClass.getSimpleName();
    }

    @Override
    public String getProcessName() {
        return "RuntimeEngineRunner";
    }

    @Override
    public String getDeploymentUnitName() {
        return "examples";
    }

    @Override
    public String getDeploymentUnitVersion() {
        return "1.0";
    }

    @Override
    public ClassLoader getClassLoader() {
        return activityClass.getClassLoader();
    }

    @Override
    public ElementDefinition getActivityInputType() {
        return inputType != null ? inputType : ActivityContext.super.getActivityInputType();
    }

    /**
     * The activity's input and output elements as its signature gives them: name.xsd beside
     * name.xmi, its global element named ...Output the output, another one the input.
     */
    void loadTypes(File xmi) throws Exception {
        // Only a trailing .xmi is replaced, so config.xmi gives config.xsd.
        File xsd = new File(xmi.getPath().replaceAll("\\.xmi$", "") + ".xsd");
        if (!xsd.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(xsd)) {
            for (ElementDefinition element : new org.genxdm.processor.w3c.xs.W3cXmlSchemaParser().parse(null, in, null,
                    org.genxdm.xs.exceptions.SchemaExceptionThrower.SINGLETON).getElements()) {
                // Every element ending in Output replaces the output, so the last one wins. The
                // first other element becomes the input, and later ones are ignored, across calls
                // too.
                if (element.getLocalName().endsWith("Output")) {
                    outputType = element;
                } else if (inputType == null) {
                    inputType = element;
                }
            }
        }
    }

    @Override
    public ElementDefinition getActivityOutputType() {
        if (outputType != null) {
            return outputType;
        }
        return () -> "urn:examples:" + activityClass.getSimpleName() + ":output";
    }

    // ProcessContext

    @Override
    public ProcessingContext<Node> getXMLProcessingContext() {
        return xml;
    }

    @Override
    public ActivityResource getProcessResource(String name) {
        // Returns null for a name never set; setting a name again replaces its resource.
        return jobResources.get(name);
    }

    @Override
    public void setProcessResource(String name, ActivityResource resource) {
        jobResources.put(name, resource);
    }
}
