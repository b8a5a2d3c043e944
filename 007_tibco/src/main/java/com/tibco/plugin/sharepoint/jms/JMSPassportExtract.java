/*
 * Extracts the JMS settings from a SharePoint connection shared resource and turns them into a
 * validated JMSConnectionParameter, which callers read through getPassport. Each constructor picks
 * a source: a runtime repository with a config node, a designer resource whose form names the
 * shared resource, or the shared resource itself. Each path fills the same string fields, resolves
 * global variables, decrypts the three passwords and then calls the no-argument
 * doPassportTransfer, which checks required values and builds the result. The first two
 * constructors wrap any failure in SharePointPluginException, while the third lets validation
 * errors escape as IllegalArgumentException.
 */
package com.tibco.plugin.sharepoint.jms;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.util.ObfuscationUtils;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.plugin.sharepoint.MessageCode;
import com.tibco.plugin.sharepoint.MessageConstants;
import com.tibco.plugin.sharepoint.activities.SharePointConnectionSharedResource;
import com.tibco.plugin.sharepoint.constants.SharedResourceProperties;
import com.tibco.plugin.sharepoint.exceptions.SharePointPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.UUID;
import java.util.Vector;

public class JMSPassportExtract implements MessageCode, SharedResourceProperties, MessageConstants {

	/**
	 * Raw values read from the source, held only as input for the final build step.
	 */
	private String jmsUrl;
	private String jndiNamingUrl;
	private String jmsUserName;
	private String jmsPassword;
	private String autoGenClientId;
	private String clientId;
	private String useJndi;
	private String jndiFactory;
	private String jndiNamingTopicFactory;
	private String jndiUserName;
	private String jndiPassword;
	private String jndiNamingQueueFactory;
	private String useJmsSSL;
	private String jmsSSLTrustedCertsPath;
	private String jmsSSLIdentityFile;
	private String jmsSSLIdentityPassword;
	private String jmsSSLTargetHostName;
	private Vector<String> certsPathFiles;

	/**
	 * Stays null until the build step finishes. An empty reference path or a failed check leaves
	 * it null, so callers of getPassport must handle null.
	 */
	private JMSConnectionParameter passport;

	/**
	 * @param repoAgent
	 * @param configParms
	 * @throws SharePointPluginException
	 */
	public JMSPassportExtract(RepoAgent repoAgent, XiNode configParms) throws SharePointPluginException {
		// Catching Throwable also catches the IllegalArgumentException raised by validation and
		// any repository error. Callers therefore see one exception type carrying a fixed code.
		try {
			doPassportTransfer(repoAgent, configParms);
		} catch (Throwable e) {
			throw new SharePointPluginException(e, "BW-SharePoint-140000");
		}
	}

	/**
	 * @param aeResource
	 * @throws SharePointPluginException
	 */
	public JMSPassportExtract(AEResource aeResource) throws SharePointPluginException {
		try {
			doPassportTransfer(aeResource);
		} catch (Throwable e) {
			throw new SharePointPluginException(e, "BW-SharePoint-140000");
		}
	}

	/**
	 * @param sharedResource
	 */
	public JMSPassportExtract(SharePointConnectionSharedResource sharedResource) {
		// Not wrapped: an IllegalArgumentException from validation reaches the caller directly.
		doPassportTransfer(sharedResource);
	}

