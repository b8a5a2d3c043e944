/*
 * Converts the stored settings of HTTP request, HTTP response, HTTP event-source and signal-in
 * activities from association maps into "config" XiNode trees, and reworks HTTP connection, proxy
 * and trusted-CA shared resources. Each converter starts from an empty config element and appends
 * children in call order through BWMigrationAssocUtils. Missing header schemas are filled from
 * static strings built once in the static initializer and shared by all calls. The postprocess
 * methods read a stored resource through a RepoAgent and move key files or proxy credentials into
 * an identity resource named "<connection name>.id" beside the connection. They then strip those
 * settings from the config, point the connection at the identity, and write the resource back; the
 * trusted-CA resource is instead deleted.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.bw.store.RepoAgent;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.pe.load.ReadOnlyXiNodeObjectFactory;
import com.tibco.pe.model.ActivityDefinition;
import com.tibco.pe.model.GroupDefinition;
import com.tibco.pe.model.ProcessModel;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.plugin.share.http.IHttpConnectionNameProvider;
import com.tibco.plugin.share.http.SSLServerUtilities;
import com.tibco.plugin.share.http.client.HttpRequestActivityConstants;
import com.tibco.plugin.share.http.client.HttpRequestActivityXiNodeUtilities;
import com.tibco.plugin.share.http.client.SSLClientUtilities;
import com.tibco.plugin.share.http.objFact.HttpConnection;
import com.tibco.plugin.share.http.objFact.HttpConnectionFactory;
import com.tibco.plugin.share.http.objFact.HttpConnectionUtilities;
import com.tibco.plugin.share.http.objFact.ProxyConnection;
import com.tibco.plugin.share.http.objFact.ProxyConnectionConstants;
import com.tibco.plugin.share.http.objFact.ProxyConnectionFactory;
import com.tibco.plugin.share.http.objFact.ProxyConnectionUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.xdata.bind.TemplateBinding;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * Implementing HttpRequestActivityConstants lets the QN_PARAM_* element names be used unqualified
 * throughout the class.
 */
public class HTTPActivitiesRepoMapper implements HttpRequestActivityConstants {
	/**
	 * Full header schema text, assigned in the static initializer; the two default fields below
	 * refer to this same string.
	 */
	private static String headersSchema;
	private static String defaultInputHeadersSchema;
	private static String defaultOutputHeadersSchema;
	/**
	 * Same shape as headersSchema but without the Content-Encoding element; used as the header
	 * fallback for event sources and signal-in activities.
	 */
	private static String compactHeadersSchema;

	/**
	 * Builds a request activity config in a fixed child order: redirect and compatibility flags,
	 * host, port, proxy reference, optional auth block, optional HTTPS block, input and output
	 * header types, then the custom field table.
	 */
	@SuppressWarnings("unchecked")
	public static XiNode convertHTTPRequestActivity(XiFactory factory, Assoc input, MapperContext context, NamespaceImporter importer, ImportRegistry registry)
	{
		// The root has no namespace; every converter in this class builds the same unqualified
		// "config" root.
		XiNode result = factory.createElement(ExpandedName.makeName(null, "config"));

		/* compatibility flag */
		XiChild.appendOptional(result, QN_PARAM_ACCEPT_REDIRECTS, "false");
		XiChild.appendOptional(result, QN_PARAM_COMPATIBILITY_20, "true");

		String serverhost = BWMigrationAssocUtils.getAssocString(input, "serverhost");
		XiChild.appendString(result, QN_PARAM_SERVER_HOST, serverhost);

		String serverport = BWMigrationAssocUtils.getAssocString(input, "serverport");
		XiChild.appendString(result, QN_PARAM_SERVER_PORT, serverport);

		BWMigrationAssocUtils.copyAssocReference(input, result, "proxyConnection", "httpProxy");

		addHttpAuth(input, result);

		addHttpsSettings(input, result);

		String inputHeaders = BWMigrationAssocUtils.getAssocString(input, "InputHeaders");
		// A source without its own InputHeaders still gets a header type, built from the full
		// headers schema.
		if (inputHeaders == null) {
			inputHeaders = defaultInputHeadersSchema;
		}
		TypeReference inputHeadersRef = SchemaRefMigrationUtils.convertTypeReference(factory, context, importer, registry, inputHeaders, QN_PARAM_INPUT_HEADERS);
		// The returned type reference may carry no node, so a child is appended only when one
		// exists.
		if(inputHeadersRef.getNode() != null)
			result.appendChild(inputHeadersRef.getNode());

		String outputHeaders = BWMigrationAssocUtils.getAssocString(input, "OutputHeaders");
		if (outputHeaders == null) {
			outputHeaders = defaultOutputHeadersSchema;
		}
		TypeReference outputHeadersRef = SchemaRefMigrationUtils.convertTypeReference(factory, context, importer, registry, outputHeaders, QN_PARAM_OUTPUT_HEADERS);
		if(outputHeadersRef.getNode() != null)
			result.appendChild(outputHeadersRef.getNode());

		// The customField table is appended even when the source has no rows, giving an empty
		// customField element.
		XiNode customFieldsXiNode = convertTableFormat(factory, input, "customField", ExpandedName.makeName("customField"));
	    result.appendChild(customFieldsXiNode);

		return result;
	}

