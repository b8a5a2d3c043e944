package com.tibco.bw.service.binding.bwhttp.config.impl;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpReceiveConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpConnectionNameProvider;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpEventSourceXiNodeUtilities;
import com.tibco.bw.service.config.ec.impl.DefaultMessageConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.plugin.share.attachments.FilePolicyReader;
import com.tibco.plugin.share.http.InlineParametersUtilities;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

import java.util.Iterator;
import java.util.List;

/**
 * The implementation for the BW HTTP receive configuration.  
 */
public class DefaultBwHttpReceiveConfiguration extends DefaultMessageConfiguration implements
		BwHttpReceiveConfiguration {

	/**
	 * Raw configuration node; every derived value is read from it once, at construction, into the
	 * cache.
	 */
	protected XiNode receiveConfigData;
	protected String receiveUri;
	/**
	 * Snapshot of values parsed from the event source configuration, so getters do not reparse the
	 * node.
	 */
	private class ConfigurationCache{
	    XiNode configNode;

	    boolean parsePostRequests;

	    List customFields;
	    
	    boolean customFieldsAsArray;
	    
	    boolean hasCustomFields;
	    
	    XiNode inputHeaders;
	    
	    boolean hadDefinedInputHeaders;

	    boolean exposeSecurityContext;
	    
	    boolean enableLookups;
	    
	    String outputStyle;
	    
	    String defaultEncoding;
	    
	    boolean writingToFile;
	    
	    String writeToFileDir;
	    
	    long writeToFileLimit;

	    FilePolicyReader filePolicyReader;
	    
	    boolean newMimeSupportEnabled;
	    
	    public ConfigurationCache(XiNode configNode,RepoAgent repoAgent)
	    {
		this.configNode = configNode;
		parsePostRequests =  HttpEventSourceXiNodeUtilities.getParsePostRequests(configNode);
	        customFields = InlineParametersUtilities.getCustomFieldsInEvsConfigurationAsList(configNode);
	        customFieldsAsArray = InlineParametersUtilities.getHasCustomFieldsAsArrayInEvsConfiguration(configNode);
	        hasCustomFields = InlineParametersUtilities.getHasCustomFieldsInEvsConfiguration(configNode);
	        inputHeaders = HttpEventSourceXiNodeUtilities.evsDefinedInputHeaders(configNode);
	        hadDefinedInputHeaders = HttpEventSourceXiNodeUtilities.evsHasDefinedInputHeaders(configNode);
	        exposeSecurityContext = HttpEventSourceXiNodeUtilities.evsExposeSecurityContext(configNode);
	        outputStyle = HttpEventSourceXiNodeUtilities.getEvsOutputStyle(configNode);
	        defaultEncoding = HttpEventSourceXiNodeUtilities.getDefaultEncoding(configNode);
	        writingToFile    = HttpEventSourceXiNodeUtilities.getIsWritingToFile(configNode);
	        writeToFileDir = HttpEventSourceXiNodeUtilities.getWriteToFileDir(configNode);
	        writeToFileLimit = HttpEventSourceXiNodeUtilities.getWriteToFileLimit(configNode);
	        filePolicyReader = HttpEventSourceXiNodeUtilities.getFilePolicyReader(configNode);
	        newMimeSupportEnabled = HttpEventSourceXiNodeUtilities.isNewMimeSupportEnabled(configNode);
		// Lookups come from the connection resource in the repository, which is the only step here
		// that can fail with a repository error.
		try {
			enableLookups = HttpEventSourceXiNodeUtilities.isEnableLookups(repoAgent, new HttpConnectionNameProvider(configNode));
		} catch (ObjectRepoException ex) {
			// Rethrown unchecked with only the message, so construction of the receive
			// configuration fails as a whole.
			throw new IllegalStateException("A repository exception was thrown with the message: "+ex.getMessage());
		}
	    }

	}
	protected ConfigurationCache cache;

	/**
	 * Stays null until loadDefinedInputHeaderNames is called, which happens when the operation
	 * loads its input type.
	 */
	protected String[][] definedInputHeaderNames;

    
	public String getUri() {
		return receiveUri;
	}

	public SmElement getConfigurationClass() {
		return HttpEventSourceXiNodeUtilities.getEventSourceConfigType();
	}
	
	/**
	 * Tells if there are any defined input headers.
	 *
	 * @return boolean true if there are defined input headers, false otherwise
	 */
	public boolean hadDefinedInputHeaders(){
	    return cache.hadDefinedInputHeaders;
	}
    
	/**
	 * Get the defined input headers.
	 *
	 * @return XiNode the defined input headers of the configuration.
	 */
	public XiNode getInputHeaders(){
	    return cache.inputHeaders;
	}
    
	/**
	 * Tells if the security context needs to be exposed.
	 * This value is obtained from configuration of HTTP Event Source.
	 *
	 * @return boolean true if the security context needs to be exposed, otherwise false.
	 */
	public boolean exposeSecurityContext(){
	    return cache.exposeSecurityContext;
	}

    
	/**
	 * Returns whether the lookup the names of remote machines based on their IP address is enabled during input messages received.
	 * This value is obtained from and configured in BW HTTP Connection resource.
	 *
	 * @return boolean true if the value of this configuration is true, otherwise false.
	 */
	public boolean isResolveDNSLookup(){
	    return cache.enableLookups;
	}
    
	/**
	 * Returns the output style configured in the HTTP Event Source. 
	 * @return output style configured
	 */
	public String getOutputStyle()
	{
	    return cache.outputStyle;
	}
    
	/**
	 * Returns the boolean indicating if the payload property is configured to be written to file configured.
	 */
	public boolean isWritingToFile()
	{
	    return cache.writingToFile;
	}

	/**
	 * Returns the directory name where the data needs to be written when configured.
	 * @return Directory name
	 */
	public String getWriteToFileDir()
	{
	    return cache.writeToFileDir;
	}

	/**
	 * Returns the size configured in the EVS configuration.
	 * @return Size
	 */
	public long getWriteToFileLimit()
	{
	    return cache.writeToFileLimit;
	}

	/**
	 * Returns the file policy reader.
	 * @return com.tibco.plugin.share.attachments.FilePolicyReader
	 */
	public FilePolicyReader getFilePolicyReader()
	{
	    return cache.filePolicyReader;
	}

	/**
	 * Returns the boolean indicating if the support for the new mime configuration is enabled or not.
	 * @return Boolean new mime enabled.
	 */
	public boolean isNewMimeSupportEnabled()
	{
	    return cache.newMimeSupportEnabled;
	}
	
	/**
	 * Returns the default encoding set in the EVS config.
	 */
	public String getDefaultEncoding()
	{
	    return cache.defaultEncoding;
	}

	/**
	 * Returns null before the input message type has been loaded.
	 */
	public String[][] getDefinedInputHeaderNames(){
	    return definedInputHeaderNames;
	}
    
	/**
	 * Header names come from the headers element of the given message type, not from the
	 * configuration node.
	 */
	public void loadDefinedInputHeaderNames(SmElement messageType){
	    SmElement headers = 
		HttpEventSourceXiNodeUtilities.getHeadersElement(messageType);
	    definedInputHeaderNames = HttpEventSourceXiNodeUtilities.getDefinedInputHeaderNames(headers);


	}

	public boolean hasCustomFields(){
	    return cache.hasCustomFields;
	}
    
	/**
	 * Tells if the custom fields represented as an array.
	 *
	 * @return boolean true if the custom fields are represented as an array.
	 */
	public boolean haveCustomFieldsAsArray(){
	    return cache.customFieldsAsArray;
	}

	/**
	 * The custom fields defined.
	 *
	 * @return An iterator over collection of custom fields.
	 */
	public Iterator getCustomFields(){
	    // Returns a fresh iterator over the cached list on every call.
	    return cache.customFields.iterator();
	}
    
	/**
	 * The configuration for the receiver.
	 *
	 * @return the configuration
	 */
	public XiNode getConfiguration(){
	    return cache.configNode;
	}

	/**
	 * Returns whether the BW HTTP receiver should parse POST requests.
	 *
	 * @return true if POST requests should be parsed; otherwise, false.
	 */
	public boolean parsePostRequests(){
	    return cache.parsePostRequests;
	}
    
	private void initCache(RepoAgent repoAgent){
	    cache = new ConfigurationCache(receiveConfigData,repoAgent);
	}

	/**
	 * Passes 0 to the superclass, whereas the reply configuration passes 1; the cache is built
	 * right away, so a repository failure surfaces here.
	 */
	public DefaultBwHttpReceiveConfiguration(XiNode configData, String uri, RepoAgent repoAgent) {
		super(0);
		receiveConfigData = configData;
		receiveUri = uri;
		initCache(repoAgent);
	}
}
