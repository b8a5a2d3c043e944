/*
 * Adapts one SOAP port, made of its transport endpoint configuration, port binding and service
 * config, to the SoapEndpointConfiguration view. The endpoint URI is built by joining the
 * transport channel address with the port's address within that channel. write registers the
 * service and its single operation with a default engine configuration, then builds the concrete
 * WSDL with import locations taken from a root directory string. That string may hold a second,
 * blank-separated root used for imports, with host or port filled in from the transport's endpoint
 * prefix.
 */
package com.tibco.bw.service.binding.soap.config.adapter;

import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.config.ec.ChannelType;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.plugin.share.jms.service.JmsURLUtils;
import com.tibco.plugin.share.soap.conf.OperationBindingDesc;
import com.tibco.plugin.share.soap.conf.OperationEndpointDesc;
import com.tibco.plugin.share.soap.conf.PortBindingDesc;
import com.tibco.plugin.share.soap.conf.PortEndpointDesc;
import com.tibco.plugin.share.soap.util.NameUtils;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.spin.config.SoapServiceConfigurationException;
import com.tibco.spin.config.impl.ServiceImplementationConfig;
import com.tibco.spin.config.impl.SoapEngineConfig;
import com.tibco.spin.utils.Policy;
import com.tibco.spin.wsdl.MultiOpWsdlBuilder;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;

import java.net.MalformedURLException;

