package com.tibco.plugin.ftp;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Wraps one FTPClient per instance; the init methods create it only when none exists, and
 * closeConnection or destroyInterface clear it so the next init opens a new one.
 */
public class FTPTransport {

    static final ExpandedName sharedUserDataName = ExpandedName.makeName("SharedUserData");
    
    // Connection Error Fault
    static final ExpandedName connectionErrorExceptionName =
		ExpandedName.makeName("ConnectionErrorException");
    
    static final ExpandedName msgName = ExpandedName.makeName("Msg");
    static final ExpandedName msgCodeName = ExpandedName.makeName("MsgCode");
    static final ExpandedName fireWallName = ExpandedName.makeName("FireWall");
    static final ExpandedName proxyHostName = ExpandedName.makeName("ProxyHost");
    static final ExpandedName proxyPortName = ExpandedName.makeName("ProxyPort");
    static final ExpandedName proxyUserNameName = ExpandedName.makeName("ProxyUserName");
    static final ExpandedName proxyPasswordName = ExpandedName.makeName("ProxyPassword");

    // Command Execution Exception
    static final ExpandedName commandExecutionExceptionName =
        ExpandedName.makeName("CommandExecutionException");
    
    // FTP connection mode.
    static final ExpandedName modeName = ExpandedName.makeName("Mode");
    
    // useSsl field
    public static final ExpandedName XUSESSL = ExpandedName.makeName("useSsl");
    
    static final ExpandedName logoutName = ExpandedName.makeName("logout");
    
    ///////////////////////////////////////////////////////////////////
    // Shared user data names
    static final ExpandedName hostName = ExpandedName.makeName("Host");
    static final ExpandedName portName = ExpandedName.makeName("Port");
    static final ExpandedName userNameName = ExpandedName.makeName("UserName");
    static final ExpandedName passwordName = ExpandedName.makeName("Password");
    static final ExpandedName timeoutName = ExpandedName.makeName("Timeout");

    // FTPClient used for client transport services.
    private FTPClient ftpClient = null;
    /**
     * Only ever set here; nothing in this class reads or updates it.
     */
    public boolean isTimedOut = false;

    public static String tMsg;

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    public FTPTransport() {
	super();
    }

    // ----------------------------------------------------------------------
    // testSimpleConnection
    // ----------------------------------------------------------------------
    /**
     * Test a simple connection to an FTP host. Open a connection to the specified
     * host then close this connection.
     * @param		host - Name of host to login to
     * @param		port - Port host is listening on
     * @param		timeout - Host connection timeout
     * @param		userName - UserName to login with
     * @param		password - Password to login with
     * @param		debug - Enable FTPClient debugging.
     */
    public String testSimpleConnection(
	String  host,
	int     port,
	int     timeout,
	String  userName,
	String  password,
	boolean debug)
	throws IOException, FTPException {

	String sysType = "";
	// Uses a local client, not the ftpClient field, so this test neither reuses nor disturbs the
	// instance's open connection.
	FTPClient simpleClient = new FTPClient(host, port, timeout);
	simpleClient.debugResponses(debug);
	simpleClient.login(userName, password);
	sysType = simpleClient.system();
	// If login or system() throws, quit is skipped and the socket stays open until the client is
	// collected.
	simpleClient.quit();
	simpleClient = null;
	return FTPException.getMessage("BW-FTP-100006", new Object[] {sysType});
    }
    
    // ----------------------------------------------------------------------
    // testSimpleSecureConnection
    // ----------------------------------------------------------------------
    /**
     * Test a secure simple SSL FTP connection. Open a connection to the specified
     * host then close this connection.
     * @param		config - SharedUserData config node.
     * @param		registry - repository agent.
     * @param		host - Name of host to login to
     * @param		port - Port host is listening on
     * @param		timeout - Host connection timeout
     * @param		userName - UserName to login with
     * @param		password - Password to login with
     * @param		debug - Enable FTPClient debugging.
     */
    public String testSimpleSecureConnection(
	XiNode      config,
	RepoAgent    registry,
	String      host,
	int         port,
        int         timeout,
	String      userName,
	String      password,
        boolean     debug) 
	throws IOException, FTPException {

	String sysType = "";
        FTPSSLConfiguration sslConfig = new FTPSSLConfiguration(host, null, config, registry);

	// Returns at once without connecting when ftpClient already exists, so system() and quit then
	// act on that existing connection, which is closed and dropped afterwards.
	initSimpleSecureConnection(sslConfig, host, port, timeout, userName, password, debug);

	sysType = ftpClient.system();

	ftpClient.quit();
	// Clearing the field lets the next init call open a new connection instead of returning early
	// on a closed one.
	ftpClient = null;

	return FTPException.getMessage("BW-FTP-100006", new Object[] {sysType});
    }

