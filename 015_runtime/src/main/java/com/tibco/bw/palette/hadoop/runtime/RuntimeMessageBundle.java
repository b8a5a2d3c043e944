/*
 * Declares the runtime's localized messages from the Resources bundle; the static block fills the
 * BundleMessage fields when the class loads.
 */
package com.tibco.bw.palette.hadoop.runtime;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

public class RuntimeMessageBundle extends MessageBundle
{
	public static final String BUNDLE_NAME ="com.tibco.bw.palette.hadoop.runtime.Resources";

    public static BundleMessage ERROR_OCCURED_RETRIEVE_RESULT;
    
    public static BundleMessage ERROR_OCCURED_INVOKE_EXECUTE_METHOD;
    
	static
	{ 
		 initializeMessages(RuntimeMessageBundle.class); 
	}
  
}