	/**
	 * Writes nothing unless the useHTTPAuthentication key is present, so httpUser and httpPassword
	 * in the source are dropped when that flag is absent.
	 */
	private static void addHttpAuth(Assoc input, XiNode result) {
		String str = BWMigrationAssocUtils.getAssocString(input, "useHTTPAuthentication");
		if(str != null)
		{
			XiChild.appendOptional(result, QN_PARAM_USE_HTTP_AUTH, str);
			str = BWMigrationAssocUtils.getAssocString(input, "httpUser");
			XiChild.appendOptional(result, ExpandedName.makeName("httpUser"), str);
			str = BWMigrationAssocUtils.getAssocString(input, "httpPassword");
			XiChild.appendOptional(result, ExpandedName.makeName("httpPassword"), str);
		}
	}

	/**
	 * Writes nothing unless isHTTPS is present; when it is, an SSL child element is created under
	 * config and the trust store, host verification, cipher flag and key file settings all go
	 * under it.
	 */
	private static void addHttpsSettings(Assoc input, XiNode result) {
		String str = BWMigrationAssocUtils.getAssocString(input, "isHTTPS");
		if(str != null)
		{
			XiChild.appendOptional(result, QN_PARAM_IS_HTTPS, str);

			XiNode sslInfoXiNode = result.appendElement(QN_PARAM_SSL_ROOT);

			String clientCert = BWMigrationAssocUtils.getAssocString(input, "clientCert");
			// Only a non-empty client certificate name is converted; null or "" reaches
			// appendOptional unchanged.
			if (clientCert != null && !clientCert.equals("")) {
				clientCert = BWMigrationAssocUtils.gnToDesignerLocalName(clientCert);
			}
			XiChild.appendOptional(sslInfoXiNode, QN_PARAM_TRUSTED_CA_STORE, clientCert);

			String useHostNameVerification = BWMigrationAssocUtils.getAssocString(input, "useHostNameVerification");
			XiChild.appendOptional(sslInfoXiNode, QN_PARAM_USE_HOST_NAME_VERIFICATION, useHostNameVerification);
			// Strong cipher suites are set to "true" no matter what the source holds.
			XiChild.appendOptional(sslInfoXiNode, QN_PARAM_STRONG_CIPHER_SUITES_ONLY, "true");

			// The key file, its password and its type are copied as-is into the SSL element next
			// to the trust store settings.
			BWMigrationAssocUtils.copyAssocString(input, sslInfoXiNode, "keyFile");
			BWMigrationAssocUtils.copyAssocString(input, sslInfoXiNode, "keyPassword");
			BWMigrationAssocUtils.copyAssocString(input, sslInfoXiNode, "keyFileType");
		}
	}

