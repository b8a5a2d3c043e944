/*
 * Builds the fault message configuration for one named fault by copying header bindings out of the
 * input message's headers binding node. The second constructor finds the faultMessage child whose
 * name attribute matches, then descends through its general, config and faultHeadersMessage
 * children. It stores that node as this message's header binding node and turns each binding child
 * into a DefaultSoapHeaderBinding. The input configuration must be a
 * DefaultSoapMessageConfiguration, since it is cast to read that node.
 */
package com.tibco.bw.service.binding.soap.config.impl;

import com.tibco.bw.service.binding.soap.config.SoapMessageConfiguration;
import com.tibco.bw.service.binding.soap.config.factory.SoapEndpointConfigurationFactory;
import com.tibco.plugin.share.soap.OperationMessageBindingConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Iterator;

public class SoapFaultMessageConfiguration extends DefaultSoapMessageConfiguration {

	private XiNode headersBindingNode;
	public static final String FAULT_HEADERS = "faultHeaders";
	public static final ExpandedName FAULT_HEADERS_BINDING_QN = ExpandedName.makeName(FAULT_HEADERS + "Message");
	public static final ExpandedName SOAP_FAULTS_QN = ExpandedName.makeName("soapFaults");
	public static final ExpandedName FAULT_MESSAGE_QN = ExpandedName.makeName("faultMessage");

	public SoapFaultMessageConfiguration(int type, String soapVersion) {
		super (type, soapVersion);
	}

	public SoapFaultMessageConfiguration(SoapMessageConfiguration inputMC, String faultMessageName) {
		// Type code 2 is passed to the base constructor, and the SOAP version is taken from the
		// input message.
		super(2, inputMC.getSoapVersion());
		headersBindingNode = ((DefaultSoapMessageConfiguration)inputMC).getHeadersBindingsAsXiNode();
		
		// Without a headers binding node on the input, the fault gets no header bindings.
		if((null != headersBindingNode)) {
			addHeaderBindings(headersBindingNode, faultMessageName);
		}
	}
	
	private void addHeaderBindings(XiNode headersBindingNode, String faultMessageName) {
		Iterator faultMessages = XiChild.getIterator(headersBindingNode, FAULT_MESSAGE_QN);
		while (faultMessages.hasNext()) {
			XiNode faultMessage = (XiNode) faultMessages.next();
			String faultMessageNameStr = XiAttribute.getStringValue(faultMessage, "name");
			// equals is called on the argument, so a null faultMessageName throws as soon as any
			// faultMessage child exists.
			if (faultMessageName.equals(faultMessageNameStr)) {
				XiNode faultHeadersBinding = XiChild.getChild(faultMessage, SoapEndpointConfigurationFactory.GENERAL_QN);
				XiNode config = XiChild.getChild(faultHeadersBinding, SoapEndpointConfigurationFactory.CONFIG_QN);
				XiNode messageHeaderBinding = XiChild.getChild(config, FAULT_HEADERS_BINDING_QN);
				// If several faultMessage entries share the name, the last match's node is kept
				// here, while the bindings of every match are added.
				setHeadersBindingsAsXiNode(messageHeaderBinding);
				Iterator bindings = XiChild.getIterator(messageHeaderBinding, SoapEndpointConfigurationFactory.BINDING_QN);
				while (bindings.hasNext()) {
					XiNode binding = (XiNode) bindings.next();
					XiNode faultHeaderDetails = XiChild.getChild(binding, SoapEndpointConfigurationFactory.HEADER_BINDING_DETAILS_QN);
			
					String undescribed = XiChild.getString(faultHeaderDetails, OperationMessageBindingConstants.SOAP_BINDING_UNDESCRIBED_QN);
					// Only a binding whose undescribed value is absent or equal to undefined
					// becomes a header binding; any other value drops it.
					if (undescribed == null || "undefined".equals(undescribed)) {
						DefaultSoapHeaderBinding faultHeaderBinding = new DefaultSoapHeaderBinding();
						String msgName = XiChild.getString(binding, SoapEndpointConfigurationFactory.HEADER_MESSAGE_NAME_QN);
						faultHeaderBinding.setMessageName(msgName);

						String partName = XiChild.getString(binding, SoapEndpointConfigurationFactory.HEADER_PART_NAME_QN);
						faultHeaderBinding.setPartName(partName);
						
						// Message and part names always come from the binding itself; namespace,
						// encoding, MIME type and layout are read only when the details child
						// exists and are otherwise left unset.
						if (faultHeaderDetails != null) {
				
							faultHeaderBinding.setNamespace(XiChild.getString(faultHeaderDetails, SoapEndpointConfigurationFactory.HEADER_NAMESPACE_QN));
							faultHeaderBinding.setEncoding(XiChild.getString(faultHeaderDetails, SoapEndpointConfigurationFactory.HEADER_ENCODING_QN));
							faultHeaderBinding.setMimeType(XiChild.getString(faultHeaderDetails, SoapEndpointConfigurationFactory.HEADER_TYPE_QN));
							faultHeaderBinding.setLayout(XiChild.getString(faultHeaderDetails, SoapEndpointConfigurationFactory.HEADER_LAYOUT_QN));
						}	
						addHeaderBinding(faultHeaderBinding);
					}
				}
			}
		}
	}
}