	/**
	 * @param repoAgent
	 * @param configParms
	 * @throws ObjectRepoException
	 */
	private void doPassportTransfer(RepoAgent repoAgent, XiNode configParms) throws ObjectRepoException {
		// The config parameters carry the repository path of the shared resource under
		// SharePointConnectionConfig. An empty path ends the method early and leaves passport
		// null.
		XiNode referenceNode = XiChild.getChild(configParms, ExpandedName.makeName("SharePointConnectionConfig"));
		String referencePath = referenceNode.getStringValue();
		if (referencePath == null || referencePath.length() == 0) {
			return;
		}
		ObjectProvider objectProvider = repoAgent.getObjectProvider();
		try {
			// Registers a factory so the repository can load the shared-resource file as an
			// XiNode. The extension is the first one listed for the resource type, or
			// sharedsharepoint when none is listed. A NotAllowedException from registration is
			// ignored, and loading proceeds.
			String[] arr = AEResourceUtils
					.getVFileExtensionsForType("sharepoint.shared.SharepointSharedResource", false);
			String extension = "sharedsharepoint";
			if (arr != null && arr.length > 0) {
				extension = arr[0];
			}
			objectProvider.registerFactory(extension, XiNode.class.getName(), new SharedResourceObjectFactory(),
					false);
		} catch (NotAllowedException e2) {
		}

		String CONFIG_NODE_NAME = "config";
		ExpandedName CONFIG_NODE_NAME_EN = ExpandedName.makeName(CONFIG_NODE_NAME);

		// Loads the resource, takes its config child and substitutes global variables across that
		// whole node before any field is read, so the values below arrive already resolved.
		String repoUri = repoAgent.getRepoURI(referencePath);
		XiNode node = (XiNode) objectProvider.getObject(repoUri, XiNode.class, true);
		XiNode configNode = XiChild.getChild(node, CONFIG_NODE_NAME_EN);
		XiNode SharedConfigNode = GlobalVariablesUtils.resolveGlobalVariables(configNode, repoAgent.getObjectProvider(),
				repoAgent.getObjectProvider().getProjectId(repoAgent.getVFileFactory()));
		jmsUrl = XiChild.getString(SharedConfigNode, ExpandedName.makeName("providerUrl"));
		jndiNamingUrl = XiChild.getString(SharedConfigNode, ExpandedName.makeName("jndiContextURL"));
		jmsUserName = XiChild.getString(SharedConfigNode, ExpandedName.makeName("jmsUserName"));
		jmsPassword = XiChild.getString(SharedConfigNode, ExpandedName.makeName("jmsPassword"));
		autoGenClientId = XiChild.getString(SharedConfigNode, ExpandedName.makeName("autoGenClientID"));
		clientId = XiChild.getString(SharedConfigNode, ExpandedName.makeName("clientID"));
		useJndi = XiChild.getString(SharedConfigNode, ExpandedName.makeName("useJNDI"));
		jndiFactory = XiChild.getString(SharedConfigNode, ExpandedName.makeName("jndiContextFactory"));
		jndiNamingTopicFactory = XiChild.getString(SharedConfigNode, ExpandedName.makeName("topicConnFactory"));
		jndiUserName = XiChild.getString(SharedConfigNode, ExpandedName.makeName("jndiUserName"));
		jndiPassword = XiChild.getString(SharedConfigNode, ExpandedName.makeName("jndiPassword"));
		jndiNamingQueueFactory = XiChild.getString(SharedConfigNode,
				ExpandedName.makeName("queueConnFactory"));
		useJmsSSL = XiChild.getString(SharedConfigNode, ExpandedName.makeName("useJMSSSL"));
		jmsSSLTrustedCertsPath = XiChild.getString(SharedConfigNode,
				ExpandedName.makeName("jmsSSLTrustedCertsPath"));
		jmsSSLIdentityFile = XiChild.getString(SharedConfigNode, ExpandedName.makeName("jmsSSLIdentityFile"));
		jmsSSLIdentityPassword = XiChild.getString(SharedConfigNode,
				ExpandedName.makeName("jmsSSLIdentityPassword"));
		jmsSSLTargetHostName  = XiChild.getString(SharedConfigNode,
				ExpandedName.makeName("jmsTargetHostName"));

		// Decryption runs after global-variable resolution, so a password supplied through a
		// variable is decrypted as well.
		jmsPassword = ObfuscationUtils.decrypt(jmsPassword);
		jndiPassword = ObfuscationUtils.decrypt(jndiPassword);
		jmsSSLIdentityPassword = ObfuscationUtils.decrypt(jmsSSLIdentityPassword);
		doPassportTransfer();
	}

	private void doPassportTransfer(AEResource aeResource) {
		// The reference comes from the Configuration form, and a missing or hidden field yields
		// null. The resolved resource is cast to the SharePoint connection type, so a reference to
		// another type throws ClassCastException, which the constructor wraps.
		String referencePath = getFormFieldValueAsString(aeResource, "SharePointConnectionConfig");
		AEResource sharedResource = AEResourceOperations.resolveResourceReferenceFor(aeResource, referencePath, true);
		SharePointConnectionSharedResource spSharedResource = (SharePointConnectionSharedResource) sharedResource;
		doPassportTransfer(spSharedResource);
	}

