/*
 * Works out a SOAP binding's operation style and exposes it as an integer id: 1 for document, 2
 * for rpc, -1 when neither applies. Each constructor picks its source and sets mStyle right away,
 * so getStyle needs no further setup. The XiNode form reads the "operationStyle" string. The
 * WsBinding form asks SoapBindingHelper for a SOAP 1.1 binding first and then a SOAP 1.2 binding.
 * Only the field matching the constructor used is filled; the other stays null.
 */
package com.tibco.plugin.share.soap.xdata.config.impl;

import com.tibco.spin.config.ISoapBindingConfig;
import com.tibco.spin.config.SingleOpXiUtils;
import com.tibco.spin.config.impl.DefaultConfigItem;
import com.tibco.spin.wsdl.SoapBindingHelper;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBinding_12;

public class CSoapBindingConfig extends DefaultConfigItem implements ISoapBindingConfig 
{
	protected XiNode mConfig = null;
	/**
	 * Holds 1, 2 or -1 as set by the constructor that ran, and is never changed after that.
	 */
	protected int mStyle;
	protected WsBinding mWsBinding=null;

	public CSoapBindingConfig( XiNode aFragXiNode)
   	{
      super(null);
		this.mConfig = aFragXiNode;
		initStyleFromConfig();
	}

	public CSoapBindingConfig( WsBinding wsBinding )
   	{
      super(null);
		this.mWsBinding = wsBinding;
		initStyleFromBinding();
	}

	public int getStyle(){
		return mStyle;
	}
	
	// style ids: -1 none, 1 document, 2 rpc
	private void initStyleFromConfig(){
		// The match is exact and case-sensitive, so "Document" or a missing value both give -1.
		String style=SingleOpXiUtils.getString(mConfig,"operationStyle");
		int sid=-1;
		if(style!=null){
			if("document".equals(style)){
				sid=1;
			}
			else if("rpc".equals(style)){
				sid=2;
			}
		}
		mStyle=sid;
	}
	
	/**
	 * A SOAP 1.2 binding is looked at only when no SOAP 1.1 binding is found, so 1.1 wins if both
	 * exist.
	 */
	private void initStyleFromBinding(){
		WsSoapBinding wsSoapBinding=null;
		WsSoapBinding_12 wsSoapBinding_12=null;
		WsSoapStyle style=null;
		int sid=-1;
		wsSoapBinding = SoapBindingHelper.getSoapBindingFor(mWsBinding);
		if(wsSoapBinding!=null){
			style=wsSoapBinding.getStyle();
			if(WsSoapStyle.DOCUMENT.equals(style))
			   sid=1;
			else if(WsSoapStyle.RPC.equals(style))
			   sid=2;
		}else{
			// If neither lookup finds a binding, sid stays -1.
			wsSoapBinding_12 = SoapBindingHelper.getSoap12BindingFor(mWsBinding);
			if(wsSoapBinding_12!=null){
				style=wsSoapBinding_12.getStyle();
				if(WsSoapStyle.DOCUMENT.equals(style))
				   sid=1;
				else if(WsSoapStyle.RPC.equals(style))
			       sid=2;
			}
		}
		mStyle=sid;
	}
}