    // ----------------------------------------------------------------------
    // helpRemoteCommands
    // ----------------------------------------------------------------------
    /**
     * Return a list of available FTP commands supported by the remote server.
     * The list of commands is returned in a string vector.
     * @param		config - SharedUserData config node.
     * @param		registry - repository agent.
     * @param		host - Name of host to login to
     * @param		port - Port host is listening on
     * @param		userName - UserName to login with
     * @param		password - Password to login with
     * @return		list of supported FTP commands.
     */
    public Vector helpRemoteCommands(
	XiNode      config,
	RepoAgent    registry,
	String      host,
	int         port,
	int         timeout,
	String      userName,
	String      password,
        boolean debug)
	throws IOException, FTPException {

	String systemType = "";
	Vector remoteCommands = null;
        FTPSSLConfiguration sslConfig = new FTPSSLConfiguration(host, null, config, registry);

	// Like the secure test, this reuses any existing ftpClient and always ends by quitting it in
	// the finally block, even when listing the commands fails.
	initSimpleSecureConnection(sslConfig, host, port, timeout, userName, password, debug);
	ftpClient.setType(FTPTransferType.ASCII);
	systemType = ftpClient.system();

	// Both catches rethrow with a "sysHelpCommands" prefix, keeping only the message text; the
	// original stack trace is not chained.
	try { remoteCommands = ftpClient.remoteCommands();}
	catch(IOException error) { throw new IOException("sysHelpCommands IOException: " + error.getMessage()); }
	catch(FTPException error) { throw new FTPException("sysHelpCommands FTPException: " + error.getMessage()); }
	finally {
	    ftpClient.quit();
	    ftpClient = null;
	}

	return remoteCommands;
    }

    // ----------------------------------------------------------------------
    // helpRemoteCommands
    // ----------------------------------------------------------------------
    /**
     * Same as helpRemoteCommands(...) except a secure connection is not 
     * established.
     * Return a list of available FTP commands supported by the remote server.
     * The list of commands is returned in a string vector.
     * @param		host - Name of host to login to
     * @param		port - Port host is listening on
     * @param		userName - UserName to login with
     * @param		password - Password to login with
     * @return		list of supported FTP commands.
     */
    public Vector helpRemoteCommands(
	String  host,
        int     port,
	int     timeout,
	String  userName,
	String  password,
	boolean debug) 
	throws IOException, FTPException {

	String systemType = "";
	Vector remoteCommands = null;

	// Uses a local client, so the instance's ftpClient is left untouched; here quit in the finally
	// block covers only the command listing, not login or system().
	FTPClient simpleClient = new FTPClient(host, port, timeout);
	simpleClient.debugResponses(debug);
	simpleClient.login(userName, password);
	simpleClient.setType(FTPTransferType.ASCII);
	systemType = simpleClient.system();

	try { remoteCommands = simpleClient.remoteCommands();}
	catch(IOException error) { throw new IOException("sysHelpCommands IOException: " + error.getMessage()); }
	catch(FTPException error) { throw new FTPException("sysHelpCommands FTPException: " + error.getMessage()); }
	finally {
	    simpleClient.quit();
	    simpleClient = null;
	}
	return remoteCommands;
    }
    
