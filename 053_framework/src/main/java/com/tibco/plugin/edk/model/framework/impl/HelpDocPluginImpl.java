package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.FrameworkPackage;
import com.tibco.plugin.edk.model.framework.HelpDocPlugin;

import org.eclipse.emf.ecore.EClass;

/**
 * An implementation of the model object '<em><b>Help Doc Plugin</b></em>': a plug-in with no
 * features of its own.
 */
public class HelpDocPluginImpl extends PluginImpl implements HelpDocPlugin {
	protected HelpDocPluginImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Only the EClass differs from PluginImpl, so all features and their IDs are PluginImpl's.
		return FrameworkPackage.Literals.HELP_DOC_PLUGIN;
	}
}
