package com.tibco.plugin.soap.intermediary.samples;

import com.tibco.spin.soap.processors.SoapProcessingException;
import com.tibco.spin.soap.processors.context.InvalidContext;
import com.tibco.spin.soap.processors.context.MessageContext;
import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Prints the time elapsed between the input and the output message 
 * passing through this processor. 
 */
public class TimeCountingProcessor extends BaseProcessor{

	public ExpandedName getName() {
		return ExpandedName.makeName("TimeCountingProcessor");
	}

	
	
	/**
	 * On an input message, stores the current time in the implementation context. On any other
	 * message, reads that time back and prints the difference. The key is the processor name, with
	 * "ServiceImpl" appended on the service side so the two sides never share a key.
	 */
	public boolean process(MessageContext ctx) throws SoapProcessingException {
		
		long currentTime = System.currentTimeMillis();

		String property = getName().getLocalName();
		// Example: the service side uses the key TimeCountingProcessorServiceImpl and the client
		// side uses TimeCountingProcessor.
		property= ctx.isService()?property + "ServiceImpl" : property;
		try {
			if(ctx.isInput()){
				ctx.getImplementationContext().setValue(property, currentTime);
			}else{
				// Reading relies on an earlier input pass having stored this key; if 1000 was
				// stored and the time is now 1250, it prints 250. Any InvalidContext from storing
				// or reading is printed, and the method still returns true.
				long L = ctx.getImplementationContext().getLongValue(property);
				System.out.println("TIME ["+property+"] = "+(currentTime-L));
			}
		} catch (InvalidContext e) {
			e.printStackTrace();
		}
			
		return true;
	}

}