	/**
	 * @param sharepointShared
	 */
	private void doPassportTransfer(SharePointConnectionSharedResource sharepointShared) {

		// Uses the same element names as the repository path, so both sources fill the same
		// fields.
		jmsUrl = sharepointShared.getValue("providerUrl");
		jndiNamingUrl = sharepointShared.getValue("jndiContextURL");
		jmsUserName = sharepointShared.getValue("jmsUserName");
		jmsPassword = sharepointShared.getValue("jmsPassword");
		autoGenClientId = sharepointShared.getValue("autoGenClientID");
		clientId = sharepointShared.getValue("clientID");
		useJndi = sharepointShared.getValue("useJNDI");
		jndiFactory = sharepointShared.getValue("jndiContextFactory");
		jndiNamingTopicFactory = sharepointShared.getValue("topicConnFactory");
		jndiUserName = sharepointShared.getValue("jndiUserName");
		jndiPassword = sharepointShared.getValue("jndiPassword");
		jndiNamingQueueFactory = sharepointShared.getValue("queueConnFactory");
		useJmsSSL = sharepointShared.getValue("useJMSSSL");
		jmsSSLTrustedCertsPath = sharepointShared.getValue("jmsSSLTrustedCertsPath");
		jmsSSLIdentityFile = sharepointShared.getValue("jmsSSLIdentityFile");
		jmsSSLIdentityPassword = sharepointShared.getValue("jmsSSLIdentityPassword");
		jmsSSLTargetHostName  = sharepointShared.getValue("jmsTargetHostName");

		// Only these twelve values go through resolveGVar. autoGenClientID, clientID, useJNDI,
		// jndiContextFactory and useJMSSSL are used exactly as read.
		DesignerResourceStore store = sharepointShared.getResourceStore();
		jmsUrl = resolveGVar(jmsUrl, store);
		jndiNamingUrl = resolveGVar(jndiNamingUrl, store);
		jmsUserName = resolveGVar(jmsUserName, store);
		jmsPassword = resolveGVar(jmsPassword, store);
		jndiUserName = resolveGVar(jndiUserName, store);
		jndiPassword = resolveGVar(jndiPassword, store);
		jndiNamingTopicFactory = resolveGVar(jndiNamingTopicFactory, store);
		jmsSSLIdentityPassword = resolveGVar(jmsSSLIdentityPassword, store);
		jndiNamingQueueFactory = resolveGVar(jndiNamingQueueFactory, store);
		jmsSSLTrustedCertsPath = resolveGVar(jmsSSLTrustedCertsPath, store);
		jmsSSLIdentityFile = resolveGVar(jmsSSLIdentityFile, store);
		jmsSSLTargetHostName = resolveGVar(jmsSSLTargetHostName, store);
		
		jmsPassword = ObfuscationUtils.decrypt(jmsPassword);
		jndiPassword = ObfuscationUtils.decrypt(jndiPassword);
		jmsSSLIdentityPassword = ObfuscationUtils.decrypt(jmsSSLIdentityPassword);
		doPassportTransfer();
	}

	/**
	 * Treats null and length zero alike; a string of spaces counts as present.
	 */
	protected boolean isNullOrEmptyString(String string) {
		return ((string == null) || (string.length() == 0));
	}

