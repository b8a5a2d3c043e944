/*
 * Generates a BW project from one root template. createArtifact loads the template from the wizard
 * bundle, builds the artifact once and caches it. setSubstituteVariables then turns that
 * artifact's name and its optional plugininfo context entries into SUB_PRO_ variables for the JET
 * templates. runOperations runs each operation with the stored progress monitor.
 * setSubstituteVariables adds nothing until an artifact exists, so createArtifact must run first.
 */
package com.tibco.plugin.edk.bw.internal;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.framework.EDKCoreFacade;
import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.file.FileLocatorFactory;
import com.tibco.plugin.edk.framework.file.IFileLocator;
import com.tibco.plugin.edk.framework.file.IFileProxy;
import com.tibco.plugin.edk.framework.operation.IOperation;
import com.tibco.plugin.edk.framework.utils.TemplateUtils;
import com.tibco.plugin.edk.model.framework.Artifact;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class BwWizardWorkflow extends AbstractBwWorkflow {

	private final String rootTemplate;

	/**
	 * Constructor
	 * 
	 * @param rootTemplate
	 *            The relative path of root template is to be used to generate
	 *            project.
	 */
	public BwWizardWorkflow(String rootTemplate) {
		this.rootTemplate = rootTemplate;
	}

	/**
	 * Stays null unless setProgressMonitor is called, and every operation then receives null as
	 * its monitor.
	 */
	private IProgressMonitor progressMonitor = null;

	public void setProgressMonitor(IProgressMonitor progressMonitor) {
		this.progressMonitor = progressMonitor;
	}

	protected void runOperations(List<IOperation> operations,
			OperationContext operationContext) throws OperationException {
		// Operations run in list order. The first exception stops the rest, and the success
		// message is then not logged.
		for (IOperation op : operations) {
			op.execute(operationContext, progressMonitor);
		}
		BwDevKitPlugin.getDefault().getLogger()
				.info(LogMessages.MESSAGE_GENERATE_CODE_SUCCESSFULL);

	}

	/**
	 * Create BW Java file artifact.
	 */
	public Artifact createArtifact() throws OperationException {
		// A cached artifact is returned as is, so rootTemplate is read only on the first
		// successful call.
		Artifact thisInstance = getArtifact();
		if (thisInstance != null) {
			return thisInstance;
		}

		IFileLocator fileLocator = FileLocatorFactory
				.getFileLocator("com.tibco.plugin.edk.bw.wizard");
		IFileProxy fileProxy = fileLocator.getFileProxy(rootTemplate);
		// The stored UID is cleared before each fresh build.
		EDKCoreFacade.clearStoredUID();
		Artifact artifact = getCoreFacade().buildArtifact(fileProxy);
		// A null result from the facade becomes an OperationException, and nothing is cached.
		if (artifact == null)
			throw new OperationException("create artifact failed");
		// Records which bundle the root template came from, inside the artifact's own context map.
		artifact.getArtifactContext().put("ROOT_TEMPLATE_PATH",
				"com.tibco.plugin.edk.bw.wizard");

		setArtifact(artifact);
		return artifact;
	}

	/**
	 * Set substitute variables which will be provided to jet file.
	 */
	@Override
	protected void setSubstituteVariables() {
		super.setSubstituteVariables();
		Artifact root = getArtifact();

		// Without an artifact, only the superclass variables are set.
		if (root != null) {
			Map<String, String> context = root.getArtifactContext();
			context.put("SUB_PRO_PLUGIN_NAME_AS_IS",
					root.getName());
			context.put("SUB_PRO_PLUGIN_NAME",
					TemplateUtils.camelCase(root.getName()));
			// Three forms of the name are stored; for example "MyPlugin" gives "MyPlugin" as is
			// and "myplugin" in lower case.
			context.put("SUB_PRO_PLUGIN_NAME_LOWER_CASE",
					root.getName().toLowerCase());

			// Each optional plugininfo key is copied only when present, so an absent key adds no
			// SUB_PRO_ entry.
			if (context.get("/bwext/plugininfo/activity_UUID") != null)
				context.put("SUB_PRO_ACTIVITY_UUID",
						context.get("/bwext/plugininfo/activity_UUID"));

			if (context.get("/bwext/plugininfo/plugin_package_name") != null)
				context.put(
						"SUB_PRO_PLUGIN_BASE_PACKAGE_LOWER_CASE",
						context.get("/bwext/plugininfo/plugin_package_name")
								.toLowerCase());

			// Unlike the other names, the activity name is only lower-cased, not camel-cased.
			if (context.get("/bwext/plugininfo/activity_name") != null)
				context.put("SUB_PRO_ACTIVITY_NAME", context
						.get("/bwext/plugininfo/activity_name").toLowerCase());

			// The object name, its lower-case form and the runtime activity name are written
			// together, whenever ecore_current_object is present.
			if (context.get("/bwext/plugininfo/ecore_current_object") != null) {
				context.put("SUB_PRO_OBJECT_NAME",
						context.get("/bwext/plugininfo/ecore_current_object"));
				context.put("SUB_PRO_OBJECT_NAME_LOWER_CASE",
						context.get("/bwext/plugininfo/ecore_current_object")
								.toLowerCase());
				context.put("SUB_PRO_RUNTIMEACTIVITY_NAME",
						context.get("/bwext/plugininfo/runtime_activity"));
			}
			if (context.get("/bwext/plugininfo/fault") != null) {
				context.put("SUB_PRO_RUNTIMEACTIVITY_FAULT_NAME",
						TemplateUtils.camelCase(context.get("/bwext/plugininfo/fault")));
			}
			if (context.get("/bwext/plugininfo/customer_tab_name") != null) {

				String camelName = TemplateUtils.camelCase(context
						.get("/bwext/plugininfo/customer_tab_name"));
				// The pattern \s* removes every run of whitespace left after camel-casing; for
				// example "a b" becomes "ab".
				context.put("SUB_PRO_CUSTOMER_TAB_NAME",
						camelName.replaceAll("\\s*", ""));
			}
			
			if (context.get("/bwext/plugininfo/pallet_activity_NAME") != null)
				context.put("SUB_PRO_PALLET_ACTIVITY_NAME",
						TemplateUtils.camelCase(context
								.get("/bwext/plugininfo/pallet_activity_NAME")));
			
		}

	}

}
