/*
 * Runs an embedded Tomcat server for one listener activity and registers a real-time subscription
 * through the activity's client. activate writes the server files, starts Tomcat with a host, a
 * root context and an HTTP or HTTPS connector built from the activity's host, port and keystore
 * settings, and then posts the subscription. Any failure stops the server again and reaches the
 * caller as an IOException. init fills the thread and backlog limits that startTomcat later passes
 * to the connector, so it belongs before activate. deactivate stops the server once, and destroy
 * stops it if it is still running and sends a DELETE for the same subscription.
 */
package com.tibco.plugin.facebook.activities.eventsource;

import com.tibco.bw.service.Lifecycle;
import com.tibco.bw.service.binding.bwhttp.tomcat.TomcatRepoRealm;
import com.tibco.bw.service.config.factory.DefaultServiceConstants;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileDirectory;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.plugin.facebook.LogUtil;
import com.tibco.plugin.facebook.MessageCode;
import com.tibco.plugin.facebook.api.RealTimeListenerClient;
import com.tibco.security.Cert;
import com.tibco.security.CertUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.Loader;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.deploy.ContextEnvironment;
import org.apache.catalina.deploy.FilterDef;
import org.apache.catalina.deploy.FilterMap;
import org.apache.catalina.filters.RequestDumperFilter;
import org.apache.catalina.startup.Embedded;
import org.apache.coyote.http11.Http11Protocol;

public class FBRealTimeListener implements Lifecycle, DefaultServiceConstants, MessageCode
{

	/**
	 * the instance of the web server that the service uses
	 */
	protected Embedded				httpServer	= null;
	/**
	 * Created in startTomcat and removed again in stopTomcat; null until the first start.
	 */
	protected Engine				engine		= null;
	/**
	 * the activity that owns this listener
	 */
	protected FBRealTimeListenerActivity		activity	= null;
	/**
	 * The status of the listener
	 */
	protected boolean				active		= false;

	/**
	 * activate calls create on this first, and startTomcat and addConnector read the host, context
	 * and Tomcat directory paths from it.
	 */
	protected WebServerFile			webServerFile	= new WebServerFile();

	/**
	 * The hostname of the listener
	 */
	protected String				host		= null;

	/**
	 * The port the listener uses
	 */
	protected int					port		= 0;
	/**
	 * If use https
	 */
	protected boolean				isSSL		= false;

	/**
	 * minimum number of threads that this listener pool should have
	 */
	private int						minProcessors;
	/**
	 * maximum number of threads that this listener pool can have.
	 */
	private int						maxProcessors;
	/**
	 * Allow the maximum length of the server connection queue.
	 */
	private int						acceptAccount;

	/**
	 * Set during startTomcat; stopTomcat dereferences both, so it depends on a start having run.
	 */
	private Connector					connector;
	private Context					context;

	/**
	 * Set by deactivate after it stops Tomcat, so that destroy skips a second stop.
	 */
	private	boolean							stopped			= false;

	private List<String>					leafCertSubjectCNs		= null;

	/**
	 * Gets trusted certificate subject CNs
	 * 
	 * @return trusted certificate subject CNs
	 */
	public List<String> getTrustedCertSubjectCNs()
	{
		return leafCertSubjectCNs;
	}

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            the listener activity
	 */
	public FBRealTimeListener(FBRealTimeListenerActivity activity)
	{
		// Host, port and SSL flag are read once here; later changes on the activity do not reach
		// this listener.
		this.activity = activity;
		this.host = activity.getHost();
		this.port = activity.getPort();
		this.isSSL = activity.isSSL();
	}

