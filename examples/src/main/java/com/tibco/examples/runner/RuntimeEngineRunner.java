package com.tibco.examples.runner;

import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.AsyncActivity;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SyncActivity;
import com.tibco.bw.runtime.annotation.Property;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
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
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Does the runtime engine's part for one activity: loads the activity's EMF configuration from an
 * XMI file into its @Property field, calls init(), then execute() with the input XML, and prints
 * the output XML or the fault. Relative file names resolve against the working directory.
 * Usage: RuntimeEngineRunner activity-class config.xmi input.xml
 *    or: RuntimeEngineRunner --section section-class config.xmi (opens the designer's property section
 *        on the configuration in a window; closing it prints the configuration as the section left it)
 */
public class RuntimeEngineRunner implements ActivityContext<Node>, ProcessContext<Node> {
    private final Class<?> activityClass;
    private final DomContext xml = new DomContext();

    RuntimeEngineRunner(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("Usage: RuntimeEngineRunner <activity class> <config.xmi> <input.xml>");
            System.err.println("   or: RuntimeEngineRunner --section <section class> <config.xmi>");
            System.exit(2);
        }
        if ("--section".equals(args[0])) {
            showSection(Class.forName(args[1]), new File(args[2]));
            return;
        }
        Class<?> activityClass = Class.forName(args[0]);
        if (AsyncActivity.class.isAssignableFrom(activityClass)) {
            runAsync(activityClass, args);
            return;
        }
        SyncActivity<Node> activity = (SyncActivity<Node>) activityClass.getDeclaredConstructor().newInstance();
        Field config = propertyField(activityClass);
        config.set(activity, loadConfiguration(config.getType(), new File(args[1])));

        RuntimeEngineRunner host = new RuntimeEngineRunner(activityClass);
        activity.setActivityContext(host);
        activity.init();
        Document input;
        try (InputStream in = new FileInputStream(args[2])) {
            input = (Document) host.xml.newDocumentHandler().parse(new InputSource(in), null);
        }
        try {
            Node output = activity.execute(input.getDocumentElement(), host);
            PrintWriter out = new PrintWriter(System.out);
            if (output == null) {
                out.println("(no output)");
            } else {
                host.xml.newDocumentHandler().write(out, output);
            }
            out.flush();
        } catch (ActivityFault fault) {
            System.out.println("Fault " + fault.getClass().getSimpleName() + ": " + fault.getMessage());
            System.exit(1);
        } finally {
            activity.destroy();
        }
    }

    /**
     * An asynchronous activity: execute() leaves the job pending and hands its result to the
     * notifier, postExecute() turns the result into the output. A @Property field with a name gets
     * its shared resource built from the properties file of that name beside the configuration.
     */
    @SuppressWarnings("unchecked")
    private static void runAsync(Class<?> activityClass, String[] args) throws Exception {
        AsyncActivity<Node> activity = (AsyncActivity<Node>) activityClass.getDeclaredConstructor().newInstance();
        File xmi = new File(args[1]);
        Field config = propertyField(activityClass);
        config.set(activity, loadConfiguration(config.getType(), xmi));
        for (Field field : activityClass.getDeclaredFields()) {
            Property property = field.getAnnotation(Property.class);
            if (property != null && !property.name().isEmpty()) {
                Properties props = new Properties();
                try (InputStream in = new FileInputStream(new File(xmi.getAbsoluteFile().getParentFile(),
                        property.name() + ".properties"))) {
                    props.load(in);
                }
                field.setAccessible(true);
                field.set(activity, field.getType().getConstructor(Properties.class).newInstance(props));
            }
        }
        RuntimeEngineRunner host = new RuntimeEngineRunner(activityClass);
        activity.setActivityContext(host);
        activity.init();
        Document input;
        try (InputStream in = new FileInputStream(args[2])) {
            input = (Document) host.xml.newDocumentHandler().parse(new InputSource(in), null);
        }
        CompletableFuture<Serializable> result = new CompletableFuture<Serializable>();
        long[] wait = new long[1];
        int status = 0;
        try {
            activity.execute(input.getDocumentElement(), host, timeout -> {
                wait[0] = timeout;
                return result::complete;
            });
            Node output = activity.postExecute(result.get(wait[0], TimeUnit.MILLISECONDS), host);
            PrintWriter out = new PrintWriter(System.out);
            host.xml.newDocumentHandler().write(out, output);
            out.flush();
        } catch (ActivityFault fault) {
            System.out.println("Fault " + fault.getClass().getSimpleName() + ": " + fault.getMessage());
            status = 1;
        } finally {
            activity.destroy();
        }
        // The activity's worker threads are not daemons; the run ends here.
        System.exit(status);
    }

    /**
     * The designer's part for a property section: makes its controls in a window, then hands it the
     * activity's configuration (an object of the section's model class) as input. Closing the window
     * prints the configuration as XMI.
     */
    private static void showSection(Class<?> sectionClass, File xmi) throws Exception {
        AbstractBWTransactionalSection section = (AbstractBWTransactionalSection) sectionClass.getDeclaredConstructor().newInstance();
        Method modelClass = AbstractBWTransactionalSection.class.getDeclaredMethod("getModelClass");
        modelClass.setAccessible(true);
        EObject config = (EObject) loadConfiguration((Class<?>) modelClass.invoke(section), xmi);
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText(sectionClass.getSimpleName());
        shell.setLayout(new FillLayout());
        section.createControls(shell);
        section.setInput(config);
        shell.pack();
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
        config.eResource().save(System.out, null);
        System.out.println();
    }

    private static Field propertyField(Class<?> activityClass) {
        for (Class<?> c = activityClass; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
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
        Class.forName(pkg + "." + Character.toUpperCase(last.charAt(0)) + last.substring(1) + "Package")
                .getField("eINSTANCE").get(null);
        ResourceSet resources = new ResourceSetImpl();
        resources.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
        Resource resource = resources.getResource(URI.createFileURI(xmi.getAbsolutePath()), true);
        return resource.getContents().get(0);
    }

    // ActivityContext

    @Override
    public String getActivityName() {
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
    public ElementDefinition getActivityOutputType() {
        return () -> "urn:examples:" + activityClass.getSimpleName() + ":output";
    }

    // ProcessContext

    @Override
    public ProcessingContext<Node> getXMLProcessingContext() {
        return xml;
    }
}