    // ----------------------------------------------------------------------
    // testProxyConnection
    // ----------------------------------------------------------------------
    /**
     * Test a proxy connection. Open a connection to the specified
     * host then close this connection.
     * @param		host - Name of host to login to.
     * @param		port - Port host is listening on.
     * @param		timeout - Host connection timeout.
     * @param		userName - UserName to login with.
     * @param		password - Password to login with.
     * @param		proxyHost - proxy host name.
     * @param		proxyPort - proxy port. 
     * @param		proxyUserName - user name. 
     * @param		proxyPassword - proxy password.
     * @param		debug - Enable FTPClient debugging.
     */
    public String testProxyConnection(
	String  host,
	int     port,
	int     timeout,
	String  userName,
	String  password,
	String  proxyHost,
	String  proxyPort,
	String  proxyUserName,
	String  proxyPassword,
	boolean debug)
	throws IOException, FTPException {

	String sysType = "";
	// proxyPort arrives as text; a non-numeric value throws NumberFormatException before any
	// connection is attempted.
	int intProxyPort = new Integer(proxyPort).intValue();

	// This proxy client is replaced two lines below without being used or quit, so the login and
	// system() calls that follow go straight to host, not through the proxy.
	FTPClient proxyClient = new FTPClient(proxyHost, intProxyPort, host, port, timeout,
					      userName, password, proxyUserName, proxyPassword);

	proxyClient = new FTPClient(host, port, timeout);
	proxyClient.debugResponses(debug);
	proxyClient.login(userName, password);
	sysType = proxyClient.system();
	proxyClient.quit();
	proxyClient = null;

	return FTPException.getMessage("BW-FTP-100006", new Object[] {sysType});
    }

    // ----------------------------------------------------------------------
    // stringFromInputOrConfig
    // ----------------------------------------------------------------------
    /**
     * Search the config and input nodes for the element defined by its name.
     * @value config - User data config node.
     * @value input - Activity input node.
     */
    public static String getStringFromInputOrConfig(
	String config_name,
	XiNode input,
	XiNode config) {

	ExpandedName name = ExpandedName.makeName(config_name);
	// An input value wins; a null or zero-length input string falls back to the config value,
	// which may itself be null.
	String	value = XiChild.getString(input, name);

	if (value == null || value.length() == 0)
	    value = XiChild.getString(config, name);

	return value;
    }
    
    // ----------------------------------------------------------------------
    // intFromInputOrConfig
    // ----------------------------------------------------------------------
    /**
     * Search the config and input nodes for the element defined by its name.
     * @value config - User data config node.
     * @value input - Activity input node.
     */
    public static int getIntFromInputOrConfig(
	String config_name,
	XiNode input,
	XiNode config) {

	String value = getStringFromInputOrConfig(config_name, input, config);

	// Missing or empty values give 0; any other non-numeric text makes parseInt throw
	// NumberFormatException.
	if (value != null && value.length() > 0)
	    return Integer.parseInt(value);

	return 0;
    }

