/*
 * SharedResourceFactory that the runtime calls for each lifecycle step of a BC connection shared
 * resource. create builds a BcConnectionSharedRecource from the context configuration and wraps it
 * in a ResourceDependencyHandler; start, stop and delete fetch that instance again through
 * getSharedResourceInstance and delegate to it. update stops any running instance, then builds and
 * starts a replacement from the current configuration. Every callback logs the resource name at
 * info level and, at debug level, a sorted, indented dump of the configuration produced by
 * formatMap and formatList.
 */
package com.tibco.bw.sharedresource.bc.runtime;

import com.tibco.bw.sharedresource.bc.model.helper.BCConstants;
import com.tibco.bw.sharedresource.runtime.ResourceDependencyHandler;
import com.tibco.bw.sharedresource.runtime.ResourceReferenceDescriptor;
import com.tibco.bw.sharedresource.runtime.builder.ResourceReferenceDescriptorBuilder;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceFactory;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceLifeCycleFault;
import com.tibco.bw.sharedresource.runtime.exception.ResourceException;
import com.tibco.neo.localized.LocalizedMessage;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BcConnectionSharedRecourceFactory implements SharedResourceFactory {

	/**
	 * @see com.tibco.bw.sharedresource.runtime.configuration.SharedResourceFactory#getName()
	 */
	public String getName() {
		return "ManagedServiceFactory for BC SharedResourceManager";
	}

	@SuppressWarnings("unchecked")
	public ResourceDependencyHandler create(
			SharedResourceContext context) throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isInfoEnabled()){
			context.getSharedResourceLogger().info(Resources.INFO_CREATE_SR,new Object[]{context.getSharedResourceName()});		
		}
		if (context.getSharedResourceLogger().isDebugEnabled()){
			// The dump is built only when debug is enabled, and the leading line separator starts
			// it on a line of its own.
			context.getSharedResourceLogger().debug(Resources.DEBUG_CREATE_SR,new Object[]{System.getProperty("line.separator")+formatMap(context.getSharedResourceConfiguration(), 0)});		
		}
		// create only builds the resource; the transport is opened later, when the runtime calls
		// start.
		BcConnectionSharedRecource bcSharedResource = createRecource(context);
		try {
			return createDependencyHandler(context, bcSharedResource);
		} catch (ResourceException e) {
			LocalizedMessage message = new LocalizedMessage(Resources.ERROR_CREATE_SR, new String[]{context.getSharedResourceName()});
			// A failure while building the dependency handler is rethrown as a lifecycle fault,
			// with the ResourceException kept as its cause.
			throw new BcConnectionSharedRecourceException(message,e);
		}
	}

	public void delete(SharedResourceContext context)
			throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isInfoEnabled()){
			context.getSharedResourceLogger().info(Resources.INFO_DELETE_SR,new Object[]{context.getSharedResourceName()});		
		}
		if (context.getSharedResourceLogger().isDebugEnabled()){
			context.getSharedResourceLogger().debug(Resources.DEBUG_DELETE_SR,new Object[]{System.getProperty("line.separator")+formatMap(context.getSharedResourceConfiguration(), 0)});		
		}
		// Skipping a missing or unstarted instance means delete does nothing in that case, instead
		// of hitting the error that BcConnectionSharedRecource.stop throws when not started.
		BcConnectionSharedRecource sr = ((BcConnectionSharedRecource) context.getSharedResourceInstance());
		if (sr != null && sr.isStarted()) {
            sr.stop(context);
        }

	}

	public void start(SharedResourceContext context)
			throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isInfoEnabled()){
			context.getSharedResourceLogger().info(Resources.INFO_START_SR, new Object[]{context.getSharedResourceName()});
		}
		if (context.getSharedResourceLogger().isDebugEnabled()){
			context.getSharedResourceLogger().debug(Resources.DEBUG_START_SR,new Object[]{System.getProperty("line.separator")+formatMap(context.getSharedResourceConfiguration(), 0)});		
		}
		
		((BcConnectionSharedRecource)context.getSharedResourceInstance()).start(context);

	}

	public void stop(SharedResourceContext context)
			throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isInfoEnabled()){
			context.getSharedResourceLogger().info(Resources.INFO_STOP_SR, new Object[]{context.getSharedResourceName()});
		}
		if (context.getSharedResourceLogger().isDebugEnabled()){
			context.getSharedResourceLogger().debug(Resources.DEBUG_STOP_SR,new Object[]{System.getProperty("line.separator")+formatMap(context.getSharedResourceConfiguration(), 0)});		
		}	
		
		// Same guard as delete, so a repeated stop does nothing.
		BcConnectionSharedRecource sr = ((BcConnectionSharedRecource) context.getSharedResourceInstance());
		if (sr != null && sr.isStarted()) {
            sr.stop(context);
        }
	}

	public ResourceDependencyHandler update(
			SharedResourceContext context) throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isInfoEnabled()){
			context.getSharedResourceLogger().info(Resources.INFO_UPDATE_SR,new Object[]{context.getSharedResourceName()});		
		}
		if (context.getSharedResourceLogger().isDebugEnabled()){
			context.getSharedResourceLogger().debug(Resources.DEBUG_UPDATE_SR,new Object[]{System.getProperty("line.separator")+formatMap(context.getSharedResourceConfiguration(), 0)});		
		}		
		
		// The old instance is stopped first, so its transport is closed before the replacement
		// opens its own.
		BcConnectionSharedRecource sr = ((BcConnectionSharedRecource) context.getSharedResourceInstance());
		if (sr != null && sr.isStarted()) {
            sr.stop(context);
        }
		
		// A new object is built from the updated configuration rather than reconfiguring the old
		// one.
		BcConnectionSharedRecource bcSharedResource = createRecource(context);
		try {			
			ResourceDependencyHandler dependencyHandler = createDependencyHandler(context, bcSharedResource);
			// Unlike create, update starts the new instance itself before returning the handler.
			bcSharedResource.start(context);			
			return dependencyHandler;
		} catch (ResourceException e) {
			try{
				// Stop is attempted in case the resource got started; any exception from it,
				// including the not-started error, is discarded so that the original
				// ResourceException is the one reported.
				bcSharedResource.stop(context);
			}catch(Exception ex){}
			LocalizedMessage message = new LocalizedMessage(Resources.ERROR_CREATE_SR, new String[]{context.getSharedResourceName()});
			throw new BcConnectionSharedRecourceException(message,e);
		}
	}


	
	private BcConnectionSharedRecource createRecource(SharedResourceContext context){
		 return new BcConnectionSharedRecource(context);
	}
	
	private ResourceDependencyHandler createDependencyHandler(
			SharedResourceContext context,
			BcConnectionSharedRecource bcSharedResource)
			throws ResourceException {

		Map<String,Object> flatMap = context.getSharedResourceConfiguration();

		String pid =null;

		// The descriptor ties the resource object to its name from the ".name" configuration key,
		// the BC QName type, the full configuration map and the class name that serves as its
		// business interface.
		ResourceReferenceDescriptor descriptor = ResourceReferenceDescriptorBuilder
				.builder().withName((String) context.getSharedResourceConfiguration().get(".name"))
				.withType(BCConstants.BC_QNAME.toString())
				.withResource(bcSharedResource).withConfiguration(flatMap)
				.withBusinessInterface(BcConnectionSharedRecource.class.getName()).build();

		return new ResourceDependencyHandler(descriptor);
	}

	/**
	 * Copies the map into a TreeMap so the keys print in sorted order, which requires the keys to
	 * be mutually comparable.
	 */
	private String formatMap(Map<?, ?> map, int indent) {
		Map<Object, Object> treeMap = new TreeMap<Object, Object>(map);
		StringBuilder result = new StringBuilder();
		String lineSeparator = System.getProperty("line.separator");
		String subIndent = "";
		String indentStr = "\t";
		// indent counts nesting levels. At indent 0, entries get one tab and the closing brace
		// none; at indent 1, entries get two tabs and the brace one.
		for (int i = 0; i < indent; i++) {
			subIndent = subIndent + "\t";
		}
		indentStr = indentStr + subIndent;
		result.append("{" + lineSeparator);
		for (Map.Entry<?, ?> entry : treeMap.entrySet()) {
			result.append(indentStr + entry.getKey() + ": ");
			// Nested maps and lists recurse one level deeper, so the whole configuration tree is
			// printed; any other value is appended through its string form.
			if (entry.getValue() instanceof Map){
				result.append(formatMap((Map<?, ?>) entry.getValue(), indent+1));
			}
			else if (entry.getValue() instanceof List){
				result.append(formatList((List<?>) entry.getValue(), indent+1));
			}
			else
			result.append(entry.getValue());
			result.append(lineSeparator);
		}
		result.append(subIndent + "}");

		return result.toString();
	}

	/**
	 * Same layout as formatMap, but entries keep list order and are labelled by their index, so
	 * the first element prints as "0: ".
	 */
	private String formatList(List<?> list, int indent) {
		StringBuilder result = new StringBuilder();
		String lineSeparator = System.getProperty("line.separator");
		String subIndent = "";
		String indentStr = "\t";
		for (int i = 0; i < indent; i++) {
			subIndent = subIndent + "\t";
		}
		indentStr = indentStr + subIndent;
		result.append("[" + lineSeparator);
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			result.append(indentStr + i + ": ");
			if (obj instanceof Map){
				result.append(formatMap((Map<?, ?>) obj, indent+1));
			}
			else if (obj instanceof List){
				result.append(formatList((List<?>) obj, indent+1));
			}
			else
			result.append(obj);
			result.append(lineSeparator);
		}
		result.append(subIndent + "]");

		return result.toString();
	}

}
