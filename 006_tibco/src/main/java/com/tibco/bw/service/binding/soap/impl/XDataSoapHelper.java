/*
 * Turns XiNode data into outbound SOAP request, reply and fault messages through a SoapPipeline,
 * and turns inbound SOAP messages back into body and header XiNode data. Every method takes a
 * pipeline instance, configures it, runs init, sets the engine config and repository agent, calls
 * prepare or process, then finish. Requests come back as a Pair of (SoapMessage,
 * OperationContext), and the Pair-taking extract methods read that shape. Context separation is
 * carried on the OperationContext, so the methods that receive one reuse its setting. Failures
 * other than a rethrown SoapProcessingException are wrapped in SoapPluginException with a label
 * naming the step.
 */
package com.tibco.bw.service.binding.soap.impl;

import com.tibco.bw.service.binding.soap.SoapEventContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.Tracer;
import com.tibco.plugin.share.soap.errors.SoapErrorHandler;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.plugin.share.soap.spin.DataConsumer;
import com.tibco.plugin.share.soap.spin.DataProvider;
import com.tibco.plugin.share.soap.xdata.SoapRequestConfig;
import com.tibco.spin.config.IPropertyBag;
import com.tibco.spin.config.ISoapEngineConfig;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.soap.processors.SoapPipeline;
import com.tibco.spin.soap.processors.SoapProcessingException;
import com.tibco.spin.soap.processors.context.InvalidContext;
import com.tibco.spin.soap.processors.context.OperationContext;
import com.tibco.spin.soap.processors.dispatchers.DispatchContext;
import com.tibco.util.Pair;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.impl.fault.IncomingFaultException;

