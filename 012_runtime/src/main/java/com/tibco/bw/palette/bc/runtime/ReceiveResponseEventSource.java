/*
 * Listens for B2B response messages on the transport of the connection shared resource and turns
 * each one into a process event. start reads the app node name, works out a smart routing id, and
 * builds a ReceiveResponseListener. The listener filters either on all fields, for the wildcard
 * operation, or on the ae info's operation id field. start then registers the listener with the
 * transport, and stop removes the same instance. The inner listener raises a normal event for each
 * message and an error event for each failed message. The volatile started flag reports whether
 * start completed.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.bw.palette.bc.model.bc.ReceiveResponse;
import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.runtime.EventSource;
import com.tibco.bw.runtime.ModulePropertyNotFoundException;
import com.tibco.bw.runtime.ModulePropertyNotRegisteredException;
import com.tibco.bw.runtime.annotation.Property;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionAeInfo;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BListener;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BMessageContext;
import com.tibco.bw.sharedresource.bc.runtime.transport.B2BTransport;
import com.tibco.genxdm.extras.io.EscapingWriter;
import com.tibco.genxdm.extras.io.PrettyPrintFilter;
import com.tibco.neo.localized.LocalizedMessage;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.genxdm.ProcessingContext;
import org.genxdm.xs.components.ElementDefinition;

public class ReceiveResponseEventSource<N> extends EventSource<N> {
   
    /**
     * An operation name equal to this string makes the listener filter on
     * B2BTransport.FILTER_FIELD_ALL instead of the operation id field from the ae info.
     */
    private static final String OPERATION_WILDCARD = "*";
    private final String aeInfoName = "BCInitiatorResponse";
    /**
     * Volatile so isStarted sees the value written by start or stop on another thread; start sets
     * it only after the listener is registered.
     */
    private volatile boolean started = false;
    /**
     * Set in start and cleared in stop; stop passes this same instance to removeListener, so it
     * must be the one that was added.
     */
    private B2BListener<N> listener;
    
    @Property
    public ReceiveResponse receiveResponse;
    
    @Property( name = "serverDetails" )
    public BcConnectionSharedRecource connectionSharedRecource;
    
    public void destroy(){
        
    }
    
    public void init(final com.tibco.bw.runtime.EventSource.EventSourceKind arg0)
        throws ActivityLifecycleFault{
        
    }
    
    public boolean isStarted(){
        return started;
    }
    
    public void start()
        throws ActivityLifecycleFault{
        // Stays empty when the property can't be registered or read; start then goes on with the
        // empty name after logging a warning.
        String appNode = "";
        try {
            // The property is registered before it is read; either failure is only logged, never
            // thrown.
            getEventSourceContext().registerModuleProperty("BW.APPNODE.NAME");//$NON-NLS-1$
            appNode = getEventSourceContext().getModuleProperty("BW.APPNODE.NAME");//$NON-NLS-1$
        } catch ( ModulePropertyNotFoundException e ) {
            this.activityLogger.warn(Resources.WARN_FORMAT,new Object[]{"module property \"BW.APPNODE.NAME\" not existed."});  
        } catch ( ModulePropertyNotRegisteredException e ) {
            this.activityLogger.warn(Resources.WARN_FORMAT,new Object[]{"module property \"BW.APPNODE.NAME\" not registed."});  
        }
        
        try {
            B2BTransport transport = connectionSharedRecource.getB2bTransport();
            
            // The literal name is the same value held in the aeInfoName field.
            BcConnectionAeInfo aeInfo = connectionSharedRecource.getBcConnectionAeSchema().getAeInfo("BCInitiatorResponse");
            
            // The id stays null when smart routing is off. With a shared id, it takes the
            // connection's id only if the connection uses smart ids; otherwise it takes the
            // activity's own routing id. Example: routing on, shared on, connection useSmartId
            // false, so the id stays null.
            String smartId = null;
            if ( receiveResponse.isUseSmartRouting()) {
                if ( receiveResponse.isSharedSmartId()) {
                    if ( connectionSharedRecource.isUseSmartId())
                        smartId = connectionSharedRecource.getSmartId();
                }
                else {
                    smartId = receiveResponse.getSmartRoutingId();
                } 
            }
            if (OPERATION_WILDCARD.equals(receiveResponse.getOperationName())) {
            	// The listener's name is the process name and the event source name joined by ':',
            	// for example "P1:Receive".
            	this.listener = new ReceiveResponseListener(appNode, this.getEventSourceContext().getProcessName()+":"+this.getEventSourceContext().getEventSourceName(),
                										  this.getEventSourceContext().getXMLProcessingContext(),
                										  this.activityLogger, this.getEventSourceContext().getEventSourceOutputType(), aeInfo,
                										  B2BTransport.FILTER_FIELD_ALL, receiveResponse.getOperationName(),smartId );
            } else {
            	// The filter field comes from the ae info here, so an ae info lookup that failed
            	// makes this step throw into the catch below.
            	this.listener = new ReceiveResponseListener(appNode, this.getEventSourceContext().getProcessName()+":"+this.getEventSourceContext().getEventSourceName(),
            											this.getEventSourceContext().getXMLProcessingContext(),
            											this.activityLogger, this.getEventSourceContext().getEventSourceOutputType(),
            											aeInfo, aeInfo.getOperationIDFld(), receiveResponse.getOperationName(),smartId );
            }
            // Registration is the last step, so a failure before it leaves nothing registered with
            // the transport.
            transport.addListener(this.listener);
        } catch( final Exception e ) {
            // Any exception from lookup, listener creation or registration is rethrown as
            // ActivityLifecycleFault carrying its message, and started stays false.
            LocalizedMessage localizedMsg = new LocalizedMessage( Resources.ERROR_START_EVENT_SOURCE, new Object[] { e.getMessage() } ); //$NON-NLS-1$
            throw new ActivityLifecycleFault( localizedMsg, e ); 
        }

        started = true;
    }
    
    /**
     * A failure while removing the listener is only logged; the listener reference and the started
     * flag are cleared in every case.
     */
    public void stop(){
        BcConnectionSharedRecource conRes = null;
        
        try {
            conRes = connectionSharedRecource;
            B2BTransport transport = conRes.getB2bTransport();
            transport.removeListener(this.listener);

        } catch( final Exception t ) {
            this.getActivityLogger().error( Resources.ERROR_STOP_EVENT_SOURCE, new Object[] { t.getMessage() } ); //$NON-NLS-1$
        }
        
        this.listener = null;
        started = false;
    }

    /**
     * Adapts the B2BListener callbacks to this event source, using the outer instance's logger and
     * event source context.
     */
    private class ReceiveResponseListener extends B2BListener<N>{
       
        /**
         * All arguments go unchanged to B2BListener in this order; from start, s gets the app node
         * name and s1 gets the "process:source" name.
         */
        public ReceiveResponseListener(final String s, final String s1, 
                            final ProcessingContext<N> processingCtx, 
                            final ActivityLogger activityLogger, 
                            final ElementDefinition messageSchema, 
                            final BcConnectionAeInfo aeInfo, 
                            final String aeInfoOperationIDNS, 
                            final String operationName,
                            final String smartRoutingID){
            super(s, s1, processingCtx, activityLogger, messageSchema, aeInfo, aeInfoOperationIDNS, operationName, smartRoutingID);
        }
       
        @Override
        protected void onMessage( final B2BMessageContext b2bMessageCtx, final N m ){
            // The message is serialized only when debug is on, so the streaming cost is skipped
            // otherwise.
            if( ReceiveResponseEventSource.this.activityLogger.isDebugEnabled() ) {
                final StringWriter sw = new StringWriter();
                final EscapingWriter escapingWriter = new EscapingWriter( sw );
                final PrettyPrintFilter prettyPrintFilter = new PrettyPrintFilter( escapingWriter );
                // Streams m through a PrettyPrintFilter over an EscapingWriter over a
                // StringWriter; the logged text is taken from prettyPrintFilter.toString().
                this.getProcessingContext().getModel().stream( m, prettyPrintFilter );

                ReceiveResponseEventSource.this.activityLogger.debug( Resources.DEBUG_RECEIVE_RESPONSE, new Object[] { this.getName(), prettyPrintFilter.toString() } );  
            }
            // Each message becomes one new event carrying m as its data, with the message context
            // wrapped in a ReceiveResponseEventContext.
            ReceiveResponseEventSource.this.getEventSourceContext().newEvent( m, new ReceiveResponseEventContext( b2bMessageCtx ) );    
        }

        @Override
        protected void onException( final B2BMessageContext b2bMessageCtx, final Object o, final Exception e ){
            if( this.getActivityLogger().isDebugEnabled() ) {
                final StringWriter sw = new StringWriter();
                // The debug text is o's string form, a line separator, then the stack trace of e.
                sw.write( o.toString() );
                sw.write( System.getProperty( "line.separator" ) ); //$NON-NLS-1$
                e.printStackTrace( new PrintWriter( sw ) );

                this.getActivityLogger().debug( Resources.DEBUG_RECEIVE_ERROR_RESPONSE, new Object[] { this.getName(), sw.toString() } ); //$NON-NLS-1$   
            }
            
            // A failed message still produces an event, a BCEventSourceException naming this
            // listener and o, so the process receives the error.
            LocalizedMessage localizedMsg = new LocalizedMessage( Resources.ERROR_RECEIVED_MESSAGE, new Object[] { getName(), o } ); //$NON-NLS-1$
            ReceiveResponseEventSource.this.getEventSourceContext().newEvent( new BCEventSourceException( ReceiveResponseEventSource.this.getEventSourceContext(), localizedMsg, e ) );  
        }
    }
    
}
