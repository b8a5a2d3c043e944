/*
 * Replaces the current client-side SOAP message with raw bytes read from a file named by a system
 * property. Fault messages use SOAP_FAULT_MESSAGE_FILE and all other messages use
 * SOAP_MESSAGE_FILE. Service-side messages, an unset property or a missing file leave the message
 * unchanged. Every path returns true, including read failures, which are only printed.
 */
package com.tibco.plugin.soap.intermediary.samples;

import com.tibco.plugin.share.http.wssdk.HeldSoapMessage;
import com.tibco.spin.soap.processors.ISoapProcessor;
import com.tibco.spin.soap.processors.SoapProcessingException;
import com.tibco.spin.soap.processors.context.MessageContext;
import com.tibco.spin.utils.DebugUtils;
import com.tibco.xml.data.primitive.ExpandedName;

import java.io.File;
import java.io.FileInputStream;

public class RewriteSoap extends BaseProcessor  implements ISoapProcessor{

	public ExpandedName getName() {
		return ExpandedName.makeName("RewriteSoap");
	}

	public boolean process(MessageContext ctx) throws SoapProcessingException {
		System.out.println("FORM THE OVEN");
		if(ctx.isService())
			return true;
		else{
			String fName=null;
			String fail = null;
			if(ctx.isFault())
				fName= System.getProperty("SOAP_FAULT_MESSAGE_FILE");
			else
				fName= System.getProperty("SOAP_MESSAGE_FILE");
			HeldSoapMessage msg = null;
			
			// A null name short-circuits before any File is built, so an unset property never
			// reaches the file system.
			if( fName!=null && (new File(fName)).exists()){
				try(FileInputStream fis = new FileInputStream(fName)){
					// The buffer is sized from available() and filled by a single read call; the
					// message is built from that buffer exactly as read.
					byte b[] = new byte[fis.available()];
					fis.read(b);
					msg = new HeldSoapMessage(b,null);
					// The context is updated only after the bytes are wrapped, so an exception
					// from opening or reading leaves the original message in place.
					ctx.setSoapMessage(msg);
					DebugUtils.report(msg);
				}catch(Exception e){
					e.printStackTrace();
				}

			}else{
				return true;
			}
		}
		
		return true;
	}

}