    // ----------------------------------------------------------------------
    // makeConnectionKey
    // ----------------------------------------------------------------------
    /**
     * Create a connection key from the host, port, username and password.
     */
    public static String makeConnectionKey(
        XiNode config,
	XiNode input) {

	String host = XiChild.getString(config, hostName);

	if (host == null) {
	    host = XiChild.getString(input, hostName);
	}
	
	// When host is null, InetAddress resolves the local host, so the key then uses the local
	// machine name.
	try {
	    InetAddress address = InetAddress.getByName(host);
	    // Normalising to the resolved host name makes aliases of the same machine give the same
	    // key; an unresolved name keeps the original text.
	    host = address.getHostName();
	} catch (UnknownHostException e) {
	    // eat this exception, the existing host string
	    // will be used instead.
    }

	String portStr = XiChild.getString(config, portName);

	if (portStr == null) {
	    portStr = XiChild.getString(input, portName);
	}

	String userName = XiChild.getString(config, userNameName);
	if (userName == null) {
	    userName = XiChild.getString(input, userNameName);
	}

	String password = XiChild.getString(config, passwordName);
	if (password == null) {
	    password = XiChild.getString(input, passwordName);
	}

	// Key shape is host-port-user-password, for example "ftp.example.org-21-joe-secret"; missing
	// parts appear as "null". Because parts are joined by "-", a value containing "-" can make two
	// different inputs give the same key.
	StringBuffer buff = new StringBuffer();
	buff.append(host);
	buff.append("-");
	buff.append(portStr);
	buff.append("-");
	buff.append(userName);
	buff.append("-");
	buff.append(password);

	// Proxy fields extend the key only when the input FireWall flag is true, and are read from
	// input alone; absent ones become empty strings, e.g. "...-secret-proxy-8080--".
	boolean hasFireWall = XiChild.getBoolean(input, fireWallName, false);
	if (!hasFireWall) {
		return buff.toString();
	}

	String proxyHost = XiChild.getString(input, proxyHostName);
	if (proxyHost == null)
	    proxyHost = "";
	String proxyPort = XiChild.getString(input, proxyPortName);
	if (proxyPort == null)
	    proxyPort = "";
	String proxyUserName = 	XiChild.getString(input, proxyUserNameName);
	if (proxyUserName == null)
	    proxyUserName = "";
	String proxyPassword = XiChild.getString(input, proxyPasswordName);
	if (proxyPassword == null)
	    proxyPassword = "";

	buff.append("-");
	buff.append(proxyHost);
	buff.append("-");
	buff.append(proxyPort);
	buff.append("-");
	buff.append(proxyUserName);
	buff.append("-");
	buff.append(proxyPassword);

	return buff.toString();
    }
    /**
     * Check if input data was provided to the activity.
     * @value input - activity input pin received.
     */
    public static boolean inputDataProvided(XiNode input) {

	String host = XiChild.getString(input, hostName);
	String port = XiChild.getString(input, portName);
	String userName = XiChild.getString(input, userNameName);
	String password = XiChild.getString(input, passwordName);
	
	// True as soon as any one of the four connection fields is present in the input, even if the
	// others are missing.
	if ((host != null)
	    || (port != null)
	    || (userName != null)
	    || (password != null))
	    return true;
	else
	    return false;
    }
    // ----------------------------------------------------------------------
    // initConnection
    // ----------------------------------------------------------------------
    /**
     * Initialize the FTPClient connection object.
     */
    public void initConnection(
        XiNode      input,
        XiNode      pluginData,
        XiNode      userData,
        RepoAgent   registry,
	ActivityContext container,
	boolean	    restartedConn)
	throws IOException, FTPException {

        // An existing connection that does not go through a proxy is reused.
        if((ftpClient != null) && (!ftpClient.connectedToProxy())) {
            return;
        }
	
	String tHost = getStringFromInputOrConfig("Host", input, pluginData);
	int    tPort = getIntFromInputOrConfig("Port", input, pluginData);
	String tUname= getStringFromInputOrConfig("UserName", input, pluginData);
	String tpwd=getStringFromInputOrConfig("Password", input, pluginData);
	
	// Values that fail to decrypt keep the original string, so plain-text passwords still work.
	if(tpwd!=null){
	    try{
	        char[] decryptedArr = ObfuscationEngine.decrypt(tpwd);
	        tpwd = new String(decryptedArr);
	    }catch (AXSecurityException e) {
	    }         
	}

	int tTimeOut=     getIntFromInputOrConfig("Timeout", input, pluginData);
	// A Timeout in userData overrides the input/plugin value; tTimeOut is used only when userData
	// has none.
	int timeOut = XiChild.getInt(userData, timeoutName, tTimeOut);

	boolean debug = false;

        // SSL takes priority over both firewall settings; the firewall paths are taken only when
        // restartedConn is true, otherwise a direct connection is made.
        if (XiChild.getBoolean(pluginData, XUSESSL, false)) {
            FTPSSLConfiguration sslConfig = new FTPSSLConfiguration(tHost, container, pluginData, registry);
            initSimpleSecureConnection(sslConfig, tHost, tPort, timeOut, tUname, tpwd, debug);
        }
        else if (XiChild.getBoolean(pluginData, fireWallName, false) && restartedConn) {
	    initFirewallConnection(
		XiChild.getString(pluginData, proxyHostName),
		XiChild.getInt(pluginData, proxyPortName, 8080),
		tHost,
		tPort,
		timeOut,
		tUname,
		tpwd,
		XiChild.getString(pluginData, proxyUserNameName),
		XiChild.getString(pluginData, proxyPasswordName),
		debug);
        } 
	else if (XiChild.getBoolean(userData, fireWallName, false) && restartedConn) {
	    // The userData firewall path sends no proxy credentials.
	    initFirewallConnection(
		XiChild.getString(userData, proxyHostName),
		XiChild.getInt(userData, proxyPortName, 8080),
		tHost,
		tPort,
		timeOut,
		tUname,
		tpwd,
		null,
		null,
		debug);
	}
        else {
	    initSimpleConnection(tHost, tPort, tUname, tpwd, timeOut, debug);
	}
	
        // Any mode other than exactly "Active" keeps the client's default connect mode.
        String mode = XiChild.getString(pluginData, modeName);
        if ((mode != null) && mode.equals("Active")) {
            ftpClient.setConnectMode(FTPConnectMode.ACTIVE);            
        }
    }