	public void activate() throws IOException
	{
		try
		{
			// The server files must exist before startTomcat, which reads their paths.
			this.webServerFile.create();
			LogUtil.debug("BW-FB-100004", new String[] {"[Facebook-Listener] start to start tomcat...."});
			this.startTomcat();
			// Set once Tomcat runs, so a failure of the subscription POST below stops it again.
			active = true;
			LogUtil.debug("BW-FB-100004", new String[] {"[Facebook-Listener] tomcat started successfully ...."});
			// destroy later fills the same client with the same parameters for the DELETE.
			RealTimeListenerClient client = activity.getPostClient();
			prepareClientParams(client);
			LogUtil.debug("BW-FB-100004", new String[] {"[Facebook-Listener] before post subscription request, the object type is ["
							+ activity.getPostParam().objectType
							+ "],\n the fields are ["
							+ activity.getPostParam().fields
							+ "]"});
			client.setMethod("POST");
			// The subscription request runs only after the server is up; if it throws, the catch
			// blocks below stop the server.
			client.executeMethod();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A Tomcat started before the failure is stopped; before it starts, active is false
			// and this call returns at once.
			this.deactivate();
			throw e;
		}
		catch (LifecycleException e)
		{
			e.printStackTrace();
			this.deactivate();
			throw new IOException(e.getMessage());
		}
		catch (CertificateException e)
		{
			e.printStackTrace();
			this.deactivate();
			throw new IOException(e.getMessage());
		}
		catch (ObjectRepoException e)
		{
			e.printStackTrace();
			this.deactivate();
			throw new IOException(e.getMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.deactivate();
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Copies every post parameter of the activity onto the client; activate and destroy both call
	 * it, so the DELETE names the same app, object type and fields as the POST.
	 */
	private void prepareClientParams(RealTimeListenerClient client){
	    FBRealTimeListenerActivity.PostParams params = activity.getPostParam();
        client.setAccessToken(params.access_token);
        client.setCallbackUrl(params.callback_url);
        client.setID(params.appId);
        client.setType(params.objectType);
        client.setFields(params.fields);
        client.setVerifyToken(params.verify_token);
	}
	
	public void deactivate()
	{

		// Returns early when the server never started, so repeated calls and the call from
		// activate's error path before Tomcat runs do nothing.
		if (!active)
		{
			return;
		}

		try
		{
			stopTomcat();
		}
		catch (Exception e)
		{
		    // A failed stop is only printed; stopped and active are still updated, so later calls
		    // treat the server as down.
		    e.printStackTrace();
		}
		stopped = true;
		active = false;
	}

	public boolean isActive()
	{
		return active;
	}

	/**
	 * Stops Tomcat unless deactivate already did, then sends the DELETE; any exception from either
	 * step is printed and swallowed, and a failed stop skips the DELETE.
	 */
	public void destroy()
	{
		try{
    		if (!stopped){
    		    stopTomcat();
    		}
    		RealTimeListenerClient client = activity.getPostClient();
            prepareClientParams(client);
            client.setMethod("DELETE");
            client.executeMethod();
            LogUtil.debug("BW-FB-100002", new String[] {"Delete the subscription to object +["+activity.getPostParam().objectType+"] successfully!"});
		}catch(Exception e){
		    e.printStackTrace();
		}
	}

	/**
	 * Use embedded tomcat to get web request
	 * 
	 * @throws IOException
	 * @throws LifecycleException
	 * @throws CertificateException
	 * @throws ObjectRepoException
	 */
	protected synchronized void startTomcat() throws IOException, LifecycleException, CertificateException, ObjectRepoException
	{
		// A new server object is built on each start and replaces any earlier one in the fields.
		httpServer = new Embedded();
		// The plugin's own class loader becomes the context loader, so request handling can see
		// the plugin classes.
		ClassLoader bwPluginsClassLoader = this.getClass().getClassLoader();
		TomcatRepoRealm realm = new TomcatRepoRealm();// RepoRealm instance
		
		httpServer.setRealm(realm);

		engine = httpServer.createEngine();
		String hostPath = this.webServerFile.getHostPath();
		String contextPath = this.webServerFile.getContextPath();
		LogUtil.debug("BW-FB-100004", new String[] {"Create Host for: " + host});
		Loader bwPluginsLoader = httpServer.createLoader(bwPluginsClassLoader);
		// Create a host here.
		Host theHost = httpServer.createHost(host, hostPath);
		this.setUpAliases(theHost, host);

		// Add the host to the engine
		engine.addChild(theHost);
		// Only a loopback host becomes the engine's default host; no default is set here for other
		// names.
		if ((host != null) && ("localhost".equalsIgnoreCase(host.trim()) || "127.0.0.1".equals(host.trim())))
		{
			engine.setDefaultHost(host);
		}

		// Set up web app context
		context = httpServer.createContext("", contextPath);
		context.setLoader(bwPluginsLoader);
		this.setUpMessagesLogger(context);

		// add the host name property to the context
		ContextEnvironment ce1 = new ContextEnvironment();
		ce1.setName("BwHttp/HostName");
		ce1.setType("java.lang.String");
		ce1.setValue(host);
		context.getNamingResources().addEnvironment(ce1);

		theHost.addChild(context);

		httpServer.addEngine(engine);
		// The connector must exist before the next line hands its service to the engine.
		this.addConnector(httpServer);
		engine.setService(connector.getService());

		httpServer.start();
	}

	/**
	 * Splits a slash-separated repository path into folder names, skipping empty segments and
	 * dropping a last segment ending in .folder. For example "/certs/root/.folder" splits into "",
	 * "certs", "root", ".folder"; the last is dropped and the empty one skipped, giving [certs,
	 * root]. A path with fewer than three segments, such as "/certs", gives null.
	 */
	private static List<String> getFolderNames(String fullname)
	{
		List<String> folderNames = null;
		if (fullname == null)
		{
			return folderNames;
		}

		String temFullname = fullname.trim();
		String[] temFolderNames = null;
		temFolderNames = temFullname.split("/");
		if (temFolderNames == null || temFolderNames.length < 3)
		{
			return folderNames;
		}

		int nameArraySize = temFolderNames.length;
		if (temFullname.endsWith(".folder"))
		{
			nameArraySize--;
		}
		folderNames = new ArrayList<String>(nameArraySize);
		for (int i = 0; i < nameArraySize; i++)
		{
			String temFolderName = temFolderNames[i];
			if (temFolderName == null || "".equals(temFolderName.trim()))
			{
				continue;
			}
			folderNames.add(temFolderName);
		}

		return folderNames;
	}

	/**
	 * Scans the children of parentDir in a linear pass for a name that equals dirName exactly;
	 * returns null when none matches or the repository throws.
	 */
	private static VFileDirectory getCertVFileDirectory(VFileDirectory parentDir, String dirName)
	{
		VFileDirectory targetDir = null;
		if (parentDir == null || dirName == null || "".equals(dirName.trim()))
		{
			return targetDir;
		}
		try
		{
			Iterator vFiles = parentDir.getChildren();
			if (vFiles == null)
			{
				return targetDir;
			}
			while (vFiles.hasNext())
			{
				VFile vFile = (VFile) vFiles.next();
				if (dirName.equals(vFile.getName()))
				{
					targetDir = (VFileDirectory) vFile;
					return targetDir;
				}
			}
		}
		catch (ObjectRepoException e)
		{
			return targetDir;
		}

		return targetDir;
	}

	/**
	 * Walks down from the repository root one folder name at a time; if any step finds nothing the
	 * result is null, otherwise it is the last directory reached.
	 */
	private static VFileDirectory getCertVFileDirectory(RepoAgent repoAgent, String fullDirName)
	{
		VFileDirectory certVFileDirectory = null;
		if (repoAgent == null)
		{
			return certVFileDirectory;
		}

		VFileFactory vFileFactory = repoAgent.getVFileFactory();
		if (vFileFactory == null)
		{
			return certVFileDirectory;
		}

		VFileDirectory parentDir = vFileFactory.getRootDirectory();
		if (parentDir == null)
		{
			return certVFileDirectory;
		}

		List<String> folderNames = getFolderNames(fullDirName);
		if (folderNames == null || folderNames.size() < 1)
		{
			return certVFileDirectory;
		}

		for (int i = 0; i < folderNames.size(); i++)
		{
			String folderName = folderNames.get(i);
			parentDir = getCertVFileDirectory(parentDir, folderName);
			if (parentDir == null)
			{
				break;
			}
		}

		certVFileDirectory = parentDir;
		return certVFileDirectory;
	}

	/**
	 * Reads every file in the named repository folder except .folder as a certificate chain and
	 * collects all of the certificates; a file that fails to read or parse is skipped without
	 * notice. Gives null for a null name or a missing folder, and an empty list for a folder with
	 * no readable certificates.
	 */
	private List<Cert> loadCertsFromFolder(String fullDirName)
		throws FileNotFoundException, CertificateException, ObjectRepoException
	{
		ArrayList<Cert> mTrustedCAs = null; // trusted CA
		if (fullDirName == null)
		{
			return mTrustedCAs;
		}
		try
		{
			RepoAgent repoAgent  = activity.getRepoAgent();
			VFileDirectory certVFileDirectory = getCertVFileDirectory(repoAgent,fullDirName);
			
			if (certVFileDirectory == null)
			{
				return mTrustedCAs;
			}
			mTrustedCAs = new ArrayList<Cert>();
			Iterator certFiles = certVFileDirectory.getChildren();
			while (certFiles.hasNext())
			{
				try
				{
					Object o = certFiles.next();
					VFileStream certFile = (VFileStream) o;

					String fileName = certFile.getName();
					if (".folder".equalsIgnoreCase(fileName))
						continue;
					InputStream certFileInputStream = certFile.getInputStream();
					Cert[] certChain = CertUtils.streamToCerts(certFileInputStream);
					for (int i = 0; i < certChain.length; i++)
					{
						mTrustedCAs.add(certChain[i]);
					}
				}
				catch (Exception e)
				{

				}
			}
		}
		catch (ObjectRepoException e)
		{
			// Repository errors from listing the folder propagate unchanged.
			throw e;
		}
		return mTrustedCAs;
	}

	private void addConnector(Embedded httpServer2)
		throws UnknownHostException, FileNotFoundException, CertificateException, ObjectRepoException
	{
		// catalina.home is a JVM-wide system property, so it points at this listener's Tomcat
		// directory for the whole process.
		System.setProperty("catalina.home", this.webServerFile.getTomcatDirectory());
		connector = null;

		LogUtil.debug("BW-FB-100004", new String[] {"Create Port for: " + port});
		if (host != null)
		{
			// A name other than a loopback one is resolved and passed as the bind address; for a
			// loopback name the address is passed as null.
			if (!"localhost".equalsIgnoreCase(host.trim()) && !"127.0.0.1".equals(host.trim()))
			{
				InetAddress serverInetAddress = InetAddress.getByName(host);
				connector = httpServer.createConnector(serverInetAddress, port, isSSL);
			}
			else
			{
				connector = httpServer.createConnector((InetAddress) null, port, isSSL);
			}
		}

		// set max post size
		connector.setMaxPostSize(0);

		// The thread, header and SSL settings below go through the HTTP/1.1 protocol handler, so
		// this cast throws ClassCastException if the connector uses another handler.
		Http11Protocol protocol = (Http11Protocol) connector.getProtocolHandler();

		// set max threads for the tomcat connector
		protocol.setMaxThreads(this.maxProcessors);
		// 128K (128*1024) decides the acceptable request header size.
		protocol.setMaxHttpHeaderSize(128 * 1024);
		// Allow the maximum length of the server connection queue.
		// Please see the doc of java.net.ServerSocket for detail.
		// In summary, when the server socket input stream is full(can
		// not complete three-handshake connection).
		// The OS still accept some requests, those waiting connections
		// are stored in this queue.
		if (acceptAccount > 0)
		{
			// Only a positive acceptCount property is applied; the -1 default from init leaves
			// Tomcat's own backlog in place.
			protocol.setBacklog(acceptAccount);
		}

		// With a proxy name and port set, Tomcat reports the configured host and port as the
		// request's server name and port instead of values taken from the Host header.
		connector.setProxyName(host);
		connector.setProxyPort(port);

		// With lookups off, the remote host of a request is reported as its IP address, without
		// DNS resolution.
		connector.setEnableLookups(false);

		// HTTPS reads the key from the activity's JKS keystore and password and does not request
		// client certificates.
		if (isSSL)
		{
			connector.setSecure(true);
			protocol.setProperty("identityType", "url");
			protocol.setKeystoreFile(activity.getKeyStoreFile());
			protocol.setProperty("strongCipherStr", "true");
			protocol.setKeystoreType("JKS");
			protocol.setKeyPass(activity.getKeyStorePass());
			protocol.setClientAuth("false");
			protocol.setSslImplementationName("com.tibco.plugin.share.security.TIBCryptSSLImplementation");
		}

		httpServer.addConnector(connector);
	}

	/**
	 * Stops the connector and destroys its protocol handler before removing the connector, context
	 * and engine and stopping the server.
	 */
	protected synchronized void stopTomcat() throws Exception
	{
		connector.stop();
		connector.getProtocolHandler().destroy();

		httpServer.removeConnector(connector);
		httpServer.removeContext(context);
		httpServer.removeEngine(engine);
		httpServer.stop();
	}

	/**
	 * Reads the embedded server settings from the plugin properties.
	 */
	public void init()
	{
		// read configurations to the tomcat embedded server.
		minProcessors = PluginProperties.getInt("bw.plugin.http.server.minProcessors", 10);
		// Missing properties fall back to 75 threads and an acceptCount of -1, which addConnector
		// treats as no backlog setting.
		maxProcessors = PluginProperties.getInt("bw.plugin.http.server.maxProcessors", 75);
		acceptAccount = PluginProperties.getInt("bw.plugin.http.server.acceptCount", -1);
	}

	/**
	 * Reads the properties bw.plugin.http.server.host.<host>.alias.0, .1 and on in order, stopping
	 * at the first missing index. With alias.0 and alias.2 set, for example, only alias.0 is
	 * added.
	 */
	private void setUpAliases(Host host, String hostName)
	{
		boolean endAliasList = false;
		int i = 0;
		while (!endAliasList)
		{
			String propertyName = buildAliasPropertyName(hostName, i);
			String alias = PluginProperties.getString(propertyName);
			if (alias != null)
			{
				host.addAlias(alias);
			}
			else
			{
				endAliasList = true;
			}
			i++;
		}
	}

	private String buildAliasPropertyName(String hostName, int index)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("bw.plugin.http.server.host.");
		sb.append(hostName);
		sb.append(".alias.");
		sb.append(String.valueOf(index));

		return sb.toString();
	}

	private void setUpMessagesLogger(Context context)
	{
		// Only the text true, in any case, turns debugging on; RequestDumperFilter is then mapped
		// to every URL of the context, so each request is logged.
		String debugStr = PluginProperties.getString("bw.plugin.http.server.debug", "false");
		boolean debug = Boolean.valueOf(debugStr);
		if (debug)
		{
			{
				FilterDef filterDef = new FilterDef();
				filterDef.setFilterName(RequestDumperFilter.class.getSimpleName());
				filterDef.setFilterClass(RequestDumperFilter.class.getName());
				context.addFilterDef(filterDef);

				FilterMap map = new FilterMap();
				map.setFilterName(RequestDumperFilter.class.getSimpleName());
				map.addURLPattern("/*");

				context.addFilterMap(map);
			}
		}
	}
}
