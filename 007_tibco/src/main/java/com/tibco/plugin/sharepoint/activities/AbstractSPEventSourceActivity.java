/*
 * Gives SharePoint starters their configuration values, their SPConnection and their JMS
 * connection settings, all drawn from the shared connection resource named by
 * PRO_SHAREPOINT_CONNECTION. getSPConnection and getSharedResourceConfig fail with code
 * BW-SharePoint-140004 when the reference is unset or cannot be loaded. getJMSConnectionParameter
 * then reads that resource's node field by field, decrypts the stored passwords and resolves the
 * certificate files against the project folder. Metadata access reuses AbstractSPActivity's
 * helper.
 */
package com.tibco.plugin.sharepoint.activities;

import com.tibco.ae.designerapi.util.ObfuscationUtils;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventSource;
import com.tibco.plugin.sharepoint.ConnectionUtils;
import com.tibco.plugin.sharepoint.constants.UIProperties;
import com.tibco.plugin.sharepoint.exceptions.SharePointPluginException;
import com.tibco.plugin.sharepoint.jms.JMSConnectionParameter;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.File;
import java.net.URI;
import java.util.UUID;
import java.util.Vector;

/**
 * The common base of the SharePoint starters: the configuration's values, the connection and
 * the JMS settings of the shared resource it names, the site metadata.
 */
public abstract class AbstractSPEventSourceActivity extends EventSource implements UIProperties {

	private static final long serialVersionUID = 1L;

	protected String getFormFieldValueAsString(String fieldProperty) {
		// Reads the unqualified child of configParms named by the property; when it is absent, the
		// value is null.
		return XiChild.getString(configParms, ExpandedName.makeName(fieldProperty));
	}

	private XiNode getSharedResourceConfig() throws ActivityException {
		String referencePath = getFormFieldValueAsString(PRO_SHAREPOINT_CONNECTION);
		if (isNullOrEmptyString(referencePath)) {
			throw new SharePointPluginException("BW-SharePoint-140004", "SharePoint Connection is not configured");
		}
		try {
			// Returns the resource's configuration node rather than a connection, so the JMS
			// fields can be read from it.
			return ConnectionUtils.getSharepointConnectionSharedResourceConfigNode(referencePath, repoAgent);
		} catch (Exception e) {
			// Any lookup failure is wrapped under the same code, with the exception's toString as
			// the message.
			throw new SharePointPluginException(e, "BW-SharePoint-140004", e.toString());
		}
	}

	/** The connection of the shared resource, on the configured web. */
	protected SPConnection getSPConnection() throws ActivityException {
		String referencePath = getFormFieldValueAsString(PRO_SHAREPOINT_CONNECTION);
		if (isNullOrEmptyString(referencePath)) {
			throw new SharePointPluginException("BW-SharePoint-140004", "SharePoint Connection is not configured");
		}
		SPConnection connection;
		try {
			connection = ConnectionUtils.getSPConnectionFromRepository(referencePath, repoAgent);
		} catch (Exception e) {
			throw new SharePointPluginException(e, "BW-SharePoint-140004", e.toString());
		}
		// Keeps the resource's base URL and adds the web named by PRO_PUB_FILED_WEB_NM.
		connection.setURL(connection.getURL(), getFormFieldValueAsString(PRO_PUB_FILED_WEB_NM));
		return connection;
	}