	/**
	 * Response activities get the compatibility flag, closeConnection, eventSource and a Headers
	 * type; unlike requests, no default schema is used, so Headers is left out when the source has
	 * none.
	 */
	@SuppressWarnings("unchecked")
	public static XiNode convertHTTPResponseActivity(XiFactory factory, Assoc input, MapperContext context, NamespaceImporter importer, ImportRegistry registry)
	{
		XiNode result = factory.createElement(ExpandedName.makeName(null, "config"));

		/* compatibility flag */
		XiChild.appendOptional(result, QN_PARAM_COMPATIBILITY_20, "true");

		BWMigrationAssocUtils.copyAssocString(input, result, "closeConnection");

		BWMigrationAssocUtils.copyAssocString(input, result, "eventSource");

		String headers = BWMigrationAssocUtils.getAssocString(input, "Headers");
		if(headers != null)
		{
			TypeReference headersRef = SchemaRefMigrationUtils.convertTypeReference(factory, context, importer, registry, headers, ExpandedName.makeName("Headers"));
			if(headersRef.getNode() != null)
				result.appendChild(headersRef.getNode());
		}

		return result;
	}

	/**
	 * Event sources copy description, the shared channel reference, parsePostData and
	 * useHTTPAuthentication, then a Headers type that falls back to the compact schema, then the
	 * customField table.
	 */
	@SuppressWarnings("unchecked")
	public static XiNode convertEventSource(XiFactory factory, Assoc input, MapperContext context, NamespaceImporter importer, ImportRegistry registry)
	{
		XiNode result = factory.createElement(ExpandedName.makeName(null, "config"));

		BWMigrationAssocUtils.copyAssocString(input, result, "description");

		BWMigrationAssocUtils.copyAssocReference(input, result, "sharedChannel", "sharedhttp");

		BWMigrationAssocUtils.copyAssocString(input, result, "parsePostData");
		BWMigrationAssocUtils.copyAssocString(input, result, "useHTTPAuthentication");
		String headers = BWMigrationAssocUtils.getAssocString(input, "Headers");
		if(headers == null)
		{
			headers = compactHeadersSchema;
		}
		TypeReference headersRef = SchemaRefMigrationUtils.convertTypeReference(factory, context, importer, registry, headers, ExpandedName.makeName("Headers"));
		if(headersRef.getNode() != null)
			result.appendChild(headersRef.getNode());

		XiNode customFieldsXiNode = convertTableFormat(factory, input, "customField", ExpandedName.makeName("customField"));
	    result.appendChild(customFieldsXiNode);
		return result;
	}

	/**
	 * Mirrors convertEventSource, except that the HTTP fields come from the nested "httpConfig"
	 * association rather than from the top level, and no customField table is written.
	 */
	public static XiNode convertSignalIn(XiFactory factory, Assoc input, MapperContext context, NamespaceImporter importer, ImportRegistry registry)
	{
		XiNode result = factory.createElement(ExpandedName.makeName(null, "config"));

		// Signal-in settings are taken from the top-level input before the nested httpConfig is
		// read.
		BWMigrationAssocUtils.copySignalIn(input, result);

		@SuppressWarnings("unchecked")
		Assoc httpconfig = BWMigrationAssocUtils.getAssocAssoc(input, "httpConfig");

		BWMigrationAssocUtils.copyAssocString(httpconfig, result, "description");

		BWMigrationAssocUtils.copyAssocReference(httpconfig, result, "sharedChannel", "sharedhttp");

		BWMigrationAssocUtils.copyAssocString(httpconfig, result, "parsePostData");
		BWMigrationAssocUtils.copyAssocString(httpconfig, result, "useHTTPAuthentication");

		String headers = BWMigrationAssocUtils.getAssocString(httpconfig, "Headers");
		if(headers == null)
		{
			headers = compactHeadersSchema;
		}
		TypeReference headersRef = SchemaRefMigrationUtils.convertTypeReference(factory, context, importer, registry, headers, ExpandedName.makeName("Headers"));
		if(headersRef.getNode() != null)
			result.appendChild(headersRef.getNode());

		return result;
	}

