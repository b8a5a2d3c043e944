package com.tibco.plugin.hadoop.hdfs;

import com.sun.jersey.api.client.ClientResponse;

import java.util.List;

/**
 * One entry of a WebHDFS LISTSTATUS reply, with its absolute path and the connection parameter
 * used to list it further.
 */
public class FileStatus {

	private long accessTime;
	private long blockSize;
	private String group;
	private long length;
	private long modificationTime;
	private String owner;
	private String pathSuffix;
	private String permission;
	private int replication;
	private String type;
	private String absolutepath;
	private HDFSParameter parameter;

	public FileStatus() {
	}

	/**
	 * An entry for path, typed by asking the server whether it is a file. If the server cannot be
	 * asked, the type stays unset and the entry is neither a file nor a directory.
	 */
	public FileStatus(String path, HDFSParameter parameter) {
		// Holds the whole path, not only the last segment that LISTSTATUS entries carry.
		this.pathSuffix = path;
		this.absolutepath = path;
		this.parameter = parameter;
		try {
			// This costs a server round trip. On failure type stays null, so isDirectory returns
			// false and the entry is neither kind.
			this.type = HDFSUtils.isFile(path, parameter) ? "FILE" : "DIRECTORY";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isDirectory() {
		// Case-insensitive, so "directory" and "DIRECTORY" both count.
		return "DIRECTORY".equalsIgnoreCase(type);
	}

	/**
	 * Lists this directory's entries through the parameter it was made with.
	 */
	public List<FileStatus> getStatus() throws Exception {
		// Writes to the shared parameter object, so anyone else holding it sees this path as the
		// source afterwards.
		parameter.setSrcFilePath(absolutepath);
		ClientResponse response = HDFSOperationFactory.getServiceInstance(
				parameter.getKerberosParameter()).getFileStatus(parameter);
		// Each child gets this path as its parent path and the same parameter object, so listing a
		// child changes the path set here.
		return HDFSUtils.getFileStatus(response.getEntity(String.class), absolutepath, parameter);
	}

	public long getAccessTime() {
		return accessTime;
	}

	public void setAccessTime(long accessTime) {
		this.accessTime = accessTime;
	}

	public long getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(long blockSize) {
		this.blockSize = blockSize;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getModificationTime() {
		return modificationTime;
	}

	public void setModificationTime(long modificationTime) {
		this.modificationTime = modificationTime;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getPathSuffix() {
		return pathSuffix;
	}

	public void setPathSuffix(String pathSuffix) {
		this.pathSuffix = pathSuffix;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public int getReplication() {
		return replication;
	}

	public void setReplication(int replication) {
		this.replication = replication;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAbsolutepath() {
		return absolutepath;
	}

	public void setAbsolutepath(String absolutepath) {
		this.absolutepath = absolutepath;
	}

	public void setParameter(HDFSParameter parameter) {
		this.parameter = parameter;
	}

}
