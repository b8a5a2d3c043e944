/*
 * Builds the WSDL for a service from its SOAP endpoints: writeEndpoint runs once per endpoint,
 * then endWrite runs once. The MultiOpWsdlBuilder is shared through the WsdlFactoryContext, so the
 * first endpoint creates and stores it and later endpoints are added to it. endWrite needs that
 * stored builder.
 */
package com.tibco.bw.service.binding.soap;

import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.adapter4mops.SoapServiceConfigAdapter;
import com.tibco.bw.service.config.EndpointBindingConfiguration;
import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.impl.WsServiceInterface;
import com.tibco.bw.service.tns.wsdl.WsdlFactory;
import com.tibco.bw.service.tns.wsdl.WsdlFactoryContext;
import com.tibco.spin.wsdl.MultiOpWsdlBuilder;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;

import java.io.IOException;

public class SoapWsBindingFactory implements WsdlFactory {
	
	public void writeEndpoint(WsMutableWsdl mwsdl, WsMutableService service, EndpointBindingConfiguration epConf, WsdlFactoryContext context) {
    	SoapEndpointConfiguration scf = (SoapEndpointConfiguration) epConf.getConfiguration();
   		ServiceConfiguration sc = epConf.getServiceConfiguration();
   	    String tns = sc.getName().getNamespaceURI();
   	    // The port type is named after the endpoint, in the namespace of the service name; for
   	    // example, namespace urn:a and endpoint Ep give {urn:a}Ep.
   	    ExpandedName portTypeEn = ExpandedName.makeName(tns,epConf.getName());
   	    WsServiceInterface wsInterface = (WsServiceInterface)epConf.getIntf();
   		SoapServiceConfigAdapter eca = new SoapServiceConfigAdapter(sc.getName(), portTypeEn, wsInterface, scf);
   		eca.setWsNsProvider(context.getWsNamespaceProvider());
   		eca.setSmNsProvider(context.getSmNamespaceProvider());
   		eca.setResolver(context.getPrefixToNsResolver());
   		eca.setRepoAgent(context.getRepoAgent());
   		eca.setDescription(sc.getServiceDesc());
      	MultiOpWsdlBuilder wb = (MultiOpWsdlBuilder) context.getWsdlBuilder();
      	// The first endpoint goes into the builder's constructor rather than addEndpoint, together
      	// with the project-relative WSDL location. The embedding settings and the port URI
      	// override are read from the context only at this creation.
      	if (null == wb) {
       		String loc = context.getServiceLocation();
     		String wsdlWithRoot = context.getRepoAgent().getProjectRelativeURIFromAbsoluteURI(loc);
       		wb = new MultiOpWsdlBuilder(context.getWsdlShortName(), tns, eca, eca.getResourceProvider(), wsdlWithRoot, context.isRunTime());
       		wb.setRootLocation(context.getServiceLocation());
      		context.setWsdlBuilder(wb);
       		wb.setEmbedPolicy(String.valueOf(context.isEmbedTypes()), String.valueOf(context.isEmbedInterfaces()), String.valueOf(context.isEmbedJndiProperties()));
       		wb.setOverRideURIForPort(context.getOverrideURIForPort());
      	} else {
      		wb.addEndpoint(eca);
      	}
	}

	public String endWrite(WsdlFactoryContext context) throws WsException, IOException {
		MultiOpWsdlBuilder mob = (MultiOpWsdlBuilder)context.getWsdlBuilder();
	    // At run time, both WSDL and XSD imports are rooted at the context's location URL prefix;
	    // otherwise the import locations are left as the builder has them.
	    if (context.isRunTime()) {
	    	mob.setWsdlImportRootLocation(context.getPrefixForLocationURLs());
	    	mob.setXsdImportRootLocation(context.getPrefixForLocationURLs());
	    }
	    String wsdl = mob.buildAndWrite();
	    return wsdl;
	}
}