	/** The JMS settings of the shared resource (the same rules as its panel's). */
	protected JMSConnectionParameter getJMSConnectionParameter() throws ActivityException {
		XiNode config = getSharedResourceConfig();
		JMSConnectionParameter inf = new JMSConnectionParameter();
		String jmsUserName = value(config, "jmsUserName");
		// The password is read only when a non-empty user name is set; otherwise neither is set on
		// the parameter.
		if (!isNullOrEmptyString(jmsUserName)) {
			inf.setJmsUserName(jmsUserName);
			inf.setJmsPassword(decrypt(value(config, "jmsPassword")));
		}
		// Unless autoGenClientID is "true" (in any case), the stored clientID is used, even if
		// null; with it set, each call makes a new random UUID, so repeated calls give different
		// IDs.
		if (!"true".equalsIgnoreCase(value(config, "autoGenClientID"))) {
			inf.setClientId(value(config, "clientID"));
		} else {
			inf.setClientId(UUID.randomUUID().toString());
		}
		// JNDI mode requires four fields; a missing one throws IllegalArgumentException rather
		// than SharePointPluginException.
		if ("true".equalsIgnoreCase(value(config, "useJNDI"))) {
			inf.setUseJndi(true);
			inf.setProviderUrl(required(config, "jndiContextURL", "JNDI Context URL is null"));
			inf.setJndiFactory(required(config, "jndiContextFactory", "JNDI Context Factory is null"));
			inf.setTopicConnectionFactory(required(config, "topicConnFactory", "Topic Connection Factory is null"));
			inf.setQueueConnectionFactory(required(config, "queueConnFactory", "Queue Connection Factory is null"));
			String jndiUserName = value(config, "jndiUserName");
			if (!isNullOrEmptyString(jndiUserName)) {
				inf.setJndiUserName(jndiUserName);
				inf.setJndiPassword(decrypt(value(config, "jndiPassword")));
			}
			// Set whether or not a JNDI user name is given.
			inf.setJndiFactorySSLPwd(decrypt(value(config, "jndiPactorySSLPassword")));
		} else {
			inf.setUseJndi(false);
			// Without JNDI, only the provider URL is required.
			inf.setProviderUrl(required(config, "providerUrl", "JMS Provider URL is null"));
		}
		if ("true".equalsIgnoreCase(value(config, "useJMSSSL"))) {
			inf.setUsedJmsSSL(true);
			// The trusted certificate path is required, and its files are listed at this call, so
			// files added later are not seen.
			String certsPath = required(config, "jmsSSLTrustedCertsPath", "JMS SSL Trusted Certs path is null");
			inf.setSslTrustedCertsPath(certsPath);
			inf.setSsl_trusted_files(getCertsFilesPath(certsPath, repoAgent));
			String identityFile = value(config, "jmsSSLIdentityFile");
			// A missing identity file or target host becomes "" rather than null, while the
			// identity password stays null when it is absent.
			inf.setSslIdentityFile(identityFile == null ? "" : identityFile);
			inf.setSslIdentityPassword(decrypt(value(config, "jmsSSLIdentityPassword")));
			String host = value(config, "jmsTargetHostName");
			inf.setSslTargetHostName(host == null ? "" : host);
		} else {
			inf.setUsedJmsSSL(false);
			// Without SSL, the paths and identity password are blanked to "", and the trusted file
			// list and target host are left unset.
			inf.setSslTrustedCertsPath("");
			inf.setSslIdentityFile("");
			inf.setSslIdentityPassword("");
		}
		return inf;
	}

	/** The certificate files of a project folder (a path in the project, or absolute). */
	public Vector<String> getCertsFilesPath(String certsPath, RepoAgent agent) {
		Vector<String> files = new Vector<String>();
		File folder = new File(certsPath);
		if (!folder.isAbsolute()) {
			// A relative path is resolved against the project folder taken from the agent's
			// repository URI.
			folder = new File(new File(URI.create(agent.getRepoURI())), certsPath);
		}
		// A folder gives only its direct entries, with subfolders skipped; any other path counts
		// as one file, and a path that does not exist gives an empty list. A null from listFiles
		// also leaves the list empty.
		File[] list = folder.isDirectory() ? folder.listFiles() : new File[] { folder };
		if (list != null) {
			for (File file : list) {
				if (file.isFile()) {
					files.add(file.getAbsolutePath());
				}
			}
		}
		return files;
	}

	private static String value(XiNode config, String name) {
		return XiChild.getString(config, ExpandedName.makeName(name));
	}

	/**
	 * An empty value counts as missing, the same as an absent one.
	 */
	private String required(XiNode config, String name, String error) {
		String value = value(config, name);
		if (isNullOrEmptyString(value)) {
			throw new IllegalArgumentException(error);
		}
		return value;
	}

	private static String decrypt(String value) {
		// Null passes through unchanged; any other value is decrypted by the designer utility.
		return value == null ? null : ObfuscationUtils.decrypt(value);
	}

	protected SharePointMetaDataRepo getMetaDataRepo(RepoAgent agent) {
		return AbstractSPActivity.metaDataRepo(agent);
	}

	protected boolean isNullOrEmptyString(String string) {
		return string == null || string.length() == 0;
	}
}
