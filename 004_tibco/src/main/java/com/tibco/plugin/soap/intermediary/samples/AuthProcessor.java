/*
 * Processor that aborts every service-side message and returns true for every client-side one.
 * When the system property EXCP is set, it builds a SOAP fault from the nested fault code class
 * and throws it wrapped in a SoapPipelineFault. Otherwise it throws a plain
 * SoapProcessingException. The nested class carries a qualified code value and an optional
 * subcode.
 */
package com.tibco.plugin.soap.intermediary.samples;

import com.tibco.spin.soap.processors.ISoapProcessor;
import com.tibco.spin.soap.processors.ISoapProcessorConfig;
import com.tibco.spin.soap.processors.SoapPipelineFault;
import com.tibco.spin.soap.processors.SoapProcessingException;
import com.tibco.spin.soap.processors.context.MessageContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.soap.api.SoapFault;
import com.tibco.xml.soap.api.SoapFaultCode;

public class AuthProcessor  implements ISoapProcessor{

	public void finish() throws SoapProcessingException {
		System.out.println("AuthProcessor::finish()");
		
	}

	public String getDescription() {
		return null;
	}

	public ExpandedName getName() {
		return ExpandedName.makeName("AuthProcessor");
	}

	public void init(ISoapProcessorConfig cfg) throws SoapProcessingException {
		System.out.println("AuthProcessor::init()");
	}

	public boolean process(MessageContext ctx) throws SoapProcessingException {
		if(ctx.isService()){
			// The branch depends only on whether the property is set; its value is never read.
			String s = System.getProperty("EXCP");
			if(s!=null){
				SoapFault sf = null;
				
				// Builds a fault code in the SOAP 1.1 envelope namespace with local name
				// Server.Confluent and a null subcode.
				SoapFaultCode fc = new DefaultSoapFaultCode(ExpandedName.makeName("http://schemas.xmlsoap.org/soap/envelope/","Server.Confluent"),null);
				// The fault string is "Auth Failed4"; the three remaining constructor arguments
				// are passed as null.
				sf = new SoapFault(fc,"Auth Failed4",null,null,null);
				throw new SoapPipelineFault(sf);
			}else{
				XiNode node = XiFactoryFactory.newInstance().createDocument();

				XiChild.appendString(node, ExpandedName.makeName("faultString"), "This is the XiNode details");
				// This path throws with only the message "internal error", so callers get no
				// SoapFault object, unlike the branch above.
				throw new SoapProcessingException("internal error");
				
			}
		}
		return true;
	}
	
	/**
	 * Holder that returns exactly the value and subcode given at construction. As an inner,
	 * non-static class, each instance needs an enclosing AuthProcessor, which process supplies
	 * implicitly.
	 */
	public  class DefaultSoapFaultCode implements SoapFaultCode{
		ExpandedName value;
		SoapFaultCode subcode;
		
		public DefaultSoapFaultCode(ExpandedName value,SoapFaultCode subcode) {
			this.value = value;
			this.subcode = subcode;
		}
		
		public ExpandedName getValue() {
			return this.value;
		}
		public SoapFaultCode getSubcode() {
			return this.subcode;
		}
	}
}
