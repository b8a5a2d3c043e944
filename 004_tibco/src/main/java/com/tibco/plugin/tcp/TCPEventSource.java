/*
 * Accepts incoming TCP connections and starts a process instance for each one. setConfigParms
 * reads the shared connection settings and chooses the output schema, and init obtains a
 * TCPSession from the engine's resource factory. activate registers this source with the session,
 * and onEvent hands each received socket to the engine wrapped in a new TCPEventContext.
 * deactivate and destroy undo these steps, and the active flag prevents double activation and
 * makes onEvent drop sockets while inactive.
 */
package com.tibco.plugin.tcp;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.TCPResourceFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.util.ArrayList;

public class TCPEventSource extends EventSource implements TCPPluginConstants {
	boolean active;
	TCPSession session;
	XiNode channelParms;

	ArrayList configError = null;
	protected SmElement outputClass;
	boolean enableDNSLookup;

	boolean keepAlive;
	
	public boolean isKeepAlive()
	{
		return keepAlive;
	}
	@Override
	public void setConfigParms(XiNode parms, RepoAgent repoAgent,ProcessDefinitionContext pdContext) throws ActivityException {
		super.setConfigParms(parms, repoAgent);
		configError = null;
		// Read the configuration parameters
		channelParms = TCPPluginUtils.getSharedConnection( parms, repoAgent );
		// DNS lookup is taken from the shared connection, while keepAlive comes from this source's
		// own parameters.
		enableDNSLookup = (boolean) XiChild.getBoolean(channelParms, ENABLE_DNS_LOOKUP_EX, false);
		keepAlive = (boolean) XiChild.getBoolean(parms, KEEP_ALIVE_EX, false);
		// The schema name must match what TCPEventContext writes: with lookup off the name becomes
		// complexTypeEventSourceOutputWithOutHost, because no Host element is produced.
		String eventSourceClassName= "complexTypeEventSourceOutput";
		if (!enableDNSLookup)
			eventSourceClassName += "WithOutHost";
		outputClass = TCPPluginUtils.createIoElement(false, eventSourceClassName );
	}
	@Override
	public ConfigError[] getConfigErrors() {
		// Returns null when no error list exists; otherwise the list is copied element by element
		// into an array of the same size.
		if (configError != null) {
			ConfigError[] ret = new ConfigError[configError.size()];
			for (int i = 0; i < configError.size(); i++) {
				ret[i] = (ConfigError) configError.get(i);
			}
			return ret;
		}
		return null;
	}
	@Override
	public void init(EventSourceContext ctx ) throws ActivityException {
		super.init(ctx);

		try
		{
		// init must follow setConfigParms, because channelParms is the key for obtaining the
		// session; a NumberFormatException raised while getting it is reported as BW-TCP-100003.
		session = (TCPSession) ctx.getEngineContext()
			.getResourceInstance(
			TCPResourceFactory.class.getName(), channelParms );
		}
		catch(NumberFormatException e)
		{
			throw new TCPPluginException("BW-TCP-100003", e);
		}
	}

	/**
	 * The session is deactivated before it is released and destroyed; any failure is only printed,
	 * and active is cleared in every case.
	 */
	public void destroy() {
		try {
			deactivate();
			context.getEngineContext().releaseResourceInstance(
					TCPResourceFactory.class.getName(), session );
			session.destroy();
			TCPConnectionUtils.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		active = false;
	}

	public void activate() throws ActivityException {
		if (!active) {
			session.activate(this);
			active = true;
		}
	}

	public EventSourceContext getContext()
	{
		return context;
	}

	public void deactivate() {
		TCPEventContext.deactivate();
		if (active) {
			session.deactivate();
			active = false;
		}
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	public boolean isActive() {
		return active;
	}
	public boolean onEvent( XiNode inputData , SocketResource resource )
	{
		if( context.isTracing() ) context.trace( "TCPEventSource onEvent: data=" + inputData );
		// Returns false only while inactive; if creating or posting the event fails, the error is
		// traced and logged as BW-TCP-100005, but true is still returned.
		if( !isActive() ) return false;
		try
		{
			TCPEventContext ctx = new TCPEventContext( resource , context , getName(), enableDNSLookup );
			if( context.isTracing() ) context.trace( "TCPEventSource.onEvent: calling TCPEventContext.newEvent for " + inputData );
			context.newEvent( inputData , ctx );
		}
		catch( Exception e )
		{
			if( context.isTracing() ) context.trace( e.getMessage() );
			TraceMessageBW msgBW = TraceMessageBW.build("BW-TCP-100005"
					, e.toString()); 
			context.getEngineContext().logException(msgBW, e);
		}
		return true;
	}
	public XiNode getChannelParms() {	
		return channelParms;
	}
}
