package com.tibco.bw.palette.webhdfs.runtime;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ActivityResource;
import com.tibco.bw.runtime.AsyncActivity;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.sharedresource.oozie.runtime.OozieBundleActivator;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;
import com.tibco.bw.sharedresource.webhdfs.runtime.WebHDFSBundleActivator;
import com.tibco.bw.sharedresource.webhdfs.runtime.WebHDFSConnectionResource;
import com.tibco.bw.sharedresource.webhdfs.runtime.WebHDFSConnectionResourceFactory;
import com.tibco.security.ObfuscationEngine;

import java.io.File;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.genxdm.ProcessingContext;
import org.genxdm.dom.DomContext;
import org.genxdm.xs.components.ElementDefinition;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Does the engine's part for the WebHDFS activities in the tests, as the runtime-engine runner
 * does: the HDFS Connection is read from its XMI, built by 040's factory (its attributes as the
 * configuration, plus ".name"), the bundle activators get a context whose bundle finds files in
 * the connection's folder; the activity gets its configuration (an XMI too) and connection,
 * init(), then execute() and postExecute() per input, all inputs in one job.
 */
public class WebHdfsTestHost implements ActivityContext<Node>, ProcessContext<Node> {

	/**
	 * One DomContext both parses the inputs and writes the outputs.
	 */
	private final DomContext xml = new DomContext();
	/**
	 * Job resources live as long as this host, so a new host means a new job.
	 */
	private final Map<String, ActivityResource> jobResources = new HashMap<String, ActivityResource>();
	private final String name;

	public WebHdfsTestHost(String name) {
		this.name = name;
	}

	/** The first object of an XMI text, its package registered first. */
	public static EObject model(EPackage ePackage, String xmi) throws Exception {
		ResourceSetImpl set = new ResourceSetImpl();
		// "*" maps every extension to XMI, so the made-up "model.xmi" loads. The package is
		// registered by its nsURI before load, so the xmlns in the text resolves to it.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		set.getPackageRegistry().put(ePackage.getNsURI(), ePackage);
		Resource resource = set.createResource(URI.createURI("model.xmi"));
		resource.load(new java.io.ByteArrayInputStream(xmi.getBytes(java.nio.charset.StandardCharsets.UTF_8)), null);
		// Only the first root object is returned. An empty resource throws
		// IndexOutOfBoundsException.
		return resource.getContents().get(0);
	}

	/** The HDFS Connection built by its factory from the connection's XMI; files it names are looked up in folder. */
	public static WebHDFSConnectionResource connection(String connectionXmi, File folder) throws Exception {
		EObject model = model(com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage.eINSTANCE, connectionXmi);
		final Map<String, Object> configuration = new HashMap<String, Object>();
		// Every attribute is copied, including unset ones, for which eGet gives the default. The
		// keys are the attribute names.
		for (EAttribute attribute : model.eClass().getEAllAttributes()) {
			configuration.put(attribute.getName(), model.eGet(attribute));
		}
		// Added as the engine adds them to a resource's configuration, with bundle id 0.
		configuration.put(".name", "HDFSConnection");
		configuration.put(".bundle.id", Long.valueOf(0));
		// The proxy answers getBundle with the folder bundle and every other call with null. A
		// method with a primitive return type would throw NullPointerException when that null is
		// unboxed.
		BundleContext bundles = (BundleContext) Proxy.newProxyInstance(WebHdfsTestHost.class.getClassLoader(),
				new Class<?>[] {BundleContext.class}, (p, m, a) -> m.getName().equals("getBundle") ? bundle(folder) : null);
		// Both activators get the context before the factory builds the resource.
		new WebHDFSBundleActivator().start(bundles);
		new OozieBundleActivator().start(bundles);
		SharedResourceContext context = new SharedResourceContext() {
			public Map<String, Object> getSharedResourceConfiguration() {
				return configuration;
			}

			public String getSharedResourceName() {
				return "HDFSConnection";
			}

			public com.tibco.bw.runtime.ActivityLogger getSharedResourceLogger() {
				return new com.tibco.bw.runtime.ActivityLogger("HDFSConnection");
			}

			public String getDecryptedPasswordValue(String value) {
				// A value with the encryption prefix is refused rather than decrypted. Plain
				// values pass through unchanged, so passwords in the XMI must be plain.
				if (ObfuscationEngine.hasEncryptionPrefix(value)) {
					throw new IllegalArgumentException("can't decode " + value);
				}
				return value;
			}

			public Object getSharedResourceInstance() {
				return null;
			}
		};
		// The cast fails if the factory's descriptor holds another resource type.
		return (WebHDFSConnectionResource) new WebHDFSConnectionResourceFactory().create(context)
				.getResourceReferenceDescriptor().getResource();
	}

