/*
 * Holds the settings of one WebHDFS request and turns them into request URLs. A caller builds an
 * instance from a server URL and an optional user name, or from an HcatalogConnection that also
 * supplies Kerberos settings. It then calls setters for the paths and options before calling one
 * of the get...URI builders, which read the fields at call time. Each builder starts from the
 * server URL plus "/webhdfs/v1". A path that isRelativedPath accepts goes under "/user/<name>/"
 * when a user name is set, and under "/" when none is. Numeric options left at zero are omitted
 * from the query.
 */
package com.tibco.plugin.hadoop.hdfs;

import static com.tibco.plugin.hadoop.hdfs.HDFSUtils.isRelativedPath;

import com.tibco.plugin.hadoop.BigDataConstants;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.sharedresource.HDFSConnectionResource;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.plugin.hadoop.sharedresources.HcatalogConnection;

import java.io.InputStream;

public class HDFSParameter implements BigDataConstants{
	/** url for webhdfs */
	private String serverURL;
	/** user name for webhdfs. */
	private String userName;

	/**
	 * Only the HcatalogConnection constructor fills this; after the other two constructors it
	 * stays null until setKerberosParameter is called.
	 */
	private KerberosParameter kerberosParameter;

	/**
	 * overwrite is always written into the CREATE query, as "false" unless set, while the three
	 * numeric fields below are added only when greater than zero.
	 */
	private boolean overwrite;
	private long blocksize;
	private short replication;
	private String permission;
	private int buffersize;

	/**
	 * Byte range for OPEN; a value of zero or less leaves the parameter out of the query.
	 */
	private long offset;
	private long length;

	/**
	 * Sent with DELETE as "true" or "false" in every case.
	 */
	private boolean recursive;
	private String srcFilePath;
	private String destFilePath;
	/**
	 * Payload and write settings held for callers; no URI builder here reads these four fields.
	 */
	private String stringContent;
	private byte[] binaryContent;
	private InputStream writeFromObject;
	private String writeType;


	/**
	 * Leaves userName null, so the builders take their no-user branches: no user.name parameter,
	 * and relative paths go under "/".
	 */
	public HDFSParameter(String serverUrl){
		serverURL = serverUrl;
	}

	public HDFSParameter(String serverUrl, String userName){
		this.serverURL = serverUrl;
		this.userName = userName;
	}

	/**
	 * kerberosParameter must be created before init, because init fills that same object in place
	 * from the HDFS connection resource.
	 */
	public HDFSParameter(HcatalogConnection connection) throws Exception{
		serverURL = connection.getWebhdfsUrl();
		userName = connection.getWebhdfsUserName();
		kerberosParameter = new KerberosParameter();
		init(connection.getHDFSConnection(), kerberosParameter);
	}


	private void init(HDFSConnectionResource connection, KerberosParameter kerberosParameter){
		// Boolean.parseBoolean yields true only for "true" in any letter case, so a missing or
		// null value turns Kerberos off.
		kerberosParameter.setEnableKerberos(Boolean.parseBoolean(connection.getValue("enableKerberos")));
		kerberosParameter.setKeyTab(connection.getValue("keytab"));
		kerberosParameter.setPrincipal(connection.getValue("kerberosPrincipal"));
		kerberosParameter.setUserName(connection.getValue("kerberosUserName"));
		kerberosParameter.setPassword(connection.getValue("kerberosPassword"));
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public long getBlocksize() {
		return blocksize;
	}

	public void setBlocksize(long blocksize) {
		this.blocksize = blocksize;
	}

	public short getReplication() {
		return replication;
	}

	public void setReplication(short replication) {
		this.replication = replication;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}


	public int getBuffersize() {
		return buffersize;
	}

	public void setBuffersize(int buffersize) {
		this.buffersize = buffersize;
	}
	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}


	public String getSrcFilePath() {
		return srcFilePath;
	}

	public void setSrcFilePath(String srcFilePath) {
		this.srcFilePath = srcFilePath;
	}

	public String getDestFilePath() {
		return destFilePath;
	}

	public void setDestFilePath(String destFilePath) {
		this.destFilePath = destFilePath;
	}

	/**
	 * @return the serverURL
	 */
	public String getServerURL() {
		return serverURL;
	}

	/**
	 * @param serverURL the serverURL to set
	 */
	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStringContent(){
		return stringContent;
	}

	public void setStringContent(String stringContent){
		this.stringContent = stringContent;
	}

	public byte[] getBinaryContent(){
		return binaryContent;
	}

	public void setBinaryContent(byte[] binaryContent){
		this.binaryContent = binaryContent;
	}

	public String getWriteType(){
		return writeType;
	}

	public void setWriteType(String writeType){
		this.writeType = writeType;
	}

	public InputStream getWriteFromObject(){
		return writeFromObject;
	}

	public void setWriteFromObject(InputStream writeFromObject) {
		this.writeFromObject = writeFromObject;
	}

	public KerberosParameter getKerberosParameter() {
		return kerberosParameter;
	}

	public void setKerberosParameter(KerberosParameter kerberosParameter) {
	    this.kerberosParameter = kerberosParameter;
	}


