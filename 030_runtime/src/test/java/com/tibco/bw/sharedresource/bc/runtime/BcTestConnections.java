/*
 * Builds a started connection from a resource file in three steps. It loads the file into an EMF
 * resource set, turns the file's configuration object into nested maps, then calls the connection
 * factory's create and start with a context that serves those maps. The returned object is the
 * same one that the context reports as the shared-resource instance.
 */
package com.tibco.bw.sharedresource.bc.runtime;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.model.sharedresource.jndi.util.JndiResourceFactoryImpl;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Does the runtime-engine runner's part for a B2B connection: reads name.bcResource, hands its
 * model's configuration (attributes, contained objects as maps) to the connection's factory,
 * creates and starts it.
 */
public class BcTestConnections {

	public static BcConnectionSharedRecource start(File bcResource) throws Exception {
		ResourceSetImpl set = new ResourceSetImpl();
		// The "*" key makes the JNDI resource factory parse any extension, .bcResource included,
		// and registering BcsrPackage by its namespace URI lets the loader build BCSR objects
		// without a plug-in registry.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new JndiResourceFactoryImpl());
		set.getPackageRegistry().put(BcsrPackage.eNS_URI, BcsrPackage.eINSTANCE);
		NamedResource named = (NamedResource) set.getResource(URI.createFileURI(bcResource.getAbsolutePath()), true).getContents().get(0);
		// The name is the file name up to its first dot, so "B2BConnection.bcResource" gives
		// "B2BConnection"; a file name without a dot throws a StringIndexOutOfBoundsException.
		final String name = bcResource.getName().substring(0, bcResource.getName().indexOf('.'));
		final Map<String, Object> configuration = configuration(named.getConfiguration());
		configuration.put(".name", name);
		// This one-slot holder is needed because the anonymous context must return an instance
		// that exists only after create returns; until then getSharedResourceInstance returns
		// null.
		final Object[] instance = new Object[1];
		SharedResourceContext context = new SharedResourceContext() {
			public Map<String, Object> getSharedResourceConfiguration() {
				return configuration;
			}

			public String getSharedResourceName() {
				return name;
			}

			public ActivityLogger getSharedResourceLogger() {
				return new ActivityLogger(name);
			}

			// Values pass through unchanged.
			public String getDecryptedPasswordValue(String value) {
				return value;
			}

			public Object getSharedResourceInstance() {
				return instance[0];
			}
		};
		BcConnectionSharedRecourceFactory factory = new BcConnectionSharedRecourceFactory();
		instance[0] = factory.create(context).getResourceReferenceDescriptor().getResource();
		// start runs only after instance[0] is set, so the context already reports the created
		// resource.
		factory.start(context);
		return (BcConnectionSharedRecource) instance[0];
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> configuration(EObject model) {
		Map<String, Object> configuration = new HashMap<String, Object>();
		for (EAttribute attribute : model.eClass().getEAllAttributes()) {
			configuration.put(attribute.getName(), model.eGet(attribute));
		}
		for (EReference reference : model.eClass().getEAllContainments()) {
			Object value = model.eGet(reference);
			if (reference.isMany()) {
				List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
				for (EObject child : (List<EObject>) value) {
					maps.add(configuration(child));
				}
				configuration.put(reference.getName(), maps);
			} else {
				configuration.put(reference.getName(), value == null ? null : configuration((EObject) value));
			}
		}
		return configuration;
	}
}
