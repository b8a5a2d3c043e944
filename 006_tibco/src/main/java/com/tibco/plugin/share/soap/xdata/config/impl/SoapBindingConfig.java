/*
 * Holds what the transport-specific binding configs share: the port type, a SOAP version id (11 or
 * 12), a transport id (101 for http, 102 for jms) and a map from operation name to operation
 * binding config. One constructor builds it from a config XiNode and resolves the service QName
 * through the repository agent to reach the WSDL namespace and port type. Another builds it from a
 * WsBinding and reads everything from that binding. A third takes the values directly. Subclasses
 * supply getTransportId and fill the operation map after super returns, which this class reads
 * back through getOperationBinding.
 */
package com.tibco.plugin.share.soap.xdata.config.impl;

import com.tibco.spin.config.IBindingConfig;
import com.tibco.spin.config.SingleOpXiUtils;
import com.tibco.spin.config.impl.DefaultConfigItem;
import com.tibco.spin.config.resolvers.ResolverException;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.wsdl.SoapBindingHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapBinding;
import com.tibco.xml.ws.wsdl.ext.soap12.WsSoapBinding_12;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceHelper;

import java.util.HashMap;

abstract public class SoapBindingConfig extends DefaultConfigItem implements IBindingConfig
{
   //---------------------------------------------------------------
   // CONSTANTS AND STATICS
   //---------------------------------------------------------------
	private static final String SOAP_HTTP_TRANSPORT = "http://schemas.xmlsoap.org/soap/http";
	
	/**
	 * A binding whose transport attribute is exactly empty gets transport id 102.
	 */
	private static final String EMPTY_TRANSPORT = "";

	//---------------------------------------------------------------
	// DATA MEMBERS
	//---------------------------------------------------------------
	protected XiNode mConfig = null;
	/**
	 * Stays true for the WsBinding and direct-value constructors; only the XiNode constructor
	 * changes it.
	 */
	protected boolean mbIsService = true;
	protected WsBinding mWsBinding=null;
	protected WsPortType mPortType;
	protected IRepoAgent mEngineResources;
	
	/**
	 * Keyed by operation local name; filled by subclass constructors, so it is empty while this
	 * class's constructors run.
	 */
	protected HashMap mMapOperationName2OperationBindingConfig=new HashMap();
	
	protected int mSoapVersion;
	protected int mTransportType;
	
	public SoapBindingConfig(IRepoAgent resourceMgr,int soapVersion,WsPortType portType)
   	{
		 // Defaults to transport id 101 and style 1.
		 this(resourceMgr,soapVersion,portType,101,1);
	}
	public SoapBindingConfig(IRepoAgent resourceMgr,int soapVersion,WsPortType portType,int transportType,int style)
   	{
		super(null);
		mTransportType=transportType;
		mPortType=portType;
		mSoapVersion=soapVersion;
		mEngineResources=resourceMgr;
	}
	
	/**
	 * Order matters: resolvePortType and the other steps read mConfig and mEngineResources, so
	 * both are set first. initTransportTypeFromConfig calls the subclass getTransportId before the
	 * subclass's own fields are set, so that method must return a constant.
	 */
	public SoapBindingConfig( IRepoAgent resourceMgr, XiNode aFragXiNode, boolean isService )
   	{
		super(null);
		mEngineResources = resourceMgr;
		mConfig = aFragXiNode;
		mbIsService = isService;
		
		//resolve port type
		resolvePortType();
		
		//init soap version
		initSoapVersionFromConfig();
		
		//init transport type
		initTransportTypeFromConfig();
	}

	/**
	 * Port type, SOAP version and transport all come from the binding; mConfig and
	 * mEngineResources stay null.
	 */
	public SoapBindingConfig( WsBinding wsBinding )
   	{
		super(null);
		this.mWsBinding = wsBinding;
		
		initPortTypeFromBinding();
		
		initSoapVersionFromBinding();
		
		initTransportTypeFromBinding();
   	}
	
	/**
	 * Leaves mPortType null when the service namespace cannot be found. The port type is looked up
	 * by the service name's local part in that namespace. A QName parse failure is printed and
	 * mPortType also stays null.
	 */
	private void resolvePortType(){
		WsNamespace namespace=findNamespace();
		Object port=null;
		ExpandedName en=null;
		try {
			if(namespace!=null){
				QName qName=QName.compile(SingleOpXiUtils.getString(mConfig,"service"));
				en=qName.getExpandedName(mEngineResources.getResourceResolver().getNamespaceMap());
				mPortType = WsNamespaceHelper.getPortType(namespace,en.getLocalName());
			}
		} catch (XmlAtomicValueParseException e) {
			e.printStackTrace();
		}
	}
	
	// soap versions: 11 for "SOAP 1.1" (default), 12 for "SOAP 1.2"
	private void initSoapVersionFromConfig(){
		// Any value other than the two exact strings, including null, keeps the default of 11.
		int soapVersion=11;
		String soapV=SingleOpXiUtils.getString(mConfig,"soapVersion");
		if("SOAP 1.1".equals(soapV)){
			soapVersion=11;
		}else if("SOAP 1.2".equals(soapV)){
			soapVersion=12;
		}
		mSoapVersion=soapVersion;
	}

