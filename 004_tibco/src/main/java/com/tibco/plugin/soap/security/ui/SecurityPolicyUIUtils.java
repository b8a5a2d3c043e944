/*
 * Provides static checks for the security policy UI: whether a process definition directly holds a
 * SOAP activity, and whether a slash-separated reference string still resolves inside the project.
 * hasBrokenReference chooses one of three forms by substring. A ".process" reference names a child
 * of a process definition. A ".sharedpartner" reference names a partner, an endpoint and an
 * operation that is looked up in a local service agent or a WSDL service. Any other reference
 * names a service agent, a binding and an operation. Directory parts are expanded through global
 * variables before lookup. Unresolved resources, failed configuration builds and unmatched names
 * give true, meaning broken, and false means the reference resolved.
 */
package com.tibco.plugin.soap.security.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.util.GlobalVariableUtilities;
import com.tibco.ae.processapi.CommonsBWUtilities;
import com.tibco.ae.tools.palettes.processpalette.ProcessDefinition;
import com.tibco.ae.tools.palettes.servicepalette.ServiceDefinition;
import com.tibco.ae.tools.palettes.servicepalette.shared.PartnerConfigurationResource;
import com.tibco.bw.service.config.EndpointBindingConfiguration;
import com.tibco.bw.service.config.OperationDefinition;
import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.common.EndpointReference;
import com.tibco.bw.service.config.common.impl.DefaultLocalEndpointReference;
import com.tibco.bw.service.config.common.impl.DefaultWsdlEndpointReference;
import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.bw.service.config.factory.ServiceConfigurationBuilder;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.service.config.pc.factory.PartnerConfigurationsFactory;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfigurations;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.soap.ui.SOAPEventSourceUI;
import com.tibco.plugin.soap.ui.SOAPSendFaultUI;
import com.tibco.plugin.soap.ui.SOAPSendReceiveUI;
import com.tibco.plugin.soap.ui.SOAPSendReplyUI;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.impl.OperationRef;

import java.util.Collection;
import java.util.Iterator;

public class SecurityPolicyUIUtils {
	/**
	 * Checks only direct children and returns true at the first of the four SOAP activity kinds.
	 */
	public static boolean hasSOAPActivities(ProcessDefinition pdDefinition){
		for (int i = 0; i < pdDefinition.getChildCount(); i++) {
			AEResource res = pdDefinition.getChildAt(i);
			if (res instanceof SOAPEventSourceUI
					|| res instanceof SOAPSendReplyUI
					|| res instanceof SOAPSendFaultUI
					|| res instanceof SOAPSendReceiveUI)
				return true;
		}
		return false;
	}
	
