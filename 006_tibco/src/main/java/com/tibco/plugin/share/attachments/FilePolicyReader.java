/*
 * Reads the file-writing settings of an attachment policy from a configuration node, returning a
 * fixed default instead of throwing when the node is missing or a value cannot be read. Each
 * getter looks up one child by a name from FilePolicyConstants. A suggested file name is carried
 * alongside; callers set and read it, and it is never taken from the configuration.
 */
package com.tibco.plugin.share.attachments;

import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class FilePolicyReader implements FilePolicyConstants 
{
	/**
	 * Null after the no-argument constructor, and every getter then returns its default.
	 */
	protected XiNode xiNodeConfig=null;
	String suggestedFileName;
	public FilePolicyReader()
	{
		xiNodeConfig=null;
	}
	public FilePolicyReader(XiNode xiNodeConfig)
	{
		this.xiNodeConfig = xiNodeConfig;
	}
	
	/**
	 * Returns false when there is no config or when the writeToFile value cannot be cast to a
	 * boolean.
	 */
	public boolean isWriteToFileEnabled()
	{
		if ( xiNodeConfig == null) return false;

		try 
		{
			return XiChild.getBoolean(xiNodeConfig, EXPANDED_NAME_WRITE_TO_FILE);
		} 
		catch (XmlAtomicValueCastException e) 
		{
			return false;
		} 
		catch (IllegalArgumentException e) 
		{
			return false;
		}
	}
	
	public String getWriteToFileDir()
	{
		// Returns null when there is no config to read the directory from.
		if ( xiNodeConfig == null) return null;

		return XiChild.getString(xiNodeConfig, EXPANDED_NAME_WRITE_TO_FILE_DIR);
	}

	
	/**
	 * Returns -1 for a null config or a value that cannot be read as a long, so callers must tell
	 * -1 apart from a real limit.
	 */
	public long getWriteToFileLimit()
	{
		if ( xiNodeConfig == null) return -1;

		try {
			return XiChild.getLong(xiNodeConfig, EXPANDED_NAME_WRITE_TO_FILE_LIMIT);
		} catch (XmlAtomicValueCastException x) {
			return  -1;
		}
		catch(IllegalArgumentException ex) {
			return  -1;
		}
	}
	
	public boolean createNonExistingDirs()
	{
		if ( xiNodeConfig == null) return false;

		try 
		{
			// Passes false as the fallback value to getBoolean, and also returns false if the
			// lookup throws IllegalArgumentException.
			return XiChild.getBoolean(xiNodeConfig, EXPANDED_NAME_CREATE_DIR,false);
		}
		catch(IllegalArgumentException ex) 
		{
			return  false;
		}
	}
	
	public String getSuggestedFileName() 
    {
        return suggestedFileName;
    }
    
    public void setSuggestedFileName(String suggestedFileName) 
    {
        this.suggestedFileName = suggestedFileName;
    }

}
