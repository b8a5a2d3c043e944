package com.tibco.plugin.edk.framework.file;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Direction before iterate all the Child (IFileProxy), it will invoker iteractor directly. 
 *  
 * So if there is any PreRequesite, Please overriden these two method to ensure every gotton IFileProxy  
 * has gotten all the information.
 * 
 * 1.public boolean isDirectory(){
 *     return this.value.endsWith("/");
 *   }
 * 2.public List<IFileProxy> getChildren(){
 *           return childrenList;
 *     }
 * 
 */
public interface IFileProxy {
	/**
	 * AbstractFileProxy.getContentToString() treats a thrown exception or a null return as no
	 * content.
	 */
	InputStream getContent() throws Exception;
	
	String getContentToString();
	
	void setContent(InputStream inputStream) throws Exception;

	void setContent(String inputStream) throws Exception;
	
	/**
	 * getChildren() is only read by the iterators when this returns true.
	 */
	public boolean isDirectory();
	
	public URL getURL();
	
	/**
	 * Get the Absolute Path for the File.
	 * @return
	 */
	public String getAbsolutePath();
	
	/**
	 * Park the children into the list;
	 * @return
	 */
	public List<IFileProxy> getChildren();
	
	public String getName();
	public String getExtension();
	public boolean exists();
	
	public boolean isSameFile(IFileProxy that);
	
}