public class SoapPortConfiguration extends com.tibco.bw.service.binding.soap.config.adapter.BasePortConfiguration4Soap
    implements SoapEndpointConfiguration {

  private String defaultHost = "localhost";
  private String defaultAddress = "http://localhost:8080";
  private static final String HTTP_PREFIX = "http://";

  /**
   * Transport settings given at construction, such as BW-HTTP or JMS; getChannelAddress reads the
   * transport through ptTransport instead.
   */
  protected EndpointConfiguration transportConfiguration;

  protected ExpandedName serviceName;

  protected String documentation;
  protected PortBindingDesc ptBinding;
  protected String operationName;
  protected OperationBindingDesc operationBindingDesc;
  protected OperationEndpointDesc operationEndpointDescr;

  protected SoapServiceConfig soapConfig;
  protected EngineContext engineContext;




  public String getChannelAddress() {
    return ptTransport.getTransportConfiguration().getAddress() ;
  }

  public EndpointConfiguration getTransportConfiguration() {
    return transportConfiguration;
  }

  public String getEndpointAddressInChannel() {
    return ptTransport.getAddress();
  }

  public TransportUri getEndpointUri() throws MalformedURLException {

	String address = null;
    if ("http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS".equals(ptTransport.getTransportIdentification())) {
        address = JmsURLUtils.addProcessName(getChannelAddress(), getEndpointAddressInChannel());
    } else {
        address = getChannelAddress() + getEndpointAddressInChannel();
    	}
    return new TransportUri(address);
  }

  public boolean isUsingOldSerializationStyle() {
    return true;
  }

  public String getSoapVersion() {
    return ptBinding.getSoapVersion();
  }

  public String getStyle() {
    return ptBinding.getStyle().toString();
  }

  public WsWsdl write(String rootDir) {
    // The repository root URI becomes the base path of both the engine and the implementation
    // config, so the service is named and placed from the process URL.
    RepoAgent repoAgent = soapConfig.getRepoAgent();
    String processURL = soapConfig.getProcessURL();
    String path = repoAgent.getRepoURI("/");
    SoapEngineConfig engineConfiguration = SoapEngineConfig.getDefaultInstance(path, soapConfig.getScopedProvider());
    ServiceImplementationConfig impl = new ServiceImplementationConfig(path, engineConfiguration, soapConfig.getScopedProvider());
    String name = NameUtils.getServiceImplName(processURL);
    String parent = NameUtils.getParentPath(processURL);
    impl.setService(name, parent, 0);

    // Exactly one operation is registered, from the service config's operation name, before the
    // service is added to the engine configuration.
    impl.addOperation(soapConfig.getOperationName(), "WSDL",
            processURL, 1);
    try {
        engineConfiguration.addService(soapConfig, impl);
    } catch (SoapServiceConfigurationException e1) {
        throw new RuntimeWrapException(e1);
    }      
    MultiOpWsdlBuilder wsdlBuild =  new MultiOpWsdlBuilder(soapConfig.getWsdlName(), soapConfig.getConcreteWsdlNamespace(), soapConfig, impl.getResourceProvider(), impl.getServiceImplResourcePath(), false);  
    
  	// A null rootDir still registers the service above; only the WSDL build is skipped.
  	if (rootDir == null){
  		return null;
  	}
	String importRootDir = null;
  	String imPort=null;
	// rootDir may read "dir importRoot": the text after the first blank is the import root and the
	// text before it stays the root directory.
	int blankPos = rootDir.indexOf(" ");
	if (blankPos != -1) {// an import root location follows the blank
	    importRootDir = rootDir.substring(blankPos+1).trim();
		if(importRootDir.length()==0)
			importRootDir =null;
		else
		{

			String transportAddress = ptTransport.getEndpointPrefix();
			
			//if rootDir = http://:port/dir and has a port number
			if(importRootDir.startsWith(HTTP_PREFIX))
			{
				String hostName = importRootDir.substring(importRootDir.indexOf(HTTP_PREFIX) + HTTP_PREFIX.length());
				if(hostName.startsWith(":"))//host name is omitted, port is specified
				{
					String tmp = transportAddress.substring(transportAddress.indexOf(importRootDir.indexOf(HTTP_PREFIX) )+ HTTP_PREFIX.length()+1);
					imPort = tmp.substring(0,tmp.indexOf(":"));
					importRootDir = HTTP_PREFIX+imPort + hostName;										
				}
				else if(hostName.endsWith(":"))//port is omitted, host name is specified
				{
					String tmp = transportAddress.substring(transportAddress.indexOf(importRootDir.indexOf(HTTP_PREFIX) )+HTTP_PREFIX.length() +1);
					imPort = tmp.substring(tmp.indexOf(":")+1);
					importRootDir = HTTP_PREFIX+hostName+imPort;					
				}
			}				
		}
		rootDir = rootDir.substring(0,blankPos).trim();
	}

	// When the policy flag is set, or no import root was given, imports use the plain root
	// directory.
	if(Policy.isSet("com.tibco.plugin.soap.RetrieveResources.IgnoreInputHostForImportLocations") || importRootDir==null)
	{
	    wsdlBuild.setWsdlImportRootLocation(rootDir);
	    wsdlBuild.setXsdImportRootLocation(rootDir);
	}
	else{
	    wsdlBuild.setWsdlImportRootLocation(importRootDir);
	    wsdlBuild.setXsdImportRootLocation(importRootDir);		
	}
    
    WsMutableWsdl ws = null;
    // A WsException is printed and leaves ws null, so the caller gets null; recycle runs either
    // way.
    try {
        ws = wsdlBuild.build();
    } catch (WsException e) {
        e.printStackTrace();
    }
    wsdlBuild.recycle();
    return ws;
  }
  public void setOperationName(String operationName) {
    this.operationName=operationName;
  }

  public void setOperationBindingDesc(OperationBindingDesc operationBindingDesc) {
    this.operationBindingDesc=operationBindingDesc;
  }

  public void setOperationEndpointDescr(OperationEndpointDesc operationEndpointDescr) {
    this.operationEndpointDescr=operationEndpointDescr;
  }

  public EngineContext getEngineContext() {
    return engineContext;
  }
  public SoapServiceConfig getSoapConfig() {
    return soapConfig;
  }
  /**
   *
   * @param soapConfig
   * @param basePortName
   * @param transportConfiguration The transport related config, e.g. BWHTTP, JMS configuration
   * @param serviceName
   * @param channelURI the documentation of this port
   * @param repoAgent
   * @param bindingName
   * @param ptBinding
   * @param ptEndpointDesc
   * @param transportType
   * @param engineContext
   * @param smNsProvider
   * @param wsNsProvider
   */
  public SoapPortConfiguration( SoapServiceConfig soapConfig,
                                ExpandedName basePortName,EndpointConfiguration transportConfiguration,
                                ExpandedName serviceName,
                                String channelURI,
                                RepoAgent repoAgent,
                                ExpandedName bindingName,
                                PortBindingDesc ptBinding,
                                PortEndpointDesc ptEndpointDesc,
                                ChannelType transportType,
                                EngineContext engineContext,
                                SmNamespaceProvider smNsProvider,
                                WsNamespaceProvider wsNsProvider ) {
    // The base class keeps the port name, repository, endpoint description, transport type,
    // binding name and namespace providers; this class keeps the rest.
    super(basePortName, repoAgent, ptEndpointDesc, transportType, bindingName, smNsProvider, wsNsProvider);
    this.transportConfiguration = transportConfiguration;
    // The channelURI argument is kept as the port documentation.
    this.documentation = channelURI;

    this.ptBinding = ptBinding;
    this.serviceName = serviceName;
    this.engineContext = engineContext;
    this.soapConfig = soapConfig;
  }

}