public class XDataSoapHelper
{
	/**
	 * Copies transport-level state of the message onto the dispatch context: the default message,
	 * any attachments, the SOAP action and then every transport field as a header. A null message
	 * leaves the context unchanged.
	 */
	public static void updateDispatchContext( SoapMessage message, DispatchContext context )
			throws InvalidContext
	{
		if ( message == null )
			return;
		TransportContext tpc = message.getTransportContext();
		context.perf_setDefaultSoapMessage( message );
		if ( message.getAttachments() != null )
			context.setAttachments( message.getAttachments() );
		// keeps the SoapAction
		context.setStringHeader( DispatchContext.SOAP_ACTION, tpc
				.getSoapAction() );
		// Iterates a copy of the key set while values are read from the live map. A field the
		// context rejects with InvalidContext is printed and skipped, so the remaining fields are
		// still copied.
		String[] keys = (String[]) tpc.getFieldMap().keySet().toArray(
				new String[ 0 ] );
		for ( String k : keys )
		{
			try
			{
				context.setHeader( k, tpc.getFieldMap().get( k ) );
			}
			catch ( InvalidContext e1 )
			{
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds an outbound request; dph stays null when no header data is given. The returned Pair
	 * holds the prepared SoapMessage first and its OperationContext second, the shape
	 * extractXData(Pair, ...) expects.
	 */
	public static Pair initRequestMessage( SoapMessage smOut,
			ISoapServiceConfig svcConfig, String operationName,
			XiNode xddata, XiNode xdheaders, ISoapEngineConfig engineConfig,
			IRepoAgent repoAgent, boolean threadSafe, boolean needed )
			throws SoapPluginException
	{
		try
		{
			DataProvider dp = new DataProvider( xddata );
			DataProvider dph = null;
			if ( xdheaders != null )
			{
				dph = new DataProvider( xdheaders );
			}
			SoapPipeline sp = SoapPipeline.getOutboundInstance( threadSafe );
			sp.setContextSeparationNeeded( needed );
			// Here the separation flag is set before init, and engine config and resource provider
			// are set after it; the other methods in this class keep init before the engine config
			// as well.
			sp.init();
			sp.setEngineConfig( engineConfig );
			sp.setScopedResourceProvider( repoAgent );
			DispatchContext context = DispatchContext.newInstance(
					svcConfig, operationName );
			// A null smOut gives a context carrying only the service config and operation name.
			updateDispatchContext( smOut, context );
			OperationContext opCtx = sp.prepare( context, dp, dph,
					svcConfig.getAttachmentStyle() );
			sp.finish();
			// The flag is copied onto the operation context so later inbound processing of the
			// reply picks up the same setting.
			opCtx.setContextSeparationNeeded( needed );
			return new Pair( opCtx.getCurrentMessage().getSoapMessage(),
					opCtx );
		}
		catch ( Throwable t )
		{
			throw new SoapPluginException( t, "SoapMessage::initRequestMessage" );
		}
	}
	
	/**
	 * Builds the service-side reply for a request whose OperationContext is passed in. The
	 * separation flag comes from that context, and evtCtx must be non-null here, since its reply
	 * subject is read unconditionally; a null one ends up wrapped as SoapPluginException.
	 */
	public static SoapMessage initReplyMessage(
			ISoapServiceConfig svcConfig,
			XiNode xdreply, XiNode rephdrs, SoapMessage soapMsg,
			SoapEventContext evtCtx, SoapLogger logger,
			IRepoAgent repoAgent, SoapEngineConfig engineConfig,
			OperationContext opContext, boolean threadSafe )
			throws SoapPluginException
	{
		try
		{
			// DataProvider
			DataProvider dprov = new DataProvider( xdreply );
			DataProvider dprovh = null;
			if ( rephdrs != null )
				dprovh = new DataProvider( rephdrs );
			// Pipeline
			SoapPipeline pline = SoapPipeline.getOutboundInstance( threadSafe );
			pline.setAsService( true );
			pline
					.setContextSeparationNeeded( opContext
							.isContextSeparationNeeded() );
			pline.init();
			pline.setEngineConfig( engineConfig );
			pline.setScopedResourceProvider( repoAgent );
			DispatchContext dctx = DispatchContext
					.newInstance( svcConfig, opContext.getOperationName() );
			// re-cycle all 'headers' set on context
			updateDispatchContext( soapMsg, dctx );
			opContext.setReplySubject( evtCtx.getReplySubject() );
			// Prepare message
			pline.prepareForReply( opContext, dctx, dprov, dprovh,
					svcConfig.getAttachmentStyle() );
			pline.finish();
			// The reply is read back from the operation context after finish, not taken from
			// prepareForReply.
			SoapMessage msg = opContext.getCurrentMessage()
					.getSoapMessage();
			return msg;
		}
		catch ( Throwable t )
		{
			throw new SoapPluginException( t, "SoapMessage::initReplyMessage" );
		}
	}
	
	/**
	 * Returns only the body part of the decoded data, the first element of the Pair from the
	 * three-argument overload; the header data is dropped.
	 */
	public static XiNode extractXData(
			ISoapServiceConfig svcConfig, Pair smOut, SoapErrorHandler errHandler,
			SoapEngineConfig engineConfig, IRepoAgent repoAgent,
			boolean threadSafe ) throws SoapPluginException
	{
		return (XiNode) extractXData( smOut, engineConfig, repoAgent,
				threadSafe ).getFirst();
	}
	
	/**
	 * smIn must hold a SoapMessage first and an OperationContext second; the casts run outside the
	 * try, so a wrong shape throws ClassCastException unwrapped. dc collects body data and dh
	 * header data, returned in that order.
	 */
	public static Pair extractXData( Pair smIn,
			ISoapEngineConfig engineConfig, IRepoAgent repoAgent,
			boolean threadSafe ) throws SoapPluginException
	{
		SoapMessage in = (SoapMessage) smIn.getFirst();
		OperationContext opCtx = (OperationContext) smIn.getSecond();
		try
		{
			DataConsumer dc = new DataConsumer();
			DataConsumer dh = new DataConsumer();
			SoapPipeline sp = SoapPipeline.getInboundInstance( threadSafe );
			sp.setContextSeparationNeeded( opCtx
					.isContextSeparationNeeded() );
			sp.init();
			sp.setEngineConfig( engineConfig );
			sp.setScopedResourceProvider( repoAgent );
			sp.setDataConsumer( dc );
			sp.setContextConsumer( dh );
			sp.process( in, opCtx );
			sp.finish();
			return new Pair( dc.getData(), dh.getData() );
		}
		catch ( Throwable t )
		{
			throw new SoapPluginException( t, "SoapMessage::extractXData" );
		}
	}
	
	/**
	 * Decodes an incoming request with no prior OperationContext; the pipeline resolves the
	 * operation from the service config and leaves the context in the transport field map. The
	 * result is ((body, OperationContext), header data); the flag combined chooses the thread-safe
	 * instance.
	 */
	public static Pair extractXData( ISoapServiceConfig config,
			SoapMessage message, SoapLogger logger, IPropertyBag msgContext,
			IRepoAgent repoAgent, SoapEngineConfig engineConfig, boolean scls, boolean combined )
			throws SoapPluginException, SoapProcessingException
	{
		try
		{
			DataConsumer d1 = new DataConsumer();
			DataConsumer d2 = new DataConsumer();
			SoapPipeline sp = SoapPipeline.getInboundInstance( combined );
			sp.init();
			sp.setEngineConfig( engineConfig );
			sp.setScopedResourceProvider( repoAgent );
			sp.setDataConsumer( d1 );
			sp.setContextConsumer( d2 );
			sp.setContextSeparationNeeded( scls );
			sp.setServiceConfig( config );
			sp.process( message );
			OperationContext opCtx = (OperationContext) message
					.getTransportContext().getFieldMap().get(
							"pipeline.operationcontext" );
			// The entry is removed so it is not copied as a header when updateDispatchContext
			// later reuses this message's fields for the reply. If the pipeline stored no context,
			// opCtx is null and the call below throws, which is wrapped.
			message.getTransportContext().getFieldMap().remove(
					"pipeline.operationcontext" );
			sp.finish();
			opCtx.setContextSeparationNeeded( scls );
			return new Pair( new Pair( d1.getData(), opCtx ), d2.getData() );
		}
		catch ( SoapProcessingException e )
		{
			throw e;
		}
		catch ( Throwable e1 )
		{
			throw new SoapPluginException( e1,
					"Exception thrown while trying to deserialize the SOAP message" );
		}
	}
	
	public static SoapFaultException createFaultException(
			ISoapServiceConfig config, XiNode xdAttributes, String xdFault,
			SoapEventContext soapMsg, SoapLogger logger )
			throws SoapPluginException
	{
		return null;
	}
	
	/**
	 * Builds a fault reply with the fault pipeline, selected by faultName and xdDetails. Unlike
	 * initReplyMessage, evtCtx may be null and no transport fields of the request are copied, and
	 * the message comes from prepareForFaultReply's return value.
	 */
	public static SoapMessage new_createFaultException(
			ISoapServiceConfig svcConfig,
			XiNode xdFault, XiNode xdHeaders, 
			String faultName, SmElement xdDetails,
			SoapEventContext evtCtx, SoapLogger logger,
			IRepoAgent repoAgent, SoapEngineConfig engineConfig,
			OperationContext opContext,
			boolean threadSafe ) throws SoapPluginException
	{
		try
		{
			// DataProvider
			DataProvider dprov = new DataProvider( xdFault );
			DataProvider dprovh = null;
			if ( xdHeaders != null )
				dprovh = new DataProvider( xdHeaders );
			// Pipeline
			SoapPipeline pline = SoapPipeline
					.getOutboundFaultInstance( threadSafe );
			pline.setAsService( true );
			pline
					.setContextSeparationNeeded( opContext
							.isContextSeparationNeeded() );
			pline.init();
			pline.setEngineConfig( engineConfig );
			pline.setScopedResourceProvider( repoAgent );
			DispatchContext dctx = DispatchContext
					.newInstance( svcConfig, opContext.getOperationName() );
			if ( evtCtx != null )
				opContext.setReplySubject( evtCtx.getReplySubject() );
			// Prepare message
			SoapMessage msg = pline.prepareForFaultReply( opContext, dctx,
					dprov, dprovh, faultName, xdDetails );
			pline.finish();
			return msg;
		}
		catch ( Throwable t )
		{
			throw new SoapPluginException( t,
					"XDataSoapHelper::createFaultException" );
		}
	}
	
	public static XiNode extractXData(
			SoapRequestConfig requestConfig, IncomingFaultException incomingFault,
			Tracer trace, ProcessContext processContext, SoapErrorHandler errorHandler )
			throws SoapPluginException
	{
		return null;
	}
	
	/**
	 * Same flow as extractXData(Pair, ...) but with the inbound fault pipeline, so the body data
	 * is the decoded fault of a response to an earlier request.
	 */
	public static Pair new_extractXData(
			ISoapServiceConfig svcConfig,
			Pair smIn, SoapErrorHandler errHandler, SoapEngineConfig engineConfig,
			IRepoAgent repoAgent, boolean threadSafe )
			throws SoapPluginException
	{
		SoapMessage in = (SoapMessage) smIn.getFirst();
		OperationContext opCtx = (OperationContext) smIn.getSecond();
		try
		{
			DataConsumer dc = new DataConsumer();
			DataConsumer dh = new DataConsumer();
			SoapPipeline sp = SoapPipeline.getInboundFaultInstance( threadSafe );
			sp.setContextSeparationNeeded( opCtx
					.isContextSeparationNeeded() );
			sp.init();
			sp.setEngineConfig( engineConfig );
			sp.setScopedResourceProvider( repoAgent );
			sp.setDataConsumer( dc );
			sp.setContextConsumer( dh );
			
			sp.process( in, opCtx );
			sp.finish();
			return new Pair( dc.getData(), dh.getData() );
		}
		catch ( Throwable t )
		{
			throw new SoapPluginException( t, "SoapMessage::extractXData" );
		}
	}
	
}
