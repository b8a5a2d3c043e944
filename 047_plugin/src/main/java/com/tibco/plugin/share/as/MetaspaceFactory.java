package com.tibco.plugin.share.as;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Metaspace;
import com.tibco.plugin.as.service.ASMetaspaceConfiguration;

/**
 * A common interface for getting metaspace, all classes that 
 * needs metaspace should implement this interface
 * 
 */
public interface MetaspaceFactory {
	
	/**
	 * get the metaspace
	 * @return
	 * @throws ASException
	 */
	public Metaspace getMetaspace() throws ASException;
	/**
	 * get the metaspace
	 * @param metaspaceName
	 * @param distributionScope
	 * @param transport
	 * @return
	 * @throws ASException
	 */
	public Metaspace getMetaspace(String metaspaceName,
			String distributionScope, String transport) throws ASException;
	/**
	 * get the metaspace
	 * @param config
	 * @return
	 * @throws ASException
	 */
	public Metaspace getMetaspace(ASMetaspaceConfiguration config)
			throws ASException;
}
