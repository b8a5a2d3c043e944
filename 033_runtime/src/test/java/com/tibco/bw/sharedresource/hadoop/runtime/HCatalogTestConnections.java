/*
 * Builds a runtime HCatalog connection resource without an OSGi framework. Bundle lookups are
 * answered by proxies that serve files from the given folder. Decryption only passes plain values
 * through. When hdfsUrl is given, the WebHDFS connection is built at that URL and handed to the
 * resource through reflection, after the factory has produced the resource and its dependency
 * list.
 */
package com.tibco.bw.sharedresource.hadoop.runtime;

import com.tibco.bw.palette.webhdfs.runtime.WebHdfsTestHost;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.oozie.runtime.OozieBundleActivator;
import com.tibco.bw.sharedresource.runtime.ResourceDependencyDescriptor;
import com.tibco.bw.sharedresource.runtime.ResourceReference;
import com.tibco.bw.sharedresource.runtime.ResourceReferenceDescriptor;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;
import com.tibco.security.ObfuscationEngine;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Builds the HCatalog Connection as the runtime-engine runner does: its XMI's attributes (plus
 * ".name", ".bundle.id" and, when it names an HDFS connection, ".resourceref.hdfsconncetion.value")
 * go to 033's factory; the HDFS connection it depends on is built by 040's factory and bound through
 * the descriptor's bind method.
 */
public class HCatalogTestConnections {

	/** hcatalogAttributes go on the HCatalogConnection element; hdfsUrl (or null) makes the HDFS connection. */
	public static HCatalogConnectionResource connection(String hcatalogAttributes, String hdfsUrl, File folder) throws Exception {
		EObject model = WebHdfsTestHost.model(HadoopPackage.eINSTANCE, "<hadoop:HCatalogConnection xmi:version=\"2.0\" "
				+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:hadoop=\"http://ns.tibco.com/bw/sharedresource/hadoop\" "
				+ hcatalogAttributes + (hdfsUrl == null ? "" : " HDFSConnection=\"HDFSConnection\"") + "/>");
		final Map<String, Object> configuration = new HashMap<String, Object>();
		// Copies all attributes, inherited ones included. Unset attributes go in as whatever
		// default eGet returns.
		for (EAttribute attribute : model.eClass().getEAllAttributes()) {
			configuration.put(attribute.getName(), model.eGet(attribute));
		}
		configuration.put(".name", "HCatalogConnection");
		// The proxy context answers getBundle the same way whatever id is asked for.
		configuration.put(".bundle.id", Long.valueOf(0));
		if (hdfsUrl != null) {
			configuration.put(".resourceref.hdfsconncetion.value", "HDFSConnection");
		}
		// Any call other than getBundle answers null.
		BundleContext bundles = (BundleContext) Proxy.newProxyInstance(HCatalogTestConnections.class.getClassLoader(),
				new Class<?>[] {BundleContext.class}, (p, m, a) -> m.getName().equals("getBundle") ? bundle(folder) : null);
		// Both activators get the same proxy context.
		new HCatalogBundleActivator().start(bundles);
		// the login-module file parser (036's) reads its file through the Oozie bundle's context
		new OozieBundleActivator().start(bundles);
		SharedResourceContext context = new SharedResourceContext() {
			public Map<String, Object> getSharedResourceConfiguration() {
				return configuration;
			}

			public String getSharedResourceName() {
				return "HCatalogConnection";
			}

			public ActivityLogger getSharedResourceLogger() {
				return new ActivityLogger("HCatalogConnection");
			}

			// Plain values pass through unchanged. A value with the encryption prefix is refused
			// with IllegalArgumentException.
			public String getDecryptedPasswordValue(String value) {
				if (ObfuscationEngine.hasEncryptionPrefix(value)) {
					throw new IllegalArgumentException("can't decode " + value);
				}
				return value;
			}

			public Object getSharedResourceInstance() {
				return null;
			}
		};
		ResourceReferenceDescriptor descriptor = new HCatalogConnectionResourceFactory().create(context)
				.getResourceReferenceDescriptor();
		HCatalogConnectionResource resource = (HCatalogConnectionResource) descriptor.getResource();
		for (ResourceDependencyDescriptor dependency : descriptor.getReferences()) {
			// Matches the filter string exactly. A dependency with any other filter is left
			// unbound.
			if (dependency.getTargetFilter().equals("(.name=HDFSConnection)")) {
				Object hdfs = WebHdfsTestHost.connection("<webhdfs:WebHDFSConnection xmi:version=\"2.0\" "
						+ "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:webhdfs=\"http://ns.tibco.com/bw/sharedresource/webhdfs\" "
						+ "HDFSUrl=\"" + hdfsUrl + "\" UserName=\"hdfs\" HDFSUrlType=\"Namenode\"/>", folder);
				// Looks up the bind method by name, with one ResourceReference parameter, and
				// calls it reflectively. getMethod throws NoSuchMethodException if the resource
				// has no such public method.
				resource.getClass().getMethod(dependency.getBindMethod(), ResourceReference.class)
						.invoke(resource, new ResourceReference(hdfs));
			}
		}
		return resource;
	}

	/**
	 * Resolves getResource paths against folder. Any other method, or a path that isn't an
	 * existing file, gives null.
	 */
	private static Bundle bundle(File folder) {
		return (Bundle) Proxy.newProxyInstance(HCatalogTestConnections.class.getClassLoader(), new Class<?>[] {Bundle.class},
				(p, m, a) -> {
					if (m.getName().equals("getResource")) {
						File file = new File(folder, (String) a[0]);
						// A name such as "x.conf" becomes the URL of folder/x.conf when that file
						// exists, and null otherwise.
						return file.isFile() ? file.toURI().toURL() : null;
					}
					return null;
				});
	}
}
