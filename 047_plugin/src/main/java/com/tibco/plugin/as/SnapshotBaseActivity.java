/*
 * Shared base for snapshot activities, holding the space configuration, converter, browser
 * configuration, schema elements, collected configuration errors and the transaction key.
 * setConfigParms builds these in order: space configuration, converter from it, default browser
 * configuration, then an error-marker output element that a subclass replaces once its real schema
 * is built. Configuration errors reach the list through error, because this object is passed to
 * the space configuration as its handler. init derives the transaction key from the metaspace, so
 * setConfigParms must run before it.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.browser.BrowserDef;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelper;
import com.tibco.plugin.as.service.ASConverter;
import com.tibco.plugin.as.service.ASEntryBrowserConfiguration;
import com.tibco.plugin.as.service.ASSpaceConfiguration;
import com.tibco.plugin.as.service.ConfigurationErrorHandler;
import com.tibco.plugin.as.ui.SnapshotBaseUI;
import com.tibco.plugin.helper.Utils;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.plugin.share.as.ASPluginError;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.plugin.share.as.ASPluginExceptionsLoader;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.xdata.UtilitySchema;

import java.util.ArrayList;
import java.util.List;

public abstract class SnapshotBaseActivity extends ASActivity
		implements ASDataConstants, ConfigurationErrorHandler {
	private List<ConfigError> configErrors = new ArrayList<ConfigError>();
	protected SmElement inputClass;
	protected SmElement outputClass;
	private ASSpaceConfiguration spaceConfiguration;
	protected ASConverter converter;
	private ASEntryBrowserConfiguration browserConfiguration;
	protected String transactionIdResourceKey;
	
	@Override
	public void setConfigParms(XiNode node, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(node, repoAgent);
		// Cleared first so reconfiguring does not keep errors reported by an earlier
		// configuration.
		this.configErrors.clear();
		try {
			//space connection configuration
			String spaceConnectionField = XiChild.getString(node, SPACE_CONNECTION_EN);

			// Passing this as handler routes any configuration error into configErrors through
			// error.
			spaceConfiguration = new ASSpaceConfiguration(spaceConnectionField,
					repoAgent, this);
			
			// Depends on the space configuration just built, so the order of these two steps
			// matters.
			converter = new ASConverter(spaceConfiguration);
			

			// init browser configuration
			this.setBrowserConfiguration(node);
			
			MutableSchema ms = SmFactory.newInstance().createMutableSchema();
			ms.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
			
			// create error marker element
			ConfigError error = ConfigErrorsHelper
					.createConfigError(ASPluginError.AS_UNKNOWN_SPACE_FIELD_DEFS.getMessageCode());

			// A placeholder output carrying the unknown-field-definitions message; subclasses such
			// as SnapshotActivity overwrite it, and inputClass stays unset here.
			this.outputClass = UtilitySchema.createErrorMarkerElement(
					ExpandedName.makeName(
							"http://www.tibco.com/namespaces/tnt/plugins/as",
							"ActivityOutput"), error.getSummary());
		} catch (Exception e) {
			throw new ASPluginException(e);
		}
		
	}

	

	/**
	 * Each call replaces the whole browser configuration; the time scope is always set to SNAPSHOT
	 * and the timeout to NO_WAIT, and callers may change the scope afterwards.
	 */
	public void setBrowserConfiguration(XiNode node) {
		String entryDistributionScope = XiChild.getString(node, SnapshotBaseUI.ENTRY_DISTRIBUTION_SCOPE_EN);
		String filter = XiChild.getString(node, SnapshotBaseUI.FILTER_EN);
		String browserTypeName = XiChild.getString(node, SnapshotBaseUI.BROWSER_TYPE_EN);
		String prefetch = XiChild.getString(node, SnapshotBaseUI.BROWSER_PREFETCH_EN);

		//browser configuration
		browserConfiguration = new ASEntryBrowserConfiguration();
		browserConfiguration.setFilter(filter);
		browserConfiguration.setBrowserTypeName(browserTypeName);
		browserConfiguration.setTimeScopeName(BrowserDef.TimeScope.SNAPSHOT.name());
		browserConfiguration.setTimeout(BrowserDef.NO_WAIT);
		browserConfiguration.setDistributionScopeName(entryDistributionScope);
		// A null or empty prefetch gives 1000; "250" gives 250, and a non-numeric value throws
		// NumberFormatException.
		browserConfiguration.setPrefetch(Long.parseLong(Utils.isEmpty(prefetch)? "1000": prefetch));
	}



	@Override
	public void destroy() throws Exception {
	}

	@Override
	public void init(ActivityContext context) throws ActivityException {
		super.init(context);
		// For example, metaspace cache key K gives "com.tibco.plugin.as.TransactionId-K", so
		// activities sharing a metaspace share one transaction slot.
		transactionIdResourceKey = "com.tibco.plugin.as.TransactionId-" + getSpaceConfiguration().getMetaspaceConfiguration().getMetaspaceCacheKey();
	}

	public SmElement getInputClass() {
		return this.inputClass;
	}

	public SmElement getOutputClass() {
		return this.outputClass;
	}

	/**
	 * configuration error
	 */
	@Override
	public ConfigError[] getConfigErrors() {
		// Returns a new array each call, so callers cannot change the internal list.
		return configErrors.toArray(new ConfigError[0]);
	}

	@Override
	public void error(ConfigError error) {
		this.configErrors.add(error);
	}

	public SmElement[] getErrorClasses() {
		// Every snapshot activity declares the single AS plugin exception as its only error type.
		SmElement[] excepClasses = new SmElement[1];
		excepClasses[0] = ASPluginExceptionsLoader.getInstance()
				.getASPluginException();
		return excepClasses;
	}

	public ASSpaceConfiguration getSpaceConfiguration() {
		return spaceConfiguration;
	}

	public ASEntryBrowserConfiguration getBrowserConfiguration() {
		return this.browserConfiguration;

	}
}
