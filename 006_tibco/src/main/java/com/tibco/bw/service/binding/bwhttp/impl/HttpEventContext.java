/*
 * Wraps an ExchangeContext and hands every context-document getter and setter, the reply handler
 * lookup and the service context straight through to it. The reply, partialReply and failed
 * methods send through that reply handler, and reply failures are turned into
 * HttpInputValidationException or HttpCommunicationException with a message code. The variants
 * taking isClosing, both partialReply methods and release cast the handler to BwHttpReplyHandler,
 * so they need the exchange to carry that handler type. The context-object methods keep no state
 * of their own.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.ReplyHandler;
import com.tibco.bw.service.ServiceContext;
import com.tibco.bw.service.binding.bwhttp.BwHttpReplyHandler;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.StarterEventContext;
import com.tibco.plugin.share.http.HttpInputValidationException;
import com.tibco.plugin.share.http.HttpServerIOException;
import com.tibco.plugin.share.http.client.HttpCommunicationException;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * This is the HTTP implementation of EventContext, and wraps all the information
 * relating to the exchange as well as the ReplyHandler for the exchange.
 */
public class HttpEventContext extends StarterEventContext implements ExchangeContext {

	/**
	 * The wrapped exchange, assigned only by the constructor; every delegating method reads it, so
	 * it must be non-null before any of them is called.
	 */
	ExchangeContext exchangeContext;

  /**
   * Invoke the reply handler within the event context, to submit a reply message back to the channel.
   * The message body must be a valid input document for the operation associated with this event.
   *
   * @param msgBody
   *          The message content to send back to the message exchange.
   *
   * @throws {@link HttpInputValidationException}
   *           This may occur if the reply document is not a valid input to the operation.
   * @throws {@link HttpCommunicationException}
   *           Occurs if the reply handler fails to complete the reply action.
   */
  public void reply(XiNode msgBody) throws HttpInputValidationException, HttpCommunicationException {
    try {
			// UnsupportedEncodingException is an IOException, so its clause has to come before the
			// IOException clause. Encoding and value-cast failures become input-validation errors,
			// and other I/O failures become communication errors.
			getReplyHandler().reply(msgBody);
		} catch (UnsupportedEncodingException e) {
			throw new HttpInputValidationException(e, "BW-HTTP-100205");

		} catch (XmlAtomicValueCastException e) {
			throw new HttpInputValidationException(e, "BW-HTTP-100299");

		} catch (IOException e) {
			// A server-side I/O exception carries its own message code and argument, which are
			// passed on as a validation error in place of the generic communication code.
			if (e instanceof HttpServerIOException) {
				final HttpServerIOException sie = (HttpServerIOException) e;
				throw new HttpInputValidationException(sie.getMsgCode(), sie.getObj1());
			}
			throw new HttpCommunicationException(e, "BW-HTTP-100303");

		} catch (Exception e) {
			// Any other exception thrown by the handler is reported as a communication failure.
			throw new HttpCommunicationException(e, "BW-HTTP-100304");
		}
    
  }
  
  /**
   * Maps failures the same way as reply(XiNode). Because the cast sits inside the try, a handler
   * that is not a BwHttpReplyHandler raises ClassCastException, which the last clause turns into
   * HttpCommunicationException.
   */
  public void reply(XiNode msgBody, boolean isClosing) throws HttpInputValidationException, HttpCommunicationException {
	    try {
			((BwHttpReplyHandler)getReplyHandler()).reply(msgBody, isClosing);
		} catch (UnsupportedEncodingException e) {
			throw new HttpInputValidationException(e, "BW-HTTP-100205");
	
		} catch (XmlAtomicValueCastException e) {
			throw new HttpInputValidationException(e, "BW-HTTP-100299");
	
		} catch (IOException e) {
			if (e instanceof HttpServerIOException) {
				final HttpServerIOException sie = (HttpServerIOException) e;
				throw new HttpInputValidationException(sie.getMsgCode(), sie.getObj1());
			}
			throw new HttpCommunicationException(e, "BW-HTTP-100303");
	
		} catch (Exception e) {
			throw new HttpCommunicationException(e, "BW-HTTP-100304");
		}
	    
	  }

  /**
   * Unlike reply, every IOException here, including a server-side one, becomes a communication
   * error; only encoding and value-cast failures count as input-validation errors.
   */
  public void partialReply(XiNode msgBody) throws HttpInputValidationException, HttpCommunicationException {
	  try {
			((BwHttpReplyHandler)getReplyHandler()).partialReply(msgBody);

	  } catch (UnsupportedEncodingException e) {
			throw new HttpInputValidationException(e, "BW-HTTP-100205");

		} catch (XmlAtomicValueCastException e) {
			throw new HttpInputValidationException(e, "BW-HTTP-100299");

		} catch (IOException e) {
			throw new HttpCommunicationException(e, "BW-HTTP-100303");

		} catch (Exception e) {
			throw new HttpCommunicationException(e, "BW-HTTP-100304");
		}
	  
  }

  public void partialReply(XiNode msgBody, boolean isClosing) throws HttpInputValidationException, HttpCommunicationException {
	  try {
			((BwHttpReplyHandler)getReplyHandler()).partialReply(msgBody, isClosing);

	  } catch (UnsupportedEncodingException e) {
			throw new HttpInputValidationException(e, "BW-HTTP-100205");

		} catch (XmlAtomicValueCastException e) {
			throw new HttpInputValidationException(e, "BW-HTTP-100299");

		} catch (IOException e) {
			throw new HttpCommunicationException(e, "BW-HTTP-100303");

		} catch (Exception e) {
			throw new HttpCommunicationException(e, "BW-HTTP-100304");
		}
	  
  }
  
  
  /**
   * The cast is outside any try, so a handler of another type surfaces as ClassCastException
   * rather than ActivityException.
   */
  public void release() throws ActivityException {
	 ((BwHttpReplyHandler)getReplyHandler()).closeConnection();
  }

  /**
   * Invokes the reply handler fault action.
   */
  public void failed(XiNode failureNode) {    
    // Only the failure document is supplied; the other two fault arguments are passed as null.
    getReplyHandler().fault(failureNode, null, null);
  }

  public void finished(XiNode context) {
  }

  @Override
public ReplyHandler getReplyHandler() {
    return exchangeContext.getReplyHandler();
  }

  @Override
  public XiNode getInputContextDocument() {
    return exchangeContext.getInputContextDocument();
  }

  @Override
  public void setInputContextDocument(XiNode inputContext) {
	  exchangeContext.setInputContextDocument(inputContext);
  }

  @Override
  public XiNode getOutputContextDocument() {
    return exchangeContext.getOutputContextDocument();
  }

  @Override
  public void setOutputContextDocument(XiNode outputContext) {
	  exchangeContext.setOutputContextDocument(outputContext);
  }

  @Override
  public XiNode getFaultContextDocument() {
    return exchangeContext.getFaultContextDocument();
  }

  @Override
  public void setFaultContextDocument(XiNode faultContext) {
	  exchangeContext.setFaultContextDocument(faultContext);
  }
  
  /**
   * Context objects are not stored: the setter and remover do nothing, and getContextMap and
   * getContextObject return null for any key.
   */
  public void setContextObject(Object key, Object value) {
	  
  }
  
  public void removeContextObject(Object key) {
	  
  }
  
  public Map getContextMap() {
	  return null;
  }
  
  public Object getContextObject(Object key) {
	  return null;
  }
  
  @Override
  public ServiceContext getServiceContext() {
    return exchangeContext.getServiceContext();
  }

  public HttpEventContext(ExchangeContext ec) {
    exchangeContext = ec;
  }

}