    // ----------------------------------------------------------------------
    //  initSimpleConnection
    // ----------------------------------------------------------------------
    /**
     * Open a simple connection to a remote ftp host.
     * @param		host - Name of host to login to.
     * @param		port - Port host is listening on.
     * @param		userName - UserName to login with.
     * @param		password - Password to login with.
     * @param		timeout - FTP socket connection timeout.
     * @param		debug - if true FTPClient debugging will be turned on.
     */
    public void initSimpleConnection(
            String  host,
            int     port,
            String  userName,
            String  password,
            int     timeout,
            boolean debug) throws IOException, FTPException {

        // Does nothing while a client exists, so host, credentials and debug passed here are
        // ignored until closeConnection or destroyInterface clears the field.
        if (ftpClient != null) {
            return;
        }

        ftpClient = new FTPClient(host, port, timeout);
        ftpClient.debugResponses(debug);
        ftpClient.login(userName, password);
    }

    // ----------------------------------------------------------------------
    // initSimpleSecureConnection
    // ----------------------------------------------------------------------
    /**
     * Open a simple secure connection to a remote ftp host.
     * @param	sslConfig - SSL configuration object.
     * @param	host - Name of host to login to.
     * @param	port - Port host is listening on.
     * @param	userName - UserName to login with.
     * @param	password - Password to login with.
     * @param	timeout - FTP socket connection timeout.
     * @param	debug - if true FTPClient debugging will be turned on.
     */
    public void initSimpleSecureConnection(
            FTPSSLConfiguration sslConfig,
            String  host,
            int     port,
            int     timeout,
            String  userName,
            String  password,
            boolean debug) 
	throws IOException, FTPException {

        // Same early return as initSimpleConnection: an existing client, secure or not, is kept as
        // is.
        if (ftpClient != null) {
            return;
        }

        ftpClient = new FTPClient(sslConfig, host, port, timeout);
        ftpClient.debugResponses(debug);
        ftpClient.login(userName, password);
    }

    /**
     * Open a firewall connection to a remote ftp host.
     * @param		proxyHost - Name of host to login to.
     * @param		proxyPort - Port host is listening on.
     * @param		host - FTP host name.
     * @param		port - Port host is listening on.
     * @param		userName - UserName to login with.
     * @param		password - Password to login with.
     * @param		timeout - FTP socket connection timeout.
     * @param		proxyUserName - proxy user name.
     * @param		proxyPassword - proxy password.
     * @param		debug - Enable FTPClient debugging if true.
     */
    public void initFirewallConnection(
	String  proxyHost,
        int     proxyPort,
	String  host,
	int     port,
	int     timeout,
	String  userName,
	String  password,
	String  proxyUserName,
	String  proxyPassword,
	boolean debug) 
	throws IOException, FTPException {

	// Unlike the other init methods this always replaces ftpClient, and no login call follows
	// here.
	ftpClient = new FTPClient(proxyHost, proxyPort, host, port, timeout, userName,
				  password, proxyUserName, proxyPassword);
	ftpClient.debugResponses(debug);
    }

    
    // ----------------------------------------------------------------------
    // closeConnection
    // ----------------------------------------------------------------------
    /**
     * Close the open FTP connection (if any).
     */
    public void closeConnection() throws FTPException {

        if (ftpClient != null) {
	    // If quit throws, ftpClient is not cleared, so later init calls keep returning early on
	    // that failed client.
	    ftpClient.quit();
	    ftpClient = null;
        }
    }

