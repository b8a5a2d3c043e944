package com.tibco.bw.service.binding.bwhttp.tomcat;

import com.tibco.bw.service.binding.bwhttp.EmbeddedHttpServer;
import com.tibco.bw.service.binding.bwhttp.tomcat.dd.ConnectorDescr;
import com.tibco.bw.service.binding.bwhttp.tomcat.dd.SecureConnectorDescr;
import com.tibco.bw.service.binding.bwhttp.tomcat.dd.ServerDescriptor;
import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.plugin.share.http.HttpInitServerIOException;
import com.tibco.plugin.share.http.servlet.WebServerFileStructure;
import com.tibco.plugin.share.security.IdentityUtilities;
import com.tibco.plugin.share.security.of.I_CertPlusKeyIdentity;
import com.tibco.plugin.share.security.of.I_Identity;
import com.tibco.plugin.share.security.of.I_UrlIdentity;
import com.tibco.security.AXSecurityException;
import com.tibco.security.impl.util.SecFileUtil;

import java.io.File;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.core.StandardHost;
import org.apache.catalina.deploy.ContextEnvironment;
import org.apache.catalina.deploy.FilterDef;
import org.apache.catalina.filters.RequestDumperFilter;
import org.apache.catalina.loader.WebappLoader;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.valves.RemoteAddrValve;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.coyote.http11.Http11Protocol;

/**
 * Runs an embedded Tomcat with one host and one root context per distinct connector host name.
 * setConfiguration must be called before startServer, because wsfs is dereferenced there.
 */
public class TomcatServer implements EmbeddedHttpServer {

	private Tomcat tomcat = null;

	/**
	 * The contexts created, keyed by host name.
	 */
	protected Map contexts;

	protected Engine engine;

	protected WebServerFileStructure wsfs;

	protected Host host;

	private static Log log = LogFactory.getLog(TomcatServer.class);

	public TomcatServer() {
		log.info("1-7AH20Z: Tomcat 7.0");
		contexts = new HashMap();
	}

	public void startServer(ServerDescriptor dd) throws HttpInitServerIOException,
			AXSecurityException, LifecycleException, UnknownHostException {
		engine = null;
		System.out.println("Set Catalina home for: " + wsfs.getTomcatDirectory());
		// catalina.home is a JVM-wide system property, so it affects every Tomcat instance in the
		// process and must be set before Tomcat is created.
		System.setProperty("catalina.home", wsfs.getTomcatDirectory());
		LogFactory.getFactory().setAttribute("org.apache.commons.logging.Log",
				"org.apache.commons.logging.impl.Log4JLogger");
		tomcat = new Tomcat();
		// This class's loader becomes the parent of every context's web application loader.
		ClassLoader classloader = this.getClass().getClassLoader();
		tomcat.setDefaultRealm(new TomcatRepoRealm());

		String appName = extractApplicationName(wsfs.getTomcatDirectory());
		String engineName = "TomcatEngine-" + appName;
		System.out.println("Engine Name=" + engineName);
		engine = tomcat.getEngine();
		engine.setName(engineName);
		// Determine default host based on the number of contexts configured
		String defaultHost;
		// Hosts must be created before connectors, because isNonLocalhostSingleContext reads the
		// contexts map that createHosts fills. A null default host, meaning the property is unset,
		// leaves the engine's own default in place.
		if ((defaultHost = createHosts(classloader, dd.getService()
				.getConnectors())) != null) {
			engine.setDefaultHost(defaultHost);
		}

		// getConnectors is called again to get a fresh iterator; the first one was used up by
		// createHosts.
		addConnectors(dd.getService().getConnectors(), isNonLocalhostSingleContext());

		tomcat.getServer().init();
		tomcat.getServer().start();

	}