	/**
	 * Example: "Processes/Main.process/Start" gives processName "Start" and directory
	 * "Processes/Main.process", and the reference is broken unless that process has a resource
	 * named "Start". A reference with no slash in any branch ends at the final return true.
	 */
	public static boolean hasBrokenReference(AEResource resource,String refString){
		
		String processName = "";
		String serviceName = "";
		String partnerName = "";
		String endpoint = "";
		String partnerConfigurationPC = "";
		String serviceDir = "";
		String serviceAgentName = "";
		String expandedServiceDir = "";
		String serviceAgentInterfaceName = "";
		
		DesignerDocument designerDocument = resource.getDesignerDocument();
		AEResource serviceDefinition = null;
		
		// ".process" is tested first, so a string that also contains ".sharedpartner" takes this
		// branch.
		if (refString.indexOf(".process") != -1) {
			if (refString.indexOf("/") != -1) {
				processName = refString.substring(refString.lastIndexOf("/") + 1);
				serviceDir = refString.substring(0, refString.lastIndexOf("/"));
				if(serviceDir == null)
					return true;
				try {
					// If expansion throws, the unexpanded directory is used for the lookup.
					serviceDir = GlobalVariableUtilities.expand(designerDocument, serviceDir);
				} catch (Exception e) {
				}
				serviceDir = serviceDir.trim();
				if("".equals(serviceDir))
					return true;
				serviceDefinition = resource.getRoot().findResource(serviceDir);
				if(serviceDefinition != null)
					return checkProcessDefinitionForBrokenReference(
							serviceName, partnerName, endpoint, processName,
							serviceDefinition);
			}

		} else if (refString.indexOf(".sharedpartner") != -1) {
			// Example: "Shared/P.sharedpartner/Partner1/Port1/Op" gives processName "Op", endpoint
			// "Port1", partnerName "Partner1" and configuration path "Shared/P.sharedpartner".
			if (refString.indexOf("/") != -1) {
				processName = refString.substring(refString.lastIndexOf("/") + 1);
				partnerConfigurationPC = "";
				if (refString.indexOf("/") != -1) {
					partnerConfigurationPC = refString.substring(0,
							refString.lastIndexOf("/"));
					endpoint = partnerConfigurationPC
							.substring(partnerConfigurationPC.lastIndexOf("/") + 1);
				}
				
				if (partnerConfigurationPC.indexOf("/") != -1) {
					partnerConfigurationPC = partnerConfigurationPC.substring(0,
							partnerConfigurationPC.lastIndexOf("/"));
					partnerName = partnerConfigurationPC.substring(partnerConfigurationPC
							.lastIndexOf("/") + 1);
					if(partnerConfigurationPC.indexOf("/") != -1)
					partnerConfigurationPC = partnerConfigurationPC.substring(0,
							partnerConfigurationPC.lastIndexOf("/"));
				}
				
				// This null check runs before expansion and is always false. The lookup below then
				// uses the expanded path.
				if(expandedServiceDir == null)
					return true;
				// If expansion throws, expandedServiceDir stays "", and the empty check below
				// reports the reference as broken.
				try {
					expandedServiceDir = GlobalVariableUtilities.expand(designerDocument, partnerConfigurationPC);
				} catch (Exception e) {
				}
				expandedServiceDir = expandedServiceDir.trim();
				if("".equals(expandedServiceDir))
				return true;
				
				serviceDefinition = resource.getRoot().findResource(expandedServiceDir);
				// A resource that is found but is not a partner configuration falls through to the
				// final return true.
				if(serviceDefinition != null && serviceDefinition instanceof PartnerConfigurationResource)
					return checkPartnerConfigurationForBrokenReference(
							serviceName, partnerName, endpoint,
							processName,
							(PartnerConfigurationResource)serviceDefinition);
			}
		} else {
			// Example: "Svc/Agent/Port1/op" gives interface name "op", agent name "Port1" and
			// lookup path "Svc/Agent.serviceagent"; with only one slash nothing is looked up and
			// the result is broken.
			if (refString.indexOf("/") != -1) {
				serviceAgentInterfaceName = refString.substring(refString.lastIndexOf("/") + 1);
				refString = refString.substring(0, refString.lastIndexOf("/"));
			}
			if (refString.indexOf("/") != -1) {
				serviceAgentName = refString.substring(refString.lastIndexOf("/") + 1);
				serviceDir = refString.substring(0, refString.lastIndexOf("/"));
				
				try {
					// A thrown expansion leaves expandedServiceDir as "", which the checks below
					// treat as broken.
					expandedServiceDir = GlobalVariableUtilities.expand(designerDocument, serviceDir);
				} catch (Exception e) {
				}
				if(expandedServiceDir == null)
					return true;
				if("".equals(expandedServiceDir.trim()))
					return true;
				
				serviceDir = expandedServiceDir.trim() + ".serviceagent";
				
				serviceDefinition = resource.getRoot().findResource(serviceDir);
			}
			if(serviceDefinition != null && serviceDefinition instanceof ServiceDefinition)
				return checkServiceDefinitionForBrokenReference(
						serviceAgentName, serviceAgentInterfaceName,
						designerDocument, serviceDefinition);
			 
		}
		return true;
	}

	/**
	 * Builds the partner configurations from the resource. The first partner whose local name and
	 * endpoint port both match decides the result, through the local or WSDL check.
	 */
	private static boolean checkPartnerConfigurationForBrokenReference(
			String serviceName, String partnerName, String endpoint,
			String processName, PartnerConfigurationResource partnerConfigurationResource) {
		
		AEResource root = partnerConfigurationResource.getRoot();
		
		PartnerConfigurationsFactory pcFactory;
		PartnerConfiguration pc;
		DefaultPartnerConfigurations dpc;
		RepoAgent repoAgent = CommonsBWUtilities.getRepoAgent(partnerConfigurationResource.getDesignerDocument());
		try {	
			pcFactory = new PartnerConfigurationsFactory();
			dpc = (DefaultPartnerConfigurations)pcFactory.createPartnerConfigurations(partnerConfigurationResource.getConfiguration(), partnerConfigurationResource.getName(), repoAgent);
			
			Iterator ipc = dpc.getPartnerConfigurations();
			while(ipc.hasNext()){
				pc = (PartnerConfiguration)ipc.next();
				if(pc.getName().getLocalName().equals(partnerName)){
					EndpointReference er = pc.getEndpointReference();
					if(endpoint.equals(er.getPortName())){					
						if(er instanceof DefaultLocalEndpointReference){
							return checkLocalEndpointForBrokenReference(processName, root, repoAgent, er);
						}else if(er instanceof DefaultWsdlEndpointReference){
							return checkWsdlEndpointForBrokenReference(processName, er);
						}
					}
				}
			}
			return true;
		} catch(ServiceConfigException e){
		}
		
		return true;
	}
 
