/*
 * Process starter that watches one configured file name pattern and turns file changes into new
 * process events. init checks the configured encoding and the file name, then builds a
 * FileEventObserver that polls in seconds on the engine's reminder queue. activate and deactivate
 * start and stop that observer. The observer calls back fileChanged for each change, and its
 * answer decides whether the observer counts the change as delivered. destroy stops the observer
 * and drops it.
 */
package com.tibco.plugin.file;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.plugin.InputValidationException;
import com.tibco.plugin.share.ConfigErrorChecker;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;

import java.io.File;
import java.util.List;

/**
 * Process starter that polls a file name pattern and reports
 * file create, modify and delete events.
 */
public class FileEventSource extends EventSource
                               implements FileEventListener, FileConstants {

    protected boolean active = false;
    
    protected FileEventObserver observer;
    protected FileEventData fileEventData;
    
	public FileEventSource()
	{
	    super();
        fileEventData =  FileEventData.getInstance();
	}

	@Override
	public void setConfigParms(XiNode content, RepoAgent repo) throws ActivityException
    {
		super.setConfigParms(content, repo);
    }

	
	/**
	 * Tests the configured encoding by decoding an empty byte array with it. An unsupported name
	 * is rethrown as the plugin's UnsupportedEncodingException. A null or empty value is not
	 * checked.
	 */
	private void checkFileEncoding() throws com.tibco.plugin.file.UnsupportedEncodingException{
		String configEncoding = FileEventData.getEvsConfigFileEncoding(configParms);
		if (configEncoding != null && ! configEncoding.equals("") ){
			byte[] bytes = new byte[0];
			try{
				new String(bytes, configEncoding);
			}catch(java.io.UnsupportedEncodingException e){
				throw new com.tibco.plugin.file.UnsupportedEncodingException(configEncoding);
			}
		}
	}
	
	@Override
	public void init(EventSourceContext pContext) throws ActivityException {
		super.init(pContext);
		logMsg("start initializing");
		checkFileEncoding(); // fails on an unknown encoding
		
		// The observer is built only once, so calling init again keeps the existing poller and its
		// baseline.
		if (observer == null) { 
			//create the file poller
			String strFileName = XiChild.getString(configParms, QN_PARAM_FILENAME,"");
			if (strFileName == null || strFileName.trim().equals("")) {
				throw new InputValidationException(strFileName==null ? "null" : "\"\"", "File Name");
			}
			int interval = FileEventData.getEvsConfigPollInterval(configParms);
			
			// An interval of zero or less becomes 1, because the observer is always created with
			// "seconds".
			if (interval <= 0) {
				interval = 1;
			}
			File oneFile = new File(strFileName);
			strFileName = oneFile.getAbsolutePath(); // resolve to an absolute path
			logMsg("Start File Poller (File Signal-In) for: " + strFileName );
			observer = new FileEventObserver(
				strFileName,
				interval, 
				"seconds",
				this, 
				configParms, 
				engine.getReminderQueue());
		
		} 
		logMsg("initialized");
	}


    public synchronized void activate()
    {
        // Without an observer the source stays inactive, even though "activated" is still logged.
        if (!isActive()) {
            if (observer != null)
            {
                observer.start();
                setActive(true);
            }
            logMsg("activated");
        }
    }

    public synchronized void deactivate()
    {
        if (isActive()) {
            // Marked inactive before the observer stops, so a poll still running gets false
            // answers from fileChanged and keeps those changes for later.
            setActive(false);
            if (observer != null) {
                observer.stop();
            }
            logMsg("deactivated");
        }
    }
	

    @Override
    public boolean fileChanged(XiNode evsData) {
        // False while inactive, which makes the observer stop the poll and keep those changes.
        if (!isActive())
            return false;

        try {
            if (context != null) {
                logMsg("new File event: \n",evsData);
                context.newEvent(evsData, null);
            }
        } catch(Exception e){
            engine.handleException("fileChanged notify failed", e);
        }
        // True even when there is no context or newEvent failed. Failures go to the engine, and
        // the observer counts the change as delivered.
        return true;
    }

    public com.tibco.xml.schema.SmElement getConfigClass() {
        return fileEventData.getEvSourceConfigClass();
    }

    public com.tibco.xml.schema.SmElement getOutputClass() {
        return fileEventData.getEvSourceOutputClass(getConfigParms());
    }

    public synchronized boolean isActive()
    {
        return active;
    }

    @Override
    public ConfigError[] getConfigErrors()
    {
        // Registers the plugin's message bundle before the check. A missing or empty file name
        // then adds error BW-FILE-100000.
        ConfigErrorsHelperBW.addResourceBundle(FileException.productId,
                                               FileException.messageCodeClass,
                                               FileException.messageCodeMapPath);
        List msgs = ConfigErrorsHelperBW.initErrorList(super.getConfigErrors());

        String inputName = XiChild.getString(configParms,QN_PARAM_FILENAME,null);
        ConfigErrorChecker.validateRequiredNonEmptyElement(inputName, "BW-FILE-100000", msgs);
        return ConfigErrorsHelperBW.toConfigErrorArray(msgs);
    }

    /**
     * Uses context directly, so it may only be called once the context is set.
     */
    protected void logMsg(String str) {
        if (context.isTracing()) {
            context.trace(str);
        }
    }

    protected void logMsg(String str, final XiNode node) {
        if (context.isTracing()) {
            context.trace(str);
            context.trace(XiSerializer.serialize(node));
        }
    }
    
    private synchronized void setActive(boolean isActive) {
        active = isActive;
    }

    /**
     * Stops and drops the observer; the active flag is left unchanged.
     */
    public synchronized void destroy() {
        if (observer!= null) {
            observer.stop();
            observer = null;
        }
        
        
    }
    
    
}