    // ----------------------------------------------------------------------
    // getSharedConnection
    // ----------------------------------------------------------------------
    /**
     * Return the config node of the shared user data resource named in the
     * input, with global variables resolved and passwords decrypted.
     * @param		input - input parameters
     * @param		registry - connection to the shared repository.
     * @return		the resolved config node.
     */
    public static XiNode getSharedConnection(
	XiNode      input,
	RepoAgent    registry) throws ActivityException {

	XiNode config = null;
	String sharedName = XiChild.getString(input, sharedUserDataName);

	try { 
	    ObjectProvider sharedObjectProvider = registry.getObjectProvider();

	    // Make sure we have access to the shared user data object.
	        try {
	        // A NotAllowedException here is ignored, and getObject below is still tried.
	        sharedObjectProvider.registerFactory(
		    "sharedFTP", 
		    XiNode.class.getName(),
                    new SharedResourceObjectFactory(),
                    false);
	    } catch (NotAllowedException iex) {
	    }

	    // Retrieve the shared object from the repository. 
	    config = (XiNode) sharedObjectProvider.getObject(registry.getRepoURI(sharedName), XiNode.class,
							     false);
	} catch (java.lang.Exception e) {
	    // Any failure while registering or fetching the shared resource is reported as this single
	    // error; the underlying exception is not carried along.
	    throw new FTPException("BW-FTP-100014");
	}

	
	// Global variables are resolved before decryption, so an encrypted password held in a global
	// variable is decrypted as well.
	XiNode configNode = XiChild.getChild(config, ExpandedName.makeName("config"));
         RepoAgent amap = registry;
         ObjectProvider objectRepo = amap.getObjectProvider();
         String projectName = objectRepo.getProjectId(amap.getVFileFactory());
         configNode = GlobalVariablesUtils.resolveGlobalVariables(configNode, objectRepo, projectName);

        String password = XiChild.getString(configNode, passwordName);

        // Decrypted values are written back into the returned node; undecryptable ones are kept as
        // given.
        if (password != null) {
            try {
                char[] decrypts = ObfuscationEngine.decrypt(password);
                String decryptedPwd = new String(decrypts);
                password = decryptedPwd;
            } catch (AXSecurityException axse) {
            }
            XiChild.setString(configNode, passwordName, password);
        }

        password = XiChild.getString(configNode, proxyPasswordName);
        if (password != null) {
            try {
                char[] decryption = ObfuscationEngine.decrypt(password);
                String decryptedPwd = new String(decryption);
                password = decryptedPwd;
            } catch (AXSecurityException axse) {
            }
            XiChild.setString(configNode, proxyPasswordName, password);
        }

	return configNode;
    }

    // ----------------------------------------------------------------------
    // ftpPwd
    // ----------------------------------------------------------------------
    /**
     * Retrieve the current working directory name.
     * @return		the current working directory name.
     */
    public String ftpPwd() throws IOException, FTPException {
   	 
   	// The transfer type is set to ASCII before every control command below, leaving the connection
   	// in ASCII for any later transfer that does not set its own type.
   	ftpClient.setType(FTPTransferType.ASCII);
      
   	return ftpClient.pwd();
    }

    // ----------------------------------------------------------------------
    // ftpSyST
    // ----------------------------------------------------------------------
    /**
     * Issue the SYST command. This is used by the FTP service to determine
     * what type of system it is connecting to.
     */
    public String ftpSyST() throws IOException, FTPException {
   	 
   	ftpClient.setType(FTPTransferType.ASCII);
 
   	return ftpClient.sysType();
    }

    // ----------------------------------------------------------------------
    // ftpSite
    // ----------------------------------------------------------------------
    /**
     * Issue a SITE command with the given parameters.
     */
    public boolean ftpSite(String par_para) throws IOException, FTPException {
    	ftpClient.setType(FTPTransferType.ASCII);

    	return ftpClient.site(par_para);
    }

    // ----------------------------------------------------------------------
    //  ftpQuote
    // ----------------------------------------------------------------------
    /**
     * Issue a FTP command with variable length replay code setup.
     * @param		strCommand - FTP command name.
     * @param		strArgs - string array of command arguments.
     * @param		replay_arg - if true process replay arguments, built
     *			         from the reply strings returned from the file server.
     * @param		exp_res_len - expected reply string length.
     * @return 		Vector containing replay strings - see arguments.
     * @exception	IOException
     * @exception	FTPException
     */
    public Vector ftpQuote(String strCommand, String[] strArgs, boolean replay_arg, int exp_res_len) throws IOException, FTPException {
   	 
   	ftpClient.setType(FTPTransferType.ASCII);

   	return ftpClient.quote(strCommand, strArgs, replay_arg, exp_res_len);
    }

