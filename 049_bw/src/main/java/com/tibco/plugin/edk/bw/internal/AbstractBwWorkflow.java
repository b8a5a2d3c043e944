/*
 * Provides the base generation workflow for BW plug-in projects. The constructor pushes the BW
 * package prefix into the shared EDKPreference singleton, so every later reader of that preference
 * sees it. setJetEmitterVariables builds a fresh emitter variable handler and initialises it.
 * After generation, postMethod may refresh the whole workspace, depending on the Eclipse mode and
 * preferences.
 */
package com.tibco.plugin.edk.bw.internal;

import com.tibco.plugin.edk.bw.BwDevKitPlugin;
import com.tibco.plugin.edk.bw.LogMessages;
import com.tibco.plugin.edk.framework.GenerationWorkflow;
import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.exception.EDKException;
import com.tibco.plugin.edk.framework.exception.OperationException;
import com.tibco.plugin.edk.framework.preference.EDKPreference;
import com.tibco.plugin.edk.framework.utils.EdkUtils;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.util.PropertyChangeEvent;

public abstract class AbstractBwWorkflow extends GenerationWorkflow {

	private static final String BW_PACKAGE_PREFIX = "com.tibco.plugin.bw";

	/**
	 * Set the prefix of BW package prefix to EDKPreference.
	 */
	public AbstractBwWorkflow() {
		// The value is delivered as a property-change event with a null old value, so
		// EDKPreference handles it like any other preference update.
		EDKPreference.INSTANCE.propertyChange(new PropertyChangeEvent(this,
				"Deafult_Package_Prefix", null, BW_PACKAGE_PREFIX));

	}

	public void initEdkCoreUtils() {

	}

	public void setJetEmitterVariables() throws OperationException {
		JetEmitterVariableHandlerImpl.Factory.instance
				.createJetEmitterVariableHandler().initVariables();
	}

	protected void postMethod(OperationContext operationContext)
			throws EDKException {
		// In headless Eclipse there is no workspace UI to refresh, so the method returns at once.
		if (EdkUtils.isHeadLessEclipse())
			return;
		// The refresh runs only when auto-build is off and the refresh preference is set.
		if (!ResourcesPlugin.getWorkspace().isAutoBuilding()) {

			try {
				if (EDKPreference.INSTANCE.isRefreshWorkspace()) {
					ResourcesPlugin
							.getWorkspace()
							.getRoot()
							.refreshLocal(IResource.DEPTH_INFINITE,
									new NullProgressMonitor());
					BwDevKitPlugin.getDefault().getLogger()
							.info(LogMessages.MESSAGE_REFREASH_WORKSPACE_SUCCESSFULL);
				}

			} catch (CoreException e) {
				// A failed refresh is logged, not rethrown, so generation still counts as
				// finished.
				BwDevKitPlugin
						.getDefault()
						.getLogger()
						.error(LogMessages.ERROR_SET_AUTO_BUILD_EXCEPTION, e);

			}

		}
	}

	@Override
	protected void preMethod() throws OperationException {
		super.preMethod();

		if (EdkUtils.isHeadLessEclipse())
			return;
		ResourcesPlugin.getWorkspace().isAutoBuilding();

	}
}
