package com.tibco.plugin.hadoop;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.NamedProcessResource;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives an activity the way the engine does (configuration, schemas, init, eval) in one process
 * whose held resources last from one eval to the next. Shared resources are files in the project
 * folder.
 */
public class Host implements ActivityContext, ProcessContext, ActivityController {
    private final File project;
    private final Map<String, ProcessResource> held = new HashMap<>();
    /**
     * -1 means no job is pending. setPending sets it, and eval resets it after one wait.
     */
    private long pending = -1;
    private boolean ready;
    /**
     * Written by setReady, possibly on another thread. ready is never cleared once set.
     */
    private Object closure;

    public Host(File project) {
        this.project = project;
    }

    /** Writes the HDFS Connection shared resource for that WebHDFS URL; returns its path in the project. */
    public String hdfsConnection(String webhdfsUrl) throws Exception {
        // The URL goes in as raw text, so it must contain no XML markup characters.
        return resource("HDFSConnection.sharedhdfs", "<hdfsconnection><config><webhdfsUrl>" + webhdfsUrl
                + "</webhdfsUrl><userName>bw</userName></config></hdfsconnection>");
    }

    /** Writes the HCatalog Connection shared resource for that WebHCat URL; returns its path in the project. */
    public String hcatalogConnection(String hcatalogUrl) throws Exception {
        return resource("HCatalogConnection.sharedhcat", "<hcatalogConnection><hcatalogUrl>" + hcatalogUrl
                + "</hcatalogUrl><userName>bw</userName></hcatalogConnection>");
    }

    private String resource(String name, String content) throws Exception {
        Files.write(new File(project, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
        // A project-relative path with a leading slash, the form the config's shared-resource
        // reference takes.
        return "/" + name;
    }

    public static XiNode xml(String text) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new StringReader(text)));
    }

    /** setConfigParms with the children of config, the schemas, then init. */
    public <A extends Activity> A configure(A activity, String config) throws Exception {
        // Wrapping in config lets several sibling settings be passed; the first child of the
        // parsed document is that config element.
        activity.setConfigParms(XiChild.getFirstChild(xml("<config>" + config + "</config>")), new RepoAgent(project));
        // Called before init, as the engine does; the results are not used.
        activity.getInputClass();
        activity.getOutputClass();
        activity.init(this);
        return activity;
    }

    /** One eval on that input element; the output element (postEval's, when eval left the job pending). */
    public XiNode eval(Activity activity, String input) throws Exception {
        // eval either returns the output directly or calls setPending and returns before the job
        // is done.
        XiNode output = activity.eval(this, xml(input));
        if (pending >= 0) {
            synchronized (this) {
                // Waits at most pending milliseconds and loops until ready to ride out early
                // wake-ups. Math.max keeps the argument at least 1, since wait(0) waits forever.
                long end = System.currentTimeMillis() + pending;
                while (!ready && System.currentTimeMillis() < end) {
                    wait(Math.max(1, end - System.currentTimeMillis()));
                }
            }
            pending = -1;
            // Called even when the deadline passed without setReady; closure is then null, or
            // whatever an earlier setReady stored.
            output = activity.postEval(this, closure);
        }
        // The root element under the returned document.
        return XiChild.getFirstChild(output);
    }

    /** The child of the fault's error document. */
    public static String faultValue(ActivityException e, String name) {
        // The named child of the root element of the fault's data.
        return XiChild.getString(XiChild.getFirstChild(e.getData()), ExpandedName.makeName(name));
    }

    public static String value(XiNode node, String name) {
        return XiChild.getString(node, ExpandedName.makeName(name));
    }

    public boolean isTracing() {
        return false;
    }

    public void trace(String message) {
    }

    public String getName() {
        return "test";
    }

    public ActivityController getActivityController() {
        return this;
    }

    public void setPending(long millis) {
        pending = millis;
    }

    /**
     * Synchronized to pair with the wait in eval, so the waiting thread sees closure and ready.
     */
    public synchronized void setReady(Object closure) {
        this.closure = closure;
        ready = true;
        notifyAll();
    }

    public void setWaiting(String group, String key, long timeout) {
    }

    public void cancelWaiting(String group, String key) {
    }

    public NamedProcessResource getNamedHeldResource(String name) {
        // Named held resources always come back null here.
        return null;
    }

    public Object getHeldResource(String name) {
        // Held resources stay in this map across evals for the life of this Host.
        return held.get(name);
    }

    public void addToHeldResource(String name, ProcessResource resource) {
        held.put(name, resource);
    }
}
