/*
 * Writes the body of every message it sees, on both sides and in both directions, to standard
 * output, then returns true. Any exception from writing is printed and swallowed, so write errors
 * never propagate to the pipeline.
 */
package com.tibco.plugin.soap.intermediary.samples;

import com.tibco.spin.soap.processors.SoapProcessingException;
import com.tibco.spin.soap.processors.context.MessageContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;

public class SnoopProcessor extends BaseProcessor{
    
    public ExpandedName getName() {
        return ExpandedName.makeName("SnoopProcessor");
    }

    public boolean process( MessageContext ctx ) throws SoapProcessingException{
        SoapMessage m = ctx.getSoapMessage();
        try{
            SoapMessageHelper.writeMessageBody(m,java.lang.System.out,null);
           
        }catch(Exception ex){ex.printStackTrace();}
        return true;
    }
    
    
}
