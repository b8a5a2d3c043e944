/*
 * Supplies the shared designer-side helpers for SharePoint event-source activities: reading values
 * from the "Configuration" form, resolving the referenced SharePoint connection resource, filling
 * a choice field with sub-webs, and assembling a JMS connection parameter object. Form values pass
 * from getFormField through getFormFieldValue and getFormFieldValueAsString into the connection
 * helpers. Those helpers return a connection, or null after showing an error dialog. A metadata
 * repository cache is built on first use and kept for the life of the instance. Subclasses hook in
 * by overriding initConfigForm, which runs after the superclass has built the configuration views.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.ae.designerapi.PaletteHelper;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.ui.NamedView;
import com.tibco.ae.designerapi.util.ObfuscationUtils;
import com.tibco.ae.processapi.BasicEventSourceResource;
import com.tibco.ae.processapi.CommonsBWUtilities;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.sharepoint.ConnectionUtils;
import com.tibco.plugin.sharepoint.LogUtil;
import com.tibco.plugin.sharepoint.MessageCode;
import com.tibco.plugin.sharepoint.MessageConstants;
import com.tibco.plugin.sharepoint.constants.UIProperties;
import com.tibco.plugin.sharepoint.jms.JMSConnectionParameter;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;

import java.util.UUID;

import javax.swing.JOptionPane;

public abstract class AbstractSPEventSourceActivityUI extends
		BasicEventSourceResource implements UIProperties, MessageCode,
		MessageConstants {
	private static final long serialVersionUID = -871704009146792891L;
	/**
	 * Null until the first getMetaDataRepo call, which creates it.
	 */
	private SharePointMetaDataRepo metaDataRepo;

	protected ConfigFormField getFormField(String fieldProperty) {
		return PaletteHelper.getFormField("Configuration", fieldProperty, this);
	}

	/**
	 * A missing field and a hidden field both yield null, so callers treat a hidden field the same
	 * as an unset one.
	 */
	protected Object getFormFieldValue(String fieldProperty) {
		ConfigFormField field = getFormField(fieldProperty);
		return (field != null && field.isVisible()) ? field.getValue() : null;
	}

	/**
	 * The cast throws ClassCastException if the field holds a non-String value; a null value
	 * passes through as null.
	 */
	protected String getFormFieldValueAsString(String fieldProperty) {
		Object oValue = this.getFormFieldValue(fieldProperty);
		return (String) oValue;
	}

	protected NamedView[] createConfigViews(
			DesignerDocument doc) {
		NamedView[] views = super.createConfigViews(doc);
		// The hook runs only after the superclass has created the views, so overriding code sees
		// them already built.
		this.initConfigForm();
		return views;
	}

	/**
	 * Empty by default; subclasses override it to adjust the form once the views exist.
	 */
	protected void initConfigForm() {
	}

	/**
	 * The repo agent is taken from the current designer document on the first call only; later
	 * calls return the same cached instance.
	 */
	protected SharePointMetaDataRepo getMetaDataRepo() {
		if (this.metaDataRepo == null) {
			RepoAgent repo = CommonsBWUtilities
					.getRepoAgent(getDesignerDocument());
			this.metaDataRepo = new SharePointMetaDataRepoCache(repo);
		}
		return this.metaDataRepo;
	}

	/**
	 * Resolves the shared connection named by the reference field, asks the metadata repository
	 * for its webs collection, and loads the names into the choice field. A null connection
	 * returns quietly because getSPSharedConnection has already shown a dialog. A null or empty
	 * web list leaves the existing choices unchanged.
	 */
	protected void bindSubWebsToChoiceField(String choiceFieldProperty,
			String referenceFieldProperty) {
		SPConnection connection = this.getSPSharedConnection(referenceFieldProperty);
		if (connection == null)
			return;

		try {
			String[] subWebs = this.getMetaDataRepo().getWebsCollection(
					connection);
			if (subWebs != null && subWebs.length > 0) {
				ChoiceFormField formFieldSubWeb = (ChoiceFormField) this
						.getFormField(choiceFieldProperty);
				if (formFieldSubWeb != null) {
					// The same array serves as labels and values, so the stored value is the web
					// name as shown.
					formFieldSubWeb.setChoicesAndValues(subWebs, subWebs);
				}
			}
		} catch (Exception e) {
			// Falls back to toString when the message is null or empty, so the log entry and
			// dialog always carry some text.
			String error = e.getMessage();
			if (error == null || error.length() == 0)
				error = e.toString();
			LogUtil.errorTrace("BW-SharePoint-140000", error);
			JOptionPane.showMessageDialog(this.getDesignerDocument()
					.getFrame(), error, "Fetch Web Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns the shared connection with its URL narrowed to the selected sub-web while keeping
	 * the base URL. If the sub-web field is hidden or missing, null is passed as the sub-web.
	 */
	protected SPConnection getSPConnection(String referenceFieldProperty,
			String subWebFieldProperty) {
		SPConnection conn = this
				.getSPSharedConnection(referenceFieldProperty);
		if (conn != null) {
			String subWeb = this.getFormFieldValueAsString(subWebFieldProperty);
			conn.setURL(conn.getURL(), subWeb);
		}
		return conn;
	}

	/**
	 * Every failure, including an unset reference, ends in the same dialog and a null result, so
	 * callers must check for null.
	 */
	private SPConnection getSPSharedConnection(String referenceFieldProperty) {
		try {
			String referencePath = this
					.getFormFieldValueAsString(referenceFieldProperty);
			// An empty path is thrown only so that the catch below shows the shared "configure
			// connection first" message.
			if (referencePath == null || referencePath.length() == 0)
				throw new RuntimeException("SPConnection is null");
			return ConnectionUtils.getSPConnectionFromSharedResUI(
					referencePath, this);
		} catch (Throwable e) {
			JOptionPane.showMessageDialog(this.getDesignerDocument()
					.getFrame(), "Please configure SharePoint connection first!",
					"Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * Reads the JMS settings from the referenced shared resource, resolves global variables,
	 * decrypts the passwords, checks the required values for the chosen mode, and returns a filled
	 * parameter object. An unset or unresolvable reference throws RuntimeException. A missing
	 * required setting throws IllegalArgumentException naming it.
	 */
	public JMSConnectionParameter getJMSConnectionParameter(
			String referenceFieldProperty) throws IllegalArgumentException {
		String referencePath = this
				.getFormFieldValueAsString(referenceFieldProperty);

		if (referencePath == null || referencePath.length() == 0)
			throw new RuntimeException("SPConnection is null");

		// The cast throws ClassCastException if the reference resolves to a resource of another
		// type.
		SharePointConnectionSharedResource ShareUI = (SharePointConnectionSharedResource) AEResourceOperations
				.resolveResourceReferenceFor(this, referencePath, true);
		if (ShareUI == null) {
			throw new RuntimeException("argument is null");
		}

		String jmsUrl = ShareUI.getValue("providerUrl");

		String jndiNamingUrl = ShareUI.getValue("jndiContextURL");
		String jmsUserName = ShareUI.getValue("jmsUserName");
		String jmsPassword = ShareUI.getValue("jmsPassword");
		String autoGenClientId = ShareUI.getValue("autoGenClientID");
		String clientId = ShareUI.getValue("clientID");

		String useJndi = ShareUI.getValue("useJNDI");
		String jndiFactory = ShareUI
				.getValue("jndiContextFactory");
		String jndiNamingTopicFactory = ShareUI
				.getValue("topicConnFactory");
		String jndiUserName = ShareUI
				.getValue("jndiUserName");
		String jndiPassword = ShareUI
				.getValue("jndiPassword");

		String jndiFactorySSLPassword = ShareUI.getValue("jndiPactorySSLPassword");
		String jndiNamingQueueFactory = ShareUI
				.getValue("queueConnFactory");

		String useJmsSSL = ShareUI.getValue("useJMSSSL");
		String jmsSSLTrustedCertsPath = ShareUI
				.getValue("jmsSSLTrustedCertsPath");
		String jmsSSLIdentityFile = ShareUI
				.getValue("jmsSSLIdentityFile");
		String jmsSSLIdentityPassword = ShareUI
				.getValue("jmsSSLIdentityPassword");
		String jmsSSLTargetHostName = ShareUI
				.getValue("jmsTargetHostName");

		// Variables are resolved before decryption, so a variable holding an encrypted value is
		// decrypted after substitution; jndiFactory, clientId and the flag values are used as
		// stored, without resolution.
		DesignerResourceStore store = getResourceStore();
		jmsUrl = ConnectionUtils.resolveGVar(jmsUrl, store);
		jndiNamingUrl = ConnectionUtils.resolveGVar(jndiNamingUrl, store);
		jmsUserName = ConnectionUtils.resolveGVar(jmsUserName, store);
		jmsPassword = ConnectionUtils.resolveGVar(jmsPassword, store);
		jndiUserName = ConnectionUtils.resolveGVar(jndiUserName, store);
		jndiPassword = ConnectionUtils.resolveGVar(jndiPassword, store);

		jndiFactorySSLPassword = ConnectionUtils.resolveGVar(jndiFactorySSLPassword, store);

		jndiNamingTopicFactory = ConnectionUtils.resolveGVar(
				jndiNamingTopicFactory, store);
		jmsSSLIdentityPassword = ConnectionUtils.resolveGVar(
				jmsSSLIdentityPassword, store);
		if (jmsPassword != null)
			jmsPassword = ObfuscationUtils.decrypt(jmsPassword);
		if (jndiPassword != null)
			jndiPassword = ObfuscationUtils.decrypt(jndiPassword);
		if (jmsSSLIdentityPassword != null)
			jmsSSLIdentityPassword = ObfuscationUtils
					.decrypt(jmsSSLIdentityPassword);

		jndiFactorySSLPassword = ObfuscationUtils.decrypt(jndiFactorySSLPassword);

		jndiNamingQueueFactory = ConnectionUtils.resolveGVar(
				jndiNamingQueueFactory, store);
		jmsSSLTrustedCertsPath = ConnectionUtils.resolveGVar(
				jmsSSLTrustedCertsPath, store);
		jmsSSLIdentityFile = ConnectionUtils.resolveGVar(jmsSSLIdentityFile,
				store);
		jmsSSLTargetHostName = ConnectionUtils.resolveGVar(
				jmsSSLTargetHostName, store);

		JMSConnectionParameter inf = new JMSConnectionParameter();
		// Credentials are set only together, and only when a user name is present; a password
		// without a user name is ignored.
		if (!this.isNullOrEmptyString(jmsUserName)) {
			inf.setJmsUserName(jmsUserName);
			inf.setJmsPassword(jmsPassword);
		}
		// For example, autoGenClientID "TRUE" gives a fresh random UUID on every call, so two
		// calls return different ids; any other value, null included, uses the configured
		// clientID.
		if (!"true".equalsIgnoreCase(autoGenClientId))
			inf.setClientId(clientId);
		else {
			inf.setClientId(UUID.randomUUID().toString());
		}

		// In JNDI mode the provider URL comes from the JNDI context URL rather than providerUrl,
		// and context URL, factory, topic factory and queue factory are checked in that order, the
		// first missing one throwing.
		if ("true".equalsIgnoreCase(useJndi)) {
			inf.setUseJndi(true);
			if (this.isNullOrEmptyString(jndiNamingUrl))
				throw new IllegalArgumentException("JNDI Context URL is null");

			inf.setProviderUrl(jndiNamingUrl);
			if (this.isNullOrEmptyString(jndiFactory))
				throw new IllegalArgumentException(
						"JNDI Context Factory is null");

			inf.setJndiFactory(jndiFactory);
			if (this.isNullOrEmptyString(jndiNamingTopicFactory))
				throw new IllegalArgumentException(
						"Topic Connection Factory is null");

			inf.setTopicConnectionFactory(jndiNamingTopicFactory);
			if (this.isNullOrEmptyString(jndiNamingQueueFactory))
				throw new IllegalArgumentException(
						"Queue Connection Factory is null");

			inf.setQueueConnectionFactory(jndiNamingQueueFactory);
			if (!this.isNullOrEmptyString(jndiUserName)) {
				inf.setJndiUserName(jndiUserName);
				inf.setJndiPassword(jndiPassword);
			}
			inf.setJndiFactorySSLPwd(jndiFactorySSLPassword);
		} else {
			// Without JNDI only the direct provider URL is required.
			if (this.isNullOrEmptyString(jmsUrl))
				throw new IllegalArgumentException("JMS Provider URL is null");

			inf.setProviderUrl(jmsUrl);
		}

		// With SSL on, the trusted certs path is required and expanded into a list of certificate
		// files through the repository agent of the current document.
		if ("true".equalsIgnoreCase(useJmsSSL)) {
			inf.setUsedJmsSSL(true);
			if (this.isNullOrEmptyString(jmsSSLTrustedCertsPath))
				throw new IllegalArgumentException(
						"JMS SSL Trusted Certs path is null");

			inf.setSslTrustedCertsPath(jmsSSLTrustedCertsPath);
			// Get the RepoAgent object
			RepoAgent repoAgent = CommonsBWUtilities
					.getRepoAgent(getDesignerDocument());
			if (repoAgent == null)
				throw new RuntimeException(
						"The RepoAgent is null when the program read the JMS connection information.");
			SharePointNotificationListener spnl = new SharePointNotificationListener();
			inf.setSsl_trusted_files(spnl.getCertsFilesPath(
					jmsSSLTrustedCertsPath, repoAgent));
			spnl = null;
			// The identity file is mandatory only for direct connections; under JNDI a missing one
			// becomes an empty string.
			if (!"true".equalsIgnoreCase(useJndi)) {
				if (this.isNullOrEmptyString(jmsSSLIdentityFile))
					throw new IllegalArgumentException(
							"JMS SSL Identity file is null");
			} else {
				if (this.isNullOrEmptyString(jmsSSLIdentityFile))
					jmsSSLIdentityFile = "";
			}
			inf.setSslIdentityFile(jmsSSLIdentityFile);
			// The identity password is required in both modes.
			if (this.isNullOrEmptyString(jmsSSLIdentityPassword))
				throw new IllegalArgumentException(
						"JMS SSL Identity password is null");

			inf.setSslIdentityPassword(jmsSSLIdentityPassword);
			if (this.isNullOrEmptyString(jmsSSLTargetHostName))
				jmsSSLTargetHostName = "";
			inf.setSslTargetHostName(jmsSSLTargetHostName);
		} else {
			// With SSL off the SSL strings are set to empty rather than left unset; the target
			// host name is not touched.
			inf.setUsedJmsSSL(false);
			inf.setSslTrustedCertsPath("");
			inf.setSslIdentityFile("");
			inf.setSslIdentityPassword("");
		}

		return inf;
	}

	protected boolean isNullOrEmptyString(String string) {
		return string == null || string.length() == 0;
	}

}