	/**
	 * Builds the CREATE URL from destFilePath. For example, with server S, user "u", relative dest
	 * "d/a.txt", overwrite true and replication 3, the result is
	 * "S/webhdfs/v1/user/u/d/a.txt?op=CREATE&user.name=u&overwrite=true&replication=3".
	 */
	public String getPutResourceURI(){
		String url = "";
		if(Utils.isNotEmpty(getUserName())){
			// An absolute path is appended as is, so it should carry its own leading slash.
			if(isRelativedPath(getDestFilePath()))
				url = getServerURL()+"/webhdfs/v1"+"/user/" + getUserName() + "/" + getDestFilePath() + "?op=CREATE&user.name="+getUserName()+"&overwrite="+isOverwrite();
			else
				url = getServerURL()+"/webhdfs/v1" +getDestFilePath()+ "?op=CREATE&user.name="+getUserName()+"&overwrite="+isOverwrite();
		}else{
			if(isRelativedPath(getDestFilePath()))
				url = getServerURL()+"/webhdfs/v1" + "/" + getDestFilePath() + "?op=CREATE"+"&overwrite="+isOverwrite();
			else
				url = getServerURL()+"/webhdfs/v1" + getDestFilePath() + "?op=CREATE"+"&overwrite="+isOverwrite();
		}
		// Each option is appended only if positive or non-empty, so the order of the query is
		// fixed: blocksize, replication, permission, buffersize.
		if(getBlocksize() > 0)
			url += "&blocksize=" + getBlocksize();
		if(getReplication() > 0)
			url += "&replication=" + getReplication();
		if(Utils.isNotEmpty(getPermission()))
			url += "&permission=" + getPermission();
		if(getBuffersize()>0)
			url += "&buffersize=" + getBuffersize();
		return url;
	}

	/**
	 * Builds the APPEND URL from destFilePath, using the same path rules as CREATE; buffersize is
	 * the only optional parameter.
	 */
	public String getAppendResourceURI(){

		String url = "";
		if(Utils.isNotEmpty(getUserName())){
			if(isRelativedPath(getDestFilePath()))
				url = getServerURL()+"/webhdfs/v1"+"/user/" + getUserName() + "/" + getDestFilePath() + "?op=APPEND&user.name="+getUserName();
			else
				url = getServerURL()+"/webhdfs/v1" +getDestFilePath()+ "?op=APPEND&user.name="+getUserName();
		}else{
			if(isRelativedPath(getDestFilePath()))
				url = getServerURL()+"/webhdfs/v1" + "/" + getDestFilePath() + "?op=APPEND";
			else
				url = getServerURL()+"/webhdfs/v1" + getDestFilePath() + "?op=APPEND";
		}

		if(getBuffersize()>0)
			url += "&buffersize=" + getBuffersize();

		return url;
	}

	/**
	 * Builds the OPEN URL from srcFilePath. For example, user "u", absolute src "/tmp/f", offset
	 * 10 and length 0 give "S/webhdfs/v1/tmp/f?op=OPEN&user.name=u&offset=10".
	 */
	public String getGetResourceURI(){

		String url = "";
		if(Utils.isNotEmpty(getUserName())){
			if(isRelativedPath(getSrcFilePath()))
				url = getServerURL()+"/webhdfs/v1"+"/user/" + getUserName() + "/" + getSrcFilePath() + "?op=OPEN&user.name="+getUserName();
			else
				url = getServerURL()+"/webhdfs/v1" +getSrcFilePath()+ "?op=OPEN&user.name="+getUserName();
		}else{
			if(isRelativedPath(getSrcFilePath()))
				url = getServerURL()+"/webhdfs/v1" + "/" + getSrcFilePath() + "?op=OPEN";
			else
				url = getServerURL()+"/webhdfs/v1" + getSrcFilePath() + "?op=OPEN";
		}

		if(getOffset()>0)
			url += "&offset=" + getOffset();
		if(getLength()>0)
			url += "&length=" + getLength();
		if(getBuffersize()>0)
			url += "&buffersize=" + getBuffersize();
		return url;
	}

	/**
	 * The src is from HDFS
	 */
	public String getHdfs2LocalURIFromRoot(){
		// Produces the same OPEN URL as getGetResourceURI, with offset, length and buffersize
		// handled the same way.
		String url = "";
		if(Utils.isNotEmpty(getUserName())){
			if(isRelativedPath(getSrcFilePath()))
				url = getServerURL()+"/webhdfs/v1"+"/user/" + getUserName() + "/" + getSrcFilePath() + "?op=OPEN&user.name="+getUserName();
			else
				url = getServerURL()+"/webhdfs/v1" +getSrcFilePath()+ "?op=OPEN&user.name="+getUserName();
		}else{
			if(isRelativedPath(getSrcFilePath()))
				url = getServerURL()+"/webhdfs/v1" + "/" + getSrcFilePath() + "?op=OPEN";
			else
				url = getServerURL()+"/webhdfs/v1" + getSrcFilePath() + "?op=OPEN";
		}

		if(getOffset()>0)
			url += "&offset=" + getOffset();
		if(getLength()>0)
			url += "&length=" + getLength();
		if(getBuffersize()>0)
			url += "&buffersize=" + getBuffersize();
		return url;
	}

