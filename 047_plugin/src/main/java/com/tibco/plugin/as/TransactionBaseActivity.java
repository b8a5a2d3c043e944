/*
 * Resolves an AS metaspace configuration from the activity's configuration node and collects
 * configuration errors reported back through the error callback. setConfigParms has to run before
 * init, because init builds the transaction-id resource key from the metaspace configuration's
 * cache key and would otherwise dereference a null field.
 */
package com.tibco.plugin.as;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.plugin.as.service.ASMetaspaceConfiguration;
import com.tibco.plugin.as.service.ConfigurationErrorHandler;
import com.tibco.plugin.as.ui.TransactionBaseActivityUI;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.plugin.share.as.ASPluginExceptionsLoader;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.util.ArrayList;
import java.util.List;

public class TransactionBaseActivity extends ASActivity implements ConfigurationErrorHandler {
	private List<ConfigError> configErrors = new ArrayList<ConfigError>();
	protected ASMetaspaceConfiguration metaspaceConfiguration;

	protected String transactionIdResourceKey;

	@Override
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent) throws ActivityException {
		super.setConfigParms(configNode, repoAgent);
		// Cleared on every reconfiguration so that errors from an earlier configuration do not
		// show up in getConfigErrors.
		configErrors.clear();

		String cRef;

		// Get AS Metaspace configuration object
		cRef = XiChild.getString(configNode, TransactionBaseActivityUI.AS_METASPACE_REF_EN);
		try {
			metaspaceConfiguration = new ASMetaspaceConfiguration(cRef, repoAgent);
		} catch (Exception ex) {
			// Any construction failure is rethrown as the plugin exception type that
			// getErrorClasses declares.
			throw new ASPluginException(ex);
		}
	}

	@Override
	public void init(ActivityContext activityContext) throws ActivityException {
		super.init(activityContext);
		// Activities whose metaspace configurations share a cache key get the same key.
		transactionIdResourceKey = "com.tibco.plugin.as.TransactionId-" + metaspaceConfiguration.getMetaspaceCacheKey();
	}

	@Override
	public void destroy() throws Exception {
	}

	@Override
	public ConfigError[] getConfigErrors() {
		// When no errors were reported, this returns an empty array rather than null.
		return configErrors.toArray(new ConfigError[0]);
	}

	@Override
	public void error(ConfigError configError) {
		configErrors.add(configError);
	}

	public SmElement[] getErrorClasses() {
		return new SmElement[] { ASPluginExceptionsLoader.getInstance().getASPluginException() };
	}

}
