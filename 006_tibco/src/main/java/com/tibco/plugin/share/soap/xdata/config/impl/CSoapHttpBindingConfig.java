/*
 * Adds a basic-auth flag to the SOAP binding style config, with the same two ways to build it.
 */
package com.tibco.plugin.share.soap.xdata.config.impl;

import com.tibco.spin.config.ISoapHttpBindingConfig;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsBinding;

public class CSoapHttpBindingConfig extends CSoapBindingConfig implements ISoapHttpBindingConfig 
{
   /**
    * Starts false, and isBasicAuthNeeded returns this field as it is.
    */
   protected boolean mbIsBasicAuthNeeded = false;

	public CSoapHttpBindingConfig( XiNode aFragXiNode ) 
   	{
	    super( aFragXiNode );
	}

	public CSoapHttpBindingConfig( WsBinding wsBinding ) 
   	{
	    super( wsBinding );
	}

	// ISoapHttpBindingConfig
	public boolean isBasicAuthNeeded() 
   	{
		return mbIsBasicAuthNeeded;
	}
}