	/**
	 * Builds into a local object and assigns passport only at the end, so any
	 * IllegalArgumentException thrown along the way leaves passport unset.
	 */
	private void doPassportTransfer() {
		JMSConnectionParameter inf = new JMSConnectionParameter();

		// User name and password are copied together and only when the user name is non-empty, so
		// a password without a user name is dropped.
		if (!isNullOrEmptyString(jmsUserName)) {

			inf.setJmsUserName(jmsUserName);
			inf.setJmsPassword(jmsPassword);
		}

		// Only a case-insensitive "true" turns on generation, which gives a fresh random UUID on
		// each build. Any other value, including null, keeps clientID as read, which may itself be
		// null.
		if (!"true".equalsIgnoreCase(autoGenClientId)) {
			inf.setClientId(clientId);
		} else {
			inf.setClientId(UUID.randomUUID().toString());
		}
		// With JNDI, the provider URL field carries the JNDI context URL. The context URL, context
		// factory, topic factory and queue factory are checked in that order, so the error names
		// the first one that is missing.
		if ("true".equalsIgnoreCase(useJndi)) {
			inf.setUseJndi(true);
			if (isNullOrEmptyString(jndiNamingUrl))
				throw new IllegalArgumentException("JNDI Context URL is null");
			inf.setProviderUrl(jndiNamingUrl);
			if (isNullOrEmptyString(jndiFactory))
				throw new IllegalArgumentException("JNDI Context Factory is null");
			inf.setJndiFactory(jndiFactory);
			if (isNullOrEmptyString(jndiNamingTopicFactory))
				throw new IllegalArgumentException("Topic Connection Factory is null");
			inf.setTopicConnectionFactory(jndiNamingTopicFactory);
			if (isNullOrEmptyString(jndiNamingQueueFactory))
				throw new IllegalArgumentException("Queue Connection Factory is null");
			inf.setQueueConnectionFactory(jndiNamingQueueFactory);
			// JNDI credentials follow the same rule as the JMS ones: both are copied only with a
			// non-empty user name.
			if (!isNullOrEmptyString(jndiUserName)) {
				inf.setJndiUserName(jndiUserName);
				inf.setJndiPassword(jndiPassword);
			}

		} else {
			// Without JNDI only the direct provider URL is required, and the factory fields stay
			// null.
			if (isNullOrEmptyString(jmsUrl))
				throw new IllegalArgumentException("JMS Provider URL is null");
			inf.setProviderUrl(jmsUrl);
		}

		if ("true".equalsIgnoreCase(useJmsSSL)) {
			inf.setUsedJmsSSL(true);

			// Under SSL the trusted certs path is always required, as is the identity password
			// further down.
			if (isNullOrEmptyString(jmsSSLTrustedCertsPath)) {
				throw new IllegalArgumentException("JMS SSL Trusted Certs path is null");
			}
			inf.setSslTrustedCertsPath(jmsSSLTrustedCertsPath);
			inf.setSsl_trusted_files(certsPathFiles);

			// The identity file is required only without JNDI. With JNDI a missing file becomes an
			// empty string, so the parameter gets "" rather than null.
			if (!"true".equalsIgnoreCase(useJndi)) {
				if (isNullOrEmptyString(jmsSSLIdentityFile)) {
					throw new IllegalArgumentException("JMS SSL Identity file is null");
				}
			} else {
				if (isNullOrEmptyString(jmsSSLIdentityFile)) {
					jmsSSLIdentityFile = "";
				}
			}
			inf.setSslIdentityFile(jmsSSLIdentityFile);

			if (isNullOrEmptyString(jmsSSLIdentityPassword)) {
				throw new IllegalArgumentException("JMS SSL Identity password is null");
			}
			inf.setSslIdentityPassword(jmsSSLIdentityPassword);

			// The target host name is optional; null becomes "" so the field always holds a string
			// under SSL.
			if(isNullOrEmptyString(jmsSSLTargetHostName)) {
				jmsSSLTargetHostName = "";
			}
			inf.setSslTargetHostName(jmsSSLTargetHostName);
			
		} else {
			// Without SSL the paths and identity password are set to empty strings, while the
			// target host name stays null and toString shows it as NULL.
			inf.setUsedJmsSSL(false);
			inf.setSslTrustedCertsPath("");
			inf.setSslIdentityFile("");
			inf.setSslIdentityPassword("");
		}
		passport = inf;
	}

	/**
	 * Replaces a value written as %%name%% with the global variable of that name from the store.
	 * Anything else is returned unchanged, including null, a null store, or a value of four
	 * characters or fewer such as %%%%. Example: "%%JMS_URL%%" has length 11, so the name is
	 * substring(2, 9) = "JMS_URL". If the lookup throws, the stack trace is printed and the
	 * original text is returned, so the reference passes on literally.
	 */
	public static String resolveGVar(String value, DesignerResourceStore store) {
		if (value == null) {
			return value;
		}
		if (store == null) {
			return value;
		}
		if (!value.startsWith("%%") || !value.endsWith("%%") || value.length() <= 4) {
			return value;
		}
		String name = value.substring(2, value.length() - 2);
		try {
			// look in DesignerResourceStore : global variables.
			return store.getGlobalVar(name);
		} catch (Exception ee) {
			ee.printStackTrace();
			return value;
		}
	}

	public JMSConnectionParameter getPassport() {
		return passport;
	}

	/**
	 * Looks the field up on the form named Configuration.
	 */
	protected ConfigFormField getFormField(AEResource resource, String fieldProperty) {
		return PaletteHelper.getFormField("Configuration", fieldProperty, resource);
	}

	/**
	 * Returns null when the field is absent or not visible, so a hidden reference field yields a
	 * null path.
	 */
	protected Object getFormFieldValue(AEResource resource, String fieldProperty) {
		ConfigFormField field = getFormField(resource, fieldProperty);
		return field != null && field.isVisible() ? field.getValue() : null;
	}

	protected String getFormFieldValueAsString(AEResource resource, String fieldProperty) {
		Object oValue = getFormFieldValue(resource, fieldProperty);
		// Plain cast: a null value passes through, and a non-String value throws
		// ClassCastException.
		return (String) oValue;
	}

}