	/**
	 * Scans every pair of input in order and turns each pair named assoc whose value is a nested
	 * Assoc into a row element. Pairs with that name but a plain value are skipped, and duplicate
	 * rows are kept as separate rows. For example, a row holding only attribute "id" becomes row
	 * name="id" with attribute "id", attributeType "string" and attributeCard "required".
	 */
	public static XiNode convertTableFormat(XiFactory factory, Assoc input, String assoc, ExpandedName rootQName)
	{		
		XiNode result = factory.createElement(rootQName);
		for(int i = 0; i < input.getCount(); i++)
		{
			AssocPair pair = input.getNth(i);
			if(pair.getName().equals(assoc) && pair.getValue() instanceof Assoc)
			{
				Assoc row = (Assoc)pair.getValue();

				String attribute = BWMigrationAssocUtils.getAssocString(row, "attribute");
				String attributeType = BWMigrationAssocUtils.getAssocString(row, "attributeType");
				// The source key "required" is written out under the element name attributeCard.
				String attributeCard = BWMigrationAssocUtils.getAssocString(row, "required");

				// Defaults apply per field: an empty name, type "string" and cardinality
				// "required".
				if(attribute == null) attribute = "";
				if(attributeType == null) attributeType = "string";
				if(attributeCard == null) attributeCard = "required";

				XiNode rowXiNode = result.appendElement(ExpandedName.makeName("row"));
				XiChild.appendString(rowXiNode, ExpandedName.makeName("attribute"), attribute);
				XiChild.appendString(rowXiNode, ExpandedName.makeName("attributeType"), attributeType);
				XiChild.appendString(rowXiNode, ExpandedName.makeName("attributeCard"), attributeCard);
				// The row's name attribute repeats the attribute text, so a row with no attribute
				// gets name="".
				XiAttribute.setStringValue(rowXiNode, "name", attribute);
			}
		}
		return result;
	}

	/**
	 * Renames the binding's input root element to ResponseActivityInput.
	 */
	public static void migrateBinding(TemplateBinding binding)
	{
		BWMigrationAssocUtils.renameInputRootElement(binding, ExpandedName.makeName("ResponseActivityInput"));
	}

	/**
	 * Migrates basic authentication and client SSL settings of a request
	 * activity into identity shared resources, when they are in use.
	 * 
	 * @param  model  the model which owns <code>activity</code>
	 * @param  group  the group containing <code>activity</code>
	 * @param  activity the activity definition to be processed by this method
	 * @param  agent  a RepoAgent used to work with object stores 
	 */
	public static void postprocessRequestActivity(ProcessModel model,
			GroupDefinition group, ActivityDefinition activity,
			RepoAgent agent, NamespaceImporter importer, AEMetadataSchemaMigrator metadataMigrator)
	{
		// Works on the activity's property node, which is the config tree produced by the
		// converters above.
		XiNode props = activity.getProperties();
		// The auth and HTTPS checks are independent, so both migrations can run on one activity,
		// auth first.
		boolean useAuth = HttpRequestActivityXiNodeUtilities.getUseAuthInSendReceiveConfig(props);
		if (useAuth) {
			IdentityMigrationUtils.migrateBasicAuthIdentity(
					props, model, group, activity, agent);
		}
		boolean overHTTPS = HttpRequestActivityXiNodeUtilities.getOverHTTPSInSendReceiveConfig(props);
		if (overHTTPS) {
			IdentityMigrationUtils.migrateClientSSLIdentity(
					props, model, group, activity, agent);
		}

	}

