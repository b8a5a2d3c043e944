package com.tibco.plugin.sharepoint.ws.soap;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMText;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;

/**
 * The base of the SharePoint web-service stubs: sends one document/literal SOAP request per
 * operation through the Axis2 service client and hands back the response element. The request
 * beans keep their parameters in the order they were set; the result beans wrap the XML the
 * service returned.
 */
public abstract class SPSoapStub extends Stub {

	/** The namespace of the SharePoint web services. */
	public static final String SP_NS = "http://schemas.microsoft.com/sharepoint/soap/";

	private final String namespace;

	protected SPSoapStub(ConfigurationContext configurationContext, String namespace) throws AxisFault {
		this.namespace = namespace;
		_serviceClient = new ServiceClient(configurationContext, null);
	}

	/** Sends the request named after its bean and returns the response element. */
	protected OMElement invoke(Request request) throws RemoteException {
		OMFactory factory = OMAbstractFactory.getOMFactory();
		// Empty prefix makes this the default namespace, so the operation element and all
		// parameter elements are in it.
		OMNamespace ns = factory.createOMNamespace(namespace, "");
		// The request bean's class name is the operation name.
		String operation = request.getClass().getSimpleName();
		OMElement payload = factory.createOMElement(operation, ns);
		request.write(factory, ns, payload);
		_serviceClient.getOptions().setAction(namespace + operation);
		OMElement response = _serviceClient.sendReceive(payload);
		// Reads the whole response into the tree before returning, so later accessors don't depend
		// on the transport's stream.
		response.build();
		return response;
	}

	/** A request: its parameters, written as child elements. */
	public static class Request {
		/**
		 * Insertion order is write order. Setting a name again replaces its value but keeps its
		 * first position.
		 */
		private final Map<String, Object> params = new LinkedHashMap<String, Object>();

		protected void set(String name, Object value) {
			params.put(name, value);
		}

		void write(OMFactory factory, OMNamespace ns, OMElement parent) {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				Object value = param.getValue();
				// Null means the element is left out, not sent empty.
				if (value == null) {
					continue;
				}
				OMElement el = factory.createOMElement(param.getKey(), ns);
				if (value instanceof Xml) {
					OMElement extra = ((Xml) value).getExtraElement();
					if (extra != null) {
						// Cloned so the caller's element is not moved out of its own tree when
						// added here.
						el.addChild(extra.cloneOMElement());
					}
				} else if (value instanceof Request) {
					((Request) value).write(factory, ns, el);
				} else if (value instanceof DataHandler) {
					// false turns optimization off, so the data goes inline as base64 text.
					OMText text = factory.createOMText(value, false);
					el.addChild(text);
				} else if (value instanceof List) {
					for (Object item : (List<?>) value) {
						if (item instanceof Request) {
							Request r = (Request) item;
							// Request items become elements named after their class, with the
							// writeAttributes hook applied. Other items become "string" elements
							// holding String.valueOf.
							OMElement child = factory.createOMElement(r.getClass().getSimpleName(), ns);
							r.writeAttributes(factory, child);
							r.write(factory, ns, child);
							el.addChild(child);
						} else {
							OMElement child = factory.createOMElement("string", ns);
							child.setText(String.valueOf(item));
							el.addChild(child);
						}
					}
				} else {
					// Anything else is sent as String.valueOf, e.g. int 5 becomes "5".
					el.setText(String.valueOf(value));
				}
				parent.addChild(el);
			}
		}

		/**
		 * No-op hook, called only for requests inside a List.
		 */
		void writeAttributes(OMFactory factory, OMElement el) {
		}
	}

	/** A response: the element the service answered with. */
	public static class Response {
		protected OMElement element;

		protected void setElement(OMElement element) {
			this.element = element;
		}

		protected OMElement child(String name) {
			if (element == null) {
				return null;
			}
			Iterator<?> it = element.getChildElements();
			while (it.hasNext()) {
				OMElement el = (OMElement) it.next();
				// Matches the local name only, ignoring namespace, and returns the first match.
				if (el.getLocalName().equals(name)) {
					return el;
				}
			}
			return null;
		}

		/** The first element inside the named child. */
		protected OMElement extra(String name) {
			OMElement el = child(name);
			// Null when the child is missing or holds no element.
			return el == null ? null : el.getFirstElement();
		}

		protected String text(String name) {
			OMElement el = child(name);
			return el == null ? null : el.getText();
		}

		protected boolean bool(String name) {
			// A missing element gives false, as does any text other than "true" ignoring case.
			return Boolean.parseBoolean(text(name));
		}
	}

	/** An XML parameter or result: one element of any content. */
	public static class Xml {
		private OMElement extraElement;

		public Xml() {
		}

		protected Xml(OMElement extraElement) {
			this.extraElement = extraElement;
		}

		public OMElement getExtraElement() {
			return extraElement;
		}

		public void setExtraElement(OMElement extraElement) {
			this.extraElement = extraElement;
		}
	}

	static List<OMElement> children(OMElement el, String name) {
		List<OMElement> list = new ArrayList<OMElement>();
		if (el != null) {
			// Unlike child(), a match needs the parent's namespace; a parent with no namespace
			// matches "".
			Iterator<?> it = el.getChildrenWithName(new QName(el.getNamespace() == null ? "" : el.getNamespace().getNamespaceURI(), name));
			while (it.hasNext()) {
				list.add((OMElement) it.next());
			}
		}
		return list;
	}
}
