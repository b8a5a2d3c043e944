package com.tibco.plugin.soap;

import com.tibco.bw.service.binding.soap.XDataSoapletFinisher;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.SoapMessage;

/**
 * A Soaplet is notified when a SOAP request arrives at a SOAP service and
 * receives the XData extracted from that request.
 */
public interface XDataSoaplet {

  /**
   * Is this Soaplet interested in this SOAP action?
   *
   * @param soapAction the SOAP action to consider
   *
   * @return true, iff the Soaplet understands the SOAP action.
   */
  public boolean understands(ExpandedName soapAction);


  /**
   * Receive a SoapMessage together with the XData content extracted from it.
   *
   * @param replyParms SoapMessage that contains the received
   * SOAP transport.
   * @param rootName
   * @param content
   * @param responseWriter
   */
  public void receive(SoapMessage replyParms, ExpandedName rootName, 
      XiNode content, XDataSoapletFinisher responseWriter);
  
  
  /**
   * Relay an error to the client.
   * @param replyParms
   * @param rootName
   * @param content
   * @param responseWriter
   * @param ex
   * @param problemSource
   */
  public void relayError(SoapMessage replyParms, ExpandedName rootName, 
      XiNode content, XDataSoapletFinisher responseWriter, Exception ex, ProcessResource problemSource);
  
  /**
   * Gives the configuration of the service this Soaplet serves.
   */
  public SoapServiceConfig getServiceConfiguration();
}