	/**
	 * migrate ssl credentials and trusted ca store
	 * @param resource
	 * @param agent
	 * @throws Exception 
	 */
	public static void postprocessHttpSharedResource(VFileStream resource,
			RepoAgent agent) throws Exception
	{
		// The store URI serves both as the name for the connection lookup and as the URI set on
		// the connection.
		String storeURI = resource.getURI();
		// Fetch the connection object
		HttpConnection connection
			= HttpConnectionUtilities.fetchHttpConnectionNoSubstitute(
					agent, new BasicHttpConnectionNameProvider(storeURI));
		// setUri must come before migrateHttpSsl, because getHttpIdentityFile reads getUri to
		// place the .id file beside the connection.
		connection.setUri(storeURI);
		migrateHttpSsl(connection, agent);
		// Write the updated connection back
		resource.update(new HttpConnectionFactory().write(connection, agent.getObjectProvider()).getStream());
	}
	/**
	 * migrate proxy credentials
	 * @param resource
	 * @param agent
	 * @throws Exception 
	 */
	public static void postprocessHttpProxy(VFileStream resource,
			RepoAgent agent) throws Exception
	{
		// The proxy path hands storeURI straight to migrateProxyIdentity, which uses it to locate
		// the identity file.
		String storeURI = resource.getURI();
		// Fetch the obj, but don't process the PE vars yet
		ProxyConnection connection
			= ProxyConnectionUtilities.fetchProxyConnectionNoSubstitute(agent, storeURI);
		// The URI is set on the connection before it is written back through
		// ProxyConnectionFactory.
		connection.setUri(storeURI);
		// Move the credentials to an identity shared resource
		migrateProxyIdentity(connection, agent, storeURI);
		// Now save it out using ProxyConnectionFactory
		resource.update(new ProxyConnectionFactory().write(connection, agent.getObjectProvider()).getStream());
	}

	/**
	 * Reads the obsolete trusted-CA resource with a read-only factory keyed on the trusted-CA root
	 * name, migrates its config, then deletes the resource instead of rewriting it.
	 */
	public static void postprocessTrustedCASharedResource(
			VFileStream resource, RepoAgent agent) throws Exception
	{
		// Parse the obsolete shared resource into a XiNode
		ObsoleteTrustedCASharedResourceFactory ofact
			= new ObsoleteTrustedCASharedResourceFactory(
					TrustedCASharedResourceRepoMapper.QN_ROOT_TRUSTED_CA);
		// No extra items are passed to the factory: an empty iterator and two nulls.
		XiNode data = (XiNode) ofact.newInstance(
				resource.getURI(),
				resource.getInputStream(),
				new ArrayList<>().iterator(), null, null);
		migrateTrustedCASharedResource(data, agent, resource.getURI());
		// Deletion follows migration, so an exception thrown during migration leaves the resource
		// in place.
		resource.delete();
	}
	/**
	 * This method migrates the user name and password that are specified in
	 * the given connection, <code>conn</code>, to an identity shared
	 * resource, in the folder where the connection is found. This includes
	 * changing <code>conn</code> to point at the new identity shared resource.
	 * <p>
	 * The credentials in <code>conn</code> are represented by a username
	 * element and a password element,
	 * <code>ProxySharedResourceRepoMapper.QN_PROXY_USER</code> and
	 * <code>ProxySharedResourceRepoMapper.QN_PROXY_PASSWORD</code>, respectively.
	 * When credentials are found, an identity shared resource is created,
	 * named the same as <code>conn</code>, but with a .id extension.
	 * 
	 * @param  conn the proxy connection to begin migrating
	 * @param  agent  a RepoAgent used to work with object stores
	 * @param  storeUri the URI of the shared resource, used for computing
	 * project relative URIs 
	 */
	private static void migrateProxyIdentity(ProxyConnection conn, RepoAgent agent, String storeUri) {
		// Both values default to null when their element is missing.
		XiNode configParams = conn.getConfigParms();
		String username = XiChild.getString(configParams, ProxySharedResourceRepoMapper.QN_PROXY_USER, null);
		String password = XiChild.getString(configParams, ProxySharedResourceRepoMapper.QN_PROXY_PASSWORD, null);

		// Either a user or a password alone is enough to start migration.
		if (username != null || password != null)
		{
			// We need to migrate these credentials
			File identitySharedResourceFile = getProxyIdentityFile(conn, agent, storeUri);


			boolean identityCreated = IdentityMigrationUtils
					.createUsernamePasswordIdentitySharedResource(
							configParams,
							identitySharedResourceFile, 
							username, 
							password,
							agent);
			// The credentials are removed whether or not the identity was created; the identity
			// name element is added only when creation succeeded.
			removeProxyCredentials(configParams, true);
			if (identityCreated) {
				setProxyIdentityName(identitySharedResourceFile, agent, configParams);
			}
		}
	}

