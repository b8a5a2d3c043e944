/*
 * Drives one SOAP request through a body soaplet. processMessage points the reply's transport
 * context back at the requester and lets the soaplet fill the reply. A SoapFaultException from
 * either step is reported and sent as a fault through the finisher. The remaining helpers sort the
 * request's header blocks by the SOAP role they target, checked against a shared, synchronized
 * role set, so those blocks can be copied or relayed into the reply.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.binding.soap.SoapDriver;
import com.tibco.bw.service.binding.soap.impl.SoapMessageUtil;
import com.tibco.bw.service.binding.soap.impl.XDataAdapterSoaplet;
import com.tibco.pe.core.ProcessErrorHandler;
import com.tibco.plugin.share.security.context.SecurityContext;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.XmlCursor4XiNode;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.SoapletFinisher;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.SoapMessageHelper;

import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DefaultSoapApplication
{
  protected XDataAdapterSoaplet headerSoaplet;
  protected XDataAdapterSoaplet bodySoaplet;
  /**
   * Synchronized so it can be shared; getRoleSet hands out this same set, so callers add roles to
   * it directly.
   */
  protected Set m_roleSet = Collections.synchronizedSet(new HashSet());

  static final ExpandedName DETAIL = ExpandedName.makeName("detail");

  static final ExpandedName TRANSPORT_URI = ExpandedName.makeName("transportUri");

  static final ExpandedName SOAP_ACTION = ExpandedName.makeName("soapAction");

  static final ExpandedName ELEMENT = ExpandedName.makeName("element");

  public void processMessage(SoapDriver soapDriver, SoapMessage request, SoapMessage reply, SoapletFinisher finisher)
  {
    // Same as the five-argument form, with no security context.
    processMessage(soapDriver, request, reply, finisher, null);
  }

  public void processMessage(SoapDriver soapDriver, SoapMessage request, SoapMessage reply, SoapletFinisher finisher, SecurityContext securityContext)
  {
    try
    {
      XDataAdapterSoaplet soaplet = checkMustUnderstandBody(request);
      // The context is set before processing so the reply already has a destination; a null
      // replyTo means the answer goes back over the request's own transport.
      updateOutputContext(soapDriver, request, null, reply);
      soaplet.processBody(request, reply, finisher, securityContext);
    }
    catch (SoapFaultException sfe)
    {
      ProcessErrorHandler.ServiceResource.onError(request, "SOAPPLUGIN-100002", sfe);
      // Set again here because a fault from checkMustUnderstandBody arrives before the first call
      // has run. The fault is logged with code SOAPPLUGIN-100002 before it is sent.
      updateOutputContext(soapDriver, request, null, reply);
      finisher.sendFault(sfe);
    }
  }

  protected XDataAdapterSoaplet checkMustUnderstandBody(SoapMessage message) throws SoapFaultException
  {
    XDataAdapterSoaplet soaplet = bodySoaplet;

    return soaplet;
  }

  private XmlCursor createDetailCursor(TransportUri uri, String soapAction, ExpandedName element) {
    XiNode d = XiFactoryFactory.newInstance().createElement(DETAIL);
    if (uri != null) {
      d.appendElement(TRANSPORT_URI, uri.toString());
    }
    if (soapAction != null) {
      d.appendElement(SOAP_ACTION, soapAction);
    }
    if (element != null)
      d.appendElement(ELEMENT, element.toString());
    return new XmlCursor4XiNode(d);
  }

  protected void copyUnprocessedHeaders(SoapMessage request, Set roleSet, SoapMessage reply)
  {

    Iterator iter = request.getSoapHeaderBlocks().iterator();
    XmlCursor hdr;
    while (iter.hasNext())
    {
      XmlElement headerBlock = (XmlElement)iter.next();
      hdr = headerBlock.getXmlCursor();
      // Blocks not aimed at this node go into the reply unchanged; the same XmlElement objects are
      // added, not copies.
      if (!inRoleSet(hdr, roleSet, true)) {
        reply.getSoapHeaderBlocks().add(headerBlock);
      }
    }
  }

  protected void relayProcessedHeaders(SoapMessage request, Set roleSet, SoapMessage reply)
  {

    Iterator iter = request.getSoapHeaderBlocks().iterator();
    XmlCursor hdr;
    while (iter.hasNext())
    {
      XmlElement headerBlock = (XmlElement)iter.next();
      hdr = headerBlock.getXmlCursor();
      if (inRoleSet(hdr, roleSet, true)) {
        // The relay attribute is read in the request's SOAP version namespace, and only "true" in
        // any letter case or "1" relays the block.
        String att = hdr.getAttributeStringValue(ExpandedName.makeName(request.getVersion(), "relay"));

        if ("true".equalsIgnoreCase(att) || "1".equals(att))
          reply.getSoapHeaderBlocks().add(headerBlock);
      }
    }
  }

  public Set getRoleSet()
  {
    return m_roleSet;
  }

  protected void updateOutputContext(SoapDriver drv, SoapMessage message, String replyTo, SoapMessage reply)
  {
    TransportContext ctx = null;
    // Without replyTo, the reply context comes from the request transport's own driver. With a
    // replyTo, the address is parsed and the given driver builds a context for it.
    if (replyTo == null) {
      ctx = message.getTransportContext().getDriver().createReplyContext(message.getTransportContext());
    }
    else {
      TransportUri uri;
      try
      {
        uri = new TransportUri(replyTo);
        ctx = drv.createTransportContext(uri);
      }
      catch (MalformedURLException e)
      {
        // log the error for a misconfigured connector
        if (SoapMessageUtil.isRequestForServiceAgent(message.getTransportContext()))
        {
          ProcessErrorHandler.ServiceResource.onError(message, "SOAPPLUGIN-100048", e);
        }
        throw new RuntimeWrapException(e);
      }
    }

    reply.setTransportContext(ctx);
  }

  protected boolean inRoleSet(XmlCursor elem, Set roleSet, boolean inSenseThisNode)
  {
    String actor = SoapMessageHelper.getHeaderRole(elem);
    boolean ret;
    // With inSenseThisNode true, a header with no role or with the ultimateReceiver role counts as
    // outside the role set; with false, it counts as inside.
    if (actor == null) {
      ret = !inSenseThisNode;
    }
    else if (actor.equals("http://www.w3.org/2003/05/soap-envelope/role/ultimateReceiver"))
    {
      ret = !inSenseThisNode;
    } else {
      ret = roleSet.contains(actor);

      // Either standard "next" role, for SOAP 1.1 or SOAP 1.2, matches whatever the set holds,
      // even when the set is empty.
      ret = (ret) || (actor.equals("http://schemas.xmlsoap.org/soap/actor/next")) || (actor.equals("http://www.w3.org/2003/05/soap-envelope/role/next"));
    }

    return ret;
  }

  //always use XDataAdapterSoaplet
  public XDataAdapterSoaplet getSoaplet()
  {
	  return bodySoaplet;
  }

  public DefaultSoapApplication(XDataAdapterSoaplet bodySoaplet, XDataAdapterSoaplet headerSoaplet)
  {
    this.bodySoaplet = bodySoaplet;
    this.headerSoaplet = headerSoaplet;
  }
}