	/**
	 * Extract and return the application name, as reflected in the lexical
	 * scoping of the application's storage location ...application/<name>/...
	 * 
	 * @param tomcatDirPath
	 *            String - the file path of the Apache Tomcat directory
	 * @return String the application name
	 */
	private String extractApplicationName(String tomcatDirPath) {
		// The name is the path element after "application", matched case-insensitively. For
		// example, /opt/x/application/orders/tomcat gives "orders". If "application" is the last
		// element, nextToken throws NoSuchElementException. With no match, the current time in
		// milliseconds is used, so the engine name differs on each start.
		StringTokenizer tok = new StringTokenizer(tomcatDirPath, File.separator);
		String appName = null;
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			if (token.equalsIgnoreCase("application")) {
				appName = tok.nextToken();
				break;
			}
		}
		if (appName == null) {
			long startTime = System.currentTimeMillis();
			appName = startTime + "";
		}
		return appName;
	}

	/**
	 * Create the configured hosts
	 * 
	 * @param parentLoader
	 *            the parent classloader to use for host and context
	 *            classloaders
	 * @return String - the name of the default host
	 */
	private String createHosts(ClassLoader parentLoader, Iterator i) {
		String hostpath = wsfs.getHostPath();

		System.out.println("Create Hosts for: " + hostpath);
		String contextPath = wsfs.getContextPath();
		System.out.println("Create contexts for: " + contextPath);
		while (i.hasNext()) {
			ConnectorDescr cdescr = (ConnectorDescr) i.next();
			String hostName = cdescr.getHostName();

			// Only the first connector for a host name creates the host and context. Later
			// connectors with the same name, for example on another port, share it.
			if (!contexts.containsKey(hostName)) {

				System.out.println("Create Host for: " + hostName);

				// Context loader backed by the given parent class loader,
				// using the customized web application class loader
				WebappLoader classLoader = new WebappLoader(parentLoader);
				classLoader.setLoaderClass("com.tibco.bw.service.binding.bwhttp.tomcat.BwWebAppClassLoader");

				// Create and configure host and context for this hostName
				host = new StandardHost();
				host.setName(hostName);
				host.setAppBase(hostpath);
				// Enable support for configured (alias, hostName) pairs
				addHostAliases(host, hostName);
				// Add host
				engine.addChild(host);
				tomcat.setHost(host);

				// Create context and add it to host
				Context ctx = tomcat.addWebapp(host, "", contextPath);
				ctx.setLoader(classLoader);
				// Add debug filter if so configured
				addDebugFilter(ctx);

				// Add HostName environment variable for possible use by servlet
				ContextEnvironment env = new ContextEnvironment();
				env.setName("BwHttp/HostName");
				env.setType("java.lang.String");
				env.setValue(hostName);
				ctx.getNamingResources().addEnvironment(env);
				// The host name is published twice: as a JNDI environment entry and as a servlet
				// context attribute.
				ctx.getServletContext().setAttribute("BwHttp/HostName", hostName);

				// Add valves for IP access-control (if configured)
				boolean accessValve = false;
				RemoteAddrValve ipValve = new RemoteAddrValve();
				String allowIps = cdescr.getAllowableIPAddresses();
				// Both address lists must be non-null; an empty string means "not configured". The
				// valve is added only if at least one list is set.
				if (!allowIps.equalsIgnoreCase("")) {
					accessValve = true;
					ipValve.setAllow(allowIps);
				}
				String denyIps = cdescr.getRestrictedIPAddresses();
				if (!denyIps.equalsIgnoreCase("")) {
					accessValve = true;
					ipValve.setDeny(denyIps);
				}
				if (accessValve) {
					ctx.getPipeline().addValve(ipValve);
				}

				// Save context under its name
				contexts.put(hostName, ctx);

			}
		}

		// Return default host name
		return defaultHost();

	}// END: createHosts()

	/**
	 * Look for any configured host aliases (bw.plugin.http.server.host.
	 * <hostName>.alias.<index>) and add them to the host
	 * 
	 * @param host
	 *            the webapp host
	 * @param hostName
	 *            host's canonical name
	 */
	private void addHostAliases(Host host, String hostName) {
		// Aliases are read from index 0 upward, and the first missing index stops the loop. For
		// example, alias.0, alias.1 and alias.3 add only the first two.
		int alias_index = 0;
		boolean more_aliases = false;

		while (!more_aliases) {
			String alias;
			if ((alias = PluginProperties
					.getString(hostAliasKey(hostName, alias_index))) != null) {
				// Add alias to (hostName, alias) pair
				host.addAlias(alias);
				// Try to fetch next alias
				alias_index++;
			} else {
				// Quit while no more aliases
				more_aliases = true;
			}
		}
	}// END: addHostAliases()

	/**
	 * Return alias property key for the specified host/alias
	 * 
	 * @param hostName
	 *            the host name
	 * @param aliasIndex
	 *            the alias index indicating which alias
	 * @return String containing the PluginProperties alias key
	 */
	private String hostAliasKey(String hostName, int aliasIndex) {
		// For example, host "web1" with index 2 gives "bw.plugin.http.server.host.web1.alias.2".
		StringBuffer sb = new StringBuffer();
		sb.append("bw.plugin.http.server.host.");
		sb.append(hostName);
		sb.append(".alias.");
		sb.append(String.valueOf(aliasIndex));
		return sb.toString();
	}// END: hostAliasKey()

	/**
	 * Returns false only if exactly one context is configured and it is
	 * localhost
	 */
	private boolean isNonLocalhostSingleContext() {
		boolean nonLocalhost = true;

		// With zero contexts this returns true. The "localhost" comparison is case-sensitive.
		if (contexts.size() == 1) {
			nonLocalhost = !((String) contexts.keySet().iterator().next())
					.equals("localhost");
		}
		return nonLocalhost;
	}// END: isNonLocalhostSingleContext()

	/**
	 * Returns the name of the default host:
	 * <ul>
	 * <li>If the only context is localhost, then return "localhost"</li>
	 * <li>Otherwise return bw.plugin.http.server.defaultHost</li>
	 * </ul>
	 * 
	 * @return String containing the name of the default host
	 */
	private String defaultHost() {
		String defaultHostName = null;
		if (isNonLocalhostSingleContext()) {
			// This may return null if the property is unset; startServer then skips
			// setDefaultHost.
			defaultHostName = PluginProperties
					.getString("bw.plugin.http.server.defaultHost");
		} else {
			defaultHostName = "localhost";
		}

		return defaultHostName;
	}// END: defaultHost()

	/**
	 * Add a debug filter to the context if requested
	 * 
	 * @param ctx
	 *            the context
	 */
	private void addDebugFilter(Context ctx) {
		// Add debug filter if so configured
		if (Boolean.valueOf(
				PluginProperties
						.getString("bw.plugin.http.server.debug", "false"))
				.booleanValue()
				&& (ctx instanceof StandardContext)) {
			// The flag is parsed with Boolean.valueOf, so anything other than "true" in any letter
			// case leaves the filter off.
			FilterDef filter = new FilterDef();
			filter.setFilter(new RequestDumperFilter());
			((StandardContext) ctx).addFilterDef(filter);
		}
	}// END: addDebugFilter()

	private void addConnectors(Iterator i, boolean activeHttpValve)
			throws HttpInitServerIOException, UnknownHostException {
		while (i.hasNext()) {
			ConnectorDescr cdescr = (ConnectorDescr) i.next();
			addConnector(cdescr, activeHttpValve);
		}
	}

	protected void addConnector(ConnectorDescr cdescr, boolean activeAjpValve)
			throws HttpInitServerIOException, UnknownHostException {
		String keypass = null;
		String keytype = null;

		Connector connector = new Connector();
		connector.setPort(cdescr.getPort());
		// a connector given a host (not localhost) listens on that host's address only
		if (cdescr.getHost() != null) {
			connector.setAttribute("address", cdescr.getHost().getHostAddress());
		}
		connector.setSecure(cdescr.isSecure());
		tomcat.getService().addConnector(connector);

		connector.setMaxPostSize(0);
		// The cast assumes the default connector protocol resolves to Http11Protocol. If a
		// different handler is chosen, this throws ClassCastException.
		Http11Protocol protocol = (Http11Protocol) connector.getProtocolHandler();
		protocol.setMinSpareThreads(cdescr.getMinProcessors());
		protocol.setMaxThreads(cdescr.getMaxProcessors());
		protocol.setCompressableMimeType(cdescr.getCompressableMimeType());
		protocol.setCompression(cdescr.getCompression());
		protocol.setConnectionTimeout(cdescr.getConnectionTimeOut());
		// The header size limit is 131072 bytes, which is 128 KB.
		protocol.setMaxHttpHeaderSize(131072);

		// An accept count of zero or less keeps Tomcat's default backlog.
		if (cdescr.getAcceptCount() > 0)
			protocol.setBacklog(cdescr.getAcceptCount());
		// The proxy name and port override what request.getServerName and getServerPort report,
		// making them the configured host and port rather than values from the Host header.
		connector.setProxyName(cdescr.getHostName());
		connector.setProxyPort(cdescr.getPort());
		connector.setMaxPostSize(cdescr.getMaxPostSize());
		connector.setMaxSavePostSize(cdescr.getMaxSavePostSize());
		// getUriEncoding must be non-null. When it is empty, URIs are decoded with the request
		// body's encoding.
		if (cdescr.getUriEncoding().length() > 0) {
			connector.setURIEncoding(cdescr.getUriEncoding());
		} else {
			connector.setUseBodyEncodingForURI(true);
		}

		connector.setEnableLookups(cdescr.isEnableLookups());

		if (cdescr.isSecure()) {

			protocol.setSSLEnabled(true);

			SecureConnectorDescr scdescr = cdescr.getSecureDescr();
			// Client authentication is passed as the string "true" or "false".
			protocol.setClientAuth(String.valueOf(scdescr
					.isRequiresClientAuthentication()));

			I_Identity identity = getIdentity(scdescr.getIdentityName());

			String keyType = null;
			boolean isURL = false;
			if (identity instanceof I_UrlIdentity) {
				keyType = "url";
				isURL = true;
			} else if (identity instanceof I_CertPlusKeyIdentity) {
				keyType = "certPlusKeyURL";
			} else {
				throw new RuntimeException("The identity type ["
						+ identity.getObjectType() + "] cannot be used in this context");
			}

			// identityType, certsFileURL, trustedCertsLocation and strongCipherStr are custom
			// properties for the SSL implementation set at the end of this block.
			protocol.setProperty("identityType", keyType);

			if (!isURL) {
				if (((I_CertPlusKeyIdentity) identity).getKeyUrl() == null
						|| ((I_CertPlusKeyIdentity) identity).getCertUrl() == null) {
					throw new RuntimeException("Invalid keystore or key file URL: "
							+ null);
				}
				protocol.setKeystoreFile(((I_CertPlusKeyIdentity) identity)
						.getKeyUrl());
				protocol.setProperty("certsFileURL",
						((I_CertPlusKeyIdentity) identity).getCertUrl());
			} else {
				if (((I_UrlIdentity) identity).getUrl() == null) {
					throw new RuntimeException("Invalid keystore: " + null);
				}
				protocol.setKeystoreFile(((I_UrlIdentity) identity).getUrl());
			}

			String trustedCertsFile = scdescr.getTrustedCertificatesLocation() != null ? scdescr
					.getTrustedCertificatesLocation() : "";
			// A missing trusted-certificates location is passed as an empty string, not null.
			protocol.setProperty("trustedCertsLocation", trustedCertsFile);

			protocol.setProperty("strongCipherStr",
					String.valueOf(scdescr.isStrongCipherSuitesOnly()));

			if (!isURL) {
				// For cert-plus-key identities the keystore type is derived from the key file URL;
				// URL identities carry their own file type.
				keytype = SecFileUtil
						.getIdentityType(((I_CertPlusKeyIdentity) identity).getKeyUrl());
				keypass = ((I_CertPlusKeyIdentity) identity).getPassword();
				if ((keytype == null) || (keypass == null)) {
					throw new RuntimeException("Invalid keyType or keypass: "
							+ null);
				}

				protocol.setKeystoreType(keytype);
				protocol.setKeyPass(keypass);
			} else {
				keytype = ((I_UrlIdentity) identity).getFileType();
				keypass = ((I_UrlIdentity) identity).getPassword();
				if ((keytype == null) || (keypass == null)) {
					throw new RuntimeException("Invalid keyType or keypass: "
							+ null);
				}

				protocol.setKeystoreType(keytype);
				protocol.setKeyPass(keypass);
			}

			protocol.setSslImplementationName("com.tibco.plugin.share.security.TIBCryptSSLImplementation");
		}
	}

	/**
	 * Fetch the identity with the specified identity name
	 * 
	 * @param identityName
	 *            the RepoAgent identity name
	 * @return the I_Identity
	 */
	protected I_Identity getIdentity(String identityName)
			throws HttpInitServerIOException {

		// A null or empty name is rejected before any repository lookup.
		if ((identityName == null) || (identityName.equals(""))) {
			throw new HttpInitServerIOException("BW-HTTP-100114");
		}
		I_Identity id = null;
		try {
			id = IdentityUtilities.fetchIdentity(identityName, ServiceDomain
					.getInstance().getRepoAgent());
		} catch (ObjectRepoException orEx) {
			throw new HttpInitServerIOException("BW-HTTP-100107", orEx);
		} catch (AXSecurityException axsEx) {
			throw new HttpInitServerIOException("BW-HTTP-100108", axsEx);
		}
		return id;
	}

	public void stopServer() throws Exception {
		// startServer must have run first; otherwise tomcat is null. stop comes before destroy.
		tomcat.stop();
		tomcat.destroy();
	}

	public void setConfiguration(WebServerFileStructure wsfs) {
		this.wsfs = wsfs;

	}

	public void activate(int context) throws UnsupportedOperationException {

	}

	public void deactivate(int context) throws UnsupportedOperationException {

	}

}