	/**
	 * Source and destination are resolved separately, which gives four cases per user branch. With
	 * user "u", relative src "a" and absolute dest "/tmp/b", the result is
	 * "S/webhdfs/v1/user/u/a?op=RENAME&user.name=u&destination=/tmp/b".
	 */
	public String getRenameResourceURI(){
		String url = "";
		if(Utils.isNotEmpty(getUserName())){
			// In the destination parameter a relative path is also expanded to "/user/<name>/", so
			// it matches the way the source path is resolved.
			if(isRelativedPath(getSrcFilePath()) && isRelativedPath(getDestFilePath()))
				url = getServerURL()+"/webhdfs/v1"+"/user/" + getUserName() + "/" + getSrcFilePath() + "?op=RENAME&user.name="+getUserName()+"&destination=/user/"+getUserName()+"/"+getDestFilePath();
			else if(isRelativedPath(getSrcFilePath()) && !isRelativedPath(getDestFilePath()))
				url = getServerURL()+"/webhdfs/v1"+"/user/" + getUserName() + "/" + getSrcFilePath() + "?op=RENAME&user.name="+getUserName()+"&destination="+getDestFilePath();
			else if(!isRelativedPath(getSrcFilePath()) && isRelativedPath(getDestFilePath()))
				url = getServerURL()+"/webhdfs/v1" +getSrcFilePath()+ "?op=RENAME&user.name="+getUserName()+"&destination=/user/"+getUserName()+"/"+getDestFilePath();
			else
				url = getServerURL()+"/webhdfs/v1" +getSrcFilePath()+ "?op=RENAME&user.name="+getUserName()+"&destination="+getDestFilePath();
		}else{
			// Without a user name, a relative source or destination just gets a leading "/".
			if(isRelativedPath(getSrcFilePath()) && isRelativedPath(getDestFilePath()))
				url = getServerURL()+"/webhdfs/v1" + "/" + getSrcFilePath() + "?op=RENAME&destination=/"+getDestFilePath();
			else if(isRelativedPath(getSrcFilePath()) && !isRelativedPath(getDestFilePath()))
				url = getServerURL()+"/webhdfs/v1" + "/" + getSrcFilePath() + "?op=RENAME&destination="+getDestFilePath();
			else if(!isRelativedPath(getSrcFilePath()) && isRelativedPath(getDestFilePath()))
				url = getServerURL()+"/webhdfs/v1" + getSrcFilePath() + "?op=RENAME&destination=/"+getDestFilePath();
			else
				url = getServerURL()+"/webhdfs/v1" + getSrcFilePath() + "?op=RENAME&destination="+getDestFilePath();
		}
		return url;
	}

	/**
	 * Builds the DELETE URL from srcFilePath, always adding the recursive flag.
	 */
	public String getDeleteResourceURI(){
		String url = "";
		if(Utils.isNotEmpty(getUserName())){
			if(isRelativedPath(getSrcFilePath()))
				url = getServerURL()+"/webhdfs/v1"+"/user/" + getUserName() + "/" + getSrcFilePath() + "?op=DELETE&user.name="+getUserName()+"&recursive="+isRecursive();
			else
				url = getServerURL()+"/webhdfs/v1" +getSrcFilePath()+ "?op=DELETE&user.name="+getUserName()+"&recursive="+isRecursive();
		}else{
			if(isRelativedPath(getSrcFilePath()))
				url = getServerURL()+"/webhdfs/v1" + "/" + getSrcFilePath()  + "?op=DELETE&recursive="+isRecursive();
			else
				url = getServerURL()+"/webhdfs/v1" + getSrcFilePath() + "?op=DELETE&recursive="+isRecursive();
		}
		return url;
	}

	/**
	 * Builds the LISTSTATUS URL from srcFilePath with the same path rules as DELETE; this request
	 * has no extra options.
	 */
	public String getListFileStatusURI(){
		String url = "";
		if(Utils.isNotEmpty(getUserName())){
			if(isRelativedPath(getSrcFilePath()))
				url = getServerURL()+"/webhdfs/v1"+"/user/" + getUserName() + "/" + getSrcFilePath() + "?op=LISTSTATUS&user.name="+getUserName();
			else
				url = getServerURL()+"/webhdfs/v1" +getSrcFilePath()+ "?op=LISTSTATUS&user.name="+getUserName();
		}else{
			if(isRelativedPath(getSrcFilePath()))
				url = getServerURL()+"/webhdfs/v1" + "/" + getSrcFilePath()  + "?op=LISTSTATUS";
			else
				url = getServerURL()+"/webhdfs/v1" + getSrcFilePath() + "?op=LISTSTATUS";
		}
		return url;
	}

	public String getHomeDirectoryURI(){
		// Uses neither the paths nor the user name, so no user.name parameter is ever sent with
		// this request.
		String url = getServerURL()+"/webhdfs/v1" + "/?op=GETHOMEDIRECTORY";
		return url;
	}

}
