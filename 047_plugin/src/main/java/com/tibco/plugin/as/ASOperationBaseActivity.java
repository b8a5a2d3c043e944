/*
 * Base for ActiveSpaces operation activities: setConfigParms reads the space connection reference,
 * builds an ASSpaceConfiguration that receives this object as its error handler, wraps it in an
 * ASConverter, and sets error-marker input and output elements that subclasses may replace after
 * calling super. init reads that configuration, so it depends on setConfigParms having run first.
 * Configuration errors reported through error() build up in a list that getConfigErrors returns as
 * an array.
 */
package com.tibco.plugin.as;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelper;
import com.tibco.plugin.as.service.ASConverter;
import com.tibco.plugin.as.service.ASSpaceConfiguration;
import com.tibco.plugin.as.service.ConfigurationErrorHandler;
import com.tibco.plugin.share.as.ASDataConstants;
import com.tibco.plugin.share.as.ASPluginError;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.plugin.share.as.ASPluginExceptionsLoader;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.xdata.UtilitySchema;

import java.util.ArrayList;
import java.util.List;

public abstract class ASOperationBaseActivity extends ASActivity implements ASDataConstants,
		ConfigurationErrorHandler {
	
	/**
	 * Holds errors passed to error(); emptied at the start of every setConfigParms so errors from
	 * an earlier configuration do not carry over.
	 */
	private List<ConfigError> configErrors = new ArrayList<ConfigError>();

	protected SmElement inputClass;

	protected SmElement outputClass;

	private ASSpaceConfiguration spaceConfiguration;
	
	protected ASConverter converter;

	protected String asContextKey;

	@Override
	public void setConfigParms(XiNode configNode,
			RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(configNode, repoAgent);
		// Cleared before the new ASSpaceConfiguration is built, because that constructor is given
		// this object as its error handler.
		configErrors.clear();
		try {
			String spaceConnectionRef = XiChild.getString(configNode,
					SPACE_CONNECTION_EN);
			spaceConfiguration = new ASSpaceConfiguration(spaceConnectionRef,
					repoAgent, this);
			converter = new ASConverter(spaceConfiguration);
			ConfigError error = ConfigErrorsHelper
					.createConfigError(ASPluginError.AS_UNKNOWN_SPACE_FIELD_DEFS
							.getMessageCode());
			// Placeholder elements named ActivityInput and ActivityOutput carry the summary of the
			// unknown-field-defs message; a subclass such as ASPersisterResponseActivity
			// overwrites them after super returns.
			inputClass = UtilitySchema.createErrorMarkerElement(
					ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityInput"), error
							.getSummary());
			outputClass = UtilitySchema.createErrorMarkerElement(
					ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/as", "ActivityOutput"), error
							.getSummary());
		} catch (Exception e) {
			// Any failure here, checked or unchecked, reaches the caller as an ASPluginException.
			throw new ASPluginException(e);
		}
	}

	public SmElement getInputClass() {
		return inputClass;
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	@Override
	public void init(ActivityContext context) throws ActivityException {
		super.init(context);
		// When there is no metaspace configuration, asContextKey keeps its previous value, which
		// is null on first use.
		if (getSpaceConfiguration().getMetaspaceConfiguration() != null) {
			asContextKey = "com.tibco.plugin.as.TransactionId-"
					+ getSpaceConfiguration().getMetaspaceConfiguration()
							.getMetaspaceCacheKey();
		}
	}

	@Override
	public void destroy() throws Exception {
	}

	@Override
	public ConfigError[] getConfigErrors() {
		// Copies the list into a new array on every call; an empty list yields a zero-length
		// array.
		return configErrors.toArray(new ConfigError[0]);
	}

	@Override
	public void error(ConfigError configError) {
		configErrors.add(configError);
	}

	public SmElement[] getErrorClasses() {
		// Exactly one error class is declared: the plugin exception element from the shared
		// loader.
		SmElement errorClasses[] = new SmElement[1];
		errorClasses[0] = ASPluginExceptionsLoader.getInstance()
				.getASPluginException();
		return errorClasses;
	}

	protected ASSpaceConfiguration getSpaceConfiguration() {
		return spaceConfiguration;
	}

}