    // ----------------------------------------------------------------------
    // ftpRmD
    // ----------------------------------------------------------------------
    /**
     * Remove a directory in the applicable remote working directory.
     * @param		strDirName - directory name.
     * @exception	FTPException
     */
    public void ftpRmD(String strDirName) throws IOException, FTPException {

   	ftpClient.setType(FTPTransferType.ASCII);
 
   	ftpClient.rmdir(strDirName);
    }

    // ----------------------------------------------------------------------
    // ftpCwd
    // ----------------------------------------------------------------------
    /**
     * Change the current working directory on the FTP server.
     * @param		strDirName - directory name.
     * @exception	IOException
     * @exception	FTPException
     */
    public void ftpCwd(String strDirName) throws IOException, FTPException {
   	 
   	ftpClient.setType(FTPTransferType.ASCII);

   	ftpClient.chdir(strDirName);
    }

    // ----------------------------------------------------------------------
    // ftpDir
    // ----------------------------------------------------------------------
    /**
     * Retrieve the listing of an ftp directory.
     * @param		dataSetName - Directory name to retrieve data from, if null
     *			     use the current working directory.
     * @param		fileFilter - filter passed to the listing, empty if null.
     * @param		getlongList - if true request the long listing.
     * @return		Vector of listing entries.
     * @exception	IOException
     * @exception	FTPException
     */
    public Vector ftpDir(String dataSetName, String fileFilter, boolean getlongList)
	throws IOException, FTPException {

    	ftpClient.setType(FTPTransferType.ASCII);

    	// sysType and pwd are read before any chdir so the original directory can be restored
    	// after listing.
    	String sysType = ftpClient.sysType();
    	String currentDirectory = ftpClient.pwd();
    	
    	if (dataSetName != null)
    		ftpClient.chdir(dataSetName);
    	
    	if (fileFilter == null) 
    		fileFilter = "";
    	
    	Vector  listings = null;

    	// For MVSOS390 long listings the first entry is dropped, and the directory is changed
    	// back as in the other branch.
    	if (sysType.equals("MVSOS390") && getlongList) {

    		// removeElementAt(0) throws ArrayIndexOutOfBoundsException if this listing comes back
    		// empty.
    		listings = ftpClient.list(sysType, fileFilter, true);   	

    		listings.removeElementAt(0);

    		if (dataSetName != null)
    			ftpClient.chdir(currentDirectory);
    	} else {

    		listings = ftpClient.list(sysType, fileFilter, getlongList);

    		// If another directory was listed, change back to the previous
    		// working directory.

    		if (dataSetName != null)
    			ftpClient.chdir(currentDirectory);
    	}

   	return listings;
    }

    // ----------------------------------------------------------------------
    // ftpGetFileAsFile
    // ----------------------------------------------------------------------
    /**
     * Set the FTPClient mode and retrieve a remote file into a local file,
     *  and return a list of messages from the FTP server.
     * @param		strFileName - local file to save to.
     * @param		remote_file_path - remote file to retrieve.
     * @param		type - file transfer mode.
     * @param		blocks - not used.
     * @param		unique - generate a unique file name.
     * @param		countFlag - passed on to the client.
     * @return		list of server messages
     */
    public ArrayList ftpGetFileAsFile(String strFileName, String remote_file_path,
	boolean type, int blocks, boolean unique, String countFlag) throws IOException, FTPException {

	if (ftpClient == null) {
	    throw new FTPException("BW-FTP-100007", "ftpGetFileAsFile()");
	}

        // Proxy connections need setTypeProxy; getFileAsFile is the only transfer here that sets
        // the type on a proxy, while the others leave it unchanged.
        if (!ftpClient.connectedToProxy()) {
	    ftpClient.setType(type);
        }
        else {
            ftpClient.setTypeProxy(type); 
        }

	return ftpClient.getToLocalFile(remote_file_path, strFileName, unique, countFlag);
    }

    /**
     * Throws when no connection is open; on direct connections forces BINARY before reading.
     */
    public byte[] getBytes(String file, int opts, boolean isNamed,
	String countFlag) throws IOException, FTPException, FTPException {

	if (ftpClient == null) {
	    throw new FTPException("BW-FTP-100007", "getBytes()");
	}

        if (!ftpClient.connectedToProxy()) {
            ftpClient.setType(FTPTransferType.BINARY);
        }
	return ftpClient.getBinaryByteArray(file, isNamed, countFlag, true);
    }