	/**
	 * Handles two independent parts of an HTTP connection: the trusted certificate store location,
	 * then the client key file inside the SSL info.
	 */
	private static void migrateHttpSsl(HttpConnection conn,
			RepoAgent agent) throws SAXException, IOException {
		XiNode configParams = conn.getConfigParms();

		String trustedCertsStore
			= SSLServerUtilities.getConnectionTrustedCertsStoreLocation(
					configParams);
		// A null or empty store location skips the trust store step entirely.
		if (trustedCertsStore != null && !trustedCertsStore.equals("")) {
			// The global variable check runs on the original value, before migrateFolder returns
			// the new location.
			boolean isGV = GlobalVariablesUtils.isValidGVName(trustedCertsStore);

			String trustedCertFilename = TrustedCAStoreMigrationUtils.
					migrateFolder(trustedCertsStore, agent);


			// A literal path is replaced by the migrated location. A global variable reference is
			// kept on the connection, and the migrated location becomes that variable's value in
			// the main global variables file.
			if(!isGV)
				conn.setTrustedCertificatesStoreLocation(trustedCertFilename);
			else {
				// Keep the global variable reference and store the migrated location as its value
				conn.setTrustedCertificatesStoreLocation(trustedCertsStore);
				String gvProjectPathString = GVUtilities.getMainGVsFileName(agent);			
				// Two characters are cut from each end of the reference to get the variable name;
				// a 9-character reference yields characters 2 through 6, which is 5 characters.
				GVUtilities.setGvValue(gvProjectPathString, trustedCertsStore.substring(2, trustedCertsStore.length()-2),trustedCertFilename);
			}
		}
		XiNode sslInfo = SSLServerUtilities.getSslInfo(configParams);
		if (sslInfo != null) {
			String keyFile = XiChild.getString(sslInfo, ExpandedName.makeName("keyFile"), null);
			String keyPassword = XiChild.getString(sslInfo, ExpandedName.makeName("keyPassword"), null);

			// The password is converted through GVPasswordUtilities before it goes into the
			// identity resource.
			keyPassword = GVPasswordUtilities.migrate(keyPassword);

			String keyFileType = XiChild.getString(sslInfo,ExpandedName.makeName("keyFileType"), null);
			// A null or empty keyFile means no identity resource is created.
			boolean hasKeyFile = (keyFile != null && !keyFile.equals(""));

			// The identity file is always "<connection name>.id" in the directory of the
			// connection's repository file; it is computed even when there is no key file.
			File identitySharedResourceFile = getHttpIdentityFile(conn, agent);

			if (hasKeyFile) {
				IdentityMigrationUtils
						.createUrlIdentitySharedResource(
								identitySharedResourceFile, 
								keyFile, 
								keyFileType,
								keyPassword);

			}

			// The key elements are removed whenever SSL info exists, including when there was no
			// key file to migrate.
			removeKeyFileElements(configParams);
			if (hasKeyFile) {
				setHttpIdentityName(conn, identitySharedResourceFile, agent);
			}

		}
	}

	/**
	 * Hands only the config child of the parsed resource to TrustedCAStoreMigrationUtils, together
	 * with the resource URI.
	 */
	private static void migrateTrustedCASharedResource(XiNode data,
			RepoAgent agent, String resourceURI) {
		XiNode config = XiChild.getChild(data, TrustedCASharedResourceRepoMapper.QN_CONFIG);

		TrustedCAStoreMigrationUtils.migrateSharedResource(config, agent, resourceURI);
	}