	private static Bundle bundle(File folder) {
		return (Bundle) Proxy.newProxyInstance(WebHdfsTestHost.class.getClassLoader(), new Class<?>[] {Bundle.class},
				(p, m, a) -> {
					// Names are resolved against the folder. A missing path or a directory gives
					// null, as an absent bundle entry would. Other Bundle calls also return null.
					if (m.getName().equals("getResource")) {
						File file = new File(folder, (String) a[0]);
						return file.isFile() ? file.toURI().toURL() : null;
					}
					return null;
				});
	}

	/** The activity's configuration from its XMI (024's model). */
	public static EObject configuration(String xmi) throws Exception {
		return model(com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsPackage.eINSTANCE, xmi);
	}

	/**
	 * Runs the inputs through the activity (already configured and connected) in one job; each
	 * output as text, or "Fault ..." with the fault's message for the input that faulted (the run
	 * stops there).
	 */
	public String run(AsyncActivity<Node> activity, String... inputs) throws Exception {
		// The context is set before init. The finally block runs destroy even after a fault or a
		// timeout.
		activity.setActivityContext(this);
		activity.init();
		StringBuilder out = new StringBuilder();
		try {
			for (String input : inputs) {
				Document doc = (Document) xml.newDocumentHandler().parse(new InputSource(new StringReader(input)), null);
				CompletableFuture<Serializable> result = new CompletableFuture<Serializable>();
				// The activity's requested timeout is recorded but not used: the host always waits
				// 60 seconds. The returned result::complete lets the activity's completion fill
				// the future.
				long[] wait = new long[1];
				try {
					activity.execute(doc.getDocumentElement(), this, timeout -> {
						wait[0] = timeout;
						return result::complete;
					});
					// After 60 seconds, TimeoutException leaves run uncaught, and so does
					// ExecutionException.
					Node output = activity.postExecute(result.get(60, TimeUnit.SECONDS), this);
					StringWriter text = new StringWriter();
					xml.newDocumentHandler().write(text, output);
					out.append(text).append('\n');
				} catch (ActivityFault | RuntimeException fault) {
					return out.append("Fault ").append(fault.getMessage()).toString();
				}
			}
		} finally {
			activity.destroy();
		}
		return out.toString();
	}

	@Override
	public String getActivityName() {
		return name;
	}

	@Override
	public String getProcessName() {
		return "WebHdfsTestHost";
	}

	@Override
	public String getDeploymentUnitName() {
		return "tests";
	}

	@Override
	public String getDeploymentUnitVersion() {
		return "1.0";
	}

	@Override
	public ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}

	@Override
	public ElementDefinition getActivityOutputType() {
		// A made-up name per activity name.
		return () -> "urn:tests:" + name + ":output";
	}

	@Override
	public ProcessingContext<Node> getXMLProcessingContext() {
		return xml;
	}

	@Override
	public ActivityResource getProcessResource(String key) {
		// Returns null when nothing was set under the key.
		return jobResources.get(key);
	}

	@Override
	public void setProcessResource(String key, ActivityResource resource) {
		jobResources.put(key, resource);
	}
}