    public String getString(String file_name, String encoding, boolean not_used, String count_flag)
	throws IOException, FTPException, FTPException {

	if (ftpClient == null) {
	    throw new FTPException("BW-FTP-100007", "getString()");
	}

        if (!ftpClient.connectedToProxy()) {
	    ftpClient.setType(FTPTransferType.ASCII);
        }
	return ftpClient.getString(file_name, encoding, not_used, count_flag);
    }

    // ----------------------------------------------------------------------
    // ftpPutFileAsFile
    // ----------------------------------------------------------------------
    /**
     * Set the FTPClient mode and send a local file to the server,
     *  and return a list of messages from the FTP server.
     * @param		local_file - file to send.
     * @param		remote_file - path of where to save the file.
     * @param		type - file transfer mode.
     * @param		isnamed - if true send as a named file.
     * @param		blocks - not used.
     * @param		index - passed on to the client.
     * @param		encoding - passed on to the client.
     * @return		list of server messages
     */
    public ArrayList ftpPutFileAsFile(String local_file, String remote_file,
	boolean type, boolean isnamed, int blocks, boolean index, String encoding)
	throws IOException, FTPException {

	if (ftpClient == null) {
	    throw new FTPException("BW-FTP-100007", "ftpPutFileAsFile()");
	}

        if (!ftpClient.connectedToProxy()) {
	    ftpClient.setType(type);
        }
	return ftpClient.putLocalFile(local_file, remote_file, isnamed, index, encoding);
    }

    public void putBytes(byte[] bytes, String file_name, boolean type,
	int not_used, boolean isnamed, String count_flag) throws IOException, FTPException {
	if (ftpClient == null) {
	    throw new FTPException("BW-FTP-100007", "putBytes()");
	}
        if (!ftpClient.connectedToProxy()) {
	    ftpClient.setType(FTPTransferType.BINARY);
        }

	// The type argument only reaches the client call; the transfer type set here is always BINARY.
	ftpClient.putBinaryByteArray(bytes, file_name, type, isnamed, count_flag, true);
    }

    public void putString(String data, String file_name, String encoding,
	boolean type, int not_used, boolean isnamed, String count_flag) throws IOException, FTPException {

	if (ftpClient == null) {
	    throw new FTPException("BW-FTP-100007", "putString()");
	}

        if (!ftpClient.connectedToProxy()) {
	    ftpClient.setType(FTPTransferType.ASCII);
        }
	ftpClient.putString(data, file_name, encoding, type, isnamed, count_flag);
    }

    // ----------------------------------------
    // cancelSimpleConnection
    // ----------------------------------------
    public void cancelSimpleConnection() throws IOException, FTPException {

	// Leaves ftpClient set, so it must still be closed or destroyed afterwards.
	if (ftpClient != null) {
	    ftpClient.cancel();
	}
    }

    /**
     * Drops the client without quit, leaving any server session open.
     */
    public void destroyInterface() {
	ftpClient = null;
    }

    // ----------------------------------------------------------------------
    // ftpDelete
    // ----------------------------------------------------------------------
    /**
     * Remove the specified file.
     * @param		strFileName - name of file to remove.
     * @exception	IOException
     * @exception	FTPException
     */
    public void ftpDel(String strFileName) throws IOException, FTPException {

   	ftpClient.setType(FTPTransferType.ASCII);
  
   	ftpClient.delete(strFileName);
    }

    // ----------------------------------------------------------------------
    // ftpRename
    // ----------------------------------------------------------------------
    /**
     * Rename the specified file or directory.
     * @param		strFileName - name of file to rename.
     * @param		strNewFileName - new file name.
     * @exception	IOException
     * @exception	FTPException
     */
    public void ftpRen(String strFileName, String strNewFileName)
	throws IOException, FTPException {

   	ftpClient.setType(FTPTransferType.ASCII);
 
   	ftpClient.rename(strFileName, strNewFileName);
    }

    // ----------------------------------------------------------------------
    // ftpMakeDirectory
    // ----------------------------------------------------------------------
    /**
     * Create a directory in the applicable remote working directory.
     * @param strDirName - directory name to be created
     * @exception IOException
     * @exception FTPException
     */
     public void ftpMkD(String strDirName) throws IOException, FTPException {

	ftpClient.setType(FTPTransferType.ASCII);

	ftpClient.mkdir(strDirName);
     }

}