	/**
	 * Converts the identity file's absolute path to a project-relative path with forward slashes
	 * and a leading slash, then appends it to the proxy config as the identity name; for example,
	 * a relative result "Resources/P.id" becomes "/Resources/P.id".
	 */
	private static void setProxyIdentityName(File identitySharedResourceFile,
			RepoAgent agent, XiNode props) {
		String absFileName = identitySharedResourceFile.getAbsolutePath().replace('\\', '/');

		String projectRelativePath = agent.getProjectRelativeURIFromAbsoluteURI(absFileName);
		if (!projectRelativePath.startsWith("/")) {
			projectRelativePath = "/" + projectRelativePath;
		}

		props.appendElement(ProxyConnectionConstants.QN_IDENTITY_NAME, projectRelativePath);
	}

	/**
	 * Same path derivation as setProxyIdentityName, but the result is set on the HTTP connection
	 * object rather than appended to the config XML.
	 */
	private static void setHttpIdentityName(HttpConnection httpConnection,
			File identitySharedResourceFile, RepoAgent agent) {
		String absFileName = identitySharedResourceFile.getAbsolutePath().replace('\\', '/');

		String projectRelativePath = agent.getProjectRelativeURIFromAbsoluteURI(absFileName);
		if (!projectRelativePath.startsWith("/")) {
			projectRelativePath = "/" + projectRelativePath;
		}

		httpConnection.setIdentityName(projectRelativePath);
	}

	/**
	 * Removes the proxy user and password elements when present; absent elements are ignored.
	 */
	private static void removeProxyCredentials(XiNode configParams,
			boolean migratedCredentials) {
		XiNode child = XiChild.getChild(configParams, ProxySharedResourceRepoMapper.QN_PROXY_USER);
		if (child != null) {
			configParams.removeChild(child);
		}
		child = XiChild.getChild(configParams, ProxySharedResourceRepoMapper.QN_PROXY_PASSWORD);
		if (child != null) {
			configParams.removeChild(child);
		}
	}

	/**
	 * Removes keyFile, keyFileType and keyPassword from the SSL info if present; it does nothing
	 * when there is no SSL info.
	 */
	private static void removeKeyFileElements(XiNode configParams) {
		XiNode sslInfo = SSLClientUtilities.getSslInfo(configParams);
		if (sslInfo != null) {
			XiNode keyFile = XiChild.getChild(sslInfo, ExpandedName.makeName("keyFile"));
			if (keyFile != null) {
				sslInfo.removeChild(keyFile);
			}
			XiNode keyFileType = XiChild.getChild(sslInfo, ExpandedName.makeName("keyFileType"));
			if (keyFileType != null) {
				sslInfo.removeChild(keyFileType);
			}
			XiNode keyPassword = XiChild.getChild(sslInfo, ExpandedName.makeName("keyPassword"));
			if (keyPassword != null) {
				sslInfo.removeChild(keyPassword);
			}
		}

	}

	/**
	 * The identity file sits beside the connection's repository file; for example, a connection
	 * named "Main" yields "Main.id" in that file's parent directory.
	 */
	private static File getProxyIdentityFile(ProxyConnection httpConnection, RepoAgent agent, String storeURI) {
		String identityFileName = getIdentityFileName(httpConnection);
		String realStoreURI = agent.getRepoURI(storeURI);
		File actualConnectionFile = new File(realStoreURI);
		return new File(actualConnectionFile.getParent(), identityFileName);
	}

	/**
	 * Same placement as getProxyIdentityFile, but the store URI comes from the connection itself,
	 * so setUri must already have been called.
	 */
	private static File getHttpIdentityFile(HttpConnection httpConnection, RepoAgent agent) {
		String storeURI = httpConnection.getUri();
		String identityFileName = getIdentityFileName(httpConnection);

		String realStoreURI = agent.getRepoURI(storeURI);
		File actualConnectionFile = new File(realStoreURI);
		return new File(actualConnectionFile.getParent(), identityFileName);
	}

