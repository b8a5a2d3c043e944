/*
 * Holds the per-message state for one received mail event and decides whether that message may be
 * confirmed. The constructor stores the shared delete list, the message UID and the parsing
 * settings. confirm() adds the UID to that shared list at most once, and refuses when the
 * delete-mail flag is set. When the perf-logging plugin property is on, the start, end and
 * intermediate setters record timestamps, and postPostProcessing logs start, end and duration
 * through the engine context.
 */
package com.tibco.plugin.mail;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.attachments.FilePolicyReader;
import com.tibco.plugin.share.mail.MailPluginException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

import java.util.Hashtable;
import java.util.Vector;

import javax.mail.Message;

public class MailEventContext
  extends EventContext
{
	
	/**
	 * Timestamps keyed as "t-start", "t-end" or a caller-supplied label; entries are only added
	 * while perf logging is enabled.
	 */
	Hashtable times = new Hashtable();
    EventSourceContext eventSourceContext;
    /**
     * List owned by the caller and shared with it; confirm() appends this message's UID to it
     * rather than deleting anything itself.
     */
    Vector deleteList;
    String messageUID;
    boolean confirmed = false;
    long processingStartTime;
    long processingEndTime;
    MailEventSource eventSource;
    String eventSourceName;
    Message message;
    SmElement schema;
    boolean bNewMIMESupport;
    boolean passThrough;
    FilePolicyReader filePolicyReader;
    /**
     * When true, confirm() throws instead of queuing the UID; set through setDeletemail before
     * confirmation.
     */
    boolean deletemail = false;
    
    MailEventContext(MailEventSource eventSource, EventSourceContext eventSourceContext, Vector deleteList, String messageUID, SmElement schema, boolean bNewMIMESupport, boolean passThrough, FilePolicyReader filePolicyReader)
    {
        this.eventSourceContext = eventSourceContext;
        this.deleteList = deleteList;
        this.messageUID = messageUID;
        this.eventSourceName = eventSource.getProcessPath();
        this.schema = schema;
        this.bNewMIMESupport = bNewMIMESupport;
        this.passThrough = passThrough;
        this.filePolicyReader = filePolicyReader;
        this.eventSource = eventSource;
    }

    void setDeletemail(boolean deletemail){
    	this.deletemail = deletemail;
    }

    public void confirm()
        throws ActivityException
    {
    	// Checked before the confirmed flag, so the exception is thrown even if the message was
    	// already queued earlier.
    	if (deletemail)
    	  throw new MailPluginException("BW-MAIL-100032");
    	
        // Guards against duplicates: a second confirm() call adds nothing to deleteList.
        if(!confirmed)
        {
            if(eventSourceContext != null && eventSourceContext.isTracing())
                eventSourceContext.trace(new StringBuilder().append("      marking msg ").append(messageUID).append(" for confirmation").toString());
            deleteList.addElement(messageUID);
            confirmed = true;
        }
    }

    public XiNode postProcess(XiNode doc)
        throws ActivityException
    {
        return doc;
    }

    public XiNode postPostProcessing(XiNode inputNode, ProcessContext processContext)
        throws ActivityException
    {
        if(isPerfLogEnabled())
        {
            // Duration is end minus start, e.g. start 1000 and end 1250 log 250 ms; if either
            // setter ran while logging was off, that field stays 0 and the figures are skewed.
            TraceMessageBW tmb = TraceMessageBW.build("BW-MAIL-100027", new StringBuilder().append(eventSourceName).append(" (").append(processContext.getName()).append("): ").toString(), new Long(processingStartTime), new Long(processingEndTime), new Long(getProcessingDuration()));
            eventSourceContext.getEngineContext().logException(tmb, null);
        }
        return inputNode;
    }
    
    public void setProcessingStartTime()
    {
        if(isPerfLogEnabled())
        {
        	long l = System.currentTimeMillis();
            processingStartTime = l;
            
            times.put("t-start", new Long(l));
        }
    }

    public void setProcessingEndTime()
    {
        if(isPerfLogEnabled())
        {
        	long l = System.currentTimeMillis();
            processingEndTime = l;
            times.put("t-end", new Long(l));
        }
    }

    private long getProcessingDuration()
    {
        return processingEndTime - processingStartTime;
    }
    
    public void addIntermediateTime(String s)
    {
        if(isPerfLogEnabled())
        {
            times.put(s, new Long(System.currentTimeMillis()));
        }
    }

    /**
     * Read again on every call with a default of false, so the setters and the logging step each
     * see the property's current value independently.
     */
    private boolean isPerfLogEnabled(){
  	  return PluginProperties.getBoolean("bw.plugin.perf.logEvtSrcProcessingStat", false);
    }
}
