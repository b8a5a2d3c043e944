package com.tibco.bw.palette.oozie.runtime;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.runtime.AsyncActivity;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.sharedresource.oozie.runtime.OozieConnectionResource;
import com.tibco.bw.sharedresource.oozie.runtime.OozieConnectionResourceFactory;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;

import java.io.Serializable;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.genxdm.ProcessingContext;
import org.genxdm.dom.DomContext;
import org.genxdm.xs.components.ElementDefinition;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Does the engine's part for the Oozie activities in the tests, as the runtime-engine runner does:
 * the connection comes from its factory (the connection's attributes as the configuration), the
 * activity gets its configuration and connection, init(), then execute() and postExecute() with
 * what the notifier was handed.
 */
public class OozieTestHost implements ActivityContext<Node>, ProcessContext<Node> {

	/**
	 * One DOM context both parses the input and reads the output.
	 */
	private final DomContext xml = new DomContext();
	private final String name;

	public OozieTestHost(String name) {
		this.name = name;
	}

	/** The connection resource the factory builds from these attributes (OozieServerURL, SSL, ...). */
	public static OozieConnectionResource connection(Map<String, Object> attributes) throws Exception {
		// Copied because callers pass immutable maps (singletonMap), which would throw on put.
		final Map<String, Object> configuration = new HashMap<String, Object>(attributes);
		configuration.put(".name", "OozieConnection");
		configuration.put(".bundle.id", Long.valueOf(0));
		// Fills false only when the caller gave no value, so a test can still turn SSL or Kerberos
		// on.
		configuration.putIfAbsent("SSL", Boolean.FALSE);
		configuration.putIfAbsent("EnableKerberos", Boolean.FALSE);
		SharedResourceContext context = new SharedResourceContext() {
			public Map<String, Object> getSharedResourceConfiguration() {
				return configuration;
			}

			public String getSharedResourceName() {
				return "OozieConnection";
			}

			public ActivityLogger getSharedResourceLogger() {
				return new ActivityLogger("OozieConnection");
			}

			// Passwords pass through unchanged; tests give them in clear.
			public String getDecryptedPasswordValue(String value) {
				return value;
			}

			public Object getSharedResourceInstance() {
				return null;
			}
		};
		return (OozieConnectionResource) new OozieConnectionResourceFactory().create(context)
				.getResourceReferenceDescriptor().getResource();
	}

	/** Runs one input through the activity (already configured and connected); the output element, or the fault. */
	public Node run(AsyncActivity<Node> activity, String input) throws Exception {
		// The context must be set before init, as the engine does. init and destroy run on every
		// call.
		activity.setActivityContext(this);
		activity.init();
		try {
			Document doc = (Document) xml.newDocumentHandler().parse(new InputSource(new StringReader(input)), null);
			CompletableFuture<Serializable> result = new CompletableFuture<Serializable>();
			// A one-element array so the lambda below can record the timeout.
			long[] wait = new long[1];
			// The activity asks for a notifier with its timeout. The host keeps the timeout and
			// hands back a callback that completes the future.
			activity.execute(doc.getDocumentElement(), this, timeout -> {
				wait[0] = timeout;
				return result::complete;
			});
			// If the activity never asked for a notifier, the wait is 0 ms and get throws
			// TimeoutException unless the result is already there.
			return activity.postExecute(result.get(wait[0], TimeUnit.MILLISECONDS), this);
		} finally {
			activity.destroy();
		}
	}

	/** The fault's message, failing when the run gives an output. */
	public String fault(AsyncActivity<Node> activity, String input) throws Exception {
		// Only ActivityFault is caught; a lifecycle fault from init propagates out.
		try {
			run(activity, input);
		} catch (ActivityFault fault) {
			return fault.getMessage();
		}
		throw new AssertionError("no fault");
	}

	/** The text of the first element of that name under the node, or null. */
	public String text(Node node, String localName) {
		// The namespace matches the one getActivityOutputType gives, so the name passed to the
		// constructor must be the activity's.
		Node child = xml.getFirstChildElementByName(node, "urn:test:" + name + ":output", localName);
		return child == null ? null : child.getTextContent();
	}

	public DomContext getXml() {
		return xml;
	}

	public String getActivityName() {
		return name;
	}

	public String getProcessName() {
		return "test";
	}

	public String getDeploymentUnitName() {
		return "test";
	}

	public String getDeploymentUnitVersion() {
		return "1.0";
	}

	public ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}

	public ElementDefinition getActivityOutputType() {
		// The output namespace is derived from the activity name; text() relies on the same form.
		return () -> "urn:test:" + name + ":output";
	}

	public ProcessingContext<Node> getXMLProcessingContext() {
		return xml;
	}
}