	/**
	 * The name comes straight from the connection, with ".id" appended.
	 */
	private static String getIdentityFileName(ProxyConnection conn) {
		// Identity file name derived from the connection name
		String name = conn.getName();
		return name + ".id";
	}

	private static String getIdentityFileName(HttpConnection conn) {
		// Identity file name derived from the connection name
		String name = conn.getName();
		return name + ".id";
	}

	static {
		// The schemas are set once at class load, before any converter can read them.
		headersSchema = "<?xml version = \"1.0\" encoding = \"UTF-8\"?> <!--Generated by TNT. Conforms to w3c http://www.w3.org/2001/XMLSchema-->" +
		"<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" +
		"  <xsd:element name=\"Headers\">" +
		"    <xsd:complexType>" +
		"      <xsd:sequence>" +
		"        <xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/>" +
		"        <xsd:element name=\"Content-Length\" type=\"xsd:string\" minOccurs=\"0\"/>" +
		"        <xsd:element name=\"Content-Encoding\" type=\"xsd:string\" minOccurs=\"0\"/>" +
		"        <xsd:element name=\"Connection\" type=\"xsd:string\" minOccurs=\"0\"/>" +
		"        <xsd:element name=\"Set-Cookie\" type=\"xsd:string\" minOccurs=\"0\"/>" +
		"        <xsd:element name=\"Pragma\" type=\"xsd:string\" minOccurs=\"0\"/>" +
		"        <xsd:element name=\"Location\" type=\"xsd:string\" minOccurs=\"0\"/>" +
		"      </xsd:sequence>" +
		"    </xsd:complexType>" +
		"  </xsd:element>" +
		"</xsd:schema>";

		// The input and output defaults share the one full schema string.
		defaultInputHeadersSchema = headersSchema;
		defaultOutputHeadersSchema = headersSchema;

		// Compared with headersSchema this drops Content-Encoding; all remaining header elements
		// are optional strings.
		compactHeadersSchema = "<?xml version = \"1.0\" encoding = \"UTF-8\"?>"+
		"<!--Generated by TNT. Conforms to w3c http://www.w3.org/2001/XMLSchema-->" +
		"<xsd:schema  xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"+
		"<xsd:element name=\"Headers\">" +
		"<xsd:complexType>" +
		"<xsd:sequence>" +
		"<xsd:element name=\"Content-Type\" type=\"xsd:string\" minOccurs=\"0\"/>" +
		"<xsd:element name=\"Content-Length\" type=\"xsd:string\" minOccurs=\"0\"/>" +
		"<xsd:element name=\"Connection\" type=\"xsd:string\" minOccurs=\"0\"/>" +
		"<xsd:element name=\"Set-Cookie\" type=\"xsd:string\" minOccurs=\"0\"/>" +
		"<xsd:element name=\"Pragma\" type=\"xsd:string\" minOccurs=\"0\"/>" +
		"<xsd:element name=\"Location\" type=\"xsd:string\" minOccurs=\"0\"/>" +
		"</xsd:sequence>" +
		"</xsd:complexType>" +
		"</xsd:element>" +
		"</xsd:schema>";
	}
	/**
	 * Adapter that supplies the store URI as the connection name expected by
	 * fetchHttpConnectionNoSubstitute.
	 */
	private static class BasicHttpConnectionNameProvider
	implements IHttpConnectionNameProvider
	{
		protected String httpConnectionName;
		public String getHttpConnectionName() { return httpConnectionName; }
		public BasicHttpConnectionNameProvider(String connectionName) {
			this.httpConnectionName = connectionName;
		}
	}
	/**
	 * Factory to read the obsolete TrustedCASharedResource
	 */
	private static class ObsoleteTrustedCASharedResourceFactory
	extends ReadOnlyXiNodeObjectFactory
	{
		/**
		 * Passes the trusted-CA root name to ReadOnlyXiNodeObjectFactory and adds no behaviour of
		 * its own.
		 */
		public ObsoleteTrustedCASharedResourceFactory(ExpandedName rootQName) {
			super(rootQName);
		}
	}
}
