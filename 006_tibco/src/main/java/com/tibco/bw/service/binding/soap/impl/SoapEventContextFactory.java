package com.tibco.bw.service.binding.soap.impl;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.binding.soap.SoapEventContext;
import com.tibco.bw.service.binding.soap.XDataSoapletFinisher;
import com.tibco.bw.service.binding.soap.http.SoapHttpEventContext;
import com.tibco.bw.service.binding.soap.jms.SoapJmsEventContext;
import com.tibco.bw.service.evs.EventContextFactory;
import com.tibco.pe.plugin.EventContext;
import com.tibco.plugin.share.soap.transport.jms.JmsTransportContext;
import com.tibco.xml.soap.api.transport.TransportContext;

/**
 * The <code>SoapEventContextFactory</code> class is a factory implementation to create event context 
 * for different type transport messages, according to given <code>ExchangeContext</code> object.
 * 
 */
public class SoapEventContextFactory implements EventContextFactory {

    protected int mep;
    
    /**
     * Create an SOAP event context for the specified <code>ExchangeContext</code> in normal data flow.
     * 
     * @param exchangeContext
     * @return an event context for the specified exchange context.
     */
    public EventContext createEventContext(final ExchangeContext exchangeContext) {
        DefaultSoapExchangeContext ctx = (DefaultSoapExchangeContext) exchangeContext;
       
        /** get the reply handler from exchange context */
        XDataSoapletFinisher revocable = (XDataSoapletFinisher) ctx.getReplyHandler();
        
        TransportContext tc =((DefaultSoapExchangeContext) exchangeContext).getInputMessage().getTransportContext();
         SoapEventContext  answer=null;
       
        /** 
         * for JMS
         */
        if (tc != null && tc instanceof JmsTransportContext) {
            
            // JMS messages reuse the event context already held by the transport context, filled
            // in with this exchange's input and service context. Every other transport gets a new
            // HTTP context.
            answer = (SoapEventContext) ((JmsTransportContext) tc).getEventContext();
            ((SoapJmsEventContext) answer).setInputMessage(ctx.getInputMessage());
            ((SoapJmsEventContext) answer).setServiceContext(ctx.getServiceContext());
        } else {
            /**
             * for HTTP
             */
            answer = new SoapHttpEventContext(revocable, this.mep == 0);
            
            ((SoapHttpEventContext) answer).setServiceContext(ctx.getServiceContext());

        }
        // Applied to both the JMS and HTTP branches, so each context carries the processor state
        // and context document of this exchange.
        answer.setSoapProcessorState(ctx.getSoapProcessorState());
        answer.setInputContextDocument(ctx.getInputContextDocument());
        
        return (EventContext) answer;
    }

    /**
     * Create an SOAP event context for handling an exception in normal data flow.
     * 
     * @param exception
     * @param exchangeContext
     * @return an event context for handling an exception in normal data flow.
     */
    public EventContext createEventContext(
            final Exception exception,
            final ExchangeContext exchangeContext) {

        /** get the reply handler from exchange context */
        XDataSoapletFinisher revocable = (XDataSoapletFinisher) exchangeContext.getReplyHandler();        
        // The exception path always builds an HTTP event context, even for a JMS transport.
        return new SoapHttpEventContext(revocable, exception, this.mep == 0);
        
    }
    public SoapEventContextFactory(final int mep) {
        this.mep = mep;
    }
}
