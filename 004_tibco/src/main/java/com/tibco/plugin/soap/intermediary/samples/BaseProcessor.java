package com.tibco.plugin.soap.intermediary.samples;

import com.tibco.spin.soap.processors.ISoapProcessor;
import com.tibco.spin.soap.processors.ISoapProcessorConfig;
import com.tibco.spin.soap.processors.SoapProcessingException;
import com.tibco.spin.soap.processors.context.MessageContext;
import com.tibco.xml.soap.helpers.SoapMessageHelper;

/**
 * Gives the sample processors shared defaults: a null description, an empty finish, an init that
 * keeps the config, and two console logging helpers. Subclasses must still supply getName and
 * process, and the labelled log helper builds its prefix from getName.
 */
public abstract class BaseProcessor implements ISoapProcessor {
    
    /**
     * Set only by init; a subclass that overrides init without calling super leaves it null.
     */
    private ISoapProcessorConfig config;
    
    public String getDescription() {
        return null;
    }
    
    public void finish() throws SoapProcessingException {
    }

    
    public void init(ISoapProcessorConfig cfg) throws SoapProcessingException {
        this.config = cfg; 
    }
    
    
    protected void log(MessageContext msg,String theMessage){
        String temp = getName().getLocalName();
        // Example: for a processor named SnoopProcessor on a service-side input, the prefix
        // becomes "SnoopProcessor [SERVICE - INPUT Message] ". The client side gets
        // "SnoopProcessor[CLIENT ", with no space before the bracket.
        temp=msg.isService() ? temp + " [SERVICE ":temp + "[CLIENT ";
        // Fault is tested first, so a fault message is labelled FAULT whatever its direction; any
        // non-input, non-fault message is labelled OUTPUT.
        temp=msg.isFault() ? temp + "- FAULT Message] ":msg.isInput() ? temp + "- INPUT Message] " : temp + "- OUTPUT Message] ";
        System.out.println("**" + temp + theMessage );
     
    }
    
    
    
    protected void log(MessageContext m){
        try{
            if(m != null){
            // Writes only the message body to standard output; any exception raised while writing
            // is printed by the catch below and not rethrown.
            SoapMessageHelper.writeMessageBody(m.getSoapMessage(),System.out,null);
                System.out.println("");
            }
            else
                log(m,"Null SOAP Message");
        }catch(Exception ex){ex.printStackTrace();}
    }
                    



}