	private void initTransportTypeFromConfig(){
		mTransportType=getTransportId();
	}
	
	public int getSoapVersion(){
		return mSoapVersion;
	}
	
	public int getTransportType(){
		return mTransportType;
	}
	
	public WsPortType getPortType(){
		return mPortType;
	}
	
	protected abstract int getTransportId();

	/**
	 * Returns 11 for a SOAP 1.1 binding, 12 for a SOAP 1.2 binding, and -1 for a binding with
	 * neither.
	 */
	private static int getSoapVersionFor( WsBinding wsBinding )
	{
		int version = -1;
      WsSoapBinding wsSoapBinding = SoapBindingHelper.getSoapBindingFor(wsBinding);
      WsSoapBinding_12 wsSoapBinding_12 = null;
		
      if ( null != wsSoapBinding  )
      {
			version = 11;
		}
      else
      {
         wsSoapBinding_12 = SoapBindingHelper.getSoap12BindingFor(wsBinding);
         if ( null != wsSoapBinding_12 )
         {
				version = 12;
			}
      }
		
		return version;
	}
	
	// transport types: 101 for http, 102 for jms (empty transport)
	private static int getTransportTypeFor( WsBinding wsBinding )
   	{
		int transportType = -1;
		
		int soapVersion = getSoapVersionFor(wsBinding);
		
		WsSoapBinding wsSoapBinding = null;
		WsSoapBinding_12 wsSoapBinding_12 =  null;
		String transport=null;
		
		if (soapVersion == 11) {
			wsSoapBinding = SoapBindingHelper.getSoapBindingFor(wsBinding);
			
			transport=wsSoapBinding.getTransport();
		    if(SOAP_HTTP_TRANSPORT.equals(transport)){
		    	transportType=101;
		    }else if(EMPTY_TRANSPORT.equals(transport)){
		    	transportType=102;
		    }
		}
		else if (soapVersion == 12) {
			wsSoapBinding_12 = SoapBindingHelper.getSoap12BindingFor(wsBinding);
			
			transport=wsSoapBinding_12.getTransport();
		    if(SOAP_HTTP_TRANSPORT.equals(transport)){
		    	transportType=101;
		    }else if(EMPTY_TRANSPORT.equals(transport)){
		    	transportType=102;
		    }
		}
		
		return transportType;
	}
	
	/**
	 * The port's name is made from the service's namespace URI and the "servicePort" local name.
	 * The result is null if the namespace, the service or servicePort is missing. servieNm cannot
	 * be null here once namespace is non-null, because findNamespace returns null for a null
	 * service name.
	 */
	private WsPort findPort(){
		WsService service = null;
		WsNamespace namespace=findNamespace();
		ExpandedName servieNm=resolveServiceName();
		String portLocalNm=SingleOpXiUtils.getString(mConfig,"servicePort");//get servicePort from soapConfig
		if(namespace!=null){
			service=WsNamespaceHelper.getService(namespace,servieNm.getLocalName());
			if(service!=null&&portLocalNm!=null){
				return service.getPort(ExpandedName.makeName(service.getName().getNamespaceURI(),portLocalNm));
			}
		}
		return null;
	}
	
	/**
	 * Returns null if the service name does not resolve or has no namespace URI; otherwise the
	 * namespace provider makes the lookup.
	 */
	private WsNamespace findNamespace() 
	{
		WsNamespace namespace = null;
		ExpandedName serviceName=resolveServiceName();
		if (serviceName == null)
			return namespace;
		String strNamespace=serviceName.getNamespaceURI();
		if (strNamespace == null)
			return namespace;
		
		namespace = mEngineResources.getWsNamespaceProvider().getNamespace(strNamespace);
		
		return namespace;
	}
	
	//Return the ExpandedName for SOAP service referred to by this soap binding.
	private ExpandedName resolveServiceName() {
		// Returns null for a missing or empty "service" value, or one ending in ":" (a prefix with
		// no local name). A ResolverException is logged and also gives null.
		ExpandedName serviceName=null;
		String sn=SingleOpXiUtils.getString(mConfig,"service");
		if(sn==null||sn.length()==0||sn.endsWith(":")){
			return serviceName;
		}
		try {
			serviceName= mEngineResources.getResourceResolver().resolveQName(sn);
		} catch (ResolverException e) {
			log.error(e);
			serviceName= null;
		}
		return serviceName;
	}
	
	private void initPortTypeFromBinding(){
		// Reads mWsBinding, so the constructor must assign it before this call.
		mPortType = mWsBinding.getPortType();
	}
	
	private void initSoapVersionFromBinding(){
		mSoapVersion=getSoapVersionFor(mWsBinding);
	}
	
	private void initTransportTypeFromBinding(){
		mTransportType=getTransportTypeFor(mWsBinding);
	}
}