    /**
     * Only processName is used. The resource is cast to ProcessDefinition without a check, so
     * callers must pass one.
     */
    public static boolean checkProcessDefinitionForBrokenReference(String serviceName, String partnerName, String endpoint, String processName, AEResource processDefinition) {
        if (((ProcessDefinition) processDefinition)
                .getResourceByName(processName) == null) {
           
            return true;
        }   
        return false;
    }
    
   

	/**
	 * Resolves the local reference's service location from the project root and builds that
	 * service's configuration. It answers false once any binding's interface has an operation
	 * named processName.
	 */
	private static boolean checkLocalEndpointForBrokenReference(
			String processName, AEResource root, RepoAgent repoAgent,
			EndpointReference eplr) {
		DefaultLocalEndpointReference dlepr = (DefaultLocalEndpointReference)eplr;
		String location = dlepr.getServiceLocation();
		AEResource sdfr = root.findResource(location);
		if(sdfr == null)
			return true;
		// The resource found at the location is cast without a check.
		ServiceDefinition sdf = (ServiceDefinition)sdfr;
		XiNode node = sdf.getConfiguration();
		ServiceConfiguration configuration = null;
		// On a build failure the exception is printed and the reference counts as broken.
		try {
			configuration = ServiceConfigurationBuilder.createServiceConfiguration(sdf.getURI(), sdf.getName(), node, sdf.getWSDLImportRegistry(), repoAgent);
		} catch (ServiceConfigException e) {
			e.printStackTrace();
			return true;
		}
		Collection bindings = configuration.getEndpointBindings();
		Iterator ib = bindings.iterator();
		while(ib.hasNext()){
			EndpointBindingConfiguration bindingConfiguration = (EndpointBindingConfiguration)ib.next();
			Iterator io = bindingConfiguration.getIntf().getOperations();
			while(io.hasNext()){
				OperationDefinition od = (OperationDefinition)io.next();
				if(processName.equals(od.getName()))
					return false;
			}
		}
		return true;
	}
 
	/**
	 * Searches every port's binding in the WSDL service for an operation whose local name equals
	 * processName.
	 */
	private static boolean checkWsdlEndpointForBrokenReference(
			String processName,EndpointReference eplr) {
		DefaultWsdlEndpointReference dwepr = (DefaultWsdlEndpointReference)eplr;
		Iterator ip = dwepr.getService().getPorts();
		while(ip.hasNext()){
			WsPort p = (WsPort)ip.next();
			Iterator io = p.getBinding().getOperations();
			while(io.hasNext()){
				OperationRef opr = (OperationRef)io.next();
				if(processName.equals(opr.getName().getLocalName()))
					return false;
			}
		}
		return true;
	}

	/**
	 * The reference resolves only when a binding named serviceAgentName has an operation named
	 * serviceAgentInterfaceName; hasBrokenReference checks for a ServiceDefinition before it calls
	 * here.
	 */
	public static boolean checkServiceDefinitionForBrokenReference(
			String serviceAgentName, String serviceAgentInterfaceName,
			DesignerDocument designerDocument, AEResource serviceDefinitions) {
		
		ServiceDefinition sdf = (ServiceDefinition) serviceDefinitions;
		XiNode configNode = sdf.getConfiguration();
		RepoAgent repoAgent = CommonsBWUtilities.getRepoAgent(designerDocument);
		ServiceConfiguration configuration = null;
		
		try {
			configuration = ServiceConfigurationBuilder.createServiceConfiguration(sdf.getURI(), sdf.getName(), configNode, sdf.getWSDLImportRegistry(), repoAgent);
		} catch (ServiceConfigException e) {
			e.printStackTrace();
			return true;
		}
		
		// The flag is never cleared, so the first binding that matches both names returns false.
		boolean existEndpointBindingConfiguration = false;
		
		EndpointBindingConfiguration bindingConfiguration;
		for(Iterator ic = configuration.getEndpointBindings().iterator();ic.hasNext();){
			bindingConfiguration = (EndpointBindingConfiguration)ic.next();
			if(serviceAgentName.equals(bindingConfiguration.getName())){
					for(Iterator io = bindingConfiguration.getIntf().getOperations();io.hasNext();){
						OperationDefinition od = (OperationDefinition)io.next();
						if(serviceAgentInterfaceName.equals(od.getName()))
							existEndpointBindingConfiguration = true;
					}
					if(existEndpointBindingConfiguration){
						return false;
					}
			}
		}
		
		return true;
	}
}
