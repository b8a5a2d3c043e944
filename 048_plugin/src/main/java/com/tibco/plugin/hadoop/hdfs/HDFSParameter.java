/*
 * Carries the settings of one WebHDFS call and turns them into request URLs: connection details
 * (server URL, user, password, SSL stores, Kerberos or Azure Data Lake client credentials), a
 * retry policy, and the options of a single file operation. Each constructor picks one connection
 * style. Callers then fill the operation fields through setters. Every URL builder and
 * getHost/getPort read activeURL rather than serverURL, so activeURL must be set first unless the
 * Data Lake constructor already did it. Each builder joins activeURL, the "/webhdfs/v1" prefix, a
 * path resolved against the user's home when relative, and an op query carrying only the options
 * that are set.
 */
package com.tibco.plugin.hadoop.hdfs;

import com.tibco.plugin.hadoop.BigDataConstants;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.sharedresource.HDFSConnectionResource;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.plugin.hadoop.sharedresources.HcatalogConnection;

import java.io.InputStream;
import java.net.URI;

public class HDFSParameter
implements BigDataConstants
{
/**
 * Address given at construction; the URL builders and getHost/getPort never read it and use
 * activeURL instead.
 */
private String serverURL;
private String userName;
/**
 * Null unless the HcatalogConnection constructor or setKerberosParameter supplies one.
 */
private KerberosParameter kerberosParameter;
/**
 * Address the requests are built against. Every constructor but the Data Lake one leaves it null
 * until setActiveURL is called. If it is still null, the builders emit text starting
 * "null/webhdfs/v1" and getHost/getPort throw.
 */
private String activeURL;
private String password;
private String HDFSUrlType;
/**
 * The SSL flag, password and store settings are only read through getters; no URL builder here
 * adds them. The scheme of each URL comes from activeURL alone.
 */
private boolean isSSL;
private String keystore;
private String keyStorePassword;
private String truststore;
private String trustStorePassword;
private String dataLakeName;
private String authenticationType;
private String directoryTenantID;
private String applicationClientID;
private String clientSecret;
private int tokenExpirationTime;
private boolean useTokenCache;
private String sharedResourceName;
/**
 * Most constructors set 3 retries with intervals {3, 4, 5}. The getter hands out the stored array
 * itself, so changes made through it alter this object.
 */
private int retryCount;
private int[] retryInterval;
private boolean overwrite;
/**
 * Optional CREATE/APPEND/OPEN options. A value of zero or below, which is the default, keeps the
 * parameter out of the query string.
 */
private long blocksize;
private short replication;
private String permission;
private int buffersize;
private long offset;
private long length;
/**
 * Always sent on DELETE, as true or false.
 */
private boolean recursive;
/**
 * Each path counts as relative or absolute according to HDFSUtils.isRelativedPath. Every builder
 * uses the EncodeUtils form except getHdfs2LocalURIFromRoot.
 */
private String srcFilePath;
private String destFilePath;
private String stringContent;
private byte[] binaryContent;
private InputStream writeFromObject;
private String writeType;

public boolean isUseTokenCache() {
    return this.useTokenCache;
  }
  
  public void setUseTokenCache(boolean useTokenCache) {
    this.useTokenCache = useTokenCache;
  }
  
  public String getDataLakeName() {
    return this.dataLakeName;
  }
  
  public void setDataLakeName(String dataLakeName) {
    this.dataLakeName = dataLakeName;
  }
  
  public String getDirectoryTenantID() {
    return this.directoryTenantID;
  }
  
  public void setDirectoryTenantID(String directoryTenantID) {
    this.directoryTenantID = directoryTenantID;
  }
  
  public String getApplicationClientID() {
    return this.applicationClientID;
  }
  
  public void setApplicationClientID(String applicationClientID) {
    this.applicationClientID = applicationClientID;
  }
  
  public String getClientSecret() {
    return this.clientSecret;
  }
  
  public void setClientSecret(String clientSecret) {
    this.clientSecret = clientSecret;
  }
  
  public int getTokenExpirationTime() {
    return this.tokenExpirationTime;
  }
  
  public void setTokenExpirationTime(int tokenExpirationTime) {
    this.tokenExpirationTime = tokenExpirationTime;
  }
  
  public boolean isSSL() {
    return this.isSSL;
  }
  
  public void setSSL(boolean isSSL) {
    this.isSSL = isSSL;
  }
  
  public String getKeystore() {
    return this.keystore;
  }
  
  public void setKeystore(String keystore) {
    this.keystore = keystore;
  }
  
  public String getKeyStorePassword() {
    return this.keyStorePassword;
  }
  
  public void setKeyStorePassword(String keyStorePassword) {
    this.keyStorePassword = keyStorePassword;
  }
  
  public String getTruststore() {
    return this.truststore;
  }
  
  public void setTruststore(String truststore) {
    this.truststore = truststore;
  }
  
  public String getTrustStorePassword() {
    return this.trustStorePassword;
  }
  
  public void setTrustStorePassword(String trustStorePassword) {
    this.trustStorePassword = trustStorePassword;
  }
  
  public String getHDFSUrlType() {
    return this.HDFSUrlType;
  }
  
  public void setHDFSUrlType(String hDFSUrlType) {
    this.HDFSUrlType = hDFSUrlType;
  }
  
  public String getPassword() {
    return this.password;
  }
  
  public void setPassword(String password) {
    this.password = password;
  }
  
  public int getRetryCount() {
    return this.retryCount;
  }
  
  public int[] getRetryInterval() {
    return this.retryInterval;
  }
  
  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  public void setRetryInterval(int[] retryInterval) {
    this.retryInterval = retryInterval;
  }
  
  public String getActiveURL() {
    return this.activeURL;
  }
  
  /**
   * Parses activeURL with java.net.URI, which throws on a null or malformed value.
   */
  public String getHost() throws Exception {
    URI ur = new URI(this.activeURL);
    return ur.getHost();
  }
  
  /**
   * java.net.URI returns -1 when the URL names no port.
   */
  public int getPort() throws Exception {
    URI ur = new URI(this.activeURL);
    return ur.getPort();
  }

  public void setActiveURL(String activeURL) {
    this.activeURL = activeURL;
  }
  
  /**
   * Sets only the address and the retry defaults; user, password and URL type stay null.
   */
  public HDFSParameter(String serverUrl) {
    this.serverURL = serverUrl;
    this.retryCount = 3;
    this.retryInterval = new int[] { 3, 4, 5 };
  }

  /**
   * The HDFS settings of the process-engine palette's HCatalog Connection (005_tibco): its WebHDFS
   * URL and user on a plain NameNode, Kerberos from its HDFS Connection.
   */
  public HDFSParameter(HcatalogConnection connection) throws Exception{
		serverURL = connection.getWebhdfsUrl();
		HDFSUrlType = "Namenode";
		userName = connection.getWebhdfsUserName();
		kerberosParameter = new KerberosParameter();
		// init copies the Kerberos settings of the linked HDFS connection into the new
		// KerberosParameter, which this object also keeps.
		init(connection.getHDFSConnection(), kerberosParameter);
	}

  private void init(HDFSConnectionResource connection, KerberosParameter kerberosParameter){
		// Boolean.parseBoolean yields true only for "true" in any letter case, so a missing or
		// different value turns Kerberos off.
		kerberosParameter.setEnableKerberos(Boolean.parseBoolean(connection.getValue("enableKerberos")));
		kerberosParameter.setKeyTab(connection.getValue("keytab"));
		kerberosParameter.setPrincipal(connection.getValue("kerberosPrincipal"));
		kerberosParameter.setUserName(connection.getValue("kerberosUserName"));
		kerberosParameter.setPassword(connection.getValue("kerberosPassword"));
	}

  public HDFSParameter(String serverUrl, String userName) {
    // Delegates with no password, URL type "Namenode" and SSL off.
    this(serverUrl, userName, null, "Namenode", false);
  }

  public HDFSParameter(String serverUrl, String userName, String password, String HDFSUrlType, boolean isSSL) {
    this.serverURL = serverUrl;
    this.userName = userName;
    this.password = password;
    this.HDFSUrlType = HDFSUrlType;
    this.isSSL = isSSL;
    this.retryCount = 3;
    this.retryInterval = new int[] { 3, 4, 5 };
  }

  public HDFSParameter(String dataLakeName, String authenticationType, String directoryTenantID, String applicationClientID, String clientSecret, int tokenExpirationTime, String HDFSUrlType, boolean useTokenCache, String sharedResourceName)
  {
    this.serverURL = ("https://" + dataLakeName + ".azuredatalakestore.net/");
    this.dataLakeName = dataLakeName;
    this.authenticationType = authenticationType;
    this.directoryTenantID = directoryTenantID;
    this.HDFSUrlType = HDFSUrlType;
    this.applicationClientID = applicationClientID;
    this.clientSecret = clientSecret;
    this.tokenExpirationTime = tokenExpirationTime;
    this.activeURL = this.serverURL;
    this.retryCount = 3;
    this.useTokenCache = useTokenCache;
    this.retryInterval = new int[] { 3, 4, 5 };
    this.sharedResourceName = sharedResourceName;
  }

  /**
   * Same as the five-argument constructor, plus the keystore and truststore values with their
   * passwords.
   */
  public HDFSParameter(String serverUrl, String userName, String password, String HDFSUrlType, boolean isSSL, String keystore, String keyStorePassword, String truststore, String trustStorePassword)
  {
    this.serverURL = serverUrl;
    this.userName = userName;
    this.password = password;
    this.HDFSUrlType = HDFSUrlType;
    this.isSSL = isSSL;
    this.keystore = keystore;
    this.keyStorePassword = keyStorePassword;
    this.truststore = truststore;
    this.trustStorePassword = trustStorePassword;
    this.retryCount = 3;
    this.retryInterval = new int[] { 3, 4, 5 };
  }
  
  public boolean isOverwrite() {
    return this.overwrite;
  }
  
  public void setOverwrite(boolean overwrite) {
    this.overwrite = overwrite;
  }
  
  public long getBlocksize() {
    return this.blocksize;
  }
  
  public void setBlocksize(long blocksize) {
    this.blocksize = blocksize;
  }
  
  public short getReplication() {
    return this.replication;
  }
  
  public void setReplication(short replication) {
    this.replication = replication;
  }
  
  public String getPermission() {
    return this.permission;
  }
  
  public void setPermission(String permission) {
    this.permission = permission;
  }
  
  public int getBuffersize() {
    return this.buffersize;
  }
  
  public void setBuffersize(int buffersize) {
    this.buffersize = buffersize;
  }
  
  public long getOffset() {
    return this.offset;
  }
  
  public void setOffset(long offset) {
    this.offset = offset;
  }
  
  public long getLength() {
    return this.length;
  }
  
  public void setLength(long length) {
    this.length = length;
  }
  
  public boolean isRecursive() {
    return this.recursive;
  }
  
  public void setRecursive(boolean recursive) {
    this.recursive = recursive;
  }

  public String getSrcFilePathEncoded()
  {
    // Encoding is left to EncodeUtils.
    return EncodeUtils.getEncodePath(this.srcFilePath);
  }

  public String getSrcFilePath() {
    return this.srcFilePath;
  }
  
  public void setSrcFilePath(String srcFilePath) {
    this.srcFilePath = srcFilePath;
  }
  
  public String getDestFilePath() {
    return this.destFilePath;
  }
  
  public String getDestFilePathEncoded() {
    return EncodeUtils.getEncodePath(this.destFilePath);
  }
  
  public void setDestFilePath(String destFilePath) {
    this.destFilePath = destFilePath;
  }
  
  public String getServerURL() {
    return this.serverURL;
  }
  
  public void setServerURL(String serverURL) {
    this.serverURL = serverURL;
  }
  
  public String getUserName() {
    return this.userName;
  }
  
  public void setUserName(String userName) {
    this.userName = userName;
  }
  
  public String getStringContent() {
    return this.stringContent;
  }
  
  public void setStringContent(String stringContent) {
    this.stringContent = stringContent;
  }
  
  public byte[] getBinaryContent() {
    return this.binaryContent;
  }
  
  public void setBinaryContent(byte[] binaryContent) {
    this.binaryContent = binaryContent;
  }

  public String getWriteType() {
    return this.writeType;
  }
  
  public void setWriteType(String writeType) {
    this.writeType = writeType;
  }
  
  public InputStream getWriteFromObject() {
    return this.writeFromObject;
  }
  
  public void setWriteFromObject(InputStream writeFromObject) {
    this.writeFromObject = writeFromObject;
  }
  
  public KerberosParameter getKerberosParameter()
  {
    return this.kerberosParameter;
  }
  
  public void setKerberosParameter(KerberosParameter kerberosParameter) {
    this.kerberosParameter = kerberosParameter;
  }

  public String getPutResourceURI()
  {
    String url = "";
    if (Utils.isNotEmpty(getUserName())) {
      if (HDFSUtils.isRelativedPath(getDestFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/user/" + getUserName() + "/" + getDestFilePathEncoded() + "?op=CREATE" + 
          "&user.name=" + getUserName() + 
          "&overwrite=" + isOverwrite();
      }
      else {
        // An absolute path goes right after /webhdfs/v1, so the path itself must supply the
        // separating slash.
        url = getActiveURL() + "/webhdfs/v1" + getDestFilePathEncoded() + "?op=CREATE" + 
          "&user.name=" + getUserName() + 
          "&overwrite=" + isOverwrite();
      }
    }
    else
    {
      if (HDFSUtils.isRelativedPath(getDestFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/" + getDestFilePathEncoded() + "?op=CREATE" + 
          "&overwrite=" + isOverwrite();
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getDestFilePathEncoded() + "?op=CREATE" + 
          "&overwrite=" + isOverwrite();
      }
    }
    // Each option is appended only when positive or non-empty. Blocksize 134217728 and replication
    // 2 add &blocksize=134217728&replication=2, while zeros add nothing. Permission is appended as
    // given, without encoding.
    if (getBlocksize() > 0L)
    {
      url = url + "&blocksize=" + getBlocksize();
    }
    if (getReplication() > 0)
    {
      url = url + "&replication=" + getReplication();
    }
    if (Utils.isNotEmpty(getPermission()))
    {
      url = url + "&permission=" + getPermission();
    }
    if (getBuffersize() > 0)
    {
      url = url + "&buffersize=" + getBuffersize();
    }

    return url;
  }
  
  /**
   * Uses the same path rules as CREATE. APPEND carries no overwrite flag, and buffersize is its
   * only option.
   */
  public String getAppendResourceURI() {
    String url = "";
    if (Utils.isNotEmpty(getUserName())) {
      if (HDFSUtils.isRelativedPath(getDestFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/user/" + getUserName() + "/" + getDestFilePathEncoded() + "?op=APPEND" + 
          "&user.name=" + getUserName();
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getDestFilePathEncoded() + "?op=APPEND" + 
          "&user.name=" + getUserName();
      }
    }
    else
    {
      if (HDFSUtils.isRelativedPath(getDestFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/" + getDestFilePathEncoded() + "?op=APPEND";
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getDestFilePathEncoded() + "?op=APPEND";
      }
    }

    if (getBuffersize() > 0)
    {
      url = url + "&buffersize=" + getBuffersize();
    }

    return url;
  }
  
  /**
   * OPEN on the source path. Offset and length are added only when positive, so zero values send
   * neither parameter.
   */
  public String getGetResourceURI() {
    String url = "";
    if (Utils.isNotEmpty(getUserName())) {
      if (HDFSUtils.isRelativedPath(getSrcFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/user/" + getUserName() + "/" + getSrcFilePathEncoded() + "?op=OPEN" + 
          "&user.name=" + getUserName();
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getSrcFilePathEncoded() + "?op=OPEN" + 
          "&user.name=" + getUserName();
      }
    }
    else
    {
      if (HDFSUtils.isRelativedPath(getSrcFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/" + getSrcFilePathEncoded() + "?op=OPEN";
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getSrcFilePathEncoded() + "?op=OPEN";
      }
    }
    if (getOffset() > 0L)
    {
      url = url + "&offset=" + getOffset();
    }
    if (getLength() > 0L)
    {
      url = url + "&length=" + getLength();
    }
    if (getBuffersize() > 0)
    {
      url = url + "&buffersize=" + getBuffersize();
    }

    return url;
  }
  
  /**
   * Builds the same OPEN URL as getGetResourceURI but inserts srcFilePath as given, without
   * EncodeUtils, so characters the encoder would escape pass through unchanged.
   */
  public String getHdfs2LocalURIFromRoot() {
    String url = "";
    if (Utils.isNotEmpty(getUserName())) {
      if (HDFSUtils.isRelativedPath(getSrcFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/user/" + getUserName() + "/" + getSrcFilePath() + "?op=OPEN" + 
          "&user.name=" + getUserName();
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getSrcFilePath() + "?op=OPEN" + 
          "&user.name=" + getUserName();
      }
    }
    else
    {
      if (HDFSUtils.isRelativedPath(getSrcFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/" + getSrcFilePath() + "?op=OPEN";
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getSrcFilePath() + "?op=OPEN";
      }
    }
    if (getOffset() > 0L)
    {
      url = url + "&offset=" + getOffset();
    }
    if (getLength() > 0L)
    {
      url = url + "&length=" + getLength();
    }
    if (getBuffersize() > 0)
    {
      url = url + "&buffersize=" + getBuffersize();
    }

    return url;
  }
  
  public String getRenameResourceURI() {
    String url = "";
    // Covers the four combinations of relative and absolute source and destination. The
    // destination parameter is a file-system path without the /webhdfs/v1 prefix, so a relative
    // destination is resolved on its own: /user/<name>/ with a user, a leading slash without one.
    // Example: user bob, source in/x and absolute destination /out/x give
    // .../webhdfs/v1/user/bob/in/x?op=RENAME&user.name=bob&destination=/out/x, assuming encoding
    // leaves them unchanged.
    if (Utils.isNotEmpty(getUserName()))
    {
      if ((HDFSUtils.isRelativedPath(getSrcFilePath())) && (HDFSUtils.isRelativedPath(getDestFilePath()))) {
        url = getActiveURL() + "/webhdfs/v1" + "/user/" + getUserName() + "/" + getSrcFilePathEncoded() + "?op=RENAME" + 
          "&user.name=" + getUserName() + 
          "&destination=/user/" + getUserName() + "/" + getDestFilePathEncoded();
      }
      else if ((HDFSUtils.isRelativedPath(getSrcFilePath())) && (!HDFSUtils.isRelativedPath(getDestFilePath()))) {
        url = getActiveURL() + "/webhdfs/v1" + "/user/" + getUserName() + "/" + getSrcFilePathEncoded() + "?op=RENAME" + 
          "&user.name=" + getUserName() + 
          "&destination=" + getDestFilePathEncoded();
      }
      else if ((!HDFSUtils.isRelativedPath(getSrcFilePath())) && (HDFSUtils.isRelativedPath(getDestFilePath()))) {
        url = getActiveURL() + "/webhdfs/v1" + getSrcFilePathEncoded() + "?op=RENAME" + 
          "&user.name=" + getUserName() + 
          "&destination=/user/" + getUserName() + "/" + getDestFilePathEncoded();
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getSrcFilePathEncoded() + "?op=RENAME" + 
          "&user.name=" + getUserName() + 
          "&destination=" + getDestFilePathEncoded();
      }
    }
    else
    {
      // With no user, relative paths are taken from the root, so in/x becomes /in/x on both sides.
      if ((HDFSUtils.isRelativedPath(getSrcFilePath())) && (HDFSUtils.isRelativedPath(getDestFilePath())))
      {
        url = getActiveURL() + "/webhdfs/v1" + "/" + getSrcFilePathEncoded() + "?op=RENAME" + 
          "&destination=/" + getDestFilePathEncoded();
      }
      else if ((HDFSUtils.isRelativedPath(getSrcFilePath())) && (!HDFSUtils.isRelativedPath(getDestFilePath())))
      {
        url = getActiveURL() + "/webhdfs/v1" + "/" + getSrcFilePathEncoded() + "?op=RENAME" + 
          "&destination=" + getDestFilePathEncoded();
      }
      else if ((!HDFSUtils.isRelativedPath(getSrcFilePath())) && (HDFSUtils.isRelativedPath(getDestFilePath())))
      {
        url = getActiveURL() + "/webhdfs/v1" + getSrcFilePathEncoded() + "?op=RENAME" + 
          "&destination=/" + getDestFilePathEncoded();
      }
      else
      {
        url = getActiveURL() + "/webhdfs/v1" + getSrcFilePathEncoded() + "?op=RENAME" + 
          "&destination=" + getDestFilePathEncoded();
      }
    }

    return url;
  }
  
  /**
   * MKDIRS targets destFilePath, not srcFilePath, with the same prefix rules as CREATE.
   */
  public String getMkdirResourceURI() {
    String url = "";
    if (Utils.isNotEmpty(getUserName())) {
      if (HDFSUtils.isRelativedPath(getDestFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/user/" + getUserName() + "/" + getDestFilePathEncoded() + "?op=MKDIRS" + 
          "&user.name=" + getUserName();
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getDestFilePathEncoded() + "?op=MKDIRS" + 
          "&user.name=" + getUserName();
      }
    }
    else
    {
      if (HDFSUtils.isRelativedPath(getDestFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/" + getDestFilePathEncoded() + "?op=MKDIRS";
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getDestFilePathEncoded() + "?op=MKDIRS";
      }
    }

    return url;
  }

  /**
   * DELETE targets srcFilePath, and recursive is always in the query.
   */
  public String getDeleteResourceURI() {
    String url = "";
    if (Utils.isNotEmpty(getUserName())) {
      if (HDFSUtils.isRelativedPath(getSrcFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/user/" + getUserName() + "/" + getSrcFilePathEncoded() + "?op=DELETE" + 
          "&user.name=" + getUserName() + 
          "&recursive=" + isRecursive();
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getSrcFilePathEncoded() + "?op=DELETE" + 
          "&user.name=" + getUserName() + 
          "&recursive=" + isRecursive();
      }
    }
    else
    {
      if (HDFSUtils.isRelativedPath(getSrcFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/" + getSrcFilePathEncoded() + "?op=DELETE" + 
          "&recursive=" + isRecursive();
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getSrcFilePathEncoded() + "?op=DELETE" + 
          "&recursive=" + isRecursive();
      }
    }

    return url;
  }

  /**
   * LISTSTATUS on srcFilePath; no options are added.
   */
  public String getListFileStatusURI() {
    String url = "";
    if (Utils.isNotEmpty(getUserName())) {
      if (HDFSUtils.isRelativedPath(getSrcFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/user/" + getUserName() + "/" + getSrcFilePathEncoded() + "?op=LISTSTATUS" + 
          "&user.name=" + getUserName();
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getSrcFilePathEncoded() + "?op=LISTSTATUS" + 
          "&user.name=" + getUserName();
      }
    }
    else
    {
      if (HDFSUtils.isRelativedPath(getSrcFilePath())) {
        url = getActiveURL() + "/webhdfs/v1" + "/" + getSrcFilePathEncoded() + "?op=LISTSTATUS";
      }
      else {
        url = getActiveURL() + "/webhdfs/v1" + getSrcFilePathEncoded() + "?op=LISTSTATUS";
      }
    }

    return url;
  }
  
  public String getHomeDirectoryURI() {
    // Reads no path field. The initial null is always replaced, so the result is never null even
    // when the user name is empty.
    String url = null;
    if (Utils.isNotEmpty(getUserName()))
    {
      url = getActiveURL() + "/webhdfs/v1" + "/?op=GETHOMEDIRECTORY" + "&user.name=" + getUserName();
    }
    else
    {
      url = getActiveURL() + "/webhdfs/v1" + "/?op=GETHOMEDIRECTORY";
    }
    return url;
  }
  
  /**
   * Set only by the Data Lake constructor or this setter; no URL builder here reads it.
   */
  public String getSharedResourceName() {
    return this.sharedResourceName;
  }
  
  public void setSharedResourceName(String sharedResourceName) {
    this.sharedResourceName = sharedResourceName;
  }
  
  /**
   * Also set only by the Data Lake constructor or this setter, and not read by any builder here.
   */
  public String getAuthenticationType() {
    return this.authenticationType;
  }
  
  public void setAuthenticationType(String authenticationType) {
    this.authenticationType = authenticationType;
  }
}
